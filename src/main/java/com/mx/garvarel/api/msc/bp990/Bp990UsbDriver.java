/*
 * Extends the base USB driver so that a failed open power-cycles the finger module through sysfs
 * control nodes and then tries to open once more. Each node is written as a single ASCII
 * character. A node that does not exist is skipped silently, so on hardware without these nodes
 * the recovery reduces to a second plain open.
 */
package com.mx.garvarel.api.msc.bp990;

import android.content.Context;
import android.os.SystemClock;

import com.mx.garvarel.driver.msc.MxUsbDriver;
import com.mx.garvarel.driver.msc.MxUsbScsiDriver;
import com.mx.garvarel.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class Bp990UsbDriver extends MxUsbScsiDriver {
    private static final String TAG = "Bp990UsbScsiDriver";
    private static final String PATH_FINGER_POWER  = "/sys/nexgo/power_ctl/finger_pwr_en";
    private static final String PATH_ENABLE_USB  = "/sys/nexgo/usb/enable_micro_usb";

    public Bp990UsbDriver(Context context, int vid, int pid) {
        super(context, vid, pid);
    }

    public Bp990UsbDriver(Context context, MxUsbDriver.VidPid... vidPidIds) {
        super(context, vidPidIds);
    }

    @Override
    public boolean isOpen() {
        return super.isOpen();
    }

    /**
     * The method is synchronized, so the reset and retry cannot interleave with another open on
     * this driver. A non-negative first result is returned unchanged; otherwise the second
     * attempt's result is returned, whether it succeeds or fails.
     */
    @Override
    public synchronized int open(int flag) {
        int ret = super.open(flag);
        if (ret >= 0) {
            return ret;
        }

        // Power-cycle the finger module and retry once
        resetFingerDevice();

        return super.open(flag);
    }

    private void resetFingerDevice() {
        LogUtils.d(TAG, "resetFingerDevice");
        setFileValue(PATH_FINGER_POWER, '0');
        setFileValue(PATH_ENABLE_USB, '1');
        // The module stays unpowered for 500 ms, and the retry waits 2 s after power returns. Both
        // sleeps block the caller, so a failed open takes about 2.5 s longer before its retry.
        SystemClock.sleep(500);
        setFileValue(PATH_FINGER_POWER, '1');
        setFileValue(PATH_ENABLE_USB, '0');
        SystemClock.sleep(2 * 1000);
    }

    /**
     * Write errors are only printed and not returned, so the caller cannot tell whether the node
     * changed.
     */
    private static void setFileValue(String path, char value) {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }

        try (FileOutputStream f = new FileOutputStream(path)) {
            f.write(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static boolean getFileValue(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }

        byte[] readBuffer = new byte[1];

        try (FileInputStream fr = new FileInputStream(path)) {
            fr.read(readBuffer);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        // Any byte other than the character '0' reads as true, so '1' gives true and '0' gives
        // false. An empty file leaves the buffer at zero, which also reads as true. A missing file
        // or a read error gives false.
        return readBuffer[0] - (byte)'0' != 0;
    }
}
