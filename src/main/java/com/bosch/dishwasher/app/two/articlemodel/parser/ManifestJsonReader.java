package com.bosch.dishwasher.app.two.articlemodel.parser;

import android.net.Uri;

import com.bosch.dishwasher.app.two.articlemodel.Dimension;
import com.bosch.dishwasher.app.two.articlemodel.HorizontalJustification;
import com.bosch.dishwasher.app.two.articlemodel.PdfAsset;
import com.bosch.dishwasher.app.two.articlemodel.RasterAsset;
import com.bosch.dishwasher.app.two.articlemodel.ScalingBehavior;
import com.bosch.dishwasher.app.two.articlemodel.VerticalJustification;
import com.bosch.dishwasher.app.two.model.enums.EntityType;
import com.bosch.dishwasher.app.two.model.vo.LinkDescriptor;
import com.bosch.dishwasher.app.two.model.vo.ManifestJsonDescriptor;
import com.bosch.dishwasher.app.two.model.vo.SharedResourceDescriptor;
import com.bosch.dishwasher.app.two.utils.EntityDeliveryServiceParserException;
import com.google.common.io.ByteStreams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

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
 * <p>
 * A page drawn from an image or a PDF page (a fixed-layout or PDF article) is an object instead of
 * a path: { "href": "page.pdf", "page": 0, "width": 612, "height": 792 } ("page", the PDF's page
 * counted from 0, only for a PDF; the size in the page's units). How the pages are scaled to the
 * window and placed in it: "scaling" ("fit", "fill" or "none"; fit if left out),
 * "horizontalJustification" ("left", "center" or "right") and "verticalJustification" ("top",
 * "center" or "bottom"), both center if left out.
 */
@Singleton
public class ManifestJsonReader {

    @Inject
    public ManifestJsonReader() {
    }

    public ManifestJsonDescriptor readManifestJson(InputStream manifestJson)
            throws IOException, EntityDeliveryServiceParserException {
        return readManifestJson(manifestJson, null);
    }

    /**
     * Reads the manifest from the stream, which it closes. Its shared resources are shells, known
     * by their entity id and href.
     *
     * @param folder the folder the files are stored in; without one no page assets are read
     */
    public ManifestJsonDescriptor readManifestJson(InputStream manifestJson, File folder)
            throws IOException, EntityDeliveryServiceParserException {
        ManifestJsonDescriptor desc = new ManifestJsonDescriptor();
        desc.pages = new ArrayList<>();
        desc.resources = new ArrayList<>();
        desc.sharedResources = new ArrayList<>();
        desc.sharedResourcesMap = new HashMap<>();
        try {
            JSONObject json = new JSONObject(new String(ByteStreams.toByteArray(manifestJson), StandardCharsets.UTF_8));
            for (String name : new String[] {"pages", "assets"}) {
                JSONArray files = json.optJSONArray(name);
                for (int i = 0; files != null && i < files.length(); i++) {
                    final JSONObject page = files.optJSONObject(i);
                    final String href = page != null ? page.getString("href") : files.getString(i);
                    if (!desc.resources.contains(href)) {
                        desc.resources.add(href);
                    }
                    if (page != null && folder != null) {
                        final Uri uri = Uri.fromFile(new File(folder, href));
                        final Dimension size = new Dimension(page.getInt("width"), page.getInt("height"));
                        desc.pages.add(href.toLowerCase(Locale.US).endsWith(".pdf")
                                ? new PdfAsset(uri, href, size, page.optInt("page"))
                                : new RasterAsset(uri, href, size));
                    }
                }
            }
            desc.scalingBehavior = ScalingBehavior.valueOf(json.optString("scaling", "fit").toUpperCase(Locale.US));
            desc.horizontalJustification = HorizontalJustification.valueOf(
                    json.optString("horizontalJustification", "center").toUpperCase(Locale.US));
            desc.verticalJustification = VerticalJustification.valueOf(
                    json.optString("verticalJustification", "center").toUpperCase(Locale.US));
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
        } catch (JSONException | IllegalArgumentException e) {
            throw new EntityDeliveryServiceParserException("Invalid manifest.json", e);
        } finally {
            manifestJson.close();
        }
        return desc;
    }
}
