/*
 * Opens the first attached USB accessory and moves bytes both ways over its file descriptor.
 * connect creates the output stream and starts a reader thread. The reader strips the channel byte
 * from each read and routes the rest by that channel. Writes run on a single-thread executor, so
 * they keep their order and stay off the caller's thread. connect must run before
 * sendMessageQueue, whose writes use the stream connect creates.
 */
package com.valdelix.baselibrary.connect.usb;

import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.ParcelFileDescriptor;

import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.connect.ConnectionType;
import com.valdelix.baselibrary.connect.ExternalDevType;
import com.valdelix.baselibrary.listeners.OnHandleDataListener;
import com.valdelix.baselibrary.utils.LogUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The link to the attached USB accessory. Each read is one packet [channel, rest]: UDP and TCP
 * frames go to the data listener, any other channel is a USB notice for the handler.
 */
public class MsgUsbConnection {
    private final OnHandleDataListener mOnHandleDataListener;
    private final Handler mHandler;
    private final ExecutorService mSendService = Executors.newSingleThreadExecutor();
    private ParcelFileDescriptor mFileDescriptor;
    private FileOutputStream mOutputStream;
    /**
     * Volatile so the reader thread sees the false that disconnect sets.
     */
    private volatile boolean mConnected;

    public MsgUsbConnection(OnHandleDataListener onHandleDataListener, Handler handler) {
        mOnHandleDataListener = onHandleDataListener;
        mHandler = handler;
    }

    public void connect() {
        UsbManager usbManager = BaseApplication.getInstance().getSystemService(UsbManager.class);
        // Takes element 0. When no accessory is attached the list is null and this throws, so
        // connect only after an attach has been reported.
        mFileDescriptor = usbManager.openAccessory(usbManager.getAccessoryList()[0]);
        mOutputStream = new FileOutputStream(mFileDescriptor.getFileDescriptor());
        FileInputStream inputStream = new FileInputStream(mFileDescriptor.getFileDescriptor());
        // Set before the reader starts, so its loop doesn't exit on the first check.
        mConnected = true;
        new Thread(() -> read(inputStream), "MsgUsbConnection").start();
    }

    private void read(FileInputStream inputStream) {
        // Each read of up to 16384 bytes is handled as one whole packet, and reads are never
        // joined.
        byte[] buffer = new byte[16384];
        try {
            while (mConnected) {
                int length = inputStream.read(buffer);
                // A read of 0 or -1 counts as no data yet. The 5 ms sleep keeps the loop from
                // spinning.
                if (length <= 0) {
                    //暂无数据
                    Thread.sleep(5);
                    continue;
                }
                int channel = buffer[0] & 0xff;
                // Drops the channel byte, so a 10-byte read gives a 9-byte array.
                byte[] data = Arrays.copyOfRange(buffer, 1, length);
                if (channel == UsbWriteCommands.CHANNEL_UDP) {
                    mOnHandleDataListener.onHandleData(ConnectionType.UDP, ExternalDevType.USB, data);
                } else if (channel == UsbWriteCommands.CHANNEL_TCP) {
                    mOnHandleDataListener.onHandleData(ConnectionType.TCP, ExternalDevType.USB, data);
                } else {
                    // Posted to the handler, so USB notices run on the handler's thread. UDP and
                    // TCP data reach the listener on this reader thread instead. The channel
                    // travels as arg1.
                    mHandler.sendMessage(mHandler.obtainMessage(BaseApplication.RECEIVE_DATA_USB, channel, 0, data));
                }
            }
        } catch (IOException | InterruptedException e) {
            LogUtils.d("usb read end: " + e.getMessage());
        }
    }

    public void sendMessageQueue(byte[] data) {
        mSendService.execute(() -> {
            try {
                mOutputStream.write(data);
            } catch (IOException e) {
                LogUtils.e("usb send Exception: " + e.getMessage());
            }
        });
    }

    public boolean isConnected() {
        return mConnected;
    }

    public void disconnect() throws IOException {
        mConnected = false;
        // shutdownNow drops writes still queued, and the executor can't restart. After disconnect
        // a new connection object is needed. The reader stops at its next loop check.
        mSendService.shutdownNow();
        mFileDescriptor.close();
    }
}
