/*
 * Holds one TCP socket to the device at host and port, and passes each chunk read from it to the
 * data listener tagged TCP and WIFI. connect and sendMessageQueue share one single-thread
 * executor, so a send queued after connect runs only once the connect attempt has finished. Each
 * successful connect starts its own reader thread bound to that socket. disconnect stops the
 * executor for good and closes the socket, and the close ends the blocked read.
 */
package com.valdelix.baselibrary.connect.wifi;

import com.valdelix.baselibrary.connect.ConnectionType;
import com.valdelix.baselibrary.connect.ExternalDevType;
import com.valdelix.baselibrary.listeners.OnHandleDataListener;
import com.valdelix.baselibrary.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The TCP link to the device. Connecting and sending run in order on the connection's own thread;
 * what the device sends is read on another.
 */
public class MsgTcpConnection {
    private final OnHandleDataListener mOnHandleDataListener;
    private final String mHost;
    private final int mPort;
    private final ExecutorService mSendService = Executors.newSingleThreadExecutor();
    /**
     * Volatile because it is written on the executor thread and read by isConnected from any
     * thread.
     */
    private volatile Socket mSocket;

    public MsgTcpConnection(OnHandleDataListener onHandleDataListener, String host, int port) {
        mOnHandleDataListener = onHandleDataListener;
        mHost = host;
        mPort = port;
    }

    /**
     * Does nothing while connected, so a device found again keeps its link.
     */
    public void connect() {
        mSendService.execute(() -> {
            if (isConnected()) {
                return;
            }
            try {
                Socket socket = new Socket(mHost, mPort);
                // Published before the reader starts. The reader gets its own reference, so it
                // keeps reading the socket it was started with.
                mSocket = socket;
                new Thread(() -> read(socket), "MsgTcpConnection").start();
            } catch (IOException e) {
                LogUtils.e("tcp connect Exception: " + e.getMessage());
            }
        });
    }

    private void read(Socket socket) {
        byte[] buffer = new byte[4096];
        try {
            InputStream inputStream = socket.getInputStream();
            int length;
            // Chunks are passed on as read, not split into frames, so one chunk may hold several
            // frames or only part of one. The loop ends when read returns -1 at end of stream.
            while ((length = inputStream.read(buffer)) > 0) {
                mOnHandleDataListener.onHandleData(ConnectionType.TCP, ExternalDevType.WIFI, Arrays.copyOf(buffer, length));
            }
        } catch (IOException e) {
            LogUtils.d("tcp read end: " + e.getMessage());
        }
    }

    public void sendMessageQueue(byte[] data) {
        mSendService.execute(() -> {
            try {
                mSocket.getOutputStream().write(data);
            } catch (IOException e) {
                LogUtils.e("tcp send Exception: " + e.getMessage());
            }
        });
    }

    public boolean isConnected() {
        // isConnected stays true once a socket has connected, and isClosed turns true only on a
        // local close. A link the device has dropped therefore still counts until disconnect.
        return mSocket != null && mSocket.isConnected() && !mSocket.isClosed();
    }

    public void disconnect() {
        // shutdownNow drops queued sends and can't be undone, so a later connect or send on this
        // object is rejected.
        mSendService.shutdownNow();
        try {
            if (mSocket != null) {
                mSocket.close();
            }
        } catch (IOException e) {
            LogUtils.e("tcp close Exception: " + e.getMessage());
        }
    }
}
