/*
 * Defers building a shared resource update check until create is called; each call asks the
 * factory for a fresh operation on the same reference.
 */
package com.bosch.dishwasher.app.two.operation.update;

import com.bosch.dishwasher.app.two.model.SharedResource;
import com.bosch.dishwasher.app.two.model.joins.UnversionedReference;
import com.bosch.dishwasher.app.two.operation.Operation;
import com.bosch.dishwasher.app.two.operation.OperationCreator;
import com.bosch.dishwasher.app.two.operation.OperationFactory;

public class SharedResourceUpdateCheckOperationCreator implements OperationCreator {
    private final UnversionedReference<SharedResource> _reference;
    private final String _sharedResourceId;
    private final OperationFactory _operationFactory;

    public SharedResourceUpdateCheckOperationCreator(UnversionedReference<SharedResource> reference, OperationFactory operationFactory) {
        _reference = reference;
        // The id is read once here, so logging returns the id the reference had at construction
        // without touching the reference again.
        _sharedResourceId = _reference.getEntityId();
        _operationFactory = operationFactory;
    }

    @Override
    public Operation create() {
        return _operationFactory.createSharedResourceUpdateCheckOperation(_reference);
    }

    @Override
    public String getStringForLogging() {
        return _sharedResourceId;
    }
}
