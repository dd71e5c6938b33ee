/*
 * Sends the same image command as its parent, with the same fixed-size raw read and 3 s timeout,
 * and only changes the dimensions given to MxImage to 208 x 288.
 */
package com.mx.garvarel.protocol.vc;

import com.mx.garvarel.common.MxImage;
import com.mx.garvarel.common.Result;
import com.mx.garvarel.common.ResultTransformUtils;
import com.mx.garvarel.driver.msc.MxUsbVcDriver;

public class MxVcProtocolSM215J extends MxVcProtocolImpl {
    public MxVcProtocolSM215J(MxUsbVcDriver fingerDriver) {
        super(fingerDriver);
    }

    @Override
    public Result<MxImage> getImage() {
        Result<byte[]> request = request(0x31000000, new byte[]{}, 3000, false);

        return ResultTransformUtils.map(request, vcResult -> new MxImage(vcResult, 208, 288));
    }
}
