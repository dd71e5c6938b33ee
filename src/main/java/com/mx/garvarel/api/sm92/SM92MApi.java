/*
 * Sets out the SM92 device operations: open and close return int codes, while the queries return
 * Result. The negative ERR_ constants are the codes in use; for example, the wrapper returns
 * ERR_CLOSE whenever no device is open.
 */
package com.mx.garvarel.api.sm92;

import com.mx.garvarel.common.MxImage;
import com.mx.garvarel.common.Result;

public interface SM92MApi {

    int ERR_ERROR = -1;
    int ERR_CLOSE = -2;

    int ERR_CHECK = -5;

    int ERR_TIMEOUT = -7;

    int ERR_USB_NOT_ATTACHED = -11;

    int ERR_USB_PERMISSION = -12;

    int ERR_LATENT_INIT = -13;

    int ERR_LATENT_REJECT = -16;

    int ERR_AES = -17;

    int ERR_FINGER_LEAVE = -18;

    int ERR_LFD_REJECT = -15;

    int ERR_LFD_INIT = -14;

    int openDevice();

    int closeDevice();

    Result<String> getDeviceInfo();

    Result<String> getDeviceSerialNumber();

    Result<Boolean> detectFinger();

    Result<MxImage> getImage();

    Result<MxImage> getImage(CaptureConfig config);

}
