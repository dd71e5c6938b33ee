/*
 * Deprecated factory that wires a plain USB driver with no power-cycle retry, the base protocol
 * and the API for one fixed vendor/product id pair. It exposes them through the shared factory
 * interface, together with an ISO algorithm object that is created lazily. Every accessor returns
 * the same instance on each call.
 */
package com.mx.garvarel.api.n5;

import android.content.Context;

import com.mx.garvarel.alg.MxFingerAlgISO;
import com.mx.garvarel.api.MxApiFactory;
import com.mx.garvarel.api.msc.MxMscBigFingerApi;
import com.mx.garvarel.api.msc.MxMscBigFingerApiImpl;
import com.mx.garvarel.driver.MxFingerDriver;
import com.mx.garvarel.driver.msc.MxUsbScsiDriver;
import com.mx.garvarel.protocol.MxFingerProtocol;
import com.mx.garvarel.protocol.msc.MxMscProtocol;
import com.mx.garvarel.protocol.msc.MxMscProtocolImpl;

/**
 * N5 API接口。
 */
@Deprecated
public class MxMscBigFingerApiFactoryN5 implements MxApiFactory<MxMscBigFingerApi> {
    private static final int VID = 0x0401;
    private static final int PID = 0x542B;
    private final MxMscProtocol protocol;
    private final MxMscBigFingerApi fingerApi;
    private final MxUsbScsiDriver fingerDriver;
    /**
     * The algorithm field is not final because it stays null until the first getAlg call.
     */
    private MxFingerAlgISO fingerAlg;

    public MxMscBigFingerApiFactoryN5(Context context) {
        fingerDriver = new MxUsbScsiDriver(context, VID, PID);
        protocol = new MxMscProtocolImpl(fingerDriver);
        fingerApi = new MxMscBigFingerApiImpl(protocol);
    }

    @Override
    public MxFingerProtocol getProtocol() {
        return protocol;
    }

    /**
     * The first call builds the algorithm object. Synchronization makes concurrent first calls
     * still share a single instance, which every later call returns.
     */
    @Override
    public synchronized MxFingerAlgISO getAlg() {
        if (fingerAlg == null) {
            fingerAlg = new MxFingerAlgISO();
        }
        return fingerAlg;
    }

    /**
     * Returns the same driver the protocol was built on, so opening or closing it here affects
     * every request made through the API.
     */
    @Override
    public MxFingerDriver getDriver() {
        return fingerDriver;
    }

    @Override
    public MxMscBigFingerApi getApi() {
        return fingerApi;
    }
}
