package com.bosch.dishwasher.app.two.glide;

import com.bosch.dishwasher.app.two.model.Entity;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;

/**
 * The URL of an entity's image. Its cache key holds the entity's id (its versioned href) too, so a
 * new version of the entity doesn't show the old version's cached image.
 */
public class DpsGlideUrl extends GlideUrl {

    private final String _cacheKey;

    /**
     * @param headers the request's headers, or null for none
     */
    public DpsGlideUrl(Entity<?> entity, String url, Headers headers) {
        super(url, headers == null ? Headers.DEFAULT : headers);
        _cacheKey = entity.getId() + "|" + url;
    }

    @Override
    public String getCacheKey() {
        return _cacheKey;
    }
}
