package com.mx.garvarel.api.base;

import com.mx.garvarel.common.MxImage;
import com.mx.garvarel.common.Result;

/**
 * 模组对大模组的API封装
 */
public interface MxMscApi {

    /**
     * 创建设备相关实例，设备相连
     *
     * @return 0 成功 其他 失败
     */
    int openDevice();

    /**
     * 关闭设备实例
     *
     * @return 0 成功 其他 失败
     */
    int closeDevice();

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
     * 检测指纹, 判断是否有指纹在采集器上
     *
     * @return true 有指纹，false 无指纹
     */
    Result<Boolean> detectFinger();

    /**
     * 获取指纹图像
     *
     * @return 指纹图像
     */
    Result<MxImage> getImage();

    /**
     * 获取指纹图像
     *
     * @param timeout 等待时间
     *                <li> {@code -1} 无上限等待，直至成功或调用放弃
     *                <li> {@code -2} 不检测手指，直接采集
     * @return 指纹图像
     */
    Result<MxImage> getImage(int timeout);

}
