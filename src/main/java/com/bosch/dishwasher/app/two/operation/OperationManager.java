package com.bosch.dishwasher.app.two.operation;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Runs queued background work one operation at a time.
 */
@Singleton
public class OperationManager {

    @Inject
    public OperationManager() {
    }
}
