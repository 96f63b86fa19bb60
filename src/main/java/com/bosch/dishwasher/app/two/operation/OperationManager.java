package com.bosch.dishwasher.app.two.operation;

import com.bosch.dishwasher.app.two.debug.log.DpsLog;
import com.bosch.dishwasher.app.two.debug.log.DpsLogCategory;
import com.bosch.dishwasher.app.two.signal.Signal;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Queue;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Runs queued background work one operation at a time, each created only when its turn comes. Work
 * that is queued or runs already (by its creator's string for logging) isn't queued again.
 */
@Singleton
public class OperationManager {

    private final Queue<OperationCreator> _queue = new ArrayDeque<>();

    private final Set<String> _queued = new HashSet<>();

    private Operation<?> _current;

    @Inject
    public OperationManager() {
    }

    public void queueOperation(OperationCreator creator) {
        synchronized (this) {
            if (!_queued.add(creator.getStringForLogging())) {
                return;
            }
            _queue.add(creator);
        }
        runNext();
    }

    @SuppressWarnings("unchecked")
    private void runNext() {
        final OperationCreator creator;
        final Operation operation;
        synchronized (this) {
            if (_current != null || _queue.isEmpty()) {
                return;
            }
            creator = _queue.poll();
            operation = creator.create();
            _current = operation;
        }
        operation.addWorkDoneHandler(new Signal.Handler<Operation>() {
            @Override
            public void onDispatch(Operation done) {
                synchronized (OperationManager.this) {
                    _queued.remove(creator.getStringForLogging());
                    _current = null;
                }
                runNext();
            }
        });
        try {
            operation.start();
        } catch (Operation.DoubleStartException e) {
            DpsLog.w(DpsLogCategory.OPERATIONS, e, "Queued operation was started already: %s", creator.getStringForLogging());
        }
    }
}
