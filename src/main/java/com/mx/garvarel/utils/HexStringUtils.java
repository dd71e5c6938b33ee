package com.mx.garvarel.utils;

/**
 * Bytes as upper-case hex pairs for the logs, e.g. {0x0A, (byte) 0xFF} as "0AFF".
 */
public class HexStringUtils {

    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    private HexStringUtils() {
    }

    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        // The protocols log every frame package through this, whatever the log level, so it
        // stays a plain table lookup.
        char[] hex = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            hex[i * 2] = DIGITS[(bytes[i] >> 4) & 0x0f];
            hex[i * 2 + 1] = DIGITS[bytes[i] & 0x0f];
        }
        return new String(hex);
    }
}
