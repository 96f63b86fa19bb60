package com.bosch.dishwasher.app.two.collectionview.pinning;

import com.bosch.dishwasher.app.two.debug.log.DpsLog;
import com.bosch.dishwasher.app.two.debug.log.DpsLogCategory;

/**
 * Tells of the pinning in progress; the ongoing notification comes with the pinning of
 * collections, until then the changes are logged.
 */
public final class PinNotificationService {

    private PinNotificationService() {
    }

    /**
     * The collection pinned, or whether any is, changed.
     */
    public static void updateNotificationDisplay() {
        DpsLog.d(DpsLogCategory.PINNING, "Pinning notification display changed");
    }

    /**
     * The progress of the collection pinned changed.
     */
    public static void updateNotificationProgress() {
        DpsLog.v(DpsLogCategory.PINNING, "Pinning notification progress changed");
    }
}
