package com.shuyu.gsyvideoplayer.cache;

/**
 * Stand-in for GSYVideoPlayer's CacheFactory, which no registry here serves: it keeps the cache
 * manager class the app chose. No player is in this program.
 */
public class CacheFactory {
    private static Class<?> sCacheManager;

    public static void setCacheManager(Class<?> cacheManager) {
        sCacheManager = cacheManager;
    }
}
