/*
 * Static helpers that read package info, the app label and the default locale, using a context
 * stored by init. init must run before getVersionName or getAppName.
 */
package com.valdelix.baselibrary.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Locale;

public class AppUtils {
    private static Context sContext;

    public static void init(Context context) {
        // Keeps the application context, so no activity is held for the life of the app.
        sContext = context.getApplicationContext();
    }

    public static String getVersionName() {
        try {
            return sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The label of the manifest's application.
     */
    public static String getAppName() {
        return sContext.getApplicationInfo().loadLabel(sContext.getPackageManager()).toString();
    }

    public static boolean isChinese() {
        // Compares only the language, so any Chinese regional locale returns true.
        return Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage());
    }
}
