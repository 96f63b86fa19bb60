package com.bosch.dishwasher.app.two.content.overlays;

import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.bosch.dishwasher.app.two.articlemodel.ScrollableFrameOverlay;
import com.bosch.dishwasher.app.two.collectionview.CollectionContext;
import com.bosch.dishwasher.app.two.collectionview.DynamicContentContext;
import com.bosch.dishwasher.app.two.content.LoadPriority;
import com.bosch.dishwasher.app.two.signal.SignalFactory;

/**
 * A frame at the overlay's bounds that scrolls its content, an image larger than the frame, both
 * ways. The image loads when the frame comes near the view and is let go when it goes far.
 */
public class ScrollableFrameOverlayView extends AbstractOverlayView<ScrollableFrameOverlay> {

    private final ScrollView _scrollView;
    private final ImageView _content;

    public ScrollableFrameOverlayView(CollectionContext context, DynamicContentContext contentContext,
                                      ScrollableFrameOverlay overlay, float displayScale, SignalFactory signalFactory) {
        super(context.getActivity(), context, contentContext, overlay, signalFactory);
        _content = new ImageView(context.getActivity());
        _content.setScaleType(ImageView.ScaleType.FIT_XY);
        // A scroll view measures its content unbounded: the least size keeps the content's.
        _content.setMinimumWidth(Math.round(overlay.asset.size.width * displayScale));
        _content.setMinimumHeight(Math.round(overlay.asset.size.height * displayScale));
        final HorizontalScrollView horizontal = new HorizontalScrollView(context.getActivity());
        horizontal.addView(_content);
        _scrollView = new ScrollView(context.getActivity());
        _scrollView.addView(horizontal);
        addView(_scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void load(LoadPriority priority) {
        super.load(priority);
        if (_content.getDrawable() == null) {
            loadImage(_overlay.asset, _content);
        }
    }

    @Override
    public void unload() {
        super.unload();
        _content.setImageDrawable(null);
    }
}
