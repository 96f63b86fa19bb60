/*
 * Builds the views of one state's overlays up front, places each in this layout, and keeps their
 * lifecycle delegates. The multi-state overlay view then drives those delegates as the state is
 * shown and replaced.
 */
package com.bosch.dishwasher.app.two.content.overlays;

import android.widget.FrameLayout;

import com.bosch.dishwasher.app.two.articlemodel.MultiStateOverlay;
import com.bosch.dishwasher.app.two.articlemodel.Overlay;
import com.bosch.dishwasher.app.two.collectionview.CollectionContext;
import com.bosch.dishwasher.app.two.collectionview.DynamicContentContext;
import com.bosch.dishwasher.app.two.collectionview.controller.ArticleViewUtils;
import com.bosch.dishwasher.app.two.content.delegates.ContentLifecycleDelegate;
import com.bosch.dishwasher.app.two.signal.SignalFactory;
import com.bosch.dishwasher.app.two.utils.concurrent.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One state of a multi-state overlay: the overlays it holds, made by the overlay factory and laid
 * at their bounds, which are relative to the multi-state overlay's.
 */
public class StateView extends FrameLayout {

    private final List<ContentLifecycleDelegate> _delegates = new ArrayList<>();

    public StateView(CollectionContext context, DynamicContentContext contentContext, MultiStateOverlay.State state,
                     float displayScale, IOverlayDataStore overlayDataStore, OverlayFactory overlayFactory,
                     ArticleViewUtils articleViewUtils, ThreadUtils threadUtils, SignalFactory signalFactory) {
        super(context.getActivity());
        for (Overlay overlay : state.overlays) {
            final IOverlayView view = overlayFactory.contentForOverlay(context, contentContext, overlay, displayScale,
                    overlayDataStore);
            // The factory can return null for an overlay; that overlay is then skipped and adds no
            // delegate.
            if (view != null) {
                AbstractOverlayView.place(this, view, displayScale);
                _delegates.add(view.getLifecycleDelegate());
            }
        }
    }

    /**
     * @return the lifecycle delegates of its overlays' views
     */
    public List<ContentLifecycleDelegate> getLifecycleDelegates() {
        // This is the list itself, not a copy; callers add its items to their own delegate lists
        // and later remove them.
        return _delegates;
    }
}
