/*
 * Drives a framed command/response protocol over a USB virtual-COM driver to fetch device info and
 * raw fingerprint images. pack builds each frame, and splitBytes turns every byte between the
 * start and end markers into two nibble characters. The frame goes out in a single driver write.
 * request then reads a 64-byte head and the rest of the reply, whose size comes either from the
 * encoded length field or from a fixed image size. mergeByte and mergeBytes undo the nibble
 * encoding on the reply, and read and write wrap the driver with chunking, a size limit and a
 * per-call timeout.
 */
package com.mx.garvarel.protocol.vc;

import com.mx.garvarel.common.MxImage;
import com.mx.garvarel.common.Result;
import com.mx.garvarel.common.ResultTransformUtils;
import com.mx.garvarel.driver.msc.MxUsbVcDriver;
import com.mx.garvarel.utils.BytesUtils;
import com.mx.garvarel.utils.HexStringUtils;
import com.mx.garvarel.utils.LogUtils;

import java.util.Arrays;

public class MxVcProtocolImpl implements MxVcProtocol {

    /**
     * CODE_ERROR is returned for transport and framing problems (short write, short head, short
     * body); CODE_FAIL only when the reply's status byte is nonzero.
     */
    private static final int CODE_ERROR = -1;
    private static final int CODE_FAIL = -2;

    private static final String TAG = "MxVcProtocolImpl";

    /**
     * Shared empty body for commands that carry no payload.
     */
    private static final byte[] NULL_BYTES = new byte[0];

    private MxUsbVcDriver fingerDriver;

    public MxVcProtocolImpl(MxUsbVcDriver fingerDriver) {
        this.fingerDriver = fingerDriver;
    }

    @Override
    public Result<String> getDeviceInfo() {
        // Device info uses a 10 s timeout and a nibble-encoded reply whose length is read from its
        // head.
        Result<byte[]> request = request(0x09000000, NULL_BYTES, 10000, true);

        // On success the decoded body bytes become a String in the platform default charset.
        return ResultTransformUtils.map(request, String::new);
    }

    @Override
    public Result<String> getDeviceSN() {
        return null;
    }

    @Override
    public Result<MxImage> getImage() {
        // Images use the raw reply path, whose size is fixed rather than read from the head.
        Result<byte[]> request = request(0x31000000, new byte[]{}, 3000, false);

        // The 120000-byte body (indices 8 to 120007) is wrapped as a 300 x 400 image.
        return ResultTransformUtils.map(request, vcResult -> new MxImage(vcResult, 300, 400));
    }

    /**
     * The write must complete in full before reading, and the head must be read before the body
     * size is known. A negative write result is returned unchanged as the error code. Any size
     * mismatch gives CODE_ERROR and a nonzero status gives CODE_FAIL. IllegalArgumentException
     * from write or the nibble helpers is not caught here.
     */
    protected Result<byte[]> request(int cmd, byte[] body, int timeout, boolean splitBody) {
        LogUtils.v(TAG, "request , cmd [%02X] , body [%s] ", cmd, HexStringUtils.bytesToHexString(body));
        // splitBytes keeps the 0x02 and 0x03 markers as single bytes and expands the rest: for an
        // empty body the 9-byte frame becomes 1 + 14 + 1 = 16 bytes.
        byte[] pack = pack(cmd, body);
        // 去除 2 3
        byte[] requestPkg = splitBytes(pack, 1, pack.length - 2, true);

        LogUtils.v(TAG, "request , split [%s] ", HexStringUtils.bytesToHexString(requestPkg));

        int write = write(requestPkg, 0, requestPkg.length, timeout);
        if (write < 0) {
            return Result.error(write);
        }
        if (write != requestPkg.length) {
            return Result.error(CODE_ERROR);
        }


        // read keeps waiting until all 64 bytes arrive or the timeout expires, then returns
        // however many came.
        byte[] responseHead = new byte[64];
        int readHead = read(responseHead, 0, responseHead.length, timeout);

        LogUtils.v(TAG, "response , Head [%d],[%s] ", readHead, HexStringUtils.bytesToHexString(responseHead));
        // At least 5 bytes are needed so the four length characters at indices 1-4 exist.
        if (readHead < 5) {
            return Result.error(CODE_ERROR);
        }

        int realDataLen;
        if (splitBody) {
            // Indices 1-2 and 3-4 are nibble-character pairs; merging them gives the high and low
            // byte of the decoded payload length.
            byte lenHigh = mergeByte(responseHead[1], responseHead[2]);
            byte lenLow = mergeByte(responseHead[3], responseHead[4]);

            int responseLen = (lenHigh & 0xff) << 8 | (lenLow & 0xff);

            LogUtils.v(TAG, "response , length [%02X] %d", responseLen, responseLen);

            // A reply is one start byte, four length characters, two characters per payload byte,
            // two checksum characters and one end byte: for responseLen 5 that is 1 + 4 + 10 + 2 +
            // 1 = 18.
            realDataLen = responseLen * 2 + 8;
        } else {
            // Fixed raw reply size for images, taken without any length decoding.
            realDataLen = 120011;
        }

        byte[] responseAll = new byte[realDataLen];
        // Bytes already received with the head are kept, so only the remainder is read next.
        System.arraycopy(responseHead, 0, responseAll, 0, readHead);

        int remainLength = responseAll.length - readHead;
        // The tail read gets its own full timeout, separate from the head read.
        int readTail = read(responseAll, readHead, remainLength, timeout);

        if (readTail != remainLength) {
            return Result.error(CODE_ERROR);
        }

        byte[] responseBody;
        int sw1;
        if (splitBody) {
            // The status is the first payload byte, at character pair 5-6; pair 7-8 is skipped.
            sw1 = mergeByte(responseAll[5], responseAll[6]);
            // Decodes from index 9 up to the end byte. With responseLen 5 (18 bytes) that is 8
            // characters giving 4 bytes, and dropping the trailing checksum byte below leaves 3 =
            // responseLen - 2 bytes of body.
            responseBody = mergeBytes(responseAll, 9, responseAll.length - 9 - 1);
            responseBody = Arrays.copyOf(responseBody, responseBody.length - 1);
        } else {
            // In raw replies the status sits undecoded at index 3, and the body is the 120000
            // bytes from index 8.
            sw1 = responseAll[3];
            responseBody = Arrays.copyOfRange(responseAll, 8, 120008);
        }

        if (sw1 != 0) {
            //error
            return Result.error(CODE_FAIL);
        } else {
            return Result.success(responseBody);
        }
    }

    /**
     * Lays out 0x02, then two length bytes from BytesUtils.short2BytesHigh of body.length + 4
     * (command plus body), then the four command bytes high to low, the body, an XOR checksum and
     * 0x03. The total is body.length + 9, so 9 bytes for an empty body.
     */
    protected byte[] pack(int command, byte[] body) {

        byte[] buffer = new byte[body.length + 9];
        int bufferIndex = 0;
        buffer[bufferIndex++] = 0x02;

        byte[] lengths = BytesUtils.short2BytesHigh((short) (body.length + 4));
        System.arraycopy(lengths, 0, buffer, bufferIndex, lengths.length);
        bufferIndex += lengths.length;

        buffer[bufferIndex++] = (byte) (command >> 24);
        buffer[bufferIndex++] = (byte) (command >> 16);
        buffer[bufferIndex++] = (byte) (command >> 8);
        buffer[bufferIndex++] = (byte) command;

        System.arraycopy(body, 0, buffer, bufferIndex, body.length);
        bufferIndex += body.length;

        int chk = 0;
        // The checksum XORs every byte after the 0x02 start byte (length, command and body), but
        // not itself or the end byte.
        for (int i = 1; i < bufferIndex; i++) {
            chk ^= buffer[i];
        }
        buffer[bufferIndex++] = (byte) chk;

        buffer[bufferIndex] = 0x03;

        return buffer;
    }

    /**
     * 将两个半字节拼接成一个字节
     */
    public final byte mergeByte(byte high, byte low) {
        // Masking with 0xCF clears bits 4-5, undoing the +0x30 added by splitBytes: '9' (0x39) and
        // ':' (0x3A) give 0x09 and 0x0A, merged to 0x9A.
        return (byte) (((high & 0xCF) << 4) + (low & 0xCF));
    }

    /**
     * 将 bytes[off + ((i - 1) * 2)] 和 bytes[off + ((i - 1) * 2) + 1] 拼接成 result[i - 1]
     */
    public final byte[] mergeBytes(byte[] bytes, int offset, int length) {
        // Pairs must be complete and inside the array, otherwise IllegalArgumentException; the
        // result has length / 2 bytes.
        if (length % 2 != 0) {
            throw new IllegalArgumentException("length must be multiple of 2" + ","
                    + "current is " + length + ",byte length " + bytes.length + ",offset " + offset);
        }
        if (offset + length > bytes.length) {
            throw new IllegalArgumentException("bytes's length is blow offset + length !");
        }

        byte[] result = new byte[length / 2];
        for (int i = 0; i < length / 2; i++) {
            result[i] = mergeByte(bytes[(i * 2) + offset], bytes[(i * 2) + offset + 1]);
        }

        return result;
    }

    /**
     * Expands bytes[offset, offset + length) into two characters each, nibble + 0x30 with the high
     * nibble first. With keepUnSplit the bytes before and after the range are kept unchanged,
     * giving bytes.length + length in total; without it only the 2 * length expanded characters
     * are returned.
     */
    public final byte[] splitBytes(byte[] bytes, int offset, int length, boolean keepUnSplit) {
        if (offset + length > bytes.length) {
            throw new IllegalArgumentException("bytes's length is blow offset + length !");
        }


        byte[] result;
        int resultOff = 0;

        if (keepUnSplit) {
            result = new byte[bytes.length + length];
            // The head copy takes offset + 1 bytes; the last of these is overwritten by the first
            // expanded character in the loop.
            resultOff = offset;
            //copy head
            System.arraycopy(bytes, 0, result, 0, offset + 1);

            //copy tail
            int tailLen = bytes.length - (offset + length);
            System.arraycopy(bytes, offset + length, result, result.length - tailLen, tailLen);

        } else {
            result = new byte[length * 2];
        }

        // Byte 0x9A becomes 0x39 and 0x3A; nibbles 10-15 map to 0x3A-0x3F, not to letters.
        for (int i = offset; i < offset + length; i++) {
            // 每个半字节 + 0x30
            byte high = (byte) (((bytes[i] >> 4) & 0xF) + 0x30);
            byte low = (byte) ((bytes[i] & 0xF) + 0x30);

            result[(i - offset) * 2 + resultOff] = high;// 高位
            result[(i - offset) * 2 + resultOff + 1] = low;// 低位
        }

        return result;

    }

    /**
     * The whole frame must fit in one driver write; anything longer throws
     * IllegalArgumentException instead of returning an error code.
     */
    protected int write(byte[] buf, int offset, int length, int timeout) {
        int maxWritePackageSize = fingerDriver.getMaxWritePackageSize();
        if (length > maxWritePackageSize) {
            //写的太多
            throw new IllegalArgumentException("Max write size is " + maxWritePackageSize + ", your write length is " + length);
        }
        return fingerDriver.write(buf, offset, length, timeout);
    }

    /**
     * Reads in chunks of at most 16384 bytes and recomputes the remaining time before each driver
     * call, so the whole loop stays within timeout ms. It stops early on timeout or a negative
     * driver result and returns the count received, which callers compare with what they asked
     * for.
     */
    protected int read(byte[] buffer, int offset, int length, int timeout) {
        int received = 0;
        int maxPackageSize = 16384;

        long startTime = System.currentTimeMillis();
        while (received < length) {
            int count = Math.min(length - received, maxPackageSize);
            int timeRemaining = (int) (timeout - (System.currentTimeMillis() - startTime));
            if (timeRemaining <= 0) {
                break;
            }
            int readCount = fingerDriver.read(buffer, offset + received, count, timeRemaining);
            if (readCount < 0) {
                break;
            }
            received += readCount;
        }
        return received;
    }
}
