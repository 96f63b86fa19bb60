package com.bosch.dishwasher.app.two.utils.concurrent;

import android.os.Handler;
import android.os.Looper;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Helpers for running work on the UI thread.
 */
@Singleton
public class ThreadUtils {
    private final Handler _uiHandler = new Handler(Looper.getMainLooper());

    @Inject
    public ThreadUtils() {
    }

    private boolean isUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Runs the runnable now when called on the UI thread, else posts it there.
     */
    public void runOnUiThread(Runnable runnable) {
        if (isUiThread()) {
            runnable.run();
        } else {
            _uiHandler.post(runnable);
        }
    }

    /**
     * Always posts the runnable, so that it runs after the current UI work.
     */
    public void postOnUiThread(Runnable runnable) {
        _uiHandler.post(runnable);
    }

    /**
     * Runs the runnable on the UI thread after the delay; with no delay and alwaysPost false, it
     * runs now when called on the UI thread.
     */
    public void postOnUiThread(Runnable runnable, long delayMillis, boolean alwaysPost) {
        if (delayMillis <= 0 && !alwaysPost && isUiThread()) {
            runnable.run();
        } else {
            _uiHandler.postDelayed(runnable, delayMillis);
        }
    }
}
