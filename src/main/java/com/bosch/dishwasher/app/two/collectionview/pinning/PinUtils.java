/*
 * Builds and posts notifications about pinning on one shared channel. The three show methods each
 * post a dismissable notification titled with the collection and carrying a finished or failed
 * message; createNotificationBuilder and getNotificationManager are also used by
 * PinNotificationService for its ongoing progress notification.
 */
package com.bosch.dishwasher.app.two.collectionview.pinning;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.bosch.dishwasher.app.two.R;
import com.bosch.dishwasher.app.two.model.FilteredCollection;
import com.bosch.dishwasher.app.two.operation.exceptions.DistributionException;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Tells the user how the pinning of a collection ended, in a notification per collection.
 */
@Singleton
public class PinUtils {

    /**
     * Every pin notification goes to this one channel on Android O and later.
     */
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

    /**
     * @return whether a pin that failed so may be retried later: the network was down or the
     *         server busy
     */
    public boolean isRecoverableException(DistributionException e) {
        // Reads the flag the exception carries; nothing else about the exception is looked at.
        return e.temporary;
    }

    private void notify(FilteredCollection collection, int textId) {
        final Notification.Builder builder = createNotificationBuilder(collection, textId)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setAutoCancel(true);
        // The collection's entity id is the tag and 0 the id, so each collection has at most one
        // such notification and a later result replaces the earlier one.
        getNotificationManager().notify(collection.getEntityId(), 0, builder.build());
    }

    NotificationManager getNotificationManager() {
        return (NotificationManager) _context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * @return a notification of the pinning channel about the collection
     */
    @SuppressWarnings("deprecation")
    Notification.Builder createNotificationBuilder(FilteredCollection collection, int textId) {
        final Notification.Builder builder;
        // From Android O a notification needs a channel; it is created on every call, and
        // re-creating an existing channel with the same id does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getNotificationManager().createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    _context.getString(R.string.pin_channel), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(_context, CHANNEL_ID);
        } else {
            // Older versions have no channels, hence the deprecated constructor and the suppressed
            // warning.
            builder = new Notification.Builder(_context);
        }
        return builder.setContentTitle(collection.getTitle()).setContentText(_context.getString(textId));
    }
}
