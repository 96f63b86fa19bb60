package com.bosch.dishwasher.app.two.operation;

import com.bosch.dishwasher.app.two.utils.ModificationKey;

/**
 * An object that operations change. It holds one state-changing operation at a time, and only
 * that operation's key may change it.
 */
public interface OperationOwner {

    /**
     * @return the state-changing operation that runs, or null
     */
    Operation<?> getCurrentStateChangingOperation();

    /**
     * Called by an operation of the owner as it starts.
     *
     * @throws IllegalStateException for a state-changing operation while another one runs
     */
    void registerOperation(Operation<?> operation);

    /**
     * Called by an operation of the owner as it ends.
     */
    void operationComplete(Operation<?> operation);

    /**
     * @return whether a change made with the key may be applied
     */
    boolean validateKey(ModificationKey key);
}
