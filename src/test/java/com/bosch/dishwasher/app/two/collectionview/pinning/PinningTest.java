/*
 * Tests pinning, which downloads a collection for reading offline. It covers the pin button's
 * states, what a pinned collection can open with the server stopped, and the order and pausing of
 * pins in the PinManager queue. It also covers retries after going offline, pins resumed after a
 * restart, and pins that end with an error. Most tests start from launch, which removes a
 * restricted article from the sub-collection, waits for the browse page and loads the
 * sub-collection's element. Background work is watched by polling: until waits up to 15 seconds
 * for a condition, and await waits for text on screen. top and topElement read the current
 * publication each time they are called.
 */
package com.bosch.dishwasher.app.two.collectionview.pinning;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.bosch.dishwasher.app.two.MainApplication;
import com.bosch.dishwasher.app.two.StubServerRule;
import com.bosch.dishwasher.app.two.TestModule;
import com.bosch.dishwasher.app.two.model.Article;
import com.bosch.dishwasher.app.two.model.FilteredCollection;
import com.bosch.dishwasher.app.two.model.FilteredCollection.PinState;
import com.bosch.dishwasher.app.two.model.joins.CollectionElement;
import com.bosch.dishwasher.app.two.operation.Operation;
import com.bosch.dishwasher.app.two.operation.OperationFactory;
import com.bosch.dishwasher.app.two.operation.OperationState;
import com.bosch.dishwasher.app.two.operation.pinning.PinCollectionOperationList;
import com.bosch.dishwasher.app.two.operation.ContentDeliveryTest;
import com.bosch.dishwasher.app.two.utils.DatabaseUtils;
import com.bosch.dishwasher.app.two.utils.ModificationKey;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import start.Screen;
import stubserver.StubServer;

import static com.bosch.dishwasher.app.two.collectionview.CollectionScreenTest.await;
import static start.Screen.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PinningTest {
    @Rule
    public StubServerRule _server = new StubServerRule();

    /**
     * Polls every 20 ms; the check is repeated after the loop so that a timed-out wait fails with
     * the name of what was awaited.
     */
    private static void until(String what, BooleanSupplier condition) throws InterruptedException {
        final long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    private static CollectionElement topElement() {
        return MainApplication.getPublication().getCurrent().getTopLevelContent();
    }

    private static FilteredCollection top() {
        // The cast holds for the sample's top-level content, which is a filtered collection.
        return (FilteredCollection) topElement().getContentElement();
    }

    /** The element of the sample's sub-collection "More to read", once the top-level one's elements are loaded. */
    private static CollectionElement moreElement() throws Exception {
        for (CollectionElement element : top().getLeadingChunk().getElementsClone()) {
            // Elements still marked as shells are refreshed and waited on, so the element returned
            // below has its content loaded.
            if (element.getContentElement().isShell()) {
                element.getContentElement().refresh().waitForCompletion();
            }
        }
        // Index 1 is More to read in the sample's order; it is read from a fresh clone taken after
        // the refreshes.
        return top().getLeadingChunk().getElementsClone().get(1);
    }

    /** The app launched, its browse page's cards loaded. */
    private Screen launch() throws Exception {
        // A pin ends PINNED_WITH_ERROR on an article the reader isn't entitled to: the sub-collection
        // here holds only what the reader may download.
        _server.change("sample-publication/collection/more/elements.json", ",\n  { \"entityType\": \"article\", "
                + "\"entityId\": \"urn:sample-publication:article:restricted-article\", \"entityName\": \"restricted-article\", "
                + "\"links\": { \"self\": { \"href\": \"/publication/sample-publication/article/restricted-article;version=1\" } } }", "");
        final Screen screen = Screen.launch();
        await(screen, "An HTML article");
        moreElement();
        return screen;
    }

    private static List<String> notifications() {
        final List<String> texts = new ArrayList<>();
        final NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // String.valueOf turns a notification without text into the string null, so the list gets
        // an entry instead of the call failing.
        for (android.app.Notification notification : shadowOf(manager).getAllNotifications()) {
            texts.add(String.valueOf(notification.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)));
        }
        return texts;
    }

    private static PinManager pinManager() {
        return MainApplication.getApplication().getApplicationGraph().get(PinManager.class);
    }

    @Test
    public void aPinnedCollectionsArticlesOpenWithTheServerStopped() throws Exception {
        final Screen screen = launch();
        screen.tap("Pin");
        await(screen, "Pinned");
        // Pinning marks the collection PINNED with its browse page downloaded; the offline notice
        // can come later, so it is polled for.
        assertTrue(top().isPinStateSet(PinState.PINNED) && top().isDownloaded(FilteredCollection.DownloadPart.BROWSE_PAGE));
        until("told", () -> notifications().contains("Downloaded for reading offline"));

        // With the server stopped, every entitled article in the top-level collection must open
        // from what the pin downloaded.
        _server.stop();
        int opened = 0;
        for (CollectionElement element : top().getLeadingChunk().getElementsClone()) {
            if (element.getContentElement() instanceof Article && element.getContentElement().isEntitled()) {
                final Article article = (Article) element.getContentElement();
                // What opening the article downloads: nothing is left to fetch.
                final Operation<?> open = TestModule.get(OperationFactory.class)
                        .createDynamicContentUpdateAndDownloadOperationList(top(), element, article, false);
                open.start();
                open.waitForCompletion();
                assertEquals(article.getId(), OperationState.COMPLETED, open.getState());
                // Each article must be installed and parsed, with more than one entry in its root
                // folder.
                assertTrue(article.isInstalled() && article.isParsed() && article.getRoot().list().length > 1);
                opened++;
            }
        }
        // The sample's top-level collection holds four entitled articles; the count also ensures
        // the loop checked at least one.
        assertEquals(4, opened);
    }

    @Test
    public void aLayoutsBackgroundImageIsPinnedWithTheBrowsePage() throws Exception {
        // The card layout is switched to use a background image, and the top-level collection gets
        // a background link to the logo.
        _server.change("sample-publication/layout/cards.json", "\"useBackgroundImage\": false", "\"useBackgroundImage\": true");
        _server.change("sample-publication/collection/top.json", "\"links\": {",
                "\"links\": {\n    \"background\": { \"href\": \"/publication/sample-publication/images/logo.png\" },");
        final Screen screen = launch();
        screen.tap("Pin");
        await(screen, "Pinned");
        // The logo's bytes from the server's content folder are compared with every file in the
        // collection's root; one identical file shows the background was downloaded with the pin.
        final byte[] logo = Files.readAllBytes(StubServer.DEFAULT_CONTENT_ROOT.resolve("publication/sample-publication/images/logo.png"));
        boolean pinned = false;
        for (File file : top().getRoot().listFiles()) {
            pinned |= file.isFile() && Arrays.equals(logo, Files.readAllBytes(file.toPath()));
        }
        assertTrue(pinned);
    }

    @Test
    public void aTapOnAPinningOrPinnedCollectionUnpinsIt() throws Exception {
        final Screen screen = launch();
        final PinView button = find(screen.activity().getWindow().getDecorView(), PinView.class);
        // The click starts a pin, and its operation is captured now, because the manager drops it
        // once it is cancelled, as checked below.
        button.performClick();
        final PinCollectionOperationList pinning = pinManager().getPinOperation(top());
        until("pinning", () -> top().isPinStateSet(PinState.PIN_IN_PROGRESS));
        // A click while pinning cancels the pin: the button goes back to Pin, the state to NONE,
        // and the operation ends CANCELLED.
        button.performClick();
        await(screen, "Pin");
        until("cleared", () -> top().isPinStateSet(PinState.NONE) && pinning.getState() == OperationState.CANCELLED);
        assertNull(pinManager().getPinOperation(top()));

        // A click on a finished pin unpins the collection as well.
        screen.tap("Pin");
        await(screen, "Pinned");
        screen.tap("Pinned");
        await(screen, "Pin");
        until("cleared", () -> top().isPinStateSet(PinState.NONE));
    }

    @Test
    public void pinningASecondCollectionPausesTheFirstUntilItEnds() throws Exception {
        final Screen screen = launch();
        final CollectionElement moreElement = moreElement();
        final FilteredCollection more = (FilteredCollection) moreElement.getContentElement();
        // Each collection's first change to PINNED, in the order they come (later changes of a
        // pinned collection, such as its title loading, are not ends).
        final List<String> ends = new CopyOnWriteArrayList<>();
        // Change signals fire on every change, so each listener records only the first time its
        // collection is PINNED; the more entry also records the state of the top pin at that
        // moment.
        more.getChangedSignal().add(changes -> {
            if (more.isPinStateSet(PinState.PINNED) && ends.stream().noneMatch(end -> end.startsWith("more"))) {
                ends.add("more, top " + pinManager().getPinOperation(top()).getState());
            }
        });
        top().getChangedSignal().add(changes -> {
            if (top().isPinStateSet(PinState.PINNED) && !ends.contains("top")) {
                ends.add("top");
            }
        });

        // The top pin starts from the button, and the sub-collection's pin is requested right
        // after. The later pin runs first, while the earlier one waits PAUSED until it ends, as
        // the expected order shows.
        screen.tap("Pin");
        pinManager().pinCollection(moreElement, more, false);
        await(screen, "Pinned");
        until("both ended", () -> ends.size() == 2);
        assertEquals(List.of("more, top PAUSED", "top"), ends);
    }

    @Test
    public void aPinFailedOfflineIsRetriedWhenTheNetworkReturnsOrTheScreenResumes() throws Exception {
        // Each pin has articles that no pin before it downloaded: the sub-collection's first, then
        // the HTML article of the top-level one.
        final Screen screen = launch();
        // With the server down, the sub-collection's pin fails, but the manager keeps its
        // operation.
        _server.stop();
        final CollectionElement moreElement = moreElement();
        final FilteredCollection more = (FilteredCollection) moreElement.getContentElement();
        pinManager().pinCollection(moreElement, more, false);
        until("failed and kept", () -> pinManager().getPinOperation(more) != null
                && pinManager().getPinOperation(more).getState() == OperationState.FAILED);
        _server.restart();
        final ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A disconnect is broadcast, then the earlier network is restored and broadcast again,
        // with the main looper idled after each so the receivers run; the app sees the network
        // return and retries the failed pin.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(connectivity).setActiveNetworkInfo(online);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        until("pinned when back online", () -> more.isPinStateSet(PinState.PINNED));

        // The top-level pin now fails offline: the button shows the waiting text, the state stays
        // PIN_IN_PROGRESS, and a notification tells the user.
        _server.stop();
        screen.tap("Pin");
        await(screen, "Pin waiting for network");
        assertTrue(top().isPinStateSet(PinState.PIN_IN_PROGRESS));
        until("told", () -> notifications().contains("Download failed: no internet connection"));
        _server.restart();
        // Opening settings and coming back resumes the collection screen, which retries the pin
        // now that the server is up again.
        screen.tap("Settings").back();
        await(screen, "Pinned");
    }

    @Test
    public void afterARestartPinsResumeAndCollectionsNoLongerEntitledAreUnpinned() throws Exception {
        // The sub-collection is changed from free to protected, so the reader loses entitlement to
        // it.
        _server.change("sample-publication/collection/more.json", "\"free\"", "\"protected\"");
        ContentDeliveryTest.refreshedTopLevelCollection();
        topElement().persist();
        final FilteredCollection more = (FilteredCollection) moreElement().getContentElement();
        assertFalse(more.isEntitled());
        // What the last run left: one pin in progress, one pinned collection since made protected.
        for (FilteredCollection collection : List.of(top(), more)) {
            // The states are written and persisted directly, leaving the top-level collection
            // mid-pin and the sub-collection pinned.
            collection.setPinState(new ModificationKey(), this, collection == more ? PinState.PINNED : PinState.PIN_IN_PROGRESS);
            collection.persist();
        }

        // The new launch finishes the interrupted pin and unpins the collection that is no longer
        // entitled.
        final Screen screen = Screen.launch();
        await(screen, "Pinned");
        final DatabaseUtils database = TestModule.get(DatabaseUtils.class);
        until("only the top-level collection pinned", () -> {
            // Every collection whose pin state isn't NONE is listed; exactly one must remain, and
            // it must be the top-level one, now PINNED.
            final List<FilteredCollection> pinned = database.getCollectionsWithoutPinState(PinState.NONE, "lastAccessedTime", true);
            return pinned.size() == 1 && pinned.get(0) == top() && top().isPinStateSet(PinState.PINNED);
        });
    }

    @Test
    public void theLastPinIsOnTopAndPinningAPausedOneAgainMovesItUp() throws Exception {
        launch();
        final CollectionElement moreElement = moreElement();
        final FilteredCollection more = (FilteredCollection) moreElement.getContentElement();
        final PinManager pins = pinManager();
        // Pins queue in the order requested: top first, then more.
        pins.pinCollection(topElement(), top(), false);
        pins.pinCollection(moreElement, more, false);
        assertEquals(List.of(top(), more), collections(pins.getPendingCollectionsClone()));
        // Pinning top again moves it to the end of the pending list, and the last entry is the one
        // on top.
        pins.pinCollection(topElement(), top(), false);
        assertEquals(List.of(more, top()), collections(pins.getPendingCollectionsClone()));
        assertSame(top(), pins.getTopPinCollection().collection);
        until("both pinned", () -> top().isPinStateSet(PinState.PINNED) && more.isPinStateSet(PinState.PINNED));
    }

    private static List<FilteredCollection> collections(List<PinManager.CollectionToPin> entries) {
        final List<FilteredCollection> collections = new ArrayList<>();
        for (PinManager.CollectionToPin entry : entries) {
            collections.add(entry.collection);
        }
        return collections;
    }

    @Test
    public void aLostArticleEndsThePinWithErrorNotToBeRetriedAndASilentPinTellsNothing() throws Exception {
        launch();
        // The PDF article's manifest now names a file the server does not have, so a pin that
        // reaches it cannot complete.
        _server.change("sample-publication/article/pdf-article/contents/manifest.json", "page.pdf", "missing.pdf");
        final PinManager pins = pinManager();
        // A silent pin is reported as no top pin; it ends PINNED_WITH_ERROR, its operation is
        // dropped instead of kept for a retry, and no notification is posted.
        pins.pinCollection(topElement(), top(), true);
        assertNull(pins.getTopPinCollection());
        until("silent pin ended", () -> top().isPinStateSet(PinState.PINNED_WITH_ERROR) && pins.getPinOperation(top()) == null);
        assertEquals(List.of(), notifications());

        final CollectionElement moreElement = moreElement();
        final FilteredCollection more = (FilteredCollection) moreElement.getContentElement();
        // The sub-collection's pin also ends with an error, and since it is not silent, it posts
        // one notification saying the content was not found.
        pins.pinCollection(moreElement, more, false);
        until("pin ended", () -> more.isPinStateSet(PinState.PINNED_WITH_ERROR) && pins.getPinOperation(more) == null);
        assertEquals(List.of("Download failed: content not found"), notifications());
    }
}
