/*
 * Shared, changeable decode settings; 40000 µs per frame is 25 frames a second.
 */
package com.valdelix.baselibrary.connect.decode.cache;

public class FrameCacheManager {
    //帧间隔，微秒
    public static long FRAME_INTERVAL_TIME = 40000;
    //缓存帧数
    public static int CACHE_FRAME_SIZE = 2;
}
