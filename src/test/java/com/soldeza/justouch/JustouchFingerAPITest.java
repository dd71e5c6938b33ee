/*
 * Checks JustouchFingerAPI's template creation and search in its ISO, ISO 2011 and ANSI formats.
 * It also checks its NFIQ quality score, its refusal of bad templates and parameters, and its
 * raw-to-BMP conversion. The Create and Search interfaces let one helper run the same
 * enrol-and-search check against each format's pair of methods.
 */
package com.soldeza.justouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draviren.smarttime.stubs.SyntheticFinger;

import org.junit.Test;

import java.util.Arrays;

public class JustouchFingerAPITest {
    private static final int W = SyntheticFinger.WIDTH;
    private static final int H = SyntheticFinger.HEIGHT;

    private final JustouchFingerAPI api = new JustouchFingerAPI();

    private interface Create {
        int create(byte[] img, int w, int h, int min, byte[] template, boolean ex, int[] len);
    }

    private interface Search {
        int search(byte[] template, int n, byte[] all);
    }

    /**
     * Creates a template at the SyntheticFinger size in a 1024-byte buffer. A positive return is
     * the template length and must equal len[0].
     */
    private byte[] template(Create create, byte[] image) {
        byte[] template = new byte[1024];
        int[] len = new int[1];
        int code = create.create(image, W, H, 12, template, true, len);
        assertTrue("template code " + code, code > 0);
        assertEquals(code, len[0]);
        return template;
    }

    private void searchFindsEnrolledFinger(Create create, Search search) {
        // Three templates sit in 1024-byte slots: fingers 1, 2 and 3 at offsets 0, 1024 and 2048.
        // The image(4, -6) of finger 2 must be found at index 1, and finger 9 must not be found at
        // all.
        byte[] store = new byte[3 * 1024];
        System.arraycopy(template(create, new SyntheticFinger(1).image()), 0, store, 0, 1024);
        System.arraycopy(template(create, new SyntheticFinger(2).image()), 0, store, 1024, 1024);
        System.arraycopy(template(create, new SyntheticFinger(3).image()), 0, store, 2048, 1024);

        assertEquals(1, search.search(template(create, new SyntheticFinger(2).image(4, -6)), 3, store));
        assertEquals(JustouchFingerAPI.ERR_NOT_FOUND, search.search(template(create, new SyntheticFinger(9).image()), 3, store));
    }

    @Test
    public void eachFormatFindsTheSameFingerAndNotAnother() {
        searchFindsEnrolledFinger(api::createTemplateISO, api::searchTemplatesISO);
        searchFindsEnrolledFinger(api::createTemplateISO2011, api::searchTemplatesISO2011);
        searchFindsEnrolledFinger(api::createTemplateANSI, api::searchTemplatesANSI);
    }

    @Test
    public void blankImageGivesNoTemplateAndWorstQuality() {
        byte[] blank = new byte[W * H];
        Arrays.fill(blank, (byte) 255);
        int[] len = new int[1];
        assertEquals(JustouchFingerAPI.ERR_FEW_MINUTIAE, api.createTemplateISO(blank, W, H, 12, new byte[1024], true, len));
        // A white frame scores NFIQ 5, while a synthetic finger must score between 1 and 4.
        assertEquals(5, api.getNFIQ(blank, W, H));
        int nfiq = api.getNFIQ(new SyntheticFinger(4).image(), W, H);
        assertTrue("nfiq " + nfiq, nfiq >= 1 && nfiq <= 4);
    }

    @Test
    public void searchRefusesUnreadableOrOtherFormatTemplate() {
        byte[] iso = template(api::createTemplateISO, new SyntheticFinger(1).image());
        byte[] store = Arrays.copyOf(iso, 1024);
        // An all-zero template is unreadable, and an ISO template fails the ANSI search. Asking
        // for 2 templates from a store filled with one 1024-byte template gives ERR_PARAM.
        assertEquals(JustouchFingerAPI.ERR_TEMPLATE, api.searchTemplatesISO(new byte[1024], 1, store));
        assertEquals(JustouchFingerAPI.ERR_TEMPLATE, api.searchTemplatesANSI(iso, 1, store));
        assertEquals(JustouchFingerAPI.ERR_PARAM, api.searchTemplatesISO(iso, 2, store));
    }

    @Test
    public void bmpNeedsRoomForHeaderPaletteAndRows() {
        byte[] finger = new SyntheticFinger(1).image();
        // The buffer is larger than the W*H + 1078 bytes written, which are the rows plus the
        // 1078-byte header and palette. A buffer of only W*H bytes gives ERR_BUFFER.
        byte[] bmp = new byte[W * H + 1024 + 62 + 1];
        assertEquals(W * H + 1078, api.convertRawToBMP(finger, W, H, bmp));
        assertEquals('M', bmp[1]);
        assertEquals(JustouchFingerAPI.ERR_BUFFER, api.convertRawToBMP(finger, W, H, new byte[W * H]));
    }
}
