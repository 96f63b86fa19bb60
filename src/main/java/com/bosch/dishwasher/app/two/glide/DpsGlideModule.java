package com.bosch.dishwasher.app.two.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.module.GlideModule;

import java.io.File;

/**
 * Gives Glide a {@link DpsDiskLruCacheWrapper} as its disk cache, so that pinning finds the images
 * Glide fetched. Glide reads it from the manifest's meta-data.
 */
public class DpsGlideModule implements GlideModule {

    @Override
    public void applyOptions(final Context context, GlideBuilder builder) {
        builder.setDiskCache(new DiskCache.Factory() {
            @Override
            public DiskCache build() {
                return new DpsDiskLruCacheWrapper(new File(context.getCacheDir(), DiskCache.Factory.DEFAULT_DISK_CACHE_DIR),
                        DiskCache.Factory.DEFAULT_DISK_CACHE_SIZE);
            }
        });
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }
}
