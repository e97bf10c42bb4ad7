/*
 * Decodes the device's dev-type and dev-info replies into static fields of PlayInfo and
 * BaseApplication. processDeviceType fills PlayInfo once and tells the listener about the new
 * device over the link stored in mExternalDevType. It then starts the heartbeat and schedules a
 * dev-info request every second, and each reply to that request goes through processDeviceInfo.
 * closeTask stops the polling. The link type is passed to the listener as it stands when the
 * dev-type reply arrives, so it has to be set first.
 */
package com.valdelix.baselibrary.connect.manager;

import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.connect.ExternalDevType;
import com.valdelix.baselibrary.helper.WifiCommandHelper;
import com.valdelix.baselibrary.listeners.OnNewDeviceListener;
import com.valdelix.baselibrary.log.LogManager;
import com.valdelix.baselibrary.model.PlayInfo;

import java.nio.ByteBuffer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Parses the dev-type and dev-info replies of the device that talks over the link last seen.
 */
public class DeviceInfo {
    /**
     * Volatile so that a value set on one thread is seen by the thread that parses replies.
     */
    private volatile ExternalDevType mExternalDevType;
    private ScheduledExecutorService mDeviceInfoService;

    public ExternalDevType getExternalDevType() {
        return mExternalDevType;
    }

    public void setExternalDevType(ExternalDevType externalDevType) {
        mExternalDevType = externalDevType;
    }

    /**
     * Reply payload: [deviceId, deviceTypeIndex, bandId, frameRate]. Only the first reply while no
     * device is known counts.
     */
    public void processDeviceType(byte[] data, OnNewDeviceListener listener) {
        // data is a whole frame, [head, cmd, len, payload], so index 1 is the cmd and 7 bytes
        // means 4 payload bytes. Once deviceType is set, later replies are ignored until
        // PlayInfo.initConfigure clears it.
        if (hasDevice() || data.length < 7 || data[1] != WifiCommandHelper.DEV_TYPE) {
            return;
        }
        PlayInfo.deviceId = data[3] & 0xff;
        // data[4] is used as a signed ordinal. Values 0 to 4 pick one of the five DeviceType
        // constants, and any other value throws an index exception.
        PlayInfo.deviceType = PlayInfo.DeviceType.values()[data[4]];
        PlayInfo.bandId = data[5] & 0xff;
        PlayInfo.frameRate = data[6] & 0xff;
        LogManager.getInstance().addLog("device type:" + PlayInfo.deviceId + " " + PlayInfo.deviceType + " " + PlayInfo.bandId + " " + PlayInfo.frameRate);
        listener.onNewDevice(mExternalDevType);
        listener.onStartHeartbeat();
        //每秒获取一次设备信息
        if (mDeviceInfoService == null) {
            // The null check keeps a single poller. closeTask clears the field, so the next
            // accepted reply starts a new poller.
            mDeviceInfoService = Executors.newSingleThreadScheduledExecutor();
            mDeviceInfoService.scheduleAtFixedRate(WifiCommandHelper::getDevInfo, 0, 1, TimeUnit.SECONDS);
        }
    }

    /**
     * Reply payload: [relay, fixedFrequency, total MB (4 bytes), remain MB (4 bytes)], big endian.
     */
    public void processDeviceInfo(byte[] data) {
        if (data.length < 13 || data[1] != WifiCommandHelper.DEV_INFO) {
            return;
        }
        // Wraps the 10 payload bytes after the 3-byte header. ByteBuffer reads big endian by
        // default.
        ByteBuffer buffer = ByteBuffer.wrap(data, 3, 10);
        BaseApplication.relayConnectStatus = buffer.get();
        BaseApplication.fixedFrequencyStatus = buffer.get();
        // The mask keeps the 4-byte count unsigned in the long, so 0xFFFFFFFF becomes 4294967295
        // rather than -1.
        BaseApplication.TF_CARD_TOTAL_SPACE = buffer.getInt() & 0xffffffffL;
        BaseApplication.TF_CARD_REMAIN_SPACE = buffer.getInt() & 0xffffffffL;
    }

    public boolean hasDevice() {
        return PlayInfo.deviceType != null;
    }

    public boolean isUsbConnection() {
        return mExternalDevType == ExternalDevType.USB;
    }

    public boolean isWifiConnection() {
        return mExternalDevType == ExternalDevType.WIFI;
    }

    public void closeTask() {
        if (mDeviceInfoService != null) {
            mDeviceInfoService.shutdown();
            mDeviceInfoService = null;
        }
    }
}
