package com.valdelix.baselibrary.connect.manager;

import com.valdelix.baselibrary.listeners.OnHeartbeatListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Every packet from the device is a heartbeat. A watchdog checks each second: after 3 s without
 * one, communication is lost until the next packet restores it.
 */
public class HeartbeatManager {
    private static final HeartbeatManager INSTANCE = new HeartbeatManager();
    private static final long LOST_TIME = 3000;
    private OnHeartbeatListener mOnHeartbeatListener;
    private Timer mWatchdog;
    private long mLastTime;
    private boolean mCommunicated;
    private boolean mLost;

    public static HeartbeatManager getInstance() {
        return INSTANCE;
    }

    public void setOnHeartbeatListener(OnHeartbeatListener onHeartbeatListener) {
        mOnHeartbeatListener = onHeartbeatListener;
    }

    /**
     * A new link starts: the next packet counts as the first.
     */
    public synchronized void connecting() {
        mCommunicated = false;
        mLost = false;
        if (mWatchdog == null) {
            mWatchdog = new Timer("heartbeat", true);
            mWatchdog.schedule(new TimerTask() {
                @Override
                public void run() {
                    check();
                }
            }, 1000, 1000);
        }
    }

    public synchronized void heartbeat() {
        mLastTime = System.currentTimeMillis();
        if (!mCommunicated) {
            mCommunicated = true;
            mOnHeartbeatListener.onCommunicationSuccess();
        } else if (mLost) {
            mLost = false;
            mOnHeartbeatListener.onCommunicationRestore();
        }
    }

    private synchronized void check() {
        if (mCommunicated && !mLost && System.currentTimeMillis() - mLastTime >= LOST_TIME) {
            mLost = true;
            mOnHeartbeatListener.onCommunicationLost();
        }
    }
}
