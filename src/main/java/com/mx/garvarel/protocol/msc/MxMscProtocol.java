/*
 * Declares the command set a fingerprint device protocol offers on top of MxFingerProtocol. Every
 * command returns a Result, except setAESStatus. Implementations report failures through the
 * status codes declared here. A default description supplies a fixed protocol name for
 * implementations that do not override it.
 */
package com.mx.garvarel.protocol.msc;

import com.mx.garvarel.common.MxImage;
import com.mx.garvarel.common.Result;
import com.mx.garvarel.protocol.MxFingerProtocol;

public interface MxMscProtocol extends MxFingerProtocol {
    /**
     * These status codes are used in Result errors. MxMscProtocol70H uses CODE_ERROR when a
     * transfer comes back short or the image size is unknown. It uses CODE_FAIL when a
     * finger-detect reply is not recognised.
     */
    int CODE_SUCCESS = 0;
    int CODE_FAIL = 1;
    int CODE_NO_FINGER = 2;
    int CODE_ERROR = -1;

    /**
     * 协议名称
     *
     * @return 协议描述
     */
    @Override
    default String description() {
        // The same fixed name is returned by every implementation that does not override this
        // method.
        return "USB 大容量采集仪 通讯协议(V1.06) 20201229";
    }


    Result<byte[]> uploadRSA_PUB();

    /**
     * 设置AES密钥
     *
     * @param key AES密钥
     * @return 结果
     */
    Result<Boolean> setAESKey(byte[] key);

    Result<Boolean> downloadAESKey(byte[] key);

    void setAESStatus(int status);

    Result<String> getDeviceInfo();

    Result<String> getDeviceSerialNumber();

    Result<Boolean> setDeviceSerialNumber(String number);

    Result<Boolean> checkDeviceInfo(String info);


    Result<MxImage> captureFingerMid();

    Result<Integer> searchTemplate(int index, int maxCount,int peak);

    Result<Boolean> match(int index1, int index2, int peak,int mode);


    Result<Boolean> status();

    Result<Boolean> detectFinger();

    Result<int[]> getImageSize();

    Result<int[]> getImageDPI();

    Result<Boolean> reset();

    Result<Boolean> lamp(int mode, int lum);

    Result<MxImage> uploadFingerImage();

    Result<Boolean> readFingerImage();

    Result<byte[]> uploadFingerFeature(int bufferIndex);

    Result<Boolean> readFingerFeature(int bufferIndex);

    Result<int[]> getTemplateInfo();

    Result<Boolean> downloadTemplate(int index,int overwrite, byte[] data);

    Result<Boolean> mergeFingerTemplate();

    Result<byte[]> uploadFingerTemplate();

    Result<Boolean> deleteTemplate(int index);

    Result<Boolean> clearTemplate();

    Result<Boolean> autoExposure(int response);
    
    Result<Boolean> matchBig();
    
    Result<MxImage> uploadFingerImageBig();

    Result<Boolean> readFingerFeatureBig(int bufferIndex,int overwrite);

    Result<byte[]> uploadFingerFeatureBig(int bufferIndex,int offset);
}
