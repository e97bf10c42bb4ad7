/*
 * Sets up the app at launch: it sets an exit delay before the base class starts, stores the
 * singleton, picks the Exo-based player and cache managers, and then tunes the frame cache for
 * some device ids on top of the base class's own setup.
 */
package com.valdelix.macrochip.sj.gps.pro.app;

import com.shuyu.gsyvideoplayer.cache.CacheFactory;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.sj.baselibrary.base.SJBaseApplication;
import com.valdelix.baselibrary.connect.decode.cache.FrameCacheManager;
import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.utils.LogRecordUtils;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;
import tv.danmaku.ijk.media.exo2.ExoPlayerCacheManager;

public class MyApplication extends SJBaseApplication {
    public static MyApplication instance;

    @Override
    public void onCreate() {
        // This is set before super.onCreate(), so the value is already in place while the base
        // class starts up.
        ConfigureInfo.exitAppDelayed = 2000;
        super.onCreate();
        // This is assigned only after super.onCreate(), so on a fresh start getInstance() still
        // returns null during base startup.
        instance = this;

        //exo player cache
        PlayerFactory.setPlayManager(Exo2PlayerManager.class);
        CacheFactory.setCacheManager(ExoPlayerCacheManager.class);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public boolean setDecodeType() {
        return false;
    }

    @Override
    public void setCacheFrameInfo() {
        super.setCacheFrameInfo();
        // These values are applied after super's values and replace them only for ids 59, 63 and
        // 80. For example, 1000L * 1000 / 15 truncates to 66666. Every other id keeps the base
        // values, and the log records whichever values end up in effect.
        if (PlayInfo.deviceId == 59||PlayInfo.deviceId == 63) {
            FrameCacheManager.FRAME_INTERVAL_TIME = 1000L * 1000 / 15;
            FrameCacheManager.CACHE_FRAME_SIZE = 4;
        }else if(PlayInfo.deviceId == 80){
            FrameCacheManager.FRAME_INTERVAL_TIME = 1000L * 1000 / 30;
            FrameCacheManager.CACHE_FRAME_SIZE = 5;
        }
        LogRecordUtils.addLog(String.format("cache info:%s,%s",FrameCacheManager.CACHE_FRAME_SIZE,FrameCacheManager.FRAME_INTERVAL_TIME));
    }
}
