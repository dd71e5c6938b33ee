/*
 * Checks SM92MImageUtils.convertImage, which rescales a frame inside its own buffer according to
 * its x and y resolutions. It also checks imageArea, which scores a synthetic finger between 45
 * and 99 and a white frame at 0.
 */
package com.mx.garvarel.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draviren.smarttime.stubs.SyntheticFinger;

import org.junit.Test;

import java.util.Arrays;

public class SM92MImageUtilsTest {

    @Test
    public void convertScalesTheFrameByItsResolutionsInPlace() {
        // a 4x2 frame at 1000x500 dpi becomes 2x2 at 500 dpi; mirrored, the columns swap
        byte[] data = {10, 10, 50, 50, 10, 10, 50, 50, 0, 0, 0, 0, 0, 0, 0, 0};
        // Halving the 1000 dpi x axis turns each row 10 10 50 50 into 10 50, and the final 1
        // reverses it to 50 10.
        assertEquals(0, SM92MImageUtils.convertImage(data, 4, 2, 1000, 500, 500, 500, 1));
        assertEquals(50, data[0]);
        assertEquals(10, data[1]);
        assertEquals(50, data[2]);
        assertEquals(10, data[3]);
    }

    @Test
    public void convertRefusesZeroResolutionAndTooSmallBuffer() {
        assertEquals(-1, SM92MImageUtils.convertImage(new byte[8], 4, 2, 0, 500, 500, 500, 0));
        // A zero source resolution gives -1. At 250 dpi the 4-wide frame would double to 8 columns
        // and need 16 bytes, so the 8-byte buffer gives -2.
        assertEquals(-2, SM92MImageUtils.convertImage(new byte[8], 4, 2, 250, 500, 500, 500, 0));
    }

    @Test
    public void areaScoresTheShareOfRidgedBlocks() {
        byte[] finger = new SyntheticFinger(5).image();
        int area = SM92MImageUtils.imageArea(finger, SyntheticFinger.WIDTH, SyntheticFinger.HEIGHT);
        assertTrue("area " + area, area >= 45 && area < 100);

        byte[] blank = new byte[SyntheticFinger.WIDTH * SyntheticFinger.HEIGHT];
        Arrays.fill(blank, (byte) 255);
        assertEquals(0, SM92MImageUtils.imageArea(blank, SyntheticFinger.WIDTH, SyntheticFinger.HEIGHT));
    }
}
