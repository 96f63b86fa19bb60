/*
 * Drives the preflight build through its screens with the Screen helper while the server rule
 * serves account and publication data: launch routing by sign-in state, signing in, the drawer of
 * permitted publications, opening one, the profile with sign-out, and the prompt when preview
 * access is withdrawn. USER and the polling await are package-visible and shared with
 * PreflightModelTest. Each test signs out afterwards so the shared auth manager's sign-in does not
 * carry into the next test.
 */
package com.bosch.dishwasher.app.two.preflightview;

import com.adobe.creativesdk.foundation.auth.AdobeUXAuthManager;
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthManager;
import com.bosch.dishwasher.app.two.MainApplication;
import com.bosch.dishwasher.app.two.StubServerRule;
import com.bosch.dishwasher.app.two.collectionview.CollectionActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;
import java.util.function.BooleanSupplier;

import start.Screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The preflight build, launched as a user meets it, against the stand-in server's accounts.
 */
@RunWith(PreflightTestRunner.class)
public class PreflightScreenTest {
    /**
     * The account the tests sign in as; its accounts answer on the server is the file tests edit.
     */
    static final String USER = "reviewer@example.com";

    @Rule
    public StubServerRule _server = new StubServerRule();

    @After
    public void signOut() {
        AdobeUXAuthManager.getSharedAuthManager().logout();
    }

    /**
     * Polls every 20 ms for up to 10 seconds, then asserts once more so a timeout fails with the
     * given description.
     */
    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        final long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /**
     * Waits until the text is on screen and returns the full list of texts at that moment.
     */
    private static List<String> await(Screen screen, String text) throws InterruptedException {
        await(text + " on screen", () -> screen.texts().contains(text));
        return screen.texts();
    }

    /**
     * Signing in before launch makes the launch land on the drawer; waiting for the second
     * account's publication means the account list has loaded.
     */
    private static Screen drawer() throws InterruptedException {
        AdobeUXAuthManager.getSharedAuthManager().login(USER);
        final Screen screen = Screen.launch();
        await(screen, "Second Publication");
        return screen;
    }

    private static PreflightModel model() {
        return MainApplication.getApplication().getApplicationGraph().get(PreflightModel.class);
    }

    private static String preference(String key) {
        return model()._preferencesService.getString(key);
    }

    @Test
    public void launchOpensTheLoginOrTheDrawerWhenSignedIn() throws Exception {
        assertTrue(Screen.launch().activity() instanceof PreflightLoginActivity);
        AdobeUXAuthManager.getSharedAuthManager().login(USER);
        assertTrue(Screen.launch().activity() instanceof PreflightDrawerActivity);
    }

    @Test
    public void signingInOpensTheDrawerInPlaceOfTheLogin() throws Exception {
        final Screen screen = Screen.launch();
        // The first Sign In tap keeps the login activity on screen; typing USER and tapping again
        // signs in and replaces the login with the drawer, so back then closes the app instead of
        // returning to login.
        screen.tap("Sign In");
        assertTrue(screen.activity() instanceof PreflightLoginActivity);
        screen.type(USER).tap("Sign In");
        assertTrue(screen.activity() instanceof PreflightDrawerActivity);
        assertEquals(USER, AdobeUXAuthManager.getSharedAuthManager().getUserProfile().getAdobeID());
        assertTrue(screen.back().isClosed());
    }

    @Test
    public void theDrawerListsThePermittedPublicationsOfEachAccountWithTheirLogos() throws Exception {
        final Screen screen = drawer();
        // Each account's name is followed by its permitted publication, then the drawer's own
        // section titles.
        assertEquals(List.of("Sample Publisher", "Sample Publication", "Second Publisher", "Second Publication",
                "Publications", "Profile"), screen.texts());
        // Logo links can arrive after the list is shown, so they are polled for separately.
        await("the logos", () -> "/publication/second-publication/images/logo.png".equals(
                model().getAccounts().get(1).getPublications().get(0).getLogoHref()));
    }

    @Test
    public void aPickedPublicationIsKeptAndItsCollectionOpens() throws Exception {
        final Screen screen = drawer();
        screen.tap("Second Publication");
        assertTrue(screen.activity() instanceof CollectionActivity);
        await(screen, "A photo of the new range");
        // Opening a publication stores its id and the orientation in preferences under these keys.
        assertEquals("second-publication", preference("PreflightPublication"));
        assertEquals("portrait", preference("PreflightOrientation"));
        screen.back();
        assertTrue(screen.activity() instanceof PreflightDrawerActivity);
    }

    @Test
    public void theProfileShowsTheAccountAndSignOutReturnsToTheLogin() throws Exception {
        final Screen screen = drawer();
        screen.tap("Profile");
        assertEquals(List.of("Adobe ID: " + USER, "Accounts: Sample Publisher, Second Publisher", "Sign Out", "Profile"),
                screen.texts());
        screen.tap("Sign Out");
        assertTrue(screen.activity() instanceof PreflightLoginActivity);
        assertFalse(AdobeAuthManager.sharedAuthManager().isAuthenticated());
        assertNull(model().getAccounts());
        assertTrue(screen.back().isClosed());
    }

    @Test
    public void removedAccessPromptsAndOkReturnsToTheDrawer() throws Exception {
        final Screen screen = drawer();
        screen.tap("Sample Publication");
        await(screen, "An HTML article");
        // Changing USER's preview role to a reader role on the server withdraws access to the open
        // publication.
        _server.change("../accounts/" + USER + ".json", "\"producer_preview\"", "\"reader_view\"");
        // Visiting settings and going back returns to the collection, where the withdrawn access
        // is then reported in a prompt.
        screen.tap("Settings").back();
        assertTrue(await(screen, "Access removed").contains("You may no longer preview this publication."));
        screen.tap("OK");
        assertTrue(screen.activity() instanceof PreflightDrawerActivity);
        // OK clears the stored publication and returns to the drawer, whose list no longer shows
        // the withdrawn publication.
        assertNull(preference("PreflightPublication"));
        assertFalse(await(screen, "Second Publication").contains("Sample Publication"));
    }
}
