/*
 * Drives one article page. The constructor subscribes to the article's changes and asks for the
 * download, which only starts while the page is in focus or next to it. When the download's
 * work-done signal fires, showContent runs on the UI thread and swaps the loading text for a
 * content controller's view; each later distance change then updates that controller's window
 * location. An entitlement granted after a failed download clears that download and asks again.
 * onDestroy marks the controller destroyed and detaches both handlers, and queued UI work checks
 * that flag.
 */
package com.bosch.dishwasher.app.two.collectionview.controller;

import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bosch.dishwasher.app.two.R;
import com.bosch.dishwasher.app.two.collectionview.CollectionContext;
import com.bosch.dishwasher.app.two.collectionview.DynamicContentContext;
import com.bosch.dishwasher.app.two.collectionview.view.ArticleView;
import com.bosch.dishwasher.app.two.collectionview.view.EntityView;
import com.bosch.dishwasher.app.two.debug.log.DpsLog;
import com.bosch.dishwasher.app.two.debug.log.DpsLogCategory;
import com.bosch.dishwasher.app.two.model.Article;
import com.bosch.dishwasher.app.two.model.FilteredCollection;
import com.bosch.dishwasher.app.two.model.SharedResource;
import com.bosch.dishwasher.app.two.model.enums.AccessState;
import com.bosch.dishwasher.app.two.model.joins.CollectionElement;
import com.bosch.dishwasher.app.two.model.joins.DynamicContentSharedResource;
import com.bosch.dishwasher.app.two.operation.Operation;
import com.bosch.dishwasher.app.two.operation.OperationState;
import com.bosch.dishwasher.app.two.signal.PropertyChange;
import com.bosch.dishwasher.app.two.signal.Signal;
import com.bosch.dishwasher.app.two.signal.SignalFactory;
import com.bosch.dishwasher.app.two.utils.DeviceUtils;
import com.bosch.dishwasher.app.two.utils.concurrent.BackgroundExecutor;
import com.bosch.dishwasher.app.two.utils.concurrent.ThreadUtils;
import com.bosch.dishwasher.app.two.utils.factories.ViewFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Controls the view of an article in a collection screen. Once the article is in view or next to
 * it, it is downloaded (unless new downloads are prevented); until then, and until the download
 * has ended, the view tells that the article is loading. Then the article's content controller
 * shows the content, loaded or freed as the article's place in the window changes: in view or
 * near it is loaded, far or out of the window freed. A protected article gets the paywall over it.
 */
public class ArticleViewController extends AbstractEntityViewController {

    private final Article _article;
    private final int _viewableElementIndex;
    private final boolean _preventNewDownloads;
    private final ViewFactory _viewFactory;
    private final ThreadUtils _threadUtils;
    /**
     * Signed distance from the focused element, negative before it; it decides both whether to
     * download and the window location.
     */
    private int _distanceFromFocusElement;
    private final boolean _visibleToUser;
    /**
     * Null until a download is requested and kept afterwards, so only one download is asked for
     * unless the entitlement handler clears a failed one.
     */
    private Operation<?> _download;
    /**
     * Null until showContent succeeds; once set it also means content is shown, which stops
     * showContent from running twice.
     */
    private AbstractArticleContentViewController _contentController;
    /**
     * Set first in onDestroy, so runnables already posted to the UI thread find it and do nothing.
     */
    private boolean _isDestroyed;

    @SuppressWarnings("rawtypes")
    private final Signal.Handler _downloadDoneHandler = new Signal.Handler() {
        @Override
        public void onDispatch(Object operation) {
            // showContent touches views, so the dispatch is moved to the UI thread whatever thread
            // the signal fires on.
            _threadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showContent();
                }
            });
        }
    };

    /**
     * A download refused before the reader held an entitlement to the article is asked for again
     * once the reader holds one (a sign-in or a purchase behind the paywall).
     */
    private final Signal.Handler<List<PropertyChange<Article>>> _articleChangedHandler = new Signal.Handler<List<PropertyChange<Article>>>() {
        @Override
        public void onDispatch(List<PropertyChange<Article>> changes) {
            for (PropertyChange<Article> change : changes) {
                // Only a change of isEntitled to true counts; other properties, or a change to
                // false, are ignored.
                if (change.getPropertyName().equals("isEntitled") && Boolean.TRUE.equals(change.getNewValue())) {
                    _threadUtils.runOnUiThread(new Runnable() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void run() {
                            // Retries only a failed download. Removing the old handler and
                            // clearing _download lets requestDownload pass its null check and
                            // attach the handler to the new operation. The retry still needs the
                            // page within one element of focus.
                            if (_download != null && _download.getState() == OperationState.FAILED && !_isDestroyed) {
                                _download.getWorkDoneSignal().remove(_downloadDoneHandler);
                                _download = null;
                                requestDownload();
                            }
                        }
                    });
                }
            }
        }
    };

    public ArticleViewController(CollectionContext collectionContext, CollectionElement collectionElement, Article article,
                                 int distanceFromFocusElement, int viewableElementIndex, boolean visibleToUser,
                                 boolean preventNewDownloads, ViewFactory viewFactory, BackgroundExecutor executor,
                                 ThreadUtils threadUtils, DeviceUtils deviceUtils, SignalFactory signalFactory,
                                 ArticleViewUtils articleViewUtils) {
        super(collectionContext, collectionElement);
        _article = article;
        _viewableElementIndex = viewableElementIndex;
        _preventNewDownloads = preventNewDownloads;
        _viewFactory = viewFactory;
        _threadUtils = threadUtils;
        _distanceFromFocusElement = distanceFromFocusElement;
        _visibleToUser = visibleToUser;
        _article.getChangedSignal().add(_articleChangedHandler);
        // Asked for here, so pages next to the focus start downloading before their views are
        // built.
        requestDownload();
    }

    @Override
    protected EntityView createView() {
        final ArticleView view = _viewFactory.createArticleView(_collectionContext.getActivity());
        final TextView loading = new TextView(view.getContext());
        loading.setText(R.string.article_loading);
        loading.setGravity(Gravity.CENTER);
        view.addView(loading, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        if (_article.getAccessState() == AccessState.PROTECTED) {
            view.addView(_viewFactory.createPaywallView(_collectionContext.getActivity(), view, _collectionContext.getCollection(), _article));
        }
        return view;
    }

    @Override
    public void setDistanceFromFocusElement(int distanceFromFocusElement) {
        _distanceFromFocusElement = distanceFromFocusElement;
        // Moving into range may start a download now: for example, going from distance 2 to 1
        // passes the range check that distance 2 failed.
        requestDownload();
        if (_contentController != null) {
            // Applied only once content exists; before that, the next showContent applies the
            // current location.
            _contentController.setWindowLocation(getWindowLocation());
        }
    }

    /**
     * @return where the article is: in view, near (next to it) or far (next to near), or null
     *         outside the window
     */
    private WindowLocation getWindowLocation() {
        // For example, distance 1 gives NEAR_RIGHT, -2 gives FAR_LEFT, and 3 or -3 gives null,
        // which the content controller takes as outside the window.
        switch (_distanceFromFocusElement) {
            case 0: return WindowLocation.IN_VIEW;
            case 1: return WindowLocation.NEAR_RIGHT;
            case -1: return WindowLocation.NEAR_LEFT;
            case 2: return WindowLocation.FAR_RIGHT;
            case -2: return WindowLocation.FAR_LEFT;
            default: return null;
        }
    }

    @SuppressWarnings("unchecked")
    private void requestDownload() {
        // Skips when a download already exists, when downloads are prevented, when the article is
        // more than one element from focus, or when the collection isn't a FilteredCollection, the
        // type the download manager is given.
        if (_download != null || _preventNewDownloads || Math.abs(_distanceFromFocusElement) > 1
                || !(_collectionContext.getCollection() instanceof FilteredCollection)) {
            return;
        }
        _download = _collectionContext.getCollectionDownloadManager().requestArticleDownload(
                (FilteredCollection) _collectionContext.getCollection(), _collectionElement, _article, _viewableElementIndex,
                !_visibleToUser);
        _download.getWorkDoneSignal().add(_downloadDoneHandler);
        // An operation that is already done is handled at once, so the content shows without
        // waiting on its signal; showContent's guard keeps a second call from doing anything.
        if (_download.isDone()) {
            _downloadDoneHandler.onDispatch(_download);
        }
    }

    /**
     * Replaces the loading state by the content once the download has completed.
     */
    private void showContent() {
        // Guards against a late signal after onDestroy and against a second call once content is
        // shown.
        if (_isDestroyed || _contentController != null) {
            return;
        }
        // A failed download or an unparsed article leaves the loading text in place and only logs;
        // a later entitlement grant can retry a failed download.
        if (_download.getState() != OperationState.COMPLETED || !_article.isParsed()) {
            DpsLog.w(DpsLogCategory.ARTICLE_VIEW, _download.getThrowable(), "%s was not downloaded: %s", _article.getId(),
                    _download.getState());
            return;
        }
        final List<SharedResource> sharedResources = new ArrayList<>();
        // Collects the latest version of each shared resource in the manifest, handed with the
        // article to the content controller's context.
        for (DynamicContentSharedResource join : _article.getManifest().sharedResourcesMap.values()) {
            sharedResources.add(join.getSharedResource().getLatest());
        }
        _contentController = _collectionContext.getViewControllerFactory().createArticleContentViewController(_collectionContext,
                new DynamicContentContext(_collectionElement, _article, sharedResources), _distanceFromFocusElement, _visibleToUser);
        // getView builds the view now if it doesn't exist yet, and createView always adds the
        // loading text first, so index 0 is that text.
        final EntityView view = getView();
        // The content takes the loading text's place, under the paywall if there is one.
        view.removeViewAt(0);
        view.addView(_contentController.getView(), 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // Applied after the view is attached, so a page that went far or out of the window during
        // the download frees its content straight away.
        _contentController.setWindowLocation(getWindowLocation());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onDestroy() {
        _isDestroyed = true;
        // Both handlers are removed so the article and the download stop calling into this
        // controller; the content controller then frees its content.
        _article.getChangedSignal().remove(_articleChangedHandler);
        if (_download != null) {
            _download.getWorkDoneSignal().remove(_downloadDoneHandler);
        }
        if (_contentController != null) {
            _contentController.onDestroy();
        }
    }
}
