package com.bosch.dishwasher.app.two.collectionview.pinning;

import com.bosch.dishwasher.app.two.MainApplication;
import com.bosch.dishwasher.app.two.R;
import com.bosch.dishwasher.app.two.debug.log.DpsLog;
import com.bosch.dishwasher.app.two.debug.log.DpsLogCategory;
import com.bosch.dishwasher.app.two.operation.OperationProgress;
import com.bosch.dishwasher.app.two.operation.pinning.PinCollectionOperationList;

import dagger.ObjectGraph;

/**
 * Keeps the ongoing notification of the pin in progress: the collection at the top of the pin
 * manager's stack and its progress. It goes when nothing pins, the pin is silent or it ended.
 */
public final class PinNotificationService {

    private static final String TAG = "pinning";

    private PinNotificationService() {
    }

    /**
     * The collection pinned, or whether any is, changed.
     */
    public static void updateNotificationDisplay() {
        DpsLog.d(DpsLogCategory.PINNING, "Pinning notification display changed");
        update();
    }

    /**
     * The progress of the collection pinned changed.
     */
    public static void updateNotificationProgress() {
        update();
    }

    private static void update() {
        final ObjectGraph graph = MainApplication.getApplication().getApplicationGraph();
        final PinUtils pinUtils = graph.get(PinUtils.class);
        final PinManager.CollectionToPin top = graph.get(PinManager.class).getTopPinCollection();
        final PinCollectionOperationList operation = top == null ? null : top.getOperation();
        if (operation == null || operation.isDone()) {
            pinUtils.getNotificationManager().cancel(TAG, 0);
            return;
        }
        final OperationProgress progress = operation.getProgress();
        pinUtils.getNotificationManager().notify(TAG, 0, pinUtils.createNotificationBuilder(top.collection, R.string.pin_downloading)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setOngoing(true)
                .setProgress(progress == null ? 0 : (int) progress.getMaxProgress(),
                        progress == null ? 0 : (int) progress.getCurrentProgress(), progress == null)
                .build());
    }
}
