package com.valdelix.sdk;

/**
 * Stand-in for the device maker's native SDK, which is not to be had here. The app only logs its
 * version, so this says that no native SDK is loaded.
 */
public class VNDK {
    public static String getVersion() {
        return "stand-in";
    }
}
