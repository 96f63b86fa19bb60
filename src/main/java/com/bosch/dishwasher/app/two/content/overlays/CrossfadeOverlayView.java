package com.bosch.dishwasher.app.two.content.overlays;

import android.content.Context;
import android.view.ViewGroup;

import com.bosch.dishwasher.app.two.articlemodel.Overlay;
import com.bosch.dishwasher.app.two.collectionview.DynamicContentContext;
import com.bosch.dishwasher.app.two.content.LoadPriority;
import com.bosch.dishwasher.app.two.signal.SignalFactory;

/**
 * An image overlay of several layers, one above the other: the thumbnail, the image fading in over
 * it once loaded, and for a PDF the part in view drawn again at each zoom. Each layer loads at its
 * own priority as this view comes near.
 */
public class CrossfadeOverlayView extends AbstractOverlayView<Overlay> {

    /**
     * @param background   null for none, as the viewport
     * @param fadeDuration how long the image fades in, in ms; negative for the default
     */
    public CrossfadeOverlayView(Context activity, LoadPriority.ContentType contentType, IOverlayView background,
                                IOverlayView foreground, IOverlayView viewport, SignalFactory signalFactory,
                                DynamicContentContext contentContext, Overlay overlay, int fadeDuration) {
        super(activity, null, contentContext, overlay, signalFactory);
        for (IOverlayView layer : new IOverlayView[] {background, foreground, viewport}) {
            if (layer != null) {
                if (fadeDuration >= 0) {
                    layer.getView().animate().setDuration(fadeDuration);
                }
                addView(layer.getView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                _childDelegates.add(layer.getLifecycleDelegate());
            }
        }
    }
}
