/*
 * Sends one packed command to the finger device and picks a connection policy by whether the
 * driver is already open. An open driver stays open and gets one reconnect-and-resend if the
 * request fails. A closed driver is opened only for this call and closed again afterwards.
 */
package com.mx.garvarel.api.msc.bp990;

import com.mx.garvarel.common.Result;
import com.mx.garvarel.protocol.msc.MxMscProtocolImpl;
import com.mx.garvarel.utils.HexStringUtils;
import com.mx.garvarel.utils.LogUtils;

public class MxMscProtocolBp990 extends MxMscProtocolImpl {
    private static final String TAG = "MxMscProtocolBp990";

    public MxMscProtocolBp990(Bp990UsbDriver fingerDriver) {
        super(fingerDriver);
    }

    /**
     * 与指纹通信
     *
     * @param cmd    命令号
     * @param body   命令内容
     * @param length 返回长度
     */
    @Override
    protected Result<byte[]> request(int cmd, byte[] body, int length, int timeout) {
        LogUtils.d(TAG, "request command [%x], body [ %s]", cmd, body == null ? "" : HexStringUtils.bytesToHexString(body));

        if (fingerDriver.isOpen()) {
            byte[] writeBytes = pack(cmd, body);
            Result<byte[]> result = requestWithOpenedDriver(writeBytes, length, timeout);
            // A negative code closes and reopens the driver, then resends the same packed bytes
            // once, returning the second result as is. If the reopen fails, its error code is
            // returned and the driver stays closed.
            if (result.code < 0) {
                fingerDriver.close(0);
                int res = fingerDriver.open(0);
                if (res < 0) {
                    return Result.error(res);
                }
                return requestWithOpenedDriver(writeBytes, length, timeout);
            }
            return result;
        } else {
            int res = fingerDriver.open(0);
            if (res < 0) {
                return Result.error(res);
            }

            // The finally block closes the driver even if packing or the exchange throws, so it is
            // back to closed when the call ends.
            try {
                byte[] writeBytes = pack(cmd, body);
                return requestWithOpenedDriver(writeBytes, length, timeout);
            } finally {
                fingerDriver.close(0);
            }
        }
    }
}
