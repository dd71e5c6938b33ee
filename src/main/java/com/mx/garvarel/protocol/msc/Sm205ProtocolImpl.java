/*
 * Drives the device through MxUsbScsiDriver with a zero-length command block on every call, so
 * operations differ only in direction flag and buffer: flag 0 sends, flag 1 reads. exeScsiCommand
 * opens a closed driver for a single call and closes it afterwards, while uploadImage keeps it
 * open across its four reads. Negative driver counts are passed through as error codes, and
 * processResult turns counts and the first reply byte into a Result.
 */
package com.mx.garvarel.protocol.msc;

import com.mx.garvarel.common.MxImage;
import com.mx.garvarel.common.Result;
import com.mx.garvarel.driver.msc.MxUsbScsiDriver;
import com.mx.garvarel.utils.HexStringUtils;
import com.mx.garvarel.utils.LogUtils;

import java.util.Arrays;

public class Sm205ProtocolImpl implements Sm205Protocol {

    private static final String TAG = "Sm205ProtocolImpl";

    private static final short PROTOCOL_SUCCESS = 0x3000;

    private static final short PROTOCOL_NO_FINGER = 0x30e3;

    private static final short PROTOCOL_ERROR = 0x30ff;

    private MxUsbScsiDriver fingerDriver;

    /**
     * Shared zero-length buffer, used as the data for bare exchanges and as control's success
     * payload.
     */
    private final byte[] emptyBytes = new byte[]{};

    public Sm205ProtocolImpl(MxUsbScsiDriver fingerDriver) {
        this.fingerDriver = fingerDriver;
    }

    @Override
    public final Result<Boolean> status() {
        byte[] command = {};
        byte[] response = new byte[2];
        int result = exeScsiCommand(0x01, command, response);
        // True when the first of the two bytes read is zero; only a negative count is treated as
        // failure.
        return result < 0 ? Result.error(result) : Result.success(response[0] == 0);
    }

    @Override
    public final Result init() {
        // Makes a zero-length exchange; processResult then succeeds only when the driver reports 0
        // bytes moved.
        int result = exeScsiCommand(new byte[]{});
        return processResult(result);
    }

    @Override
    public final Result readImage() {
        int result = exeScsiCommand(new byte[]{});
        return processResult(result);
    }

    @Override
    public final Result<byte[]> control(byte[] data) {
        int result = exeScsiCommand(0x00, new byte[]{}, data);
        // The data goes out to the device; all of it must be written.
        return result < 0 ? Result.error(result) : result == data.length ? Result.success(emptyBytes) : Result.error(-1);
    }

    @Override
    public final Result getResult() {
        byte[] command = {};
        byte[] response = new byte[2];
        // processResult needs exactly two bytes and a zero first byte; otherwise the first byte
        // becomes the error code, e.g. {3, 0} gives an error with code 3.
        int result = exeScsiCommand(0x01, command, response);
        return processResult(result, response);
    }

    @Override
    public final Result<MxImage> uploadImage() {
        // 0x4800 = 18432 bytes per read; four reads fill 73728 = 256 x 288 bytes.
        int singleSize = 0x4800;
        byte[] imageBytes = new byte[73728];//256x288
        int total = 0;
        int result = 0;
        // The driver is opened once for all four reads and closed afterwards only if this method
        // opened it.
        boolean notOpen = !fingerDriver.isOpen();
        if (notOpen) {
            int open = fingerDriver.open(0);
            if (open < 0) return Result.error(open);
        }
        for (int i = 0; i < 4; i++) {
            byte[] command = new byte[]{};
            int read = fingerDriver.execScsiCommand(command, command.length,
                    1, imageBytes, i * singleSize, singleSize, 3000);
            LogUtils.v(TAG, "uploadImage index[%d],bytes[%s],length[%d]",
                    i, HexStringUtils.bytesToHexString(Arrays.copyOfRange(imageBytes, i * singleSize, i * singleSize + 256)), read);
            total += read;
            // A failed or short read stops the loop, and its count, negative or short, becomes the
            // error code.
            if (read != singleSize) {
                result = read;
                break;
            }
        }
        if (notOpen) fingerDriver.close(0);
        return result == 0 && total == imageBytes.length ?
                Result.success(new MxImage(imageBytes, 256, 288)) : Result.error(result);
    }

    @Override
    public final Result<byte[]> uploadFeature() {
        byte[] command = {};
        byte[] feature = new byte[256];
        // Returns the whole 256-byte buffer for any non-negative count.
        int result = exeScsiCommand(0x01, command, feature);
        return result < 0 ? Result.error(result) : Result.success(feature);
    }

    @Override
    public final Result<Boolean> detectFinger() {
        byte[] command = {};
        byte[] response = new byte[2];
        int result = exeScsiCommand(0x01, command, response);
        return result < 0 ? Result.error(result) : Result.success(response[0] == 0);
    }


    //
    // 以下操作为通信封装
    //

    private int exeScsiCommand(byte[] command) {
        return exeScsiCommand(0x00, command, emptyBytes);
    }

    private int exeScsiCommand(int flag, byte[] command, byte[] response) {
        return exeScsiCommand(flag, command, response, 0, response.length);
    }

    /**
     * Each exchange here uses a timeout of 1000, while uploadImage uses 3000.
     */
    private int exeScsiCommand(int flag, byte[] command, byte[] data, int dataOffset, int dataLength) {
        if (fingerDriver.isOpen()) {
            return fingerDriver.execScsiCommand(
                    command, command.length, flag,
                    data, dataOffset, dataLength, 1000);
        } else {
            int open = fingerDriver.open(0);
            if (open < 0) return open;
            try {
                return fingerDriver.execScsiCommand(
                        command, command.length, flag,
                        data, dataOffset, dataLength, 1000);
            } finally {
                fingerDriver.close(0);
            }
        }
    }

    private Result<byte[]> processResult(int result) {
        return processResult(result, emptyBytes);
    }

    /**
     * Checks run in order: negative count, zero count with an empty or null buffer, count not
     * matching the buffer length, nonzero first byte, then success.
     */
    private Result<byte[]> processResult(int result, byte[] response) {
        if (result < 0) {
            return Result.error(result);
        } else if (result == 0 && (response == null || response.length == 0)) {
            return Result.success(response);
        } else if (result != response.length) {
            return Result.error(-1);
        } else if (response[0] != 0) {
            return Result.error(response[0]);
        } else {
            return Result.success(response);
        }
    }
}
