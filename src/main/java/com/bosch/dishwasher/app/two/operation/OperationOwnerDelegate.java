/*
 * Keeps the single state-changing operation of an owner. registerOperation claims the slot under
 * the lock and throws if it is taken; operationComplete frees it only for the operation that holds
 * it. validateKey accepts the running operation's key, or any key the parent accepts. Operations
 * that aren't state-changing never touch the slot, and a hook runs after each change, outside the
 * lock.
 */
package com.bosch.dishwasher.app.two.operation;

import com.bosch.dishwasher.app.two.utils.ModificationKey;

/**
 * Does the bookkeeping of an {@link OperationOwner}, which forwards its calls here.
 */
public class OperationOwnerDelegate implements OperationOwner {

    private final OperationOwner _parent;

    private Operation<?> _currentStateChangingOperation;

    /**
     * @param parent the owner whose operations' keys are valid here too, or null
     */
    public OperationOwnerDelegate(OperationOwner parent) {
        _parent = parent;
    }

    @Override
    public synchronized Operation<?> getCurrentStateChangingOperation() {
        return _currentStateChangingOperation;
    }

    @Override
    public void registerOperation(Operation<?> operation) {
        if (!operation.isStateChanging()) {
            return;
        }
        synchronized (this) {
            // A second state-changing registration throws rather than replacing the first, so the
            // holder's key stays the only one valid here.
            if (_currentStateChangingOperation != null) {
                throw new IllegalStateException("A state-changing operation runs already: "
                        + _currentStateChangingOperation.getThreadDescription());
            }
            _currentStateChangingOperation = operation;
        }
        onStateChangingOperationChange(null, operation);
    }

    @Override
    public void operationComplete(Operation<?> operation) {
        synchronized (this) {
            // A call for any other operation, including one that never held the slot, leaves the
            // slot as it is.
            if (_currentStateChangingOperation != operation) {
                return;
            }
            _currentStateChangingOperation = null;
        }
        onStateChangingOperationChange(operation, null);
    }

    @Override
    public synchronized boolean validateKey(ModificationKey key) {
        // Keys are compared by identity; with no running operation and no parent, every key is
        // refused.
        return (_currentStateChangingOperation != null && _currentStateChangingOperation._key == key)
                || (_parent != null && _parent.validateKey(key));
    }

    /**
     * Called, outside the lock, when the current state-changing operation changes.
     */
    protected void onStateChangingOperationChange(Operation oldOperation, Operation newOperation) {
    }
}
