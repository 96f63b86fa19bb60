package com.bosch.dishwasher.app.two.articlemodel;

import android.graphics.Rect;

/**
 * An interactive element laid over an article's page, as the article's manifest names it.
 */
public abstract class Overlay {

    /** Names the overlay within its article; bindings name their target by it. */
    public final String id;
    /** Where it lies on its page, in the page's units. */
    public Rect bounds;
    /** Tells an automation script which overlay this is; null for none. */
    public String contentDescriptionForAutomation;
    /** Whether it starts by itself once in view and focused, after the delay (ms). */
    public boolean autoStart;
    public int autoStartDelay;

    protected Overlay(String id) {
        this.id = id;
    }
}
