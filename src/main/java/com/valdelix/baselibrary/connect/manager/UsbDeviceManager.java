/*
 * Turns USB accessory broadcasts into OnDeviceConnectionListener calls tagged USB.
 * requestUsbAccessory registers a receiver for the attach and detach actions on the application
 * context. It then checks UsbManager's accessory list, so an accessory plugged in before
 * registration is still reported. unregisterUsbAccessory removes the receiver, and does nothing
 * when none is registered.
 */
package com.valdelix.baselibrary.connect.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;

import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.connect.ExternalDevType;
import com.valdelix.baselibrary.listeners.OnDeviceConnectionListener;

/**
 * Reports the USB accessory being attached and detached, and one that is attached already.
 */
public class UsbDeviceManager {
    private static final UsbDeviceManager INSTANCE = new UsbDeviceManager();
    private BroadcastReceiver mUsbReceiver;

    public static UsbDeviceManager getInstance() {
        return INSTANCE;
    }

    public void requestUsbAccessory(OnDeviceConnectionListener listener) {
        mUsbReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (UsbManager.ACTION_USB_ACCESSORY_ATTACHED.equals(intent.getAction())) {
                    listener.onDeviceConnection(ExternalDevType.USB);
                } else {
                    listener.onDeviceDisconnection(ExternalDevType.USB);
                }
            }
        };
        IntentFilter filter = new IntentFilter(UsbManager.ACTION_USB_ACCESSORY_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_ACCESSORY_DETACHED);
        BaseApplication.getInstance().registerReceiver(mUsbReceiver, filter);
        // getAccessoryList returns null when nothing is attached. A non-null list means an
        // accessory is already present, and no attach broadcast will come for it.
        if (BaseApplication.getInstance().getSystemService(UsbManager.class).getAccessoryList() != null) {
            listener.onDeviceConnection(ExternalDevType.USB);
        }
    }

    public void unregisterUsbAccessory() {
        if (mUsbReceiver != null) {
            BaseApplication.getInstance().unregisterReceiver(mUsbReceiver);
            // Cleared so that a repeated call doesn't unregister twice, which Android rejects with
            // an exception.
            mUsbReceiver = null;
        }
    }
}
