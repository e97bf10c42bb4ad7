/*
 * Runs the app against a drone on loopback over simulated Wi-Fi. The tests cover discovery on the
 * gateway, per-port command routing, an unresolvable host, UDP and TCP notifications, device info,
 * loss and recovery on silence, and teardown on Wi-Fi loss. Each test gets a fresh drone bound to
 * UDP 8080 and 8088 and TCP 8888, closed afterwards. findDevice is the shared start: it waits
 * until the app has the device and both ends of the TCP link are up.
 */
package com.valdelix.baselibrary.base;

import static com.valdelix.device.Drone.frame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valdelix.baselibrary.connect.wifi.MsgTcpConnection;
import com.valdelix.baselibrary.model.NotifyEvent;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.device.Drone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.DatagramSocket;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiTest extends AppHarness {
    /**
     * The app's dev type request, cmd 1 with no payload, as the drone records it on port 8080.
     */
    private static final String DEV_TYPE_REQUEST = "8080:[102, 1, 0]";
    private Drone drone;

    @Before
    public void startDrone() throws Exception {
        drone = newDrone();
    }

    @After
    public void stopDrone() throws Exception {
        drone.close();
    }

    private void findDevice() throws Exception {
        wifiAvailable();
        // Reads the app's private TCP connection by reflection, since the drone accepting alone
        // does not show that the app side finished connecting.
        await(() -> app.hasDevice() && drone.tcpConnected()
                && ((MsgTcpConnection) ReflectionHelpers.getField(app, "mMsgTcpConnection")).isConnected());
    }

    private long requests() {
        return drone.received.stream().filter(DEV_TYPE_REQUEST::equals).count();
    }

    @Test
    public void wifiFindsTheDeviceOnTheGateway() throws Exception {
        findDevice();
        assertEquals(List.of(2015, 2014, 2029), codes.subList(0, 3));
        assertTrue(drone.received.contains(DEV_TYPE_REQUEST));
        // Values come from newDrone's dev type reply: 59, type index 3, band 202, 30 fps.
        assertEquals(59, PlayInfo.deviceId);
        assertEquals(PlayInfo.DeviceType.HI2K, PlayInfo.deviceType);
        assertEquals(202, PlayInfo.bandId);
        assertEquals(30, PlayInfo.frameRate);
        assertTrue(app.isWifiConnection());
        assertEquals(List.of(NotifyEvent.DEVICE_CONNECTED, NotifyEvent.NEW_DEVICE_TYPE_WIFI), events);
        // After 600 ms any request in flight has landed; a count unchanged over the next second
        // shows the app stopped asking.
        Thread.sleep(600);
        long requests = requests();
        Thread.sleep(1000);
        assertEquals("polling stopped", requests, requests());
    }

    @Test
    public void commandsGoToTheirPorts() throws Exception {
        findDevice();
        // Head 0x48 goes to 8088 and head 0x66 to 8080 when no port is given; the TCP command
        // arrives on 8888.
        app.writeUDPCmd(new byte[]{0x48, 9, 0});
        app.writeUDPCmd(new byte[]{0x66, 9, 0});
        app.writeUDPCmd("localhost", 8088, new byte[]{0x66, 10, 0});
        app.writeTCPCmd(new byte[]{0x66, 11, 0});
        await(() -> drone.received.containsAll(List.of("8088:[72, 9, 0]", "8080:[102, 9, 0]", "8088:[102, 10, 0]", "8888:[102, 11, 0]")));
    }

    @Test
    public void unresolvableHostSendsNothing() throws Exception {
        findDevice();
        // The second send still arrives after the first fails, so one bad host does not stop later
        // sends.
        app.writeUDPCmd("no-such-host.invalid", 8088, new byte[]{0x66, 12, 0});
        app.writeUDPCmd("localhost", 8088, new byte[]{0x66, 13, 0});
        await(() -> drone.received.contains("8088:[102, 13, 0]"));
        assertFalse(drone.received.contains("8088:[102, 12, 0]"));
        assertTrue(log().contains("UnknownHostException"));
    }

    @Test
    public void udpAndTcpNotificationsReachTheListener() throws Exception {
        findDevice();
        drone.push(frame(0x20, 1, 2));
        byte[] first = frame(0x21, 5);
        byte[] second = frame(0x22, 6, 7);
        byte[] both = new byte[first.length + second.length];
        System.arraycopy(first, 0, both, 0, first.length);
        System.arraycopy(second, 0, both, first.length, second.length);
        // The app must split two frames from one TCP write: 0x21 with [5] gives "33:[5]", and 0x22
        // gives "34:[6, 7]".
        drone.pushTcp(both);
        await(() -> notices.containsAll(List.of("32:[1, 2]", "33:[5]", "34:[6, 7]")));
    }

    @Test
    public void deviceInfoFillsTheStatus() throws Exception {
        // Sets the fields away from the expected values, so what is seen comes from this run's dev
        // info reply.
        BaseApplication.relayConnectStatus = -1;
        BaseApplication.TF_CARD_TOTAL_SPACE = 0;
        findDevice();
        // Total 0x4000 = 16384 and remain 0x2000 = 8192, from newDrone's bytes.
        await(() -> BaseApplication.TF_CARD_TOTAL_SPACE == 16384);
        assertEquals(1, BaseApplication.relayConnectStatus);
        assertEquals(0, BaseApplication.fixedFrequencyStatus);
        assertEquals(8192, BaseApplication.TF_CARD_REMAIN_SPACE);
    }

    @Test
    public void silenceLosesTheDeviceAndAnswersRestoreIt() throws Exception {
        findDevice();
        drone.silent = true;
        await(() -> codes.contains(2030));
        assertFalse(app.hasDevice());
        // After the loss, the app asks for the dev type again.
        long requests = requests();
        await(() -> requests() > requests);

        drone.silent = false;
        await(() -> codes.contains(2031) && app.hasDevice());
        // Recovery reports 2031, not 2029 a second time.
        assertEquals(1, codes.stream().filter(code -> code == 2029).count());
    }

    @Test
    public void wifiLostClosesTheLinkAndForgetsTheDevice() throws Exception {
        findDevice();
        wifiLost();
        assertTrue(codes.containsAll(List.of(2016, 2013)));
        assertEquals(NotifyEvent.DEVICE_DISCONNECTED, events.get(events.size() - 1));
        assertFalse(app.hasDevice());
        await(() -> {
            // Binding 8081 only succeeds once the app has released its listening port; the probe
            // socket closes at once.
            try (DatagramSocket listener = new DatagramSocket(BaseApplication.DEV_UDP_PORT_8081)) {
                return true;
            } catch (IOException stillOpen) {
                return false;
            }
        });
        app.writeUDPCmd(new byte[]{0x66, 14, 0});
        Thread.sleep(300);
        assertFalse(drone.received.contains("8080:[102, 14, 0]"));
    }
}
