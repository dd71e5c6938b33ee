/*
 * Opens a USB device matched by vendor and product id and moves bytes over the bulk endpoints of
 * one interface. open(int) registers a broadcast receiver, then tries each id pair in order. The
 * private open finds the device, asks for permission and waits for the receiver's permission
 * broadcast, then claims the interface, using endpoint 0 for reads and endpoint 1 for writes.
 * isOpen tests whether usbConnection is non-null, and read and write return -1 until it is set.
 * The receiver closes the connection when the open device is detached and reopens it when that
 * device is attached again, until close(0) forgets the device.
 */
package com.mx.garvarel.driver.msc;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import com.mx.garvarel.driver.MxFingerDriver;
import com.mx.garvarel.utils.LogUtils;

import java.util.HashMap;

/**
 * USB设备
 */
public class MxUsbDriver implements MxFingerDriver {

    private static final String TAG = "MxUsbDriver";

    /**
     * CODE_NO_DEVICE is what the per-pair open returns when nothing matches, and it is the only
     * code that makes open(int) try the next pair.
     */
    public static final int CODE_NO_DEVICE = -100;
    public static final int CODE_NO_PERMISSION = -1000;
    public static final int CODE_SUCCESS = 0;

    /**
     * This action is used both for the permission PendingIntent and in the receiver's filter,
     * which ties the permission reply to mUsbReceiver.
     */
    private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
    protected Context context;

    /**
     * The device last opened. It is kept across close(1) so an attach broadcast for the same
     * device can reopen it, and it is cleared by close(0).
     */
    protected UsbDevice usbDevice;

    /**
     * The opening thread waits on this lock for at most 8 s, and the receiver notifies it when a
     * permission reply arrives.
     */
    private final Object permissionLock = new Object();

    protected UsbInterface usbInterface;
    protected UsbDeviceConnection usbConnection;
    protected UsbEndpoint inEndPoint;
    protected UsbEndpoint outEndPoint;

    @SuppressWarnings("unused")
    public static class VidPid {

        int pid;
        int vid;

        /**
         * 新的usb vid pid
         *
         * @param vid vid
         * @param pid pid
         */
        public VidPid(int vid, int pid) {
            this.pid = pid;
            this.vid = vid;
        }
    }


    /**
     * 搜索多个vid pid设备
     *
     * @param context  context 若需要使用指纹，请在这里填入context
     * @param vidPids vid pid
     */
    public MxUsbDriver(Context context, VidPid... vidPids) {
        // vidPids is assigned before the null check; an empty array passes the check and makes
        // open return CODE_NO_DEVICE.
        this.context = context;
        this.vidPids = vidPids;
        if (vidPids == null) {
            throw new NullPointerException("please provide pid and vid !");
        }
    }

    /**
     * 单个vid pid设备
     *
     * @param context context 若需要使用指纹，请在这里填入context
     * @param vid 供应商id
     * @param pid 产品id
     */
    public MxUsbDriver(Context context, int vid, int pid) {
        this(context, new VidPid(vid, pid));
    }

    /**
     * open
     */
    @Override
    public synchronized int open(int flag) {
        if (context == null) {
            throw new NullPointerException("context is null !");
        }
        // A repeat call returns CODE_SUCCESS, while a fresh open returns the file descriptor from
        // the per-pair open, so success can be 0 or a non-negative descriptor.
        if (isOpen()) {
            return CODE_SUCCESS;
        }
        // The receiver is registered before permission is requested, so the permission broadcast
        // has somewhere to go; the registered flag keeps it from being added twice.
        regUsbMonitor();
        // Stops at the first pair whose result is anything other than CODE_NO_DEVICE, including -1
        // or CODE_NO_PERMISSION, so later pairs are tried only when earlier ones are absent.
        for (VidPid value : vidPids) {
            int ret = open(value.vid, value.pid);
            if (ret != CODE_NO_DEVICE) {
                return ret;
            }
        }
        return CODE_NO_DEVICE;
    }

    /**
     * close
     */
    @Override
    public synchronized int close(int flag) {
        LogUtils.v(TAG, "close flag[%s]", flag);
        // flag 0 is a full close that also forgets the device and drops the receiver. Any other
        // flag, such as the detach handler's 1, only releases the connection, so a later attach
        // can reopen it.
        if (flag == 0) {
            usbDevice = null;
            unRegUsbMonitor();
        }
        // When the driver is not open, this block is skipped and CODE_SUCCESS is still returned.
        if (usbConnection != null) {
            usbConnection.releaseInterface(usbInterface);
            usbConnection.close();
            usbConnection = null;
        }
        return CODE_SUCCESS;
    }

    @Override
    public boolean isOpen() {
        return usbConnection != null;
    }

    @Override
    public synchronized int write(byte[] data, int headLen, int dataLen, long timeout) {
        if (!isOpen()) {
            return -1;
        }
        // The timeout is cast to int, and the result is bulkTransfer's: the number of bytes moved,
        // or a negative value on failure.
        return usbConnection.bulkTransfer(outEndPoint, data, headLen, dataLen, (int) timeout);
    }

    @Override
    public synchronized int read(byte[] data, int headLen, int dataLen, long timeout) {
        if (!isOpen()) {
            return -1;
        }
        return usbConnection.bulkTransfer(inEndPoint, data, headLen, dataLen, (int) timeout);
    }

    private VidPid[] vidPids;

    /**
     * Matches the first listed device with this vid and pid. If permission is missing, it asks the
     * system and, off the main thread, waits up to 8000 ms for the receiver's notify before
     * checking permission again.
     */
    private synchronized int open(int vid, int pid) {
        LogUtils.v(TAG, "open vid[%s],pid[%s]", Integer.toHexString(vid), Integer.toHexString(pid));
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceHashMap = usbManager.getDeviceList();
        for (UsbDevice device : deviceHashMap.values()) {
            if (vid == device.getVendorId() && pid == device.getProductId()) {
                if (!usbManager.hasPermission(device)) {
                    PendingIntent mPermissionIntent = PendingIntent
                            .getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION), 0);
                    usbManager.requestPermission(device, mPermissionIntent);
                    LogUtils.v(TAG, "wait permission");
                    // On the main thread there is no wait, since the receiver runs on that thread
                    // and could not deliver the reply while it is blocked. Unless permission was
                    // granted in the meantime, the recheck below then yields CODE_NO_PERMISSION.
                    if (!isMainThread()) {
                        synchronized (permissionLock) {
                            try {
                                // wait releases only permissionLock and keeps the driver's own
                                // monitor held. This works because the receiver's notify path
                                // never takes the driver's monitor. An interrupt is only printed
                                // and falls through to the recheck.
                                permissionLock.wait(8000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (!usbManager.hasPermission(device)) {
                        return CODE_NO_PERMISSION;
                    }
                }

                // These fields are set before openDevice, so a failed open returns -1 with
                // usbDevice and the endpoints set but usbConnection null, and isOpen stays false.
                usbDevice = device;
                // The interface comes from getUsbInterfaceIndex, which subclasses can override.
                // Endpoint 0 is taken for reads and endpoint 1 for writes without checking their
                // direction.
                usbInterface = device.getInterface(getUsbInterfaceIndex());
                inEndPoint = usbInterface.getEndpoint(0);
                outEndPoint = usbInterface.getEndpoint(1);
                usbConnection = usbManager.openDevice(usbDevice);

                if (usbConnection == null) {
                    return -1;
                }
                // Passing true forces any kernel driver off the interface; the claim's result is
                // not checked.
                usbConnection.claimInterface(usbInterface, true);
                int fd = usbConnection.getFileDescriptor();
                LogUtils.v(TAG, "open vid[0x%x],pid[0x%x] success , fd = %d", device.getVendorId(),
                        device.getProductId(), fd);
                return fd;
            }
        }
        return CODE_NO_DEVICE;
    }

    /**
     * 获取 usb接口位置，默认是0
     * @return 接口位置
     */
    protected int getUsbInterfaceIndex() {
        return 0;
    }

    /**
     * 获取最大读取包
     *
     * @return max
     */
    public final int getMaxReadPackageSize() {
        // Returns -1 until an open has set the endpoint. The value stays after close, because
        // close does not clear the endpoints.
        return inEndPoint == null ? -1 : inEndPoint.getMaxPacketSize();
    }

    /**
     * 获取最大写入包
     *
     * @return max
     */
    public final int getMaxWritePackageSize() {
        return outEndPoint == null ? -1 : outEndPoint.getMaxPacketSize();
    }


    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Unregisters the receiver if it is still registered when the driver is collected.
        unRegUsbMonitor();
    }

    /**
     * Guards registerReceiver and unregisterReceiver so each runs only once per cycle, since
     * unregistering a receiver that is not registered throws.
     */
    private volatile boolean registered = false;

    private void regUsbMonitor() {
        if (context == null || registered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        context.registerReceiver(mUsbReceiver, filter);
        registered = true;
    }

    private void unRegUsbMonitor() {
        if (context == null || !registered) {
            return;
        }
        context.unregisterReceiver(mUsbReceiver);
        registered = false;
    }

    private boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    //USB 授权及插拔广播
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                // this is the receiver, not the driver, so a thread that holds the driver's
                // monitor while waiting does not block this path. A denied reply also notifies, so
                // the waiter wakes and its recheck returns CODE_NO_PERMISSION.
                synchronized (this) {
                    UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        LogUtils
                                .v(TAG, "Permission granted : vid[0x%x],pid[0x%x] ", device.getVendorId(),
                                        device.getProductId());
                    } else {
                        LogUtils
                                .v(TAG, "Permission denied : vid[0x%x],pid[0x%x]", device.getVendorId(),
                                        device.getProductId());
                    }
                    synchronized (permissionLock) {
                        // notify wakes a single waiter. A reply that arrives before the opening
                        // thread starts waiting is lost, and that thread then waits out the full 8
                        // s.
                        permissionLock.notify();
                    }
                }
            }

            // Only the device this driver opened is handled; close(1) keeps usbDevice so the
            // attach branch can match it later.
            if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (device != null && device.equals(usbDevice)) {
                    LogUtils.v(TAG, "Device detached: vid[0x%x],pid[0x%x] \r\n Connection close .",
                            device.getVendorId(), device.getProductId());
                    close(1);
                }
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (device != null && device.equals(usbDevice)) {
                    LogUtils.v(TAG, "Device detached: vid[0x%x],pid[0x%x] \r\n Connection close .",
                            device.getVendorId(), device.getProductId());
                    // Reopens with the device's own ids. The result is ignored, so a failed reopen
                    // leaves isOpen false.
                    MxUsbDriver.this.open(device.getVendorId(), device.getProductId());
                }
            }


        }
    };


}
