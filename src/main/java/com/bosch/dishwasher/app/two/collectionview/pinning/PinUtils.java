package com.bosch.dishwasher.app.two.collectionview.pinning;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.bosch.dishwasher.app.two.R;
import com.bosch.dishwasher.app.two.model.FilteredCollection;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Tells the user how the pinning of a collection ended, in a notification per collection.
 */
@Singleton
public class PinUtils {

    private static final String CHANNEL_ID = "pinning";

    private final Context _context;

    @Inject
    public PinUtils(Context context) {
        _context = context;
    }

    public void showDownloadCompletedNotification(FilteredCollection collection) {
        notify(collection, R.string.pin_download_completed);
    }

    public void showDownloadFailedNoInternetNotification(FilteredCollection collection) {
        notify(collection, R.string.pin_download_failed_no_internet);
    }

    public void showDownloadFailedContentNotFoundNotification(FilteredCollection collection) {
        notify(collection, R.string.pin_download_failed_content_not_found);
    }

    @SuppressWarnings("deprecation")
    private void notify(FilteredCollection collection, int textId) {
        final NotificationManager manager = (NotificationManager) _context.getSystemService(Context.NOTIFICATION_SERVICE);
        final Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, _context.getString(R.string.pin_channel),
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(_context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(_context);
        }
        builder.setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(collection.getTitle())
                .setContentText(_context.getString(textId))
                .setAutoCancel(true);
        manager.notify(collection.getEntityId(), 0, builder.build());
    }
}
