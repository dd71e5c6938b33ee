/*
 * Tests FPR300Api against a FingerModuleStandIn that reports a 400 by 500 image. The tests cover
 * opening and device info, finger detection, and capture of the full image once a finger is
 * placed. They also cover a repeated open, the device closing on unplug, and the errors for a
 * missing module and a missing finger. The module is attached to the Robolectric application
 * before the api opens it, except where its absence is being tested.
 */
package com.mx.garvarel.api.fpr300;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.draviren.smarttime.stubs.SyntheticFinger;
import com.draviren.smarttime.stubs.usb.FingerModuleStandIn;
import com.mx.garvarel.common.MxImage;
import com.mx.garvarel.common.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FPR300ApiTest {
    private static final String VERSION = "FPR-300 stand-in V1.0";
    private final Context context = RuntimeEnvironment.getApplication();
    private final FingerModuleStandIn module = new FingerModuleStandIn(VERSION, 400, 500);

    @Test
    public void capturesThe400x500ImageOnceTheFingerCoversEnough() {
        module.attach(context);
        FPR300Api api = FPR300ApiFactory.getInstance(context);
        assertTrue(api.openDevice() > 0);
        assertEquals(VERSION, api.getDeviceInfo().data);
        assertFalse(api.detectFinger().data);

        module.place(new SyntheticFinger(41).image());
        assertTrue(api.detectFinger().data);
        Result<MxImage> image = api.getImage(3000);
        assertTrue("code " + image.code, image.isSuccess());
        // 400 × 500 = 200000 bytes, so the whole image is returned.
        assertEquals(400 * 500, image.data.data.length);
        // The tag of a successful capture holds an Integer that must be at least 30 for this
        // finger image.
        assertTrue((Integer) image.data.tag >= 30);
    }

    @Test
    public void openingAgainSucceedsAndUnpluggingCloses() {
        module.attach(context);
        FPR300Api api = FPR300ApiFactory.getInstance(context);
        assertTrue(api.openDevice() > 0);
        // A second openDevice on the already open device returns 0 rather than another positive
        // value.
        assertEquals(0, api.openDevice());

        module.detach(context);
        // The detach is handled through the main looper, so the looper is idled before
        // isDeviceOpened is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(api.isDeviceOpened());
    }

    @Test
    public void withoutFingerTimesOutAndWithoutModuleIsNotAttached() {
        FPR300Api api = FPR300ApiFactory.getInstance(context);
        // Before attach, openDevice returns ERR_USB_NOT_ATTACHED. After attaching, the same api
        // instance opens.
        assertEquals(FPR300Api.ERR_USB_NOT_ATTACHED, api.openDevice());

        module.attach(context);
        assertTrue(api.openDevice() > 0);
        // No finger was placed, so a capture with timeout 300 ends in ERR_TIMEOUT.
        assertEquals(FPR300Api.ERR_TIMEOUT, api.getImage(300).code);
    }
}
