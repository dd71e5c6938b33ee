package com.mx.garvarel.protocol;

import com.mx.garvarel.common.MxImage;
import com.mx.garvarel.common.Result;

/**
 * The communication protocol of a fingerprint device.
 *
 * The version, detection and original image queries answer only on protocols that carry them
 * (MxMscProtocol70H); elsewhere they give Result.error(-1).
 */
public interface MxFingerProtocol {
    /**
     * @return the protocol's name and version
     */
    String description();

    default Result<String> getDeviceVersion() {
        return Result.error(-1);
    }

    default Result<Boolean> getFingerDetect() {
        return Result.error(-1);
    }

    default Result<MxImage> getFingerImageOriginal() {
        return Result.error(-1);
    }

    default Result<MxImage> getFingerImageOriginal(int w, int h) {
        return Result.error(-1);
    }
}
