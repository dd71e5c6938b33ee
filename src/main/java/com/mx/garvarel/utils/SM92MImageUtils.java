package com.mx.garvarel.utils;

/**
 * Image work of the SM92M capture path (SM92MMscApi).
 *
 * The device reports 8 image sizes as width/height pairs: [0],[1] the original frame
 * (captureFingerMidOriginal), [2],[3] the mid-size frame (captureFingerMid), [4],[5] the small
 * 152x200 image, [6],[7] the final image that a capture hands out.
 * It reports 5 DPI values: [0],[1] the horizontal and vertical resolution of the mid-size frame,
 * [2],[3] those of the final image, [4] the mounting of the prism: non-zero when the frame comes
 * mirrored left to right. The final image is the mid-size frame scaled by [2]/[0] across and
 * [3]/[1] down, so its size is the one that [6],[7] report.
 */
public class SM92MImageUtils {
    private static final int BLOCK = 8;
    /** A block whose gray levels spread less than this is background. */
    private static final int MIN_BLOCK_SPREAD = 12;

    private SM92MImageUtils() {
    }

    /**
     * Turns the w x h frame at the start of data into the final image, written from the start of
     * the same buffer.
     *
     * @return 0 on success, -1 on a resolution of 0, -2 when the result doesn't fit the buffer
     */
    public static int convertImage(byte[] data, int w, int h, int srcDpiX, int srcDpiY,
                                   int dstDpiX, int dstDpiY, int mirrored) {
        if (srcDpiX <= 0 || srcDpiY <= 0 || dstDpiX <= 0 || dstDpiY <= 0) {
            return -1;
        }
        int outW = w * dstDpiX / srcDpiX;
        int outH = h * dstDpiY / srcDpiY;
        if (outW <= 0 || outH <= 0 || (long) outW * outH > data.length || w * h > data.length) {
            return -2;
        }
        byte[] src = java.util.Arrays.copyOf(data, w * h);
        for (int y = 0; y < outH; y++) {
            // centre of the output pixel in source coordinates, bilinear between its neighbours
            float fy = Math.max(0, (y + 0.5f) * h / outH - 0.5f);
            int y0 = Math.min((int) fy, h - 1);
            int y1 = Math.min(y0 + 1, h - 1);
            float wy = fy - y0;
            for (int x = 0; x < outW; x++) {
                float fx = Math.max(0, (x + 0.5f) * w / outW - 0.5f);
                int x0 = Math.min((int) fx, w - 1);
                int x1 = Math.min(x0 + 1, w - 1);
                float wx = fx - x0;
                float top = (src[y0 * w + x0] & 0xff) * (1 - wx) + (src[y0 * w + x1] & 0xff) * wx;
                float bottom = (src[y1 * w + x0] & 0xff) * (1 - wx) + (src[y1 * w + x1] & 0xff) * wx;
                int outX = mirrored != 0 ? outW - 1 - x : x;
                data[y * outW + outX] = (byte) Math.round(top * (1 - wy) + bottom * wy);
            }
        }
        return 0;
    }

    /**
     * The share of the image that a finger covers, 0 to 100: the part of its 8x8 blocks whose gray
     * levels spread as ridges and valleys do, where the bare platen is flat.
     */
    public static int imageArea(byte[] data, int w, int h) {
        int blocks = 0;
        int covered = 0;
        for (int by = 0; by + BLOCK <= h; by += BLOCK) {
            for (int bx = 0; bx + BLOCK <= w; bx += BLOCK) {
                int min = 255;
                int max = 0;
                for (int y = by; y < by + BLOCK; y++) {
                    for (int x = bx; x < bx + BLOCK; x++) {
                        int v = data[y * w + x] & 0xff;
                        min = Math.min(min, v);
                        max = Math.max(max, v);
                    }
                }
                blocks++;
                if (max - min >= MIN_BLOCK_SPREAD) {
                    covered++;
                }
            }
        }
        return blocks == 0 ? 0 : covered * 100 / blocks;
    }
}
