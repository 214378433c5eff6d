/*
 * Contract for an in-memory bitmap cache keyed by string, with insertion, lookup, removal, key
 * listing and clearing.
 */
package com.model.utils.images.cache.memory;

import android.graphics.Bitmap;

import java.util.Collection;

public interface MemoryCache {
    boolean put(String key, Bitmap value);

    Bitmap get(String key);

    Bitmap remove(String key);

    Collection<String> keys();

    void clear();
}
