/*
 * Checks that DiskTemplates loads every file of a folder as one template keyed by its file name,
 * each in a fixed 1024-byte slot of one shared buffer. refreshTemplatesFromFile returns the number
 * of templates loaded, or one of the ERR_ constants. A failed refresh must leave the previous load
 * in place.
 */
package com.draviren.smarttime.storge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

public class DiskTemplatesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final DiskTemplates templates = new DiskTemplates();

    @Test
    public void loadsEachFileIntoItsSlotUnderItsId() throws Exception {
        File dir = folder.newFolder("ISO");
        Files.write(new File(dir, "1002").toPath(), new byte[]{2, 2});
        // The file 1001 is written after 1002 yet ends up in slot 0, so slot order follows the
        // ids, not the order the files were written.
        Files.write(new File(dir, "1001").toPath(), new byte[]{1, 1, 1});

        assertEquals(2, templates.refreshTemplatesFromFile(dir.getAbsolutePath()));
        assertEquals(2, templates.count());
        assertEquals("1001", templates.getId(0));
        assertEquals("1002", templates.getId(1));
        byte[] all = templates.getAll();
        // Two templates give 2 × 1024 = 2048 bytes. A short file is followed by zeros to the end
        // of its slot, as the 0 at offset 3 after {1,1,1} and at offset 1026 after {2,2} show.
        assertEquals(2 * 1024, all.length);
        assertArrayEquals(new byte[]{1, 1, 1, 0}, Arrays.copyOfRange(all, 0, 4));
        assertArrayEquals(new byte[]{2, 2, 0}, Arrays.copyOfRange(all, 1024, 1027));
    }

    @Test
    public void errorsKeepWhatWasLoaded() throws Exception {
        File dir = folder.newFolder("ANSI");
        Files.write(new File(dir, "1001").toPath(), new byte[]{1});
        assertEquals(1, templates.refreshTemplatesFromFile(dir.getAbsolutePath()));

        File large = folder.newFolder("large");
        // 1025 bytes is one more than a slot holds, which makes the refresh fail with
        // ERR_TOO_LARGE.
        Files.write(new File(large, "1002").toPath(), new byte[1025]);
        assertEquals(DiskTemplates.ERR_TOO_LARGE, templates.refreshTemplatesFromFile(large.getAbsolutePath()));
        assertEquals(DiskTemplates.ERR_NOT_A_FOLDER, templates.refreshTemplatesFromFile(new File(dir, "none").getAbsolutePath()));
        // After both failed refreshes, the count and ids still match the first successful load.
        assertEquals(1, templates.count());
        assertEquals("1001", templates.getId(0));
    }
}
