/*
 * Implements the virtual-COM protocol interface with all three methods returning null rather than
 * a Result, so callers get no device info, serial number or image.
 */
package com.mx.garvarel.protocol.vc;

import com.mx.garvarel.common.MxImage;
import com.mx.garvarel.common.Result;

public class MxAutoOpenVcProtocol implements MxVcProtocol {
    @Override
    public Result<String> getDeviceInfo() {
        return null;
    }

    @Override
    public Result<String> getDeviceSN() {
        return null;
    }

    @Override
    public Result<MxImage> getImage() {
        return null;
    }
}
