package com.bosch.dishwasher.app.two.articlemodel;

import android.net.Uri;

/**
 * A video laid over an article's page.
 */
public class VideoOverlay extends Overlay {

    /** The video file, in the article's folder, or a URL. */
    public Uri uri;
    /** Whether it shows its controls (play and pause, full screen). */
    public boolean showControls;

    public VideoOverlay(String id) {
        super(id);
    }
}
