package com.bosch.dishwasher.app.two.analytics;

import com.bosch.dishwasher.app.two.debug.log.DpsLog;
import com.bosch.dishwasher.app.two.debug.log.DpsLogCategory;
import com.bosch.dishwasher.app.two.utils.PreferencesService;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Tracks usage events. The user's opt-in is kept in the preferences; the events that an analytics
 * SDK would be handed are logged, not sent, and only while the user is opted in.
 */
@Singleton
public class AnalyticsTracker {
    static final String OPT_IN_KEY = "AnalyticsOptIn";

    /**
     * Where a tapped URL is opened.
     */
    public enum UrlDestination {
        IN_APP_BROWSER,
        IN_DEVICE_BROWSER
    }

    private final PreferencesService _preferencesService;

    @Inject
    public AnalyticsTracker(PreferencesService preferencesService) {
        _preferencesService = preferencesService;
    }

    /**
     * Users are opted in until they switch usage tracking off.
     */
    public boolean isOptedIn() {
        return _preferencesService.getBoolean(OPT_IN_KEY, true);
    }

    public void setPrivacyStatus(boolean optedIn) {
        _preferencesService.setBoolean(OPT_IN_KEY, optedIn);
        DpsLog.i(DpsLogCategory.ANALYTICS, "Privacy status: %s", optedIn ? "opted in" : "opted out");
    }

    public void trackURLClick(String url, UrlDestination destination, Map<String, Object> contextData) {
        if (isOptedIn()) {
            DpsLog.i(DpsLogCategory.ANALYTICS, "URL click: %s (%s) %s", url, destination, contextData);
        }
    }
}
