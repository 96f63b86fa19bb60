package com.bosch.dishwasher.app.two.articlemodel;

/**
 * A frame at its bounds scrolling its content, an image larger than the frame.
 */
public class ScrollableFrameOverlay extends Overlay {

    /** The content, at its size in the page's units. */
    public Asset asset;

    public ScrollableFrameOverlay(String id) {
        super(id);
    }
}
