package com.draviren.smarttime.stubs.usb;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * Stand-in for a USB mass-storage (bulk-only) device: takes a 31-byte CBW, then its data phase
 * in either direction, and answers a 13-byte CSW; a failed command stalls its data phase. What the SCSI command blocks mean is left to the
 * subclass.
 */
public abstract class ScsiStandIn extends UsbStandIn {
    private byte[] command;
    private boolean dataIn;
    private int dataLength;
    private final ByteArrayOutputStream dataOut = new ByteArrayOutputStream();
    private byte[] pending = new byte[0];
    private int pendingOffset;
    private byte[] csw;
    private boolean stalled;

    protected ScsiStandIn(int vendorId, int productId, int interfaceCount) {
        super(vendorId, productId, interfaceCount);
    }

    /** A command whose data the host reads: returns at most length bytes, or null to fail it. */
    protected abstract byte[] scsiIn(byte[] command, int length);

    /** A command with data from the host: returns false to fail it. */
    protected abstract boolean scsiOut(byte[] command, byte[] data);

    @Override
    protected synchronized int bulkOut(byte[] data, int offset, int length) {
        if (command == null && csw == null && length == 31 && data[offset] == 'U' && data[offset + 3] == 'C') {
            command = Arrays.copyOfRange(data, offset + 15, offset + 15 + data[offset + 14]);
            dataLength = (data[offset + 8] & 0xff) | (data[offset + 9] & 0xff) << 8
                    | (data[offset + 10] & 0xff) << 16 | (data[offset + 11] & 0xff) << 24;
            dataIn = (data[offset + 12] & 0x80) != 0;
            dataOut.reset();
            if (dataLength == 0) {
                finish(dataIn ? scsiIn(command, 0) != null : scsiOut(command, new byte[0]));
            } else if (dataIn) {
                byte[] answer = scsiIn(command, dataLength);
                pending = answer == null ? new byte[0] : Arrays.copyOf(answer, dataLength);
                pendingOffset = 0;
                if (answer == null) {
                    finish(false);
                    stalled = true;
                }
            }
            return length;
        }
        if (command != null && !dataIn) {
            dataOut.write(data, offset, length);
            if (dataOut.size() >= dataLength) {
                finish(scsiOut(command, dataOut.toByteArray()));
            }
            return length;
        }
        return -1;
    }

    @Override
    protected synchronized int bulkIn(byte[] buffer, int offset, int length) {
        if (stalled) {
            // a failed command ends its data phase with a stall, then sends its CSW
            stalled = false;
            return -1;
        }
        if (pendingOffset < pending.length) {
            int n = Math.min(length, pending.length - pendingOffset);
            System.arraycopy(pending, pendingOffset, buffer, offset, n);
            pendingOffset += n;
            if (pendingOffset == pending.length && command != null) {
                finish(true);
            }
            return n;
        }
        if (csw != null && length >= csw.length) {
            System.arraycopy(csw, 0, buffer, offset, csw.length);
            csw = null;
            return 13;
        }
        return -1;
    }

    private void finish(boolean passed) {
        command = null;
        pending = new byte[0];
        pendingOffset = 0;
        csw = new byte[13];
        csw[0] = 'U';
        csw[1] = 'S';
        csw[2] = 'B';
        csw[3] = 'S';
        csw[12] = (byte) (passed ? 0 : 1);
    }
}
