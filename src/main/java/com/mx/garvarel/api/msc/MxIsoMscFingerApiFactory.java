/*
 * Wires a USB SCSI driver for the fixed IDs, the generic MSC protocol implementation on that
 * driver, and a big-finger API over the protocol. The constructor creates these once per factory
 * and every getter returns them. The ISO algorithm object is created only on the first getAlg call
 * and then reused for later requests.
 */
package com.mx.garvarel.api.msc;

import android.content.Context;

import com.mx.garvarel.alg.MxISOFingerAlg;
import com.mx.garvarel.api.MxApiFactory;
import com.mx.garvarel.driver.MxFingerDriver;
import com.mx.garvarel.driver.msc.MxUsbScsiDriver;
import com.mx.garvarel.protocol.MxFingerProtocol;
import com.mx.garvarel.protocol.msc.MxMscProtocol;
import com.mx.garvarel.protocol.msc.MxMscProtocolImpl;

/**
 * 基于模组协议的API
 */
public class MxIsoMscFingerApiFactory implements MxApiFactory<MxMscBigFingerApi> {

    private static final int VID = 0x0401;
    private static final int PID = 0x542B;

    private MxISOFingerAlg fingerAlg;
    private final MxMscBigFingerApi fingerApi;
    private final MxMscProtocol protocol;
    private final MxUsbScsiDriver fingerDriver;

    public MxIsoMscFingerApiFactory(Context context) {
        this.fingerDriver = new MxUsbScsiDriver(context, VID, PID);
        this.protocol = new MxMscProtocolImpl(fingerDriver);
        this.fingerApi = new MxMscBigFingerApiImpl(protocol);
    }

    @Override
    public MxFingerProtocol getProtocol() {
        return this.protocol;
    }

    /**
     * Synchronized so that concurrent first calls cannot create two ISO algorithm instances; later
     * calls return the stored one.
     */
    @Override
    public synchronized MxISOFingerAlg getAlg() {
        if (this.fingerAlg == null) {
            this.fingerAlg = new MxISOFingerAlg();
        }
        return this.fingerAlg;
    }

    @Override
    public MxFingerDriver getDriver() {
        return this.fingerDriver;
    }

    @Override
    public MxMscBigFingerApi getApi() {
        return this.fingerApi;
    }
}
