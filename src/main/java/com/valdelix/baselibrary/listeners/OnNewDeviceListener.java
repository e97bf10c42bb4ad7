/*
 * DeviceInfo calls this when the first dev-type reply identifies a device.
 */
package com.valdelix.baselibrary.listeners;

import com.valdelix.baselibrary.connect.ExternalDevType;

public interface OnNewDeviceListener {
    void onNewDevice(ExternalDevType externalDevType);

    void onStartHeartbeat();
}
