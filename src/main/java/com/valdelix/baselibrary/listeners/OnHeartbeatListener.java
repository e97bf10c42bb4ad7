/*
 * Receives communication success, loss and restore events as heartbeat state changes.
 */
package com.valdelix.baselibrary.listeners;

public interface OnHeartbeatListener {
    void onCommunicationSuccess();

    void onCommunicationLost();

    void onCommunicationRestore();
}
