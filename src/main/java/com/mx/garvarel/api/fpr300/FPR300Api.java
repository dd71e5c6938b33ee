package com.mx.garvarel.api.fpr300;

import com.mx.garvarel.common.MxImage;
import com.mx.garvarel.common.Result;

/**
 * 大模组API, 实现 FPR300
 * <pre>
 *     大模组
 * </pre>
 */

public interface FPR300Api {
    /**
     * openDevice in FPR300ApiImpl returns these codes. Driver code -100 becomes
     * ERR_USB_NOT_ATTACHED, and -1000 becomes ERR_USB_PERMISSION.
     */
    int ERR_OPEN = -1;
    int ERR_CLOSE = -2;
    int ERR_IO = -3;
    int ERR_BUSY = -4;
    int ERR_CHECK = -5;
    int ERR_CANCEL = -6;
    int ERR_TIMEOUT = -7;
    int ERR_NO_ANSWER = -8;
    /**
     * ERR_FAIL stands for a device result code of 1; every other protocol failure is reported as
     * ERR_IO.
     */
    int ERR_FAIL = -9;
    int ERR_USB_NOT_ATTACHED = -11;
    int ERR_USB_PERMISSION = -12;
    int ERR_UNKNOWN = -98;
    int ERR_EXCEPTION = -99;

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
     * 获取设备状态
     *
     * @return true 已经打开, false 未打开
     */
    boolean isDeviceOpened();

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
     * 采集指纹图像高清晰图
     *
     * @param timeout 超时时间
     * @return 指纹
     */
    Result<MxImage> getImage(long timeout);
}
