/*
 * Implements the big-module finger API as a thin layer over one MxMscProtocol, forwarding each
 * call and reordering arguments where the protocol expects a different order. The one-argument
 * feature methods use RAM storage. Flash template download and search fix their storage target and
 * their extra arguments. The multi-step flows (detect, read, extract, upload) come from the
 * interface's default methods, which call these primitives.
 */
package com.mx.garvarel.api.msc;

import com.mx.garvarel.common.MxImage;
import com.mx.garvarel.common.Result;
import com.mx.garvarel.protocol.msc.MxMscProtocol;

/**
 * 基于模组的API, 用于大存储模组
 */
public class MxMscBigFingerApiImpl implements MxMscBigFingerApi {

    private final MxMscProtocol fingerProtocol;

    public MxMscBigFingerApiImpl(MxMscProtocol fingerProtocol) {
        this.fingerProtocol = fingerProtocol;
    }

    @Override
    public Result<Boolean> lamp(int lampNumber, int trueOrFalse) {
        return fingerProtocol.lamp(lampNumber, trueOrFalse);
    }

    @Override
    public Result<Boolean> reset() {
        return fingerProtocol.reset();
    }

    @Override
    public Result<Boolean> status() {
        return fingerProtocol.status();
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
    public Result<Boolean> readFingerImage() {
        return fingerProtocol.readFingerImage();
    }

    @Override
    public Result<MxImage> uploadFingerImage152() {
        // The 152 upload maps to the protocol's plain uploadFingerImage, while
        // uploadFingerImageBig maps to the protocol's big variant.
        return fingerProtocol.uploadFingerImage();
    }

    @Override
    public Result<MxImage> uploadFingerImageBig() {
        return fingerProtocol.uploadFingerImageBig();
    }

    @Override
    public Result<Boolean> readFingerFeatureBig(int bufferId) {
        return readFingerFeatureBig(bufferId, RAM);
    }

    @Override
    public Result<Boolean> readFingerFeatureBig(int bufferId, int mode) {
        // The protocol takes the storage mode first and the buffer id second, which is the reverse
        // of this method's parameters; swapping them back would pass a mode where a buffer number
        // is expected.
        return fingerProtocol.readFingerFeatureBig(mode, bufferId);
    }

    @Override
    public Result<byte[]> uploadFingerFeatureBig(int bufferId) {
        return uploadFingerFeatureBig(bufferId, RAM);
    }

    @Override
    public Result<byte[]> uploadFingerFeatureBig(int bufferId, int mode) {
        return fingerProtocol.uploadFingerFeatureBig(mode, bufferId);
    }

    @Override
    public Result<Boolean> matchBig() {
        return fingerProtocol.matchBig();
    }

    @Override
    public Result<Boolean> match(int count1, int buffId1, int count2, int buffId2) {
        // Arguments are regrouped so that the protocol receives the buffer id before the count for
        // each side; for example, match(1, 2, 3, 4) calls protocol.match(2, 1, 4, 3).
        return fingerProtocol.match(buffId1, count1, buffId2, count2);
    }

    @Override
    public Result<Boolean> downloadFlashTemplate(int index, byte[] tempBytes) {
        // Always writes to FLASH; downloadTemplate is the way to choose RAM instead.
        return fingerProtocol.downloadTemplate(FLASH, index, tempBytes);
    }

    @Override
    public Result<Boolean> downloadTemplate(int index, int mode, byte[] tempBytes) {
        return fingerProtocol.downloadTemplate(mode, index, tempBytes);
    }

    @Override
    public Result<Boolean> deleteFlashTemplate(int index) {
        return fingerProtocol.deleteTemplate(index);
    }

    @Override
    public Result<Boolean> clearFlashTemplate() {
        return fingerProtocol.clearTemplate();
    }

    @Override
    public Result<Integer> searchFlashTemplate(int count) {
        // The parameter named count becomes the protocol's first argument, and RAM and 128 are
        // fixed for the other two.
        return fingerProtocol.searchTemplate(count, RAM, 128);
    }

    @Override
    public Result<int[]> getFlashSize() {
        return fingerProtocol.getTemplateInfo();
    }

}
