package com.bosch.dishwasher.app.two;

/**
 * A failure that the viewer reports, with its code and whether trying again later may help.
 */
public class ViewerException extends Exception {

    public final ViewerExceptionCode code;

    /** Whether the failure may pass, e.g. the network is down or the server busy. */
    public final boolean temporary;

    public ViewerException(ViewerExceptionCode code, String message, Throwable cause, boolean temporary) {
        super(message + " (" + code + ")", cause);
        this.code = code;
        this.temporary = temporary;
    }
}
