package com.bosch.dishwasher.app.two.operation;

import com.bosch.dishwasher.app.two.debug.log.DpsLog;
import com.bosch.dishwasher.app.two.debug.log.DpsLogCategory;
import com.bosch.dishwasher.app.two.operation.exceptions.OperationException;
import com.bosch.dishwasher.app.two.signal.Signal;
import com.bosch.dishwasher.app.two.signal.SignalFactory;
import com.bosch.dishwasher.app.two.utils.ModificationKey;
import com.bosch.dishwasher.app.two.utils.concurrent.BackgroundExecutor;

import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

/**
 * A piece of work that runs once, on the executor it is started on, and ends COMPLETED, CANCELLED
 * or, with its throwable, FAILED. Its signals hand over the operation itself: the state change
 * signal on each change of state, the progress signal on each progress update, and at its end the
 * work done signal and then the removed signal. A cancelable operation can be cancelled, a
 * pausable one paused and resumed; the work sees both at its calls of checkForInterruption.
 */
public abstract class Operation<P> {

    /**
     * Thrown by a second start.
     */
    public static class DoubleStartException extends OperationException {
        public DoubleStartException() {
            super("The operation was already started");
        }
    }

    /**
     * Handed to the model objects that this operation changes.
     */
    protected final ModificationKey _key = new ModificationKey();

    /**
     * Whether the operation changes the state of the object it works on; its owner holds one such
     * operation at a time.
     */
    protected final boolean _isStateChanging;

    protected boolean _isCancelable = true;

    protected boolean _isPausable = true;

    @Inject
    BackgroundExecutor _executor;

    /** The owner that the operation registers with while it runs, or null. */
    private final OperationOwner _owner;

    /** True for lists and buckets, whose work ends with their items, after doWork returned. */
    private final boolean _completesItself;

    private final AtomicBoolean _started = new AtomicBoolean(false);

    private final AtomicBoolean _completed = new AtomicBoolean(false);

    /** Set once the final state is, before the work done signal. */
    private volatile boolean _done;

    private final CountDownLatch _doneLatch = new CountDownLatch(1);

    private final SignalFactory.SignalImpl<Operation<P>> _stateChangeSignal = new SignalFactory.SignalImpl<>();

    private final SignalFactory.SignalImpl<Operation<P>> _progressSignal = new SignalFactory.SignalImpl<>();

    private final SignalFactory.SignalImpl<Operation<P>> _workDoneSignal = new SignalFactory.SignalImpl<>();

    private final SignalFactory.SignalImpl<Operation<P>> _removedSignal = new SignalFactory.SignalImpl<>();

    private volatile OperationState _state = OperationState.INITIALIZED;

    private volatile Throwable _throwable;

    private volatile P _progress;

    private volatile boolean _cancelRequested;

    /** Guarded by itself; checkForInterruption waits on it while paused. */
    private final Object _pauseLock = new Object();

    private boolean _paused;

    private volatile Executor _startExecutor;

    private final Runnable _runnable = new Runnable() {
        @Override
        public void run() {
            if (_completed.get()) {
                return;
            }
            if (!_cancelRequested) {
                setState(isPaused() ? OperationState.PAUSED : OperationState.ACTIVE, null);
                try {
                    doWork();
                    if (_completesItself) {
                        return;
                    }
                } catch (Throwable t) {
                    if (!_cancelRequested) {
                        DpsLog.w(DpsLogCategory.OPERATIONS, t, "Operation failed: %s", getThreadDescription());
                        setState(OperationState.FAILED, t);
                    }
                }
            }
            completeQuietly();
        }
    };

    protected Operation(boolean isStateChanging) {
        this(isStateChanging, null);
    }

    /**
     * @param owner registered with from the start to the end of the operation, or null
     */
    protected Operation(boolean isStateChanging, OperationOwner owner) {
        this(isStateChanging, owner, false);
    }

    Operation(boolean isStateChanging, OperationOwner owner, boolean completesItself) {
        _isStateChanging = isStateChanging;
        _owner = owner;
        _completesItself = completesItself;
    }

    /**
     * Does the work, on the executor's thread.
     */
    protected abstract void doWork() throws Throwable;

    /**
     * @return what the operation works on, for the logs
     */
    public String getThreadDescription() {
        return getClass().getSimpleName();
    }

    /**
     * Starts the operation on the background executor.
     */
    public void start() throws DoubleStartException {
        start(_executor);
    }

    public void start(Executor executor) throws DoubleStartException {
        if (_started.getAndSet(true)) {
            throw new DoubleStartException();
        }
        if (_completed.get()) {
            return;
        }
        if (_owner != null) {
            _owner.registerOperation(this);
        }
        _startExecutor = executor;
        executor.execute(_runnable);
    }

    /**
     * Blocks until the operation is done. An operation still waiting in a thread pool's queue is
     * run on the calling thread instead, so that work waiting for work can't starve the pool.
     *
     * @throws OperationException if it was not started
     */
    public void waitForCompletion() throws InterruptedException, OperationException {
        if (!_started.get() && !_completed.get()) {
            throw new OperationException("The operation was not started: " + getThreadDescription());
        }
        if (_startExecutor instanceof ThreadPoolExecutor && ((ThreadPoolExecutor) _startExecutor).remove(_runnable)) {
            _runnable.run();
        }
        _doneLatch.await();
    }

    /**
     * Asks the operation to stop; it ends CANCELLED.
     *
     * @return false if it can't be cancelled or is done
     */
    public boolean cancel() {
        if (!_isCancelable || _completed.get()) {
            return false;
        }
        _cancelRequested = true;
        synchronized (_pauseLock) {
            _pauseLock.notifyAll();
        }
        if (!_started.get()) {
            completeQuietly();
        }
        return true;
    }

    /**
     * Holds the work at its next check for interruption, until resumed.
     *
     * @return false if it can't be paused, is paused or is done
     */
    public boolean pause() {
        synchronized (_pauseLock) {
            if (!_isPausable || _paused || _completed.get()) {
                return false;
            }
            _paused = true;
        }
        if (_state == OperationState.ACTIVE) {
            setState(OperationState.PAUSED, null);
        }
        return true;
    }

    /**
     * @return false if the operation wasn't paused
     */
    public boolean resume() {
        synchronized (_pauseLock) {
            if (!_paused) {
                return false;
            }
            _paused = false;
            _pauseLock.notifyAll();
        }
        if (_state == OperationState.PAUSED) {
            setState(OperationState.ACTIVE, null);
        }
        return true;
    }

    /**
     * Called by the work between its steps: waits while the operation is paused.
     *
     * @throws CancellationException when the operation was cancelled
     */
    protected void checkForInterruption() throws InterruptedException {
        synchronized (_pauseLock) {
            while (_paused && !_cancelRequested) {
                _pauseLock.wait();
            }
        }
        if (_cancelRequested) {
            throw new CancellationException(getThreadDescription() + " was cancelled");
        }
    }

    protected boolean isCancelRequested() {
        return _cancelRequested;
    }

    protected boolean isPaused() {
        synchronized (_pauseLock) {
            return _paused;
        }
    }

    /**
     * Ends the operation: CANCELLED if cancelled, FAILED if it failed, else COMPLETED. It tells its
     * owner, dispatches the work done and removed signals and releases the waiters.
     *
     * @throws OperationException if the operation was already complete
     */
    protected void triggerCompletion() throws OperationException {
        if (_completed.getAndSet(true)) {
            throw new OperationException("The operation was already complete: " + getThreadDescription());
        }
        try {
            OperationState state = _cancelRequested ? OperationState.CANCELLED
                    : _throwable != null || _state == OperationState.FAILED ? OperationState.FAILED
                    : OperationState.COMPLETED;
            if (state != _state) {
                setState(state, state == OperationState.FAILED ? _throwable : null);
            }
            _done = true;
            if (_owner != null) {
                _owner.operationComplete(this);
            }
            _workDoneSignal.dispatch(this);
            _removedSignal.dispatch(this);
        } finally {
            _doneLatch.countDown();
        }
    }

    private void completeQuietly() {
        try {
            triggerCompletion();
        } catch (OperationException e) {
            DpsLog.v(DpsLogCategory.OPERATIONS, "%s", e.getMessage());
        }
    }

    /**
     * Calls the handler once the operation is complete: at once if it is.
     */
    void addWorkDoneHandler(final Signal.Handler<Operation<P>> handler) {
        final AtomicBoolean called = new AtomicBoolean(false);
        Signal.Handler<Operation<P>> once = new Signal.Handler<Operation<P>>() {
            @Override
            public void onDispatch(Operation<P> operation) {
                if (!called.getAndSet(true)) {
                    handler.onDispatch(operation);
                }
            }
        };
        _workDoneSignal.addOnce(once);
        if (_done) {
            once.onDispatch(this);
        }
    }

    protected void setState(OperationState state, Throwable throwable) {
        _throwable = throwable;
        _state = state;
        _stateChangeSignal.dispatch(this);
    }

    /**
     * Signals the progress of the work.
     */
    protected void updateProgress(P progress) {
        _progress = progress;
        _progressSignal.dispatch(this);
    }

    /**
     * @return the last progress signalled, or null
     */
    public P getProgress() {
        return _progress;
    }

    public OperationState getState() {
        return _state;
    }

    public boolean isDone() {
        return _state.isDone();
    }

    public boolean isStateChanging() {
        return _isStateChanging;
    }

    /**
     * @return why the operation failed, or null
     */
    public Throwable getThrowable() {
        return _throwable;
    }

    public Signal<Operation<P>> getStateChangeSignal() {
        return _stateChangeSignal;
    }

    public Signal<Operation<P>> getProgressSignal() {
        return _progressSignal;
    }

    public Signal<Operation<P>> getWorkDoneSignal() {
        return _workDoneSignal;
    }

    /**
     * Dispatched after the work done signal, when the operation leaves those that run it.
     */
    public Signal<Operation<P>> getRemovedSignal() {
        return _removedSignal;
    }
}
