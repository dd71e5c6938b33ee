/*
 * Defines the virtual-COM fingerprint protocol as three Result-returning calls (device info,
 * serial number and raw image) and gives a fixed description for the finger protocol.
 */
package com.mx.garvarel.protocol.vc;

import com.mx.garvarel.common.MxImage;
import com.mx.garvarel.common.Result;
import com.mx.garvarel.protocol.MxFingerProtocol;

public interface MxVcProtocol extends MxFingerProtocol {

    @Override
    default String description() {
        return "Soldeza VirtualCom Protocol , Only support L0!";
    }

    Result<String> getDeviceInfo();


    Result<String> getDeviceSN();

    /**
     *
     * @return 二进制格式图片
     */
    Result<MxImage> getImage();

}
