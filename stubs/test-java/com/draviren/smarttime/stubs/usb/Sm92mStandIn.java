package com.draviren.smarttime.stubs.usb;

import com.mx.garvarel.utils.CRC16;
import com.mx.garvarel.utils.SM92MImageUtils;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;

import javax.crypto.Cipher;

/**
 * Stand-in for the SM92M fingerprint scanner on USB mass storage (VID 0x0401, PID 0x542B). Beside
 * what every module answers, it reports its image sizes and resolutions and sends the 440x348
 * mid-size frame in packages of 60000 bytes. The frame is the
 * finger that the caller placed (a 256x360 image at 500 dpi) as the prism shows it, stretched to
 * the frame's resolutions; with no finger the platen is white. The host may set a device AES key
 * (an RSA public key goes out with 0xe062, the key comes back encrypted with 0xe063).
 */
public class Sm92mStandIn extends MscPacketStandIn {
    public static final String INFO = "SM92M-MSC stand-in V1.0";
    public static final String SERIAL = "SM92M00000001";
    /** original frame, mid-size frame, small image, final image: width, height */
    private static final int[] SIZES = {1280, 600, 440, 348, 152, 200, 256, 360};
    /** mid-size frame across and down, final image across and down, mirrored */
    private static final int[] DPI = {859, 483, 500, 500, 0};
    private static final int PACKAGE = 60000;

    private byte[] frame;
    private int frameOffset;
    private KeyPair rsa;

    public Sm92mStandIn() {
        super(0x0401, 0x542B, INFO, SERIAL);
    }

    @Override
    protected void moduleRequest(int command, byte[] body) {
        switch (command) {
            case 0xe040:
                answer(SUCCESS, shorts(SIZES));
                break;
            case 0xe058:
                answer(SUCCESS, shorts(DPI));
                break;
            case 0xe043:
                answer(SUCCESS, framePackage(body.length == 0 ? 0 : body[0] & 0xff));
                break;
            case 0xe062:
                answer(SUCCESS, publicKey());
                break;
            case 0xe063:
                answer(takeAesKey(body) ? SUCCESS : ERROR, new byte[0]);
                break;
            default:
                answer(ERROR, new byte[0]);
                break;
        }
    }

    private byte[] framePackage(int index) {
        if (index == 0 || frame == null) {
            frame = frame();
            frameOffset = 0;
        }
        int length = Math.min(PACKAGE, frame.length - frameOffset);
        byte[] data = Arrays.copyOfRange(frame, frameOffset, frameOffset + length);
        frameOffset += length;
        return data;
    }

    /** The placed finger resampled from 500 dpi to the mid-size frame's resolutions. */
    private byte[] frame() {
        byte[] out = new byte[SIZES[2] * SIZES[3]];
        byte[] image = finger();
        if (image == null) {
            Arrays.fill(out, (byte) 255);
            return out;
        }
        System.arraycopy(image, 0, out, 0, FINGER_W * FINGER_H);
        // rounded up from DPI[0] and DPI[1], so that the frame comes out whole
        SM92MImageUtils.convertImage(out, FINGER_W, FINGER_H, 500, 500, 860, 484, 0);
        return out;
    }

    /** [2 reserved][modulus 128][public exponent 128][CRC-CCITT of the 258 bytes before it] */
    private byte[] publicKey() {
        try {
            if (rsa == null) {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(1024);
                rsa = generator.generateKeyPair();
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        RSAPublicKey key = (RSAPublicKey) rsa.getPublic();
        byte[] data = new byte[260];
        unsigned(key.getModulus(), data, 2);
        unsigned(key.getPublicExponent(), data, 130);
        putShort(data, 258, CRC16.calcCCITT(data, 0, 258, 0));
        return data;
    }

    /** The AES key with its CRC-CCITT after it, encrypted with the public key. */
    private boolean takeAesKey(byte[] body) {
        if (rsa == null) {
            return false;
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
            byte[] keyWithCrc = cipher.doFinal(body);
            int keyLength = keyWithCrc.length - 2;
            if ((CRC16.calcCCITT(keyWithCrc, 0, keyLength, 0) & 0xffff) != shortAt(keyWithCrc, keyLength)) {
                return false;
            }
            setAesKey(Arrays.copyOf(keyWithCrc, keyLength));
            return true;
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    private static void unsigned(BigInteger value, byte[] target, int offset) {
        byte[] bytes = value.toByteArray();
        int skip = bytes.length > 128 ? bytes.length - 128 : 0;
        System.arraycopy(bytes, skip, target, offset + 128 - (bytes.length - skip), bytes.length - skip);
    }

    private static byte[] shorts(int[] values) {
        byte[] bytes = new byte[values.length * 2];
        for (int i = 0; i < values.length; i++) {
            putShort(bytes, i * 2, values[i]);
        }
        return bytes;
    }
}
