/*
 * Receives every raw read from the UDP, TCP and USB connections, on their reader threads.
 */
package com.valdelix.baselibrary.listeners;

import com.valdelix.baselibrary.connect.ConnectionType;
import com.valdelix.baselibrary.connect.ExternalDevType;

public interface OnHandleDataListener {
    void onHandleData(ConnectionType connectionType, ExternalDevType externalDevType, byte[] data);
}
