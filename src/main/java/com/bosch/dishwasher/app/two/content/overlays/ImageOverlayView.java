package com.bosch.dishwasher.app.two.content.overlays;

import com.bosch.dishwasher.app.two.articlemodel.Asset;
import com.bosch.dishwasher.app.two.articlemodel.ImageOverlay;
import com.bosch.dishwasher.app.two.articlemodel.Overlay;
import com.bosch.dishwasher.app.two.collectionview.CollectionContext;
import com.bosch.dishwasher.app.two.collectionview.DynamicContentContext;
import com.bosch.dishwasher.app.two.content.AbstractRenderer;
import com.bosch.dishwasher.app.two.content.AssetView;
import com.bosch.dishwasher.app.two.content.LoadPriority;
import com.bosch.dishwasher.app.two.image.RefCountedBitmap;
import com.bosch.dishwasher.app.two.signal.SignalFactory;

/**
 * One layer of an image overlay: an asset (the image, its thumbnail, or the part of a PDF page in
 * view) rendered to fill the overlay's bounds.
 */
public class ImageOverlayView extends AssetView implements IOverlayView {

    private final DynamicContentContext _contentContext;
    private final ImageOverlay _overlay;
    private final boolean _fadeIn;

    /**
     * @param fadeIn whether the layer fades in over those below once it has its bitmap
     */
    public ImageOverlayView(CollectionContext context, DynamicContentContext contentContext, ImageOverlay overlay,
                            Asset asset, AbstractRenderer renderer, LoadPriority.ContentType contentType,
                            float displayScale, SignalFactory signalFactory, boolean fadeIn) {
        super(context, asset, renderer, contentType, displayScale, (float) overlay.bounds.width() / asset.size.width,
                signalFactory);
        _contentContext = contentContext;
        _overlay = overlay;
        _fadeIn = fadeIn;
        if (fadeIn) {
            setAlpha(0);
        }
    }

    @Override
    public DynamicContentContext getContentContext() {
        return _contentContext;
    }

    @Override
    public Overlay getData() {
        return _overlay;
    }

    @Override
    protected void postBitmap(RefCountedBitmap bitmap) {
        super.postBitmap(bitmap);
        if (_fadeIn) {
            post(() -> animate().alpha(1));
        }
    }
}
