/*
 * Builds a BP990 stack for each instance: a Bp990 USB driver for the fixed IDs, the BP990 MSC
 * protocol on that driver, and a big-finger API over the protocol. The constructor creates all
 * three up front and every getter shares them. The ID algorithm object is created only when it is
 * first requested.
 */
package com.mx.garvarel.api.msc;

import android.content.Context;

import com.mx.garvarel.alg.MxIDFingerAlg;
import com.mx.garvarel.api.MxApiFactory;
import com.mx.garvarel.api.msc.bp990.Bp990UsbDriver;
import com.mx.garvarel.api.msc.bp990.MxMscProtocolBp990;
import com.mx.garvarel.protocol.MxFingerProtocol;
import com.mx.garvarel.protocol.msc.MxMscProtocol;

/**
 * BP990 API
 */
public class Bp990FingerApiFactory implements MxApiFactory<MxMscBigFingerApi> {

    private static final int VID = 0x0401;
    private static final int PID = 0x542B;

    private final MxMscBigFingerApi fingerApi;
    private final MxMscProtocol protocol;
    private final Bp990UsbDriver fingerDriver;
    /**
     * Not final because it is created lazily; getAlg is synchronized so that concurrent first
     * calls still create only one instance.
     */
    private MxIDFingerAlg fingerAlg;


    public Bp990FingerApiFactory(Context context) {
        this.fingerDriver = new Bp990UsbDriver(context, VID, PID);
        this.protocol = new MxMscProtocolBp990(fingerDriver);
        this.fingerApi = new MxMscBigFingerApiImpl(protocol);
    }

    @Override
    public MxFingerProtocol getProtocol() {
        return this.protocol;
    }

    @Override
    public synchronized MxIDFingerAlg getAlg() {
        if (this.fingerAlg == null) {
            this.fingerAlg = new MxIDFingerAlg();
        }
        return this.fingerAlg;
    }

    /**
     * Returns the concrete Bp990UsbDriver type, which is narrower than the interface's return
     * type.
     */
    @Override
    public Bp990UsbDriver getDriver() {
        return this.fingerDriver;
    }

    @Override
    public MxMscBigFingerApi getApi() {
        return this.fingerApi;
    }
}
