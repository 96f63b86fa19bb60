package com.bosch.dishwasher.app.two.operation;

/**
 * The states of an {@link Operation}. COMPLETED, FAILED and CANCELLED are final.
 */
public enum OperationState {
    /** Made but not started. */
    INITIALIZED,
    ACTIVE,
    PAUSED,
    CANCELLED,
    COMPLETED,
    FAILED;

    public boolean isDone() {
        return this == CANCELLED || this == COMPLETED || this == FAILED;
    }
}
