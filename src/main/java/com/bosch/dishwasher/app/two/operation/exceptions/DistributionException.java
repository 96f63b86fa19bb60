package com.bosch.dishwasher.app.two.operation.exceptions;

import com.bosch.dishwasher.app.two.ViewerException;
import com.bosch.dishwasher.app.two.ViewerExceptionCode;

import java.net.URL;

/**
 * Thrown when the delivery of content failed: a request's answer was not what was asked for, or
 * no answer came. It is temporary without network and for a server's errors (5xx).
 */
public class DistributionException extends ViewerException {

    /**
     * @param url the request's url, or null
     * @param statusCode the answer's status, or 0 without answer
     */
    public DistributionException(ViewerExceptionCode code, String message, Throwable cause, URL url, int statusCode) {
        super(code, message + " (" + statusCode + ", " + url + ")", cause,
                code == ViewerExceptionCode.NO_NETWORK || statusCode >= 500);
    }
}
