/*
 * Tags each received chunk with the transport that carried it.
 */
package com.valdelix.baselibrary.connect;

public enum ConnectionType {
    TCP, UDP, USB
}
