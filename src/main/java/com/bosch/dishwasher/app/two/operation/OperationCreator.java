package com.bosch.dishwasher.app.two.operation;

/**
 * Creates an operation when it is time to run it (see {@link OperationManager}).
 */
public interface OperationCreator {

    /**
     * @return a new, unstarted operation
     */
    Operation create();

    /**
     * @return what the operation works on, for the logs; creators with the same string make the
     *         same work
     */
    String getStringForLogging();
}
