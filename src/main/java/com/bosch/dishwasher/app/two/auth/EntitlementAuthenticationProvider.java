/*
 * Signs in against the entitlement service and keeps the resulting token as the only record of
 * being signed in. isAuthenticated, getAuthToken and setAuthToken all go through one preferences
 * key, so the state outlives this object. authenticate posts the credentials and separates three
 * outcomes: a connection failure, a refusal, and any other answer. It stores the token only after
 * a successful answer parses. logout clears the token, and only setAuthToken dispatches the
 * changed signal, when the signed-in state actually flips.
 */
package com.bosch.dishwasher.app.two.auth;

import com.bosch.dishwasher.app.two.ViewerException;
import com.bosch.dishwasher.app.two.ViewerExceptionCode;
import com.bosch.dishwasher.app.two.configuration.SettingsService;
import com.bosch.dishwasher.app.two.debug.log.DpsLog;
import com.bosch.dishwasher.app.two.debug.log.DpsLogCategory;
import com.bosch.dishwasher.app.two.signal.PropertyChange;
import com.bosch.dishwasher.app.two.signal.Signal;
import com.bosch.dishwasher.app.two.signal.SignalFactory;
import com.bosch.dishwasher.app.two.utils.HttpUtils;
import com.bosch.dishwasher.app.two.utils.PreferencesService;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The app's authentication provider, a client of the entitlement service's sign-in
 * (SettingsService.getEntitlementEndpoint()): POST &lt;endpoint&gt;/signIn with {"authId", "password"}
 * answers {"authToken": "..."}, or 401 for refused credentials. The token is kept in the
 * preferences and the entitlement service's requests carry it, so that they answer for the
 * signed-in account. The settings' "AuthenticationEnabled" tells whether the publication has
 * authentication.
 */
@Singleton
public class EntitlementAuthenticationProvider implements AuthenticationProvider {

    /**
     * Preferences key of the token; a stored value of any kind means signed in.
     */
    private static final String AUTH_TOKEN = "AuthToken";
    private static final MediaType JSON = MediaType.parse("application/json");

    /**
     * Listeners hear an isAuthenticated PropertyChange carrying the old and new state.
     */
    private final SignalFactory.SignalImpl<PropertyChange<AuthenticationProvider>> _changedSignal;
    private final HttpUtils _httpUtils;
    private final SettingsService _settingsService;
    private final PreferencesService _preferencesService;

    @Inject
    public EntitlementAuthenticationProvider(SignalFactory signalFactory, HttpUtils httpUtils,
                                             SettingsService settingsService, PreferencesService preferencesService) {
        _changedSignal = signalFactory.createSignal();
        _httpUtils = httpUtils;
        _settingsService = settingsService;
        _preferencesService = preferencesService;
    }

    @Override
    public Signal<PropertyChange<AuthenticationProvider>> getChangedSignal() {
        return _changedSignal;
    }

    /**
     * @return false if the service refused the credentials
     * @throws ViewerException if the service can't be reached or answers otherwise; temporary
     *                         unless its answer can't be read
     */
    @Override
    public boolean authenticate(String authId, String password, String storefrontId) throws Exception {
        // JSONObject escapes the values, so quotes or backslashes in a password still give a valid
        // body.
        final String body = new JSONObject().put("authId", authId).put("password", password).toString();
        final Response response;
        try {
            final Request request = _httpUtils.createRequestBuilder()
                    .url(_settingsService.getEntitlementEndpoint() + "/signIn")
                    .post(RequestBody.create(JSON, body)).build();
            // execute() is OkHttp's blocking call, so authenticate must not run on the UI thread.
            response = _httpUtils.getHttpClient().newCall(request).execute();
        } catch (IOException e) {
            // Only failures before an answer arrives land here; there is no response body yet to
            // close.
            throw new ViewerException(ViewerExceptionCode.NO_NETWORK, "The sign-in service can't be reached", e, true);
        }
        try {
            // A 401 returns false without touching the stored token, so an earlier sign-in stays
            // in place.
            if (response.code() == 401) {
                DpsLog.i(DpsLogCategory.AUTH_VIEW, "Sign in refused for %s", authId);
                return false;
            }
            if (!response.isSuccessful()) {
                // Any other answer outside 200–299, e.g. 500, is an error rather than a refusal;
                // the finally below still closes the body.
                throw new ViewerException(ViewerExceptionCode.BAD_RESPONSE, "The sign-in service answered " + response.code(), null, true);
            }
            // A 200 answer without authToken throws JSONException, handled below, before anything
            // is stored, so an unreadable answer never signs the user in.
            setAuthToken(new JSONObject(response.body().string()).getString("authToken"));
            return true;
        } catch (JSONException e) {
            throw new ViewerException(ViewerExceptionCode.BAD_RESPONSE, "Invalid sign-in service answer", e, false);
        } finally {
            // Runs on every exit once a response exists, including the early false, so the
            // connection is released.
            response.body().close();
        }
    }

    @Override
    public void logout() {
        // Going through setAuthToken lets listeners hear the sign-out; logging out while signed
        // out sends nothing.
        setAuthToken(null);
    }

    /**
     * @return the signed-in account's token, or null
     */
    public String getAuthToken() {
        return _preferencesService.getString(AUTH_TOKEN);
    }

    private void setAuthToken(String token) {
        // Read before the write so the old and new state can be compared.
        final boolean wasAuthenticated = isAuthenticated();
        _preferencesService.setString(AUTH_TOKEN, token);
        // Example: null to "abc" dispatches false→true, but "abc" to "def" dispatches nothing,
        // since both mean signed in.
        if (wasAuthenticated != (token != null)) {
            _changedSignal.dispatch(new PropertyChange<AuthenticationProvider>(this, "isAuthenticated", wasAuthenticated, token != null, this));
        }
    }

    @Override
    public boolean isAuthenticated() {
        // Only the token's presence is checked; nothing here asks the service whether it is still
        // accepted.
        return getAuthToken() != null;
    }

    @Override
    public boolean isAuthenticationUsingWebView() {
        // Credentials come straight from authenticate's parameters rather than from a web page.
        return false;
    }

    @Override
    public boolean isAuthenticationEnabled() {
        // Boolean.TRUE.equals makes both a missing (null) setting and false count as disabled.
        return Boolean.TRUE.equals(_settingsService.getBoolean("AuthenticationEnabled"));
    }
}
