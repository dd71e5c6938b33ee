/*
 * A MxUsbDriver that opens and claims USB interface 1 instead of 0, through getUsbInterfaceIndex.
 */
package com.mx.garvarel.driver.msc;

import android.content.Context;

/**
 * 使用 USB 接口 1 的设备
 */
public class MxUsbVcDriver extends MxUsbDriver {

    public MxUsbVcDriver(Context context, int vid, int pid) {
        super(context, vid, pid);
    }

    @Override
    protected int getUsbInterfaceIndex() {
        return 1;
    }
}
