/*
 * Drives a fingerprint module over a serial port as a request and reply exchange. Most operations
 * write one command frame, then block on packageBufferLock until the read callback delivers a
 * parsed frame or the timeout runs out. Incoming bytes pile up in cacheData and are cut into
 * frames between 0xC0 delimiters, then unescaped. A frame with no payload expected lands in
 * packageBuffer, while multi-frame payloads such as images and features are gathered into a
 * DataPackage. requestLock admits one request at a time, and the finally block resets all shared
 * state after each one.
 */
package com.mx.garvarel.protocol.uart;

import android.util.Log;

import com.mx.garvarel.common.MxImage;
import com.mx.garvarel.common.Result;
import com.mx.garvarel.common.ResultTransformUtils;
import com.mx.garvarel.driver.uart.SerialPortProxy;
import com.mx.garvarel.utils.HexStringUtils;
import com.mx.garvarel.utils.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SM62ProtocolImpl implements SM62Protocol, SerialPortProxy.ReadCallBack {
    private static final String TAG = "Mx-SM62ProtocolImpl";
    /**
     * In milliseconds, since it is passed to Object.wait.
     */
    private static final long TIME_OUT_DEFAULT = 3000;
    /**
     * The requester waits on this monitor and the read callback notifies it, so the command write
     * and the wait both sit inside it.
     */
    private final Object packageBufferLock = new Object();
    private SerialPortProxy serialPort;
    /**
     * Last frame delivered since the previous reset; null means no reply arrived.
     */
    private byte[] packageBuffer = null;
    /**
     * Only ever taken with tryLock, so a second caller fails at once instead of queueing.
     */
    private final Lock requestLock = new ReentrantLock();
    /**
     * Non-null only during a request that expects a multi-frame payload; it tells onReadPackage to
     * route data frames into it.
     */
    private DataPackage dataPackage = null;

    private byte[] cacheData = new byte[CACHE_SIZE];
    public static final int CACHE_SIZE = 512;
    /**
     * Count of valid bytes in cacheData; it is changed only while holding this object's monitor.
     */
    private int cacheDataIndex = 0;

    public SM62ProtocolImpl(SerialPortProxy serialPort) {
        this.serialPort = serialPort;
        serialPort.setReadCallBack(this);
    }

    @Override
    public Result<String> getDeviceInfo() {
        byte[] data = {
        };
        Result<byte[]> request = request(data);
        return ResultTransformUtils.map(request, bytes -> {
            byte[] version = new byte[50];
            int verIndex = 0;
            // The text is three 8-byte fields at reply offsets 17–24, 25–32 and 33–40, joined by
            // two spaces each (8+2+8+2+8 = 28 of the 50 bytes), so the reply must be at least 41
            // bytes long.
            for (int i = 17; i < 25; i++) {
                version[verIndex++] = bytes[i];
            }
            version[verIndex++] = 0x20;//空格
            version[verIndex++] = 0x20;//空格
            for (int i = 25; i < 33; i++) {
                version[verIndex++] = bytes[i];
            }
            version[verIndex++] = 0x20;//空格
            version[verIndex++] = 0x20;//空格
            for (int i = 33; i < 41; i++) {
                version[verIndex++] = bytes[i];
            }
            // Decoded with the platform default charset.
            return new String(version, 0, verIndex);
        });
    }

    @Override
    public Result<Boolean> detectFinger() {
        byte[] data = {
        };
        Result<byte[]> request = request(data);
        if (request.isSuccess()) {
            return Result.success(true);
        } else if (request.code == 2) {
            return Result.success(false);
        }
        return Result.error(request.code);
    }

    @Override
    public Result<Boolean> readImage() {
        byte[] data = {
        };
        Result<byte[]> request = request(data);
        return convertByte2Boolean(request);
    }

    @Override
    public Result<Boolean> readFeature() {
        byte[] data = {
        };
        Result<byte[]> request = request(data);
        return convertByte2Boolean(request);
    }

    @Override
    public Result<byte[]> uploadFeature() {
        byte[] data = {
        };
        // Expects a 0x100-byte (256) payload assembled from data frames.
        return request(data, 0x100, TIME_OUT_DEFAULT);
    }

    @Override
    public Result<Boolean> cancelOperation() {
        byte[] data = {
        };

        // Writes without taking requestLock or waiting, so it can run while another request is
        // blocked; that request may then end with ERR_CANCEL if the reply's status byte is 0xAA.
        return write(data) ? Result.success(true) : Result.error(ERR_IO);
    }

    @Override
    public Result<MxImage> getImageOriginal(long timeOut) {
        byte[] upImg = {
        };
        // One byte per pixel: 320 × 240 = 76800 payload bytes.
        Result<byte[]> request = request(upImg, 320 * 240, timeOut);
        return ResultTransformUtils.map(request, bytes -> new MxImage(bytes, 320, 240, request.tag));
    }

    private Result<Boolean> convertByte2Boolean(Result<byte[]> request) {
        // Byte 8 of a reply is its status; true only for status 0, and an empty array gives false.
        return ResultTransformUtils.map(request, bytes -> bytes.length != 0 && bytes[8] == 0);
    }

    private Result<byte[]> request(byte[] data) {
        return request(data, 0, TIME_OUT_DEFAULT);
    }

    /**
     * resultLength 0 means a single reply frame; any other value is the exact payload size to
     * collect from data frames.
     */
    private Result<byte[]> request(byte[] data, int resultLength, long timeOut) {
        if (serialPort.isOpened()) {
            return requestWithOpenDriver(data, resultLength, timeOut);
        } else {
            return Result.error(ERR_CLOSE);
        }
    }

    private Result<byte[]> requestWithOpenDriver(byte[] data, int resultLength, long timeOut) {
        boolean locked = requestLock.tryLock();
        if (!locked) {
            return Result.error(ERR_BUSY);
        }
        try {
            if (resultLength != 0) {
                // Created before the write so the callback already routes early data frames into
                // it.
                dataPackage = new DataPackage(resultLength);
            }
            // Written under the lock, so that a reply can't be handed on before the wait begins.
            synchronized (packageBufferLock) {
                boolean success = write(data);
                if (!success) {
                    return Result.error(ERR_IO);
                }
                // wait can return on notify, on timeout or spuriously; the outcome is judged only
                // from the state left behind.
                packageBufferLock.wait(timeOut);
            }
            if (dataPackage != null) {
                // No data package at all: the reply was an error or cancel, or there was none.
                if (dataPackage.count != 0 && !dataPackage.sumOK()) {
                    return Result.error(ERR_CHECK);
                }
                // A short payload is explained by the last frame: status 0xAA means cancelled, a
                // final frame (type 8) means frames were lost, anything else is a timeout.
                if (!dataPackage.recvFinish()) {
                    if (packageBuffer != null && packageBuffer[8] == (byte) 0xAA) {
                        return Result.error(ERR_CANCEL);
                    }
                    if (packageBuffer != null && packageBuffer[1] == (byte) 8) {
                        return Result.error(ERR_CHECK);
                    }
                    return Result.error(ERR_TIMEOUT);
                } else {
                    return Result.success(dataPackage.getData(), dataPackage);
                }
            } else if (packageBuffer == null) {
                // No payload was expected and no frame arrived within the timeout.
                return Result.error(ERR_NO_ANSWER);
            } else {
                boolean sum = checkPackSum(packageBuffer);
                if (!sum) {
                    return Result.error(ERR_CHECK);
                }
                // A nonzero status is handed back as the error code itself.
                if (packageBuffer[8] != 0) {//返回非正确吗
                    return Result.error(packageBuffer[8]);
                }
                return Result.success(packageBuffer);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            return Result.error(ERR_TIMEOUT);
        } catch (Exception e) {
            e.printStackTrace();
            return Result.error(ERR_EXCEPTION);
        } finally {
            // onReadPackage only runs inside onReadBytes, which holds this monitor, so the reset
            // cannot interleave with frame delivery; clearing cacheDataIndex drops partial bytes
            // so the next request starts clean.
            synchronized (this) {
                packageBuffer = null;
                dataPackage = null;
                cacheDataIndex = 0;
            }
            requestLock.unlock();
        }
    }

    private boolean write(byte[] data) {
        try {
            // Only IOException maps to false; other exceptions propagate and become ERR_EXCEPTION
            // in requestWithOpenDriver.
            serialPort.write(data, 0, data.length);
            LogUtils.i(TAG, "write: %s", HexStringUtils.bytesToHexString(data));
            return true;
        } catch (IOException e) {
            LogUtils.e(TAG, "Write Error", e);
            return false;
        }
    }

    @Override
    public synchronized void onReadBytes(byte[] buffer, int size) {
        int cacheRemainSize = cacheData.length - cacheDataIndex;
        // Room must be strictly greater than the chunk: with index 500 and size 12, 12 bytes
        // remain and the whole chunk is dropped, leaving the cache unchanged.
        if (cacheRemainSize > size) {
            System.arraycopy(buffer, 0, cacheData, cacheDataIndex, size);
            cacheDataIndex += size;
            List<byte[]> packages = findPackage();
            if (packages == null || packages.size() == 0) {
                //当未解析到一条数据时 返回
                return;
            }
            for (int i = 0; i < packages.size(); i++) {
                LogUtils.i(TAG, "onRead PKG  [%s] %s", packages.get(i).length, HexStringUtils.bytesToHexString(packages.get(i)));
                onReadPackage(packages.get(i));
            }
        } else {
            //当数据超过缓存长度
            LogUtils.w(TAG, "onRead Error , read %d , remain %d", size, cacheRemainSize);
        }
    }

    private void onReadPackage(byte[] pack) {
        synchronized (packageBufferLock) {
            packageBuffer = pack;
            // With no payload expected, any frame wakes the waiter.
            if (dataPackage == null) {
                packageBufferLock.notifyAll();
                return;
            }

            // A type 7 reply during a payload request wakes the waiter only on a bad checksum or a
            // nonzero status; a good status 0 reply keeps it waiting for data frames.
            if (pack[1] == (byte) 7) {
                if (!checkPackSum(pack)) {
                    packageBufferLock.notifyAll();
                } else {
                    if (packageBuffer[8] != 0) {//返回非正确吗 则不再等待后续数据包
                        packageBufferLock.notifyAll();
                    }
                }
            } else if (pack[1] == (byte) 2 || pack[1] == (byte) 8) {
                dataPackage.addPack(pack);
                if (packageBuffer[1] == (byte) 8) {//发送完毕
                    packageBufferLock.notifyAll();
                }
            }
        }
    }

    private static byte[] unPack(byte[] pack, int startIndex, int packLen) {
        byte[] result = new byte[packLen];
        int k = 0;
        for (int i = startIndex; i < startIndex + packLen; i++) {
            // 0xDB is an escape: 0xDB 0xDC yields 0xC0 and 0xDB 0xDD yields 0xDB, so C0 01 DB DC
            // C0 (5 bytes) becomes C0 01 C0 C0 (4 bytes), delimiters kept.
            if (pack[i] == (byte) 0xDB) {
                i++;
                if (pack[i] == (byte) 0xDC) {
                    result[k] = (byte) 0xC0;
                } else if (pack[i] == (byte) 0xDD) {
                    result[k] = (byte) 0xDB;
                }
            } else {
                result[k] = pack[i];
            }
            k++;
        }
        return Arrays.copyOf(result, k);
    }

    private static boolean checkPackSum(byte[] pack) {
        int sum = 0;
        // Sums bytes from index 1 to length−4, skipping the leading delimiter and the last three
        // bytes (two checksum bytes and the closing 0xC0), then compares the low 16 bits
        // big-endian.
        for (int i = 1; i < pack.length - 3; i++) {
            sum += pack[i] & 0xFF;
        }
        byte packSumHigh = pack[pack.length - 3];
        byte packSumLow = pack[pack.length - 2];
        byte sumHigh = (byte) ((sum & 0xff00) >> 8);
        byte sumLow = (byte) (sum & 0xff);
        return sumHigh == packSumHigh && sumLow == packSumLow;
    }

    private static boolean checkPackLen(byte[] pack) {
        // The big-endian field at bytes 6–7 counts payload bytes: 8 header bytes plus 3 trailing
        // bytes make 11, so a 256-byte payload frame is 267 bytes long.
        int len = ((pack[6] & 0xFF) << 8) | (pack[7] & 0xFF);
        return len == pack.length - 5 - 6;
    }

    /**
     * Appends the payload of each data frame in arrival order into a buffer of the requested size,
     * counting bad frames instead of dropping them.
     */
    private static class DataPackage {
        int dataRequestIndex = 0;
        byte[] data;
        int sumError = 0;
        int lenError = 0;
        int count = 0;

        DataPackage(int length) {
            this.data = new byte[length];
        }

        void addPack(byte[] pack) {
            count++;
            if (!checkPackLen(pack)) {
                lenError++;
            }
            if (!checkPackSum(pack)) {
                sumError++;
            }
            // The payload is bytes 8 to length−4; arraycopy throws if the total overruns the
            // buffer.
            System.arraycopy(pack, 8, data, dataRequestIndex, pack.length - 11);
            dataRequestIndex += pack.length - 11;

        }

        boolean sumOK() {
            // Both clauses require zero length and checksum errors, so at least one frame with no
            // errors passes.
            boolean b = (count != 0 && lenError == 0 && sumError == 0)
                    || (count == 600 && lenError == 0 && sumError < 1);

            Log.i(TAG, "Data Package UseFull: " + lenError + "/" + sumError + "/" + count);
            return b;
        }

        boolean recvFinish() {
            // Complete only when the buffer is filled exactly.
            return dataRequestIndex == data.length;
        }

        public byte[] getData() {
            return data;
        }

        @Override
        public String toString() {
            return "DataPackage{" +
                    "data get=" + dataRequestIndex +
                    ",data all =" + data.length +
                    ", sumError=" + sumError +
                    ", lenError=" + lenError +
                    ", count=" + count +
                    '}';
        }
    }


    /**
     * 从缓存中查找数据，放入 ArrayList 中
     *
     * @return 返回所有的数据
     */
    private List<byte[]> findPackage() {
        // 0xC0 bytes pair up by count: even ones open a frame and odd ones close it, so C0 a C0 C0
        // b yields one frame and leaves C0 b as a partial one.
        int start = 0;
        int count = 0;
        int unPackCount = 0;
        List<byte[]> result = null;
        for (int i = 0; i < cacheDataIndex; i++) {
            if (cacheData[i] == (byte) 0xC0) {
                if (count % 2 == 0) {
                    start = i;
                } else {
                    int end = i;
                    int len = end + 1 - start;
                    byte[] pack = unPack(cacheData, start, len);
                    unPackCount = end + 1;
                    if (result == null) {
                        result = new ArrayList<>();
                    }
                    result.add(pack);
                }
                count++;
            }
        }
        // Shifts the bytes after the last complete frame to the front so a partial frame survives
        // until more bytes arrive.
        System.arraycopy(cacheData, unPackCount, cacheData, 0, cacheDataIndex - unPackCount);
        cacheDataIndex -= unPackCount;
        // Null when no complete frame was found.
        return result;
    }
}
