package com.mx.garvarel.driver;

/**
 * 读写设备的driver基类
 */
public interface MxFingerDriver {
    /**
     * 打开设备
     * @param flag 标识
     * @return 错误码
     */
    int open(int flag);

    /**
     * 关闭设备
     * @param flag 标识
     * @return 错误码
     */
    int close(int flag);

    /**
     * 设备是否已打开
     */
    boolean isOpen();

    /**
     * 写数据
     * @param data    source数据
     * @param headLen 数据在data中的起始位置
     * @param dataLen data 数据长度
     * @param timeout 控制写入的时间
     * @return 写入成功的长度 或 错误码
     */
    int write(byte[] data, int headLen, int dataLen, long timeout);


    /**
     * 读数据
     * @param data    target数据缓冲区
     * @param headLen 数据写入data的起始位置
     * @param dataLen target数据取出的长度 在data[headLen]position获取
     * @param timeout 控制读取的时间
     * @return 读取成功的长度 或 错误码
     */
    int read(byte[] data, int headLen, int dataLen, long timeout);


}
