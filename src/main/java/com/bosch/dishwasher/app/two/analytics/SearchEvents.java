package com.bosch.dishwasher.app.two.analytics;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Tracks the events of search. As AnalyticsTracker does, events are logged, not sent, and only while
 * the user is opted in.
 */
@Singleton
public class SearchEvents {

    @Inject
    public SearchEvents() {
    }
}
