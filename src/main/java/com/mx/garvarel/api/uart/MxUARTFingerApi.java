package com.mx.garvarel.api.uart;

import com.mx.garvarel.common.MxImage;
import com.mx.garvarel.common.Result;

/**
 *UART串口
 */
public interface MxUARTFingerApi {

    /**
     * 打开设备
     * @param path     路径
     * @param baudrate 波特率
     * @param flags    标识符
     * @return 打开成功0 or 一些错误码
     */
    int open(String path, int baudrate, int flags);

    /**
     * 关闭设备
     * @return 关闭成功0 or 一些错误码
     */
    int close();

    /**
     * 获取设备信息
     * @return 设备信息
     */
    Result<String> getDeviceInfo();

    /**
     * 检测是否有手指
     * @return true存在 or false或者错误码
     */
    Result<Boolean> detectFinger();

    /**
     * 操作成功? 缓冲区有图像吗 Result.getData = boolean
     */
    Result<Boolean> readImage();

    /**
     * 操作成功? 缓冲区有特征值吗 Result.getData = boolean
     */
    Result<Boolean> readFeature();

    /**
     * 上传特征值byte[]
     */
    Result<byte[]> uploadFeature();

    /**
     * 取消操作
     */
    Result<Boolean> cancelOperation();

    /**
     * 获取原始图像
     *
     * @param timeoutMs 超时时间
     * @return 结果
     */
    Result<MxImage> getImageOriginal(long timeoutMs);

    /**
     * 获取图像
     *
     * @param timeoutMs 超时时间，-1 表示不限时
     * @return 结果
     */
    Result<MxImage> getImage(long timeoutMs);

    /**
     * 获取特征
     *
     * @param timeoutMs 超时时间，-1 表示不限时
     * @return 结果
     */
    Result<byte[]> getFeature(long timeoutMs);


}
