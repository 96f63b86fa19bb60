package com.bosch.dishwasher.app.two.utils.concurrent;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Runs network requests, apart from the background work, so that slow requests don't hold it up.
 */
@Singleton
public class NetworkExecutor extends ThreadPoolExecutor {
    private static final int THREADS = 2;

    @Inject
    public NetworkExecutor() {
        super(THREADS, THREADS, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        allowCoreThreadTimeOut(true);
    }
}
