package com.mx.garvarel.api.sm205;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.draviren.smarttime.stubs.SyntheticFinger;
import com.draviren.smarttime.stubs.usb.Sm205StandIn;
import com.mx.garvarel.alg.MxJHDYFingerAlg;
import com.mx.garvarel.common.MxImage;
import com.mx.garvarel.protocol.msc.Sm205ProtocolImpl;
import com.soldeza.justouch.JustouchFingerAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class Sm205ApiTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final byte[] finger = new SyntheticFinger(61).image();

    @Test
    public void eachModuleGivesImageFeatureAndBuzzes() {
        int[][] ids = {{0x0401, 0x542B}, {0x0401, 0x543B}, {0x2009, 0x7638}};
        for (int[] id : ids) {
            Sm205StandIn module = new Sm205StandIn(id[0], id[1]);
            module.attach(context);
            Sm205Api api = new Sm205ApiFactory(context).getApi();

            assertFalse(api.detectFinger().data);
            module.place(finger);
            assertTrue(api.init().data);
            assertTrue(api.status().data);
            assertTrue(api.detectFinger().data);

            MxImage image = api.getFingerImage().data;
            assertEquals(152, image.width);
            assertEquals(200, image.height);
            // The 360-row finger is cut to its middle 288 rows: 360 - 288 = 72, so 36 rows are
            // dropped at the top and 36 at the bottom, bytes 36*256 up to 324*256. The converter
            // shrinks that 256x288 slice to the expected 152x200 image.
            byte[] middle = Arrays.copyOfRange(finger, 36 * 256, (36 + 288) * 256);
            assertArrayEquals(new MxJHDYFingerAlg().convertImage256X288To152X200(middle), image.data);

            byte[] feature = api.getFingerFeature().data;
            assertEquals(520, feature.length);
            byte[] template = new byte[1024];
            int length = new JustouchFingerAPI().createTemplateISO(finger, 256, 360, 12, template, true, new int[1]);
            // Only the first length bytes are compared, because the feature is fixed at 520 bytes
            // while the ISO template's size is what createTemplateISO returns.
            assertArrayEquals(Arrays.copyOf(template, length), Arrays.copyOf(feature, length));

            assertTrue(api.buzzing().data);
            assertEquals(1, module.buzzes());
            // a control of another length is written whole as well
            assertTrue(new Sm205ProtocolImpl(new Sm205ApiFactory(context).getDriver()).control(new byte[]{1, 0, 0}).isSuccess());
            module.detach(context);
        }
    }

    @Test
    public void absentModuleIsNoDevice() {
        assertEquals(-100, new Sm205ApiFactory(context).getApi().status().code);
    }
}
