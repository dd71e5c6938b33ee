package com.draviren.smarttime.stubs.usb;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the SM92M's virtual-COM variants (VID 0x0416; PID 0x5011 with a 300x400 image,
 * PID 0xDC00, the SM215J, with 208x288), on USB interface 1. Frames run 0x02 ... 0x03 with the
 * bytes between sent as two nibbles plus 0x30 each: [length][command or status][data][xor].
 * It answers device info (0x09000000) and the image (0x31000000), which comes back whole and
 * unsplit in a 120011-byte frame: the placed finger (256x360 at 500 dpi) centred on a white
 * platen, or the platen alone.
 */
public class Sm92mVcStandIn extends UsbStandIn {
    public static final int PID_SM92M = 0x5011;
    public static final int PID_SM215J = 0xDC00;
    public static final String INFO = "SM92M-VC stand-in V1.0";
    private static final int IMAGE_FRAME = 120011;

    private final String info;
    private final int imageWidth;
    private final int imageHeight;
    private byte[] pending = new byte[0];
    private int pendingOffset;

    public Sm92mVcStandIn(int productId) {
        this(productId, INFO);
    }

    /** One that reports the given device info. */
    public Sm92mVcStandIn(int productId, String info) {
        super(0x0416, productId, 2);
        this.info = info;
        imageWidth = productId == PID_SM215J ? 208 : 300;
        imageHeight = productId == PID_SM215J ? 288 : 400;
    }

    @Override
    protected synchronized int bulkOut(byte[] data, int offset, int length) {
        if (length < 4 || data[offset] != 0x02 || data[offset + length - 1] != 0x03 || length % 2 != 0) {
            return -1;
        }
        byte[] packet = new byte[(length - 2) / 2];
        for (int i = 0; i < packet.length; i++) {
            packet[i] = (byte) ((data[offset + 1 + i * 2] & 0x0f) << 4 | (data[offset + 2 + i * 2] & 0x0f));
        }
        int xor = 0;
        for (int i = 0; i < packet.length - 1; i++) {
            xor ^= packet[i];
        }
        int command = packet.length < 7 ? 0 : (packet[2] & 0xff) << 24 | (packet[3] & 0xff) << 16
                | (packet[4] & 0xff) << 8 | (packet[5] & 0xff);
        if ((byte) xor != packet[packet.length - 1]) {
            pending = split(0x01, new byte[0]);
        } else if (command == 0x09000000) {
            pending = split(0x00, info.getBytes(StandardCharsets.US_ASCII));
        } else if (command == 0x31000000) {
            pending = imageFrame();
        } else {
            pending = split(0x01, new byte[0]);
        }
        pendingOffset = 0;
        return length;
    }

    @Override
    protected synchronized int bulkIn(byte[] buffer, int offset, int length) {
        if (pendingOffset >= pending.length) {
            return -1;
        }
        int n = Math.min(length, pending.length - pendingOffset);
        System.arraycopy(pending, pendingOffset, buffer, offset, n);
        pendingOffset += n;
        return n;
    }

    /** [length of status and data][status][0][data][xor], each byte as two nibbles plus 0x30. */
    private static byte[] split(int status, byte[] data) {
        int length = data.length + 2;
        ByteArrayOutputStream packet = new ByteArrayOutputStream();
        packet.write(length >> 8);
        packet.write(length);
        packet.write(status);
        packet.write(0);
        packet.write(data, 0, data.length);
        int xor = 0;
        for (byte b : packet.toByteArray()) {
            xor ^= b;
        }
        packet.write(xor);
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0x02);
        for (byte b : packet.toByteArray()) {
            frame.write(0x30 + ((b >> 4) & 0x0f));
            frame.write(0x30 + (b & 0x0f));
        }
        frame.write(0x03);
        return frame.toByteArray();
    }

    /** [0x02][0][0][status 0][4 zero bytes][image, zero-filled to 120000][xor][0][0x03] */
    private byte[] imageFrame() {
        byte[] frame = new byte[IMAGE_FRAME];
        frame[0] = 0x02;
        System.arraycopy(centred(finger(), imageWidth, imageHeight), 0, frame, 8, imageWidth * imageHeight);
        int xor = 0;
        for (int i = 8; i < 8 + imageWidth * imageHeight; i++) {
            xor ^= frame[i];
        }
        frame[IMAGE_FRAME - 3] = (byte) xor;
        frame[IMAGE_FRAME - 1] = 0x03;
        return frame;
    }
}
