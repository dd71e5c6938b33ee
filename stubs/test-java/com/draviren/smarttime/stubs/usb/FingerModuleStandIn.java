package com.draviren.smarttime.stubs.usb;

import com.mx.garvarel.utils.SM92MImageUtils;
import com.soldeza.justouch.JustouchFingerAPI;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the vendor's fingerprint modules on USB mass storage (VID 0x0401, PID 0x542B): the
 * MSC module, the big-storage modules (ID, ISO, N5, BP990, MR990) and the FPR300. Beside what every
 * module answers, it takes an image of the placed finger (0xe011) and hands it out at 152x200
 * (0xe012) or whole in two halves (0xe013); makes features from it into its RAM buffers or its
 * flash of 128 templates, uploads, downloads, matches and searches them, deletes and clears the
 * flash. A feature is the finger's ISO 19794-2 template, matched as the app matches them. On the
 * 0x70 commands it reports finger detection and sends the original image (the finger centred on
 * a white platen) in packages of 64000 bytes; command 7 gives its version. A request can be made
 * to fail once, as a module does after a glitch.
 */
public class FingerModuleStandIn extends MscPacketStandIn {
    public static final String SERIAL = "MODULE00000001";
    public static final int FLASH_SIZE = 128;
    private static final int FAIL = 0x3011;
    private static final int RAM = 0;
    private static final int HALF = 46080;
    private static final int PACKAGE = 64000;

    private final String version;
    private final int originalWidth;
    private final int originalHeight;
    private final JustouchFingerAPI algorithm = new JustouchFingerAPI();
    private final Map<Integer, byte[]> ram = new HashMap<>();
    private final Map<Integer, byte[]> flash = new HashMap<>();
    private byte[] image;
    private boolean failNext;

    /**
     * @param version what the module reports as info and version, e.g. "FPR-300 ..."
     * @param originalWidth width of its original image (0x70 reads)
     */
    public FingerModuleStandIn(String version, int originalWidth, int originalHeight) {
        super(0x0401, 0x542B, version, SERIAL);
        this.version = version;
        this.originalWidth = originalWidth;
        this.originalHeight = originalHeight;
    }

    /** The next request answers nothing, as after a glitch. */
    public synchronized void failNextRequest() {
        failNext = true;
    }

    @Override
    protected void moduleRequest(int command, byte[] body) {
        switch (command) {
            case 0x0007:
                answer(SUCCESS, Arrays.copyOf(version.getBytes(StandardCharsets.US_ASCII), 0x1A));
                break;
            case 0xe011:
                image = finger();
                answer(image == null ? ERROR : SUCCESS, new byte[0]);
                break;
            case 0xe012:
                answer(image == null ? ERROR : SUCCESS, image == null ? new byte[0] : small(image));
                break;
            case 0xe013:
                answer(image == null ? ERROR : SUCCESS, image == null ? new byte[0]
                        : Arrays.copyOfRange(image, body[0] == 0 ? 0 : HALF, body[0] == 0 ? HALF : 2 * HALF));
                break;
            case 0xe018:
                storeFeature(shortAt(body, 0), shortAt(body, 2));
                break;
            case 0xe019:
                byte[] feature = store(shortAt(body, 0)).get(shortAt(body, 2));
                answer(feature == null ? ERROR : SUCCESS, feature == null ? new byte[0] : Arrays.copyOf(feature, 512));
                break;
            case 0xe01a:
                store(shortAt(body, 0)).put(shortAt(body, 2), Arrays.copyOfRange(body, 4, body.length));
                answer(SUCCESS, new byte[0]);
                break;
            case 0xe01b:
                answer(matches(store(shortAt(body, 0)).get(shortAt(body, 2)), store(shortAt(body, 4)).get(shortAt(body, 6)))
                        ? SUCCESS : FAIL, new byte[0]);
                break;
            case 0xe020:
                answer(matches(ram.get(0), ram.get(1)) ? SUCCESS : FAIL, new byte[0]);
                break;
            case 0xe01c:
                search(ram.get(shortAt(body, 0)), shortAt(body, 2), shortAt(body, 4));
                break;
            case 0xe01d:
                byte[] size = new byte[4];
                putShort(size, 0, FLASH_SIZE);
                putShort(size, 2, FLASH_SIZE - flash.size());
                answer(SUCCESS, size);
                break;
            case 0xe01e:
                flash.remove(body[0] & 0xff);
                answer(SUCCESS, new byte[0]);
                break;
            case 0xe01f:
                flash.clear();
                answer(SUCCESS, new byte[0]);
                break;
            default:
                answer(ERROR, new byte[0]);
                break;
        }
    }

    @Override
    protected synchronized byte[] answerScsiIn(byte[] command, int length) {
        if (failNext) {
            failNext = false;
            return null;
        }
        return super.answerScsiIn(command, length);
    }

    /** 0x70: byte 1 0x05 finger detection, 0x00 a package (index in byte 2) of the original image. */
    @Override
    protected byte[] otherScsiIn(byte[] command, int length) {
        if (command[0] != 0x70) {
            return null;
        }
        if (command[1] == 0x05) {
            byte[] detected = new byte[4];
            putShort(detected, 0, finger() == null ? 0x1000 : 0x3000);
            return detected;
        }
        byte[] original = centred(finger(), originalWidth, originalHeight);
        int offset = (command[2] & 0xff) * PACKAGE;
        return Arrays.copyOfRange(original, offset, Math.min(original.length, offset + length));
    }

    private Map<Integer, byte[]> store(int mode) {
        return mode == RAM ? ram : flash;
    }

    private void storeFeature(int mode, int slot) {
        byte[] template = new byte[1024];
        int length = image == null ? -1
                : algorithm.createTemplateISO(image, FINGER_W, FINGER_H, 12, template, true, new int[1]);
        if (length <= 0) {
            answer(ERROR, new byte[0]);
            return;
        }
        store(mode).put(slot, Arrays.copyOf(template, length));
        answer(SUCCESS, new byte[0]);
    }

    private boolean matches(byte[] feature, byte[] other) {
        return feature != null && other != null
                && algorithm.searchTemplatesISO(feature, 1, Arrays.copyOf(other, 1024)) == 0;
    }

    /** Flash templates startPage to startPage + pageSize: the index of the best, in one byte. */
    private void search(byte[] feature, int startPage, int pageSize) {
        int end = Math.min(FLASH_SIZE, startPage + pageSize);
        byte[] slots = new byte[Math.max(0, end - startPage) * 1024];
        for (int i = startPage; i < end; i++) {
            byte[] template = flash.get(i);
            if (template != null) {
                System.arraycopy(template, 0, slots, (i - startPage) * 1024, Math.min(1024, template.length));
            }
        }
        int found = feature == null ? -1 : algorithm.searchTemplatesISO(feature, end - startPage, slots);
        answer(found >= 0 ? SUCCESS : FAIL, found >= 0 ? new byte[]{(byte) (startPage + found)} : new byte[0]);
    }

    private static byte[] small(byte[] image) {
        byte[] out = Arrays.copyOf(image, FINGER_W * FINGER_H);
        SM92MImageUtils.convertImage(out, FINGER_W, FINGER_H, FINGER_W, FINGER_H, 152, 200, 0);
        return Arrays.copyOf(out, 152 * 200);
    }
}
