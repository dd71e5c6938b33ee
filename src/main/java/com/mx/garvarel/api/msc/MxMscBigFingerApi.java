package com.mx.garvarel.api.msc;

import androidx.annotation.IntDef;

import com.mx.garvarel.common.MxImage;
import com.mx.garvarel.common.Result;
import com.mx.garvarel.common.ResultTransformUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 基于模组协议的API
 */
public interface MxMscBigFingerApi extends MxMscFingerApi {
    /**
     * 读取或写入存储器
     * <li> {@link #RAM}
     * <li> {@link #FLASH}
     */
    @IntDef({RAM, FLASH})
    @Retention(RetentionPolicy.SOURCE)
    @interface StorageType {
    }

    /**
     * ram中存储空间
     */
    int RAM = 0;
    /**
     * 指纹模板存储
     */
    int FLASH = 1;


    /**
     * These values match MxMscFingerApi and hide the inherited constants of the same name.
     */
    int CODE_SUCCESS = 0X00;
    int CODE_FAIL = 0X01;
    int CODE_NO_FINGER = 0X02;
    int CODE_ERROR = -1;

    /**
     * 读取指纹图像
     * <p>超时时间默认为0。</p>
     *
     * @return 指纹图像
     */
    default Result<MxImage> getFingerImageBig() {
        // Timeout 0 still runs at least one finger detection and returns CODE_NO_FINGER if none is
        // seen.
        return getFingerImageBig(0);
    }

    /**
     * 读取指纹图像
     *
     * @param timeout 超时时间, -1 无限等待, -2 不检测手指直接读取
     * @return 指纹图像
     */
    default Result<MxImage> getFingerImageBig(long timeout) {
        // The steps run in order: detect unless timeout is -2, capture into the module, then
        // upload the big image. Detection polls without a pause, and the first failing step
        // returns its code.
        if (timeout != -2) {
            long endTime;
            if (timeout == -1) {
                endTime = Long.MAX_VALUE;
            } else {
                endTime = System.currentTimeMillis() + timeout;
            }
            Result<Boolean> detectResult;
            while (true) {
                detectResult = detectFinger();
                if (!detectResult.isSuccess()) {
                    return Result.error(detectResult.code);
                }
                // A null data counts as no finger.
                if (detectResult.data != null && detectResult.data) {
                    break;
                } else if (System.currentTimeMillis() > endTime) {
                    return Result.error(CODE_NO_FINGER);
                }
            }
        }
        Result<Boolean> readResult = readFingerImage();
        if (!readResult.isSuccess()) {
            return Result.error(readResult.code);
        }
        Result<MxImage> uploadResult = uploadFingerImageBig();
        if (!uploadResult.isSuccess()) {
            return Result.error(uploadResult.code);
        }
        return uploadResult;
    }

    /**
     * 根据指纹图像生成特征，超大模组指令, 支持新增指令的芯片
     *
     * @param bufferNo 存放特征文件缓冲区号
     * @param mode     存储的目标， 0 RAM,  1 FLASH
     * @param timeout  超时时间
     * @return 成功返回true
     */
    default Result<Boolean> extractFingerFeatureBig(int bufferNo, int mode, long timeout) {
        // Only -1 waits without limit. There is no -2 case, so -2, 0 and other negative values run
        // the detection once and then return CODE_NO_FINGER.
        long maxTime;
        if (timeout == -1) {
            maxTime = Long.MAX_VALUE;
        } else {
            maxTime = System.currentTimeMillis() + timeout;
        }
        do {
            Result<Boolean> detectResult = detectFinger();
            if (!detectResult.isSuccess()) {
                return Result.error(detectResult.code);
            }
            if (detectResult.data != null && detectResult.data) {
                Result<Boolean> readResult = readFingerImage();
                if (!readResult.isSuccess()) {
                    return Result.error(readResult.code);
                }
                // The feature is built from the image captured just above, in the buffer and store
                // given.
                return readFingerFeatureBig(bufferNo, mode);
            }
        } while (System.currentTimeMillis() <= maxTime);
        return Result.error(CODE_NO_FINGER);
    }

    /**
     * 根据指纹图像生成特征
     *
     * @return 成功返回特征值
     */
    default Result<byte[]> getFingerFeatureBig(int bufferNo) {
        // Stores in RAM with timeout 0, so the finger must already be on the sensor.
        return getFingerFeatureBig(bufferNo, RAM, 0);
    }

    /**
     * 根据指纹图像生成特征并回传
     *
     * @param bufferNo 存放特征文件缓冲区号
     * @param mode     存储的目标， 0 RAM,  1 FLASH
     *                 <li> {@link #RAM}
     *                 <li> {@link #FLASH}
     * @return 成功返回特征值字节编码
     */
    default Result<byte[]> getFingerFeatureBig(int bufferNo, @StorageType int mode, long timeout) {
        Result<Boolean> extractResult = extractFingerFeatureBig(bufferNo, mode, timeout);
        if (!extractResult.isSuccess()) {
            return Result.error(extractResult.code);
        }
        return uploadFingerFeatureBig(bufferNo, mode);
    }

    /**
     * 根据指纹图像生成的特征进行搜索
     *
     * @param bufferNo 存放特征文件缓冲区号
     * @param timeout  超时时间
     * @return 指纹模板中存储的ID号
     */
    default Result<Integer> findFingerTemplate(int bufferNo, long timeout) {
        // The feature always goes to RAM, the store that searchFlashTemplate searches from.
        Result<Boolean> extractResult = extractFingerFeatureBig(bufferNo, RAM, timeout);
        if (!extractResult.isSuccess()) {
            return Result.error(extractResult.code);
        }
        return searchFlashTemplate(bufferNo);
    }

    /**
     * 将特征码装入Flash模板中
     *
     * @param index     模板在Flash中保存的唯一ID
     * @param tempBytes 装入模板的特征码
     * @return false失败，true成功
     */
    default Result<Boolean> downloadFingerTemplate(int index, byte[] tempBytes) {
        return downloadFlashTemplate(index, tempBytes);
    }

    /**
     * 删除Flash中已有的模板
     *
     * @param index 模板在Flash中保存的唯一ID
     * @return 成功返回true，反之返回false
     */
    default Result<Boolean> deleteMb(int index) {
        return deleteFlashTemplate(index);
    }

    /**
     * 清空Flash中的模板
     *
     * @return 成功返回true，反之返回false
     */
    default Result<Boolean> clearMb() {
        return clearFlashTemplate();
    }

    /**
     * 指定的特征文件区的特征与Flash全部模板进行特征比对
     *
     * @param index 特征文件区号
     * @return 模板区存储的模板的ID（单字节）
     */
    default Result<byte[]> searchTemplate(int index) {
        // Only the low byte of the ID is kept: for example, ID 200 becomes byte -56.
        return ResultTransformUtils.map(searchFlashTemplate(index), integer -> new byte[]{integer.byteValue()});
    }

    /**
     * 采集指纹并在Flash模板中搜索
     *
     * @return 模板区存储的模板的ID（单字节）
     */
    default Result<byte[]> zzSearchTemplate() {
        // Uses buffer 0 and timeout 0, so the finger must already be present at the call.
        Result<Integer> fingerTemplate = findFingerTemplate(0, 0L);
        return ResultTransformUtils.map(fingerTemplate, integer -> new byte[]{integer.byteValue()});
    }

    //------ 以下为核心方法实现 ------

    /**
     * 高清晰回传指纹图像
     *
     * @return 返回图像
     */
    Result<MxImage> uploadFingerImageBig();

    /**
     * 根据指纹图像生成特征,并储存在Ram中
     *
     * @param bufferId 存放特征文件缓冲区号
     * @return 成功返回true
     */
    Result<Boolean> readFingerFeatureBig(int bufferId);

    /**
     * 根据指纹图像生成特征
     *
     * @param bufferId 存放特征文件缓冲区号
     * @param mode     存储的目标
     * @return 成功返回true
     */
    Result<Boolean> readFingerFeatureBig(int bufferId, int mode);

    /**
     * 回传指纹特征到上位机
     *
     * @param bufferId 存放特征文件缓冲区号
     * @return 特征值
     */
    Result<byte[]> uploadFingerFeatureBig(int bufferId);

    /**
     * 回传指纹特征到上位机
     *
     * @param bufferId 特征文件区号
     * @param mode     存储的目标
     * @return 特征值
     */
    Result<byte[]> uploadFingerFeatureBig(int bufferId, int mode);

    /**
     * 特征比对
     *
     * @return boolean
     */
    Result<Boolean> matchBig();

    /**
     * 对指定的特征做比对
     *
     * @return boolean
     */
    Result<Boolean> match(int count1, int buffId1, int count2, int buffId2);

    /**
     * 对指定的特征文件区进行搜索Flash中的模板
     *
     * @param bufferId 特征文件区号
     * @return 模板区存储的模板的ID
     */
    Result<Integer> searchFlashTemplate(int bufferId);

    /**
     * 读取模板存储信息
     *
     * @return 数组
     */
    Result<int[]> getFlashSize();

    /**
     * Always writes into FLASH; use downloadTemplate to choose RAM instead.
     */
    Result<Boolean> downloadFlashTemplate(int index, byte[] tempBytes);

    /**
     * 将特征码装入模板中
     *
     * @param index     模板保存的唯一ID
     * @param mode      存储的目标
     *                  <li> {@link #RAM}
     *                  <li> {@link #FLASH}
     * @param tempBytes 装入模板的特征码
     * @return 成功返回true，反之返回false
     */
    Result<Boolean> downloadTemplate(int index, @StorageType int mode, byte[] tempBytes);

    Result<Boolean> deleteFlashTemplate(int index);

    Result<Boolean> clearFlashTemplate();

}
