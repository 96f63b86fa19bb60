package com.bosch.dishwasher.app.two.analytics.metrics;

import com.bosch.dishwasher.app.two.analytics.AnalyticsTracker;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Tracks how users came to the app. As AnalyticsTracker does, events are logged, not sent, and
 * only while the user is opted in.
 */
@Singleton
public class ReferralMetrics {

    private final AnalyticsTracker _tracker;

    @Inject
    public ReferralMetrics(AnalyticsTracker tracker) {
        _tracker = tracker;
    }
}
