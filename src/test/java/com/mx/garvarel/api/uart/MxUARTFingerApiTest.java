package com.mx.garvarel.api.uart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draviren.smarttime.stubs.SerialPortStandIn;
import com.mx.garvarel.protocol.uart.SM62Protocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MxUARTFingerApiTest {
    private static final byte[] TO_115200 = {(byte) 0xC0, 0x01, 0, 0, 0, 0, 0, 0x02, 0x53, 0x05, 0x00, 0x5B, (byte) 0xC0};
    private static final byte[] CLOSING = {(byte) 0xC0, 0x01, 0, 0, 0, 0, 0, 0x02, 0x53, 0x04, 0x00, 0x58, (byte) 0xC0};

    @Test
    public void openSwitchesBaudRateAfterTellingTheModuleAndCloseSaysSo() throws Exception {
        try (SerialPortStandIn port = new SerialPortStandIn()) {
            MxUARTFingerApiImpl api = new MxUARTFingerApiImpl();
            assertEquals(0, api.open(port.path(), 115200, 0));

            List<SerialPortStandIn.Sent> sent = port.awaitSent(1, 3000);
            assertArrayEquals(TO_115200, sent.get(0).bytes);
            assertEquals(57600, sent.get(0).speed);
            assertEquals(115200, port.speed());

            assertTrue(api.cancelOperation().data);
            // the data commands are empty and get no answer
            assertEquals(SM62Protocol.ERR_NO_ANSWER, api.getDeviceInfo().code);

            assertEquals(0, api.close());
            sent = port.awaitSent(2, 3000);
            assertArrayEquals(CLOSING, sent.get(1).bytes);
            assertEquals(SM62Protocol.ERR_CLOSE, api.getDeviceInfo().code);
        }
    }

    @Test
    public void missingPortDoesNotOpen() {
        assertEquals(-1, new MxUARTFingerApiImpl().open("/dev/no-such-port", 115200, 0));
    }
}
