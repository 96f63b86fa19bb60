package com.bosch.dishwasher.app.two.entitlement;

import java.util.Set;

/**
 * The entitlement service's answer on restricted content: which of the asked-for entity ids the
 * reader may see. The others stay hidden.
 */
public class ContentVisibilityResponse {

    private final Set<String> _visibleEntityIds;

    public ContentVisibilityResponse(Set<String> visibleEntityIds) {
        _visibleEntityIds = visibleEntityIds;
    }

    /**
     * @return whether the restricted entity of the given id may be shown
     */
    public boolean isVisible(String entityId) {
        return _visibleEntityIds.contains(entityId);
    }
}
