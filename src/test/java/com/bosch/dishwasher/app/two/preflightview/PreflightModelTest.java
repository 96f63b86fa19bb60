/*
 * Tests the preflight model taken from the application graph, signing in as USER before each test
 * and out after it. refresh() is the shared step: it notes the refresh count, asks the model to
 * refresh, waits until the account-list-refreshed signal fires again, and reduces the result to
 * publication ids per account, or null when the model holds no accounts. Tests edit the server's
 * accounts answer through the rule's change method to drive the permission and error cases.
 */
package com.bosch.dishwasher.app.two.preflightview;

import com.adobe.creativesdk.foundation.auth.AdobeUXAuthManager;
import com.bosch.dishwasher.app.two.MainApplication;
import com.bosch.dishwasher.app.two.StubServerRule;
import com.bosch.dishwasher.app.two.model.preflight.MasterAccount;
import com.bosch.dishwasher.app.two.model.preflight.PreflightPublication;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static com.bosch.dishwasher.app.two.preflightview.PreflightScreenTest.USER;
import static com.bosch.dishwasher.app.two.preflightview.PreflightScreenTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules of PreflightModel: which publications AMAS's answer lets the user preview, and what a
 * refresh keeps.
 */
@RunWith(PreflightTestRunner.class)
public class PreflightModelTest {
    /**
     * The accounts answer served for USER, the file the tests edit to change roles or the answer's
     * shape.
     */
    private static final String ACCOUNTS = "../accounts/" + USER + ".json";

    @Rule
    public StubServerRule _server = new StubServerRule();

    private PreflightModel _model;
    /**
     * Counts dispatches of the refreshed signal; refresh and the drop test compare against it to
     * know a refresh has finished.
     */
    private final AtomicInteger _refreshes = new AtomicInteger();

    @Before
    public void signIn() {
        AdobeUXAuthManager.getSharedAuthManager().login(USER);
        _model = MainApplication.getApplication().getApplicationGraph().get(PreflightModel.class);
        _model.getAccountListRefreshedSignal().add(accounts -> _refreshes.incrementAndGet());
    }

    @After
    public void signOut() {
        AdobeUXAuthManager.getSharedAuthManager().logout();
    }

    private List<List<String>> refresh() throws InterruptedException {
        final int before = _refreshes.get();
        _model.refreshAccounts();
        // Waits, up to the shared 10-second limit, for a dispatch newer than the count read before
        // the call.
        await("a refresh", () -> _refreshes.get() > before);
        if (_model.getAccounts() == null) {
            return null;
        }
        final List<List<String>> ids = new ArrayList<>();
        for (MasterAccount account : _model.getAccounts()) {
            final List<String> publications = new ArrayList<>();
            for (PreflightPublication publication : account.getPublications()) {
                publications.add(publication.getId());
            }
            ids.add(publications);
        }
        return ids;
    }

    @Test
    public void onlyPublicationsWithAProducerPermissionAreKeptUnlessTheAccountIsMasterAdmin() throws Exception {
        // At first each account lists one publication; once one master admin role becomes a
        // producer role, the second account's publication is filtered out and its list is empty.
        assertEquals(List.of(List.of("sample-publication"), List.of("second-publication")), refresh());
        _server.change(ACCOUNTS, "\"master_admin\"", "\"producer\"");
        assertEquals(List.of(List.of("sample-publication"), List.of()), refresh());
    }

    @Test
    public void viewIsPermittedForAListedPublicationOnly() throws Exception {
        // Before any refresh the model holds no accounts, so no publication is permitted.
        assertFalse(_model.isPublicationViewPermitted("sample-publication"));
        refresh();
        assertTrue(_model.isPublicationViewPermitted("sample-publication"));
        assertFalse(_model.isPublicationViewPermitted("draft-publication"));
        assertFalse(_model.isPublicationViewPermitted(null));
    }

    @Test
    public void aRefreshWhileOneRunsIsDropped() throws Exception {
        // The second call comes while the first is running and is dropped; after the first
        // dispatch a further half second passes with no second one.
        _model.refreshAccounts();
        _model.refreshAccounts();
        await("a refresh", () -> _refreshes.get() > 0);
        Thread.sleep(500);
        assertEquals(1, _refreshes.get());
    }

    @Test
    public void notFoundOrAnUnreadableAnswerClearsTheAccountsAndOtherErrorsKeepThem() throws Exception {
        refresh();
        // Signed out, the refresh fails with an error other than not found, and the two accounts
        // read before are kept.
        AdobeUXAuthManager.getSharedAuthManager().logout();
        assertEquals(2, refresh().size());
        // A user unknown to the server gets not found, which clears the accounts to null.
        AdobeUXAuthManager.getSharedAuthManager().login("nobody@example.com");
        assertNull(refresh());
        AdobeUXAuthManager.getSharedAuthManager().login(USER);
        refresh();
        // Renaming the top-level key leaves an answer the model cannot read, which also clears the
        // accounts.
        _server.change(ACCOUNTS, "masterAccounts", "accounts");
        assertNull(refresh());
    }
}
