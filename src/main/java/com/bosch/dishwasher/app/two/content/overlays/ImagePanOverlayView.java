/*
 * Shows an image larger than the frame, shifted left and up so that its from point sits at the
 * frame's top-left corner. start puts it back at from and animates it to to over the overlay's
 * duration; stop cancels the animation wherever it is. The image is decoded on load when none is
 * shown and dropped on unload. A tap starts the pan.
 */
package com.bosch.dishwasher.app.two.content.overlays;

import android.widget.ImageView;

import com.bosch.dishwasher.app.two.articlemodel.ImagePanOverlay;
import com.bosch.dishwasher.app.two.collectionview.CollectionContext;
import com.bosch.dishwasher.app.two.collectionview.DynamicContentContext;
import com.bosch.dishwasher.app.two.content.LoadPriority;
import com.bosch.dishwasher.app.two.signal.SignalFactory;

/**
 * An image larger than the overlay's bounds, of which the frame shows a part: started, the image
 * pans from its first point to its last; stopped, it stays where it is.
 */
public class ImagePanOverlayView extends AbstractOverlayView<ImagePanOverlay> {

    private final ImageView _image;
    private final float _displayScale;

    public ImagePanOverlayView(CollectionContext context, DynamicContentContext contentContext, ImagePanOverlay overlay,
                               float displayScale, SignalFactory signalFactory) {
        super(context.getActivity(), context, contentContext, overlay, signalFactory);
        _displayScale = displayScale;
        _image = new ImageView(context.getActivity());
        _image.setScaleType(ImageView.ScaleType.FIT_XY);
        // For example, from.x = 100 at displayScale 2 gives a translation of -200.
        _image.setTranslationX(-overlay.from.x * displayScale);
        _image.setTranslationY(-overlay.from.y * displayScale);
        // Sized to the whole asset scaled, larger than the frame, which shows only part of it.
        addView(_image, new LayoutParams(Math.round(overlay.asset.size.width * displayScale),
                Math.round(overlay.asset.size.height * displayScale)));
        setOnClickListener(v -> start());
    }

    @Override
    public void load(LoadPriority priority) {
        super.load(priority);
        // Decodes only when nothing is shown: on the first load, or after unload has cleared it.
        if (_image.getDrawable() == null) {
            loadImage(_overlay.asset, _image);
        }
    }

    @Override
    public void unload() {
        super.unload();
        _image.setImageDrawable(null);
    }

    @Override
    public void start() {
        // Resets the position, so each start pans from the beginning.
        _image.setTranslationX(-_overlay.from.x * _displayScale);
        _image.setTranslationY(-_overlay.from.y * _displayScale);
        _image.animate().translationX(-_overlay.to.x * _displayScale).translationY(-_overlay.to.y * _displayScale)
                .setDuration(_overlay.duration);
    }

    @Override
    public void stop() {
        _image.animate().cancel();
    }
}
