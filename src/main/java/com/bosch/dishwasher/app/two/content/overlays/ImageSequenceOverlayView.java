/*
 * Plays the overlay's images as a sequence in one image view. load shows frame 0 when nothing is
 * shown, and unload clears the view and resets _frame to -1. start posts _nextFrame, which shows
 * the next image and posts itself again at the frame rate until the last image, or for ever when
 * looping. stop removes the pending callback. A tap toggles between start and stop.
 */
package com.bosch.dishwasher.app.two.content.overlays;

import android.widget.ImageView;

import com.bosch.dishwasher.app.two.articlemodel.ImageSequenceOverlay;
import com.bosch.dishwasher.app.two.collectionview.CollectionContext;
import com.bosch.dishwasher.app.two.collectionview.DynamicContentContext;
import com.bosch.dishwasher.app.two.content.LoadPriority;
import com.bosch.dishwasher.app.two.utils.BitmapUtils;

/**
 * Shows the overlay's images in turn at its frame rate once started (or tapped), from the first
 * to the last, and again where it loops; a tap while it plays stops it.
 */
public class ImageSequenceOverlayView extends AbstractOverlayView<ImageSequenceOverlay> {

    private final ImageView _image;
    /**
     * The index of the image shown; -1 means none.
     */
    private int _frame = -1;
    private boolean _playing;

    private final Runnable _nextFrame = new Runnable() {
        @Override
        public void run() {
            if (_playing) {
                // After the last image, wraps to 0.
                showFrame(_frame + 1 < _overlay.images.size() ? _frame + 1 : 0);
                // For example, with 3 images and no loop, showing frame 2 gives 2 + 1 < 3, which
                // is false, so playing ends there.
                _playing = _overlay.loop || _frame + 1 < _overlay.images.size();
                if (_playing) {
                    // At 12 fps the delay is 1000 / 12 = 83 ms; max guards a rate of 0.
                    postDelayed(this, 1000 / Math.max(1, _overlay.framesPerSecond));
                }
            }
        }
    };

    public ImageSequenceOverlayView(CollectionContext context, DynamicContentContext contentContext,
                                    ImageSequenceOverlay overlay, BitmapUtils bitmapUtils) {
        super(context.getActivity(), context, contentContext, overlay, null);
        _image = new ImageView(context.getActivity());
        _image.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(_image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> {
            if (_playing) {
                stop();
            } else {
                start();
            }
        });
    }

    /**
     * @return the image shown, counted from 0, or -1 before the first has loaded
     */
    public int getFrame() {
        return _frame;
    }

    private void showFrame(int frame) {
        _frame = frame;
        loadImage(_overlay.images.get(frame), _image);
    }

    @Override
    public void load(LoadPriority priority) {
        // super.load stops the sequence if the overlay is not in view.
        super.load(priority);
        if (_frame < 0) {
            showFrame(0);
        }
    }

    @Override
    public void unload() {
        super.unload();
        _frame = -1;
        _image.setImageDrawable(null);
    }

    @Override
    public void start() {
        if (!_playing) {
            _playing = true;
            // Started at the last image, the sequence restarts: with _frame at -1 the next frame
            // shown is 0.
            if (_frame + 1 >= _overlay.images.size()) {
                _frame = -1;
            }
            // The first frame comes on the next pass of the UI thread's message queue.
            post(_nextFrame);
        }
    }

    @Override
    public void stop() {
        _playing = false;
        // Removes a pending frame, so no further frame is shown after stop.
        removeCallbacks(_nextFrame);
    }
}
