/*
 * Declares the basic MSC module operations and their result codes, plus one default capture flow
 * built on them. That flow optionally polls finger detection, then reads the image into module
 * RAM, then performs the 152 upload. Implementations supply only the primitive calls, and the
 * default method fixes the order in which they run.
 */
package com.mx.garvarel.api.msc;

import com.mx.garvarel.common.MxImage;
import com.mx.garvarel.common.Result;

/**
 * MxMscProtocol 基础API， 指纹模组用它也可以
 */
public interface MxMscFingerApi {

    int CODE_SUCCESS = 0X00;
    int CODE_FAIL = 0X01;
    int CODE_NO_FINGER = 0X02;
    int CODE_ERROR = -1;

    /**
     * 打开或关闭补光灯
     *
     * @param lampNumber 补光灯编号
     * @param trueOrFalse 打开或关闭
     * @return 成功返回true，失败返回false
     */
    Result<Boolean> lamp(int lampNumber, int trueOrFalse);

    /**
     * 重置标志
     *
     * @return 成功返回true，失败返回false
     */
    Result<Boolean> reset();

    /**
     * 读取状态
     *
     * @return 成功返回true
     */
    Result<Boolean> status();

    /**
     * 读取设备信息
     *
     * @return 设备信息
     */
    Result<String> getDeviceInfo();

    /**
     * 获取设备序列号数据
     *
     * @return 设备序列号数据
     */
    Result<String> getDeviceSerialNumber();

    /**
     * 检测指纹, 是否有手指在指纹模组
     *
     * @return true有，  false 无
     */
    Result<Boolean> detectFinger();

    /**
     * 读取指纹图像到模组的Ram中
     *
     * @return 成功返回true
     */
    Result<Boolean> readFingerImage();

    /**
     * 152的图像回传
     *
     * @return 返回图像
     */
    Result<MxImage> uploadFingerImage152();

    /**
     * 读取指纹图像
     *
     * @param timeout 超时, -1 无限等待, -2 不检测手指直接读取
     * @return 图像
     */
    default Result<MxImage> getFingerImage152(long timeout) {
        // Timeout -2 skips detection and reads at once, and -1 polls until a finger appears. Any
        // other value sets a deadline in ms from now, so 500 stops polling once more than 500 ms
        // have passed.
        if (timeout != -2) {
            long endTime;
            if (timeout == -1) {
                endTime = Long.MAX_VALUE;
            } else {
                endTime = System.currentTimeMillis() + timeout;
            }
            Result<Boolean> detectResult;
            while (true) {
                // Detection is polled back to back with no delay, and a detection error ends the
                // flow with that error's code.
                detectResult = detectFinger();
                if (!detectResult.isSuccess()) {
                    return Result.error(detectResult.code);
                }
                if (detectResult.data != null && detectResult.data) {
                    break;
                } else if (System.currentTimeMillis() > endTime) {
                    // A timeout returns CODE_NO_FINGER, which keeps it apart from device errors
                    // passed through with their own codes.
                    return Result.error(CODE_NO_FINGER);
                }
            }
        }
        // The read must come before the upload, because the upload transfers the image that the
        // read left in module RAM.
        Result<Boolean> readResult = readFingerImage();
        if (!readResult.isSuccess()) {
            return Result.error(readResult.code);
        }
        Result<MxImage> uploadResult = uploadFingerImage152();
        if (!uploadResult.isSuccess()) {
            return Result.error(uploadResult.code);
        }
        return uploadResult;
    }

}
