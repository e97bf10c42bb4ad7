package com.valdelix.baselibrary.utils;

public class ObjectUtils {
    /**
     * DhcpInfo and WifiInfo keep an IPv4 address as an int with the first byte lowest.
     */
    public static String intToIp(int ip) {
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
    }
}
