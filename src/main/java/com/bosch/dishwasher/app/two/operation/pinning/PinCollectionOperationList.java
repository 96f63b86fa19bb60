/*
 * Pins a collection for offline reading. doWork sets and persists an in-progress pin state, silent
 * or not, before super.doWork() runs the items. The browse page images download when the
 * BROWSE_PAGE part isn't flagged, and the articles operation then runs on every pin. Browse page
 * progress comes through a download listener that gathers tasks, and article progress through a
 * handler on the articles operation's signal; both forward to updateProgress. setState turns the
 * end state into a stored pin state before the base class handles it.
 */
package com.bosch.dishwasher.app.two.operation.pinning;

import com.bosch.dishwasher.app.two.collectionview.pinning.PinUtils;
import com.bosch.dishwasher.app.two.debug.log.DpsLog;
import com.bosch.dishwasher.app.two.debug.log.DpsLogCategory;
import com.bosch.dishwasher.app.two.downloadmanager.DpsDownloadTask;
import com.bosch.dishwasher.app.two.model.FilteredCollection;
import com.bosch.dishwasher.app.two.model.FilteredCollection.PinState;
import com.bosch.dishwasher.app.two.model.joins.CollectionElement;
import com.bosch.dishwasher.app.two.operation.FileListDownloadOperation;
import com.bosch.dishwasher.app.two.operation.FileListDownloadProgress;
import com.bosch.dishwasher.app.two.operation.Operation;
import com.bosch.dishwasher.app.two.operation.OperationFactory;
import com.bosch.dishwasher.app.two.operation.OperationList;
import com.bosch.dishwasher.app.two.operation.OperationProgress;
import com.bosch.dishwasher.app.two.operation.OperationState;
import com.bosch.dishwasher.app.two.operation.exceptions.DistributionException;
import com.bosch.dishwasher.app.two.signal.Signal;
import com.bosch.dishwasher.app.two.utils.ExceptionUtils;

import java.io.IOException;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

/**
 * Pins a collection for reading offline: marks it as pinning, downloads the images of its browse
 * page, then every article. It ends PINNED, or PINNED_WITH_ERROR when a download failed for good;
 * a failure that may pass (no network) leaves it pinning, so that the pin is retried.
 */
public class PinCollectionOperationList extends OperationList {

    private final CollectionElement _collectionElement;
    private final FilteredCollection _collection;
    private final boolean _isSilent;

    @Inject
    OperationFactory _operationFactory;

    @Inject
    ExceptionUtils _exceptionUtils;

    @Inject
    PinUtils _pinUtils;

    /**
     * Tells the progress of the browse page's downloads as the list's.
     */
    private final FileListDownloadOperation.DownloadTaskProgressListener _browsePageProgressListener =
            new FileListDownloadOperation.DownloadTaskProgressListener() {
        // Every task ever reported stays in the set, so progress covers all browse page downloads
        // together rather than only the latest; a task reported again is kept once.
        private final Set<DpsDownloadTask> _tasks = new HashSet<>();

        @Override
        public void onProgress(DpsDownloadTask task) {
            final OperationProgress progress;
            // Tasks may report from several threads; the set is changed and read under its lock,
            // while updateProgress is called outside it.
            synchronized (_tasks) {
                _tasks.add(task);
                progress = FileListDownloadProgress.of(_tasks);
            }
            updateProgress(progress);
        }
    };

    /**
     * Tells the articles downloaded as the list's progress.
     */
    private final Signal.Handler<Operation<OperationProgress>> _articlesProgressHandler =
            new Signal.Handler<Operation<OperationProgress>>() {
        @Override
        public void onDispatch(Operation<OperationProgress> operation) {
            // Passes the articles operation's own progress on unchanged.
            updateProgress(operation.getProgress());
        }
    };

    /**
     * @param isSilent pin without notifications
     */
    public PinCollectionOperationList(CollectionElement collectionElement, FilteredCollection collection, boolean isSilent) {
        _collectionElement = collectionElement;
        _collection = collection;
        _isSilent = isSilent;
    }

    @Override
    protected void doWork() throws Throwable {
        // Set and persisted before any item runs, so a pin that is cut short is found in progress;
        // a failed persist throws out of doWork before any download starts.
        _collection.setPinState(_key, this, _isSilent ? PinState.PIN_IN_PROGRESS_SILENT : PinState.PIN_IN_PROGRESS);
        _collection.persist();
        super.doWork();
    }

    @Override
    protected OperationListItem[] getItems() {
        OperationListItem browsePage = new OperationListItem() {
            @Override
            public boolean needsToPerformOperation() {
                // Once the browse page part is flagged, a retried pin goes straight to the
                // articles.
                return !_collection.isDownloaded(FilteredCollection.DownloadPart.BROWSE_PAGE);
            }

            @Override
            public Operation<OperationProgress> submitOperation() throws Exception {
                Operation<OperationProgress> operation = _operationFactory.createPinCollectionBrowsePageOperation(
                        _collection, _browsePageProgressListener);
                operation.start();
                return operation;
            }
        };

        OperationListItem articles = new OperationListItem() {
            @Override
            public boolean needsToPerformOperation() {
                // The articles step has no skip check and is submitted on every pin.
                return true;
            }

            @Override
            public Operation<OperationProgress> submitOperation() throws Exception {
                Operation<OperationProgress> operation = _operationFactory.createPinCollectionArticlesOperation(
                        _collectionElement, _collection);
                // The handler is added before start(), so it is in place for the operation's first
                // progress dispatch.
                operation.getProgressSignal().add(_articlesProgressHandler);
                operation.start();
                return operation;
            }
        };

        return new OperationListItem[] {
                browsePage,
                articles
        };
    }

    /**
     * Stores the pin state that the end gives before the end is signalled: the pin manager reads it.
     */
    @Override
    protected void setState(OperationState state, Throwable throwable) {
        // COMPLETED gives PINNED. FAILED gives PINNED_WITH_ERROR only when the cause isn't
        // recoverable. A recoverable failure, or any other state, leaves the stored pin state as
        // it is.
        if (state == OperationState.COMPLETED) {
            storePinState(PinState.PINNED);
        } else if (state == OperationState.FAILED && !isRecoverable(throwable)) {
            storePinState(PinState.PINNED_WITH_ERROR);
        }
        super.setState(state, throwable);
    }

    private boolean isRecoverable(Throwable t) {
        // An IOException is converted first, so a network failure can count as recoverable when
        // the conversion gives a DistributionException; any other throwable, including null, is
        // not recoverable.
        if (t instanceof IOException) {
            t = _exceptionUtils.convertIOException((IOException) t);
        }
        return t instanceof DistributionException && _pinUtils.isRecoverableException((DistributionException) t);
    }

    private void storePinState(PinState pinState) {
        _collection.setPinState(_key, this, pinState);
        // A failed persist is only logged so that setState still goes on to super.setState; the
        // in-memory pin state is changed either way.
        try {
            _collection.persist();
        } catch (SQLException e) {
            DpsLog.e(DpsLogCategory.PINNING, e, "Failed to persist the pin state of %s", _collection.getId());
        }
    }

    public FilteredCollection getCollection() {
        return _collection;
    }
}
