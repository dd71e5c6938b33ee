package com.draviren.smarttime.stubs.usb;

import com.soldeza.justouch.JustouchFingerAPI;

import java.util.Arrays;

/**
 * Stand-in for the SM205 fingerprint module on USB mass storage (VID/PID 0x0401/0x542B,
 * 0x0401/0x543B or 0x2009/0x7638). The app sends it empty SCSI command blocks, so it tells the
 * commands apart by direction and length alone: a command without data takes an image of the
 * placed finger, data from the host is a control (the buzzer), a 2-byte read is the state (0
 * with a finger on it, else the no-finger code 0x30e3), 0x4800-byte reads hand out the 256x288
 * image in four parts, and a 256-byte read the feature (the finger's ISO 19794-2 template).
 */
public class Sm205StandIn extends ScsiStandIn {
    private static final int IMAGE_H = 288;
    private static final int PART = 0x4800;

    private byte[] image;
    private int imageOffset;
    private int buzzes;

    public Sm205StandIn(int vendorId, int productId) {
        super(vendorId, productId, 1);
    }

    /** How often the buzzer sounded. */
    public synchronized int buzzes() {
        return buzzes;
    }

    @Override
    protected synchronized boolean scsiOut(byte[] command, byte[] data) {
        if (data.length == 0) {
            image = finger();
            imageOffset = 0;
        } else {
            buzzes++;
        }
        return true;
    }

    @Override
    protected synchronized byte[] scsiIn(byte[] command, int length) {
        if (length == 2) {
            return finger() != null ? new byte[]{0, 0} : new byte[]{(byte) 0xe3, 0x30};
        }
        if (image == null) {
            return null;
        }
        if (length == PART) {
            // the middle 288 rows of the finger, part after part
            int start = imageOffset;
            imageOffset = (imageOffset + PART) % (FINGER_W * IMAGE_H);
            return Arrays.copyOfRange(centred(image, FINGER_W, IMAGE_H), start, start + PART);
        }
        byte[] template = new byte[1024];
        int templateLength = new JustouchFingerAPI().createTemplateISO(image, FINGER_W, FINGER_H, 12, template, true, new int[1]);
        return templateLength > 0 ? Arrays.copyOf(template, Math.min(templateLength, length)) : null;
    }
}
