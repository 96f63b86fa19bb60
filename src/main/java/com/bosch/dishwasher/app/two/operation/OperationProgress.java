package com.bosch.dishwasher.app.two.operation;

/**
 * The progress that an {@link Operation} reports: how much of its work is done, of how much.
 */
public class OperationProgress {

    private volatile long _currentProgress;

    private volatile long _maxProgress;

    public long getCurrentProgress() {
        return _currentProgress;
    }

    public void setCurrentProgress(long currentProgress) {
        _currentProgress = currentProgress;
    }

    public long getMaxProgress() {
        return _maxProgress;
    }

    public void setMaxProgress(long maxProgress) {
        _maxProgress = maxProgress;
    }
}
