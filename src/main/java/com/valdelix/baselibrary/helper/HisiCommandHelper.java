/*
 * Checks a frame's first byte for the Hisi head; empty input returns false.
 */
package com.valdelix.baselibrary.helper;

public class HisiCommandHelper {
    //海思格式的帧头
    private static final byte HISI_HEAD = 0x48;

    public static boolean isHisiData(byte[] data) {
        return data.length > 0 && data[0] == HISI_HEAD;
    }
}
