/*
 * Contract for a file-backed cache keyed by string: look up, save from a stream or bitmap, remove
 * entries, clear it, close it and expose its directory.
 */
package com.model.utils.images.cache.disc;

import android.graphics.Bitmap;

import com.model.utils.images.utils.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public interface DiskCache {
    void clear();

    void close();

    File getDirectory();

    File get(String key);

    boolean save(String key, InputStream inputStream, IoUtils.CopyListener listener) throws IOException;

    boolean save(String key, Bitmap bitmap) throws IOException;

    boolean remove(String key);
}
