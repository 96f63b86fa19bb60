package com.bosch.dishwasher.app.two.analytics.metrics;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Tracks how users came to the app. As AnalyticsTracker does, events are logged, not sent, and
 * only while the user is opted in.
 */
@Singleton
public class ReferralMetrics {

    @Inject
    public ReferralMetrics() {
    }
}
