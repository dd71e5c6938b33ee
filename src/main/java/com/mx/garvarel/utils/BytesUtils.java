package com.mx.garvarel.utils;

/**
 * Shorts to and from bytes. The plain forms are little-endian (low byte first), as the MSC
 * protocols send them; short2BytesHigh puts the high byte first.
 */
public class BytesUtils {

    private BytesUtils() {
    }

    public static byte[] short2Bytes(short value) {
        return new byte[]{(byte) value, (byte) (value >> 8)};
    }

    public static byte[] short2BytesHigh(short value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    public static short bytes2Short(byte[] bytes, int offset) {
        return (short) ((bytes[offset] & 0xff) | (bytes[offset + 1] & 0xff) << 8);
    }
}
