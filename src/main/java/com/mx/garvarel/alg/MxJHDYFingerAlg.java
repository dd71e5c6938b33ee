package com.mx.garvarel.alg;

/**
 * The SM205 module's algorithm: turns its 256x288 image into the 152x200 one and its 256-byte
 * feature into the 520-byte record (the feature first, the rest zero).
 */
public class MxJHDYFingerAlg implements MxFingerAlg {
    private static final int SRC_W = 256;
    private static final int SRC_H = 288;
    private static final int DST_W = 152;
    private static final int DST_H = 200;

    /**
     * Scales the 256x288 image to 152x200, each output pixel the mean of the source pixels it
     * covers.
     */
    public byte[] convertImage256X288To152X200(byte[] image) {
        byte[] out = new byte[DST_W * DST_H];
        for (int y = 0; y < DST_H; y++) {
            int y0 = y * SRC_H / DST_H;
            int y1 = Math.max(y0 + 1, (y + 1) * SRC_H / DST_H);
            for (int x = 0; x < DST_W; x++) {
                int x0 = x * SRC_W / DST_W;
                int x1 = Math.max(x0 + 1, (x + 1) * SRC_W / DST_W);
                int sum = 0;
                for (int sy = y0; sy < y1; sy++) {
                    for (int sx = x0; sx < x1; sx++) {
                        sum += image[sy * SRC_W + sx] & 0xff;
                    }
                }
                out[y * DST_W + x] = (byte) (sum / ((y1 - y0) * (x1 - x0)));
            }
        }
        return out;
    }

    public byte[] convertFeature256To520(byte[] feature) {
        byte[] out = new byte[520];
        System.arraycopy(feature, 0, out, 0, Math.min(256, feature.length));
        return out;
    }
}
