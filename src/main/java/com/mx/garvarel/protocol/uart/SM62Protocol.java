/*
 * Declares the fingerprint module operations offered over a serial link, each returning a Result
 * holding the value or an error code, plus the negative error codes that the implementation
 * reports for local and transport failures.
 */
package com.mx.garvarel.protocol.uart;

import com.mx.garvarel.common.MxImage;
import com.mx.garvarel.common.Result;
import com.mx.garvarel.protocol.MxFingerProtocol;

@SuppressWarnings({"WeakerAccess", "UnusedReturnValue"})
public interface SM62Protocol extends MxFingerProtocol {
    Result<String> getDeviceInfo();

    Result<Boolean> detectFinger();

    Result<Boolean> readImage();

    Result<Boolean> readFeature();

    Result<byte[]> uploadFeature();

    Result<Boolean> cancelOperation();

    // Codes are negative so they stay apart from the device status bytes, which the implementation
    // returns as error codes unchanged.
    int ERR_BUSY = -4;
    int ERR_IO = -3;
    int ERR_CLOSE = -2;
    int ERR_OPEN = -1;
    int ERR_EXCEPTION = -99;
    int ERR_CHECK = -5;
    int ERR_CANCEL = -6;
    int ERR_TIMEOUT = -7;
    int ERR_NO_ANSWER = -8;

    Result<MxImage> getImageOriginal(long timeOut);

    @Override
    default String description() {
        return "";
    }
}
