package com.draviren.smarttime.stubs.usb;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Stand-in for a USB fingerprint device: attached through Robolectric's UsbManager with its
 * permission granted, and reached through ShadowStandInUsbConnection, which hands it the bulk
 * transfers of its endpoints. Each interface lists its bulk IN endpoint first and OUT second, the
 * order that MxUsbDriver takes them in.
 */
public abstract class UsbStandIn {
    protected static final int FINGER_W = 256;
    protected static final int FINGER_H = 360;
    private static final Map<UsbEndpoint, UsbStandIn> BY_ENDPOINT = new IdentityHashMap<>();
    private static int nextAddress = 1;

    private final int vendorId;
    private final int productId;
    private final int interfaceCount;
    private UsbDevice device;
    private volatile byte[] finger;

    /**
     * @param interfaceCount the interfaces the device shows; the driver uses one of them
     */
    protected UsbStandIn(int vendorId, int productId, int interfaceCount) {
        this.vendorId = vendorId;
        this.productId = productId;
        this.interfaceCount = interfaceCount;
    }

    /** Puts a finger (256x360, 8-bit gray at 500 dpi) on the sensor. */
    public void place(byte[] image) {
        finger = image;
    }

    public void lift() {
        finger = null;
    }

    /** The finger on the sensor, or null. */
    protected byte[] finger() {
        return finger;
    }

    /** Host to device: the bytes the host sends; returns how many were taken, or -1. */
    protected abstract int bulkOut(byte[] data, int offset, int length);

    /** Device to host: fills at most length bytes; returns how many, or -1 when it has nothing. */
    protected abstract int bulkIn(byte[] buffer, int offset, int length);

    /** Plugs the device in, with the app's permission to use it. */
    public UsbDevice attach(Context context) {
        UsbInterface[] interfaces = new UsbInterface[interfaceCount];
        for (int i = 0; i < interfaceCount; i++) {
            UsbEndpoint in = new UsbEndpoint(0x81 + i, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0);
            UsbEndpoint out = new UsbEndpoint(0x01 + i, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0);
            interfaces[i] = new UsbInterface(i, 0, "bulk", UsbConstants.USB_CLASS_VENDOR_SPEC, 0, 0);
            interfaces[i].setEndpoints(new Parcelable[]{in, out});
            synchronized (BY_ENDPOINT) {
                BY_ENDPOINT.put(in, this);
                BY_ENDPOINT.put(out, this);
            }
        }
        UsbConfiguration configuration = new UsbConfiguration(1, "config", 0x80, 50);
        configuration.setInterfaces(interfaces);
        String name;
        synchronized (BY_ENDPOINT) {
            name = "/dev/bus/usb/001/" + String.format("%03d", nextAddress++);
        }
        device = new UsbDevice.Builder(name, vendorId, productId, 0, 0, 0,
                "Stand-in", getClass().getSimpleName(), "1.0", new UsbConfiguration[]{configuration}, "SN",
                false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "SN";
                    }
                });
        shadowOf(context.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(device, true);
        return device;
    }

    /** Unplugs the device, and says so to the apps as the system does. */
    public void detach(Context context) {
        shadowOf(context.getSystemService(UsbManager.class)).removeUsbDevice(device);
        context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
    }

    /**
     * A finger (256x360 at 500 dpi, null for none) as a sensor of another size shows it at the same
     * resolution: centred, cut where the sensor is smaller, on the white platen where it is larger.
     */
    protected static byte[] centred(byte[] finger, int width, int height) {
        byte[] out = new byte[width * height];
        Arrays.fill(out, (byte) 255);
        if (finger != null) {
            int dx = (width - FINGER_W) / 2;
            int dy = (height - FINGER_H) / 2;
            for (int y = Math.max(0, dy); y < Math.min(height, FINGER_H + dy); y++) {
                int x0 = Math.max(0, dx);
                int x1 = Math.min(width, FINGER_W + dx);
                System.arraycopy(finger, (y - dy) * FINGER_W + x0 - dx, out, y * width + x0, x1 - x0);
            }
        }
        return out;
    }

    static UsbStandIn of(UsbEndpoint endpoint) {
        synchronized (BY_ENDPOINT) {
            return BY_ENDPOINT.get(endpoint);
        }
    }

    static void forgetAll() {
        synchronized (BY_ENDPOINT) {
            BY_ENDPOINT.clear();
        }
    }
}
