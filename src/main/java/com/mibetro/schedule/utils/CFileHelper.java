package com.mibetro.schedule.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Static file helpers working on absolute paths.
 */
public final class CFileHelper {

    private CFileHelper() {
    }

    /**
     * Returns false when the file does not exist or could not be deleted.
     */
    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    /**
     * External cache directory, which other apps (the camera) can write to. Null when shared
     * storage is not available.
     */
    public static File getCacheDir(Context context) {
        return context.getExternalCacheDir();
    }

    /**
     * Copies src over dst, creating or replacing dst.
     */
    public static void copy(String src, String dst) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
