/*
 * Drives the launched app through Screen under Robolectric and checks the browse page, opening and
 * leaving an article, swiping, pull-to-refresh, the drawer, the settings screen, and how a LoadAt
 * resolves to a destination. Every test but the LoadAt one launches a new screen against the
 * _server rule's content. Loading happens off the main thread, so tests wait for text with await,
 * which is public and static so the other screen tests poll the same way. Tests that check stored
 * state poll the model against their own deadlines, because the background writes finish at no
 * fixed time.
 */
package com.bosch.dishwasher.app.two.collectionview;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.bosch.dishwasher.app.two.MainApplication;
import com.bosch.dishwasher.app.two.StubServerRule;
import com.bosch.dishwasher.app.two.TestModule;
import com.bosch.dishwasher.app.two.browseview.view.BrowseView;
import com.bosch.dishwasher.app.two.collectionview.gesture.OnGestureListener;
import com.bosch.dishwasher.app.two.collectionview.controller.CollectionViewUtils;
import com.bosch.dishwasher.app.two.collectionview.controller.LoadAt;
import com.bosch.dishwasher.app.two.library.settings.SettingsActivity;
import com.bosch.dishwasher.app.two.model.Collection;
import com.bosch.dishwasher.app.two.model.joins.CollectionElement;
import com.bosch.dishwasher.app.two.operation.ContentDeliveryTest;
import com.bosch.dishwasher.app.two.persistence.ModelObjectCache;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

import start.Screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static start.Screen.find;

@RunWith(RobolectricTestRunner.class)
public class CollectionScreenTest {
    @Rule
    public StubServerRule _server = new StubServerRule();

    /**
     * The texts on screen once the given one shows: loading runs in the background (behind the
     * downloads of the articles near the one in view, slow on a busy machine).
     */
    public static List<String> await(Screen screen, String text) throws InterruptedException {
        // Polls for up to 20 seconds, taking a sample every 20 ms, so a slow run fails with a
        // message instead of hanging.
        final long end = System.currentTimeMillis() + 20000;
        List<String> texts = screen.texts();
        while (!texts.contains(text) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            texts = screen.texts();
        }
        // The check is repeated after the loop because the loop also exits on the deadline; the
        // message lists the texts last seen.
        assertTrue(text + " not in " + texts, texts.contains(text));
        return texts;
    }

    /**
     * The window's decor view is the root of the whole view tree, so find searches every view in
     * the activity.
     */
    private static View root(Screen screen) {
        return screen.activity().getWindow().getDecorView();
    }

    @Test
    public void launchShowsTheSampleCardsOnTheBrowsePage() throws Exception {
        final Screen screen = Screen.launch();
        assertTrue(screen.activity() instanceof CollectionActivity);
        // Each title gets its own await with its own 20-second deadline, so the cards may appear
        // in any order.
        for (String title : List.of("An HTML article", "More to read", "A PDF article", "Sample Publication")) {
            await(screen, title);
        }
    }

    @Test
    public void aTappedCardOpensItsArticleAndBackReturns() throws Exception {
        final Screen screen = Screen.launch();
        await(screen, "An HTML article");
        screen.tap("An HTML article");
        await(screen, "Share");
        screen.back();
        // The card's title is back and the article's Share text is gone, while the activity stays
        // open, so back left the article without closing the app.
        assertFalse(await(screen, "An HTML article").contains("Share"));
        assertFalse(screen.isClosed());
    }

    @Test
    public void aSwipeMovesToTheNextElementAndThePlaceIsKeptForTheNextLaunch() throws Exception {
        final Screen screen = Screen.launch();
        await(screen, "An HTML article");
        screen.tap("An HTML article");
        await(screen, "Share");
        // swipe(1) moves forward one element: the next element's title shows without the article's
        // Share text.
        assertFalse(await(screen.swipe(1), "An image article").contains("Share"));

        // The position is stored in the background; a new run reads it from the database.
        final long end = System.currentTimeMillis() + 5000;
        int focus;
        do {
            Thread.sleep(20);
            // The model object cache is emptied on each pass, so the focus index is not read from
            // the objects the running screen already holds.
            TestModule.get(ModelObjectCache.class).clearAll();
            focus = MainApplication.getPublication().getCurrent().getTopLevelContent().getScrollPosition().getFocusIndex();
        } while (focus != 1 && System.currentTimeMillis() < end);
        assertEquals(1, focus);
    }

    @Test
    public void pullToRefreshShowsTheUpdatePillForANewerVersion() throws Exception {
        final Screen screen = Screen.launch();
        await(screen, "An HTML article");
        // The server now offers a newer version of the publication, which the refresh below should
        // find.
        _server.publishNewVersion();
        final SwipeRefreshLayout pull = find(root(screen), SwipeRefreshLayout.class);
        // The listener sits in a private field of the layout and is read by reflection, because
        // the test performs no real drag.
        final Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The layout calls its listener when the user lets go of the pull.
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        await(screen, "New content available. Tap to update.");
        screen.tap("New content available. Tap to update.");
        // Tapping the pill hides it and brings the browse page back.
        assertFalse(await(screen, "An HTML article").contains("New content available. Tap to update."));
        final long end = System.currentTimeMillis() + 5000;
        final String newVersion = "/publication/sample-publication;version=2";
        // The current publication's id switches to version 2 only once the update has been applied
        // in the background, so this polls for up to 5 seconds.
        while (!newVersion.equals(MainApplication.getPublication().getCurrent().getId()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(newVersion, MainApplication.getPublication().getCurrent().getId());
    }

    @Test
    public void aDragPastTheBottomOfTheBrowseListIsHandedOn() throws Exception {
        final Screen screen = Screen.launch();
        await(screen, "An HTML article");
        final BrowseView list = find(root(screen), BrowseView.class);
        // Scrolls far past the end so that the list rests at its bottom.
        list.scrollBy(0, 100000);
        final OnGestureListener gestures = list.getOnGestureListener();
        // The first call's result is not checked; only the second, made while the list is still at
        // its bottom, must return null.
        gestures.canScroll(new OnGestureListener.Vector2D(0, 100));
        assertNull("the rest of the drag is handed on", gestures.canScroll(new OnGestureListener.Vector2D(0, 100)));
    }

    @Test
    public void theDrawerListsTheElementsAndNavigatesThere() throws Exception {
        final Screen screen = Screen.launch();
        await(screen, "An HTML article");
        // The drawer names an element by its entity name until its title has loaded.
        await(screen.up(), "An image article");
        screen.tap("An image article");
        await(screen, "Share");
    }

    @Test
    public void loadAtResolvesToTheElementsCollectionFocusedOnIt() throws Exception {
        final Collection top = ContentDeliveryTest.refreshedTopLevelCollection();
        final CollectionElement topLevel = MainApplication.getPublication().getCurrent().getTopLevelContent();
        // The element at index 3 of the leading chunk is persisted before its id goes into the
        // LoadAt below.
        final CollectionElement article = top.getLeadingChunk().getElementsClone().get(3);
        article.persist();
        final CollectionViewUtils utils = TestModule.get(CollectionViewUtils.class);

        CollectionViewUtils.Destination destination = utils.resolve(
                new LoadAt(LoadAt.Type.LOAD_VIA_COLLECTION_ELEMENT, article.getId()), topLevel);
        // Resolving by the element's id gives the collection that holds it (the same instance as
        // top), with the element itself as the focus.
        assertSame(top, destination.collectionElement.getContentElement());
        assertSame(article, destination.focusElement);

        // A null LoadAt and one with id -5, which matches no element, both fall back to the given
        // top-level element with no focus.
        for (LoadAt elsewhere : new LoadAt[]{null, new LoadAt(LoadAt.Type.LOAD_VIA_COLLECTION_ELEMENT, -5)}) {
            destination = utils.resolve(elsewhere, topLevel);
            assertSame(topLevel, destination.collectionElement);
            assertNull(destination.focusElement);
        }
    }

    @Test
    public void settingsInTheHudOpenTheSettingsScreen() throws Exception {
        final Screen screen = Screen.launch();
        await(screen, "An HTML article");
        screen.tap("Settings");
        // Tapping Settings switches the screen's activity, and back returns to the collection
        // activity.
        assertTrue(screen.activity() instanceof SettingsActivity);
        screen.back();
        assertTrue(screen.activity() instanceof CollectionActivity);
    }
}
