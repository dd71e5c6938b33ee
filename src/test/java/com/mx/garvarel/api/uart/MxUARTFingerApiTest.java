/*
 * Drives MxUARTFingerApiImpl over a SerialPortStandIn. It checks the bytes the api writes, the
 * port speed in effect for each write, and how the api reads framed packets back. Packets follow
 * the frame that packet() builds: C0 delimiters around a type, four zero bytes, a length, the data
 * and a 16-bit sum.
 */
package com.mx.garvarel.api.uart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draviren.smarttime.stubs.SerialPortStandIn;
import com.mx.garvarel.common.Result;
import com.mx.garvarel.protocol.uart.SM62Protocol;
import com.mx.garvarel.utils.ArrayUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MxUARTFingerApiTest {
    /**
     * Follows the packet() layout: type 0x01, length 2, data 0x53 0x05, and a sum of 0x01 + 0x02 +
     * 0x53 + 0x05 = 0x5B.
     */
    private static final byte[] TO_115200 = {(byte) 0xC0, 0x01, 0, 0, 0, 0, 0, 0x02, 0x53, 0x05, 0x00, 0x5B, (byte) 0xC0};
    /**
     * Differs from TO_115200 only in its second data byte, 0x04, so the sum drops by one to 0x5A.
     */
    private static final byte[] CLOSING = {(byte) 0xC0, 0x01, 0, 0, 0, 0, 0, 0x02, 0x53, 0x04, 0x00, 0x5A, (byte) 0xC0};

    @Test
    public void openSwitchesBaudRateAfterTellingTheModuleAndCloseSaysSo() throws Exception {
        try (SerialPortStandIn port = new SerialPortStandIn()) {
            MxUARTFingerApiImpl api = new MxUARTFingerApiImpl();
            assertEquals(0, api.open(port.path(), 115200, 0));

            List<SerialPortStandIn.Sent> sent = port.awaitSent(1, 3000);
            assertArrayEquals(TO_115200, sent.get(0).bytes);
            // The first command goes out at 57600, and only afterwards does the port move to the
            // 115200 that open was asked for.
            assertEquals(57600, sent.get(0).speed);
            assertEquals(115200, port.speed());

            assertTrue(api.cancelOperation().data);
            // the data commands are empty and get no answer
            assertEquals(SM62Protocol.ERR_NO_ANSWER, api.getDeviceInfo().code);
            assertEquals(SM62Protocol.ERR_TIMEOUT, api.uploadFeature().code);

            assertEquals(0, api.close());
            sent = port.awaitSent(2, 3000);
            assertArrayEquals(CLOSING, sent.get(1).bytes);
            // Calls made after close return ERR_CLOSE.
            assertEquals(SM62Protocol.ERR_CLOSE, api.getDeviceInfo().code);
        }
    }

    /** [C0][type][4 zero bytes][data length, high byte first][data][sum from type on][C0] */
    private static byte[] packet(int type, byte[] data) {
        byte[] packet = new byte[data.length + 11];
        packet[0] = (byte) 0xC0;
        packet[1] = (byte) type;
        packet[6] = (byte) (data.length >> 8);
        packet[7] = (byte) data.length;
        System.arraycopy(data, 0, packet, 8, data.length);
        int sum = 0;
        // Sums from the type byte up to the last data byte. For type 0x01 and data 0x53 0x05 the
        // sum is 0x5B, written high byte first into the two bytes before the closing C0.
        for (int i = 1; i < packet.length - 3; i++) {
            sum += packet[i] & 0xff;
        }
        packet[packet.length - 3] = (byte) (sum >> 8);
        packet[packet.length - 2] = (byte) sum;
        packet[packet.length - 1] = (byte) 0xC0;
        return packet;
    }

    @Test
    public void dataPackagesAreTakenWhenNoisePrecedesTheFirst() throws Exception {
        byte[] half = new byte[128];
        Arrays.fill(half, (byte) 1);
        try (SerialPortStandIn port = new SerialPortStandIn()) {
            MxUARTFingerApiImpl api = new MxUARTFingerApiImpl();
            assertEquals(0, api.open(port.path(), 57600, 512));
            Thread module = new Thread(() -> {
                try {
                    Thread.sleep(300);
                    // A stray 0x55 byte precedes the first packet. The two 128-byte packets, of
                    // types 2 and 8, arrive 300 ms apart.
                    port.send(ArrayUtils.merge(new byte[]{0x55}, packet(2, half)));
                    Thread.sleep(300);
                    port.send(packet(8, half));
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            });
            module.start();
            Result<byte[]> feature = api.uploadFeature();
            module.join();
            assertTrue("code " + feature.code, feature.isSuccess());
            // The feature is the data of both packets joined, 256 bytes, with the noise byte left
            // out.
            assertArrayEquals(ArrayUtils.merge(half, half), feature.data);
            api.close();
        }
    }

    @Test
    public void missingPortDoesNotOpen() {
        // A path that does not exist makes open return -1.
        assertEquals(-1, new MxUARTFingerApiImpl().open("/dev/no-such-port", 115200, 0));
    }
}
