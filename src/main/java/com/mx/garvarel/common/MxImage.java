/*
 * Holds a fingerprint image as raw bytes plus width and height, with a mutable tag. The array is
 * stored as passed, not copied, and toString prints only its length, or 0 when it is null.
 */
package com.mx.garvarel.common;

public class MxImage {

    public final int width;

    public final int height;

    /**
     * byte[] ：图像数据
     */
    public final byte[] data;

    /**
     * Object ：标识
     */
    public Object tag;

    public MxImage(byte[] data, int width, int height) {
        this(data, width, height, null);
    }

    public MxImage(byte[] data, int width, int height, Object tag) {
        super();
        this.data = data;
        this.width = width;
        this.height = height;
        this.tag = tag;
    }

    @Override
    public String toString() {
        return "MxImage{"
                + ", width=" + width
                + ", height=" + height
                + ", data=" + (data == null ? 0 : data.length)
                + ", tag=" + tag
                + '}';
    }
}
