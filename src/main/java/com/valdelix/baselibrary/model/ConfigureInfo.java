/*
 * Static app settings; each ActivityLifecycleListener reads exitAppDelayed once, when it is built.
 */
package com.valdelix.baselibrary.model;

import com.valdelix.baselibrary.log.LogSaveType;

public class ConfigureInfo {
    public static final String VERSION_NAME = "1.0.0";
    public static final String BUILD_DATE = "2026-08-01";
    //捕获异常写入日志
    public static boolean CAUGHT_EXCEPTION = true;
    public static LogSaveType LOG_SAVE_TYPE = LogSaveType.DAY;
    //最后一个界面销毁后退出APP的延时，毫秒
    public static long exitAppDelayed = 1000;
}
