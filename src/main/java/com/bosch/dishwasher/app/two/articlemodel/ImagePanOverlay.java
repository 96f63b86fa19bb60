package com.bosch.dishwasher.app.two.articlemodel;

import android.graphics.Point;

/**
 * An image larger than its bounds that pans, from one point of it to another, when it starts.
 */
public class ImagePanOverlay extends Overlay {

    /** The image, at its size in the page's units. */
    public Asset asset;
    /** The image's points at the frame's top left corner, first and last, in the page's units. */
    public Point from;
    public Point to;
    /** How long the pan takes, in ms. */
    public int duration;

    public ImagePanOverlay(String id) {
        super(id);
    }
}
