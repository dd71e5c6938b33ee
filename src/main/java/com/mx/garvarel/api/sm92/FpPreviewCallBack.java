/*
 * Receives a preview image along with the api and capture config.
 */
package com.mx.garvarel.api.sm92;

import com.mx.garvarel.common.MxImage;

public interface FpPreviewCallBack {
    void onFrame(SM92MApi api, CaptureConfig config, MxImage image);
}
