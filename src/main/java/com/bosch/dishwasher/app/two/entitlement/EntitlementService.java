package com.bosch.dishwasher.app.two.entitlement;

import com.bosch.dishwasher.app.two.auth.EntitlementAuthenticationProvider;
import com.bosch.dishwasher.app.two.configuration.SettingsService;
import com.bosch.dishwasher.app.two.utils.HttpUtils;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The client of the entitlement service (SettingsService.getEntitlementEndpoint()):
 * <ul>
 * <li>GET &lt;endpoint&gt;/entitlements?productId=a&amp;productId=b answers the reader's entitlement to any
 * of the products: { "isEntitlement": true, "accessTicket": "...", "signature": "...",
 * "signingKeyId": "..." }, or { "isEntitlement": false }.</li>
 * <li>POST &lt;endpoint&gt;/contentVisibility with { entity id: hash, ... } (a collection's restricted
 * elements) answers { "visibleEntityIds": [ entity id, ... ] }.</li>
 * </ul>
 * The requests of a signed-in reader carry the account's token, and are answered for the account.
 */
@Singleton
public class EntitlementService {

    private static final MediaType JSON = MediaType.parse("application/json");

    @Inject
    HttpUtils _httpUtils;

    @Inject
    SettingsService _settingsService;

    @Inject
    EntitlementAuthenticationProvider _authenticationProvider;

    @Inject
    public EntitlementService() {
    }

    /**
     * @return the reader's entitlement to any of the given products
     */
    public Entitlement getExistingEntitlement(List<String> productIds) throws IOException {
        HttpUrl.Builder url = HttpUrl.parse(_settingsService.getEntitlementEndpoint() + "/entitlements").newBuilder();
        for (String productId : productIds) {
            url.addQueryParameter("productId", productId);
        }
        JSONObject json = send(_httpUtils.createRequestBuilder().url(url.build()).build());
        return new Entitlement(json.optBoolean("isEntitlement"), json.optString("accessTicket", null),
                json.optString("signature", null), json.optString("signingKeyId", null));
    }

    /**
     * @param restrictedCollectionMap the restricted elements' entity ids, each with its hash
     */
    public ContentVisibilityResponse getContentVisibility(Map<String, String> restrictedCollectionMap)
            throws IOException {
        Request request = _httpUtils.createRequestBuilder()
                .url(_settingsService.getEntitlementEndpoint() + "/contentVisibility")
                .post(RequestBody.create(JSON, new JSONObject(restrictedCollectionMap).toString())).build();
        JSONArray ids = send(request).optJSONArray("visibleEntityIds");
        Set<String> visible = new HashSet<>();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            visible.add(ids.optString(i));
        }
        return new ContentVisibilityResponse(visible);
    }

    private JSONObject send(Request request) throws IOException {
        final String authToken = _authenticationProvider.getAuthToken();
        if (authToken != null) {
            request = request.newBuilder().header("Authorization", "Bearer " + authToken).build();
        }
        Response response = _httpUtils.getHttpClient().newCall(request).execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("Entitlement service answered " + response.code() + " for " + request.urlString());
            }
            return new JSONObject(response.body().string());
        } catch (JSONException e) {
            throw new IOException("Invalid entitlement service answer for " + request.urlString(), e);
        } finally {
            response.body().close();
        }
    }
}
