/*
 * Owns a DatagramSocket and a single-thread scheduled executor that sends and the heartbeat share.
 * setLocalIpAddress must run before connect, because createSocket binds to that address on a free
 * port; subclasses override createSocket to bind elsewhere. connect starts a receiver thread that
 * hands each datagram to the listener, tagged UDP and WIFI, until the socket closes. disconnect
 * stops the executor, which also ends the heartbeat, and then closes the socket.
 */
package com.valdelix.baselibrary.connect.wifi;

import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.connect.ConnectionType;
import com.valdelix.baselibrary.connect.ExternalDevType;
import com.valdelix.baselibrary.helper.WifiCommandHelper;
import com.valdelix.baselibrary.listeners.OnHandleDataListener;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.ObjectUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The UDP socket that sends commands to the device and receives its replies, bound to the
 * phone's Wi-Fi address.
 */
public class MsgUdpConnection {
    private final OnHandleDataListener mOnHandleDataListener;
    private final ScheduledExecutorService mSendService = Executors.newSingleThreadScheduledExecutor();
    private DatagramSocket mSocket;
    private int mLocalIpAddress;
    private boolean mHeartbeatStarted;

    public MsgUdpConnection(OnHandleDataListener onHandleDataListener) {
        mOnHandleDataListener = onHandleDataListener;
    }

    public void setLocalIpAddress(int localIpAddress) {
        mLocalIpAddress = localIpAddress;
    }

    protected DatagramSocket createSocket() throws SocketException, UnknownHostException {
        // Port 0 lets the system pick a free port. intToIp turns the stored int address into text
        // for the lookup.
        return new DatagramSocket(0, InetAddress.getByName(ObjectUtils.intToIp(mLocalIpAddress)));
    }

    public void connect() throws SocketException, UnknownHostException {
        mSocket = createSocket();
        // The local copy ties the receiver thread to this socket, even if a later connect replaces
        // mSocket.
        DatagramSocket socket = mSocket;
        new Thread(() -> receive(socket), getClass().getSimpleName()).start();
    }

    private void receive(DatagramSocket socket) {
        byte[] buffer = new byte[4096];
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        while (!socket.isClosed()) {
            try {
                socket.receive(packet);
                // The bytes are copied because the buffer is reused. A datagram over 4096 bytes is
                // cut to 4096.
                mOnHandleDataListener.onHandleData(ConnectionType.UDP, ExternalDevType.WIFI, Arrays.copyOf(buffer, packet.getLength()));
            } catch (IOException e) {
                // A receive error is logged and the loop carries on; once the socket is closed,
                // the loop check ends it.
                LogUtils.d("udp receive end: " + e.getMessage());
            }
        }
    }

    /**
     * Sent on the connection's own thread, never the caller's.
     */
    public void sendMessage(byte[] data, InetAddress address, int port) {
        mSendService.execute(() -> {
            try {
                // mSocket is read when the task runs, so connect must have run before a queued
                // send executes.
                mSocket.send(new DatagramPacket(data, data.length, address, port));
            } catch (IOException e) {
                LogUtils.e("udp send Exception: " + e.getMessage());
            }
        });
    }

    /**
     * A heartbeat each second to the device's command port while connected; started once.
     */
    public synchronized void startHeartbeat() {
        // The flag is never reset, so a second call does nothing, even after disconnect.
        if (!mHeartbeatStarted) {
            mHeartbeatStarted = true;
            // Sends through BaseApplication.writeUDPCmd, not this socket directly. The first beat
            // goes at once, then one each second.
            mSendService.scheduleAtFixedRate(() -> BaseApplication.getInstance()
                    .writeUDPCmd(BaseApplication.DEV_UDP_PORT, WifiCommandHelper.heartbeat()), 0, 1, TimeUnit.SECONDS);
        }
    }

    public boolean isConnected() {
        return mSocket != null && !mSocket.isClosed();
    }

    public void disconnect() {
        mSendService.shutdownNow();
        if (mSocket != null) {
            mSocket.close();
        }
    }
}
