/*
 * Converts a fingerprint image into a 256 x 360 image through the native convert routine from the
 * mx_drivers library. The input is checked, and its first width x height pixels are copied into a
 * working buffer that the native code rewrites in place. A zero return yields the new image, and
 * any other return yields null.
 */
package com.mx.garvarel.utils;

import com.mx.garvarel.common.MxImage;

import java.util.Arrays;

public class MxImageTransformUtils {

    private MxImageTransformUtils() {
    }

    public static MxImage convertImage(MxImage mxImage) {
       // Defaults encryption to true.
       return convertImage(mxImage, true);
    }

    public static MxImage convertImage(MxImage mxImage, boolean encryption) {
        if (mxImage == null) {
            throw new NullPointerException("image is null ");
        }

        // Sizes above 320 x 360 are rejected: a 300 x 400 image fails on height, while a 208 x 288
        // one passes.
        if (mxImage.width > 320 || mxImage.height > 360) {
            throw new IllegalArgumentException("Size error ");
        }
        if (mxImage.width * mxImage.height > mxImage.data.length) {
            throw new IllegalArgumentException("Size error ");
        }
        // The buffer is at least 256 * 360 = 92160 bytes, so the output fits even for small
        // inputs; for 320 x 360 it grows to 115200.
        byte[] buffer = new byte[Math.max(256 * 360, mxImage.width * mxImage.height)];
        System.arraycopy(mxImage.data, 0, buffer, 0, mxImage.width * mxImage.height);

        final int result = convert(buffer, mxImage.width, mxImage.height , encryption);

        // Only the first 92160 bytes become the 256 x 360 result, and the source data length is
        // passed as the fourth MxImage argument.
        return result == 0 ? new MxImage(Arrays.copyOf(buffer, 256 * 360), 256, 360, mxImage.data.length) : null;
    }

    public static native int imageArea(byte[] data , int w , int h , int areaMixThresh);

    private static native int convert(byte[] data, int w, int h , boolean encryption);

    static {
        // Runs once when the class loads; if the library cannot be loaded, class initialization
        // fails and no method here can be used.
        System.loadLibrary("mx_drivers");
    }
}
