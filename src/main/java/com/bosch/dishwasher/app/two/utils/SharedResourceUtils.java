package com.bosch.dishwasher.app.two.utils;

import com.bosch.dishwasher.app.two.model.DynamicContent;
import com.bosch.dishwasher.app.two.model.SharedResource;
import com.bosch.dishwasher.app.two.model.joins.DynamicContentSharedResource;
import com.bosch.dishwasher.app.two.model.joins.UnversionedReference;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Checks on the shared resources of content.
 */
@Singleton
public class SharedResourceUtils {

    @Inject
    public SharedResourceUtils() {
    }

    /**
     * @return whether the content's manifest.json is to be (read or) fetched anew: it isn't parsed,
     *         or a shared resource it uses has an update
     */
    public boolean shouldUpdateManifestJson(DynamicContent content) {
        return content.getManifestJson() == null || hasSharedResourceUpdate(content);
    }

    /**
     * @return whether a shared resource that the content uses is due for an update
     */
    public boolean hasSharedResourceUpdate(DynamicContent content) {
        for (Object join : content.getSharedResources()) {
            UnversionedReference<SharedResource> reference = ((DynamicContentSharedResource) join).getSharedResource();
            if (reference != null && reference.shouldTryAutoUpdate()) {
                return true;
            }
        }
        return false;
    }
}
