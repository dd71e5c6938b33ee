/*
 * Checks the static LFDApi and LatentApi calls on a synthetic finger and on a flat frame of value
 * 200. Each init returns 0, level checks report 0 for the finger and 1 for the flat frame, and
 * score checks give fixed ranges or values. Each test frees its API at the end.
 */
package org.zz.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draviren.smarttime.stubs.SyntheticFinger;

import org.junit.Test;

import java.util.Arrays;

public class LiveAndLatentApiTest {
    private static final int W = SyntheticFinger.WIDTH;
    private static final int H = SyntheticFinger.HEIGHT;
    private final byte[] finger = new SyntheticFinger(8).image();
    private final byte[] flat = new byte[W * H];

    {
        Arrays.fill(flat, (byte) 200);
    }

    @Test
    public void lfdPassesFingerNotFlatFrame() {
        assertEquals(0, LFDApi.init());
        assertTrue(LFDApi.isInited());
        int[] result = new int[1];
        // The call returns 0 for both frames, and the verdict comes back in result[0]: 0 for the
        // finger and 1 for the flat frame.
        assertEquals(0, LFDApi.fingerLiveWithLevel(finger, W, H, 3, result));
        assertEquals(0, result[0]);
        assertEquals(0, LFDApi.fingerLiveWithLevel(flat, W, H, 3, result));
        assertEquals(1, result[0]);

        int[] score = new int[1];
        assertEquals(0, LFDApi.fingerLiveWithScore(finger, W, H, score));
        assertTrue(score[0] >= 85 && score[0] <= 100);
        assertEquals(0, LFDApi.fingerLiveWithScore(flat, W, H, score));
        assertEquals(0, score[0]);

        assertEquals(0, LFDApi.free());
        // After free, scoring returns a negative code.
        assertTrue(LFDApi.fingerLiveWithScore(finger, W, H, score) < 0);
    }

    @Test
    public void latentPassesFingerNotFlatFrame() {
        assertEquals(0, LatentApi.init());
        int[] result = new int[1];
        assertEquals(0, LatentApi.fingerResidualWithLevel(finger, W, H, 3, result));
        assertEquals(0, result[0]);
        assertEquals(0, LatentApi.fingerResidualWithLevel(flat, W, H, 3, result));
        assertEquals(1, result[0]);

        int[] score = new int[1];
        assertEquals(0, LatentApi.fingerResidualWithScore(finger, W, H, score));
        assertEquals(40, score[0]);
        assertEquals(0, LatentApi.fingerResidualWithScore(flat, W, H, score));
        // Unlike the liveness score, the residual score for the flat frame is 1, not 0.
        assertEquals(1, score[0]);
        assertEquals(0, LatentApi.free());
    }
}
