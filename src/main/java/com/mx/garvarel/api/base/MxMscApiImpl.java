/*
 * Implements MxMscApi by sending open and close to the USB SCSI driver and every query to the MSC
 * protocol, and both of these act on the same device. Capturing an image first reads the image
 * into the module and then uploads the large image. The timed variant polls finger detection
 * before it captures.
 */
package com.mx.garvarel.api.base;

import com.mx.garvarel.common.MxImage;
import com.mx.garvarel.common.Result;
import com.mx.garvarel.driver.msc.MxUsbScsiDriver;
import com.mx.garvarel.protocol.msc.MxMscProtocol;

/**
 * 模组的API实现
 */
public class MxMscApiImpl implements MxMscApi {

    private final MxMscProtocol fingerProtocol;
    private MxUsbScsiDriver fingerDriver;

    public MxMscApiImpl(MxUsbScsiDriver fingerDriver, MxMscProtocol fingerProtocol) {
        this.fingerDriver = fingerDriver;
        this.fingerProtocol = fingerProtocol;
    }

    @Override
    public int openDevice() {
        return this.fingerDriver.open(0);
    }

    @Override
    public int closeDevice() {
        return this.fingerDriver.close(0);
    }

    @Override
    public Result<String> getDeviceInfo() {
        return fingerProtocol.getDeviceInfo();
    }

    @Override
    public Result<String> getDeviceSerialNumber() {
        return fingerProtocol.getDeviceSerialNumber();
    }


    @Override
    public Result<Boolean> detectFinger() {
        return fingerProtocol.detectFinger();
    }


    @Override
    public Result<MxImage> getImage() {
        // The read must succeed before the upload, because the upload transfers the image that the
        // read stored in the module; a failed read returns its own error code and nothing is
        // uploaded.
        Result<Boolean> readResult = fingerProtocol.readFingerImage();
        if (!readResult.isSuccess()) {
            return Result.error(readResult.code);
        }
        return fingerProtocol.uploadFingerImageBig();
    }

    @Override
    public Result<MxImage> getImage(int timeout) {
        Result<MxImage> result;
        // Polling stops once the clock passes maxTime. For example, timeout 3000 started at time T
        // keeps polling until T+3000 ms, while -1 gives Long.MAX_VALUE and so never times out.
        long maxTime = -1;
        if (timeout == -1) {
            // 无上限等待
            maxTime = Long.MAX_VALUE;
        } else if (timeout == -2) {
            // 不检测手指，直接采集
            result = getImage();
            if (!result.isSuccess()) {
                return Result.error(result.code);
            }
            return result;
        } else {
            maxTime = System.currentTimeMillis() + timeout;
        }
        // detectFinger is polled back to back with no delay until a finger is seen, a device call
        // fails or the deadline passes.
        while (true) {
            Result<Boolean> detectResult = detectFinger();
            if (!detectResult.isSuccess()) {
                return Result.error(detectResult.code);
            }
            if (detectResult.data != null && detectResult.data) {
                result = getImage();
                if (!result.isSuccess()) {
                    return Result.error(result.code);
                }
                break;
            }
            if (System.currentTimeMillis() > maxTime) {
                // A timeout is reported as -1, whereas device failures pass through with their own
                // codes.
                return Result.error(-1);
            }
        }
        return result;
    }

}
