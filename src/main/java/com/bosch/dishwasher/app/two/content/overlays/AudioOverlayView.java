/*
 * Plays a sound overlay. A tap anywhere on the frame toggles between start and stop, and the text
 * view filling it shows the play or pause image (or words) that matches _playing. start marks it
 * playing and tells the media manager; when no player exists it prepares one on the background
 * executor and hands it back on the UI thread through onPrepared, otherwise it resumes the player
 * it has. stop pauses, tells the manager and cancels the notification. unload, reached through the
 * lifecycle delegate, stops and then releases the player, so the next start prepares a new one.
 */
package com.bosch.dishwasher.app.two.content.overlays;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.ViewGroup;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.RemoteViews;

import com.bosch.dishwasher.app.two.MainApplication;
import com.bosch.dishwasher.app.two.R;
import com.bosch.dishwasher.app.two.articlemodel.Asset;
import com.bosch.dishwasher.app.two.articlemodel.AudioOverlay;
import com.bosch.dishwasher.app.two.collectionview.CollectionContext;
import com.bosch.dishwasher.app.two.collectionview.DynamicContentContext;
import com.bosch.dishwasher.app.two.content.MediaPlaybackManager;
import com.bosch.dishwasher.app.two.debug.log.DpsLog;
import com.bosch.dishwasher.app.two.debug.log.DpsLogCategory;
import com.bosch.dishwasher.app.two.image.BitmapFactory;
import com.bosch.dishwasher.app.two.image.RefCountedBitmap;
import com.bosch.dishwasher.app.two.model.ContentElement;
import com.bosch.dishwasher.app.two.signal.SignalFactory;
import com.bosch.dishwasher.app.two.utils.BitmapUtils;
import com.bosch.dishwasher.app.two.utils.MediaUtils;
import com.bosch.dishwasher.app.two.utils.concurrent.BackgroundExecutor;
import com.bosch.dishwasher.app.two.utils.concurrent.ThreadUtils;

import java.io.IOException;

import javax.inject.Inject;

/**
 * A sound: its button (its play and pause images, or the words) plays and pauses it, and a
 * notification tells that it plays. The player is prepared off the UI thread when it first plays
 * and freed when the overlay goes far. One medium plays at a time (MediaPlaybackManager).
 */
public class AudioOverlayView extends AbstractOverlayView<AudioOverlay> implements MediaPlaybackManager.Player {

    /**
     * The notification channel, created on each start on Android O and later.
     */
    private static final String CHANNEL_ID = "audio";
    /**
     * Used with the overlay's id as tag, so each overlay has its own notification, and stop
     * cancels the same pair that showNotification posts.
     */
    private static final int NOTIFICATION_ID = 1;

    /**
     * Filled by the injection in the constructor; showNotification needs it.
     */
    @Inject
    OverlayFactory _overlayFactory;

    private final BackgroundExecutor _executor;
    private final ThreadUtils _threadUtils;
    private final MediaUtils _mediaUtils;
    private final MediaPlaybackManager _mediaManager;
    private final TextView _button;
    /**
     * Index 0 holds the play image and index 1 the pause image. A null entry makes that state show
     * words instead.
     */
    private final Drawable[] _images = new Drawable[2];
    /**
     * Null until a preparation is handed back, and again after unload.
     */
    private MediaPlayer _player;
    /**
     * Whether playing is wanted, set before the player is ready, so onPrepared knows whether to
     * start it.
     */
    private boolean _playing;

    public AudioOverlayView(CollectionContext context, DynamicContentContext contentContext, AudioOverlay overlay,
                            BackgroundExecutor executor, ThreadUtils threadUtils, MediaUtils mediaUtils,
                            MediaPlaybackManager mediaManager, final BitmapFactory bitmapFactory, BitmapUtils bitmapUtils,
                            SignalFactory signalFactory) {
        super(context.getActivity(), context, contentContext, overlay, signalFactory);
        MainApplication.getApplication().getApplicationGraph().inject(this);
        _executor = executor;
        _threadUtils = threadUtils;
        _mediaUtils = mediaUtils;
        _mediaManager = mediaManager;
        _button = new TextView(context.getActivity());
        _button.setGravity(Gravity.CENTER);
        // The listener sits on the frame, and the button fills the frame, so a tap anywhere on it
        // toggles.
        setOnClickListener(v -> {
            if (_playing) {
                stop();
            } else {
                start();
            }
        });
        addView(_button, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Images are used only when both exist; otherwise both states show words.
        if (overlay.playAsset != null && overlay.pauseAsset != null) {
            executor.execute(() -> {
                final Asset[] assets = {overlay.playAsset, overlay.pauseAsset};
                for (int i = 0; i < assets.length; i++) {
                    final RefCountedBitmap bitmap = bitmapFactory.decodeFile(assets[i].uri.getPath());
                    // A file that fails to decode leaves null in its slot, so that state falls
                    // back to words.
                    _images[i] = bitmap == null ? null : new BitmapDrawable(getResources(), bitmap.getBitmap());
                }
                threadUtils.runOnUiThread(this::updateButton);
            });
        }
        // The first draw shows words; the images replace them once decoded.
        updateButton();
    }

    private void updateButton() {
        // For example, while _playing is true, index 1 (pause) is used; if it is null, the text
        // overlay_pause is shown instead.
        final Drawable image = _images[_playing ? 1 : 0];
        _button.setText(image != null ? null : getResources().getString(_playing ? R.string.overlay_pause : R.string.overlay_play));
        if (image != null) {
            _button.setBackground(image);
        }
    }

    @Override
    public void start() {
        // Set before preparing, so a player that arrives later starts only if no stop came in
        // between.
        _playing = true;
        _mediaManager.onPlay(this);
        if (_player == null) {
            // Taken on the UI thread before handing off to the executor.
            final Context context = getContext();
            _executor.execute(() -> {
                try {
                    // Prepares off the UI thread, where a blocking prepare won't stall drawing.
                    final MediaPlayer player = _mediaUtils.createPreparedPlayer(context, _overlay.uri);
                    _threadUtils.runOnUiThread(() -> onPrepared(player));
                } catch (IOException | RuntimeException e) {
                    DpsLog.e(DpsLogCategory.OVERLAYS, e, "Can't play %s", _overlay.uri);
                    // A failed preparation resets the button, the manager and the notification on
                    // the UI thread.
                    _threadUtils.runOnUiThread(this::stop);
                }
            });
        } else {
            _player.start();
        }
        // Shown at once, even while the player is still being prepared.
        showNotification();
        updateButton();
    }

    private void onPrepared(MediaPlayer player) {
        // Two starts before the first preparation returns run two preparations; the later one is
        // released, and only one player is kept.
        if (_player != null) {
            player.release();
            return;
        }
        _player = player;
        // At the end of the sound the button and notification go back to the stopped state.
        _player.setOnCompletionListener(p -> stop());
        // A stop during preparation keeps the player but leaves it unstarted.
        if (_playing) {
            _player.start();
        }
    }

    @Override
    public void stop() {
        _playing = false;
        // Pauses only a player that is actually playing; stop can come while preparing or after
        // the end.
        if (_player != null && _player.isPlaying()) {
            _player.pause();
        }
        _mediaManager.onStop(this);
        notificationManager().cancel(_overlay.id, NOTIFICATION_ID);
        updateButton();
    }

    /**
     * Called through the Player interface; it does everything stop does.
     */
    @Override
    public void pause() {
        stop();
    }

    @Override
    public void unload() {
        // super.unload calls stop first, so the button, manager and notification are reset before
        // the player is released.
        super.unload();
        if (_player != null) {
            _player.release();
            // Cleared so that the next start prepares a new player.
            _player = null;
        }
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) MainApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void showNotification() {
        final Context applicationContext = MainApplication.getAppContext();
        final RemoteViews views = _overlayFactory.getViewForAudioNotification();
        // Takes the title from the article, which is cast to ContentElement.
        views.setTextViewText(R.id.audio_notification_title, ((ContentElement<?>) _contentContext.getDynamicContent()).getTitle());
        // Ongoing, so it stays until stop cancels it.
        final NotificationCompat.Builder builder = _overlayFactory.getBuilderForAudioNotification(applicationContext)
                .setContent(views)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setOngoing(true);
        // Android O and later require a channel. Creating one with an existing id does not add a
        // second, so doing it on each start does no harm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager().createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    applicationContext.getString(R.string.overlay_audio_channel), NotificationManager.IMPORTANCE_LOW));
            builder.setChannelId(CHANNEL_ID);
        }
        notificationManager().notify(_overlay.id, NOTIFICATION_ID, builder.build());
    }
}
