/*
 * Offers the same API as the MSC variant for a device reached through MxUsbDriver and
 * MxVcProtocol, with a much simpler capture path. openDevice only opens the driver and maps its
 * negative codes to API errors; info and serial queries go straight to the protocol. getImage
 * optionally waits for a finger against a deadline taken from the config's timeout and then
 * returns the protocol's single image; the config's other settings are not read here.
 */
package com.mx.garvarel.api.sm92;

import com.mx.garvarel.common.MxImage;
import com.mx.garvarel.common.Result;
import com.mx.garvarel.driver.msc.MxUsbDriver;
import com.mx.garvarel.protocol.vc.MxVcProtocol;

class SM92MVcApi implements SM92MApi {
    public static final int VID = 1046;
    public static final int PID = 20497;
    private static final CaptureConfig DEFAULT_CONFIG = CaptureConfig.newInstance();
    private MxUsbDriver fingerDriver;
    private final MxVcProtocol fingerProtocol;

    public SM92MVcApi(MxUsbDriver fingerDriver, MxVcProtocol fingerProtocol) {
        this.fingerDriver = fingerDriver;
        this.fingerProtocol = fingerProtocol;
    }

    @Override
    public int openDevice() {
        int fdNum = fingerDriver.open(0);
        if (fdNum >= 0) {
            return fdNum;
        } else if (fdNum == MxUsbDriver.CODE_NO_DEVICE) {
            return ERR_USB_NOT_ATTACHED;
        } else if (fdNum == MxUsbDriver.CODE_NO_PERMISSION) {
            return ERR_USB_PERMISSION;
        } else {
            return ERR_ERROR;
        }
    }

    @Override
    public int closeDevice() {
        return fingerDriver.close(0);
    }

    @Override
    public Result<String> getDeviceInfo() {
        return fingerProtocol.getDeviceInfo();
    }

    @Override
    public Result<String> getDeviceSerialNumber() {
        return fingerProtocol.getDeviceSN();
    }

    /**
     * Always reports a finger as present, so the wait loop in getImage ends on its first pass.
     */
    @Override
    public Result<Boolean> detectFinger() {
        return Result.success(true);
    }

    @Override
    public Result<MxImage> getImage() {
        return getImage(DEFAULT_CONFIG);
    }

    @Override
    public Result<MxImage> getImage(CaptureConfig captureConfig) {
        // -2: 已经有手指了
        if (captureConfig.getTimeout() != -2) {
            long timeOut;
            if (captureConfig.getTimeout() == -1) {
                timeOut = Long.MAX_VALUE;
            } else {
                timeOut = System.currentTimeMillis() + captureConfig.getTimeout();
            }

            while (true) {
                Result<Boolean> detectFingerResult = detectFinger();
                if (!detectFingerResult.isSuccess()) {
                    return Result.error(detectFingerResult.code);
                }
                if (detectFingerResult.data != null && detectFingerResult.data) {
                    //存在手指
                    break;
                }
                if (System.currentTimeMillis() > timeOut) {
                    return Result.error(ERR_ERROR);
                }
            }
        }
        // A protocol failure is rewrapped with its code; success returns the protocol's result
        // unchanged.
        Result<MxImage> result = fingerProtocol.getImage();
        if (!result.isSuccess()) {
            return Result.error(result.code);
        }
        return result;
    }
}
