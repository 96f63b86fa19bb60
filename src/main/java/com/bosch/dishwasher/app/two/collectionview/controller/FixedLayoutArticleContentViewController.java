package com.bosch.dishwasher.app.two.collectionview.controller;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bosch.dishwasher.app.two.MainApplication;
import com.bosch.dishwasher.app.two.analytics.ArticleEvents;
import com.bosch.dishwasher.app.two.analytics.CollectionEvents;
import com.bosch.dishwasher.app.two.articlemodel.Asset;
import com.bosch.dishwasher.app.two.articlemodel.Overlay;
import com.bosch.dishwasher.app.two.articlemodel.PdfAsset;
import com.bosch.dishwasher.app.two.collectionview.CollectionContext;
import com.bosch.dishwasher.app.two.collectionview.DynamicContentContext;
import com.bosch.dishwasher.app.two.content.AssetView;
import com.bosch.dishwasher.app.two.content.LoadPriority;
import com.bosch.dishwasher.app.two.content.PdfAssetRenderer;
import com.bosch.dishwasher.app.two.content.PdfAssetView;
import com.bosch.dishwasher.app.two.content.RendererFactory;
import com.bosch.dishwasher.app.two.content.ScrollView2D;
import com.bosch.dishwasher.app.two.content.delegates.ContentLifecycleDelegate;
import com.bosch.dishwasher.app.two.content.delegates.IContentLifecycle;
import com.bosch.dishwasher.app.two.content.overlays.AbstractOverlayView;
import com.bosch.dishwasher.app.two.content.overlays.IOverlayDataStore;
import com.bosch.dishwasher.app.two.content.overlays.IOverlayView;
import com.bosch.dishwasher.app.two.content.overlays.OverlayFactory;
import com.bosch.dishwasher.app.two.model.vo.ManifestJsonDescriptor;
import com.bosch.dishwasher.app.two.signal.Signal;
import com.bosch.dishwasher.app.two.signal.SignalFactory;
import com.bosch.dishwasher.app.two.utils.factories.ViewFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Controls the view of a fixed-layout article's content, fitted to the screen: its pages (images
 * or PDF pages, from its manifest) one below the other in a {@link ScrollView2D}, each scaled to
 * the window as the manifest's scaling says and placed as its justifications say. The pages are
 * built once the window has its size, rendered off the UI thread, the page in view first, and
 * drawn again larger as the user zooms. A link to one of its pages scrolls there. The overlays of
 * each page lie over it, scaled with it; they load, start and stop as their page comes into view
 * and goes, and have the focus while their page is in view in the article in view.
 */
public class FixedLayoutArticleContentViewController extends AbstractArticleContentViewController
        implements ScrollView2D.OnZoomListener {

    @Inject
    RendererFactory _rendererFactory;
    @Inject
    ViewFactory _viewFactory;
    @Inject
    OverlayFactory _overlayFactory;

    private final ScrollView2D _scrollView;
    private final LinearLayout _pagesLayout;
    private final List<AssetView> _pageViews = new ArrayList<>();
    private final List<Float> _anchorScalingFactors = new ArrayList<>();
    /** Each page's overlays. */
    private final List<List<IOverlayView>> _overlayViews = new ArrayList<>();
    private final Map<Overlay, Object> _overlayData = new HashMap<>();
    private final IOverlayDataStore _overlayDataStore = new IOverlayDataStore() {
        @Override
        public Object getOverlayData(Overlay overlay) {
            return _overlayData.get(overlay);
        }

        @Override
        public void setOverlayData(Overlay overlay, Object data) {
            _overlayData.put(overlay, data);
        }
    };

    private final Signal.Handler<Integer> _pageHandler = new Signal.Handler<Integer>() {
        @Override
        public void onDispatch(Integer page) {
            if (_collectionContext.getNavigationController().getCurrentElement() == _contentContext.getCollectionElement()
                    && page < _pagesLayout.getChildCount()) {
                _scrollView.scrollTo(0, _pagesLayout.getChildAt(page).getTop());
            }
        }
    };

    public FixedLayoutArticleContentViewController(CollectionContext collectionContext, DynamicContentContext contentContext,
            int distanceFromFocusElement, boolean visibleToUser, SignalFactory signalFactory, CollectionEvents collectionEvents,
            ArticleEvents articleEvents) {
        super(collectionContext, contentContext, signalFactory);
        MainApplication.getApplication().getApplicationGraph().inject(this);
        _scrollView = _viewFactory.createScrollView(collectionContext.getActivity());
        _pagesLayout = new LinearLayout(collectionContext.getActivity());
        _pagesLayout.setOrientation(LinearLayout.VERTICAL);
        _scrollView.addView(_pagesLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        _scrollView.setOnZoomListener(this);
        _scrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (_pageViews.isEmpty() && right > left && bottom > top) {
                    createPages(right - left, bottom - top);
                }
            }
        });
        _scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                updatePages();
            }
        });
        _collectionContext.getNavigationController().getPageSignal().add(_pageHandler);
    }

    @Override
    public View getView() {
        return _scrollView;
    }

    private void createPages(int width, int height) {
        final ManifestJsonDescriptor manifest = _contentContext.getDynamicContent().getManifest();
        for (int i = 0; i < manifest.pages.size(); i++) {
            final Asset page = manifest.pages.get(i);
            final float anchor = getAnchorScalingFactor(page, width, height, manifest);
            final AssetView view;
            if (page instanceof PdfAsset) {
                view = new PdfAssetView(_collectionContext, (PdfAsset) page,
                        (PdfAssetRenderer) _rendererFactory.rendererForPdfAsset((PdfAsset) page, true, null),
                        LoadPriority.ContentType.PAGE, anchor, 1, _signalFactory);
            } else {
                view = new AssetView(_collectionContext, page, _rendererFactory.rendererForAsset(page),
                        LoadPriority.ContentType.PAGE, anchor, 1, _signalFactory);
            }
            final FrameLayout cell = new FrameLayout(_collectionContext.getActivity());
            cell.setMinimumWidth(width);
            cell.setMinimumHeight(getPageMinimumHeight(height));
            cell.addView(withOverlays(view, manifest.overlays.get(i), anchor), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, getGravity(manifest)));
            _pagesLayout.addView(cell);
            _pageViews.add(view);
            _anchorScalingFactors.add(anchor);
        }
        updatePages();
    }

    /**
     * @return the page, or where it has overlays a layout of the page with its overlays over it, at
     * their bounds at zoom 1
     */
    private View withOverlays(AssetView page, List<Overlay> overlays, float anchor) {
        final List<IOverlayView> views = new ArrayList<>();
        _overlayViews.add(views);
        if (overlays.isEmpty()) {
            return page;
        }
        final FrameLayout pageLayout = new FrameLayout(_collectionContext.getActivity());
        pageLayout.addView(page);
        for (Overlay overlay : overlays) {
            final IOverlayView view = _overlayFactory.contentForOverlay(_collectionContext, _contentContext, overlay, anchor,
                    _overlayDataStore);
            if (view != null) {
                AbstractOverlayView.place(pageLayout, view, anchor);
                views.add(view);
            }
        }
        return pageLayout;
    }

    /**
     * @return the view pixels a unit of the page takes at zoom 1
     */
    protected float getAnchorScalingFactor(Asset page, int width, int height, ManifestJsonDescriptor manifest) {
        final float widthScale = (float) width / page.size.width;
        final float heightScale = (float) height / page.size.height;
        switch (manifest.scalingBehavior) {
            case FILL:
                return Math.max(widthScale, heightScale);
            case NONE:
                return 1;
            default:
                return Math.min(widthScale, heightScale);
        }
    }

    /**
     * @return the least height a page takes: a fixed-layout page takes the whole window
     */
    protected int getPageMinimumHeight(int windowHeight) {
        return windowHeight;
    }

    protected int getGravity(ManifestJsonDescriptor manifest) {
        return new int[] {Gravity.LEFT, Gravity.CENTER_HORIZONTAL, Gravity.RIGHT}[manifest.horizontalJustification.ordinal()]
                | new int[] {Gravity.TOP, Gravity.CENTER_VERTICAL, Gravity.BOTTOM}[manifest.verticalJustification.ordinal()];
    }

    @Override
    public void onZoom(float zoom) {
        for (int i = 0; i < _pageViews.size(); i++) {
            final float anchor = _anchorScalingFactors.get(i);
            _pageViews.get(i).setScalingFactor(anchor, anchor * zoom, null, false);
            for (IOverlayView overlay : _overlayViews.get(i)) {
                // Scaled about the page's top left corner, so that it stays over its place on the page.
                final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) overlay.getView().getLayoutParams();
                overlay.getView().setPivotX(-params.leftMargin);
                overlay.getView().setPivotY(-params.topMargin);
                overlay.getView().setScaleX(zoom);
                overlay.getView().setScaleY(zoom);
            }
        }
    }

    @Override
    protected void onWindowLocationChanged() {
        updatePages();
    }

    /**
     * Tells each page and its overlays where they are: in view if the article is and the page
     * shows, else near (as many pages away as it is from the first page showing), far, or out of
     * the window as the article is. The overlays of a page in view have the focus.
     */
    private void updatePages() {
        int first = 0;
        while (first < _pagesLayout.getChildCount() - 1 && _pagesLayout.getChildAt(first).getBottom() <= _scrollView.getScrollY()) {
            first++;
        }
        final int bottom = _scrollView.getScrollY() + _scrollView.getHeight();
        for (int i = 0; i < _pageViews.size(); i++) {
            final boolean inView = _windowLocation == WindowLocation.IN_VIEW && i >= first
                    && _pagesLayout.getChildAt(i).getTop() < bottom;
            updatePage(_pageViews.get(i).getLifecycleDelegate(), i, first, inView);
            for (IOverlayView overlay : _overlayViews.get(i)) {
                updatePage(overlay.getLifecycleDelegate(), i, first, inView);
                if (inView) {
                    overlay.getLifecycleDelegate().onFocus();
                } else {
                    overlay.getLifecycleDelegate().onUnfocus();
                }
            }
        }
    }

    private void updatePage(ContentLifecycleDelegate delegate, int i, int first, boolean inView) {
        if (_windowLocation == null) {
            delegate.onExitFar();
        } else if (_windowLocation.getLifecycleState() == IContentLifecycle.LifecycleState.FAR) {
            delegate.onFar(i, _windowLocation);
        } else if (_windowLocation != WindowLocation.IN_VIEW) {
            delegate.onNear(i, _windowLocation);
        } else if (inView) {
            delegate.onInView();
        } else {
            delegate.onNear(i - first, i < first ? WindowLocation.NEAR_UP : WindowLocation.NEAR_DOWN);
        }
    }

    @Override
    public void onDestroy() {
        _collectionContext.getNavigationController().getPageSignal().remove(_pageHandler);
        super.onDestroy();
    }
}
