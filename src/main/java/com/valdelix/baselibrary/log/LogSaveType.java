/*
 * Two log-saving choices; ConfigureInfo.LOG_SAVE_TYPE holds the current one.
 */
package com.valdelix.baselibrary.log;

public enum LogSaveType {
    DAY, SECOND
}
