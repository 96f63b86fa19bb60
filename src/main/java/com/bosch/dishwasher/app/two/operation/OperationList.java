package com.bosch.dishwasher.app.two.operation;

import com.bosch.dishwasher.app.two.debug.log.DpsLog;
import com.bosch.dishwasher.app.two.debug.log.DpsLogCategory;
import com.bosch.dishwasher.app.two.operation.exceptions.OperationException;
import com.bosch.dishwasher.app.two.signal.Signal;

/**
 * Runs its items one after the other: each item whose operation is needed submits it, and the next
 * one follows when it is done. A failed item ends the list FAILED with its throwable, unless its
 * failure isn't terminal. No thread waits for the items: the list goes on from their work done
 * signals.
 */
public abstract class OperationList extends Operation<OperationProgress> {

    /**
     * A step of the list.
     */
    public abstract static class OperationListItem {

        /**
         * Asked when the list comes to the item.
         */
        public abstract boolean needsToPerformOperation();

        /**
         * @return the item's started operation
         */
        public abstract Operation<OperationProgress> submitOperation() throws Exception;

        /**
         * @return whether a failure of the item ends the list; true unless overridden
         */
        public boolean isFailureTerminal() {
            return true;
        }
    }

    private OperationListItem[] _items;

    private int _index = -1;

    /** The running item's operation. */
    private Operation<OperationProgress> _current;

    /** True while the list, paused between items, waits to be resumed. */
    private boolean _waitingForResume;

    protected OperationList() {
        super(false, null, true);
    }

    /**
     * @return the items, in the order they run
     */
    protected abstract OperationListItem[] getItems();

    @Override
    protected void doWork() throws Throwable {
        _items = getItems();
        next();
    }

    /**
     * Submits the next needed item, or ends the list.
     */
    private void next() {
        while (true) {
            final OperationListItem item;
            synchronized (this) {
                if (isCancelRequested() || _index + 1 >= _items.length) {
                    break;
                }
                if (isPaused()) {
                    _waitingForResume = true;
                    return;
                }
                item = _items[++_index];
            }
            Operation<OperationProgress> operation;
            try {
                if (!item.needsToPerformOperation()) {
                    continue;
                }
                operation = item.submitOperation();
            } catch (Exception e) {
                if (item.isFailureTerminal()) {
                    fail(e);
                    return;
                }
                DpsLog.w(DpsLogCategory.OPERATIONS, e, "Item of %s failed", getThreadDescription());
                continue;
            }
            synchronized (this) {
                _current = operation;
            }
            operation.addWorkDoneHandler(new Signal.Handler<Operation<OperationProgress>>() {
                @Override
                public void onDispatch(Operation<OperationProgress> done) {
                    onItemDone(item, done);
                }
            });
            return;
        }
        complete();
    }

    private void onItemDone(OperationListItem item, Operation<OperationProgress> operation) {
        synchronized (this) {
            _current = null;
        }
        if (operation.getState() != OperationState.COMPLETED && !isCancelRequested()) {
            Throwable t = operation.getThrowable() != null ? operation.getThrowable()
                    : new OperationException(operation.getThreadDescription() + " ended " + operation.getState());
            if (item.isFailureTerminal()) {
                fail(t);
                return;
            }
            DpsLog.w(DpsLogCategory.OPERATIONS, t, "Item of %s failed", getThreadDescription());
        }
        next();
    }

    private void fail(Throwable t) {
        DpsLog.w(DpsLogCategory.OPERATIONS, t, "Operation list failed: %s", getThreadDescription());
        setState(OperationState.FAILED, t);
        complete();
    }

    private void complete() {
        try {
            triggerCompletion();
        } catch (OperationException e) {
            DpsLog.v(DpsLogCategory.OPERATIONS, "%s", e.getMessage());
        }
    }

    /**
     * Cancels the running item too; between items the list ends at once.
     */
    @Override
    public boolean cancel() {
        if (!super.cancel()) {
            return false;
        }
        Operation<OperationProgress> current;
        boolean waiting;
        synchronized (this) {
            current = _current;
            waiting = _waitingForResume;
            _waitingForResume = false;
        }
        if (current != null) {
            current.cancel();
        } else if (waiting) {
            complete();
        }
        return true;
    }

    /**
     * Pauses the running item too; no further item starts until resumed.
     */
    @Override
    public boolean pause() {
        if (!super.pause()) {
            return false;
        }
        Operation<OperationProgress> current;
        synchronized (this) {
            current = _current;
        }
        if (current != null) {
            current.pause();
        }
        return true;
    }

    @Override
    public boolean resume() {
        if (!super.resume()) {
            return false;
        }
        Operation<OperationProgress> current;
        boolean waiting;
        synchronized (this) {
            current = _current;
            waiting = _waitingForResume;
            _waitingForResume = false;
        }
        if (current != null) {
            current.resume();
        } else if (waiting) {
            next();
        }
        return true;
    }
}
