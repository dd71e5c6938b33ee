/*
 * Concatenates byte arrays into one new array, sized by a first pass over their lengths.
 */
package com.mx.garvarel.utils;

public class ArrayUtils {

    private ArrayUtils() {
    }

    /**
     * Joins the arrays, in order, into one.
     */
    public static byte[] merge(byte[]... arrays) {
        int length = 0;
        for (byte[] array : arrays) {
            length += array.length;
        }
        byte[] merged = new byte[length];
        int offset = 0;
        // Each array is copied at the running offset, so the argument order is the order in the
        // result.
        for (byte[] array : arrays) {
            System.arraycopy(array, 0, merged, offset, array.length);
            offset += array.length;
        }
        return merged;
    }
}
