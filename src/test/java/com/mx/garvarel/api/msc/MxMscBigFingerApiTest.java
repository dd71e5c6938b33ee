/*
 * Runs one scenario through the MxMscBigFingerApi of six factories against one attached
 * FingerModuleStandIn. It then checks the reopen-and-retry that Bp990FingerApiFactory and
 * MR990FingerApiFactory add, a large SCSI transfer through MxUsbScsiDriver, and the errors for a
 * missing module or finger. The module keeps state across calls: the placed image and the
 * templates in its flash. Each pass adds a template to slot 5 and deletes it again, so every
 * factory starts from the same flash.
 */
package com.mx.garvarel.api.msc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.draviren.smarttime.stubs.SyntheticFinger;
import com.draviren.smarttime.stubs.usb.FingerModuleStandIn;
import com.mx.garvarel.api.MxApiFactory;
import com.mx.garvarel.api.msc.mr990.MR990FingerApiFactory;
import com.mx.garvarel.api.n5.MxMscBigFingerApiFactoryN5;
import com.mx.garvarel.driver.msc.MxUsbScsiDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MxMscBigFingerApiTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final FingerModuleStandIn module = new FingerModuleStandIn("Big module stand-in", 256, 360);
    private final byte[] finger = new SyntheticFinger(51).image();
    private final byte[] other = new SyntheticFinger(52).image();

    /**
     * A new factory of each kind is built on every call, and each one's api is collected. All of
     * them drive the one attached module.
     */
    private List<MxMscBigFingerApi> apis() {
        return Arrays.asList(new MxMscFingerApiFactory(context).getApi(), new MxIdMscFingerApiFactory(context).getApi(),
                new MxIsoMscFingerApiFactory(context).getApi(), new MxMscBigFingerApiFactoryN5(context).getApi(),
                new Bp990FingerApiFactory(context).getApi(), new MR990FingerApiFactory(context).getApi());
    }

    @Test
    public void everyFactoryDrivesTheModule() {
        module.attach(context);
        for (MxMscBigFingerApi api : apis()) {
            // The finger is placed again on each pass, because the previous pass ended with the
            // other finger on the module.
            module.place(finger);
            assertTrue(api.lamp(0, 1).data);
            assertTrue(api.reset().data);
            assertTrue(api.status().data);
            assertEquals("Big module stand-in", api.getDeviceInfo().data);
            assertEquals(FingerModuleStandIn.SERIAL, api.getDeviceSerialNumber().data);
            assertTrue(api.detectFinger().data);
            assertArrayEquals(finger, api.getFingerImageBig().data.data);
            assertTrue(api.readFingerImage().data);
            // The uploaded image is 152 × 200 = 30400 bytes.
            assertEquals(152 * 200, api.uploadFingerImage152().data.data.length);

            // enrol the finger in flash 5 from its uploaded feature, then find it
            assertTrue(api.clearMb().data);
            // The feature is 512 bytes. Once it is downloaded to slot 5, every later lookup of
            // this finger reports slot 5.
            byte[] feature = api.getFingerFeatureBig(0).data;
            assertEquals(512, feature.length);
            assertTrue(api.downloadFingerTemplate(5, feature).data);
            assertEquals(Integer.valueOf(5), api.findFingerTemplate(1, 1000).data);
            assertArrayEquals(new byte[]{5}, api.searchTemplate(1).data);
            assertArrayEquals(new byte[]{5}, api.zzSearchTemplate().data);
            // With slot 5 filled, the second flash-size number is 127, one below the 128 it
            // returns to after deleteMb(5).
            assertArrayEquals(new int[]{128, 127}, api.getFlashSize().data);
            assertTrue(api.match(1, 0, 5, 1).data);

            // another finger: no match, not found
            module.place(other);
            // The other finger still yields a feature. Only the match against slot 5 fails, and
            // findFingerTemplate reports -1 instead of a slot.
            assertTrue(api.getFingerFeatureBig(2).isSuccess());
            assertFalse(api.match(2, 0, 5, 1).data);
            assertEquals(Integer.valueOf(-1), api.findFingerTemplate(2, 1000).data);

            // Deleting slot 5 restores the flash, so the next factory's pass finds the same state.
            assertTrue(api.deleteMb(5).data);
            assertArrayEquals(new int[]{128, 128}, api.getFlashSize().data);
        }
    }

    @Test
    public void bp990AndMr990ReopenAndRetryAfterFailedRequest() {
        module.attach(context);
        List<MxApiFactory<MxMscBigFingerApi>> retrying = Arrays.asList(
                new Bp990FingerApiFactory(context), new MR990FingerApiFactory(context));
        for (MxApiFactory<MxMscBigFingerApi> factory : retrying) {
            // The driver is opened directly, then the next request is made to fail. status must
            // still succeed and the driver must still be open, which these two factories achieve
            // by reopening and repeating the request.
            assertTrue(factory.getDriver().open(0) > 0);
            module.failNextRequest();
            assertTrue(factory.getApi().status().data);
            assertTrue(factory.getDriver().isOpen());
        }

        // MxIsoMscFingerApiFactory does not retry, so the same failed request turns into a
        // negative status code.
        MxIsoMscFingerApiFactory plain = new MxIsoMscFingerApiFactory(context);
        assertTrue(plain.getDriver().open(0) > 0);
        module.failNextRequest();
        assertTrue(plain.getApi().status().code < 0);
    }

    @Test
    public void scsiCommandOf64KiBOrMoreMovesAllItsData() {
        module.attach(context);
        // fingerDriver is read straight from the factory so a raw SCSI command can be sent through
        // it.
        MxUsbScsiDriver driver = new MxMscFingerApiFactory(context).fingerDriver;
        assertTrue(driver.open(0) > 0);
        // 70000 bytes is more than 64 KiB (65536), and the call must report all 70000 bytes as
        // moved.
        byte[] read = new byte[70000];
        assertEquals(read.length, driver.execScsiCommand(new byte[]{0x72, 0, 0, 0, 0, 0, 0, 0, 0, 0}, 10, 1, read, 0, read.length, 3000));
    }

    @Test
    public void absentModuleAndNoFingerAreErrors() {
        MxMscBigFingerApi api = new Bp990FingerApiFactory(context).getApi();
        // With no module attached, status fails with code -100, the same code openDevice gives in
        // MxMscApiTest.
        assertEquals(-100, api.status().code);

        module.attach(context);
        // With the module attached but no finger placed, detection is false. Both the capture with
        // timeout 300 and the feature request give CODE_NO_FINGER.
        assertFalse(api.detectFinger().data);
        assertEquals(MxMscBigFingerApi.CODE_NO_FINGER, api.getFingerImageBig(300).code);
        assertEquals(MxMscBigFingerApi.CODE_NO_FINGER, api.getFingerFeatureBig(0).code);
    }
}
