/*
 * Logs a collection's download ending, whether completed by pinning, stopped for lack of storage
 * or stopped by an error, as one analytics line each. All three public methods go through one
 * private helper.
 */
package com.bosch.dishwasher.app.two.analytics;

import com.bosch.dishwasher.app.two.debug.log.DpsLog;
import com.bosch.dishwasher.app.two.debug.log.DpsLogCategory;
import com.bosch.dishwasher.app.two.model.FilteredCollection;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Tracks the events of collections. As AnalyticsTracker does, events are logged, not sent, and
 * only while the user is opted in.
 */
@Singleton
public class CollectionEvents {

    private final AnalyticsTracker _tracker;

    @Inject
    public CollectionEvents(AnalyticsTracker tracker) {
        _tracker = tracker;
    }

    public void trackDownloadCompleteByPinning(FilteredCollection collection) {
        track("Download complete by pinning", collection);
    }

    public void trackDownloadTerminatedByNoStorage(FilteredCollection collection) {
        track("Download terminated: no storage", collection);
    }

    public void trackDownloadTerminatedByError(FilteredCollection collection) {
        track("Download terminated: error", collection);
    }

    private void track(String event, FilteredCollection collection) {
        // The opt-in is checked on every event, so a change through setPrivacyStatus applies to
        // the next one. For example, an error logs "Download terminated: error: " followed by the
        // collection's name.
        if (_tracker.isOptedIn()) {
            DpsLog.i(DpsLogCategory.ANALYTICS, "%s: %s", event, collection.getName());
        }
    }
}
