package com.bosch.dishwasher.app.two.configuration;

import com.bosch.dishwasher.app.two.utils.HttpUtils;
import com.bosch.dishwasher.app.two.utils.PreferencesService;
import com.squareup.okhttp.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The client of the configuration service, which tells the app its service endpoints (edge,
 * preview_edge, entitlement, logging, amas) at GET &lt;configuration service&gt;/endpoints. They are
 * fetched once a run and cached in memory and in the preferences, so they are known offline too.
 */
@Singleton
public class ConfigurationService {
    static final String CACHE_KEY = "CachedEndpoints";

    private final HttpUtils _httpUtils;
    private final PreferencesService _preferencesService;
    private Map<String, Object> _endpoints;
    private boolean _fetched = false;

    @Inject
    public ConfigurationService(HttpUtils httpUtils, PreferencesService preferencesService) {
        _httpUtils = httpUtils;
        _preferencesService = preferencesService;
        final String cached = _preferencesService.getString(CACHE_KEY);
        try {
            _endpoints = cached == null ? Collections.<String, Object>emptyMap() : toMap(new JSONObject(cached));
        } catch (JSONException e) {
            _endpoints = Collections.emptyMap();
        }
    }

    /**
     * The endpoints, fetched from the configuration service once a run and cached.
     */
    public Map<String, Object> getEndpoints(String configurationServiceUrl) throws IOException {
        synchronized (this) {
            if (_fetched) {
                return _endpoints;
            }
        }
        final Response response = _httpUtils.getHttpClient().newCall(
                _httpUtils.createRequestBuilder().url(configurationServiceUrl + "/endpoints").build()).execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("Configuration service answered " + response.code());
            }
            final String body = response.body().string();
            final Map<String, Object> endpoints = toMap(new JSONObject(body));
            synchronized (this) {
                _endpoints = endpoints;
                _fetched = true;
            }
            _preferencesService.setString(CACHE_KEY, body);
            return endpoints;
        } catch (JSONException e) {
            throw new IOException("Configuration service answered no endpoints document", e);
        } finally {
            response.body().close();
        }
    }

    /**
     * The endpoints fetched last, empty before any fetch.
     */
    public synchronized Map<String, Object> getCachedEndpoints() {
        return _endpoints;
    }

    private static Map<String, Object> toMap(JSONObject object) throws JSONException {
        final Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            final String key = keys.next();
            map.put(key, object.getString(key));
        }
        return Collections.unmodifiableMap(map);
    }
}
