package com.bosch.dishwasher.app.two.utils.concurrent;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Runs the app's background work (database, parsing, operations) off the UI thread.
 */
@Singleton
public class BackgroundExecutor extends ThreadPoolExecutor {
    private static final int THREADS = 4;

    @Inject
    public BackgroundExecutor() {
        super(THREADS, THREADS, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        allowCoreThreadTimeOut(true);
    }
}
