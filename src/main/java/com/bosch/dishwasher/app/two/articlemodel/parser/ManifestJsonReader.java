package com.bosch.dishwasher.app.two.articlemodel.parser;

import com.bosch.dishwasher.app.two.model.enums.EntityType;
import com.bosch.dishwasher.app.two.model.vo.LinkDescriptor;
import com.bosch.dishwasher.app.two.model.vo.ManifestJsonDescriptor;
import com.bosch.dishwasher.app.two.model.vo.SharedResourceDescriptor;
import com.bosch.dishwasher.app.two.utils.EntityDeliveryServiceParserException;
import com.google.common.io.ByteStreams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Reads a manifest.json: that of an article or banner (at its contentUrl link) or that of a shared
 * resource (at its manifestJson link). Its shape:
 * <pre>
 * { "pages": [ "index.html" ],
 *   "assets": [ "images/photo.png" ],
 *   "sharedResources": [ { "entityId": "urn:pub1:sharedResource:styles",
 *                          "href": "/publication/pub1/sharedResource/styles;version=1" } ] }
 * </pre>
 * "pages" and "assets" are the files to download, as paths relative to the manifest.json's URL;
 * each is stored at the same path under the folder of the content (or shared resource).
 * "sharedResources" names the shared resources that the content uses, each by its entity id and
 * the href of its version's document. Each array may be left out.
 */
@Singleton
public class ManifestJsonReader {

    @Inject
    public ManifestJsonReader() {
    }

    /**
     * Reads the manifest from the stream, which it closes. Its shared resources are shells, known
     * by their entity id and href.
     */
    public ManifestJsonDescriptor readManifestJson(InputStream manifestJson)
            throws IOException, EntityDeliveryServiceParserException {
        ManifestJsonDescriptor desc = new ManifestJsonDescriptor();
        desc.resources = new ArrayList<>();
        desc.sharedResources = new ArrayList<>();
        desc.sharedResourcesMap = new HashMap<>();
        try {
            JSONObject json = new JSONObject(new String(ByteStreams.toByteArray(manifestJson), StandardCharsets.UTF_8));
            for (String name : new String[] {"pages", "assets"}) {
                JSONArray files = json.optJSONArray(name);
                for (int i = 0; files != null && i < files.length(); i++) {
                    desc.resources.add(files.getString(i));
                }
            }
            JSONArray sharedResources = json.optJSONArray("sharedResources");
            for (int i = 0; sharedResources != null && i < sharedResources.length(); i++) {
                JSONObject sharedResource = sharedResources.getJSONObject(i);
                SharedResourceDescriptor srd = new SharedResourceDescriptor();
                srd.entityType = EntityType.SHARED_RESOURCE;
                srd.entityId = sharedResource.getString("entityId");
                srd.selfHref = sharedResource.getString("href");
                srd.isShell = true;
                LinkDescriptor self = new LinkDescriptor();
                self.name = "self";
                self.href = srd.selfHref;
                srd.links = new HashMap<>();
                srd.links.put(self.name, self);
                desc.sharedResources.add(srd);
            }
        } catch (JSONException e) {
            throw new EntityDeliveryServiceParserException("Invalid manifest.json", e);
        } finally {
            manifestJson.close();
        }
        return desc;
    }
}
