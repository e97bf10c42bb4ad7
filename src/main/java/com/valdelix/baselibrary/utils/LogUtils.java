/*
 * Writes debug, error and info messages to Android's log under one tag.
 */
package com.valdelix.baselibrary.utils;

import android.text.TextUtils;
import android.util.Log;

public class LogUtils {
    private static final String TAG = "BaseLibrary";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * Joins the arguments with single spaces, e.g. i("a", 3) logs "a 3".
     */
    public static void i(Object... msgs) {
        Log.i(TAG, TextUtils.join(" ", msgs));
    }
}
