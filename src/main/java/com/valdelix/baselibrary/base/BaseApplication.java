/*
 * Keeps the link to an external device over Wi-Fi or USB for the whole process and routes its
 * traffic. Network and USB managers report attach and detach to onDeviceConnectionListener, which
 * opens the matching transport, creates a DeviceInfo, starts the heartbeat and starts a 500 ms
 * task that keeps asking for the device type. A UDP reply parsed by DeviceInfo reaches
 * onDeviceTypeListener, which finishes setup for that transport and stops the task. Incoming
 * packets are posted from connection threads to mNoticeHandler and passed to DataNoticeManager on
 * the handler's thread, while outgoing writes go over USB whenever it is connected. A null
 * mDeviceInfo is the shared sign that no device is active, and analysisListener receives a numeric
 * code at each stage.
 */
package com.valdelix.baselibrary.base;

import android.app.Application;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.text.TextUtils;

import com.valdelix.baselibrary.connect.ConnectionType;
import com.valdelix.baselibrary.connect.ExternalDevType;
import com.valdelix.baselibrary.connect.decode.cache.FrameCacheManager;
import com.valdelix.baselibrary.connect.manager.DataNoticeManager;
import com.valdelix.baselibrary.connect.manager.DeviceInfo;
import com.valdelix.baselibrary.connect.manager.HeartbeatManager;
import com.valdelix.baselibrary.connect.manager.NetworkManager;
import com.valdelix.baselibrary.connect.manager.UsbDeviceManager;
import com.valdelix.baselibrary.connect.stream.StreamVideoManager;
import com.valdelix.baselibrary.connect.usb.MsgUsbConnection;
import com.valdelix.baselibrary.connect.usb.UsbWriteCommands;
import com.valdelix.baselibrary.connect.wifi.MsgTcpConnection;
import com.valdelix.baselibrary.connect.wifi.MsgUdpConnection;
import com.valdelix.baselibrary.connect.wifi.MsgUdpReceiveConnection;
import com.valdelix.baselibrary.helper.HisiCommandHelper;
import com.valdelix.baselibrary.helper.WifiCommandHelper;
import com.valdelix.baselibrary.listeners.ActivityLifecycleListener;
import com.valdelix.baselibrary.listeners.AnalysisListener;
import com.valdelix.baselibrary.listeners.OnDeviceConnectionListener;
import com.valdelix.baselibrary.listeners.OnHandleDataListener;
import com.valdelix.baselibrary.listeners.OnHeartbeatListener;
import com.valdelix.baselibrary.listeners.OnNewDeviceListener;
import com.valdelix.baselibrary.log.LogManager;
import com.valdelix.baselibrary.log.LogSaveType;
import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.model.NotifyEvent;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.ObjectUtils;
import com.valdelix.sdk.VNDK;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Must be the manifest's application class, because getInstance only returns non-null after
 * onCreate has run on this object.
 */
public class BaseApplication extends Application {

    /**
     * EXIT_APP, KILL_PROCESS, ENTER_BACKSTAGE and ENTER_FOREGROUND are message codes that
     * mNoticeHandler handles; ActivityLifecycleListener is given that handler, so it can send
     * them.
     */
    public static final int EXIT_APP = 110;
    protected String mLogFileName;

    /**
     * hostAddress and hostIp are set in onWifiConnection from the DHCP gateway and cleared in
     * closeWifiConnection; writeUDPCmd(int, byte[]) sends to hostAddress.
     */
    public InetAddress hostAddress;
    public int localIpAddress;
    public static String hostIp;

    private DeviceInfo mDeviceInfo;
    private MsgTcpConnection mMsgTcpConnection;
    private MsgUdpConnection mMsgUdpConnection;
    private MsgUdpReceiveConnection mMsgUdpReceiveConnection;
    private MsgUsbConnection mMsgUsbConnection;
    private static BaseApplication mInstance;
    /**
     * Filled by initMainSaveFilePath, and always ends in a slash there, so callers can append a
     * file name directly.
     */
    public static String SAVE_PATH = ""; //save picture file path

    public static int relayConnectStatus = -1;
    public static int fixedFrequencyStatus = -1;
    public static long TF_CARD_TOTAL_SPACE;
    public static long TF_CARD_REMAIN_SPACE;

    public AnalysisListener analysisListener;//解析接口

    public static final int KILL_PROCESS = 111;
    public static final int ENTER_BACKSTAGE = 112;
    public static final int ENTER_FOREGROUND = 113;

    /**
     * The video stream and the TCP command link both use 8888. Plain UDP commands go to 8080 and
     * Hisi commands to 8088.
     */
    public static final int STREAM_PORT = 8888;
    public static final int DEV_TCP_PORT = 8888;
    public static final int DEV_UDP_PORT = 8080;
    public static final int DEV_UDP_PORT_8081 = 8081;
    public static final int DEV_UDP_PORT_8088 = 8088;

    private ActivityLifecycleListener mActivityLifecycleListener;
    /**
     * A live executor means the device-type polling is running; startDeviceTypeTask and
     * stopDeviceTypeTask test it to avoid a second one.
     */
    private ScheduledExecutorService mDeviceTypeService;

    /**
     * What values of the messages posted to mNoticeHandler: obj carries the raw packet and, for
     * USB, arg1 carries the notice code.
     */
    public static final int RECEIVE_DATA_TCP = 101;
    public static final int RECEIVE_DATA_UDP = 102;
    public static final int RECEIVE_DATA_USB = 103;

    public static BaseApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        // mInstance is set before the other init steps, so code they call can already use
        // getInstance; logging comes next so the later steps can write to the log.
        super.onCreate();
        mInstance = this;
        AppUtils.init(this);
        initLogcatFile();
        initActivityLifecycle();
        initConnection();
    }

    private void initActivityLifecycle() {
        if (ConfigureInfo.CAUGHT_EXCEPTION) {
            //捕获异常
            Thread.setDefaultUncaughtExceptionHandler(new com.valdelix.baselibrary.utils.ThreadGroup());
        }
        // The listener reports lifecycle changes through mNoticeHandler, so they are handled on
        // the same thread as incoming data.
        mActivityLifecycleListener = new ActivityLifecycleListener(mNoticeHandler);
        registerActivityLifecycleCallbacks(mActivityLifecycleListener);
        //放宽文件URI检查，兼容Android 7.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
    }

    private void initLogcatFile() {
        SimpleDateFormat simpleDateFormat;
        // Locale.US keeps ASCII digits in the name; per-second names give each launch its own log
        // name, while per-day names let all launches on one day share one.
        if (ConfigureInfo.LOG_SAVE_TYPE == LogSaveType.SECOND) {
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US);
        } else {
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        }
        mLogFileName = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        //日志管理
        LogManager.getInstance().init(mLogFileName);

        // Written as a separator so each launch is easy to find in a log that holds several runs.
        String openAppInfo = "\n\n----------------------open app------" + DateFormat.getDateInstance(DateFormat.FULL).format(new Date()) + "-----";
        LogManager.getInstance().addLog(false, openAppInfo);
        LogManager.getInstance().addLog(getSdkInfo());
    }

    protected String getSdkInfo() {
        // One line with app, SDK, native library and phone details, logged once at start-up and
        // returned so the log file gets it too.
        String sdk = String.format("APP:%s AppVer:%s SdkVer:%s SdkDate:%s NDK:%s deviceInfo:%s %s %s"
                , getAppName(), AppUtils.getVersionName(), ConfigureInfo.VERSION_NAME, ConfigureInfo.BUILD_DATE, VNDK.getVersion()
                , Build.MANUFACTURER.toUpperCase(Locale.ROOT), Build.MODEL, Build.VERSION.SDK_INT);
        LogUtils.d(sdk);
        return sdk;
    }

    public void initMainSaveFilePath() {
        // Every API level makes the folder in DCIM directly; from API 30 an app may do so again.
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
        // mkdir makes only the last folder and its result is ignored; SAVE_PATH is set whether or
        // not the folder exists.
        File sdCardFile = new File(path, getAppName());
        if (!sdCardFile.exists()) {//文件夹是否已经存在
            sdCardFile.mkdir();//创建文件夹
        }
        SAVE_PATH = sdCardFile.getAbsolutePath() + "/";
        LogManager.getInstance().addLog("根目录：" + SAVE_PATH);
    }

    /**
     * All three managers call back into this class, so the connection state machine starts here
     * and does nothing until a device is reported.
     */
    private void initConnection() {
        //加入网络连接通知监听
        NetworkManager.getInstance().requestNetwork(onDeviceConnectionListener);
        //加入USB连接通知监听
        UsbDeviceManager.getInstance().requestUsbAccessory(onDeviceConnectionListener);
        //心跳通知
        HeartbeatManager.getInstance().setOnHeartbeatListener(onHeartbeatListener);
    }

    private void onUsbConnection() {
        try {
            // A live USB connection is kept, so a repeated USB attach does not open a second one.
            if (mMsgUsbConnection == null) {
                mMsgUsbConnection = new MsgUsbConnection(onHandleDataListener, mNoticeHandler);
                mMsgUsbConnection.connect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void closeUsbConnection() {
        try {
            if (mMsgUsbConnection != null) {
                mMsgUsbConnection.disconnect();
                mMsgUsbConnection = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onWifiConnection() {
        try {
            // The gateway from DHCP is taken as the device address, since the phone joins the
            // device's own access point. intToIp turns the packed int into dotted text.
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();//获得连接信息
            DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
            hostIp = ObjectUtils.intToIp(dhcpInfo.gateway);
            hostAddress = InetAddress.getByName(hostIp);//获得网关地址对象
            localIpAddress = wifiInfo.getIpAddress();
            // The UDP sender and receiver are kept if they already exist. The TCP object is built
            // here but only connects once onNewDevice confirms a Wi-Fi device.
            if (mMsgUdpConnection == null) {
                mMsgUdpConnection = new MsgUdpConnection(onHandleDataListener);
                mMsgUdpConnection.setLocalIpAddress(localIpAddress);
                mMsgUdpConnection.connect();
            }
            if (mMsgUdpReceiveConnection == null) {
                mMsgUdpReceiveConnection = new MsgUdpReceiveConnection(onHandleDataListener);
                mMsgUdpReceiveConnection.connect();
            }

            mMsgTcpConnection = new MsgTcpConnection(onHandleDataListener, hostIp, DEV_TCP_PORT);

            if (analysisListener != null) {
                analysisListener.data(2015, null);
            }

            LogUtils.i("wifi info:", localIpAddress, hostIp, wifiInfo.toString());
            LogManager.getInstance().addLog("wifi info:" + wifiInfo + "\n" + "DhcpInfo:" + dhcpInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void closeWifiConnection() {
        try {
            // The address fields are cleared first, so writes after a Wi-Fi drop have no stale
            // target even if a disconnect below throws.
            hostIp = "";
            hostAddress = null;
            localIpAddress = 0;

            if (mMsgUdpConnection != null) {
                mMsgUdpConnection.disconnect();
                mMsgUdpConnection = null;
            }
            if (mMsgUdpReceiveConnection != null) {
                mMsgUdpReceiveConnection.disconnect();
                mMsgUdpReceiveConnection = null;
            }
            if (mMsgTcpConnection != null) {
                mMsgTcpConnection.disconnect();
                mMsgTcpConnection = null;
            }
            if (analysisListener != null) {
                analysisListener.data(2016, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hook for subclasses, called from onNewDevice once the device type is known; it does nothing
     * here.
     */
    protected void initDeviceConfig(ExternalDevType externalDevType) {
    }

    private void startDeviceTypeTask() {
        if (mDeviceTypeService == null || mDeviceTypeService.isShutdown()) {
            LogManager.getInstance().addDisplayLog("开启获取板信息线程");
            mDeviceTypeService = Executors.newSingleThreadScheduledExecutor();
            // The first request goes out after 10 ms, then every 500 ms until stopDeviceTypeTask
            // runs; the task itself sends nothing once a device is known.
            mDeviceTypeService.scheduleAtFixedRate(deviceTypeTask, 10, 500, TimeUnit.MILLISECONDS);
        }
    }

    private void stopDeviceTypeTask() {
        if (mDeviceTypeService != null) {
            LogManager.getInstance().addDisplayLog("关闭获取板信息线程");
            // shutdown lets a running request finish but stops later runs. Setting the field to
            // null lets the next start make a fresh executor.
            mDeviceTypeService.shutdown();
            mDeviceTypeService = null;
        }
    }

    private final Runnable deviceTypeTask = () -> {
        // hasDevice is checked each run, so a lost link that clears DeviceInfo state makes
        // requests start again without a new task.
        if (!hasDevice()) {
            LogManager.getInstance().addDisplayLog("发送获取设备信息命令");
            WifiCommandHelper.getDevType();
        }
    };

    public void onUdpReceiveData(byte[] udpData) {
        // Before onDeviceConnection creates DeviceInfo, UDP data skips device detection but still
        // goes to DataNoticeManager.
        if (mDeviceInfo != null) {
            mDeviceInfo.processDeviceType(udpData, onDeviceTypeListener);
            mDeviceInfo.processDeviceInfo(udpData);
        }
        //udp
        DataNoticeManager.getInstance().processUdpNotification(udpData, analysisListener);
    }

    public void onTcpReceiveData(byte[] tcpData) {
        //tcp
        DataNoticeManager.getInstance().processTcpNotification(tcpData, analysisListener);
    }

    /**
     * Errors are caught and logged here, so one bad USB packet cannot throw out of the handler and
     * stop later messages.
     */
    public void onUsbReceiveData(byte[] usbData, int usbNotice) {
        try {
            //usb
            DataNoticeManager.getInstance().processUsbNotification(usbData, usbNotice, analysisListener);
        } catch (Exception e) {
            LogUtils.e("onUsbReceiveData Exception : " + e.getMessage());
            LogManager.getInstance().addExceptionLog(e);
        }
    }

    public void sendUsbMessage(byte[] usbData) {
        try {
            // Nothing is sent, and no error raised, when USB is absent or not connected.
            if (mMsgUsbConnection != null && mMsgUsbConnection.isConnected()) {
                mMsgUsbConnection.sendMessageQueue(usbData);
            }
        } catch (Exception e) {
            LogUtils.e("sendUsbMessage Exception: " + e.getMessage());
            LogManager.getInstance().addExceptionLog(e);
        }
    }


    public void writeUDPCmd(byte[] udpData) {
        try {
            // USB wins over Wi-Fi. Otherwise Hisi-format commands go to port 8088 and all others
            // to 8080, both at the gateway address.
            if (mMsgUsbConnection != null && mMsgUsbConnection.isConnected()) {
                UsbWriteCommands.writeUDPCmd(udpData);
            } else {
                if (HisiCommandHelper.isHisiData(udpData)) {
                    writeUDPCmd(DEV_UDP_PORT_8088, udpData);
                } else {
                    writeUDPCmd(DEV_UDP_PORT, udpData);
                }
            }
        } catch (Exception e) {
            LogUtils.e("writeUDPCmd Exception: " + e.getMessage());
            LogManager.getInstance().addExceptionLog(e);
        }
    }

    public void writeUDPCmd(int port, byte[] udpData) {
        writeUDPCmd(hostAddress, port, udpData);
    }

    /**
     * If the name cannot be resolved, the failure is logged and the command is dropped.
     */
    public void writeUDPCmd(String ip, int port, byte[] udpData) {
        try {
            writeUDPCmd(InetAddress.getByName(ip), port, udpData);
        } catch (UnknownHostException e) {
            LogUtils.e("writeUDPCmd hostAddress Exception: " + e.getMessage());
            LogManager.getInstance().addExceptionLog(e);
        }
    }

    private void writeUDPCmd(InetAddress hostAddress, int port, byte[] udpData) {
        try {
            // Sends only while the UDP link is up; otherwise the command is silently dropped.
            if (mMsgUdpConnection != null && mMsgUdpConnection.isConnected()) {
                mMsgUdpConnection.sendMessage(udpData, hostAddress, port);
            }
        } catch (Exception e) {
            LogUtils.e("writeUDPCmd 3 Exception: " + e.getMessage());
            LogManager.getInstance().addExceptionLog(e);
        }
    }

    public void writeTCPCmd(byte[] tcpData) {
        try {
            // Same order as UDP: USB first, then the queued TCP link if connected, else the
            // command is dropped.
            if (mMsgUsbConnection != null && mMsgUsbConnection.isConnected()) {
                UsbWriteCommands.writeTCPCmd(tcpData);
            } else {
                if (mMsgTcpConnection != null && mMsgTcpConnection.isConnected()) {
                    mMsgTcpConnection.sendMessageQueue(tcpData);
                }
            }
        } catch (Exception e) {
            LogUtils.e("writeTCPCmd Exception: " + e.getMessage());
            LogManager.getInstance().addExceptionLog(e);
        }
    }

    public void setAnalysisListener(AnalysisListener analysisListener) {
        this.analysisListener = analysisListener;
    }

    protected void onEnterForeground() {
        LogUtils.d("进入前台");
        LogManager.getInstance().addLog("----------------------进入前台----------------------");
    }

    protected void onEnterBackstage() {
        LogUtils.d("进入后台");
        LogManager.getInstance().addLog("----------------------进入后台----------------------");
    }

    protected void onExitApp() {
        try {
            // Teardown order: transports and polling first, then DeviceInfo, then the system
            // callbacks, so no callback can reopen a link. The log is closed last, before the
            // process is killed.
            closeWifiConnection();
            closeUsbConnection();
            stopDeviceTypeTask();
            if (mDeviceInfo != null) {
                mDeviceInfo.closeTask();
                mDeviceInfo = null;
            }
            NetworkManager.getInstance().unregisterNetwork();
            UsbDeviceManager.getInstance().unregisterUsbAccessory();
            if (mActivityLifecycleListener != null) {
                mActivityLifecycleListener.finishActivities();
            }
            LogManager.getInstance().addLog("----------------------exit app----------------------");
            LogManager.getInstance().close();
            LogUtils.d("退出APP");
            // The kill is posted, not run here, so it happens after this message returns; a second
            // request follows 200 ms later.
            mNoticeHandler.sendEmptyMessage(KILL_PROCESS);
            mNoticeHandler.sendEmptyMessageDelayed(KILL_PROCESS, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onKillProcess() {
        LogUtils.d("杀死应用进程");
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public String getAppName() {
        String name = AppUtils.getAppName();
        // TextUtils.isEmpty covers both null and "", and either one falls back to the subclass's
        // name.
        if (TextUtils.isEmpty(name)) {
            name = onGetAppName();
        }
        return name;
    }

    protected String onGetAppName() {
        return "";
    }

    /**
     * All three checks return false while mDeviceInfo is null, i.e. before any connection and
     * after the disconnect of the active transport.
     */
    public boolean hasDevice() {
        if (mDeviceInfo == null) {
            return false;
        } else {
            return mDeviceInfo.hasDevice();
        }
    }

    public boolean isUsbConnection() {
        if (mDeviceInfo == null) {
            return false;
        } else {
            return mDeviceInfo.isUsbConnection();
        }
    }

    public boolean isWifiConnection() {
        if (mDeviceInfo == null) {
            return false;
        } else {
            return mDeviceInfo.isWifiConnection();
        }
    }

    public boolean setDecodeType() {
        return false;
    }

    public void setCacheFrameInfo() {
        // The first matching branch wins; if none match, FRAME_INTERVAL_TIME and CACHE_FRAME_SIZE
        // keep their previous values. In the branches that use frameRate, it must be nonzero, or
        // the integer division throws.
        if (PlayInfo.bandId == PlayInfo.Band._8822CS_58G_202.getId()) {
            // Interval is 1,000,000 divided by the frame rate, so 30 fps gives 33333, the value
            // hard-coded for the HI2K branches, and 25 fps gives 40000.
            FrameCacheManager.FRAME_INTERVAL_TIME = 1000000 / PlayInfo.frameRate;
            FrameCacheManager.CACHE_FRAME_SIZE = 2;
        } else if (PlayInfo.deviceType == PlayInfo.DeviceType.FH8856_8812cu_4000_1280) {
            FrameCacheManager.FRAME_INTERVAL_TIME = 1000000 / PlayInfo.frameRate;
            FrameCacheManager.CACHE_FRAME_SIZE = 2;
        } else if (PlayInfo.deviceType == PlayInfo.DeviceType.UDP_2_7K || PlayInfo.deviceType == PlayInfo.DeviceType.UDP_2K) {
            FrameCacheManager.FRAME_INTERVAL_TIME = 40000;
            FrameCacheManager.CACHE_FRAME_SIZE = 2;
        } else if (PlayInfo.deviceType == PlayInfo.DeviceType.HI2K) {
            FrameCacheManager.FRAME_INTERVAL_TIME = 33333;
            FrameCacheManager.CACHE_FRAME_SIZE = 2;
        } else if (PlayInfo.deviceType == PlayInfo.DeviceType.HI25K) {
            FrameCacheManager.FRAME_INTERVAL_TIME = 33333;
            FrameCacheManager.CACHE_FRAME_SIZE = 5;
        } else if (PlayInfo.isHisi()) {
            FrameCacheManager.FRAME_INTERVAL_TIME = 1000000 / PlayInfo.frameRate;
            FrameCacheManager.CACHE_FRAME_SIZE = 5;
        }
    }

    /**
     * Built without an explicit Looper, so it runs on the thread that constructs the application.
     * Returning false also lets Handler.handleMessage see each message.
     */
    private final Handler mNoticeHandler = new Handler(msg -> {
        switch (msg.what) {
            case RECEIVE_DATA_UDP:
                onUdpReceiveData((byte[]) msg.obj);
                break;
            case RECEIVE_DATA_TCP:
                onTcpReceiveData((byte[]) msg.obj);
                break;
            case RECEIVE_DATA_USB:
                onUsbReceiveData((byte[]) msg.obj, msg.arg1);
                break;
            case EXIT_APP:
                onExitApp();
                break;
            case KILL_PROCESS:
                onKillProcess();
                break;
            case ENTER_FOREGROUND:
                onEnterForeground();
                break;
            case ENTER_BACKSTAGE:
                onEnterBackstage();
                break;
        }
        return false;
    });

    /**
     * 设备连接和断开回调
     */
    private final OnDeviceConnectionListener onDeviceConnectionListener = new OnDeviceConnectionListener() {

        @Override
        public void onDeviceConnection(ExternalDevType externalDevType) {
            // While a device is already identified, a second transport's attach is only logged; a
            // later USB identification can still replace Wi-Fi in onNewDevice.
            if (hasDevice()) {
                LogManager.getInstance().addDisplayLog("device connection 已有设备正通信中：" + externalDevType);
                return;
            }
            LogManager.getInstance().addDisplayLog("device connection：" + externalDevType);
            if (externalDevType == ExternalDevType.USB) {
                onUsbConnection();
            } else if (externalDevType == ExternalDevType.WIFI) {
                onWifiConnection();
            }
            // A DeviceInfo surviving from an earlier attach is reused, so detection state is not
            // reset by a second transport.
            if (mDeviceInfo == null) {
                mDeviceInfo = new DeviceInfo();
            }
            //开始心跳
            HeartbeatManager.getInstance().connecting();
            // Polling starts only after the transport is opened, so the first device-type request
            // has a link to go out on.
            startDeviceTypeTask();
            EventBus.getDefault().post(NotifyEvent.DEVICE_CONNECTED);
            if (analysisListener != null) {
                analysisListener.data(2014, null);
            }
        }

        @Override
        public void onDeviceDisconnection(ExternalDevType externalDevType) {
            try {
                LogManager.getInstance().addDisplayLog("device disconnection：" + externalDevType + " " + (mDeviceInfo == null ? null : mDeviceInfo.getExternalDevType()));
                if (externalDevType == ExternalDevType.USB) {
                    closeUsbConnection();
                } else if (externalDevType == ExternalDevType.WIFI) {
                    closeWifiConnection();
                }
                // The transport is always closed, but shared state is reset only when the dropped
                // type matches the one DeviceInfo last saw. For example, a Wi-Fi drop while USB
                // carries the traffic leaves the device in place.
                if (mDeviceInfo != null && externalDevType == mDeviceInfo.getExternalDevType()) {
                    PlayInfo.initConfigure();
                    stopDeviceTypeTask();
                    mDeviceInfo.closeTask();
                    mDeviceInfo = null;
                    EventBus.getDefault().post(NotifyEvent.DEVICE_DISCONNECTED);
                    if (analysisListener != null) {
                        analysisListener.data(2013, null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 处理返回数据回调
     */
    private final OnHandleDataListener onHandleDataListener = new OnHandleDataListener() {
        // This runs on the connection's own thread, so the data is posted to mNoticeHandler and
        // parsed on the handler's thread. Every packet, TCP or UDP, counts as a heartbeat. USB
        // notices do not come through here, because MsgUsbConnection is given mNoticeHandler
        // directly.
        @Override
        public void onHandleData(ConnectionType connectionType, ExternalDevType externalDevType, byte[] data) {
            try {
                // Each packet sets the transport type on DeviceInfo, and onDeviceDisconnection
                // compares against it to decide whether the active device is gone.
                if (mDeviceInfo != null) {
                    mDeviceInfo.setExternalDevType(externalDevType);
                }
                HeartbeatManager.getInstance().heartbeat();
                if (connectionType == ConnectionType.TCP) {
                    mNoticeHandler.sendMessage(mNoticeHandler.obtainMessage(RECEIVE_DATA_TCP, data));
                } else if (connectionType == ConnectionType.UDP) {
                    mNoticeHandler.sendMessage(mNoticeHandler.obtainMessage(RECEIVE_DATA_UDP, data));
                }
            } catch (Exception e) {
                LogUtils.e("onHandleData : " + e.getMessage());
                LogManager.getInstance().addExceptionLog(e);
            }
        }
    };

    /**
     * 获取新的设备回调
     */
    private final OnNewDeviceListener onDeviceTypeListener = new OnNewDeviceListener() {
        @Override
        public void onNewDevice(ExternalDevType externalDevType) {
            // Called while a UDP reply is parsed in onUdpReceiveData, so it runs on
            // mNoticeHandler's thread.
            LogManager.getInstance().addDisplayLog("有新设备，设备类型= " + externalDevType);
            //有数据，关闭设备获取定时器
            if (externalDevType == ExternalDevType.WIFI) {
                // The TCP link made in onWifiConnection connects only now, after the device has
                // answered over UDP.
                if (mMsgTcpConnection != null) {
                    mMsgTcpConnection.connect();
                }
                StreamVideoManager.getInstance().generateConnection(hostIp, STREAM_PORT, localIpAddress);
                EventBus.getDefault().post(NotifyEvent.NEW_DEVICE_TYPE_WIFI);
            } else if (externalDevType == ExternalDevType.USB) {
                // With both links up, Wi-Fi is closed so that USB alone carries commands and the
                // stream.
                if (mMsgUdpConnection != null && mMsgUdpConnection.isConnected()) {
                    LogManager.getInstance().addDisplayLog("关闭Wi-Fi的通信，优先USB");
                    closeWifiConnection();
                }
                StreamVideoManager.getInstance().setMsgUsbConnection(mMsgUsbConnection);
                EventBus.getDefault().post(NotifyEvent.NEW_DEVICE_TYPE_USB);
            }
            // Polling stops only after the transport-specific setup, then the subclass hook sees
            // the final type.
            stopDeviceTypeTask();
            initDeviceConfig(externalDevType);
        }

        @Override
        public void onStartHeartbeat() {
            // Does nothing when there is no UDP object, as on a USB-only link.
            if (mMsgUdpConnection != null) {
                mMsgUdpConnection.startHeartbeat();
            }
        }
    };

    /**
     * 心跳通知
     */
    private final OnHeartbeatListener onHeartbeatListener = new OnHeartbeatListener() {
        @Override
        public void onCommunicationSuccess() {
            if (analysisListener != null) {
                analysisListener.data(2029, null);
            }
        }

        @Override
        public void onCommunicationLost() {
            // A lost heartbeat resets playback settings and restarts device-type polling, and a
            // reply rebuilds the device state; startDeviceTypeTask does nothing if polling is
            // already running.
            PlayInfo.initConfigure();
            startDeviceTypeTask();
            if (analysisListener != null) {
                analysisListener.data(2030, null);
            }
        }

        @Override
        public void onCommunicationRestore() {
            if (analysisListener != null) {
                analysisListener.data(2031, null);
            }
        }
    };

}
