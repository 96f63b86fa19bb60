package com.bosch.dishwasher.app.two.push;

import com.bosch.dishwasher.app.two.debug.log.DpsLog;
import com.bosch.dishwasher.app.two.debug.log.DpsLogCategory;
import com.bosch.dishwasher.app.two.utils.PreferencesService;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The user's choice of push notifications, kept in the preferences. What a push SDK would be told
 * is logged, not sent.
 */
@Singleton
public class PushService {
    static final String OPT_IN_KEY = "PushOptIn";

    private final PreferencesService _preferencesService;

    @Inject
    public PushService(PreferencesService preferencesService) {
        _preferencesService = preferencesService;
    }

    /**
     * Users get push notifications until they switch them off.
     */
    public boolean isUserOptedIn() {
        return _preferencesService.getBoolean(OPT_IN_KEY, true);
    }

    public void setUserPushOptIn(boolean optedIn) {
        _preferencesService.setBoolean(OPT_IN_KEY, optedIn);
        DpsLog.i(DpsLogCategory.PUSH, "Push opt-in: %s", optedIn);
    }
}
