/*
 * Registers a Wi-Fi network request with Android's ConnectivityManager and turns its callbacks
 * into OnDeviceConnectionListener calls tagged WIFI. requestNetwork keeps the callback so that
 * unregisterNetwork can remove it later. unregisterNetwork does nothing when no callback is
 * stored.
 */
package com.valdelix.baselibrary.connect.manager;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.connect.ExternalDevType;
import com.valdelix.baselibrary.listeners.OnDeviceConnectionListener;

/**
 * Reports the phone's Wi-Fi coming and going. The device's access point has no internet, so
 * that capability is not asked for.
 */
public class NetworkManager {
    private static final NetworkManager INSTANCE = new NetworkManager();
    private ConnectivityManager.NetworkCallback mNetworkCallback;

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    public void requestNetwork(OnDeviceConnectionListener listener) {
        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();
        mNetworkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                // Fires for the network the system provides for this request.
                listener.onDeviceConnection(ExternalDevType.WIFI);
            }

            @Override
            public void onLost(Network network) {
                listener.onDeviceDisconnection(ExternalDevType.WIFI);
            }
        };
        // requestNetwork, unlike registerNetworkCallback, asks the system to bring up a matching
        // network, not only to watch for one.
        getConnectivityManager().requestNetwork(request, mNetworkCallback);
    }

    public void unregisterNetwork() {
        if (mNetworkCallback != null) {
            getConnectivityManager().unregisterNetworkCallback(mNetworkCallback);
            // Cleared so that a second call does nothing and a fresh request can be made.
            mNetworkCallback = null;
        }
    }

    private ConnectivityManager getConnectivityManager() {
        // Looked up through the application instance on each call, so
        // BaseApplication.getInstance() must already be set.
        return BaseApplication.getInstance().getSystemService(ConnectivityManager.class);
    }
}
