package com.bosch.dishwasher.app.two.content;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.bosch.dishwasher.app.two.MainApplication;
import com.bosch.dishwasher.app.two.articlemodel.Asset;
import com.bosch.dishwasher.app.two.collectionview.CollectionContext;
import com.bosch.dishwasher.app.two.content.delegates.ContentLifecycleDelegate;
import com.bosch.dishwasher.app.two.content.delegates.IContentLifecycle;
import com.bosch.dishwasher.app.two.debug.log.DpsLog;
import com.bosch.dishwasher.app.two.debug.log.DpsLogCategory;
import com.bosch.dishwasher.app.two.image.RefCountedBitmap;
import com.bosch.dishwasher.app.two.signal.SignalFactory;
import com.bosch.dishwasher.app.two.utils.concurrent.ThreadUtils;
import com.google.common.util.concurrent.FutureCallback;

import java.util.concurrent.CancellationException;

import javax.inject.Inject;

/**
 * Shows an asset, rendered by its renderer off the UI thread, at the asset's declared size times
 * the scaling factor. Its lifecycle delegate tells it when to load and when to free the bitmap.
 */
public class AssetView extends View implements IContentLifecycle {

    @Inject
    ThreadUtils _threadUtils;

    protected final CollectionContext _context;
    protected final Asset _asset;
    protected final AbstractRenderer _renderer;
    /** View pixels a unit of the asset, as shown now. */
    protected float _scalingFactor;
    private final float _scalingFactorAdjuster;
    private final ContentLifecycleDelegate _lifecycleDelegate;
    private final Paint _paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /** Touched on the UI thread only. */
    private RefCountedBitmap _bitmap;
    /** Whether the content is to be shown: loaded and not freed since. */
    private volatile boolean _wanted;

    private final FutureCallback<RefCountedBitmap> _renderCallback = new FutureCallback<RefCountedBitmap>() {
        @Override
        public void onSuccess(RefCountedBitmap result) {
            if (result != null) {
                postBitmap(result);
            }
        }

        @Override
        public void onFailure(Throwable t) {
            if (!(t instanceof CancellationException)) {
                DpsLog.e(DpsLogCategory.ARTICLE_VIEW, t, "Failed to render %s", _renderer);
            }
        }
    };

    /**
     * @param anchorScalingFactor   view pixels a unit of the asset at the zoom the page opens at
     * @param scalingFactorAdjuster multiplies the scaling factors given, for an asset not at the
     *                              page's scale
     */
    public AssetView(CollectionContext context, Asset asset, AbstractRenderer renderer,
                     LoadPriority.ContentType contentType, float anchorScalingFactor, float scalingFactorAdjuster,
                     SignalFactory signalFactory) {
        super(context.getActivity());
        MainApplication.getApplication().getApplicationGraph().inject(this);
        _context = context;
        _asset = asset;
        _renderer = renderer;
        _scalingFactorAdjuster = scalingFactorAdjuster;
        _scalingFactor = anchorScalingFactor * scalingFactorAdjuster;
        _renderer.setScalingFactor(_scalingFactor, _scalingFactor);
        _lifecycleDelegate = new ContentLifecycleDelegate(this, contentType, signalFactory);
    }

    public ContentLifecycleDelegate getLifecycleDelegate() {
        return _lifecycleDelegate;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * @return the bitmap shown, or null while there is none
     */
    public RefCountedBitmap getBitmap() {
        return _bitmap;
    }

    /**
     * Sizes the view for the zoom; a scalable renderer renders again at it.
     *
     * @param currentBounds     the part of the view in view
     * @param fromScalingThread whether this is called off the UI thread
     */
    public void setScalingFactor(float anchorScalingFactor, float currentScalingFactor, Rect currentBounds,
                                 boolean fromScalingThread) {
        _scalingFactor = currentScalingFactor * _scalingFactorAdjuster;
        _renderer.setScalingFactor(anchorScalingFactor * _scalingFactorAdjuster, _scalingFactor);
        if (fromScalingThread) {
            _threadUtils.postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        } else {
            requestLayout();
        }
        if (_wanted && _renderer.isViewportScalable()) {
            _renderer.renderAsync(_renderCallback);
        }
    }

    @Override
    public void load(LoadPriority priority) {
        _renderer.setLoadPriority(priority);
        if (!_wanted) {
            _wanted = true;
            _renderer.renderAsync(_renderCallback);
        }
    }

    @Override
    public void unload() {
        _wanted = false;
        _renderer.cancel();
        _threadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setBitmap(null);
            }
        });
    }

    /**
     * Hands a rendered bitmap to the UI thread to be shown; called on the rendering thread.
     */
    protected void postBitmap(final RefCountedBitmap bitmap) {
        _threadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (_wanted) {
                    setBitmap(bitmap);
                } else {
                    bitmap.release();
                }
            }
        });
    }

    private void setBitmap(RefCountedBitmap bitmap) {
        if (_bitmap != null) {
            _bitmap.release();
        }
        _bitmap = bitmap;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(Math.round(_asset.size.width * _scalingFactor), Math.round(_asset.size.height * _scalingFactor));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (_bitmap != null) {
            canvas.drawBitmap(_bitmap.getBitmap(), null, new Rect(0, 0, getWidth(), getHeight()), _paint);
        }
    }
}
