/*
 * Checks sharing an article. With two share targets installed, tapping Share sends out exactly one
 * chooser intent, whose texts are built separately for each target. The chosen target is logged
 * once the chooser reports it back. The last three tests build collection elements straight from
 * JSON and call SocialShareService directly. They check the short post text and how the share URL
 * gets its viewRef and channel parameters.
 */
package com.bosch.dishwasher.app.two.collectionview;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Looper;
import android.os.Parcelable;

import com.bosch.dishwasher.app.two.MainApplication;
import com.bosch.dishwasher.app.two.StubServerRule;
import com.bosch.dishwasher.app.two.TestModule;
import com.bosch.dishwasher.app.two.model.factory.EntityFactory;
import com.bosch.dishwasher.app.two.model.joins.CollectionElement;
import com.bosch.dishwasher.app.two.model.vo.CollectionDescriptor;
import com.bosch.dishwasher.app.two.socialshare.SocialShareService;
import com.bosch.dishwasher.app.two.utils.EntityDeliveryServiceParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import start.Screen;

import static com.bosch.dishwasher.app.two.collectionview.CollectionScreenTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareArticleTest {
    /**
     * The HTML article's share URL; the shared text for a target is this URL, then VIEW_REF, then
     * a channel parameter.
     */
    private static final String SHARE_URL = "https://sample-publication.adobe.com/ssp?article=html-article";
    private static final String VIEW_REF = "&viewRef=/publication/sample-publication/collection/top";

    @Rule
    public StubServerRule _server = new StubServerRule();

    /**
     * Opens the HTML article on a device with a mail app and a notes app, and taps Share.
     */
    private static Intent shareTheOpenArticle() throws Exception {
        // Both targets are installed before launch, each with a package, an activity and a label.
        Screen.installShareTarget("com.google.android.gm", "com.google.android.gm.ComposeActivity", "Mail");
        Screen.installShareTarget("com.example.notes", "com.example.notes.NewNoteActivity", "Notes");
        final Screen screen = Screen.launch();
        await(screen, "An HTML article");
        screen.tap("An HTML article");
        await(screen, "Share");
        screen.tap("Share");
        // Share leaves the app through exactly one intent, the chooser.
        assertEquals(1, screen.outsideIntents().size());
        return screen.outsideIntents().get(0);
    }

    @Test
    public void shareOffersEachTargetItsOwnText() throws Exception {
        final Intent chooser = shareTheOpenArticle();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share with", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        // Only the mail target comes as an extra initial intent, carrying a subject and a longer
        // body. The notes target gets the chooser's main intent, whose one-line text ends with the
        // full share URL and the activity name as the channel.
        final Parcelable[] first = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(1, first.length);
        final Intent mail = (Intent) first[0];
        assertEquals("com.google.android.gm", mail.getComponent().getPackageName());
        assertEquals("An HTML article", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        final String body = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        assertTrue(body, body.contains("An HTML article\n\nDishes come out clean at any load.\n\nRead more\n\n--\n\nShared via Viewer"));
        final Intent notes = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("An HTML article " + SHARE_URL + VIEW_REF + "&channel=com.example.notes.NewNoteActivity",
                notes.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theChosenTargetIsTracked() throws Exception {
        // The chooser is given this sender to report which target was picked.
        final IntentSender sender = shareTheOpenArticle().getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER);
        // The system's chooser hands the chosen component to the sender.
        final Intent choice = new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT,
                new ComponentName("com.google.android.gm", "com.google.android.gm.ComposeActivity"));
        sender.sendIntent(RuntimeEnvironment.getApplication(), 0, choice, null, null);
        // Running the main looper until idle lets the result reach the app before the log is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("Social share: html-article to Mail")));
    }

    /**
     * JUnit creates a new instance for each test, so this counter starts over and each test's
     * first element is c1, as the viewRef /c1 below expects.
     */
    private int _elements;

    /**
     * A new collection's element: an article with the given fields.
     */
    private CollectionElement element(String article, boolean sideloaded) throws Exception {
        // The counter is incremented before its first use, so the first call builds collection c1
        // with article a1. The given article fields are spliced into the article's object between
        // its name and its links.
        final String json = "{\"entityType\":\"collection\",\"entityName\":\"c" + ++_elements + "\",\"isSideloaded\":" + sideloaded + ","
                + "\"links\":{\"self\":{\"href\":\"/c" + _elements + ";version=1\"},\"latestVersion\":{\"href\":\"/c" + _elements + "\"}},"
                + "\"elements\":[{\"entityType\":\"article\",\"entityName\":\"a" + _elements + "\"," + article
                + ",\"links\":{\"self\":{\"href\":\"/a" + _elements + ";version=1\"}}}]}";
        final CollectionDescriptor desc = TestModule.get(EntityDeliveryServiceParser.class)
                .parseCollection(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
        final EntityFactory factory = MainApplication.getApplication().getApplicationGraph().get(EntityFactory.class);
        // The parsed collection's leading chunk holds the single article, and that article's
        // element is returned.
        return factory.getOrCreateFilteredCollection(desc).getLeadingChunk().getElementsClone().get(0);
    }

    @Test
    public void aTooLongTitleIsCutOrReplacedByTheShortTitle() throws Exception {
        // A 117-character title with share URL u; each call appends its own shortTitle value to
        // this text.
        final String longTitle = "\"title\":\"" + "x".repeat(117) + "\",\"socialShareUrl\":\"u\",\"shortTitle\":";
        CollectionElement e = element(longTitle + "\"\"", false);
        // With an empty short title, the title is cut to 115 characters and an ellipsis, followed
        // by a space and the URL, giving 115 + 1 + 1 + 1 = 118 characters.
        assertEquals("x".repeat(115) + "\u2026 u", new SocialShareService().getTwitterText(e.getContentElement(), e));
        e = element(longTitle + "\"Short\"", false);
        // A non-empty short title replaces the long title in full.
        assertEquals("Short u", new SocialShareService().getTwitterText(e.getContentElement(), e));
    }

    @Test
    public void onlyASharingPlatformUrlTakesTheCollectionAndTheChannel() throws Exception {
        final SocialShareService service = new SocialShareService();
        final String url = "\"socialShareUrl\":\"" + SHARE_URL + "\"";
        CollectionElement e = element(url, false);
        // The sharing-platform URL gets &viewRef= with /c1, the collection's path without its
        // version, and &channel= when a channel is given.
        assertEquals(SHARE_URL + "&viewRef=/c1&channel=Twitter", service.getCompleteSocialShareUrl(e.getContentElement(), e, "Twitter"));
        // A null channel adds no channel parameter.
        assertEquals(SHARE_URL + "&viewRef=/c1", service.getCompleteSocialShareUrl(e.getContentElement(), e, null));
        // A sideloaded collection gives no viewRef, only the channel.
        e = element(url, true);
        assertEquals(SHARE_URL + "&channel=Mail", service.getCompleteSocialShareUrl(e.getContentElement(), e, "Mail"));
        // A URL on another host comes back unchanged, even with a channel.
        e = element("\"socialShareUrl\":\"https://example.com/a?b=c\"", false);
        assertEquals("https://example.com/a?b=c", service.getCompleteSocialShareUrl(e.getContentElement(), e, "Mail"));
        e = element("\"title\":\"T\"", false);
        // An article with no socialShareUrl gives an empty string.
        assertEquals("", service.getCompleteSocialShareUrl(e.getContentElement(), e, "Mail"));
    }
}
