package com.bosch.dishwasher.app.two.articlemodel;

import android.net.Uri;

/**
 * A sound: its button plays and pauses it.
 */
public class AudioOverlay extends Overlay {

    /** The sound file, in the article's folder. */
    public Uri uri;
    /** The button's images while paused and while playing; null for the words Play and Pause. */
    public Asset playAsset;
    public Asset pauseAsset;

    public AudioOverlay(String id) {
        super(id);
    }
}
