/*
 * Classifies download failures. convertIOException maps an IOException to a DistributionException
 * coded DISK_FULL or NO_NETWORK when its message or type shows it, and getDownloadFailureType
 * reduces any throwable, converted first if it is an IOException, to NETWORK, FULL_DISK or OTHER.
 */
package com.bosch.dishwasher.app.two.utils;

import com.bosch.dishwasher.app.two.ViewerExceptionCode;
import com.bosch.dishwasher.app.two.operation.exceptions.DistributionException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Tells why downloads failed.
 */
@Singleton
public class ExceptionUtils {

    /**
     * Why a download failed, as the reader is told.
     */
    public enum DownloadFailureType {
        NETWORK,
        FULL_DISK,
        OTHER
    }

    private final NetworkUtils _networkUtils;

    @Inject
    public ExceptionUtils(NetworkUtils networkUtils) {
        _networkUtils = networkUtils;
    }

    /**
     * @return a DistributionException (NO_NETWORK or DISK_FULL) for a failure of the network or
     *         a full disk, else the exception itself
     */
    public Exception convertIOException(IOException e) {
        // String.valueOf turns a null message into "null", so the contains checks never throw.
        String message = String.valueOf(e.getMessage());
        // The disk check comes first, so an out-of-space error counts as FULL_DISK even while
        // offline.
        if (message.contains("ENOSPC") || message.contains("No space left")) {
            return new DistributionException(ViewerExceptionCode.DISK_FULL, message, e, null, 0);
        }
        // When the device is offline, any IOException counts as a network failure, whatever its
        // type.
        if (e instanceof UnknownHostException || e instanceof ConnectException || e instanceof SocketTimeoutException
                || e instanceof SocketException || !_networkUtils.isOnline()) {
            return new DistributionException(ViewerExceptionCode.NO_NETWORK, message, e, null, 0);
        }
        return e;
    }

    /**
     * Other throwables skip conversion. A DistributionException passed in directly is classified
     * by its code, and codes other than NO_NETWORK and DISK_FULL give OTHER.
     */
    public DownloadFailureType getDownloadFailureType(Throwable t) {
        if (t instanceof IOException) {
            t = convertIOException((IOException) t);
        }
        if (t instanceof DistributionException) {
            switch (((DistributionException) t).code) {
                case NO_NETWORK:
                    return DownloadFailureType.NETWORK;
                case DISK_FULL:
                    return DownloadFailureType.FULL_DISK;
                default:
                    break;
            }
        }
        return DownloadFailureType.OTHER;
    }
}
