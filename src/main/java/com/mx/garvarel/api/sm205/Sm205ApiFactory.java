/*
 * Builds one USB SCSI driver that accepts any of three vendor/product id pairs and wraps it in the
 * SM205 protocol. That protocol is paired with the JHDY conversion algorithm inside an
 * Sm205ApiImpl. Every getter returns these same instances, so the driver, protocol, algorithm and
 * api seen through one factory share state.
 */
package com.mx.garvarel.api.sm205;

import android.content.Context;

import com.mx.garvarel.alg.MxFingerAlg;
import com.mx.garvarel.alg.MxJHDYFingerAlg;
import com.mx.garvarel.api.MxApiFactory;
import com.mx.garvarel.driver.msc.MxUsbDriver;
import com.mx.garvarel.driver.msc.MxUsbScsiDriver;
import com.mx.garvarel.protocol.MxFingerProtocol;
import com.mx.garvarel.protocol.msc.Sm205ProtocolImpl;

public class Sm205ApiFactory implements MxApiFactory<Sm205Api> {

    private static final int VID = 0x0401;

    private static final int PID = 0x542B;

    private static final int VID2 = 0x0401;

    private static final int PID2 = 0x543B;

    private static final int VID3 = 0x2009;

    private static final int PID3 = 0x7638;

    private final MxUsbScsiDriver scsiDriver;

    private final Sm205ProtocolImpl protocol;

    private final MxJHDYFingerAlg algJHDY;

    private final Sm205Api sm205Api;

    public Sm205ApiFactory(Context context) {
        // One driver receives all three id pairs; the first two share vendor 0x0401 and differ
        // only in product id.
        scsiDriver = new MxUsbScsiDriver(context, new MxUsbDriver.VidPid(VID, PID),
                new MxUsbDriver.VidPid(VID2, PID2), new MxUsbDriver.VidPid(VID3, PID3));
        protocol = new Sm205ProtocolImpl(scsiDriver);

        algJHDY = new MxJHDYFingerAlg();
        sm205Api = new Sm205ApiImpl(protocol, algJHDY);
    }

    @Override
    public MxUsbScsiDriver getDriver() {
        return scsiDriver;
    }

    @Override
    public MxFingerProtocol getProtocol() {
        return protocol;
    }

    @Override
    public Sm205Api getApi() {
        return sm205Api;
    }

    @Override
    public MxFingerAlg getAlg() {
        return algJHDY;
    }

    /**
     * Builds a fresh factory on each call, so every call gets its own new driver, protocol and
     * algorithm rather than a shared one.
     */
    @Deprecated
    public static Sm205Api get(Context context) {
        return new Sm205ApiFactory(context).getApi();
    }
}
