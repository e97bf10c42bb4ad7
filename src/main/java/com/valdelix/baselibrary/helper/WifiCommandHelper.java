/*
 * Builds three header-only request frames. Dev-type and dev-info requests go straight out through
 * BaseApplication.writeUDPCmd, while heartbeat returns its frame for the caller to send.
 */
package com.valdelix.baselibrary.helper;

import com.valdelix.baselibrary.base.BaseApplication;

/**
 * Frames are [head, cmd, len, payload]; the requests here have no payload.
 */
public class WifiCommandHelper {
    private static final byte HEAD = 0x66;
    public static final byte DEV_TYPE = 0x01;
    public static final byte DEV_INFO = 0x02;
    private static final byte HEARTBEAT = 0x03;

    public static void getDevType() {
        BaseApplication.getInstance().writeUDPCmd(new byte[]{HEAD, DEV_TYPE, 0});
    }

    public static void getDevInfo() {
        BaseApplication.getInstance().writeUDPCmd(new byte[]{HEAD, DEV_INFO, 0});
    }

    /**
     * Returns a new array on each call, so the caller may keep it.
     */
    public static byte[] heartbeat() {
        return new byte[]{HEAD, HEARTBEAT, 0};
    }
}
