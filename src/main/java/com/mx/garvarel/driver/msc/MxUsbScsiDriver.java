package com.mx.garvarel.driver.msc;

import android.content.Context;

/**
 * 带 SCSI 命令的块设备。你还可以通过 {@link #execScsiCommand(byte[], int, int, byte[], int, int, int)}
 * 执行 SCSI 命令。以下是该方法完成的工作。
 *
 * <p>1.将 CBW 头发送到设备。
 * <p>2.如果有，则发送或接收数据。
 * <p>3.从设备接收 CSW 头信息。
 */
public class MxUsbScsiDriver extends MxUsbDriver {

    private static final String TAG = "MxUsbScsiDriver";
    /**
     * Reads are split into chunks of at most 16384 bytes.
     */
    private static final int MSC_MAX_TRANSFER = 16384;
    private static final String CBW_HEAD = "USBC";
    private static final String CSW_HEAD = "USBS";

    /**
     * 失败。连接错误
     */
    public static final int CODE_ERROR_CONNECTION = -1;

    /**
     * 失败。 CSW错误
     */
    public static final int CODE_ERROR_CSW = -2;

    /**
     * SCSI命令失败!
     */
    public static final int CODE_ERROR_SCSI_FAIL = -3;

    /**
     * SCSI命令错误!
     */
    public static final int CODE_ERROR_SCSI_ERROR = -4;

    /**
     * @param context context
     * @param vidpids vid pids
     */
    public MxUsbScsiDriver(Context context, VidPid... vidpids) {
        super(context, vidpids);
    }

    /**
     * @param context context
     * @param vid vid
     * @param pid pid
     */
    public MxUsbScsiDriver(Context context, int vid, int pid) {
        super(context, vid, pid);
    }

    /**
     * @param command  command
     * @param commandLen  命令长度
     * @param request 0 向设备发送数据（OUT 端点）
     *                非0 从设备接收数据（IN 端点）
     * @param data        IN 或 OUT 数据。
     * @param offset      数据的开始偏移量
     * @param length      数据的长度
     * @param timeoutMs   等待超时时间
     * @return SCSI 命令的结果 &lt;0 操作失败 == 实际传输的数据大小
     * @see #CODE_ERROR_CONNECTION 失败，连接错误
     * @see #CODE_ERROR_CSW 失败，CSW错误
     * @see #CODE_ERROR_SCSI_FAIL SCSI command fail
     * @see #CODE_ERROR_SCSI_ERROR SCSI command error
     */
    public final synchronized int execScsiCommand(byte[] command, int commandLen, int request, byte[] data,
            int offset, int length, int timeoutMs) {
        // The method is synchronized so that the CBW, data and CSW phases of one command never
        // interleave with another command.
        if (!isOpen()) {
            return CODE_ERROR_CONNECTION;
        }

        // 发送 CBW 头信息
        int ret = sendCbw(command, (byte) commandLen, (byte) request, length);

        if (ret != 0) {
            return ret;
        }

        int transLength = 0;
        if (length != 0) {
            if (request != 0) {
                /* 接收数据 */
                int bytesRead = 0;

                long timeStart;
                long timeEnd;
                int timeoutRemaining = timeoutMs;
                // Each chunk adds to bytesRead, and the time spent is taken off timeoutRemaining. A
                // negative return ends the loop.
                while (bytesRead < length && timeoutRemaining > 0) {
                    int packageSize = Math.min(length - bytesRead, MSC_MAX_TRANSFER);
                    timeStart = System.currentTimeMillis();
                    int len = usbConnection.bulkTransfer(inEndPoint, data, offset + bytesRead, packageSize, timeoutRemaining);
                    if (len >= 0) {
                        bytesRead += len;
                    } else {
                        break;
                    }
                    timeEnd = System.currentTimeMillis();
                    timeoutRemaining -= (timeEnd - timeStart);
                }
                if (bytesRead < length) {
                    clearHalt(inEndPoint.getAddress());
                }
                transLength = bytesRead;
            } else {
                // 发送数据
                int result = usbConnection.bulkTransfer(outEndPoint, data, offset, length, timeoutMs);
                if (result != length) {
                    clearHalt(outEndPoint.getAddress());
                }
                transLength = result;
            }
        }

        // A non-zero CSW result replaces the transfer length. Otherwise the number of bytes moved
        // is returned.
        ret = receiveCsw();
        return ret == 0 ? transLength : ret;
    }

    /**
     * 发送 CBW 数据
     */
    protected int sendCbw(byte[] cmd, byte cmdLen, byte flag, int length) {
        // The 31-byte CBW holds the signature at 0–3, the transfer length at 8–11, the direction at
        // 12, the command length at 14 and the command from 15. The length is written low byte
        // first, e.g. 16384 gives 0x00, 0x40, 0x00, 0x00.
        byte[] cbw = new byte[31];
        System.arraycopy(CBW_HEAD.getBytes(), 0, cbw, 0, CBW_HEAD.getBytes().length);
        cbw[8] = (byte) length;
        cbw[9] = (byte) (length >> 8);
        cbw[10] = (byte) (length >> 16);
        cbw[11] = (byte) (length >> 24);
        if (flag == 0) {
            cbw[12] = 0x00;
        } else {
            // 0x80 marks a device-to-host data phase.
            cbw[12] = (byte) 0x80;
        }
        // commandLen must be at most 16, since 15 + 16 fills the 31 bytes.
        cbw[14] = cmdLen;
        System.arraycopy(cmd, 0, cbw, 15, cmdLen);

        int result = usbConnection.bulkTransfer(outEndPoint, cbw, 31, 300);
        if (result != 31) {
            reset();
            clearHalt(outEndPoint.getAddress());
            clearHalt(inEndPoint.getAddress());
            return CODE_ERROR_CONNECTION;
        } else {
            return 0;
        }
    }

    /**
     * 接收 CSW 数据
     */
    protected int receiveCsw() {
        byte[] csw = new byte[13];
        // A short read is retried once after clearing the IN halt. A second failure resets the
        // device and clears both endpoints.
        int len = usbConnection.bulkTransfer(inEndPoint, csw, 13, 1000);
        if (len != 13) {
            clearHalt(inEndPoint.getAddress());
            if (usbConnection.bulkTransfer(inEndPoint, csw, 13, 1000) != 13) {
                reset();
                clearHalt(inEndPoint.getAddress());
                clearHalt(outEndPoint.getAddress());
                return CODE_ERROR_CONNECTION;
            }
        }
        // 检查 CSW 数据。
        String head = new String(csw, 0, 4);
        if (!head.equals(CSW_HEAD)) {
            reset();
            clearHalt(inEndPoint.getAddress());
            clearHalt(outEndPoint.getAddress());
            return CODE_ERROR_CSW;
        }
        // Status 1 is a failed command and is returned without a reset. Status 2 is a phase error
        // and triggers one.
        if (csw[12] == 1) {
            return CODE_ERROR_SCSI_FAIL;
        } else if (csw[12] == 2) {
            reset();
            clearHalt(inEndPoint.getAddress());
            clearHalt(outEndPoint.getAddress());
            return CODE_ERROR_SCSI_ERROR;
        }
        return 0;
    }

    /**
     * 重置 IO
     */
    protected final void reset() {
        // Sends class request 0xFF to the interface, which is the Bulk-Only Mass Storage Reset.
        usbConnection.controlTransfer(0x21, 0xFF, 0, 0, null, 0, 1000);
    }

    /**
     * 恢复 IO
     *
     * @param endpointAddr endpointAddr
     */
    protected final void clearHalt(int endpointAddr) {
        // Sends CLEAR_FEATURE (0x01) with ENDPOINT_HALT (0) to the given endpoint.
        usbConnection.controlTransfer(0x02, 0x01, 0, endpointAddr, null, 0, 1000);
    }

}
