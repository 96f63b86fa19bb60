package com.bosch.dishwasher.app.two.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Helpers for playing the media of content.
 */
@Singleton
public class MediaUtils {

    @Inject
    public MediaUtils() {
    }

    /**
     * @return a player of the file, prepared to start; it blocks while preparing, so call it off
     * the UI thread
     */
    public MediaPlayer createPreparedPlayer(Context context, Uri uri) throws IOException {
        final MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(context, uri);
            player.prepare();
        } catch (IOException | RuntimeException e) {
            player.release();
            throw e;
        }
        return player;
    }
}
