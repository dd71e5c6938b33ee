package com.mx.garvarel.utils;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 8-bit grayscale raw images as BMP files: a 54-byte header, a 256-entry gray palette, and the
 * rows bottom-up, each padded to four bytes.
 */
public class RawBitmapUtils {

    private RawBitmapUtils() {
    }

    public static byte[] toBMP(byte[] raw, int width, int height) {
        int stride = (width + 3) & ~3;
        int offset = 54 + 1024;
        byte[] bmp = new byte[offset + stride * height];
        bmp[0] = 'B';
        bmp[1] = 'M';
        putInt(bmp, 2, bmp.length);
        putInt(bmp, 10, offset);
        putInt(bmp, 14, 40);
        putInt(bmp, 18, width);
        putInt(bmp, 22, height);
        bmp[26] = 1;
        bmp[28] = 8;
        putInt(bmp, 34, stride * height);
        putInt(bmp, 46, 256);
        for (int i = 0; i < 256; i++) {
            bmp[54 + i * 4] = (byte) i;
            bmp[55 + i * 4] = (byte) i;
            bmp[56 + i * 4] = (byte) i;
        }
        for (int y = 0; y < height; y++) {
            System.arraycopy(raw, y * width, bmp, offset + (height - 1 - y) * stride, width);
        }
        return bmp;
    }

    /**
     * @return 0 when written, -1 when the image is smaller than width x height, -2 when the file
     * can't be written
     */
    public static int saveBMP(String path, byte[] raw, int width, int height) {
        if (raw == null || raw.length < width * height) {
            return -1;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(toBMP(raw, width, height));
            return 0;
        } catch (IOException e) {
            return -2;
        }
    }

    private static void putInt(byte[] bytes, int offset, int value) {
        bytes[offset] = (byte) value;
        bytes[offset + 1] = (byte) (value >> 8);
        bytes[offset + 2] = (byte) (value >> 16);
        bytes[offset + 3] = (byte) (value >> 24);
    }
}
