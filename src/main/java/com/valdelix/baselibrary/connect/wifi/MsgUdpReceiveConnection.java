/*
 * Binds to the fixed port BaseApplication.DEV_UDP_PORT_8081 on all local addresses instead of the
 * Wi-Fi address, and keeps the parent's receive and send logic.
 */
package com.valdelix.baselibrary.connect.wifi;

import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.listeners.OnHandleDataListener;

import java.net.DatagramSocket;
import java.net.SocketException;

/**
 * Listens on port 8081 for what the device sends on its own.
 */
public class MsgUdpReceiveConnection extends MsgUdpConnection {

    public MsgUdpReceiveConnection(OnHandleDataListener onHandleDataListener) {
        super(onHandleDataListener);
    }

    @Override
    protected DatagramSocket createSocket() throws SocketException {
        return new DatagramSocket(BaseApplication.DEV_UDP_PORT_8081);
    }
}
