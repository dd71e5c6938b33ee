/*
 * Drives a fingerprint sensor over a serial port. The port is opened at 57600 and then sent a
 * frame that sets the requested rate, and most queries are handed straight to an SM62Protocol
 * built on the same SerialPortProxy. getImage and getFeature poll detectFinger in a loop until it
 * reports a finger, the deadline passes, or cancelOperation sets the shared canceled flag. When a
 * finger is seen, getImage fetches and converts a raw image, while getFeature runs readImage,
 * readFeature and uploadFeature in that order. open must come before the other calls, and close
 * sends the frame built from getBaudrateOrder's default bytes before shutting the port.
 */
package com.mx.garvarel.api.uart;

import android.os.SystemClock;

import com.mx.garvarel.common.MxImage;
import com.mx.garvarel.common.Result;
import com.mx.garvarel.driver.uart.SerialPortProxy;
import com.mx.garvarel.protocol.uart.SM62Protocol;
import com.mx.garvarel.protocol.uart.SM62ProtocolImpl;
import com.mx.garvarel.utils.LogUtils;
import com.mx.garvarel.utils.MxImageTransformUtils;

import java.io.IOException;

/**
 *UART串口
 */
public class MxUARTFingerApiImpl implements MxUARTFingerApi {

    /**
     * Owned by this class and shared with sm62Protocol, so protocol calls use the same port that
     * open configures and close shuts.
     */
    private final SerialPortProxy serialPortProxy = new SerialPortProxy();

    private final SM62Protocol sm62Protocol = new SM62ProtocolImpl(serialPortProxy);

    /**
     * Starts true and is set false only at the start of getImage or getFeature. cancelOperation
     * sets it true, and each polling loop checks it after a poll, so a cancel from another thread
     * ends the loop on its next pass. It is volatile so the polling thread sees that write.
     */
    private volatile boolean canceled = true;

    @Override
    public int open(String path, int baudrate, int flags) {
        // The port always opens at 57600, whatever baudrate is asked for; the requested rate is
        // applied only after the frame below has been sent. A nonzero return skips the frame and
        // is passed back as is.
        int ret = serialPortProxy.open(path, 57600, flags);
        if (ret == 0) {
            try {
                // The two bytes from getBaudrateOrder fill indices 9 and 11 of the 13-byte frame;
                // for 921600 they are 0x8 and 0x5E.
                byte[] baudrateOrder = getBaudrateOrder(baudrate);
                /**
                 * 指令： C0 01 00 00 00 00 00 02 53 05 00 5B C0
                 */
                byte[] baudrateCheckOrder = new byte[]{
                        (byte) 0xC0,
                        0x01,
                        0x00,
                        0x00,
                        0x00,
                        0x00,
                        0x00,
                        0x02,
                        0x53,
                        baudrateOrder[0],
                        0x00,
                        baudrateOrder[1],
                        (byte) 0xC0,
                };
                // Order matters here: the frame is written while the port is still at 57600, and
                // the local rate changes only after a 100 ms pause.
                serialPortProxy.write(baudrateCheckOrder, 0, baudrateCheckOrder.length);
                SystemClock.sleep(100);
                serialPortProxy.updateBaudrate(baudrate);
            } catch (IOException e) {
                // A failed write or rate update is only printed, and open still returns the open
                // call's result, which is 0 here.
                e.printStackTrace();
            }
        }
        return ret;
    }


    @Override
    public int close() {
        try {
            // Bytes 9 and 11 here equal getBaudrateOrder's default pair, 0x4 and 0x5A. The frame
            // is sent only if the port is open, and a write failure does not stop the close below.
            byte[] baudrateCheckOrder = new byte[]{
                    (byte) 0xC0, 0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x02, 0x53, 0x04, 0x00, 0x5A, (byte) 0xC0,
            };
            if (serialPortProxy.isOpened()) {
                serialPortProxy.write(baudrateCheckOrder, 0, baudrateCheckOrder.length);
                SystemClock.sleep(100);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        serialPortProxy.close();
        // Always 0, whatever the write did.
        return 0;
    }

    /**
     * Maps a rate to the pair placed at frame indices 9 and 11. Any rate not listed, 57600
     * included, gets the default pair.
     */
    private byte[] getBaudrateOrder(int baudrate) {
        byte cmd;
        final byte sum;
        switch (baudrate) {
            case 115200:
                cmd = 0x5;
                sum = 0x5B;
                break;
            case 230400:
                cmd = 0x6;
                sum = 0x5C;
                break;
            case 460800:
                cmd = 0x7;
                sum = 0x5D;
                break;
            case 921600:
                cmd = 0x8;
                sum = 0x5E;
                break;
            default:
                cmd = 0x4;
                sum = 0x5A;
                break;
        }
        return new byte[]{cmd, sum};
    }

    @Override
    public Result<String> getDeviceInfo() {
        return sm62Protocol.getDeviceInfo();
    }

    @Override
    public Result<Boolean> detectFinger() {
        return sm62Protocol.detectFinger();
    }

    @Override
    public Result<Boolean> readImage() {
        return sm62Protocol.readImage();
    }

    @Override
    public Result<Boolean> readFeature() {
        return sm62Protocol.readFeature();
    }

    @Override
    public Result<byte[]> uploadFeature() {
        return sm62Protocol.uploadFeature();
    }

    @Override
    public Result<Boolean> cancelOperation() {
        // The flag is set before the protocol call, so a running getImage or getFeature loop stops
        // even if that call fails.
        canceled = true;
        return sm62Protocol.cancelOperation();
    }

    @Override
    public Result<MxImage> getImageOriginal(long timeoutMs) {
        // Only a failed detection aborts here; a successful result that reports no finger still
        // goes on to the protocol's image fetch.
        Result<Boolean> detectResult = detectFinger();
        if (!detectResult.isSuccess()) {
            return Result.error(detectResult.code);
        }
        return sm62Protocol.getImageOriginal(timeoutMs);
    }

    @Override
    public Result<MxImage> getImage(long timeoutMs) {
        // Deadline in epoch ms, with -1 meaning no deadline. For example, timeoutMs 3000 at time
        // 1000 gives 4000. Any other negative value gives a deadline already in the past, so one
        // poll still runs before the timeout check.
        long timeoutTs = timeoutMs == -1 ? Long.MAX_VALUE : System.currentTimeMillis() + timeoutMs;

        canceled = false;
        // Polls detectFinger back to back with no pause, and a failed poll ends the call with its
        // code. The deadline is checked before the cancel flag, so if both hold, the timeout code
        // is returned.
        while (true) {
            Result<Boolean> detectResult = detectFinger();
            if (!detectResult.isSuccess()) {
                return Result.error(detectResult.code);
            }
            if (detectResult.data != null && detectResult.data) {
                // Passes what is left of the deadline: with the 4000 deadline and a finger seen at
                // 2500, that is 1500 ms. With no deadline this is roughly Long.MAX_VALUE minus
                // now. getImageOriginal detects the finger again before fetching.
                Result<MxImage> getImageRet = getImageOriginal(timeoutTs - System.currentTimeMillis());
                if (!getImageRet.isSuccess()) {
                    return Result.error(getImageRet.code);
                }

                MxImage mxImage = MxImageTransformUtils.convertImage(getImageRet.data);
                if (mxImage == null) {
                    // -5 is returned when convertImage gives null for the raw image.
                    return Result.error(-5);
                } else {
                    return Result.success(mxImage);
                }
            }
            if (System.currentTimeMillis() > timeoutTs) {
                return Result.error(SM62Protocol.ERR_TIMEOUT);
            }
            if (canceled) {
                return Result.error(SM62Protocol.ERR_CANCEL);
            }
        }
    }


    @Override
    public Result<byte[]> getFeature(long timeoutMs) {
        // Same deadline rule as getImage. The deadline only bounds the polling, not the read and
        // upload steps that follow once a finger is seen.
        long timeoutTs = timeoutMs == -1 ? Long.MAX_VALUE : System.currentTimeMillis() + timeoutMs;
        LogUtils.e("Mx-Test", "getFeature START");
        canceled = false;
        while (true) {
            Result<Boolean> detectResult = detectFinger();
            if (!detectResult.isSuccess()) {
                return Result.error(detectResult.code);
            }
            if (detectResult.data != null && detectResult.data) {
                LogUtils.e("Mx-Test", "getFeature detectFinger");
                // The three steps run in this order, and each must succeed before the next; the
                // first failure's code is returned.
                Result<Boolean> readImageRet = readImage();
                if (!readImageRet.isSuccess()) {
                    return Result.error(readImageRet.code);
                }
                LogUtils.e("Mx-Test", "getFeature readImage");
                Result<Boolean> readFeatureRet = readFeature();
                if (!readFeatureRet.isSuccess()) {
                    return Result.error(readFeatureRet.code);
                }
                LogUtils.e("Mx-Test", "getFeature readFeature");
                Result<byte[]> getFeatureRet = uploadFeature();
                if (getFeatureRet.isSuccess()) {
                    LogUtils.e("Mx-Test", "getFeature uploadFeature success !");
                }
                // The upload result is returned as is, success or failure; the log line only marks
                // success.
                return getFeatureRet;
            }
            if (System.currentTimeMillis() > timeoutTs) {
                return Result.error(SM62Protocol.ERR_TIMEOUT);
            }
            if (canceled) {
                return Result.error(SM62Protocol.ERR_CANCEL);
            }
        }
    }






}
