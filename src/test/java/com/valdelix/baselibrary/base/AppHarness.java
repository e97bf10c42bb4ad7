/*
 * Sets up each Robolectric test. It records every analysis code and payload, and every EventBus
 * NotifyEvent, that the app reports. After the test it drops Wi-Fi if it is still up and
 * unregisters from EventBus. Wi-Fi is simulated by filling WifiManager's DHCP and connection info,
 * then calling the app's registered network callback with one shared Network. idle and await drive
 * the main looper, and log reads back the app's log files.
 */
package com.valdelix.baselibrary.base;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.Network;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.valdelix.baselibrary.connect.manager.HeartbeatManager;
import com.valdelix.baselibrary.model.NotifyEvent;
import com.valdelix.device.Drone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The app as Android created it from the manifest, with what it reports collected, and Wi-Fi on
 * loopback played through NetworkManager's own callback.
 */
public abstract class AppHarness {
    /**
     * Callbacks add to these lists while the test thread reads them in await.
     */
    protected final List<Integer> codes = new CopyOnWriteArrayList<>();
    protected final List<String> notices = new CopyOnWriteArrayList<>();
    protected final List<NotifyEvent> events = new CopyOnWriteArrayList<>();
    protected BaseApplication app;
    /**
     * One Network serves onAvailable and onLost, so the loss names the same network.
     */
    private final Network network = ShadowNetwork.newInstance(1);
    private boolean wifiOn;

    @Before
    public void listen() {
        app = BaseApplication.getInstance();
        // A payload, when present, must be a byte array; code 32 with bytes 1, 2 is stored as
        // "32:[1, 2]".
        app.setAnalysisListener((code, data) -> {
            codes.add(code);
            if (data != null) {
                notices.add(code + ":" + Arrays.toString((byte[]) data));
            }
        });
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEvent(NotifyEvent event) {
        events.add(event);
    }

    @After
    public void endLinks() {
        // Closes the app's link so the next test starts without it.
        if (wifiOn) {
            wifiLost();
        }
        EventBus.getDefault().unregister(this);
        // No loss is reported for a device that a finished test left silent.
        HeartbeatManager.getInstance().connecting();
    }

    /** The drone: id 59, HI2K, band 202, 30 fps; relay 1, fixed frequency 0, 16384 MB of which 8192 free. */
    protected static Drone newDrone() throws IOException {
        return new Drone(new int[]{59, 3, 202, 30}, new int[]{1, 0, 0, 0, 0x40, 0, 0, 0, 0x20, 0});
    }

    /** The phone joins the device's Wi-Fi: gateway and own address are 127.0.0.1. */
    protected void wifiAvailable() {
        DhcpInfo dhcpInfo = new DhcpInfo();
        // Low byte first: 0x7f, 0, 0, 0x01 reads as 127.0.0.1.
        dhcpInfo.gateway = 0x0100007f;
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setInetAddress(InetAddress.getLoopbackAddress());
        WifiManager wifiManager = app.getSystemService(WifiManager.class);
        shadowOf(wifiManager).setDhcpInfo(dhcpInfo);
        shadowOf(wifiManager).setConnectionInfo(wifiInfo);
        // The DHCP and connection info are set first, so they are already in place when the app
        // handles the callback.
        wifiCallback().onAvailable(network);
        wifiOn = true;
    }

    protected void wifiLost() {
        wifiCallback().onLost(network);
        wifiOn = false;
        idle();
    }

    private ConnectivityManager.NetworkCallback wifiCallback() {
        // AppTest checks that exactly one callback is registered, so the first one is the app's.
        return shadowOf(app.getSystemService(ConnectivityManager.class)).getNetworkCallbacks().iterator().next();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, 8 s at most. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
        // Idles before the first check and after each 20 ms sleep; the assertion fails once 8000
        // ms pass without the condition.
        for (idle(); !condition.getAsBoolean(); idle()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    protected String log() throws Exception {
        StringBuilder text = new StringBuilder();
        // File order is not fixed, so callers only check what the concatenated text contains.
        for (File file : new File(app.getExternalFilesDir(null), "log").listFiles()) {
            text.append(Files.readString(file.toPath()));
        }
        return text.toString();
    }
}
