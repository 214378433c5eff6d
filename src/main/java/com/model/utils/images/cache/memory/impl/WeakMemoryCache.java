/*
 * Memory cache whose bitmaps are held only through WeakReference, so the garbage collector may
 * reclaim one as soon as nothing else strongly refers to it.
 */
package com.model.utils.images.cache.memory.impl;

import android.graphics.Bitmap;

import com.model.utils.images.cache.memory.BaseMemoryCache;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class WeakMemoryCache extends BaseMemoryCache {

    @Override
    protected Reference<Bitmap> createReference(Bitmap value) {
        return new WeakReference<Bitmap>(value);
    }
}
