package com.valdelix.baselibrary.base;

import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.device.Drone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, run by the README's start command and left out of the tests: Android (here
 * Robolectric) creates MyApplication from the manifest, the drone stand-in answers on loopback,
 * the phone joins its Wi-Fi and later leaves it, and what the app did is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends AppHarness {

    @Test
    public void start() throws Exception {
        try (Drone drone = newDrone()) {
            wifiAvailable();
            await(app::hasDevice);
            System.out.printf("device found: id %d, type %s, band %d, %d fps%n",
                    PlayInfo.deviceId, PlayInfo.deviceType, PlayInfo.bandId, PlayInfo.frameRate);
            drone.push(Drone.frame(0x20, 1, 2));
            await(() -> BaseApplication.TF_CARD_TOTAL_SPACE > 0 && !notices.isEmpty());
            System.out.printf("TF card: %d MB, %d MB free%n", BaseApplication.TF_CARD_TOTAL_SPACE, BaseApplication.TF_CARD_REMAIN_SPACE);
            wifiLost();
        }
        System.out.println("analysis codes: " + codes);
        System.out.println("notifications (cmd:payload): " + notices);
        System.out.println("events: " + events);
        System.out.println("log file:\n" + log());
    }
}
