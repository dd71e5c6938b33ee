/*
 * Checks MxImageTransformUtils.convertImage, which places a frame of another size into a 256x360
 * image, and its imageArea score. It also checks a round trip through MxImageCompressUtils, judged
 * by template matching.
 */
package com.mx.garvarel.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.draviren.smarttime.stubs.SyntheticFinger;
import com.mx.garvarel.common.MxImage;
import com.soldeza.justouch.JustouchFingerAPI;

import org.junit.Test;

import java.util.Arrays;

public class MxImageNativeUtilsTest {
    private static final int W = SyntheticFinger.WIDTH;
    private static final int H = SyntheticFinger.HEIGHT;
    private final byte[] finger = new SyntheticFinger(12).image();

    @Test
    public void convertCentresFrameIn256x360AndAreaScoresIt() {
        // a 320x240 frame: the middle of the finger, wider than the image and less tall
        byte[] frame = new byte[320 * 240];
        Arrays.fill(frame, (byte) 255);
        for (int y = 0; y < 240; y++) {
            // Frame row y takes finger row y + 60, placed at column 32. The 256-wide finger
            // therefore sits in the middle of the 320 columns, (320 - 256) / 2 = 32, and supplies
            // the middle 240 of its 360 rows, (360 - 240) / 2 = 60.
            System.arraycopy(finger, (y + 60) * W, frame, y * 320 + 32, W);
        }
        MxImage image = MxImageTransformUtils.convertImage(new MxImage(frame, 320, 240));
        assertEquals(256, image.width);
        assertEquals(360, image.height);
        // Output row 100 is finger row 100, because the 240 rows land at rows 60 to 299. Row 10
        // falls in the band above them, which is filled with 255.
        assertEquals(finger[100 * W + 50], image.data[100 * W + 50]);
        assertEquals((byte) 255, image.data[10 * W + 50]);

        // a 300x360 frame: wider than the image and as tall
        byte[] wide = new byte[300 * 360];
        for (int y = 0; y < 360; y++) {
            // The offset 22 is (300 - 256) / 2, so cropping the middle of the 300-wide frame must
            // give back the finger exactly.
            System.arraycopy(finger, y * W, wide, y * 300 + 22, W);
        }
        MxImage fromWide = MxImageTransformUtils.convertImage(new MxImage(wide, 300, 360));
        assertArrayEquals(finger, fromWide.data);

        assertTrue(MxImageTransformUtils.imageArea(image.data, W, H, 2) >= 30);
        // An all-zero image scores an area of 0.
        assertEquals(0, MxImageTransformUtils.imageArea(new byte[W * H], W, H, 2));
    }

    @Test
    public void compressedFingerComesBackMatchingWithItsSize() {
        byte[] compressed = MxImageCompressUtils.compress(finger, W, H, 500, 10);
        assertTrue(compressed.length <= 20480);

        int[] width = new int[1];
        int[] height = new int[1];
        int[] dpi = new int[1];
        // unCompress returns the width, height and dpi that were given to compress through
        // one-element arrays. Nine bytes that are not a compressed image give null.
        byte[] image = MxImageCompressUtils.unCompress(compressed, width, height, dpi);
        assertEquals(W, width[0]);
        assertEquals(H, height[0]);
        assertEquals(500, dpi[0]);

        JustouchFingerAPI justouch = new JustouchFingerAPI();
        byte[] enrolled = new byte[1024];
        byte[] probe = new byte[1024];
        int[] len = new int[1];
        assertTrue(justouch.createTemplateISO(finger, W, H, 12, enrolled, true, len) > 0);
        assertTrue(justouch.createTemplateISO(image, W, H, 12, probe, true, len) > 0);
        assertEquals(0, justouch.searchTemplatesISO(probe, 1, enrolled));

        assertNull(MxImageCompressUtils.unCompress(new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9}, width, height, dpi));
    }
}
