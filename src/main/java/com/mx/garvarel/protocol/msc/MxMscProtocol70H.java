/*
 * Implements device version, finger detection and raw image capture through vendor SCSI commands,
 * mostly with opcode 0x70. Each public entry point is synchronized and reuses the driver if it is
 * already open. Otherwise it opens the driver, runs the command and closes it in finally, so the
 * driver ends in the state it started in. The size-less image capture first reads the version
 * string and maps a known model name to a width and height. Images larger than one packet are read
 * as numbered packets and assembled into a single byte array.
 */
package com.mx.garvarel.protocol.msc;

import android.util.Log;

import com.mx.garvarel.common.MxImage;
import com.mx.garvarel.common.Result;
import com.mx.garvarel.common.ResultTransformUtils;
import com.mx.garvarel.driver.msc.MxUsbScsiDriver;
import com.mx.garvarel.utils.BytesUtils;
import com.mx.garvarel.utils.HexStringUtils;
import com.mx.garvarel.utils.LogUtils;

/**
 * 基于 0x70 SCSI 命令的协议实现
 */
public class MxMscProtocol70H extends MxMscProtocolImpl {
    /**
     * This is the largest number of bytes asked for in one SCSI read. A 208x288 image (59904
     * bytes) fits in one packet. A 400x500 image (200000 bytes) is read as 64000, 64000, 64000 and
     * 8000.
     */
    private static final int MAX_PACKAGE_LENGTH = 64000;
    private static final String TAG = "MxMscProtocolImpl";


    public MxMscProtocol70H(MxUsbScsiDriver fingerDriver) {
        super(fingerDriver);
    }


    @Override
    public synchronized Result<String> getDeviceVersion() {
        if (fingerDriver.isOpen()) {
            return getDeviceVersionWithOpenedDriver();
        } else {
            // If opening fails, the negative code is returned as the error and there is nothing to
            // close.
            int errorCode = fingerDriver.open(0);
            if (errorCode < 0) {
                return Result.error(errorCode);
            }
            try {
                return getDeviceVersionWithOpenedDriver();
            } finally {
                // The driver is closed only on this branch, where this call opened it.
                fingerDriver.close(0);
            }
        }
    }

    @Override
    public final synchronized Result<MxImage> getFingerImageOriginal() {
        // This may open and close the driver once for the version query and again for the capture.
        // Nesting is allowed because synchronized locks are reentrant.
        int[] imageSize = getImageSizeByVersionName();
        if (imageSize == null) {
            return Result.error(CODE_ERROR);
        }
        return getFingerImageOriginal(imageSize[0], imageSize[1]);
    }

    @Override
    public final synchronized Result<Boolean> getFingerDetect() {
        if (fingerDriver.isOpen()) {
            return getFingerDetectWithOpenedDriver();
        } else {
            int errorCode = fingerDriver.open(0);
            if (errorCode < 0) {
                return Result.error(errorCode);
            }
            try {
                return getFingerDetectWithOpenedDriver();
            } finally {
                fingerDriver.close(0);
            }
        }
    }

    @Override
    public final synchronized Result<MxImage> getFingerImageOriginal(int w, int h) {
        if (fingerDriver.isOpen()) {
            return getFingerImageOriginalWithOpenedDriver(w, h);
        } else {
            int errorCode = fingerDriver.open(0);
            if (errorCode < 0) {
                return Result.error(errorCode);
            }
            try {
                return getFingerImageOriginalWithOpenedDriver(w, h);
            } finally {
                fingerDriver.close(0);
            }
        }
    }

    private int[] getImageSizeByVersionName() {
        Result<String> deviceInfo = getDeviceVersion();
        if (deviceInfo.isSuccess() && deviceInfo.data != null) {
            // The first matching substring wins, and each pair is width then height. An
            // unrecognised model gives null, which the caller turns into CODE_ERROR.
            if (deviceInfo.data.contains("A288")) {
                return new int[]{208, 288};
            } else if (deviceInfo.data.contains("PA00I")) {
                return new int[]{320, 240};
            } else if (deviceInfo.data.contains("FPR-300")) {
                return new int[]{400, 500};
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    private Result<String> getDeviceVersionWithOpenedDriver() {
        // The bytes come from the inherited request helper and are turned into a string only when
        // the result is mapped.
        Result<byte[]> exec = request(0x07, 0x1A);
        return ResultTransformUtils.map(exec, p -> {
            int packageLength = p.length;
            // The string ends at the first zero byte from index 2 on, so zeros at index 0 or 1 do
            // not cut it. For example, bytes 41 00 42 00 give length 3. With no zero byte, the
            // whole array is used.
            for (int i = 2; i < p.length; i++) {
                if (p[i] == 0) {
                    packageLength = i;
                    break;
                }
            }
            return new String(p, 0, packageLength);
        });
    }

    private Result<Boolean> getFingerDetectWithOpenedDriver() {
        long st = System.currentTimeMillis();
        try {
            byte[] response = new byte[4];
            // Payload 0x05 with packet index 0 asks for a 4-byte finger-status reply.
            int readLength = readScsi70H(0x05, response, 0, response.length);
            LogUtils.v(TAG, "response [%s] ", HexStringUtils.bytesToHexString(response));
            Log.e(TAG, "getFingerDetectWithOpenedDriver: " + readLength);
            // A short reply is treated as a transfer failure, not as "no finger".
            if (readLength != response.length) {
                return Result.error(CODE_ERROR);
            }
            LogUtils.v(TAG, "response [%s] ", HexStringUtils.bytesToHexString(response));
            short value = BytesUtils.bytes2Short(response, 0);
            // 0x1000 means no finger and 0x3000 means a finger is present. Any other value is
            // CODE_FAIL.
            if (value == 0x1000) {
                return Result.success(false);
            } else if (value == 0x3000) {
                return Result.success(true);
            } else {
                return Result.error(CODE_FAIL);
            }
        } finally {
            LogUtils.e(TAG, "getFingerDetectWithOpenedDriver " + (System.currentTimeMillis() - st));
        }
    }

    private Result<MxImage> getFingerImageOriginalWithOpenedDriver(int w, int h) {
        long st = System.currentTimeMillis();
        int readLength = 0;
        int packageIndex = 0;
        // The image uses one byte per pixel, so the buffer holds exactly w*h bytes.
        int capacity = w * h;
        try {
            int receivedLength = 0;
            byte[] response = new byte[capacity];
            while (receivedLength < capacity) {
                // Each request asks for the remaining bytes, capped at MAX_PACKAGE_LENGTH, so the
                // final packet may be shorter.
                int requestReceiveLength = Math.min(capacity - receivedLength, MAX_PACKAGE_LENGTH);
                // Each packet is written at the current fill offset, and its index tells the
                // device which part of the image to send.
                readLength = readScsi70H(0, packageIndex, response, receivedLength, requestReceiveLength);
                // Any packet shorter than requested aborts the whole image with CODE_ERROR.
                if (readLength != requestReceiveLength) {
                    return Result.error(CODE_ERROR);
                }
                LogUtils.v(TAG, "response [%s] ", HexStringUtils.bytesToHexString(response));
                receivedLength += readLength;
                packageIndex += 1;
            }
            return Result.success(new MxImage(response, w, h));
        } finally {
            LogUtils.v(TAG, "getFingerImageOriginalWithOpenedDriver " + (System.currentTimeMillis() - st));
        }
    }

    /**
     * 发送SCSI命令
     *
     * @param requestPayload 请求有效载荷
     * @param response       返回
     * @param offset         写入位置偏移
     * @param length         请求响应长度
     * @return 响应长度
     */
    protected int readScsi70H(int requestPayload, byte[] response, int offset, int length) {
        // Single-packet reads always send packet index 0.
        return readScsi70H(requestPayload, 0, response, offset, length);
    }

    /**
     * 发送SCSI命令
     *
     * @param requestPayload 请求有效载荷
     * @param packageIndex   分包序号
     * @param response       返回
     * @param offset         写入位置偏移
     * @param length         请求响应长度
     * @return 响应长度
     */
    protected int readScsi70H(int requestPayload, int packageIndex, byte[] response, int offset, int length) {
        // The 10-byte command holds the opcode in byte 0, the payload in byte 1 and the packet
        // index in byte 2. The length goes in bytes 7 and 8, low byte first, and all other bytes
        // stay zero. For example, 64000 (0xFA00) gives byte 7 = 0x00 and byte 8 = 0xFA.
        byte[] command = new byte[10];
        command[0] = 0x70;
        command[1] = (byte) requestPayload;
        command[2] = (byte) packageIndex;
        command[7] = (byte) length;
        command[8] = (byte) (length >> 8);

        // The returned count is what callers compare with the requested length; 3000 is passed as
        // the timeout argument.
        return fingerDriver.execScsiCommand(command, 10, 0x01, response, offset, length, 3000);
    }
}
