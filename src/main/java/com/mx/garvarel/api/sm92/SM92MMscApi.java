/*
 * Drives a fingerprint sensor through a USB SCSI driver and a command protocol, turning raw frames
 * into sized images and optionally screening and encrypting them. openDevice must succeed first,
 * because it loads the image-size and conversion-parameter arrays that captureFinalImage and the
 * area checks read; until then both arrays hold zeros. getImage sets the device's AES mode and
 * lamp, tunes exposure, loops over captureFinalImage until a frame covers enough area or the
 * deadline passes, then runs optional latent and liveness checks, may re-expose for a final frame,
 * and may encrypt the output. The lamp and device AES mode are reset whenever the capture's try
 * block exits.
 */
package com.mx.garvarel.api.sm92;

import com.mx.garvarel.common.MxImage;
import com.mx.garvarel.common.Result;
import com.mx.garvarel.driver.msc.MxUsbDriver;
import com.mx.garvarel.driver.msc.MxUsbScsiDriver;
import com.mx.garvarel.protocol.msc.MxMscProtocol;
import com.mx.garvarel.utils.AES128Utils;
import com.mx.garvarel.utils.LogUtils;
import com.mx.garvarel.utils.SM92MImageUtils;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.zz.jni.LFDApi;
import org.zz.jni.LatentApi;

class SM92MMscApi implements SM92MApi {
    public static final int VID = 1025;
    public static final int PID = 21547;
    private static final String TAG = "SM92MMscApi";
    private static final CaptureConfig DEFAULT_CONFIG = CaptureConfig.newInstance();
    private final MxUsbScsiDriver fingerDriver;
    private final MxMscProtocol fingerProtocol;
    /**
     * Five conversion parameters passed in order to SM92MImageUtils.convertImage; replaced by the
     * device's DPI query in openDevice.
     */
    private int[] dpi = new int[5];
    /**
     * Image size values from the device; only indexes 6 and 7 are read here, as the width and
     * height of converted frames and of the area computation.
     */
    private int[] imageSizes = new int[8];

    public SM92MMscApi(MxUsbScsiDriver fingerDriver, MxMscProtocol fingerProtocol) {
        this.fingerDriver = fingerDriver;
        this.fingerProtocol = fingerProtocol;
    }

    @Override
    public int openDevice() {
        // A non-negative value is a handle that is returned as-is; negative driver codes are
        // mapped to the API's own error codes below.
        int fdNum = fingerDriver.open(0);
        if (fdNum >= 0) {
            // Both queries must succeed before the fields are replaced. If either fails, the
            // device is closed, its protocol code is returned and the old values stay.
            Result<int[]> sizeResult = fingerProtocol.getImageSize();
            if (!sizeResult.isSuccess()) {
                fingerDriver.close(0);
                return sizeResult.code;
            }
            Result<int[]> dpiResult = fingerProtocol.getImageDPI();
            if (!dpiResult.isSuccess()) {
                fingerDriver.close(0);
                return dpiResult.code;
            }
            imageSizes = sizeResult.data;
            dpi = dpiResult.data;
            return fdNum;
        } else if (fdNum == MxUsbDriver.CODE_NO_DEVICE) {
            return ERR_USB_NOT_ATTACHED;
        } else if (fdNum == MxUsbDriver.CODE_NO_PERMISSION) {
            return ERR_USB_PERMISSION;
        } else {
            return ERR_ERROR;
        }
    }

    @Override
    public int closeDevice() {
        return fingerDriver.close(0);
    }

    @Override
    public Result<String> getDeviceInfo() {
        return fingerProtocol.getDeviceInfo();
    }

    @Override
    public Result<String> getDeviceSerialNumber() {
        return fingerProtocol.getDeviceSerialNumber();
    }

    @Override
    public Result<Boolean> detectFinger() {
        return fingerProtocol.detectFinger();
    }

    @Override
    public Result<MxImage> getImage() {
        return getImage(DEFAULT_CONFIG);
    }

    @Override
    public Result<MxImage> getImage(CaptureConfig captureConfig) {
        Result<MxImage> result;

        {
            String log = "capture image all [%d], captureA[%d],calcResidua[%d],lfd[%d],captureFinal[%d]";
            // 预检导航
            if (captureConfig.getAESStatus() == 2) {
                Result<Boolean> resultSetAes = fingerProtocol.setAESKey(captureConfig.getAESConfig().getKey().getBytes());
                if (!resultSetAes.isSuccess()) {
                    return Result.error(resultSetAes.code);
                }
            }

            long timeOut;
            // Timeout -1 gives an unreachable deadline; 0 gives a deadline already past, so a
            // frame that misses the area score ends in ERR_TIMEOUT after one attempt; any other
            // value, including -2, is added to the current time, so 5000 allows about five seconds
            // of frames.
            if (captureConfig.getTimeout() == -1) {
                timeOut = Long.MAX_VALUE;
            } else if (captureConfig.getTimeout() == 0) {
                timeOut = 0;
            } else {
                timeOut = System.currentTimeMillis() + captureConfig.getTimeout();
            }

            long t0, tA, tResidua, tDetect, tNim;
            t0 = System.currentTimeMillis();
            tA = tResidua = tDetect = tNim = 0;
            try {
                fingerProtocol.setAESStatus(captureConfig.getAESStatus() == 2 ? 1 : 0);
                fingerProtocol.lamp(0, 1);

                // When either latent or liveness screening is on, the first exposure pass runs
                // with recalculation off (autoExposure(0)) and a second pass with 1 is done after
                // screening to get the returned frame.
                boolean recalculate = true;
                if (captureConfig.getLatentLevel() != 0 || captureConfig.getLfdLevel() != 0) {
                    //配置判断
                    recalculate = false;
                }

                Result<Boolean> booleanResult = fingerProtocol.autoExposure(recalculate ? 1 : 0);
                if (!booleanResult.isSuccess()) {
                    return Result.error(booleanResult.code);
                }

                MxImage lastImage = null;
                while (true) {
                    // Each pass captures and converts one frame; any capture or conversion error
                    // ends getImage with that code.
                    Result<MxImage> imageResult = captureFinalImage();
                    if (!imageResult.isSuccess()) {
                        return Result.error(imageResult.code);
                    }

                    // 实时图像回调
                    if (captureConfig.getPreviewCallBack() != null) {
                        MxImage previewImage = null;
                        // The preview gets the plain frame only when AES status is 0; otherwise it
                        // gets a host-encrypted copy, and if encryption throws, the trace is
                        // printed and the callback receives null.
                        if (captureConfig.getAESStatus() == 0) {
                            previewImage = imageResult.data;
                        } else {
                            AESConfig aesConfig = captureConfig.getAESConfig();
                            String aesAlgorithm = String.format("AES/%s/%s", aesConfig.getMode(), aesConfig.getPadding());
                            try {
                                byte[] enc = AES128Utils.encrypt(
                                        aesAlgorithm,
                                        aesConfig.getKey(),
                                        aesConfig.getIv(),
                                        imageResult.data.data);
                                previewImage = new MxImage(enc, imageResult.data.width, imageResult.data.height);
                            } catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException | InvalidAlgorithmParameterException e) {
                                e.printStackTrace();
                            }
                        }
                        captureConfig.getPreviewCallBack().onFrame(this, captureConfig, previewImage);
                    }

                    // 手指面积判断
                    if (recalculate && (captureConfig.getTimeout() == -2 || captureConfig.getAreaScore() == 0)) {
                        lastImage = imageResult.data;
                        break;
                    }
                    int area = SM92MImageUtils.imageArea(imageResult.data.data, imageSizes[6], imageSizes[7]);
                    // Area is measured over the converted width and height; a passing frame
                    // carries its area in tag.
                    if (area >= captureConfig.getAreaScore()) {
                        imageResult.data.tag = area;
                        lastImage = imageResult.data;
                        break;
                    }
                    // Checked only after a frame fails the area score, so at least one frame is
                    // captured even with timeout 0.
                    if (System.currentTimeMillis() > timeOut) {
                        return Result.error(ERR_TIMEOUT); //超时停止计算
                    }
                }
                tA = System.currentTimeMillis();
                if (captureConfig.getLatentLevel() != 0) {// 残缺
                    {
                        // The native latent library is initialised lazily once; an init failure
                        // and a nonzero call code both map to ERR_LATENT_INIT, while a nonzero
                        // verdict in resultValue[0] rejects the frame.
                        if (!LatentApi.isInited()) {
                            int init = LatentApi.init();
                            if (init != 0) {
                                // 残缺方法初始化失败
                                return Result.error(ERR_LATENT_INIT); //初始化失败
                            }
                        }
                        int[] resultValue = new int[1];
                        int code = LatentApi.fingerResidualWithLevel(lastImage.data, lastImage.width, lastImage.height, captureConfig.getLatentLevel(), resultValue);
                        if (code != 0) {
                            //计算残缺出错
                            return Result.error(ERR_LATENT_INIT);
                        }
                        if (resultValue[0] != 0) {
                            //当前图像为残缺图像
                            return Result.error(ERR_LATENT_REJECT);
                        }
                    }
                }
                tResidua = System.currentTimeMillis();
                if (captureConfig.getLfdLevel() != 0) {//活体
                    {
                        // Same pattern as the latent check: init failure or a nonzero call code
                        // gives ERR_LFD_INIT, and a nonzero verdict gives ERR_LFD_REJECT.
                        if (!LFDApi.isInited()) {
                            int init = LFDApi.init();
                            if (init != 0) {
                                // LFD方法初始化失败
                                return Result.error(ERR_LFD_INIT); //初始化失败
                            }
                        }
                        int[] resultValue = new int[1];
                        int code = LFDApi.fingerLiveWithLevel(lastImage.data, lastImage.width, lastImage.height, captureConfig.getLfdLevel(), resultValue);
                        if (code != 0) {
                            //活体方法调用出现异常
                            return Result.error(ERR_LFD_INIT);

                        }
                        if (resultValue[0] != 0) {
                            //不为活体 返回提示 防手指
                            return Result.error(ERR_LFD_REJECT);
                        }
                    }
                }
                tDetect = System.currentTimeMillis();
                // 恢复曝光前 必须有一个好图
                if (!recalculate) {
                    // Runs only when screening was enabled: exposure is recalculated, a fresh
                    // frame replaces the screened one and must again reach the area score, else
                    // ERR_FINGER_LEAVE; the screened frame itself is not returned.
                    Result<Boolean> finalImageResult = fingerProtocol.autoExposure(1);
                    if (!finalImageResult.isSuccess()) {
                        return Result.error(finalImageResult.code);
                    }
                    Result<MxImage> imageResult = captureFinalImage();
                    if (!imageResult.isSuccess()) {
                        return Result.error(imageResult.code);
                    }
                    int area = SM92MImageUtils.imageArea(imageResult.data.data, imageSizes[6], imageSizes[7]);
                    if (area < captureConfig.getAreaScore()) {
                        //差分重新曝光后图像地步面积小于重试
                        return Result.error(ERR_FINGER_LEAVE);
                    }
                    lastImage = imageResult.data;
                    lastImage.tag = area;
                }

                // 后面都是输出阶段
                if (captureConfig.getAESStatus() != 0) {
                    try {
                        AESConfig aesConfig = captureConfig.getAESConfig();
                        String aesAlgorithm = String.format("AES/%s/%s", aesConfig.getMode(), aesConfig.getPadding());
                        byte[] enc = AES128Utils.encrypt(
                                aesAlgorithm,
                                aesConfig.getKey(),
                                aesConfig.getIv(),
                                lastImage.data);
                        lastImage = new MxImage(enc, lastImage.width, lastImage.height, lastImage.tag);
                    } catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException | InvalidAlgorithmParameterException e) {
                        e.printStackTrace();
                        return Result.error(ERR_AES); //aes加密出问题
                    }
                }
                tNim = System.currentTimeMillis();
                // 全部通过
                result = Result.success(lastImage);
            } finally {
                // Runs on every exit from the try block; stages not reached keep a timestamp of 0
                // in the logged durations.
                LogUtils.v(TAG, log, tNim - t0, tA - t0, tResidua - tA, tDetect - tResidua, tNim - tDetect);
                // Turns the lamp off and switches device-side AES back to 0 so the next command
                // starts in plain mode.
                fingerProtocol.lamp(0, 0);
                fingerProtocol.setAESStatus(0);
            }
            // 不能删除 防止编译出错
            return result;
        } // 主要功能区
    }

    /**
     * Fetches a raw frame from the device and converts it with the DPI parameters loaded by
     * openDevice; a nonzero conversion code becomes ERR_CHECK.
     */
    private Result<MxImage> captureFinalImage() {
        Result<MxImage> imageResult = fingerProtocol.captureFingerMid();
        if (!imageResult.isSuccess()) {
            return Result.error(imageResult.code);
        }

        // convertImage works in place on this zero-padded copy, which is twice the raw length; the
        // result is then cut or padded to imageSizes[6] * imageSizes[7] bytes, so 256 by 360 gives
        // 92160.
        byte[] copyRaw = Arrays.copyOf(imageResult.data.data, imageResult.data.data.length * 2);
        int code = SM92MImageUtils.convertImage(copyRaw,
                imageResult.data.width,
                imageResult.data.height,
                dpi[0], dpi[1], dpi[2], dpi[3], dpi[4]);
        if (code != 0) {
            return Result.error(ERR_CHECK);
        }
        copyRaw = Arrays.copyOf(copyRaw, imageSizes[6] * imageSizes[7]);
        return Result.success(new MxImage(copyRaw, imageSizes[6], imageSizes[7]));
    }

}
