/*
 * Implements FPR300Api over a USB SCSI driver and a 70H protocol that act on the same device.
 * Driver and protocol results are remapped into the interface's fixed error codes. Image capture
 * fetches a 400×500 original image and scores its finger area, and it repeats until the score
 * reaches 30 or time runs out.
 */
package com.mx.garvarel.api.fpr300;

import com.mx.garvarel.common.MxImage;
import com.mx.garvarel.common.Result;
import com.mx.garvarel.driver.msc.MxUsbDriver;
import com.mx.garvarel.driver.msc.MxUsbScsiDriver;
import com.mx.garvarel.protocol.msc.MxMscProtocol;
import com.mx.garvarel.protocol.msc.MxMscProtocol70H;
import com.mx.garvarel.utils.MxImageTransformUtils;

/**
 * 大模组API, 实现 FPR300
 */

public class FPR300ApiImpl implements FPR300Api {
    private final MxUsbScsiDriver fingerDriver;
    private final MxMscProtocol70H protocol;

    public FPR300ApiImpl(MxMscProtocol fingerProtocol, MxUsbScsiDriver fingerDriver) {
        // The cast requires the caller to pass an MxMscProtocol70H; any other protocol type throws
        // ClassCastException here.
        this.protocol = (MxMscProtocol70H) fingerProtocol;
        this.fingerDriver = fingerDriver;
    }

    @Override
    public int openDevice() {
        // Non-negative driver results (0 when already open) pass through. -100 and -1000 map to
        // fixed codes, and every other value becomes ERR_UNKNOWN.
        int ret = fingerDriver.open(0);
        if (ret >= 0) {
            return ret;
            // 重写，返回固定枚举值
        } else if (ret == MxUsbDriver.CODE_NO_DEVICE) {
            return ERR_USB_NOT_ATTACHED;
        } else if (ret == MxUsbDriver.CODE_NO_PERMISSION) {
            return ERR_USB_PERMISSION;
        } else {
            return ERR_UNKNOWN;
        }
    }

    @Override
    public int closeDevice() {
        return this.fingerDriver.close(0);
    }

    @Override
    public boolean isDeviceOpened() {
        return this.fingerDriver.isOpen();
    }

    @Override
    public Result<String> getDeviceInfo() {
        return convertErrorCode(protocol.getDeviceVersion());
    }

    // todo 确认变化前的序列号
    @Override
    public Result<String> getDeviceSerialNumber() {
        return null;
    }

    @Override
    public Result<Boolean> detectFinger() {
        return convertErrorCode(protocol.getFingerDetect());
    }

    @Override
    public Result<MxImage> getImage(long timeout) {
        // Timeout -1 never expires and 0 allows a single fetch. Any other value sets a deadline in
        // ms, so 2000 keeps fetching until 2 seconds after the call. For -2 the deadline is
        // already past, but that case returns after the first image anyway.
        long maxTime;
        if (timeout == -1) {
            maxTime = Long.MAX_VALUE;
        } else if (timeout == 0) {
            maxTime = 0;
        } else {
            maxTime = System.currentTimeMillis() + timeout;
        }
        Result<MxImage> areaImg;
        do {
            areaImg = protocol.getFingerImageOriginal(400, 500);
            if (!areaImg.isSuccess()) {
                return Result.error(areaImg.code);
            }
            // -2 时不判断指纹面积，直接返回
            if (timeout == -2) {
                return areaImg;
            }
            // An image with an area score below 30 is dropped and a new one is fetched; an
            // accepted image carries its score in its tag field.
            int imageArea = calcAreaScore(areaImg.data);
            if (imageArea >= 30) {
                areaImg.data.tag = imageArea;
                return areaImg;
            }
        } while (System.currentTimeMillis() <= maxTime);
        // The do-while always fetches once, so this line is reached only after at least one image
        // scored below 30.
        return Result.error(ERR_TIMEOUT);
    }

    /**
     * Scores the image by passing its pixel data, width and height to
     * MxImageTransformUtils.imageArea.
     */
    public int calcAreaScore(MxImage img) {
        return MxImageTransformUtils.imageArea(img.data, img.width, img.height, 2);
    }


    /**
     * 错误码转换
     */
    private static <T> Result<T> convertErrorCode(Result<T> result) {
        // A protocol code of 1 becomes ERR_FAIL and every other failure becomes ERR_IO, so the
        // protocol's own code is not passed on.
        if (result.isSuccess()) {
            return result;
        }
        if (result.code == 1) {
            return Result.error(ERR_FAIL);
        }
        return Result.error(ERR_IO);
    }

}
