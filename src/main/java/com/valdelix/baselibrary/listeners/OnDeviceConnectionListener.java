/*
 * Called by NetworkManager and UsbDeviceManager when a Wi-Fi or USB link appears or goes.
 */
package com.valdelix.baselibrary.listeners;

import com.valdelix.baselibrary.connect.ExternalDevType;

public interface OnDeviceConnectionListener {
    void onDeviceConnection(ExternalDevType externalDevType);

    void onDeviceDisconnection(ExternalDevType externalDevType);
}
