package com.bosch.dishwasher.app.two.articlemodel;

import java.util.ArrayList;
import java.util.List;

/**
 * A button: its images for the normal and the pressed state, and what its events do.
 */
public class ButtonOverlay extends Overlay {

    public final List<OnEventOverlayBinding> bindings = new ArrayList<>();
    /** Null for none. */
    public Asset normalAsset;
    public Asset downAsset;

    public ButtonOverlay(String id) {
        super(id);
    }
}
