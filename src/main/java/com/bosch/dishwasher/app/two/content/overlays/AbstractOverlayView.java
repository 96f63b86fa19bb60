package com.bosch.dishwasher.app.two.content.overlays;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bosch.dishwasher.app.two.articlemodel.Asset;
import com.bosch.dishwasher.app.two.articlemodel.Overlay;
import com.bosch.dishwasher.app.two.collectionview.CollectionContext;
import com.bosch.dishwasher.app.two.collectionview.DynamicContentContext;
import com.bosch.dishwasher.app.two.collectionview.controller.WindowLocation;
import com.bosch.dishwasher.app.two.content.LoadPriority;
import com.bosch.dishwasher.app.two.content.delegates.ContentLifecycleDelegate;
import com.bosch.dishwasher.app.two.content.delegates.IContentLifecycle;
import com.bosch.dishwasher.app.two.content.overlays.binding.OverlayBindingActionService;
import com.bosch.dishwasher.app.two.image.BitmapFactory;
import com.bosch.dishwasher.app.two.image.RefCountedBitmap;
import com.bosch.dishwasher.app.two.signal.SignalFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * An overlay's view: a frame at the overlay's bounds. Its lifecycle delegate registers it with the
 * binding service while near, starts it (auto start) when in view and focused, and tells the same
 * to the delegates of the views inside it; it stops when it leaves the view.
 */
public abstract class AbstractOverlayView<T extends Overlay> extends FrameLayout implements IOverlayView {

    protected final CollectionContext _context;
    protected final DynamicContentContext _contentContext;
    protected final T _overlay;
    private final OverlayLifecycleDelegate _lifecycleDelegate;
    /** The delegates of the views inside this one, told all this one's delegate is told. */
    protected final List<ContentLifecycleDelegate> _childDelegates = new ArrayList<>();

    /**
     * @param context null for a view inside another, which neither registers nor starts by itself
     */
    protected AbstractOverlayView(Context activity, CollectionContext context, DynamicContentContext contentContext,
                                  T overlay, SignalFactory signalFactory) {
        super(activity);
        _context = context;
        _contentContext = contentContext;
        _overlay = overlay;
        final OverlayBindingActionService service = context != null ? context.getOverlayBindingActionService() : null;
        _lifecycleDelegate = new OverlayLifecycleDelegate(this, service, context != null && overlay.autoStart,
                overlay.autoStartDelay, context, service != null ? service.getExecutor() : null, signalFactory) {
            @Override
            public void onAutoStart() {
                post(AbstractOverlayView.this::start);
            }

            @Override
            public void onInView() {
                super.onInView();
                for (ContentLifecycleDelegate child : _childDelegates) {
                    child.onInView();
                }
            }

            @Override
            public void onNear(int distance, WindowLocation location) {
                super.onNear(distance, location);
                for (ContentLifecycleDelegate child : _childDelegates) {
                    child.onNear(distance, location);
                }
            }

            @Override
            public void onFar(int distance, WindowLocation location) {
                super.onFar(distance, location);
                for (ContentLifecycleDelegate child : _childDelegates) {
                    child.onFar(distance, location);
                }
            }

            @Override
            public void onExitFar() {
                super.onExitFar();
                for (ContentLifecycleDelegate child : _childDelegates) {
                    child.onExitFar();
                }
            }

            @Override
            public void onFocus() {
                super.onFocus();
                for (ContentLifecycleDelegate child : _childDelegates) {
                    child.onFocus();
                }
            }

            @Override
            public void onUnfocus() {
                super.onUnfocus();
                for (ContentLifecycleDelegate child : _childDelegates) {
                    child.onUnfocus();
                }
            }
        };
        if (overlay.contentDescriptionForAutomation != null) {
            setContentDescription(overlay.contentDescriptionForAutomation);
        }
    }

    /**
     * Lays an overlay's view into the frame at the overlay's bounds, scaled.
     */
    public static void place(FrameLayout frame, IOverlayView view, float scale) {
        final Rect bounds = view.getData().bounds;
        final LayoutParams params = new LayoutParams(Math.round(bounds.width() * scale),
                Math.round(bounds.height() * scale), Gravity.LEFT | Gravity.TOP);
        params.leftMargin = Math.round(bounds.left * scale);
        params.topMargin = Math.round(bounds.top * scale);
        frame.addView(view.getView(), params);
    }

    @Override
    public View getView() {
        return this;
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
    public OverlayLifecycleDelegate getLifecycleDelegate() {
        return _lifecycleDelegate;
    }

    /**
     * Near or in view; an overlay that is no longer in view stops.
     */
    @Override
    public void load(LoadPriority priority) {
        if (_lifecycleDelegate.getLifecycleState() != IContentLifecycle.LifecycleState.IN_VIEW) {
            stop();
        }
    }

    @Override
    public void unload() {
        stop();
    }

    /**
     * Plays: what the overlay does when it starts by itself or an action tells it to.
     */
    public void start() {
    }

    /**
     * Pauses what start began.
     */
    public void stop() {
    }

    /**
     * Shows the image file in the image view once it is decoded, off the UI thread.
     */
    protected void loadImage(final Asset asset, final ImageView view) {
        _context.getOverlayBindingActionService().getExecutor().execute(() -> {
            // The app's factory (stateless) reads the file as the host here can decode it.
            final RefCountedBitmap bitmap = new BitmapFactory().decodeFile(asset.uri.getPath());
            post(() -> view.setImageBitmap(bitmap == null ? null : bitmap.getBitmap()));
        });
    }
}
