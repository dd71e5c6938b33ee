/*
 * Exercises SM92MApi from SM92MApiFactory against the Sm92mStandIn and Sm92mVcStandIn USB scanners
 * under Robolectric. It covers opening, device info and serial, finger detection, image capture
 * with area, liveness, latent and AES options, closing, and the image sizes of the vc variants.
 * Captured images are judged by matching, not by their bytes: assertIsFinger builds an ISO
 * template from both the placed finger and the capture and requires the search to find the
 * enrolled one. open() attaches the scanner before calling getInstance, so every test that needs a
 * device goes through it.
 */
package com.mx.garvarel.api.sm92;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.draviren.smarttime.stubs.SyntheticFinger;
import com.draviren.smarttime.stubs.usb.Sm92mStandIn;
import com.draviren.smarttime.stubs.usb.Sm92mVcStandIn;
import com.mx.garvarel.common.MxImage;
import com.mx.garvarel.common.Result;
import com.mx.garvarel.utils.AES128Utils;
import com.soldeza.justouch.JustouchFingerAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SM92MApiTest {
    /**
     * The key has 16 characters and the mode is ECB with PKCS5 padding, so the iv is left empty.
     * The same config later decrypts the captured image.
     */
    private static final AESConfig AES = new AESConfig("0123456789abcdef", "", "ECB", "PKCS5Padding");

    private final Context context = RuntimeEnvironment.getApplication();
    private final Sm92mStandIn scanner = new Sm92mStandIn();
    private final byte[] finger = new SyntheticFinger(21).image();

    private SM92MApi open() {
        scanner.attach(context);
        SM92MApi api = SM92MApiFactory.getInstance(context);
        assertTrue(api.openDevice() > 0);
        return api;
    }

    /** The captured image is the placed finger: it matches the finger's own template. */
    private static void assertIsFinger(byte[] finger, MxImage image) {
        JustouchFingerAPI justouch = new JustouchFingerAPI();
        byte[] enrolled = new byte[1024];
        byte[] probe = new byte[1024];
        int[] len = new int[1];
        // The enrolled template always reads the finger as 256x360. The probe uses the captured
        // image's own width and height, which callers set for the vc variants.
        assertTrue(justouch.createTemplateISO(finger, 256, 360, 12, enrolled, true, len) > 0);
        assertTrue(justouch.createTemplateISO(image.data, image.width, image.height, 12, probe, true, len) > 0);
        // With a count of 1, searchTemplatesISO returns index 0 when the probe matches the single
        // enrolled template.
        assertEquals(0, justouch.searchTemplatesISO(probe, 1, enrolled));
    }

    @Test
    public void capturesPlacedFingerWithPreview() {
        SM92MApi api = open();
        scanner.place(finger);
        assertEquals(Sm92mStandIn.INFO, api.getDeviceInfo().data);
        assertEquals(Sm92mStandIn.SERIAL, api.getDeviceSerialNumber().data);
        assertTrue(api.detectFinger().data);

        List<MxImage> previews = new ArrayList<>();
        Result<MxImage> image = api.getImage(new CaptureConfig.Builder().setLatentLevel(0).setAreaScore(45).setTimeout(3000)
                .setPreviewCallBack((sensor, config, frame) -> previews.add(frame)).build());

        assertTrue("code " + image.code, image.isSuccess());
        assertEquals(256, image.data.width);
        assertEquals(360, image.data.height);
        // The image tag holds a score that must reach the 45 threshold given to setAreaScore.
        assertTrue((Integer) image.data.tag >= 45);
        // The last preview frame is the very object returned, so the callback sees the frame that
        // was finally accepted.
        assertSame(image.data, previews.get(previews.size() - 1));
        assertIsFinger(finger, image.data);
    }

    @Test
    public void liveAndLatentChecksPassFingerAndRejectFlatFrame() {
        SM92MApi api = open();
        scanner.place(finger);
        Result<MxImage> image = api.getImage(new CaptureConfig.Builder().setLfdLevel(3).setAreaScore(45).setTimeout(3000).build());
        assertTrue("code " + image.code, image.isSuccess());
        assertIsFinger(finger, image.data);

        // With the finger lifted, an area score of 0 keeps the area check from stopping the frame.
        // Latent level 0 in the first call leaves the liveness check to reject it. The second call
        // sets no liveness level and keeps the default latent check, which then rejects.
        scanner.lift();
        assertEquals(SM92MApi.ERR_LFD_REJECT, api.getImage(new CaptureConfig.Builder().setLatentLevel(0).setLfdLevel(3)
                .setAreaScore(0).build()).code);
        assertEquals(SM92MApi.ERR_LATENT_REJECT, api.getImage(new CaptureConfig.Builder().setAreaScore(0).build()).code);
    }

    @Test
    public void noFingerTimesOut() {
        SM92MApi api = open();
        // No finger is placed, so capture runs until the 300 ms timeout.
        Result<MxImage> image = api.getImage(new CaptureConfig.Builder().setLatentLevel(0).setAreaScore(45).setTimeout(300).build());
        assertEquals(SM92MApi.ERR_TIMEOUT, image.code);
    }

    @Test
    public void hostAndDeviceAesGiveTheImageEncrypted() throws Exception {
        SM92MApi api = open();
        scanner.place(finger);
        // AES status 1 and status 2 both yield ciphertext that decrypts with the same key into a
        // 256x360 frame of the placed finger.
        for (int status = 1; status <= 2; status++) {
            Result<MxImage> image = api.getImage(new CaptureConfig.Builder().setLatentLevel(0).setAreaScore(45).setTimeout(3000)
                    .setAESStatus(status).setAESConfig(AES).build());
            assertTrue("status " + status + " code " + image.code, image.isSuccess());
            byte[] plain = AES128Utils.decrypt("AES/ECB/PKCS5Padding", AES.getKey(), AES.getIv(), image.data.data);
            assertIsFinger(finger, new MxImage(plain, 256, 360));
        }
    }

    @Test
    public void everyCallAfterCloseIsClosed() {
        SM92MApi api = open();
        assertEquals(0, api.closeDevice());
        assertEquals(SM92MApi.ERR_CLOSE, api.getDeviceInfo().code);
        assertEquals(SM92MApi.ERR_CLOSE, api.getDeviceSerialNumber().code);
        assertEquals(SM92MApi.ERR_CLOSE, api.detectFinger().code);
        assertEquals(SM92MApi.ERR_CLOSE, api.getImage().code);
        // A second close reports ERR_CLOSE rather than 0.
        assertEquals(SM92MApi.ERR_CLOSE, api.closeDevice());
    }

    @Test
    public void vcVariantsGiveInfoAndTheirImage() {
        // Each row holds a product id and the width and height that the variant's image is read
        // with.
        int[][] variants = {{Sm92mVcStandIn.PID_SM92M, 300, 400}, {Sm92mVcStandIn.PID_SM215J, 208, 288}};
        for (int[] variant : variants) {
            Sm92mVcStandIn vc = new Sm92mVcStandIn(variant[0]);
            vc.attach(context);
            vc.place(finger);
            SM92MApi api = SM92MApiFactory.getInstance(context);
            assertTrue(api.openDevice() > 0);
            assertEquals(Sm92mVcStandIn.INFO, api.getDeviceInfo().data);

            Result<MxImage> image = api.getImage(new CaptureConfig.Builder().setTimeout(1000).build());
            assertTrue("code " + image.code, image.isSuccess());
            // The capture's bytes are rewrapped with the variant's expected size, so a wrong size
            // breaks the template match.
            assertIsFinger(finger, new MxImage(image.data.data, variant[1], variant[2]));
            assertEquals(0, api.closeDevice());
            vc.detach(context);
        }

        // an answer whose length has its low byte at 0x80 or above
        String longInfo = "SM92M-VC stand-in with a long info ".repeat(4);
        // The 35-character phrase repeated four times gives 140 characters, which is 0x8C.
        new Sm92mVcStandIn(Sm92mVcStandIn.PID_SM92M, longInfo).attach(context);
        SM92MApi api = SM92MApiFactory.getInstance(context);
        assertTrue(api.openDevice() > 0);
        assertEquals(longInfo, api.getDeviceInfo().data);
    }

    @Test
    public void openWithoutScannerIsNotAttached() {
        // No scanner is attached in this test, so openDevice returns ERR_USB_NOT_ATTACHED.
        assertEquals(SM92MApi.ERR_USB_NOT_ATTACHED, SM92MApiFactory.getInstance(context).openDevice());
    }
}
