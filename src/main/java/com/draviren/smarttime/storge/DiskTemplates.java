package com.draviren.smarttime.storge;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The enrolled templates of one algorithm, loaded from a folder: each file holds one template
 * and is named by the employee's id. They are kept in fixed 1024-byte slots, in file name order.
 */
public class DiskTemplates {
    public static final int TEMPLATE_SLOT = 1024;
    public static final int ERR_NOT_A_FOLDER = -1;
    public static final int ERR_READ = -2;
    public static final int ERR_TOO_LARGE = -3;

    private final List<String> ids = new ArrayList<>();
    private byte[] templates = new byte[0];

    /**
     * Replaces the loaded templates with those in the folder. On an error the ones loaded before
     * stay.
     *
     * @return the number loaded, ERR_NOT_A_FOLDER, ERR_READ when a file can't be read, or
     * ERR_TOO_LARGE when a file is larger than a slot
     */
    public synchronized int refreshTemplatesFromFile(String dir) {
        File[] files = new File(dir).listFiles(File::isFile);
        if (files == null) {
            return ERR_NOT_A_FOLDER;
        }
        Arrays.sort(files);
        byte[] loaded = new byte[files.length * TEMPLATE_SLOT];
        List<String> loadedIds = new ArrayList<>(files.length);
        for (int i = 0; i < files.length; i++) {
            byte[] template;
            try {
                template = Files.readAllBytes(files[i].toPath());
            } catch (IOException e) {
                return ERR_READ;
            }
            if (template.length > TEMPLATE_SLOT) {
                return ERR_TOO_LARGE;
            }
            System.arraycopy(template, 0, loaded, i * TEMPLATE_SLOT, template.length);
            loadedIds.add(files[i].getName());
        }
        ids.clear();
        ids.addAll(loadedIds);
        templates = loaded;
        return ids.size();
    }

    public synchronized int count() {
        return ids.size();
    }

    /** All templates, one per 1024-byte slot, in the order of their ids. */
    public synchronized byte[] getAll() {
        return templates;
    }

    public synchronized String getId(int index) {
        return ids.get(index);
    }
}
