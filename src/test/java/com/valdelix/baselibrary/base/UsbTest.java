/*
 * Simulates a USB accessory as a file that the app reads and writes, with the test appending the
 * device's bytes after each app write. The first test attaches with Wi-Fi up and answers the app's
 * dev-type request. It then passes a notification and a command both ways and detaches. The second
 * test lets a Wi-Fi device win and checks that the USB link still closes on detach. attach must
 * run before appWrote or deviceSends, which use its file.
 */
package com.valdelix.baselibrary.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;

import com.valdelix.baselibrary.model.NotifyEvent;
import com.valdelix.device.Drone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * The accessory is Robolectric's: openAccessory hands the app one file for both ways. The test
 * plays the device, appending its packets right after the app wrote, so the app reads them next.
 */
@RunWith(RobolectricTestRunner.class)
public class UsbTest extends AppHarness {
    private File accessory;

    /**
     * Matches on the decimal text of the whole file, e.g. bytes 1, 0x66, 1, 0 show as "1, 102, 1,
     * 0".
     */
    private boolean appWrote(String packet) {
        try {
            return Arrays.toString(Files.readAllBytes(accessory.toPath())).contains(packet);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void deviceSends(int... packet) throws Exception {
        long length = accessory.length();
        // Waits for the app's next write, so the device bytes land after it and are what the app
        // reads next.
        await(() -> accessory.length() > length);
        try (FileOutputStream out = new FileOutputStream(accessory, true)) {
            for (int b : packet) {
                out.write(b);
            }
        }
    }

    @Test
    public void usbAccessoryIsFoundUsedAndDetached() throws Exception {
        wifiAvailable();
        attach();
        // Attaching with Wi-Fi up, before the device answers, gives both events and the codes
        // 2015, 2014, 2014.
        assertEquals(List.of(NotifyEvent.DEVICE_CONNECTED, NotifyEvent.DEVICE_CONNECTED), events);
        assertEquals(List.of(2015, 2014, 2014), codes);
        await(() -> appWrote("1, 102, 1, 0"));

        // channel 1, dev-type reply: id 80, UDP_2K, band 1, 25 fps
        deviceSends(1, 0x66, 1, 4, 80, 2, 1, 25);
        await(app::isUsbConnection);
        assertTrue(app.hasDevice());
        assertEquals(NotifyEvent.NEW_DEVICE_TYPE_USB, events.get(2));
        // Once the USB device is known, code 2016 has also been reported.
        assertTrue("Wi-Fi closed first", codes.contains(2016));

        deviceSends(7, 9, 9);
        await(() -> notices.contains("7:[9, 9]"));
        app.writeTCPCmd(new byte[]{0x66, 11, 0});
        // The command reaches the accessory prefixed with 2, where the dev-type request went with
        // 1.
        await(() -> appWrote("2, 102, 11, 0"));

        detachAndCheckClosed();
        assertEquals(NotifyEvent.DEVICE_DISCONNECTED, events.get(events.size() - 1));
        assertEquals(2013, (int) codes.get(codes.size() - 1));
        assertFalse(app.isUsbConnection());
    }

    @Test
    public void usbOpenedBesideAWifiDeviceClosesWhenDetachedAfterWifiIsLost() throws Exception {
        // The Wi-Fi device answers first, so the USB link stays open beside it.
        try (Drone drone = newDrone()) {
            drone.silent = true;
            wifiAvailable();
            attach();
            drone.silent = false;
            app.writeUDPCmd(8080, new byte[]{0x66, 1, 0});
            await(app::isWifiConnection);
            wifiLost();
        }
        detachAndCheckClosed();
    }

    private void attach() throws IOException {
        accessory = new File(RuntimeEnvironment.getTempDirectory().createIfNotExists("usb-accessory").toFile(), "usb-accessory-file");
        // Creates or empties the file, so each attach starts with nothing written.
        new FileOutputStream(accessory).close();
        shadowOf(app.getSystemService(UsbManager.class)).setAttachedUsbAccessory(new UsbAccessory("maker", "drone", "", "1", "", "1"));
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_ACCESSORY_ATTACHED));
        // Delivers the attach broadcast to the app's receiver before returning.
        idle();
    }

    /** Once detached, a command no longer reaches the accessory. */
    private void detachAndCheckClosed() throws Exception {
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_ACCESSORY_DETACHED));
        idle();
        long length = accessory.length();
        app.writeTCPCmd(new byte[]{0x66, 12, 0});
        // Gives any writer time to run; an unchanged length shows that nothing was written after
        // detach.
        Thread.sleep(300);
        assertEquals(length, accessory.length());
    }
}
