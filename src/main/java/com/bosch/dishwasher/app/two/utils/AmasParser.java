/*
 * Turns the AMAS permissions JSON into MasterAccount objects, each holding its
 * PreflightPublication list. The stream is read fully as UTF-8 text and then parsed in one pass;
 * any missing required key or wrong type makes the whole document count as invalid and yields
 * null, while read failures surface as IOException.
 */
package com.bosch.dishwasher.app.two.utils;

import com.bosch.dishwasher.app.two.debug.log.DpsLog;
import com.bosch.dishwasher.app.two.debug.log.DpsLogCategory;
import com.bosch.dishwasher.app.two.model.preflight.MasterAccount;
import com.bosch.dishwasher.app.two.model.preflight.PreflightPublication;
import com.google.common.io.ByteStreams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Reads the permissions document of AMAS, the service that tells which master accounts and
 * publications a signed-in user may preview:
 * {"masterAccounts": [{"id", "title", "permissions": [...], "publications": [{"id", "title", "name",
 * "href" (optional), "permissions": [...]}]}]}.
 */
@Singleton
public class AmasParser {

    @Inject
    public AmasParser() {
    }

    /**
     * @return the master accounts with all their publications, or null when the document is not
     *         a permissions document
     */
    public List<MasterAccount> parsePermissionResponse(InputStream json) throws IOException {
        // Reads the whole stream into memory; Guava doesn't close it, so the caller keeps
        // ownership of the stream.
        final String text = new String(ByteStreams.toByteArray(json), StandardCharsets.UTF_8);
        try {
            // A missing or non-array "masterAccounts" throws JSONException and ends in the null
            // return below.
            final JSONArray accounts = new JSONObject(text).getJSONArray("masterAccounts");
            final List<MasterAccount> result = new ArrayList<>();
            for (int i = 0; i < accounts.length(); i++) {
                final JSONObject account = accounts.getJSONObject(i);
                // Every account needs a "publications" array; one bad entry discards the whole
                // document rather than that account alone.
                final JSONArray publications = account.getJSONArray("publications");
                final ArrayList<PreflightPublication> accountPublications = new ArrayList<>();
                for (int j = 0; j < publications.length(); j++) {
                    final JSONObject publication = publications.getJSONObject(j);
                    // Name and href are optional and become null when absent; id, title and
                    // permissions are required.
                    accountPublications.add(new PreflightPublication(publication.getString("id"),
                            publication.getString("title"), publication.optString("name", null),
                            publication.optString("href", null), toStrings(publication.getJSONArray("permissions"))));
                }
                result.add(new MasterAccount(account.getString("id"), account.getString("title"),
                        toStrings(account.getJSONArray("permissions")), accountPublications));
            }
            return result;
        } catch (JSONException e) {
            DpsLog.e(DpsLogCategory.PREFLIGHT, e, "Not an AMAS permissions document");
            // Null tells a malformed document apart from a valid one with no accounts, e.g.
            // {"masterAccounts": []} gives an empty list.
            return null;
        }
    }

    /**
     * Copies the array's items in order; an empty array gives an empty list.
     */
    private static ArrayList<String> toStrings(JSONArray array) throws JSONException {
        final ArrayList<String> strings = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            strings.add(array.getString(i));
        }
        return strings;
    }
}
