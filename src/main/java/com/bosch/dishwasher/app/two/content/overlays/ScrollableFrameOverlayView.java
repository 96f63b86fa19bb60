/*
 * Lets the finger scroll an image larger than the frame, in both directions. The collection screen
 * first asks canScroll how much of a move the frame can take, clamped to the image's edges, then
 * calls doScroll, which shifts the view's own scroll offset so the image slides under the fixed
 * frame. load and unload fill and clear the image view.
 */
package com.bosch.dishwasher.app.two.content.overlays;

import android.widget.ImageView;

import com.bosch.dishwasher.app.two.articlemodel.ScrollableFrameOverlay;
import com.bosch.dishwasher.app.two.collectionview.CollectionContext;
import com.bosch.dishwasher.app.two.collectionview.DynamicContentContext;
import com.bosch.dishwasher.app.two.collectionview.gesture.HasOnGestureListener;
import com.bosch.dishwasher.app.two.collectionview.gesture.OnGestureListener;
import com.bosch.dishwasher.app.two.content.LoadPriority;
import com.bosch.dishwasher.app.two.signal.SignalFactory;

/**
 * A frame at the overlay's bounds that scrolls its content, an image larger than the frame, both
 * ways as the finger moves over it (the collection screen hands it the moves first). The image
 * loads when the frame comes near the view and is let go when it goes far.
 */
public class ScrollableFrameOverlayView extends AbstractOverlayView<ScrollableFrameOverlay> implements HasOnGestureListener {

    private final ImageView _content;

    private final OnGestureListener _gestureListener = new OnGestureListener.SimpleOnGestureListener() {
        @Override
        public ScrollDescriptor canScroll(Vector2D scrollDelta) {
            // The move is clamped between -scrollX (back to the left edge) and content width minus
            // frame width minus scrollX (the right edge); e.g. image 1000 wide, frame 400, scrollX
            // 550: a move of 120 becomes 50, and a move of -700 becomes -550.
            final int x = Math.max(-getScrollX(), Math.min(scrollDelta.x, _content.getWidth() - getWidth() - getScrollX()));
            final int y = Math.max(-getScrollY(), Math.min(scrollDelta.y, _content.getHeight() - getHeight() - getScrollY()));
            // Returning null tells the caller the frame takes none of this move, as when it is
            // already at the edge in both directions.
            if (x == 0 && y == 0) {
                return null;
            }
            final ScrollDescriptor descriptor = new ScrollDescriptor();
            descriptor.delta.set(x, y);
            // The whole clamped move is both applied and counted as consumed.
            descriptor.consumed.set(x, y);
            return descriptor;
        }

        @Override
        public Vector2D doScroll(Vector2D delta, Vector2D scroll, ScrollDescriptor descriptor) {
            scrollBy(delta.x, delta.y);
            return delta;
        }
    };

    public ScrollableFrameOverlayView(CollectionContext context, DynamicContentContext contentContext,
                                      ScrollableFrameOverlay overlay, float displayScale, SignalFactory signalFactory) {
        super(context.getActivity(), context, contentContext, overlay, signalFactory);
        _content = new ImageView(context.getActivity());
        _content.setScaleType(ImageView.ScaleType.FIT_XY);
        // The image keeps the asset's size times displayScale, rounded; e.g. 800x600 at 0.5 gives
        // 400x300, which sets the scroll range above.
        addView(_content, new LayoutParams(Math.round(overlay.asset.size.width * displayScale),
                Math.round(overlay.asset.size.height * displayScale)));
    }

    @Override
    public OnGestureListener getOnGestureListener() {
        return _gestureListener;
    }

    @Override
    public void load(LoadPriority priority) {
        super.load(priority);
        // A drawable still held from an earlier load is not loaded again.
        if (_content.getDrawable() == null) {
            loadImage(_overlay.asset, _content);
        }
    }

    @Override
    public void unload() {
        super.unload();
        // Clearing the drawable lets the next load fetch the image again.
        _content.setImageDrawable(null);
    }
}
