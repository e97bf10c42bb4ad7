/*
 * Tells which physical link, Wi-Fi or USB, reaches the device.
 */
package com.valdelix.baselibrary.connect;

public enum ExternalDevType {
    WIFI, USB
}
