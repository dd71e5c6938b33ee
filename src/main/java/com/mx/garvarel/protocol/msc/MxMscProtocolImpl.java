/*
 * Sends fingerprint-device commands over an MxUsbScsiDriver and decodes the replies into Boolean,
 * String, int[], byte[] or MxImage results. Almost every public method builds a small body and
 * calls request. When aesStatus is set, request encrypts the body, then packs it as command,
 * length and body. It writes the frame with SCSI opcode 0x71, reads the reply with 0x72, checks
 * the two-byte status word and returns the payload, decrypting it when AES is on. The fields
 * aesStatus, encryptAesCipher and decryptAesCipher are shared by all requests: setAESKey builds
 * the ciphers, and setAESStatus switches encryption on.
 */
package com.mx.garvarel.protocol.msc;

import com.mx.garvarel.common.MxImage;
import com.mx.garvarel.common.Result;
import com.mx.garvarel.common.ResultTransformUtils;
import com.mx.garvarel.driver.msc.MxUsbScsiDriver;
import com.mx.garvarel.utils.ArrayUtils;
import com.mx.garvarel.utils.BytesUtils;
import com.mx.garvarel.utils.CRC16;
import com.mx.garvarel.utils.HexStringUtils;
import com.mx.garvarel.utils.LogUtils;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class MxMscProtocolImpl implements MxMscProtocol {

    private static final String TAG = "MxMscProtocolImpl";

    /**
     * Timeout handed to the driver for both the write and the read of one exchange; searchTemplate
     * passes 80 * 100 instead.
     */
    protected final static int TIME_OUT = 3000;

    /**
     * Status words are read from the first two bytes of each reply; requestWithOpenedDriver
     * compares only PROTOCOL_SUCCESS and PROTOCOL_ERROR and returns any other value as a success
     * with empty data.
     */
    protected static final short PROTOCOL_SUCCESS = 0x3000;

    protected static final short PROTOCOL_NO_FINGER = 0x3010;

    protected static final short PROTOCOL_FINGER_FAIL = 0x3011;

    protected static final short PROTOCOL_ERROR = 0x30ff;

    protected MxUsbScsiDriver fingerDriver;

    /**
     * Zero means bodies and payloads travel in plain form; any other value encrypts every request
     * and is also written into byte 1 of each SCSI command block.
     */
    private int aesStatus = 0;

    /**
     * Built by setAESKey from the key the device accepted and set to null when it refuses; request
     * uses them only while aesStatus is nonzero.
     */
    private Cipher encryptAesCipher;

    private Cipher decryptAesCipher;

    public MxMscProtocolImpl(MxUsbScsiDriver fingerDriver) {
        this.fingerDriver = fingerDriver;
    }

    @Override
    public Result<byte[]> uploadRSA_PUB() {
        // Asks for exactly the 260 bytes that setAESKey parses: key material in bytes 2 to 257 and
        // a CRC of bytes 0 to 257 in bytes 258 and 259.
        return request(0xe062, new byte[]{0}, 260, TIME_OUT);
    }

    @Override
    public Result<Boolean> downloadAESKey(byte[] bytes) {
        // Success is judged by convertByte2Boolean, so a non-success device status yields false
        // rather than an error.
        Result<byte[]> result = request(0xe063, bytes);
        return convertByte2Boolean(result);
    }

    /**
     * 设置交互的aes秘钥
     */
    @Override
    public Result<Boolean> setAESKey(byte[] keyBytes) {
        // Fetches the device's RSA public key, checks its CRC, RSA-encrypts the AES key plus its
        // own CRC, sends it, and keeps local AES ciphers only if the device accepts. This must
        // succeed before setAESStatus gets a nonzero value, since request then uses these ciphers.
        Result<byte[]> result = uploadRSA_PUB();
        if (!result.isSuccess()) {
            return Result.error(result.code);
        }
        // Guards the fixed offsets below, which would otherwise read past the data.
        if (result.data.length < 260) {
            return Result.error(CODE_ERROR);
        }
        // CRC-CCITT with initial value 0 over everything but the last two bytes, compared as a
        // 16-bit value with those two bytes.
        int crc16 = CRC16.calcCCITT(result.data, 0, result.data.length - 2, 0);
        if ((short) crc16 != BytesUtils.bytes2Short(result.data, 258)) {
            return Result.error(CODE_ERROR);
        }
        // Two 128-byte blocks, read below as unsigned big integers for the RSA modulus and public
        // exponent.
        byte[] bytesM = Arrays.copyOfRange(result.data, 2, 130);
        byte[] bytesP = Arrays.copyOfRange(result.data, 130, 258);
        // The device receives the key followed by two CRC bytes, e.g. a 16-byte key becomes an
        // 18-byte plaintext.
        int crc = CRC16.calcCCITT(keyBytes, 0, keyBytes.length, 0);
        byte[] keyWithCrc = Arrays.copyOf(keyBytes, keyBytes.length + 2);
        byte[] crcBytes = BytesUtils.short2Bytes((short) crc);
        System.arraycopy(crcBytes, 0, keyWithCrc, keyBytes.length, crcBytes.length);
        byte[] aesKeyEncrypted;
        try {
            BigInteger modulus = new BigInteger(1, bytesM);
            BigInteger publicExponent = new BigInteger(1, bytesP);
            RSAPublicKeySpec keySpec = new RSAPublicKeySpec(modulus, publicExponent);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(keySpec);
            // With PKCS#1 v1.5 padding and a modulus filling all 128 bytes, the plaintext may be
            // at most 117 bytes, so key plus CRC must fit within that.
            Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            aesKeyEncrypted = cipher.doFinal(keyWithCrc);
        } catch (Exception e) {
            e.printStackTrace();
            return Result.error(CODE_ERROR);
        }
        Result<Boolean> downloadAESKey = downloadAESKey(aesKeyEncrypted);
        if (downloadAESKey.isSuccess()) {
            try {
                // ECB with PKCS5 padding; request relies on this padding when it rounds expected
                // reply lengths up to whole 16-byte blocks.
                encryptAesCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                encryptAesCipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));

                decryptAesCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                decryptAesCipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException e) {
                e.printStackTrace();
                return Result.error(CODE_ERROR);
            }
        } else {
            // The device refused the key, so local encryption state is dropped, but the device's
            // result is still returned.
            decryptAesCipher = null;
            encryptAesCipher = null;
        }
        return downloadAESKey;
    }

    @Override
    public void setAESStatus(int status) {
        // Takes effect on the next request. A nonzero value needs a prior successful setAESKey,
        // otherwise the null ciphers make the encryption or decryption step fail with CODE_ERROR.
        aesStatus = status;
    }

    @Override
    public final Result<Boolean> lamp(int no, int control) {
        // Body is the lamp number followed by the control value, two bytes each.
        byte[] command=ArrayUtils.merge(
                BytesUtils.short2Bytes((short) no),
                BytesUtils.short2Bytes((short) control)
        );
        Result<byte[]> request = request(0xf008, command);
        // Every successful request maps to true, even when the device returned a non-success
        // status, because convertByte2Boolean is not used here.
        return ResultTransformUtils.map(request,bytes->true);
    }

    @Override
    public Result<Boolean> autoExposure(int enable) {
        byte[] command=BytesUtils.short2Bytes((short) enable);
        Result<byte[]> request = request(0xf04a, command);
        return ResultTransformUtils.map(request,bytes->true);
    }

    @Override
    public final Result<Boolean> reset() {
        return nullBooleanResult(0xe001);
    }

    @Override
    public final Result<Boolean> status() {
        return nullBooleanResult(0xe002);
    }

    @Override
    public final Result<String> getDeviceInfo() {
        // Reads 0x60 bytes as text. When the first byte is zero the first two bytes are skipped,
        // and the text stops at the next zero byte or at the end. E.g. {0, 3, 'V', '1', 0, ...}
        // gives start 2, zeroIndex 4 and "V1", decoded in the platform default charset.
        Result<byte[]> exec = request(0xe003, 0x60);
        return ResultTransformUtils.map(exec, bytes -> {
            int zeroIndex = bytes.length;
            int start = bytes.length > 0 && bytes[0] == 0 ? 2 : 0;
            for (int i = start; i < bytes.length; i++) {
                if (bytes[i] == 0) {
                    zeroIndex = i;
                    break;
                }
            }
            return new String(bytes, start, zeroIndex - start);
        });
    }

    @Override
    public Result<int[]> getImageSize() {
        // Turns 16 bytes into up to eight values, one per byte pair via bytes2Short; a shorter
        // reply leaves the remaining slots at zero, and each value keeps the sign of its short.
        Result<byte[]> exec = request(0xe040, 0x10);
        return ResultTransformUtils.map(exec, bytes -> {
            int[] sizes = new int[8];
            for (int i = 0; i < bytes.length / 2; i++) {
                sizes[i] = BytesUtils.bytes2Short(bytes, i * 2);
            }
            return sizes;
        });
    }


    @Override
    public Result<int[]> getImageDPI() {
        // Applies the same pairing as getImageSize to 10 bytes, giving five values; both the raw
        // bytes and the decoded array are logged at error level.
        Result<byte[]> exec = request(0xe058, 0x0a);
        return ResultTransformUtils.map(exec, bytes -> {
            LogUtils.e(TAG, "getImageDPI %s", HexStringUtils.bytesToHexString(bytes));
            int[] sizes = new int[5];
            for (int i = 0; i < bytes.length / 2; i++) {
                sizes[i] = BytesUtils.bytes2Short(bytes, i * 2);
            }
            LogUtils.e(TAG, "getImageDPI %s", Arrays.toString(sizes));
            return sizes;
        });
    }

    @Override
    public final Result<Boolean> checkDeviceInfo(String version) {
        // Sends the string in the platform default charset with no terminator; the device's reply
        // decides the Boolean.
        Result<byte[]> result = request(0xe0a0, version.getBytes());
        return convertByte2Boolean(result);
    }

    @Override
    public final Result<Boolean> setDeviceSerialNumber(String serialNumber) {
        Result<byte[]> result = request(0xe0a1, serialNumber.getBytes());
        return convertByte2Boolean(result);
    }

    @Override
    public final Result<String> getDeviceSerialNumber() {
        // Reads up to 128 bytes; the serial number ends at the first zero byte, or spans the whole
        // reply when there is none.
        Result<byte[]> exec = request(0xe0a2, 128);
        return ResultTransformUtils.map(exec, bytes -> {
            int zeroIndex = bytes.length;
            for (int i = 0; i < bytes.length; i++) {
                if (bytes[i] == 0) {
                    zeroIndex = i;
                    break;
                }
            }
            return new String(bytes, 0, zeroIndex);
        });
    }

    @Override
    public final Result<Boolean> detectFinger() {
        return nullBooleanResult(0xe010);
    }

    @Override
    public final Result<Boolean> readFingerImage() {
        return nullBooleanResult(0xe011);
    }

    @Override
    public final Result<MxImage> uploadFingerImage() {
        // 304 * 100 = 30400 bytes, exactly one 152 x 200 image at one byte per pixel.
        Result<byte[]> exec = request(0xe012, 304 * 100);
        return ResultTransformUtils.map(exec, bytes -> new MxImage(bytes, 152, 200));
    }

    @Override
    public final Result<MxImage> uploadFingerImageBig() {
        // 256 * 360 = 92160 bytes, fetched as two halves of 46080: first with index byte 0, then
        // with index byte 0xff.
        int imageSize = 256 * 360;
        int indexSize = 0xff;
        int singleSize = 46080;
        Result<byte[]> result0 = request(0xe013, new byte[]{0x00}, singleSize, TIME_OUT);
        if (!result0.isSuccess()) {
            return Result.error(result0.code);
        }
        Result<byte[]> result1 = request(0xe013, new byte[]{(byte) indexSize}, singleSize, TIME_OUT);

        if (!result1.isSuccess()) {
            return Result.error(result1.code);
        }
        // The second half is placed right after however many bytes the first one returned.
        byte[] bytes = new byte[imageSize];
        System.arraycopy(result0.data, 0, bytes, 0, result0.data.length);
        System.arraycopy(result1.data, 0, bytes, result0.data.length, result1.data.length);
        return Result.success(new MxImage(bytes, 256, 360));
    }

    public final Result<MxImage> captureFingerMidOriginal() {
        // 1280 * 600 = 768000 bytes: twelve 60000-byte chunks with indices 0 to 11, then a
        // 48000-byte chunk sent with index 0xff.
        return captureFingerWithCommand(0xe042, 1280, 600);
    }

    @Override
    public final Result<MxImage> captureFingerMid() {
        // 440 * 348 = 153120 bytes: chunks of 60000 (index 0), 60000 (index 1) and 33120 (index
        // 0xff).
        return captureFingerWithCommand(0xe043, 440, 348);
    }

    /**
     * Fills a width x height buffer through repeated requests of at most 60000 bytes. Each request
     * is tagged with a one-byte index that counts up from 0 and becomes 0xff for a chunk shorter
     * than 60000. When the size is an exact multiple of 60000, no chunk is marked 0xff.
     */
    private Result<MxImage> captureFingerWithCommand(int command, int width, int height) {
        LogUtils.i(TAG, "CaptureFingerWithCommand, Command [ %s] imageSize[%d/%d] ", command, width, height);
        byte[] bytes = new byte[width * height];
        int single = 60000;
        int index = 0;
        for (int read = 0; read < bytes.length; ) {
            int total = Math.min(bytes.length - read, single);
            LogUtils.v(TAG, "CaptureFingerWithCommand index %d , total %d", index, total);
            if (total < single)
                index = 0xff;
            Result<byte[]> result = request(command, new byte[]{(byte) index}, total, TIME_OUT);
            if (!result.isSuccess()) {
                return Result.error(result.code);
            }
            // An empty chunk would leave read unchanged and the loop would never end, so it is
            // treated as an error.
            if (result.data.length == 0) {
                return Result.error(CODE_ERROR);
            }
            // Copies only what actually arrived, so the next offset follows the real chunk length.
            System.arraycopy(result.data, 0, bytes, read, result.data.length);
            read += result.data.length;
            index++;
            LogUtils.v(TAG, "CaptureFingerWithCommand read %d,all %d/%d", result.data.length, read, bytes.length);
        }
        return Result.success(new MxImage(bytes, width, height));
    }

    @Override
    public final Result<Boolean> readFingerFeature(int no) {
        Result<byte[]> result = request(0xe014, BytesUtils.short2Bytes((short) no));
        return convertByte2Boolean(result);
    }

    @Override
    public final Result<byte[]> uploadFingerFeature(int no) {
        return request(0xe017, BytesUtils.short2Bytes((short) no));
    }

    @Override
    public final Result<Boolean> readFingerFeatureBig(int flag, int bufferId) {
        byte[] body = ArrayUtils.merge(BytesUtils.short2Bytes((short) flag),
                BytesUtils.short2Bytes((short) bufferId));
        Result<byte[]> result = request(0xe018, body);
        return convertByte2Boolean(result);
    }

    @Override
    public final Result<byte[]> uploadFingerFeatureBig(int flag, int bufferId) {
        byte[] body = ArrayUtils.merge(BytesUtils.short2Bytes((short) flag),
                BytesUtils.short2Bytes((short) bufferId));
        // Uses the same four-byte flag and buffer body as readFingerFeatureBig and expects 512
        // bytes back.
        return request(0xe019, body, 512, TIME_OUT);
    }

    @Override
    public final Result<Boolean> mergeFingerTemplate() {
        return nullBooleanResult(0xe015);
    }

    @Override
    public final Result<byte[]> uploadFingerTemplate() {
        return request(0xe016);
    }

    @Override
    public final Result<Boolean> downloadTemplate(int flag, int bufferId, byte[] bytes) {
        byte[] body = ArrayUtils.merge(BytesUtils.short2Bytes((short) flag),
                BytesUtils.short2Bytes((short) bufferId),
                bytes);
        Result<byte[]> result = request(0xe01a, body);
        return convertByte2Boolean(result);
    }

    @Override
    public final Result<Integer> searchTemplate(int no, int startPage, int pageSize) {
        byte[] merge = ArrayUtils.merge(BytesUtils.short2Bytes((short) no),
                BytesUtils.short2Bytes((short) startPage),
                BytesUtils.short2Bytes((short) pageSize));
        // Sends a six-byte body of three shorts and reads one result byte, waiting 80 * 100 = 8000
        // instead of TIME_OUT. An empty reply, as any non-success status gives, maps to -1.
        // Otherwise the first byte is sign-extended, so 0x80 to 0xff come back negative.
        Result<byte[]> request = request(0xe01c, merge, 1, 80 * 100);
        return ResultTransformUtils.map(request, bytes -> bytes == null || bytes.length <= 0 ? -1 : (int) bytes[0]);
    }

    @Override
    public final Result<Boolean> deleteTemplate(int no) {
        // Builds a two-byte body: the low eight bits of no, then a zero byte; the leading empty
        // array adds nothing.
        byte[] merge = ArrayUtils.merge(new byte[]{},
                new byte[]{(byte) no},
                new byte[]{0});
        Result<byte[]> result = request(0xe01e, merge);
        return convertByte2Boolean(result);
    }

    @Override
    public final Result<Boolean> clearTemplate() {
        Result<byte[]> result = request(0xe01f);
        return convertByte2Boolean(result);
    }

    public final Result<Boolean> switchToHid() {
        Result<byte[]> result = request(0xf4);
        return convertByte2Boolean(result);
    }

    @Override
    public final Result<Boolean> match(int flag1, int bufferId1, int flag2, int bufferId2) {
        byte[] merge = ArrayUtils.merge(BytesUtils.short2Bytes((short) flag1),
                BytesUtils.short2Bytes((short) bufferId1),
                BytesUtils.short2Bytes((short) flag2),
                BytesUtils.short2Bytes((short) bufferId2));
        Result<byte[]> result = request(0xe01b, merge);
        return convertByte2Boolean(result);
    }

    @Override
    public final Result<Boolean> matchBig() {
        Result<byte[]> result = request(0xe020);
        return convertByte2Boolean(result);
    }

    @Override
    public final Result<int[]> getTemplateInfo() {
        // A successful reply shorter than four bytes becomes CODE_ERROR before the two bytes2Short
        // reads at offsets 0 and 2.
        Result<byte[]> result = request(0xe01d, 4);
        if (result.isSuccess() && result.data.length < 4) {
            return Result.error(CODE_ERROR);
        }
        return ResultTransformUtils.map(result, bytes -> {
            short all = BytesUtils.bytes2Short(bytes, 0);
            short remaining = BytesUtils.bytes2Short(bytes, 2);
            return new int[]{all, remaining};
        });
    }

    //
    // 以下是操作封装
    //

    protected Result<Boolean> nullBooleanResult(int command) {
        // Sends the command with no body and no expected payload, then judges the reply with
        // convertByte2Boolean.
        Result<byte[]> request = request(command);
        return convertByte2Boolean(request);
    }

    protected Result<Boolean> convertByte2Boolean(Result<byte[]> request) {
        // A tag is the device's status other than success, e.g. no finger or a failed match.
        return ResultTransformUtils.map(request, bytes -> request.tag == null && (bytes.length == 0 || bytes[0] == 0));
    }

    /**
     * 发起一个请求
     *
     * @param command 命令
     * @return 结果
     */
    protected Result<byte[]> request(int command) {
        // These overloads fill in a null body, a zero result length and TIME_OUT as needed.
        return request(command, null, 0, TIME_OUT);
    }

    protected Result<byte[]> request(int command, byte[] body) {
        return request(command, body, 0, TIME_OUT);
    }

    protected Result<byte[]> request(int command, int length) {
        return request(command, null, length, TIME_OUT);
    }

    /**
     * resultLength is the payload size expected after the 4-byte reply header. With AES on, the
     * body is encrypted and resultLength is rounded up to the next multiple of 16 that is strictly
     * larger, matching PKCS5 output: 260 becomes 272, 16 becomes 32 and 0 becomes 16. A closed
     * driver is opened for this one exchange and closed in finally.
     */
    protected Result<byte[]> request(int command, byte[] body, int resultLength, int timeout) {
        LogUtils.d(TAG, "request command [%x], body [ %s]", command, body == null ? "" : HexStringUtils.bytesToHexString(body));
        if (aesStatus != 0) {
            if (body != null && body.length != 0) {
                try {
                    // A null or empty body is left as is, so pack writes only the command and a
                    // zero length.
                    body = encryptAesCipher.doFinal(body);
                } catch (Exception e) {
                    e.printStackTrace();
                    return Result.error(CODE_ERROR);
                }
            }
            resultLength = (resultLength / 16 + 1) * 16;
        }
        if (fingerDriver.isOpen()) {
            byte[] packedBytes = pack(command, body);
            return requestWithOpenedDriver(packedBytes, resultLength, timeout, aesStatus);
        } else {
            int result = fingerDriver.open(0);
            // A negative open code is passed through as the error code.
            if (result < 0)
                return Result.error(result);
            try {
                byte[] packedBytes = pack(command, body);
                return requestWithOpenedDriver(packedBytes, resultLength, timeout, aesStatus);
            } finally {
                fingerDriver.close(0);
            }
        }
    }

    /**
     * The frame is two command bytes, two body-length bytes and then the body; e.g. a 4-byte body
     * gives an 8-byte frame. With no body the frame is four bytes and the length bytes stay zero.
     */
    protected byte[] pack(int command, byte[] body) {
        byte[] commands = BytesUtils.short2Bytes((short) command);

        byte[] buffer;
        if (body == null || body.length == 0) {
            buffer = new byte[4];
            System.arraycopy(commands, 0, buffer, 0, commands.length);
        } else {
            buffer = new byte[4 + body.length];
            byte[] bodyLength = BytesUtils.short2Bytes((short) body.length);
            System.arraycopy(commands, 0, buffer, 0, commands.length);
            System.arraycopy(bodyLength, 0, buffer, 2, bodyLength.length);
            System.arraycopy(body, 0, buffer, 4, body.length);
        }
        return buffer;
    }

    /**
     * Passes 0 as the AES flag, so the reply is never decrypted.
     */
    protected Result<byte[]> requestWithOpenedDriver(byte[] packedBytes, int resultLength, int timeout) {
        return requestWithOpenedDriver(packedBytes, resultLength, timeout, 0);
    }

    protected Result<byte[]> requestWithOpenedDriver(byte[] packedBytes, int resultLength, int timeout, int aesStatus) {
        LogUtils.v(TAG, "request [%s] ", HexStringUtils.bytesToHexString(packedBytes));
        int write = write(packedBytes, 0, packedBytes.length, timeout, aesStatus);
        if (write < 0) {
            return Result.error(write);
        } else if (write != packedBytes.length) {
            return Result.error(CODE_ERROR);
        } else {
            // The reply is 2 status bytes, 2 further header bytes, then resultLength payload
            // bytes; only a read of exactly that length is accepted.
            resultLength += 4;
            byte[] response = new byte[resultLength];
            int read = read(response, 0, response.length, timeout, aesStatus);
            if (read < 0) {
                return Result.error(read);
            }
            if (read != response.length) {
                return Result.error(CODE_ERROR);
            }
            LogUtils.v(TAG, "response [%s] ", HexStringUtils.bytesToHexString(response));

            // PROTOCOL_ERROR becomes CODE_ERROR; any other non-success status is returned as
            // success with empty data and the status attached, which convertByte2Boolean checks
            // through tag.
            short status = BytesUtils.bytes2Short(response, 0);
            if (status == PROTOCOL_ERROR) {
                return Result.error(CODE_ERROR);
            } else if (status != PROTOCOL_SUCCESS) {
                return Result.success(new byte[]{}, status);
            }
            if (aesStatus != 0) {
                try {
                    // Only the payload after the 4-byte header is decrypted; removing the padding
                    // makes the result shorter than the rounded resultLength.
                    byte[] bytes = decryptAesCipher.doFinal(response, 4, response.length - 4);
                    return Result.success(bytes);
                } catch (Exception e) {
                    e.printStackTrace();
                    return Result.error(CODE_ERROR);
                }
            } else {
                return Result.success(Arrays.copyOfRange(response, 4, response.length));
            }
        }
    }

    /**
     * Builds a 10-byte SCSI command block with opcode 0x71, the AES flag in byte 1, and the
     * length's low byte in byte 7 and high byte in byte 8; direction value 0 sends buf. E.g.
     * length 300 (0x012c) puts 0x2c in byte 7 and 0x01 in byte 8.
     */
    protected int write(byte[] buf, int offset, int length, int timeout, int encryptFlag) {
        byte[] command = new byte[10];
        command[0] = 0x71;
        command[1] = (byte) encryptFlag;
        command[7] = (byte) length;
        command[8] = (byte) (length >> 8);
        return fingerDriver.execScsiCommand(command, 10, 0, buf, offset, length, timeout);
    }

    /**
     * Same block layout with opcode 0x72 and direction value 1, receiving length bytes into buf at
     * off.
     */
    protected int read(byte[] buf, int off, int length, int timeout, int encryptFlag) {
        byte[] command = new byte[10];
        command[0] = 0x72;
        command[1] = (byte) encryptFlag;
        command[7] = (byte) length;
        command[8] = (byte) (length >> 8);
        return fingerDriver.execScsiCommand(command, 10, 1, buf, off, length, timeout);
    }
}
