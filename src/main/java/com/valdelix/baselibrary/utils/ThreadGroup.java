package com.valdelix.baselibrary.utils;

import com.valdelix.baselibrary.log.LogManager;

/**
 * Writes an uncaught exception of any thread to the log file, then hands it on to the handler
 * that was in place before, so the process still ends as it would have.
 */
public class ThreadGroup implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        LogManager.getInstance().addLog("----------------------crash in thread " + thread.getName() + "----------------------");
        LogManager.getInstance().addExceptionLog(throwable);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, throwable);
        }
    }
}
