package com.bosch.dishwasher.app.two.content.overlays;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.VideoView;

import com.bosch.dishwasher.app.two.MainApplication;
import com.bosch.dishwasher.app.two.R;
import com.bosch.dishwasher.app.two.articlemodel.VideoOverlay;
import com.bosch.dishwasher.app.two.collectionview.CollectionContext;
import com.bosch.dishwasher.app.two.collectionview.DynamicContentContext;
import com.bosch.dishwasher.app.two.collectionview.model.VideoOverlayViewModel;
import com.bosch.dishwasher.app.two.content.MediaPlaybackManager;
import com.bosch.dishwasher.app.two.signal.SignalFactory;
import com.bosch.dishwasher.app.two.utils.factories.ViewFactory;

import javax.inject.Inject;

/**
 * A video at the overlay's bounds, with its controls: play and pause, and full screen, which shows
 * the video over the whole screen until pressed again or left with back. Its view model keeps
 * where the video is, so that the full-screen view and a new view go on from there. One medium
 * plays at a time (MediaPlaybackManager).
 */
public class VideoOverlayView extends AbstractOverlayView<VideoOverlay> implements MediaPlaybackManager.Player {

    @Inject
    ViewFactory _viewFactory;
    @Inject
    MediaPlaybackManager _mediaManager;

    private final VideoOverlayViewModel _model;
    private final VideoView _inlineVideo;
    private final Button _inlinePlayPause;
    /** The video view in use, inline or full screen, and its play and pause button (null without controls). */
    private VideoView _video;
    private Button _playPause;
    private Dialog _fullScreen;

    public VideoOverlayView(CollectionContext context, DynamicContentContext contentContext, VideoOverlayViewModel model,
                            SignalFactory signalFactory) {
        super(context.getActivity(), context, contentContext, model.getData(), signalFactory);
        MainApplication.getApplication().getApplicationGraph().inject(this);
        _model = model;
        _viewFactory.inflateVideoOverlayView(context.getActivity(), this);
        _inlineVideo = findViewById(R.id.video_overlay_video);
        _inlinePlayPause = setUp(_inlineVideo, (ViewGroup) findViewById(R.id.video_overlay_controls));
        use(_inlineVideo, _inlinePlayPause);
    }

    /**
     * Gives the video view its video and, where the overlay shows them, the controls.
     *
     * @return the play and pause button, or null
     */
    private Button setUp(VideoView video, ViewGroup controls) {
        video.setVideoURI(_overlay.uri);
        video.setOnCompletionListener(player -> {
            _model.update(0, false);
            _mediaManager.onStop(this);
            updateButton();
        });
        if (!_overlay.showControls) {
            return null;
        }
        _viewFactory.inflateVideoControls(getContext(), controls);
        controls.findViewById(R.id.video_full_screen).setOnClickListener(v -> toggleFullScreen());
        final Button playPause = controls.findViewById(R.id.video_play_pause);
        playPause.setOnClickListener(v -> {
            if (_video.isPlaying()) {
                stop();
            } else {
                start();
            }
        });
        return playPause;
    }

    /**
     * Shows the video in this video view, from where the model says, playing if it played.
     */
    private void use(VideoView video, Button playPause) {
        _video = video;
        _playPause = playPause;
        video.seekTo(_model.getPosition());
        if (_model.isPlaying()) {
            start();
        } else {
            updateButton();
        }
    }

    private void toggleFullScreen() {
        _model.update(_video.getCurrentPosition(), _video.isPlaying());
        _video.pause();
        if (_fullScreen != null) {
            _fullScreen.dismiss();
            return;
        }
        final Activity activity = _context.getActivity();
        final ViewGroup view = _viewFactory.createFullscreenVideoView(activity);
        _fullScreen = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        _fullScreen.setContentView(view);
        _fullScreen.setOnDismissListener(dialog -> {
            if (_video != _inlineVideo) {
                _model.update(_video.getCurrentPosition(), _video.isPlaying());
                _video.stopPlayback();
            }
            _fullScreen = null;
            use(_inlineVideo, _inlinePlayPause);
        });
        _fullScreen.show();
        final VideoView video = view.findViewById(R.id.fullscreen_video);
        use(video, setUp(video, (ViewGroup) view.findViewById(R.id.fullscreen_video_controls)));
    }

    private void updateButton() {
        if (_playPause != null) {
            _playPause.setText(_video.isPlaying() ? R.string.overlay_pause : R.string.overlay_play);
        }
    }

    @Override
    public void start() {
        _video.start();
        _model.update(_video.getCurrentPosition(), true);
        _mediaManager.onPlay(this);
        updateButton();
    }

    @Override
    public void stop() {
        if (_video.isPlaying()) {
            _video.pause();
        }
        _model.update(_video.getCurrentPosition(), false);
        _mediaManager.onStop(this);
        updateButton();
    }

    @Override
    public void pause() {
        stop();
    }
}
