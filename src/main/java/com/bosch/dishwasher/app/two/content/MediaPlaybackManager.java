package com.bosch.dishwasher.app.two.content;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Coordinates the playback of the media (audio and video) in content.
 */
@Singleton
public class MediaPlaybackManager {

    @Inject
    public MediaPlaybackManager() {
    }
}
