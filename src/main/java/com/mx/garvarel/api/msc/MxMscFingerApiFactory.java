/*
 * Builds a fixed fingerprint stack for one USB vendor/product id pair: a driver bound to that
 * pair, a protocol over the driver, and the API over the protocol. All three are created once and
 * exposed as public final fields.
 */
package com.mx.garvarel.api.msc;

import android.content.Context;

import com.mx.garvarel.driver.msc.MxUsbScsiDriver;
import com.mx.garvarel.protocol.msc.MxMscProtocol;
import com.mx.garvarel.protocol.msc.MxMscProtocolImpl;

public class MxMscFingerApiFactory {
    private static final int VID = 0x0401;
    private static final int PID = 0x542B;

    public final MxUsbScsiDriver fingerDriver;
    public final MxMscProtocol protocol;
    public final MxMscBigFingerApi fingerApi;

    /**
     * Build order matters, because each layer is passed the one built before it.
     */
    public MxMscFingerApiFactory(Context context) {
        fingerDriver = new MxUsbScsiDriver(context, VID, PID);
        protocol = new MxMscProtocolImpl(fingerDriver);
        fingerApi = new MxMscBigFingerApiImpl(protocol);
    }

    public MxMscBigFingerApi getApi() {
        return fingerApi;
    }
}
