package com.valdelix.baselibrary.connect.usb;

import com.valdelix.baselibrary.base.BaseApplication;

/**
 * Over USB a packet is [channel, frame]: channel 1 carries a UDP frame, 2 a TCP frame.
 */
public class UsbWriteCommands {
    static final int CHANNEL_UDP = 1;
    static final int CHANNEL_TCP = 2;

    public static void writeUDPCmd(byte[] data) {
        write(CHANNEL_UDP, data);
    }

    public static void writeTCPCmd(byte[] data) {
        write(CHANNEL_TCP, data);
    }

    private static void write(int channel, byte[] data) {
        byte[] packet = new byte[data.length + 1];
        packet[0] = (byte) channel;
        System.arraycopy(data, 0, packet, 1, data.length);
        BaseApplication.getInstance().sendUsbMessage(packet);
    }
}
