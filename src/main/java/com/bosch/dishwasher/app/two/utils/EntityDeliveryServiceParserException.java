package com.bosch.dishwasher.app.two.utils;

/**
 * Thrown when a document of the delivery service can't be read into a descriptor.
 */
public class EntityDeliveryServiceParserException extends Exception {

    public EntityDeliveryServiceParserException(String message, Throwable cause) {
        super(message, cause);
    }
}
