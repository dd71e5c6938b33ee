package com.draviren.smarttime.stubs.usb;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the scanner modules' packet protocol over SCSI, as MxMscProtocolImpl speaks it:
 * command 0x71 carries a request packet to the device ([command][body length][body], shorts low
 * byte first), 0x72 reads the answer ([status][2 reserved bytes][data]). With the AES flag in
 * byte 1 of the SCSI command, the body and the data travel AES/ECB/PKCS5 under the key the host
 * set. It answers the requests that every module knows (info, serial number, lamp, exposure,
 * reset, status, finger detection: the no-finger status when no finger lies on it); the rest is left
 * to the subclass. A finger is placed as a 256x360 gray image at 500 dpi.
 */
public abstract class MscPacketStandIn extends ScsiStandIn {
    protected static final int SUCCESS = 0x3000;
    protected static final int ERROR = 0x30ff;
    protected static final int NO_FINGER = 0x3010;

    private final String info;
    private final String serial;
    private byte[] aesKey;
    private int status = ERROR;
    private byte[] answer = new byte[0];

    protected MscPacketStandIn(int vendorId, int productId, String info, String serial) {
        super(vendorId, productId, 1);
        this.info = info;
        this.serial = serial;
    }

    /** Answers a request of the module's own: sets the status and data with answer(...). */
    protected abstract void moduleRequest(int command, byte[] body);

    private void request(int command, byte[] body) {
        switch (command) {
            case 0xe003:
                answer(SUCCESS, Arrays.copyOf(info.getBytes(StandardCharsets.US_ASCII), 0x60));
                break;
            case 0xe0a2:
                answer(SUCCESS, Arrays.copyOf(serial.getBytes(StandardCharsets.US_ASCII), 128));
                break;
            case 0xe001: // reset
            case 0xe002: // status
            case 0xf008: // lamp
            case 0xf04a: // auto exposure
                answer(SUCCESS, new byte[0]);
                break;
            case 0xe010:
                answer(finger() == null ? NO_FINGER : SUCCESS, new byte[0]);
                break;
            default:
                moduleRequest(command, body);
                break;
        }
    }

    /** SCSI commands other than 0x71 and 0x72 with data in; null fails them. */
    protected byte[] otherScsiIn(byte[] command, int length) {
        return null;
    }

    protected final void answer(int status, byte[] data) {
        this.status = status;
        this.answer = data;
    }

    protected final void setAesKey(byte[] key) {
        aesKey = key;
    }

    protected static int shortAt(byte[] bytes, int offset) {
        return (bytes[offset] & 0xff) | (bytes[offset + 1] & 0xff) << 8;
    }

    protected static void putShort(byte[] bytes, int offset, int value) {
        bytes[offset] = (byte) value;
        bytes[offset + 1] = (byte) (value >> 8);
    }

    @Override
    protected final boolean scsiOut(byte[] command, byte[] data) {
        if (command[0] != 0x71 || data.length < 4) {
            return false;
        }
        byte[] body = Arrays.copyOfRange(data, 4, data.length);
        if (command[1] != 0 && body.length > 0) {
            body = aes(Cipher.DECRYPT_MODE, body);
            if (body == null) {
                answer(ERROR, new byte[0]);
                return true;
            }
        }
        request(shortAt(data, 0), body);
        return true;
    }

    @Override
    protected final byte[] scsiIn(byte[] command, int length) {
        return answerScsiIn(command, length);
    }

    /** Answers the host's reads: 0x72 the last request's answer, the rest otherScsiIn. */
    protected byte[] answerScsiIn(byte[] command, int length) {
        if (command[0] != 0x72) {
            return otherScsiIn(command, length);
        }
        byte[] response = new byte[length];
        putShort(response, 0, status);
        byte[] data = command[1] != 0 && status == SUCCESS ? aes(Cipher.ENCRYPT_MODE, answer) : answer;
        if (data != null) {
            System.arraycopy(data, 0, response, 4, Math.min(data.length, Math.max(0, length - 4)));
        }
        return response;
    }

    private byte[] aes(int mode, byte[] data) {
        if (aesKey == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(aesKey, "AES"));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }
}
