package com.bosch.dishwasher.app.two.articlemodel;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one of its states at a time, each a set of overlays; bindings switch them, and with auto
 * start it plays them as a slideshow.
 */
public class MultiStateOverlay extends Overlay {

    /**
     * One state: the overlays it shows, their bounds relative to the multi-state overlay's.
     */
    public static class State {
        public final List<Overlay> overlays = new ArrayList<>();
    }

    public final List<State> states = new ArrayList<>();
    /** The state shown first, counted from 0. */
    public int defaultStateIndex;
    /** How long each state shows in the slideshow, in ms. */
    public int slideshowInterval;
    /** Whether the slideshow (and going to the next state) starts again after the last state. */
    public boolean loop;

    public MultiStateOverlay(String id) {
        super(id);
    }
}
