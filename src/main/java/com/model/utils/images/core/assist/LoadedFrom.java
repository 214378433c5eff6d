/*
 * Records which source an image came from: network, disk cache or memory cache.
 */
package com.model.utils.images.core.assist;

public enum LoadedFrom {
    NETWORK,
    DISC_CACHE,
    MEMORY_CACHE
}
