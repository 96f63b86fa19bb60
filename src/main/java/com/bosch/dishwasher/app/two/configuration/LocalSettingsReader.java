/*
 * Turns the bundled settings resource into one flat map, built fresh on each getSettings call: the
 * bytes are decoded as UTF-8, parsed as a JSON object and walked by flatten, which recurses with a
 * growing prefix. Any read or parse failure surfaces as an IllegalStateException, so callers never
 * get a partial map.
 */
package com.bosch.dishwasher.app.two.configuration;

import android.content.Context;

import com.bosch.dishwasher.app.two.R;
import com.google.common.io.ByteStreams;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Reads the settings file shipped with the app (res/raw/settings.json). Nested objects give path
 * keys, so {"Endpoints": {"ConfigurationService": "…"}} is read as "Endpoints/ConfigurationService";
 * every value is kept as its text.
 */
@Singleton
public class LocalSettingsReader {
    private final Context _context;

    @Inject
    public LocalSettingsReader(Context context) {
        _context = context;
    }

    public Map<String, Object> getSettings() {
        // Try-with-resources closes the raw stream even when parsing throws.
        try (InputStream stream = _context.getResources().openRawResource(R.raw.settings)) {
            final Map<String, Object> settings = new HashMap<>();
            flatten("", new JSONObject(new String(ByteStreams.toByteArray(stream), StandardCharsets.UTF_8)), settings);
            return settings;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("The app's settings file can't be read", e);
        }
    }

    private static void flatten(String prefix, JSONObject object, Map<String, Object> settings) throws JSONException {
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            final String key = keys.next();
            final Object value = object.get(key);
            if (value instanceof JSONObject) {
                flatten(prefix + key + "/", (JSONObject) value, settings);
            } else {
                // Arrays and JSON null are not JSONObjects, so each becomes a single text entry,
                // null as "null". Paths can collide: a top-level key "a/b" and {"a":{"b":1}} both
                // write "a/b", and the later one wins.
                settings.put(prefix + key, String.valueOf(value));
            }
        }
    }
}
