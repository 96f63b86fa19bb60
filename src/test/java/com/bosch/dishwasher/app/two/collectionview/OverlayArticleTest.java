/*
 * Opens the sample article that holds overlays and checks two things: each overlay description
 * maps to its exact view class, and each overlay behaves as expected. The overlays covered are the
 * cross-fading image, the web page, the scrolling frame, the multi-state button, the link prompt,
 * the video with full screen, the audio with its notification, and the auto-started image sequence
 * and pan. open reaches the article through the drawer. overlay then finds a view by a depth-first
 * search from the decor view for an IOverlayView whose content description matches. Robolectric
 * shadows report the state of the media players, video views, dialogs, notifications and the main
 * looper's clock.
 */
package com.bosch.dishwasher.app.two.collectionview;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.VideoView;

import com.bosch.dishwasher.app.two.StubServerRule;
import com.bosch.dishwasher.app.two.collectionview.gesture.HasOnGestureListener;
import com.bosch.dishwasher.app.two.collectionview.gesture.OnGestureListener;
import com.bosch.dishwasher.app.two.content.AssetView;
import com.bosch.dishwasher.app.two.content.overlays.AudioOverlayView;
import com.bosch.dishwasher.app.two.content.overlays.ButtonOverlayView;
import com.bosch.dishwasher.app.two.content.overlays.CrossfadeOverlayView;
import com.bosch.dishwasher.app.two.content.overlays.IOverlayView;
import com.bosch.dishwasher.app.two.content.overlays.ImagePanOverlayView;
import com.bosch.dishwasher.app.two.content.overlays.ImageSequenceOverlayView;
import com.bosch.dishwasher.app.two.content.overlays.MultiStateOverlayView;
import com.bosch.dishwasher.app.two.content.overlays.ScrollableFrameOverlayView;
import com.bosch.dishwasher.app.two.content.overlays.VideoOverlayView;
import com.bosch.dishwasher.app.two.content.overlays.web.WebOverlayView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import start.Screen;

import static com.bosch.dishwasher.app.two.collectionview.CollectionScreenTest.await;
import static start.Screen.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OverlayArticleTest {
    @Rule
    public StubServerRule _server = new StubServerRule();

    /**
     * The drawer is opened with up and the overlay article is tapped; the test waits until <Photo>
     * appears in the texts, which marks the Photo overlay as shown.
     */
    private static Screen open() throws Exception {
        final Screen screen = Screen.launch();
        await(screen, "An HTML article");
        await(screen.up(), "An article with overlays");
        screen.tap("An article with overlays");
        await(screen, "<Photo>");
        return screen;
    }

    /** The overlay's view, by its description, once what it waits for has come. */
    private static View overlay(Screen screen, String description) {
        // The search starts at the decor view, so an overlay anywhere in the window is found; the
        // assertion message names the description that is missing.
        final View view = described(screen.activity().getWindow().getDecorView(), description);
        assertNotNull(description, view);
        return view;
    }

    private static View described(View view, String description) {
        // Only IOverlayView instances can match, so a plain view with the same description is
        // passed over; String.valueOf turns the CharSequence into a String, because String.equals
        // only matches another String.
        if (view instanceof IOverlayView && description.equals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        // Children are searched depth first, in order, and the first match wins; for a leaf view
        // the instanceof test fails, so the loop ends at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            final View found = described(((ViewGroup) view).getChildAt(i), description);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void eachOverlayGetsTheViewOfItsTypeAndShowsItsContent() throws Exception {
        final Screen screen = open();
        // A LinkedHashMap keeps insertion order, so the checks run and fail in the order listed;
        // two of the descriptions map to ButtonOverlayView.
        final Map<String, Class<?>> types = new LinkedHashMap<>();
        types.put("Photo", CrossfadeOverlayView.class);
        types.put("Link to the HTML article", ButtonOverlayView.class);
        types.put("States", MultiStateOverlayView.class);
        types.put("Next state", ButtonOverlayView.class);
        types.put("Web view", WebOverlayView.class);
        types.put("Video", VideoOverlayView.class);
        types.put("Audio", AudioOverlayView.class);
        types.put("Scrolling frame", ScrollableFrameOverlayView.class);
        types.put("Image sequence", ImageSequenceOverlayView.class);
        types.put("Pan", ImagePanOverlayView.class);
        for (Map.Entry<String, Class<?>> type : types.entrySet()) {
            // assertSame on the classes requires the exact class, so a subclass fails.
            assertSame(type.getKey(), type.getValue(), overlay(screen, type.getKey()).getClass());
        }
        // Half a second lets the image render before its children are checked.
        screen.waitFor(500);
        // The thumbnail under the image, which fades in over it once rendered at the overlay's size.
        final ViewGroup photo = (ViewGroup) overlay(screen, "Photo");
        // The overlay has two children; the image at index 1 has a bitmap, is fully opaque after
        // the wait, and is as wide as the overlay.
        assertEquals(2, photo.getChildCount());
        final AssetView image = (AssetView) photo.getChildAt(1);
        assertNotNull(image.getBitmap());
        assertEquals(1f, image.getAlpha(), 0);
        assertEquals(photo.getWidth(), image.getWidth());
        final WebView web = find(overlay(screen, "Web view"), WebView.class);
        // The web overlay loads the index.html under its web folder.
        assertTrue(web.getUrl(), web.getUrl().endsWith("/web/index.html"));
        // The frame scrolls its image, as far as it reaches.
        final View frame = overlay(screen, "Scrolling frame");
        final ImageView content = find(frame, ImageView.class);
        assertNotNull(content.getDrawable());
        // A 1000 by 1000 scroll is far more than the content overflows by. canScroll returns the
        // part the frame accepts and doScroll applies it. The frame ends up scrolled by exactly
        // its content's size minus its own size on each axis.
        final OnGestureListener gestures = ((HasOnGestureListener) frame).getOnGestureListener();
        final OnGestureListener.Vector2D far = new OnGestureListener.Vector2D(1000, 1000);
        gestures.doScroll(gestures.canScroll(far).delta, far, null);
        assertEquals(content.getWidth() - frame.getWidth(), frame.getScrollX());
        assertEquals(content.getHeight() - frame.getHeight(), frame.getScrollY());
        // This keeps the equalities above from passing trivially when the content is no wider than
        // the frame.
        assertTrue(frame.getScrollX() > 0);
    }

    @Test
    public void theButtonShowsItsPressedStateAndItsTapSwitchesTheState() throws Exception {
        final Screen screen = open();
        // The States overlay starts on Red.
        assertTrue(await(screen, "<Red>").contains("<States>"));
        final ViewGroup button = (ViewGroup) overlay(screen, "Next state");
        // The finger down on the button shows its down image, until it is lifted.
        final OnGestureListener gestures = ((HasOnGestureListener) button).getOnGestureListener();
        // The events are null here. While the finger is down, child 1 shows and child 0 is hidden;
        // lifting the finger shows child 0 again.
        gestures.onDown(null);
        assertEquals(View.VISIBLE, button.getChildAt(1).getVisibility());
        assertEquals(View.INVISIBLE, button.getChildAt(0).getVisibility());
        gestures.onUp(null);
        assertEquals(View.VISIBLE, button.getChildAt(0).getVisibility());
        // Tapping 5 pixels inside the button's top-left corner on screen goes through the touch
        // path instead of tapping by text.
        final int[] location = new int[2];
        button.getLocationOnScreen(location);
        screen.tapAt(location[0] + 5, location[1] + 5, 1);
        // One tap moves States from Red to Yellow.
        assertFalse(await(screen, "<Yellow>").contains("<Red>"));
        // Two more taps, three in all, bring the state index back to 0, so the states cycle
        // around.
        screen.tap("Next state").tap("Next state");
        assertEquals(0, ((MultiStateOverlayView) overlay(screen, "States")).getStateIndex());
    }

    @Test
    public void theLinkAsksFirstThenGoesToTheArticle() throws Exception {
        final Screen screen = open();
        // The link first shows a prompt that names its navto target.
        assertTrue(screen.tap("Link to the HTML article").texts().contains("Open navto://html-article?"));
        screen.tap("Open");
        // The HTML article shows its page.
        screen.waitFor(500);
        assertFalse(screen.texts().contains("<Photo>"));
        // The first text must describe a web page loaded from a local file in a content folder,
        // which is the HTML article.
        assertTrue(screen.texts().get(0), screen.texts().get(0).matches("\\[web page file:.*/content/[^/]+/index.html]"));
    }

    @Test
    public void theVideoPlaysPausesAndGoesFullScreenFromWhereItWas() throws Exception {
        final Screen screen = open();
        final VideoView video = find(overlay(screen, "Video"), VideoView.class);
        final ShadowVideoView shadow = shadowOf(video);
        // The shadow records the video's URI and the state its last call left it in.
        assertTrue(shadow.getVideoURIString().endsWith("/media/video.mp4"));
        screen.tap("Play");
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        screen.tap("Pause");
        assertEquals(ShadowVideoView.PAUSE, shadow.getCurrentVideoState());
        // Seeks to 40 ms while paused; the full-screen player must start playing from that
        // position.
        video.seekTo(40);
        screen.tap("Play").tap("Full screen");
        // The full-screen video opens in a dialog, which is taken as the latest one shown.
        final Dialog fullScreen = ShadowDialog.getLatestDialog();
        final VideoView big = find(fullScreen.getWindow().getDecorView(), VideoView.class);
        assertEquals(ShadowVideoView.START, shadowOf(big).getCurrentVideoState());
        assertEquals(40, big.getCurrentPosition());
        // Back closes the dialog, and the inline video keeps playing.
        screen.back();
        assertFalse(fullScreen.isShowing());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
    }

    @Test
    public void theAudioPlaysWithANotificationAndPausesTheVideo() throws Exception {
        // Each MediaPlayer the shadow creates reports 60 seconds of media with no preparation
        // delay and is recorded in players, so the test can ask whether it plays.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        final List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        final Screen screen = open();
        final NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Starts the video first, then the audio.
        screen.tap("Play").tap("Audio");
        screen.waitFor(300);
        assertTrue(players.get(0).isPlaying());
        // One notification shows while the sound plays.
        assertEquals(1, shadowOf(notifications).size());
        // One medium plays at a time: the video paused, the sound's button tells it plays.
        assertEquals(List.of("Play", "Full screen", "<Audio>", "Pause"),
                screen.texts().subList(screen.texts().indexOf("<Video>") + 1, screen.texts().indexOf("<Scrolling frame>")));
        // Tapping Audio again stops the player and removes its notification.
        screen.tap("Audio");
        assertFalse(players.get(0).isPlaying());
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void autoStartRunsTheSequenceInViewAndLeavingTheArticleStopsIt() throws Exception {
        final Screen screen = open();
        final ImageSequenceOverlayView sequence = (ImageSequenceOverlayView) overlay(screen, "Image sequence");
        // After one second, the auto-started sequence has reached frame 2.
        screen.waitFor(1000);
        assertEquals(2, sequence.getFrame());
        // The tap starts the pan; idleFor moves the main looper's clock 3 seconds ahead, after
        // which the image is shifted left by half its width, within one pixel.
        screen.tap("Pan");
        final View pan = ((ViewGroup) overlay(screen, "Pan")).getChildAt(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(-pan.getWidth() / 2f, pan.getTranslationX(), 1);
        // Taps the sequence and then swipes to the previous element; 600 ms later the frame has
        // not moved, so leaving the article stopped the sequence.
        screen.tap("Image sequence").swipe(-1);
        final int frame = sequence.getFrame();
        screen.waitFor(600);
        assertEquals(frame, sequence.getFrame());
    }
}
