/*
 * Drives app-level messages on the given Handler from activity callbacks. A count of started
 * activities sends ENTER_FOREGROUND when it goes from 0 to 1 and ENTER_BACKSTAGE when it returns
 * to 0. A list of created activities schedules EXIT_APP when it empties, and any later
 * onActivityCreated cancels that exit. finishActivities finishes every listed activity.
 */
package com.valdelix.baselibrary.listeners;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.model.ConfigureInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the handler when the app enters the foreground or the background, and sends EXIT_APP
 * exitAppDelayed ms after the last activity is destroyed, unless a new one is created before.
 */
public class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {
    private final Handler mHandler;
    /**
     * Read once at construction, so later changes to ConfigureInfo.exitAppDelayed don't reach this
     * listener.
     */
    private final long mExitAppDelayed = ConfigureInfo.exitAppDelayed;
    private final List<Activity> mActivities = new ArrayList<>();
    private int mStartedCount;

    public ActivityLifecycleListener(Handler handler) {
        mHandler = handler;
    }

    public void finishActivities() {
        // Loops over a copy, so removals in onActivityDestroyed can't disturb the loop.
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivities.add(activity);
        mHandler.removeMessages(BaseApplication.EXIT_APP);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment tests the old value, so only a move from 0 to 1 sends the message. When
        // the app switches between activities, Android starts the new one before stopping the old
        // one, so the count never touches 0.
        if (mStartedCount++ == 0) {
            mHandler.sendEmptyMessage(BaseApplication.ENTER_FOREGROUND);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--mStartedCount == 0) {
            mHandler.sendEmptyMessage(BaseApplication.ENTER_BACKSTAGE);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mActivities.remove(activity);
        // With exitAppDelayed at 1000, an activity created within 1 s of the last one's
        // destruction cancels the exit through removeMessages.
        if (mActivities.isEmpty()) {
            mHandler.sendEmptyMessageDelayed(BaseApplication.EXIT_APP, mExitAppDelayed);
        }
    }
}
