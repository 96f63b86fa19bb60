package com.bosch.dishwasher.app.two.articlemodel;

import java.util.ArrayList;
import java.util.List;

/**
 * Images shown in turn at its bounds, as frames of an animation.
 */
public class ImageSequenceOverlay extends Overlay {

    public final List<Asset> images = new ArrayList<>();
    /** Frames a second. */
    public int framesPerSecond;
    /** Whether it begins again after the last image. */
    public boolean loop;

    public ImageSequenceOverlay(String id) {
        super(id);
    }
}
