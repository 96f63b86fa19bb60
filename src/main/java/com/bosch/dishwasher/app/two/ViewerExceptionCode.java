package com.bosch.dishwasher.app.two;

/**
 * What went wrong, as the viewer reports it.
 */
public enum ViewerExceptionCode {
    /** A server answered with an unexpected status or content type. */
    BAD_RESPONSE,
    /** No server could be reached. */
    NO_NETWORK,
    /** The device's storage is full. */
    DISK_FULL
}
