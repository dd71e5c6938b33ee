/*
 * Lazily creates one shared FPR300Api over a USB SCSI driver for the fixed vendor and product IDs
 * and a 70H protocol.
 */
package com.mx.garvarel.api.fpr300;

import android.content.Context;

import com.mx.garvarel.driver.msc.MxUsbScsiDriver;
import com.mx.garvarel.protocol.msc.MxMscProtocol;
import com.mx.garvarel.protocol.msc.MxMscProtocol70H;

/**
 * 大模组的API封装工厂
 */
public class FPR300ApiFactory {
    private static final int VID = 0x0401;
    private static final int PID = 0x542B;

    private static FPR300Api sensor;

    /**
     * Only the context from the first call is used; after that the cached instance is returned.
     */
    public static FPR300Api getInstance(Context context) {
        if(sensor == null) {
            MxUsbScsiDriver fingerDriver = new MxUsbScsiDriver(context, VID, PID);
            MxMscProtocol fingerProtocol = new MxMscProtocol70H(fingerDriver);
            sensor = new FPR300ApiImpl(fingerProtocol, fingerDriver);
        }
        return sensor;
    }

}
