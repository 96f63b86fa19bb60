package com.bosch.dishwasher.app.two.glide;

import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;

import java.io.File;

/**
 * Glide's disk cache of images, reachable outside Glide, so that pinning copies the images Glide
 * already fetched instead of downloading them again. {@link #get()} gives the last one made, or
 * null while Glide has made none.
 */
public class DpsDiskLruCacheWrapper extends DiskLruCacheWrapper {

    private static DpsDiskLruCacheWrapper _wrapper;

    public DpsDiskLruCacheWrapper(File directory, int maxSize) {
        super(directory, maxSize);
        synchronized (DpsDiskLruCacheWrapper.class) {
            _wrapper = this;
        }
    }

    public static synchronized DpsDiskLruCacheWrapper get() {
        return _wrapper;
    }
}
