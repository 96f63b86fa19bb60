package com.bosch.dishwasher.app.two.operation.exceptions;

/**
 * Thrown when an operation is used against its rules, e.g. waited for before it was started.
 */
public class OperationException extends Exception {

    public OperationException(String message) {
        super(message);
    }
}
