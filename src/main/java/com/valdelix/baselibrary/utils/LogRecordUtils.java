/*
 * Passes a log line to the LogManager singleton's addLog.
 */
package com.valdelix.baselibrary.utils;

import com.valdelix.baselibrary.log.LogManager;

public class LogRecordUtils {
    public static void addLog(String log) {
        LogManager.getInstance().addLog(log);
    }
}
