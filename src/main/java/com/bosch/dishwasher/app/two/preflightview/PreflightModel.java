/*
 * Keeps the list of master accounts and their publications that the signed-in user may preview.
 * The list is loaded from the entity factory at construction and refreshed from the permissions
 * endpoint on a background executor. refreshAccounts fetches, sorts and filters the accounts,
 * setAccounts replaces both the stored table and the in-memory list, and every refresh ends by
 * dispatching the current list on the refreshed signal. isPublicationViewPermitted reads that list
 * to answer access checks, and showRevokeAccessPrompt's OK button clears the saved preflight
 * choices and sends the user to login or the drawer. The static SignalFactory must be injected
 * before the first instance is built.
 */
package com.bosch.dishwasher.app.two.preflightview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService;
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthManager;
import com.bosch.dishwasher.app.two.MainApplication;
import com.bosch.dishwasher.app.two.R;
import com.bosch.dishwasher.app.two.configuration.SettingsService;
import com.bosch.dishwasher.app.two.debug.log.DpsLog;
import com.bosch.dishwasher.app.two.debug.log.DpsLogCategory;
import com.bosch.dishwasher.app.two.model.factory.EntityFactory;
import com.bosch.dishwasher.app.two.model.preflight.MasterAccount;
import com.bosch.dishwasher.app.two.model.preflight.PreflightPublication;
import com.bosch.dishwasher.app.two.persistence.PersistenceManager;
import com.bosch.dishwasher.app.two.signal.SignalFactory;
import com.bosch.dishwasher.app.two.utils.AmasParser;
import com.bosch.dishwasher.app.two.utils.HttpUtils;
import com.bosch.dishwasher.app.two.utils.PreferencesService;
import com.bosch.dishwasher.app.two.utils.concurrent.BackgroundExecutor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PreflightModel
{
    @Inject
    BackgroundExecutor _executor;

    @Inject
    HttpUtils _httpUtils;

    @Inject
    AmasParser _amasParser;

    @Inject
    SettingsService _settingsService;

    @Inject
    EntityFactory _entityFactory;

    @Inject
    PersistenceManager _persistenceManager;

    @Inject
    PreferencesService _preferencesService;

    @Inject
    static SignalFactory _signalFactory;

    /**
     * Created once per instance in the constructor; refreshAccounts dispatches _accounts on it
     * after every finished attempt, whether the attempt succeeded or not.
     */
    private SignalFactory.SignalImpl<List<MasterAccount>> _accountsListRefreshed = null;

    /**
     * Null when no accounts are known: as given by the factory at start, or after clearAccounts, a
     * 404, or a successful response that the parser returned as null.
     */
    private List<MasterAccount> _accounts = null;

    /**
     * True while a refresh is running. compareAndSet lets only one request be in flight, and calls
     * made meanwhile return without requesting or dispatching anything.
     */
    private final AtomicBoolean _hasCalledForAmasPermission = new AtomicBoolean(false);

    /**
     * The dialog and the activity it was built for; showRevokeAccessPrompt reuses the dialog only
     * while that same activity asks again.
     */
    private AlertDialog _alertDialog = null;
    private Activity _activity = null;

    public PreflightModel()
    {
        // Injection has to happen before the next two lines, which read the static _signalFactory
        // and the injected _entityFactory.
        MainApplication.getApplication().getApplicationGraph().inject(this);

        _accountsListRefreshed = _signalFactory.createSignal();

        _accounts = _entityFactory.getPreflightMasterAccounts();
    }

    public SignalFactory.SignalImpl<List<MasterAccount>> getAccountListRefreshedSignal()
    {
        return _accountsListRefreshed;
    }

    public List<MasterAccount> getAccounts()
    {
        return _accounts;
    }

    public void refreshAccounts()
    {
        if (_hasCalledForAmasPermission.compareAndSet(false, true))
        {
            final AdobeAuthIdentityManagementService imsService = AdobeAuthIdentityManagementService.getSharedInstance();
            // The token is read here on the calling thread and captured by the task, so the
            // request uses the token that was current when refreshAccounts was called.
            final String token = imsService.getAccessToken();

            _executor.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        // Requests the auth endpoint plus /permissions, with the token as a Bearer
                        // authorization header plus an API key header. execute blocks the executor
                        // thread until the response arrives.
                        Request.Builder rb = _httpUtils.createRequestBuilder().url(_settingsService.getAuthEndpoint() + "/permissions").addHeader("Authorization", "Bearer " + token).addHeader("x-dps-api-key", "YOUR_DPS_API_KEY");
                        Response response = _httpUtils.getHttpClient().newCall(rb.build()).execute();

                        ResponseBody responseBody = null;
                        try
                        {
                            responseBody = response.body();

                            if (response.isSuccessful())
                            {
                                List<MasterAccount> accounts = _amasParser.parsePermissionResponse(responseBody.byteStream());

                                if (accounts != null)
                                {
                                    for (MasterAccount account : accounts)
                                    {
                                        List<PreflightPublication> publications = account.getPublications();
                                        // Sorts in place the list the account holds, using
                                        // PreflightPublication's natural ordering.
                                        Collections.sort(publications);

                                        // Unless the account is a master admin, keep only publications
                                        // granting at least one of the producer permissions below.
                                        if (!account.getPermissions().contains("master_admin"))
                                        {
                                            // A publication stays when its permissions share at
                                            // least one entry with this list. For example, one
                                            // holding only producer_preview stays, while one
                                            // holding none of these entries is removed through the
                                            // iterator, which avoids a
                                            // ConcurrentModificationException.
                                            List<String> allowed = Arrays.asList("producer_content_add", "producer_content_delete", "producer_content_view", "producer_content_publish",
                                                                                 "producer_preview", "producer_layout_add", "producer_layout_delete", "producer_layout_view", "producer_layout_publish");

                                            Iterator<PreflightPublication> publication = publications.iterator();
                                            while (publication.hasNext())
                                            {
                                                PreflightPublication pub = publication.next();
                                                if (Collections.disjoint(pub.getPermissions(), allowed))
                                                {
                                                    publication.remove();
                                                }
                                            }
                                        }
                                    }
                                }

                                // Runs even when the parser returned null, which empties the table
                                // and sets _accounts to null.
                                setAccounts(accounts);
                            }
                            else
                            {
                                // A 404 wipes the stored accounts; any other failing code leaves
                                // the previous list in place and is only logged.
                                if (response.code() == 404)
                                {
                                    // Clears the stored publication list.
                                    setAccounts(null);
                                }
                                DpsLog.e(DpsLogCategory.PREFLIGHT, "Unsuccessful response code %s from AMAS", response.code());
                            }
                        }
                        finally
                        {
                            // Closing the body releases the connection; a failure to close is
                            // ignored so that it does not replace the outcome above.
                            if (responseBody != null)
                            {
                                try
                                {
                                    responseBody.close();
                                }
                                catch (IOException e)
                                {
                                    // ignore
                                }
                            }
                        }
                    }
                    catch (IOException e)
                    {
                        DpsLog.e(DpsLogCategory.PREFLIGHT, e, "Failed to make AMAS call");
                    }

                    // Reached after success, after a non-success code and after an IOException, so
                    // listeners always get a callback with the current list, which may be the
                    // unchanged old one.
                    _accountsListRefreshed.dispatch(_accounts);

                    // The reset comes last, after the dispatch, and lets the next refreshAccounts
                    // start a new request.
                    _hasCalledForAmasPermission.set(false);
                }
            });
        }
    }

    public boolean isPublicationViewPermitted(String publicationId)
    {
        boolean isAuthorized = false;
        // Copied to a local so that a setAccounts on the background thread swapping the list
        // cannot change which list this loop walks.
        final List<MasterAccount> accounts = _accounts;
        // Returns false for a null id or when no accounts are loaded. Otherwise it returns true on
        // the first publication in any account whose id equals publicationId; for example, an id
        // found in the second account returns true without checking the rest.
        if (publicationId == null || accounts == null || accounts.isEmpty())
        {
            return isAuthorized;
        }

        for (MasterAccount account : accounts)
        {
            for (PreflightPublication publication : account.getPublications())
            {
                if (publication.getId().equals(publicationId))
                {
                    return true;
                }
            }
        }

        return isAuthorized;
    }

    public void showRevokeAccessPrompt(final Activity activity)
    {
        // Objects.equals also matches when both are null. A different activity gets a fresh
        // dialog, because the old one was built with the earlier activity.
        if (_alertDialog != null && Objects.equals(_activity, activity))
        {
            if (!_alertDialog.isShowing())
                _alertDialog.show();
        }
        else
        {
            _activity = activity;
            AlertDialog.Builder alert = new AlertDialog.Builder(_activity);
            alert.setTitle(activity.getResources().getString(R.string.preflight_access_removed_title));
            alert.setMessage(activity.getResources().getString(R.string.preflight_access_removed_body));
            alert.setPositiveButton(R.string.alert_ok, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // Clears the saved preflight orientation and publication, the same key names
                    // goToCollectionActivity uses for its intent extras.
                    _preferencesService.setString("PreflightOrientation", null);
                    _preferencesService.setString("PreflightPublication", null);

                    // The navigation reads _activity at click time, so it targets the activity of
                    // the most recently built dialog.
                    if (!AdobeAuthManager.sharedAuthManager().isAuthenticated())
                    {
                        PreflightNavigator.goToLoginActivity(_activity);
                    }
                    else
                    {
                        PreflightNavigator.goToDrawerActivity(_activity);
                    }
                }
            });
            // Not cancelable, so the only way out is the OK button and its navigation.
            alert.setCancelable(false);
            _alertDialog = alert.show();
        }
    }

    public void clearAccounts()
    {
        setAccounts(null);
    }

    /**
     * Clears the persisted table before persisting the new accounts so that stale rows do not
     * remain. A SQLException there is logged, and the in-memory list is still replaced.
     */
    private void setAccounts(List<MasterAccount> accounts)
    {
        try
        {
            if (MasterAccount.getDao().isTableExists())
            {
                _persistenceManager.clearTable(MasterAccount.class);
            }
        }
        catch (SQLException e)
        {
            DpsLog.e(DpsLogCategory.PREFLIGHT, e, "Error clearing MasterAccount table");
        }

        if (accounts != null)
        {
            for (MasterAccount account : accounts)
            {
                account.backgroundPersist();
            }
        }

        _accounts = accounts;
    }
}
