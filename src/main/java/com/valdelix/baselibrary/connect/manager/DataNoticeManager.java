/*
 * Splits raw device bytes into frames and hands each one to an AnalysisListener through the shared
 * INSTANCE. UDP and TCP input both go through processFrames, which walks the buffer one frame at a
 * time. USB notices come in already split and are passed on unchanged. A null listener drops the
 * input.
 */
package com.valdelix.baselibrary.connect.manager;

import com.valdelix.baselibrary.listeners.AnalysisListener;

import java.util.Arrays;

/**
 * Hands every device frame, [head, cmd, len, payload], to the listener as data(cmd, payload).
 */
public class DataNoticeManager {
    private static final DataNoticeManager INSTANCE = new DataNoticeManager();

    public static DataNoticeManager getInstance() {
        return INSTANCE;
    }

    public void processUdpNotification(byte[] data, AnalysisListener listener) {
        processFrames(data, listener);
    }

    /**
     * One TCP read may hold several frames.
     */
    public void processTcpNotification(byte[] data, AnalysisListener listener) {
        processFrames(data, listener);
    }

    /**
     * No framing is done here; the notice code and data reach the listener as given.
     */
    public void processUsbNotification(byte[] data, int notice, AnalysisListener listener) {
        if (listener != null) {
            listener.data(notice, data);
        }
    }

    private void processFrames(byte[] data, AnalysisListener listener) {
        if (listener == null) {
            return;
        }
        int start = 0;
        while (start + 3 <= data.length) {
            // The end is the 3 header bytes plus the unsigned len byte. For example, at start 0
            // with len 2, end is 5, the payload is bytes 3 and 4, and the next frame starts at 5.
            int end = start + 3 + (data[start + 2] & 0xff);
            // A frame cut short at the end of the buffer is dropped. No bytes are carried over to
            // the next call.
            if (end > data.length) {
                break;
            }
            listener.data(data[start + 1] & 0xff, Arrays.copyOfRange(data, start + 3, end));
            start = end;
        }
    }
}
