package com.bosch.dishwasher.app.two.collectionview.model;

import com.bosch.dishwasher.app.two.articlemodel.VideoOverlay;
import com.bosch.dishwasher.app.two.model.DynamicContent;
import com.bosch.dishwasher.app.two.model.joins.CollectionElement;

/**
 * The state of a video overlay, kept while its article's views come and go: where it is in the
 * video and whether it plays, so that a new view, or the full-screen one, goes on from there.
 */
public class VideoOverlayViewModel extends AbstractContentViewModel<VideoOverlay> {

    private int _position;
    private boolean _playing;

    public VideoOverlayViewModel(VideoOverlay overlay, DynamicContent dynamicContent, CollectionElement collectionElement) {
        super(overlay);
    }

    /**
     * @return where the video was left, in ms
     */
    public synchronized int getPosition() {
        return _position;
    }

    public synchronized boolean isPlaying() {
        return _playing;
    }

    /**
     * Keeps where the video is and whether it plays.
     */
    public synchronized void update(int position, boolean playing) {
        _position = position;
        _playing = playing;
    }
}
