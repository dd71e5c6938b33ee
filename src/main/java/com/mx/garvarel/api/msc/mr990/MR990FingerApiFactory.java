/*
 * Assembles the MR990 stack in the constructor: a driver that power-cycles the module on a failed
 * open, the protocol variant that retries requests over that driver, and the API built on the
 * protocol. The accessors always return these same instances.
 */
package com.mx.garvarel.api.msc.mr990;

import android.content.Context;

import com.mx.garvarel.alg.MxIDFingerAlg;
import com.mx.garvarel.api.MxApiFactory;
import com.mx.garvarel.api.msc.MxMscBigFingerApi;
import com.mx.garvarel.api.msc.MxMscBigFingerApiImpl;
import com.mx.garvarel.protocol.MxFingerProtocol;
import com.mx.garvarel.protocol.msc.MxMscProtocol;

public class MR990FingerApiFactory implements MxApiFactory<MxMscBigFingerApi> {
    private static final int VID = 0x0401;
    private static final int PID = 0x542B;
    private final MxMscProtocol protocol;
    private final MxMscBigFingerApi fingerApi;
    private final MR990UsbDriver fingerDriver;
    /**
     * This field is not final because it stays null until getAlg first runs.
     */
    private MxIDFingerAlg fingerAlg;

    public MR990FingerApiFactory(Context context) {
        fingerDriver = new MR990UsbDriver(context, VID, PID);
        protocol = new MxMscProtocolMR990(fingerDriver);
        fingerApi = new MxMscBigFingerApiImpl(protocol);
    }

    @Override
    public MxFingerProtocol getProtocol() {
        return protocol;
    }

    /**
     * The algorithm object is created lazily on the first call. Synchronization makes concurrent
     * first calls share one instance, and every later call returns it.
     */
    @Override
    public synchronized MxIDFingerAlg getAlg() {
        if (fingerAlg == null) {
            fingerAlg = new MxIDFingerAlg();
        }
        return fingerAlg;
    }

    @Override
    public MR990UsbDriver getDriver() {
        return fingerDriver;
    }

    @Override
    public MxMscBigFingerApi getApi() {
        return fingerApi;
    }
}
