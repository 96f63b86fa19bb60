package com.bosch.dishwasher.app.two.debug.log;

/**
 * The areas of the app that log; each is logged under its own tag.
 */
public enum DpsLogCategory {
    ACTIVITY,
    ANALYTICS,
    ARTICLE_UPDATE,
    ARTICLE_VIEW,
    AUTH_VIEW,
    BROWSE_PAGE_DOWNLOAD,
    BROWSE_VIEW,
    CONFIGURATION,
    CONTENT_DOWNLOAD,
    CONTENT_UPDATE,
    DATABASE,
    DRAWER,
    MODEL,
    OPERATIONS,
    OVERLAYS,
    PDF_HYPER_LINK,
    PERFORMANCE,
    PINNING,
    PREFLIGHT,
    PUSH,
    SHARED_RESOURCE,
    VIEW_CONTROLLER;

    public String getTag() {
        return "Dps." + name();
    }
}
