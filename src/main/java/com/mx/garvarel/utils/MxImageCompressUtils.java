/*
 * Wraps the ISOANSI library's compress and decompress calls for raw fingerprint images, passing
 * copies of the input arrays and fixed-size output buffers. A return code of 1 counts as success;
 * any other code makes the method return null.
 */
package com.mx.garvarel.utils;

import com.lanmelix.ISOANSI;

import java.util.Arrays;

public class MxImageCompressUtils {

    public static byte[] compress(byte[] rawImg, int width, int height, int dpi, int ratio) {

        // Compressed output is limited to this 20480-byte buffer and trimmed to the length the
        // library reports in compressLen[0].
        byte[] compressImg = new byte[20480];
        final int[] compressLen = new int[1];

        byte[] rawImgRT = Arrays.copyOf(rawImg, rawImg.length);

        int result = ISOANSI.zzFP_Compress(width, height, dpi, rawImgRT, rawImgRT.length, compressImg, compressLen, ratio);
        if (result == 1) {
            return Arrays.copyOf(compressImg, compressLen[0]);
        }
        return null;
    }

    public static byte[] unCompress(byte[] compressedImage, int[] width, int[] height, int[] dpi) {

        // The whole 92160-byte buffer is returned, not trimmed to the decoded size; width, height
        // and dpi are one-element output arrays filled by the call.
        byte[] uncompressImg = new byte[92160];
        byte[] compressedImageRT = Arrays.copyOf(compressedImage, compressedImage.length);
        int result = ISOANSI.zzFP_Decompress(compressedImageRT, uncompressImg, width, height, dpi, 0);
        if (result == 1)//success
        {
            //the uncompressed image is in uncompressImg, the width, height and dpi have been decoded
            return uncompressImg;
        }
        return null;
    }
}
