package com.bosch.dishwasher.app.two.operation.download;

import com.bosch.dishwasher.app.two.MainApplication;
import com.bosch.dishwasher.app.two.collectionview.controller.CollectionScrollPositionManager;
import com.bosch.dishwasher.app.two.debug.log.DpsLog;
import com.bosch.dishwasher.app.two.debug.log.DpsLogCategory;
import com.bosch.dishwasher.app.two.model.Article;
import com.bosch.dishwasher.app.two.model.CollectionScrollPosition;
import com.bosch.dishwasher.app.two.model.FilteredCollection;
import com.bosch.dishwasher.app.two.model.joins.CollectionElement;
import com.bosch.dishwasher.app.two.operation.Operation;
import com.bosch.dishwasher.app.two.operation.OperationFactory;
import com.bosch.dishwasher.app.two.operation.OperationState;
import com.bosch.dishwasher.app.two.signal.PropertyChange;
import com.bosch.dishwasher.app.two.signal.Signal;
import com.bosch.dishwasher.app.two.signal.SignalFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

/**
 * Downloads the articles of one collection for reading, one operation per article. While a
 * blocker is registered, requested downloads wait; they start when the last blocker is removed.
 * With prefetching on, the article in focus and its neighbours are downloaded as the scroll
 * position moves.
 */
public class CollectionDownloadManager {

    @Inject
    OperationFactory _operationFactory;

    private final CollectionElement _collectionElement;
    private final boolean _isPrefetchEnabled;
    private final CollectionScrollPositionManager _scrollPositionManager;
    private final Map<Article, Operation<?>> _operations = new HashMap<>();
    private final List<Operation<?>> _waitingOperations = new ArrayList<>();
    /** The articles whose operation is a prefetch: reading one asks for its full download. */
    private final Set<Article> _prefetchedArticles = new HashSet<>();
    private final Set<Object> _blockers = new HashSet<>();

    private final Signal.Handler<PropertyChange<CollectionScrollPositionManager>> _positionChangedHandler = new Signal.Handler<PropertyChange<CollectionScrollPositionManager>>() {
        @Override
        public void onDispatch(PropertyChange<CollectionScrollPositionManager> change) {
            prefetch((CollectionScrollPosition) change.getNewValue());
        }
    };

    /**
     * @param isPrefetchEnabled download the article in focus and its neighbours as the scroll
     *                          position moves
     */
    public CollectionDownloadManager(CollectionElement collectionElement, boolean isPrefetchEnabled,
                                     CollectionScrollPositionManager scrollPositionManager, SignalFactory signalFactory) {
        MainApplication.getApplication().getApplicationGraph().inject(this);
        _collectionElement = collectionElement;
        _isPrefetchEnabled = isPrefetchEnabled;
        _scrollPositionManager = scrollPositionManager;
        if (_isPrefetchEnabled) {
            _scrollPositionManager.getPositionChangedSignal().add(_positionChangedHandler);
        }
    }

    /**
     * Requests the download of an article of the collection in full, to be read (also offline); a
     * download of it in full that hasn't failed is returned again.
     *
     * @param viewableIndex the article's index among the collection's viewable elements
     * @param isPinning     whether the article is downloaded for a pin
     */
    public Operation<?> requestArticleDownload(FilteredCollection collection, CollectionElement collectionElement,
                                               Article article, int viewableIndex, boolean isPinning) {
        DpsLog.v(DpsLogCategory.CONTENT_DOWNLOAD, "Download of %s requested, pinning: %b", article.getId(), isPinning);
        return requestDownload(collection, collectionElement, article, viewableIndex, false);
    }

    /**
     * @param isPrefetch whether the article is downloaded ahead of being read: only what its card
     *                   needs
     */
    private synchronized Operation<?> requestDownload(FilteredCollection collection, CollectionElement collectionElement,
                                                      Article article, int viewableIndex, boolean isPrefetch) {
        Operation<?> operation = _operations.get(article);
        if (operation == null || operation.getState() == OperationState.FAILED
                || (!isPrefetch && _prefetchedArticles.contains(article))) {
            DpsLog.d(DpsLogCategory.CONTENT_DOWNLOAD, "Requesting the download of %s at %d", article.getId(), viewableIndex);
            operation = _operationFactory.createDynamicContentUpdateAndDownloadOperationList(collection, collectionElement, article, isPrefetch);
            _operations.put(article, operation);
            if (isPrefetch) {
                _prefetchedArticles.add(article);
            } else {
                _prefetchedArticles.remove(article);
            }
            if (_blockers.isEmpty()) {
                start(operation);
            } else {
                _waitingOperations.add(operation);
            }
        }
        return operation;
    }

    /**
     * Holds back the downloads requested from now on until the blocker is removed.
     *
     * @param pauseRunning also pause the downloads that run
     */
    public synchronized void addDownloadBlocker(Object blocker, boolean pauseRunning) {
        _blockers.add(blocker);
        if (pauseRunning) {
            for (Operation<?> operation : _operations.values()) {
                operation.pause();
            }
        }
    }

    /**
     * Once no blocker is left, the downloads held back start and paused ones resume.
     */
    public synchronized void removeDownloadBlocker(Object blocker) {
        if (_blockers.remove(blocker) && _blockers.isEmpty()) {
            for (Operation<?> operation : _operations.values()) {
                if (_waitingOperations.remove(operation)) {
                    start(operation);
                } else {
                    operation.resume();
                }
            }
        }
    }

    /**
     * Cancels every download that hasn't ended and stops following the scroll position.
     */
    public synchronized void purgeAndDestroy() {
        _scrollPositionManager.getPositionChangedSignal().remove(_positionChangedHandler);
        for (Operation<?> operation : _operations.values()) {
            if (!operation.isDone()) {
                operation.cancel();
            }
        }
        _operations.clear();
        _waitingOperations.clear();
        _prefetchedArticles.clear();
    }

    private void prefetch(CollectionScrollPosition position) {
        final List<CollectionElement> elements = position.getViewableElements();
        if (elements == null || !(_collectionElement.getContentElement() instanceof FilteredCollection)) {
            return;
        }
        final FilteredCollection collection = (FilteredCollection) _collectionElement.getContentElement();
        final int focus = position.getFocusIndex();
        for (int i = Math.max(0, focus - 1); i <= focus + 1 && i < elements.size(); i++) {
            final CollectionElement element = elements.get(i);
            if (element.getContentElement() instanceof Article) {
                requestDownload(collection, element, (Article) element.getContentElement(), i, i != focus);
            }
        }
    }

    private void start(Operation<?> operation) {
        try {
            operation.start();
        } catch (Operation.DoubleStartException e) {
            DpsLog.w(DpsLogCategory.CONTENT_DOWNLOAD, e, "Download started twice");
        }
    }
}
