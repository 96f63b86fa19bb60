/*
 * Starts the needed items as separate operations and joins them with a count. doWork submits each
 * item and hooks its work done signal to onItemDone, which a failed submission and the end of the
 * loop also call. The call that brings the count to zero runs onOperationSuccess or
 * onOperationFailure and then triggerCompletion, because the bucket completes itself rather than
 * when doWork returns. Cancel, pause and resume are passed to the items started so far.
 */
package com.bosch.dishwasher.app.two.operation;

import com.bosch.dishwasher.app.two.debug.log.DpsLog;
import com.bosch.dishwasher.app.two.debug.log.DpsLogCategory;
import com.bosch.dishwasher.app.two.downloadmanager.DpsDownloadTask;
import com.bosch.dishwasher.app.two.operation.exceptions.OperationException;
import com.bosch.dishwasher.app.two.signal.Signal;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs its needed items side by side and completes when all of them are done: FAILED with the
 * first failure's throwable if one failed. The items' downloads report to one listener, whose sum
 * is the bucket's {@link FileListDownloadProgress}.
 */
public abstract class OperationBucket extends Operation<OperationProgress> {

    /**
     * A part of the bucket's work.
     */
    public abstract static class OperationBucketItem {

        public abstract boolean needsToPerformOperation();

        /**
         * @param progressListener to be handed to the item's downloads
         * @return the item's started operation
         */
        public abstract Operation submitOperation(
                FileListDownloadOperation.DownloadTaskProgressListener progressListener) throws Exception;
    }

    /**
     * Guarded by the bucket's monitor; cancel, pause and resume work on a copy of it.
     */
    private final List<Operation> _operations = new ArrayList<>();

    /** The items not done yet, plus one while items are submitted. */
    private int _pending;

    private Throwable _failure;

    /**
     * Added to every sum the listener reports.
     */
    private FileListDownloadProgress _initialProgress;

    /**
     * Holds the latest task per destination file, so repeated reports of one download replace its
     * entry instead of adding to the sum.
     */
    private final Map<File, DpsDownloadTask> _downloads = new HashMap<>();

    /**
     * Example: an initial 100 of 500 and downloads at 30 of 200 report 130 of 700.
     */
    private final FileListDownloadOperation.DownloadTaskProgressListener _progressListener =
            new FileListDownloadOperation.DownloadTaskProgressListener() {
                @Override
                public void onProgress(DpsDownloadTask task) {
                    FileListDownloadProgress progress;
                    synchronized (_downloads) {
                        _downloads.put(task.getDestination(), task);
                        progress = FileListDownloadProgress.of(_downloads.values());
                    }
                    if (_initialProgress != null) {
                        progress.setCurrentProgress(progress.getCurrentProgress() + _initialProgress.getCurrentProgress());
                        progress.setMaxProgress(progress.getMaxProgress() + _initialProgress.getMaxProgress());
                    }
                    updateProgress(progress);
                }
            };

    /**
     * Self completing: the runnable doesn't complete the bucket after doWork; the last onItemDone
     * does.
     */
    protected OperationBucket() {
        super(false, null, true);
    }

    protected abstract OperationBucketItem[] getItems();

    /**
     * @return the progress to start from, or null for none
     */
    protected abstract FileListDownloadProgress getInitialDownloadProgress();

    /**
     * Called when all items completed.
     */
    protected abstract void onOperationSuccess();

    /**
     * Called when all items are done and one of them failed.
     */
    protected abstract void onOperationFailure();

    @Override
    protected void doWork() throws Throwable {
        _initialProgress = getInitialDownloadProgress();
        if (_initialProgress != null) {
            updateProgress(_initialProgress);
        }
        // The extra count stops items that finish mid-loop from reaching zero early; the final
        // onItemDone(null, null) removes it. With two items, the first done at once, the count
        // runs 1, 2, 1, 2, and the last two calls bring it to 0.
        synchronized (this) {
            _pending = 1;
        }
        for (OperationBucketItem item : getItems()) {
            // The loop still reaches the final onItemDone, so a cancelled bucket can end.
            if (isCancelRequested()) {
                break;
            }
            try {
                if (!item.needsToPerformOperation()) {
                    continue;
                }
                Operation<OperationProgress> operation = item.submitOperation(_progressListener);
                synchronized (this) {
                    _operations.add(operation);
                    _pending++;
                }
                // Called at once if the operation is already done, so an item that finished before
                // this line is still counted down.
                operation.addWorkDoneHandler(new Signal.Handler<Operation<OperationProgress>>() {
                    @Override
                    public void onDispatch(Operation<OperationProgress> done) {
                        onItemDone(done, null);
                    }
                });
            } catch (Exception e) {
                // A failed submission was never counted, so onItemDone records it but doesn't
                // count down.
                onItemDone(null, e);
            }
        }
        onItemDone(null, null);
    }

    private void onItemDone(Operation<OperationProgress> operation, Throwable failure) {
        // An item that ended other than COMPLETED counts as a failure, with its throwable or an
        // OperationException naming its state.
        if (operation != null && operation.getState() != OperationState.COMPLETED) {
            failure = operation.getThrowable() != null ? operation.getThrowable()
                    : new OperationException(operation.getThreadDescription() + " ended " + operation.getState());
        }
        synchronized (this) {
            if (failure != null && _failure == null && !isCancelRequested()) {
                _failure = failure;
            }
            if (failure != null && operation == null) {
                return;
            }
            if (--_pending > 0) {
                return;
            }
        }
        // setState stores the failure as the throwable, so triggerCompletion keeps FAILED without
        // a second change.
        if (_failure != null) {
            DpsLog.w(DpsLogCategory.OPERATIONS, _failure, "Operation bucket failed: %s", getThreadDescription());
            setState(OperationState.FAILED, _failure);
            onOperationFailure();
        } else if (!isCancelRequested()) {
            // A cancelled bucket runs neither callback and ends CANCELLED.
            onOperationSuccess();
        }
        try {
            triggerCompletion();
        } catch (OperationException e) {
            DpsLog.v(DpsLogCategory.OPERATIONS, "%s", e.getMessage());
        }
    }

    private synchronized List<Operation> getOperations() {
        return new ArrayList<>(_operations);
    }

    /**
     * Cancels the running items; the bucket ends when they are done.
     */
    @Override
    public boolean cancel() {
        // Cancelled items still count down through their handlers; their failures aren't kept
        // because the bucket's cancel is already requested.
        if (!super.cancel()) {
            return false;
        }
        for (Operation operation : getOperations()) {
            operation.cancel();
        }
        return true;
    }

    @Override
    public boolean pause() {
        if (!super.pause()) {
            return false;
        }
        for (Operation operation : getOperations()) {
            operation.pause();
        }
        return true;
    }

    @Override
    public boolean resume() {
        if (!super.resume()) {
            return false;
        }
        for (Operation operation : getOperations()) {
            operation.resume();
        }
        return true;
    }
}
