/*
 * Turns SM205 protocol commands into api results. Commands such as init and image capture take two
 * steps: the command is sent, and getResult then fetches the device's outcome, which becomes the
 * Boolean. Uploads pass their raw bytes through the JHDY algorithm, so callers receive converted
 * images and features rather than what the protocol returned.
 */
package com.mx.garvarel.api.sm205;

import com.mx.garvarel.alg.MxJHDYFingerAlg;
import com.mx.garvarel.common.MxImage;
import com.mx.garvarel.common.Result;
import com.mx.garvarel.common.ResultTransformUtils;
import com.mx.garvarel.protocol.msc.Sm205Protocol;

public class Sm205ApiImpl implements Sm205Api {

    private final Sm205Protocol protocol;

    private final MxJHDYFingerAlg algJHDY;

    public Sm205ApiImpl(Sm205Protocol protocol, MxJHDYFingerAlg algJHDY) {
        this.protocol = protocol;
        this.algJHDY = algJHDY;
    }

    @Override
    public Result<Boolean> init() {
        // A transport failure becomes Result.error with init's code. If the send succeeds, the
        // outcome fetched by getResult becomes success(true) or success(false), so a device-side
        // refusal still comes back as a successful Result holding false.
        Result init = protocol.init();
        if (init.isSuccess()) {
            Result result = protocol.getResult();
            return Result.success(result.isSuccess());
        }
        return Result.error(init.code);
    }

    @Override
    public Result<Boolean> status() {
        return protocol.status();
    }

    @Override
    public Result<Boolean> detectFinger() {
        return protocol.detectFinger();
    }

    @Override
    public Result<Boolean> readFingerImage() {
        // Follows the same two-step pattern as init: getResult is asked only after readImage
        // itself succeeded.
        Result read = protocol.readImage();
        if (read.isSuccess()) {
            Result result = protocol.getResult();
            return Result.success(result.isSuccess());
        }
        return Result.error(read.code);
    }

    @Override
    public Result<MxImage> uploadFingerImage() {
        Result<MxImage> upload = protocol.uploadImage();
        return ResultTransformUtils.map(upload, (mxImage) -> {
            // The converted bytes are labelled 152 wide by 200 high, whatever dimensions the
            // uploaded MxImage carried.
            byte[] compressed = algJHDY.convertImage256X288To152X200(mxImage.data);
            return new MxImage(compressed, 152, 200);
        });
    }

    @Override
    public Result<byte[]> uploadFingerFeature() {
        Result<byte[]> upload = protocol.uploadFeature();
        // The uploaded feature bytes are handed to map together with the JHDY feature converter,
        // so callers get the converted array.
        return ResultTransformUtils.map(upload, algJHDY::convertFeature256To520);
    }

    @Override
    public Result<Boolean> buzzing() {
        // Sends the two-byte control payload {0x01, 0x00}. The reply bytes are discarded, and
        // whatever data map receives becomes true.
        Result<byte[]> result = protocol.control(new byte[]{0x01, 0x00});
        return ResultTransformUtils.map(result, d -> true);
    }
}
