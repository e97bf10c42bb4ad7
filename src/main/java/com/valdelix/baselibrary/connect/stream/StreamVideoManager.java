package com.valdelix.baselibrary.connect.stream;

import com.valdelix.baselibrary.connect.usb.MsgUsbConnection;
import com.valdelix.baselibrary.log.LogManager;

/**
 * Keeps where the video stream comes from: the device's stream port over Wi-Fi, or the USB link.
 * No player or decoder is in this program.
 */
public class StreamVideoManager {
    private static final StreamVideoManager INSTANCE = new StreamVideoManager();
    private String mStreamAddress;
    private MsgUsbConnection mMsgUsbConnection;

    public static StreamVideoManager getInstance() {
        return INSTANCE;
    }

    public void generateConnection(String ip, int port, int localIpAddress) {
        mStreamAddress = ip + ":" + port;
        mMsgUsbConnection = null;
        LogManager.getInstance().addLog("stream:" + mStreamAddress + " local:" + localIpAddress);
    }

    public void setMsgUsbConnection(MsgUsbConnection msgUsbConnection) {
        mMsgUsbConnection = msgUsbConnection;
        mStreamAddress = null;
        LogManager.getInstance().addLog("stream: usb");
    }
}
