/*
 * Static store for the last device's settings, filled by dev-type parsing and cleared by
 * initConfigure.
 */
package com.valdelix.baselibrary.model;

/**
 * What the device reported in its dev-type reply. deviceType is null while no device is known.
 */
public class PlayInfo {

    public enum DeviceType {
        /**
         * DeviceInfo picks a constant by its position, so reordering or inserting constants
         * changes what each reply byte means.
         */
        FH8856_8812cu_4000_1280, UDP_2_7K, UDP_2K, HI2K, HI25K
    }

    public enum Band {
        _8822CS_58G_202(202);

        private final int id;

        Band(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public static int deviceId = -1;
    public static DeviceType deviceType;
    public static int bandId = -1;
    public static int frameRate;

    /**
     * Clearing deviceType to null lets DeviceInfo accept the next dev-type reply.
     */
    public static void initConfigure() {
        deviceId = -1;
        deviceType = null;
        bandId = -1;
        frameRate = 0;
    }

    /**
     * Only HI2K and HI25K count; returns false while no device is known.
     */
    public static boolean isHisi() {
        return deviceType == DeviceType.HI2K || deviceType == DeviceType.HI25K;
    }
}
