package com.valdelix.device;

import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the camera drone, a device that is not rebuilt here. On loopback it takes the
 * plain protocol of the app: frames [head, cmd, len, payload] on UDP 8080 and 8088 and TCP 8888.
 * It answers dev type (cmd 1) and dev info (cmd 2) from what it was given, echoes heartbeats
 * (cmd 3), records every frame as "port:[bytes]", pushes notifications and can fall silent.
 */
public class Drone implements AutoCloseable {
    public final List<String> received = new CopyOnWriteArrayList<>();
    public volatile boolean silent;
    private final int[] devType;
    private final int[] devInfo;
    private final DatagramSocket udp8080 = new DatagramSocket(8080, InetAddress.getLoopbackAddress());
    private final DatagramSocket udp8088 = new DatagramSocket(8088, InetAddress.getLoopbackAddress());
    private final ServerSocket tcp = new ServerSocket(8888, 1, InetAddress.getLoopbackAddress());
    private volatile Socket client;

    /**
     * devType: [deviceId, deviceTypeIndex, bandId, frameRate]; devInfo: [relay, fixedFrequency,
     * total MB (4 bytes), remain MB (4 bytes)].
     */
    public Drone(int[] devType, int[] devInfo) throws IOException {
        this.devType = devType;
        this.devInfo = devInfo;
        start(() -> serveUdp(udp8080));
        start(() -> serveUdp(udp8088));
        start(this::serveTcp);
    }

    public static byte[] frame(int cmd, int... payload) {
        byte[] frame = new byte[payload.length + 3];
        frame[0] = 0x66;
        frame[1] = (byte) cmd;
        frame[2] = (byte) payload.length;
        for (int i = 0; i < payload.length; i++) {
            frame[i + 3] = (byte) payload[i];
        }
        return frame;
    }

    /** UDP to the app's listening port 8081. */
    public void push(byte[] data) throws IOException {
        udp8080.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), 8081));
    }

    /** One write on the app's TCP link. */
    public void pushTcp(byte[] data) throws IOException {
        client.getOutputStream().write(data);
    }

    public boolean tcpConnected() {
        return client != null;
    }

    private void serveUdp(DatagramSocket socket) {
        byte[] buffer = new byte[4096];
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        try {
            while (true) {
                socket.receive(packet);
                byte[] data = Arrays.copyOf(buffer, packet.getLength());
                received.add(socket.getLocalPort() + ":" + Arrays.toString(data));
                byte[] reply = silent || data.length < 2 ? null
                        : data[1] == 1 ? frame(1, devType) : data[1] == 2 ? frame(2, devInfo) : data[1] == 3 ? data : null;
                if (reply != null) {
                    socket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                }
            }
        } catch (IOException closed) {
            // closed
        }
    }

    private void serveTcp() {
        byte[] buffer = new byte[4096];
        try {
            while (true) {
                client = tcp.accept();
                InputStream in = client.getInputStream();
                for (int n; (n = in.read(buffer)) > 0; ) {
                    received.add("8888:" + Arrays.toString(Arrays.copyOf(buffer, n)));
                }
            }
        } catch (IOException closed) {
            // closed
        }
    }

    private static void start(Runnable runnable) {
        Thread thread = new Thread(runnable, "drone");
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void close() throws IOException {
        udp8080.close();
        udp8088.close();
        tcp.close();
        if (client != null) {
            client.close();
        }
    }
}
