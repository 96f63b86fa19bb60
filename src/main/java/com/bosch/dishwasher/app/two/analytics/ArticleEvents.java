package com.bosch.dishwasher.app.two.analytics;

import com.bosch.dishwasher.app.two.debug.log.DpsLog;
import com.bosch.dishwasher.app.two.debug.log.DpsLogCategory;
import com.bosch.dishwasher.app.two.model.joins.CollectionElement;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Tracks the events of articles. As AnalyticsTracker does, events are logged, not sent, and only
 * while the user is opted in.
 */
@Singleton
public class ArticleEvents {

    private final AnalyticsTracker _tracker;

    @Inject
    public ArticleEvents(AnalyticsTracker tracker) {
        _tracker = tracker;
    }

    /**
     * @param socialNetwork the share target, "unknown" if it isn't known
     */
    public void trackSocialShare(CollectionElement collectionElement, String socialNetwork) {
        if (_tracker.isOptedIn()) {
            DpsLog.i(DpsLogCategory.ANALYTICS, "Social share: %s to %s",
                    collectionElement.getContentElement().getName(), socialNetwork);
        }
    }
}
