/*
 * Names connection events and new-device events, split by Wi-Fi or USB link.
 */
package com.valdelix.baselibrary.model;

public enum NotifyEvent {
    DEVICE_CONNECTED, DEVICE_DISCONNECTED, NEW_DEVICE_TYPE_WIFI, NEW_DEVICE_TYPE_USB
}
