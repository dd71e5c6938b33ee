/*
 * Declares a fingerprint device protocol carried out by Sm205ProtocolImpl, with each operation
 * returning a Result.
 */
package com.mx.garvarel.protocol.msc;

import com.mx.garvarel.common.MxImage;
import com.mx.garvarel.common.Result;
import com.mx.garvarel.protocol.MxFingerProtocol;

public interface Sm205Protocol extends MxFingerProtocol {

    @Override
    default String description() {
        // Fixed label returned as this protocol's description.
        return "示例大容量协议V1.0.0";
    }

    /**
     * Sends the bytes to the device; Sm205ProtocolImpl succeeds only when all of them are written.
     */
    Result<byte[]> control(byte[] data);

    Result init();

    /**
     * 取回录像结果
     *
     * @return 结果
     */
    Result getResult();

    /**
     * 上传指纹图像数据，使用多个批次传输，需要对图像进行分组
     *
     * @return 返回指纹图像的原始数据
     */
    Result<MxImage> uploadImage();

    /**
     * 查询指纹当前状态
     *
     * @return true 让指 false 离开
     */
    Result<Boolean> status();

    Result readImage();

    /**
     * 上传指纹特征
     *
     * @return 指纹特征数据
     */
    Result<byte[]> uploadFeature();

    Result<Boolean> detectFinger();
}
