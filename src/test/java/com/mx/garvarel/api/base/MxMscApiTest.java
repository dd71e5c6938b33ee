/*
 * Tests the MxMscApi returned by MxMscApiFactory against a FingerModuleStandIn attached to the
 * Robolectric application. It opens the device, reads the device info and serial, detects a placed
 * and a lifted finger, captures the placed image byte for byte, and closes. A second test opens
 * the device with no module attached.
 */
package com.mx.garvarel.api.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.draviren.smarttime.stubs.SyntheticFinger;
import com.draviren.smarttime.stubs.usb.FingerModuleStandIn;
import com.mx.garvarel.common.MxImage;
import com.mx.garvarel.common.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MxMscApiTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final FingerModuleStandIn module = new FingerModuleStandIn("MSC module stand-in", 256, 360);
    private final byte[] finger = new SyntheticFinger(31).image();

    @Test
    public void opensDetectsAndGetsImageAsTimeoutSays() {
        module.attach(context);
        MxMscApi api = MxMscApiFactory.getInstance(context);
        assertTrue(api.openDevice() > 0);
        assertEquals("MSC module stand-in", api.getDeviceInfo().data);
        assertEquals(FingerModuleStandIn.SERIAL, api.getDeviceSerialNumber().data);

        module.place(finger);
        assertTrue(api.detectFinger().data);
        // Each of these timeout values, including the two negative ones, returns the placed image
        // unchanged while a finger is present.
        for (int timeout : new int[]{-1, -2, 1000}) {
            Result<MxImage> image = api.getImage(timeout);
            assertTrue("timeout " + timeout, image.isSuccess());
            assertArrayEquals(finger, image.data.data);
        }

        module.lift();
        assertFalse(api.detectFinger().data);
        // With the finger lifted, a capture with timeout 300 fails with code -1.
        assertEquals(-1, api.getImage(300).code);
        assertEquals(0, api.closeDevice());
    }

    @Test
    public void absentModuleIsNoDevice() {
        // Nothing is attached, so openDevice returns -100 instead of a positive value.
        assertEquals(-100, MxMscApiFactory.getInstance(context).openDevice());
    }
}
