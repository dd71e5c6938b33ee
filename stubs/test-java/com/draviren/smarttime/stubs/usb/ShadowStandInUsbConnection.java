package com.draviren.smarttime.stubs.usb;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import java.lang.reflect.Field;

import com.mx.garvarel.api.base.MxMscApiFactory;
import com.mx.garvarel.api.fpr300.FPR300ApiFactory;
import com.mx.garvarel.api.sm92.SM92MApiFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

/**
 * Robolectric shadow that carries a connection's bulk transfers to the UsbStandIn that owns the
 * endpoint, and gives the connection a positive file descriptor as a real one has. Registered in
 * robolectric.properties; StandInShadowProvider resets it before each test.
 */
@Implements(UsbDeviceConnection.class)
public class ShadowStandInUsbConnection extends ShadowUsbDeviceConnection {
    private static final int FILE_DESCRIPTOR = 42;

    @Implementation
    @Override
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
        UsbStandIn device = UsbStandIn.of(endpoint);
        if (device == null) {
            return super.bulkTransfer(endpoint, buffer, offset, length, timeout);
        }
        if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
            return device.bulkIn(buffer, offset, length);
        }
        return device.bulkOut(buffer, offset, length);
    }

    @Implementation
    @Override
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        return bulkTransfer(endpoint, buffer, 0, length, timeout);
    }

    @Implementation
    protected int getFileDescriptor() {
        return FILE_DESCRIPTOR;
    }

    /**
     * Each test runs as a fresh start of the app: the devices go, and so do the SDK factories'
     * singletons, which hold the context of the run that made them.
     */
    public static void reset() {
        UsbStandIn.forgetAll();
        clearStatic(SM92MApiFactory.class, "sensor");
        clearStatic(MxMscApiFactory.class, "sensor");
        clearStatic(FPR300ApiFactory.class, "sensor");
    }

    private static void clearStatic(Class<?> owner, String field) {
        try {
            Field singleton = owner.getDeclaredField(field);
            singleton.setAccessible(true);
            singleton.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
