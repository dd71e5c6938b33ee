package com.mx.garvarel.utils;

/**
 * Bytes as upper-case hex pairs for the logs, e.g. {0x0A, (byte) 0xFF} as "0AFF".
 */
public class HexStringUtils {

    private HexStringUtils() {
    }

    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(String.format("%02X", b & 0xff));
        }
        return builder.toString();
    }
}
