/*
 * Keeps one shared append-mode writer for the text file that init names, and writes lines to it.
 * Writing and swapping the writer are synchronized on the singleton, so lines from different
 * threads don't interleave, and init, close and addLog can't overlap. addDisplayLog also sends
 * each line to LogUtils, and addExceptionLog writes a whole stack trace as a single entry.
 */
package com.valdelix.baselibrary.log;

import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends lines to external files/log/&lt;name&gt;.txt. Lines written before init or after close
 * are dropped.
 */
public class LogManager {
    private static final LogManager INSTANCE = new LogManager();
    /**
     * SimpleDateFormat isn't thread-safe; it is used only inside the synchronized addLog.
     */
    private final SimpleDateFormat mTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    private PrintWriter mWriter;

    public static LogManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(String name) {
        File dir = new File(BaseApplication.getInstance().getExternalFilesDir(null), "log");
        dir.mkdirs();
        try {
            // Append mode keeps earlier content when the same name is used again, and autoflush
            // pushes each println to the file at once. If the open fails, the error is logged and
            // mWriter keeps its earlier value.
            mWriter = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(dir, name + ".txt"), true), StandardCharsets.UTF_8), true);
        } catch (IOException e) {
            LogUtils.e("log init Exception: " + e.getMessage());
        }
    }

    public void addLog(String log) {
        addLog(true, log);
    }

    public synchronized void addLog(boolean time, String log) {
        if (mWriter != null) {
            // With time true, a line is the formatted time, a space, then the text.
            mWriter.println(time ? mTimeFormat.format(new Date()) + " " + log : log);
        }
    }

    public void addDisplayLog(String log) {
        LogUtils.d(log);
        addLog(log);
    }

    public void addExceptionLog(Throwable throwable) {
        StringWriter stackTrace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stackTrace));
        // The whole trace, line breaks included, goes in as one timestamped entry.
        addLog(stackTrace.toString());
    }

    public synchronized void close() {
        if (mWriter != null) {
            mWriter.close();
            mWriter = null;
        }
    }
}
