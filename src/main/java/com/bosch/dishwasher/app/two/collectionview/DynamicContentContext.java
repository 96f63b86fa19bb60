/*
 * Bundles a collection element, its dynamic content and that content's shared resources. It
 * indexes the resources by entity id once at construction and decides once whether WebView caching
 * may be used.
 */
package com.bosch.dishwasher.app.two.collectionview;

import android.os.Build;

import com.bosch.dishwasher.app.two.model.DynamicContent;
import com.bosch.dishwasher.app.two.model.SharedResource;
import com.bosch.dishwasher.app.two.model.joins.CollectionElement;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DynamicContentContext {

    private final DynamicContent _dynamicContent;
    private final Map<String, SharedResource> _sharedResources;
    private final CollectionElement _collectionElement;
    private final boolean _enableWebViewCaching;

    public DynamicContentContext(final CollectionElement collectionElement,
                                 final DynamicContent dynamicContent,
                                 final List<SharedResource> sharedResources) {
        _collectionElement = collectionElement;
        _dynamicContent = dynamicContent;
        Map<String, SharedResource> sharedResourceMap = new HashMap<String, SharedResource>();
        // Resources that share an entity id collapse to the last one in the list, and a null list
        // throws a NullPointerException in this loop.
        for (SharedResource sharedResource : sharedResources) {
            sharedResourceMap.put(sharedResource.getEntityId(), sharedResource);
        }
        _sharedResources = sharedResourceMap;
        // Below Lollipop, WebView caching stays off when shared resources are present
        _enableWebViewCaching =
                _sharedResources == null
                || _sharedResources.isEmpty()
                || Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public CollectionElement getCollectionElement() {
        return _collectionElement;
    }

    public DynamicContent getDynamicContent() {
        return _dynamicContent;
    }

    /**
     * Returns the internal map itself, so changes a caller makes are seen by every other user of
     * this context.
     */
    public Map<String, SharedResource> getSharedResources() {
        return _sharedResources;
    }

    public boolean isWebViewCachingEnabled() {
        return _enableWebViewCaching;
    }
}
