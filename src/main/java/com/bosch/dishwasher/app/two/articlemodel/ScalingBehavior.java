package com.bosch.dishwasher.app.two.articlemodel;

/**
 * How a page is scaled to the window that shows it; the manifest's "scaling" ("fit", "fill" or
 * "none").
 */
public enum ScalingBehavior {
    /** All of the page shows, as large as fits. */
    FIT,
    /** The page covers the window, as small as covers it. */
    FILL,
    /** The page keeps its size. */
    NONE
}
