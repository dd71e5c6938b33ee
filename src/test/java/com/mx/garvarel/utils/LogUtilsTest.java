/*
 * Checks that LogUtils.saveMxImageToFile, once the file log level is raised, writes an 8-bit BMP
 * into the app's external files directory. The test then reads the file back and checks that its
 * header and pixel rows reproduce the image.
 */
package com.mx.garvarel.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.draviren.smarttime.stubs.SyntheticFinger;
import com.mx.garvarel.common.MxImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LogUtilsTest {

    @Test
    public void savedImageReadsBackAsTheImage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LogUtils.setLogFileLevel(context, 99);
        byte[] finger = new SyntheticFinger(71).image();
        LogUtils.saveMxImageToFile(new MxImage(finger, 256, 360), "scan");

        // The file name starts with the given tag, then _image_, then the width and height run
        // together as 256360.
        File[] saved = context.getExternalFilesDir(null).listFiles((dir, name) -> name.startsWith("scan_image_256360"));
        assertEquals(1, saved.length);
        ByteBuffer bmp = ByteBuffer.wrap(Files.readAllBytes(saved[0].toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(256, bmp.getInt(18));
        assertEquals(360, bmp.getInt(22));
        int pixels = bmp.getInt(10);
        for (int y = 0; y < 360; y++) {
            for (int x = 0; x < 256; x++) {
                // BMP rows are stored bottom first, so image row y sits at stored row 359 - y,
                // counted from the pixel offset in the header. The rows need no padding because
                // 256 is a multiple of 4.
                assertEquals(finger[y * 256 + x], bmp.get(pixels + (359 - y) * 256 + x));
            }
        }
    }
}
