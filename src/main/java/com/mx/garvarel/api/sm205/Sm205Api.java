/*
 * Declares the SM205 fingerprint commands, each answered as a Result. The two default methods
 * chain a capture with an upload, so one call yields an image or a feature.
 */
package com.mx.garvarel.api.sm205;

import com.mx.garvarel.common.MxImage;
import com.mx.garvarel.common.Result;

public interface Sm205Api {

    Result<Boolean> init();

    Result<Boolean> status();

    Result<Boolean> detectFinger();

    Result<Boolean> readFingerImage();

    Result<MxImage> uploadFingerImage();

    Result<byte[]> uploadFingerFeature();

    default Result<MxImage> getFingerImage() {
        Result<Boolean> read = readFingerImage();
        // Uploads only when the read succeeded and its data is true. A failed read, or one whose
        // data is false or null, ends as Result.error carrying the read's code.
        if (read.isSuccess() && read.data != null && read.data) {
            return uploadFingerImage();
        }
        return Result.error(read.code);
    }

    default Result<byte[]> getFingerFeature() {
        Result<Boolean> read = readFingerImage();
        if (read.isSuccess() && read.data != null && read.data) {
            return uploadFingerFeature();
        }
        return Result.error(read.code);
    }

    Result<Boolean> buzzing();
}
