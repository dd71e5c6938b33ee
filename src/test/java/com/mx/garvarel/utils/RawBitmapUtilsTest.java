/*
 * Checks the file layout that RawBitmapUtils.saveBMP writes for a tiny 3x2 image, and its error
 * codes.
 */
package com.mx.garvarel.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

public class RawBitmapUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void savesRowsBottomUpPaddedToFourBytes() throws Exception {
        // 3x2: top row 1 2 3, bottom row 4 5 6
        File file = new File(folder.getRoot(), "image.bmp");
        assertEquals(0, RawBitmapUtils.saveBMP(file.getPath(), new byte[]{1, 2, 3, 4, 5, 6}, 3, 2));
        ByteBuffer bmp = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // The 1078 bytes of header and palette are followed by two rows of 3 pixels, each padded
        // to 4 bytes, which adds 8 bytes.
        assertEquals(1078 + 8, bmp.capacity());
        assertEquals('B', bmp.get(0));
        assertEquals(1078, bmp.getInt(10));
        assertEquals(3, bmp.getInt(18));
        assertEquals(2, bmp.getInt(22));
        assertEquals(8, bmp.getShort(28));
        // The bottom row 4 5 6 is stored first, at 1078, so 6 sits at 1080. The top row starts at
        // 1082, after one pad byte.
        assertEquals(4, bmp.get(1078));
        assertEquals(6, bmp.get(1080));
        assertEquals(1, bmp.get(1082));

        // Five bytes for a 3x2 image give -1, and a directory as the path gives -2.
        assertEquals(-1, RawBitmapUtils.saveBMP(file.getPath(), new byte[5], 3, 2));
        assertEquals(-2, RawBitmapUtils.saveBMP(folder.getRoot().getPath(), new byte[6], 3, 2));
    }
}
