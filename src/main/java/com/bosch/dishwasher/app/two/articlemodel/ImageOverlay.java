package com.bosch.dishwasher.app.two.articlemodel;

/**
 * An image shown at its bounds; a thumbnail, where there is one, shows until the image has loaded.
 */
public class ImageOverlay extends Overlay {

    public Asset asset;
    /** Null for none. */
    public Asset thumbnail;

    public ImageOverlay(String id) {
        super(id);
    }
}
