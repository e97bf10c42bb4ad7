/*
 * Checks what the app does on start: Android created MyApplication, and the log holds the open
 * entry and the version line. It also checks that the crash handler, one lifecycle callback, one
 * network callback and a USB detach receiver are registered. Further tests drive an activity
 * through stop and destroy to the delayed exit, set device fields and read back the frame cache
 * settings, and walk the video guide URLs over languages and drone types. The last test checks the
 * save path, then throws from a background thread to see the crash logged.
 */
package com.valdelix.baselibrary.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.usb.UsbManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sj.baselibrary.base.SJBaseApplication;
import com.valdelix.baselibrary.connect.decode.cache.FrameCacheManager;
import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.utils.ThreadGroup;
import com.valdelix.macrochip.sj.gps.pro.app.MyApplication;
import com.valdelix.macrochip.sj.gps.pro.model.VideoUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class AppTest extends AppHarness {

    @Test
    public void startOpensTheLogAndRegistersTheWatchers() throws Exception {
        assertTrue(app instanceof MyApplication);
        assertEquals(2000, ConfigureInfo.exitAppDelayed);
        String log = log();
        assertTrue(log, log.contains("----------------------open app------"));
        assertTrue(log, log.contains("APP:Drone Camera AppVer:1.0.0 SdkVer:1.0.0"));
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ThreadGroup);
        // Read by reflection from the Application's private list: exactly one activity lifecycle
        // callback is registered.
        assertEquals(1, ((List<?>) ReflectionHelpers.getField(app, "mActivityLifecycleCallbacks")).size());
        assertEquals(1, shadowOf(app.getSystemService(ConnectivityManager.class)).getNetworkCallbacks().size());
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(wrapper -> wrapper.intentFilter.hasAction(UsbManager.ACTION_USB_ACCESSORY_DETACHED)));
    }

    @Test
    public void lastActivityDestroyedExitsTheAppAfterTheDelay() throws Exception {
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).create().start();
        // Idling delivers the lifecycle callbacks before the log is read.
        idle();
        assertTrue(log().contains("进入前台"));
        activity.stop();
        idle();
        assertTrue(log().contains("进入后台"));

        // Destroying the last activity schedules the exit; with exitAppDelayed at 2000, 1999 ms is
        // one short of it.
        activity.destroy();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idleFor(Duration.ofMillis(1999));
        assertFalse(log().contains("exit app"));
        // Only EXIT_APP runs: the KILL_PROCESS it queues would end the test JVM.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        looper.runOneTask();
        assertTrue(log().contains("----------------------exit app----------------------"));
        // The exit also unregisters the network callback.
        assertTrue(shadowOf(app.getSystemService(ConnectivityManager.class)).getNetworkCallbacks().isEmpty());
    }

    @Test
    public void cacheFrameInfoFollowsTheBaseRulesThenTheDeviceIds() throws Exception {
        // initConfigure resets PlayInfo, so fields from an earlier case do not carry over.
        PlayInfo.initConfigure();
        PlayInfo.bandId = PlayInfo.Band._8822CS_58G_202.getId();
        PlayInfo.frameRate = 20;
        app.setCacheFrameInfo();
        // 50000 equals 1,000,000 / 20, the frame rate set above.
        assertEquals(50000, FrameCacheManager.FRAME_INTERVAL_TIME);
        assertEquals(2, FrameCacheManager.CACHE_FRAME_SIZE);

        PlayInfo.initConfigure();
        PlayInfo.deviceType = PlayInfo.DeviceType.HI25K;
        PlayInfo.deviceId = 59;
        // With only type and id set after the reset, the result becomes a 66666 interval and 4
        // frames.
        app.setCacheFrameInfo();
        assertEquals(66666, FrameCacheManager.FRAME_INTERVAL_TIME);
        assertEquals(4, FrameCacheManager.CACHE_FRAME_SIZE);

        PlayInfo.deviceType = PlayInfo.DeviceType.UDP_2K;
        PlayInfo.deviceId = 80;
        app.setCacheFrameInfo();
        assertEquals(33333, FrameCacheManager.FRAME_INTERVAL_TIME);
        assertEquals(5, FrameCacheManager.CACHE_FRAME_SIZE);
        // The chosen size and interval are also logged, size first.
        assertTrue(log().contains("cache info:5,33333"));
        // Resets PlayInfo again so other tests see default values.
        PlayInfo.initConfigure();
    }

    @Test
    public void videoUrlsFollowLanguageAndDroneType() {
        List<Supplier<String>> getters = List.of(VideoUrls::getPublicity, VideoUrls::getUnboxing, VideoUrls::getRemoteControl,
                VideoUrls::getFirstFlight, VideoUrls::getAerialPhotography, VideoUrls::getMultimediaEditing, VideoUrls::getFindingAircraft);
        String[] stems = {"publicity", "unboxing", "remote_control", "first_flight", "aerial_photography", "multimedia_editing", "finding_the_aircraft"};
        // types[t] pairs with folders[t]: type 3 uses f7_4k_pro, 2 f11s_4k_pro, 5 f7s_4k_pro, 9
        // f11_4k_pro.
        int[] types = {3, 2, 5, 9};
        String[] folders = {"f7_4k_pro", "f11s_4k_pro", "f7s_4k_pro", "f11_4k_pro"};
        Locale locale = Locale.getDefault();
        for (String language : new String[]{"zh", "en"}) {
            Locale.setDefault(new Locale(language));
            for (int t = 0; t < types.length; t++) {
                SJBaseApplication.DRONE_TYPE = types[t];
                for (int g = 0; g < stems.length; g++) {
                    // English with type 5 expects an empty string from every getter; otherwise,
                    // e.g. zh with type 3 for unboxing, expects .../f7_4k_pro/unboxing_zh.mp4.
                    String expected = language.equals("en") && types[t] == 5 ? ""
                            : "https://media.example/guides/-/raw/main/" + folders[t] + "/" + stems[g] + "_" + language + ".mp4";
                    assertEquals(expected, getters.get(g).get());
                }
            }
        }
        // Restores the locale and drone type so later tests are not affected by these globals.
        Locale.setDefault(locale);
        SJBaseApplication.DRONE_TYPE = 0;
    }

    @Test
    public void savePathIsUnderDcimAndCrashesAreLogged() throws Exception {
        app.initMainSaveFilePath();
        assertTrue(BaseApplication.SAVE_PATH, BaseApplication.SAVE_PATH.endsWith("/DCIM/Drone Camera/"));
        // No Wi-Fi or USB event has been simulated, so no link or device is present yet.
        assertFalse(app.hasDevice() || app.isWifiConnection() || app.isUsbConnection());

        Thread thread = new Thread(() -> {
            throw new IllegalStateException("crash in the background");
        });
        thread.start();
        thread.join();
        assertTrue(log().contains("IllegalStateException: crash in the background"));
    }
}
