package com.bosch.dishwasher.app.two.content;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Coordinates the playback of the media (audio and video) in content: one plays at a time, so
 * one that starts pauses the one playing.
 */
@Singleton
public class MediaPlaybackManager {

    /**
     * A medium that can be told to pause.
     */
    public interface Player {
        void pause();
    }

    private Player _playing;

    @Inject
    public MediaPlaybackManager() {
    }

    /**
     * Called when the player starts: the one playing before is paused.
     */
    public void onPlay(Player player) {
        final Player previous;
        synchronized (this) {
            previous = _playing;
            _playing = player;
        }
        if (previous != null && previous != player) {
            previous.pause();
        }
    }

    /**
     * Called when the player pauses or stops.
     */
    public synchronized void onStop(Player player) {
        if (_playing == player) {
            _playing = null;
        }
    }
}
