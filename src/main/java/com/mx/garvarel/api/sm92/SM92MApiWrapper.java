/*
 * Acts as one stable facade for SM92 scanners that picks a concrete implementation each time the
 * device is opened. openDevice scans the attached USB devices and builds an MSC or VC driver and
 * protocol to match. Every other call delegates to that implementation, or returns ERR_CLOSE while
 * none is held. closeDevice always drops the implementation, so the next open rescans.
 */
package com.mx.garvarel.api.sm92;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.mx.garvarel.common.MxImage;
import com.mx.garvarel.common.Result;
import com.mx.garvarel.driver.msc.MxUsbScsiDriver;
import com.mx.garvarel.driver.msc.MxUsbVcDriver;
import com.mx.garvarel.protocol.msc.MxMscProtocol;
import com.mx.garvarel.protocol.msc.MxMscProtocol70H;
import com.mx.garvarel.protocol.vc.MxVcProtocol;
import com.mx.garvarel.protocol.vc.MxVcProtocolImpl;
import com.mx.garvarel.protocol.vc.MxVcProtocolSM215J;

import java.util.HashMap;

class SM92MApiWrapper implements SM92MApi {

    /**
     * Null before the first open and after every close; each delegating method checks it before
     * use.
     */
    private SM92MApi api;
    private Context context;

    public SM92MApiWrapper(Context context) {
        this.context = context;
    }

    @Override
    public int openDevice() {
        // Rescans USB on every open and replaces any earlier api, closed first, so a different
        // attached device can be picked up.
        if (api != null) {
            api.closeDevice();
        }
        api = chooseApi();
        // With no matching device, api stays null, so later calls report ERR_CLOSE until an open
        // succeeds.
        if (api == null) {
            return ERR_USB_NOT_ATTACHED;
        }

        // api stays assigned even if this open returns an error code, so later calls still reach
        // that implementation until closeDevice runs.
        return api.openDevice();
    }

    @Override
    public int closeDevice() {
        // The finally clears api even when the inner close returns an error or throws. Closing
        // with nothing open returns ERR_CLOSE.
        try {
            if (api == null) {
                return ERR_CLOSE;
            }
            return api.closeDevice();
        } finally {
            this.api = null;
        }
    }

    @Override
    public Result<String> getDeviceInfo() {
        if (api == null) {
            return Result.error(ERR_CLOSE);
        }
        return api.getDeviceInfo();
    }

    @Override
    public Result<String> getDeviceSerialNumber() {
        if (api == null) {
            return Result.error(ERR_CLOSE);
        }
        return api.getDeviceSerialNumber();
    }

    @Override
    public Result<Boolean> detectFinger() {
        if (api == null) {
            return Result.error(ERR_CLOSE);
        }
        return api.detectFinger();
    }

    @Override
    public Result<MxImage> getImage() {
        if (api == null) {
            return Result.error(ERR_CLOSE);
        }
        return api.getImage();
    }

    @Override
    public Result<MxImage> getImage(CaptureConfig config) {
        if (api == null) {
            return Result.error(ERR_CLOSE);
        }
        return api.getImage(config);
    }

    private SM92MApi chooseApi() {
        //区分VC和MSC两种指纹设备
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // getDeviceList returns a HashMap whose iteration order is not defined. When several
        // matching devices are attached, which one is chosen is unspecified: the first match wins.
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        for (UsbDevice device : deviceList.values()) {
            // SM92MMscApi's pair is 0x0401/0x542B, the same as SM92MApiFactory.VID/PID. This
            // device uses the MSC driver.
            if (SM92MMscApi.VID == device.getVendorId() && SM92MMscApi.PID == device.getProductId()) {
                // A new driver and protocol are built on every open, so no USB state carries over
                // from an earlier open.
                MxUsbScsiDriver fingerDriver = new MxUsbScsiDriver(context, SM92MMscApi.VID, SM92MMscApi.PID);
                MxMscProtocol protocol = new MxMscProtocol70H(fingerDriver);
                return new SM92MMscApi(fingerDriver, protocol);
            } else if (SM92MVcApi.VID == device.getVendorId() && SM92MVcApi.PID == device.getProductId()) {
                MxUsbVcDriver fingerDriver = new MxUsbVcDriver(context, SM92MVcApi.VID, SM92MVcApi.PID);
                MxVcProtocol protocol = new MxVcProtocolImpl(fingerDriver);
                return new SM92MVcApi(fingerDriver, protocol);
            } else if (SM92MVcApi.VID == device.getVendorId() && 56320 == device.getProductId()) {
                MxUsbVcDriver fingerDriver = new MxUsbVcDriver(context, SM92MVcApi.VID, 56320);
                MxVcProtocol protocol = new MxVcProtocolSM215J(fingerDriver);
                return new SM92MVcApi(fingerDriver, protocol);
            }
        }
        // Reached when the device list is empty or no device matches any of the three id pairs.
        return null;
    }

}
