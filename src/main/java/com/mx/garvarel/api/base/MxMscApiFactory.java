/*
 * Lazily builds one shared MxMscApi from three parts: a USB SCSI driver for the fixed vendor and
 * product IDs, a 70H protocol on that driver, and the implementation over both.
 */
package com.mx.garvarel.api.base;

import android.content.Context;

import com.mx.garvarel.driver.msc.MxUsbScsiDriver;
import com.mx.garvarel.protocol.msc.MxMscProtocol;
import com.mx.garvarel.protocol.msc.MxMscProtocol70H;

/**
 * 模组的API封装工厂
 */
public class MxMscApiFactory {

    public static final int VID = 0x0401; //厂商ID
    public static final int PID = 0x542B; //产品ID
    /**
     * Marked volatile so that the double-checked lock in getInstance hands other threads only a
     * fully built instance.
     */
    private volatile static MxMscApi sensor;

    private MxMscApiFactory() {
    }

    /**
     * Only the context from the first call is used; later calls return the cached instance and
     * ignore their argument.
     */
    public static MxMscApi getInstance(Context context) {
        if (sensor == null) {
            synchronized (MxMscApiFactory.class) {
                if (sensor == null) {
                    MxUsbScsiDriver fingerDriver = new MxUsbScsiDriver(context, VID, PID);
                    MxMscProtocol fingerProtocol = new MxMscProtocol70H(fingerDriver);
                    sensor = new MxMscApiImpl(fingerDriver, fingerProtocol);
                }
            }
        }
        return sensor;
    }

}
