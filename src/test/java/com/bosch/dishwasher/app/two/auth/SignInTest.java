/*
 * Drives the app's screens against the stub server, which the rule starts on a fresh copy of the
 * sample content for each test. The tests cover sign-in from the HUD, field errors and a refused
 * password, the paywall lifting once an entitled account signs in, and sign-out returning to the
 * top-level collection. The helpers launch the app and wait for its first article, open and submit
 * the sign-in form, and poll until a text disappears. awaitGone and the sign-out loop poll every
 * 20 ms for up to ten seconds, then fail.
 */
package com.bosch.dishwasher.app.two.auth;

import android.app.Activity;
import android.view.View;

import com.bosch.dishwasher.app.two.StubServerRule;
import com.bosch.dishwasher.app.two.TestModule;
import com.bosch.dishwasher.app.two.collectionview.paywall.PaywallView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import start.Screen;

import static com.bosch.dishwasher.app.two.collectionview.CollectionScreenTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Each test gets its own server and content copy, stopped and deleted after it.
     */
    @Rule
    public StubServerRule _server = new StubServerRule();

    private static Screen signIn(Screen screen, String password) throws InterruptedException {
        screen.tap("Sign in");
        // The form is open once the empty user ID label shows.
        await(screen, "User ID: ");
        screen.type("User ID", "reader@example.com").type("Password", password).tap("Sign in");
        return screen;
    }

    private static boolean isSignedIn() {
        return TestModule.get(AuthenticationModel.class).isSignedIn();
    }

    private static Screen launch() throws InterruptedException {
        final Screen screen = Screen.launch();
        // The first article's title shows that the collection has loaded from the server.
        await(screen, "An HTML article");
        return screen;
    }

    @Test
    public void theSampleAccountSignsInFromTheHud() throws Exception {
        // Seeing "Sign out" means the sign-in went through and the HUD swapped its button.
        final List<String> texts = await(signIn(launch(), "sample"), "Sign out");
        assertFalse(texts.contains("Sign in"));
        assertFalse(texts.contains("User ID: reader@example.com"));
        assertTrue(isSignedIn());
    }

    @Test
    public void anEmptyFieldShowsItsErrorUntilTypedInAndAWrongPasswordIsRefused() throws Exception {
        final Screen screen = launch().tap("Sign in");
        // Texts read as label, value and then "!" with the error, so an empty field shows two
        // spaces before its error.
        List<String> texts = await(screen.tap("Sign in").tap("Sign in"), "User ID:  ! Enter your user ID");
        assertTrue(texts.contains("Password:  ! Enter your password"));

        // Typing clears only that field's error; the empty password keeps its error.
        texts = screen.type("User ID", "reader@example.com").texts();
        assertTrue(texts.contains("User ID: reader@example.com"));
        assertTrue(texts.contains("Password:  ! Enter your password"));

        screen.type("Password", "wrong").tap("Sign in");
        // The refused password stays in its field and the account stays signed out.
        texts = await(screen, "The user ID or password is wrong.");
        assertTrue(texts.contains("Password: wrong"));
        assertFalse(isSignedIn());
    }

    /**
     * Waits until the screen shows none of the text; loading and checks run in the background.
     */
    private static List<String> awaitGone(Screen screen, String text) throws InterruptedException {
        final long end = System.currentTimeMillis() + 10000;
        List<String> texts = screen.texts();
        while (texts.contains(text) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            texts = screen.texts();
        }
        // The failure message lists every text still on screen.
        assertFalse(text + " in " + texts, texts.contains(text));
        return texts;
    }

    @Test
    public void theRestrictedArticleShowsThePaywallUntilAnEntitledAccountSignsIn() throws Exception {
        final Screen screen = launch();
        await(screen, "More to read");
        screen.tap("More to read");
        await(screen, "A restricted article");
        screen.tap("A restricted article");
        List<String> texts = await(screen, "Subscribe");
        assertTrue(texts.contains("Subscribe or sign in to read this."));
        // The purchase fails here, so the paywall remains until sign-in.
        await(screen.tap("Subscribe"), "The purchase did not go through.");

        // Signing in on the same screen must hide the paywall without leaving the article.
        awaitGone(signIn(screen, "sample"), "Subscribe");
        assertEquals(View.GONE, Screen.find(screen.activity().getWindow().getDecorView(), PaywallView.class).getVisibility());
        // The article, refused until now, opens in place.
        awaitGone(screen, "Loading…");
        // The opened article shows as a web page loaded from its downloaded index.html file.
        assertTrue(screen.texts().stream().anyMatch(text -> text.matches("\\[web page file:.*/index.html]")));
    }

    @Test
    public void signOutShowsTheTopLevelCollectionAgainWhereTheRestrictedArticleIsClosed() throws Exception {
        final Screen screen = signIn(launch(), "sample");
        final Activity signedIn = screen.activity();
        await(screen, "Sign out");
        screen.tap("Sign out");
        final long end = System.currentTimeMillis() + 10000;
        // Sign-out replaces the activity, so the loop waits for a new one rather than for a text.
        while (screen.activity() == signedIn && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            screen.texts();
        }
        assertNotSame(signedIn, screen.activity());
        // The new activity shows the top-level collection again, with "Sign in" back in the HUD.
        assertTrue(await(screen, "An HTML article").contains("Sign in"));
        assertFalse(isSignedIn());

        await(screen, "More to read");
        screen.tap("More to read");
        await(screen, "A restricted article");
        // Signed out, the restricted article is refused again and shows the paywall.
        await(screen.tap("A restricted article"), "Subscribe");
    }
}
