/*
 * Builds a button overlay from up to two asset views, normal and down. Each is made only when its
 * asset exists, added as a child, and has its delegate joined to the button's, so it loads and
 * unloads with the button. The gesture listener the collection screen is given swaps which view
 * shows on down, up and cancel. The click listener runs each CLICK binding's action through the
 * binding service. On each resize both views are rescaled to the button's width.
 */
package com.bosch.dishwasher.app.two.content.overlays;

import android.view.MotionEvent;
import android.view.View;

import com.bosch.dishwasher.app.two.articlemodel.Asset;
import com.bosch.dishwasher.app.two.articlemodel.ButtonOverlay;
import com.bosch.dishwasher.app.two.articlemodel.OnEventOverlayBinding;
import com.bosch.dishwasher.app.two.collectionview.CollectionContext;
import com.bosch.dishwasher.app.two.collectionview.DynamicContentContext;
import com.bosch.dishwasher.app.two.collectionview.gesture.HasOnGestureListener;
import com.bosch.dishwasher.app.two.collectionview.gesture.OnGestureListener;
import com.bosch.dishwasher.app.two.content.AssetView;
import com.bosch.dishwasher.app.two.content.LoadPriority;
import com.bosch.dishwasher.app.two.content.RendererFactory;
import com.bosch.dishwasher.app.two.model.Article;
import com.bosch.dishwasher.app.two.signal.SignalFactory;
import com.bosch.dishwasher.app.two.utils.BitmapUtils;
import com.bosch.dishwasher.app.two.utils.concurrent.ThreadUtils;

/**
 * A button (or a hyperlink): shows its up image, and its down image while pressed; a tap runs its
 * click bindings through the binding service.
 */
public class ButtonOverlayView extends AbstractOverlayView<ButtonOverlay> implements HasOnGestureListener {

    /**
     * Null when the overlay has no normal asset.
     */
    private final AssetView _normalView;
    /**
     * Null when the overlay has no down asset; then pressing changes nothing on screen.
     */
    private final AssetView _downView;
    /**
     * Each handler returns false and only swaps the images.
     */
    private final OnGestureListener _gestureListener = new OnGestureListener.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            showPressed(true);
            return false;
        }

        @Override
        public boolean onUp(MotionEvent e) {
            showPressed(false);
            return false;
        }

        @Override
        public void onCancel() {
            showPressed(false);
        }
    };

    public ButtonOverlayView(CollectionContext context, DynamicContentContext contentContext, ButtonOverlay overlay,
                             IOverlayDataStore overlayDataStore, RendererFactory rendererFactory,
                             SignalFactory signalFactory, ThreadUtils threadUtils, BitmapUtils bitmapUtils) {
        super(context.getActivity(), context, contentContext, overlay, signalFactory);
        _normalView = createStateView(overlay.normalAsset, rendererFactory, signalFactory);
        _downView = createStateView(overlay.downAsset, rendererFactory, signalFactory);
        // Hidden until the finger goes down.
        if (_downView != null) {
            _downView.setVisibility(INVISIBLE);
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every CLICK binding runs, in list order, against the article the button lies in;
                // other binding types are skipped here.
                for (OnEventOverlayBinding binding : _overlay.bindings) {
                    if (binding.type == OnEventOverlayBinding.Type.CLICK) {
                        _context.getOverlayBindingActionService().performAction(
                                (Article) _contentContext.getDynamicContent(), binding.action);
                    }
                }
            }
        });
    }

    private AssetView createStateView(Asset asset, RendererFactory rendererFactory, SignalFactory signalFactory) {
        if (asset == null) {
            return null;
        }
        // Starts at scale 1; onSizeChanged sets the real scale once the button has a size.
        final AssetView view = new AssetView(_context, asset, rendererFactory.rendererForAsset(asset),
                LoadPriority.ContentType.OVERLAY, 1, 1, signalFactory);
        addView(view);
        // Joins this view to the button's delegate, so it loads, unloads and takes focus with the
        // button.
        _childDelegates.add(view.getLifecycleDelegate());
        return view;
    }

    /**
     * The state images take the button's size.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        for (AssetView view : new AssetView[] {_normalView, _downView}) {
            if (view != null) {
                // The scale comes from the width alone and is used for both axes. For example,
                // bounds 200 wide laid out at w = 300 gives 1.5.
                final float scale = (float) w / _overlay.bounds.width();
                view.setScalingFactor(scale, scale, null, false);
            }
        }
    }

    /**
     * The collection screen hands it the finger going down and up (its tap comes as a click).
     */
    @Override
    public OnGestureListener getOnGestureListener() {
        return _gestureListener;
    }

    private void showPressed(boolean pressed) {
        // Without a down image the normal image stays visible through a press.
        if (_downView != null) {
            _downView.setVisibility(pressed ? VISIBLE : INVISIBLE);
            if (_normalView != null) {
                _normalView.setVisibility(pressed ? INVISIBLE : VISIBLE);
            }
        }
    }
}
