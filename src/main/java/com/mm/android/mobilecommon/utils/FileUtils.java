package com.mm.android.mobilecommon.utils;

import java.io.File;

/**
 * Deletes files and folders.
 */
public class FileUtils {
    /** Deletes the folder with all it holds; nothing when it does not exist. */
    public static void deleteDirectory(String path) {
        delete(new File(path));
    }

    public static void deleteFile(String path) {
        new File(path).delete();
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
