package com.bosch.dishwasher.app.two.articlemodel.parser;

import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

import com.bosch.dishwasher.app.two.articlemodel.Asset;
import com.bosch.dishwasher.app.two.articlemodel.AudioOverlay;
import com.bosch.dishwasher.app.two.articlemodel.ButtonOverlay;
import com.bosch.dishwasher.app.two.articlemodel.Dimension;
import com.bosch.dishwasher.app.two.articlemodel.HorizontalJustification;
import com.bosch.dishwasher.app.two.articlemodel.HyperlinkOverlay;
import com.bosch.dishwasher.app.two.articlemodel.ImageOverlay;
import com.bosch.dishwasher.app.two.articlemodel.ImagePanOverlay;
import com.bosch.dishwasher.app.two.articlemodel.ImageSequenceOverlay;
import com.bosch.dishwasher.app.two.articlemodel.MultiStateOverlay;
import com.bosch.dishwasher.app.two.articlemodel.OnEventOverlayBinding;
import com.bosch.dishwasher.app.two.articlemodel.OpenLinkAction;
import com.bosch.dishwasher.app.two.articlemodel.Overlay;
import com.bosch.dishwasher.app.two.articlemodel.OverlayAction;
import com.bosch.dishwasher.app.two.articlemodel.OverlayTargetAction;
import com.bosch.dishwasher.app.two.articlemodel.PdfAsset;
import com.bosch.dishwasher.app.two.articlemodel.RasterAsset;
import com.bosch.dishwasher.app.two.articlemodel.ScalingBehavior;
import com.bosch.dishwasher.app.two.articlemodel.ScrollableFrameOverlay;
import com.bosch.dishwasher.app.two.articlemodel.VerticalJustification;
import com.bosch.dishwasher.app.two.articlemodel.VideoOverlay;
import com.bosch.dishwasher.app.two.articlemodel.WebviewOverlay;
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
import java.util.List;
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
 * <p>
 * Such a page may list the overlays laid over it: "overlays": [ { "type": …, "id": …, "bounds":
 * [x, y, width, height] (in the page's units), "autoStart", "autoStartDelay" (ms), … } ]. Each
 * file an overlay names ("image", "thumbnail", "up", "down", "file", "images" …, relative to the
 * manifest) is downloaded with the pages; an image's size is its bounds' unless it gives
 * "width" and "height". The types and their own keys: "image" (image, thumbnail, page for a
 * PDF), "hyperlink" (url, confirm, openInApp, up, down), "button" (up, down, bindings: [ { "event":
 * "click", "action": { "type": "openLink", url, confirm, openInApp } or { "type": "gotoState",
 * "nextState", "previousState", "play" or "pause", "target": an overlay's id, "state" } } ]),
 * "multiState" (states: [ { id, overlays } ], defaultState, slideshowInterval, loop), "webview"
 * (url or file), "video" (file, controls), "audio" (file, play, pause), "scrollableFrame"
 * (image), "imageSequence" (images, fps, loop) and "imagePan" (image, from and to: [x, y],
 * duration).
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
        desc.overlays = new ArrayList<>();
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
                        desc.pages.add(asset(page, "href", new Rect(0, 0, page.getInt("width"), page.getInt("height")),
                                folder, desc.resources));
                        desc.overlays.add(readOverlays(page.optJSONArray("overlays"), folder, desc.resources));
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

    private List<Overlay> readOverlays(JSONArray array, File folder, List<String> resources) throws JSONException {
        final List<Overlay> overlays = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            overlays.add(readOverlay(array.getJSONObject(i), folder, resources));
        }
        return overlays;
    }

    private Overlay readOverlay(JSONObject json, File folder, List<String> resources) throws JSONException {
        final String id = json.getString("id");
        final JSONArray b = json.getJSONArray("bounds");
        final Rect bounds = new Rect(b.getInt(0), b.getInt(1), b.getInt(0) + b.getInt(2), b.getInt(1) + b.getInt(3));
        final Overlay overlay;
        switch (json.getString("type")) {
            case "image":
                final ImageOverlay image = new ImageOverlay(id);
                image.asset = asset(json, "image", bounds, folder, resources);
                image.thumbnail = asset(json, "thumbnail", bounds, folder, resources);
                overlay = image;
                break;
            case "hyperlink":
                final HyperlinkOverlay link = new HyperlinkOverlay(id);
                link.uri = json.has("url") ? Uri.parse(json.getString("url")) : null;
                link.requestNavigationConfirmation = json.optBoolean("confirm");
                link.openInApplication = json.optBoolean("openInApp");
                link.upStateAssetSource = file(json, "up", resources);
                link.upStateAssetUri = link.upStateAssetSource == null ? null : Uri.fromFile(new File(folder, link.upStateAssetSource));
                link.downStateAssetSource = file(json, "down", resources);
                link.downStateAssetUri = link.downStateAssetSource == null ? null : Uri.fromFile(new File(folder, link.downStateAssetSource));
                overlay = link;
                break;
            case "button":
                final ButtonOverlay button = new ButtonOverlay(id);
                button.normalAsset = asset(json, "up", bounds, folder, resources);
                button.downAsset = asset(json, "down", bounds, folder, resources);
                final JSONArray bindings = json.optJSONArray("bindings");
                for (int i = 0; bindings != null && i < bindings.length(); i++) {
                    final OnEventOverlayBinding binding = new OnEventOverlayBinding(OnEventOverlayBinding.Type.valueOf(
                            bindings.getJSONObject(i).getString("event").toUpperCase(Locale.US)));
                    binding.action = action(bindings.getJSONObject(i).getJSONObject("action"));
                    button.bindings.add(binding);
                }
                overlay = button;
                break;
            case "multiState":
                final MultiStateOverlay multiState = new MultiStateOverlay(id);
                final JSONArray states = json.getJSONArray("states");
                for (int i = 0; i < states.length(); i++) {
                    final MultiStateOverlay.State state = new MultiStateOverlay.State();
                    state.overlays.addAll(readOverlays(states.getJSONObject(i).optJSONArray("overlays"), folder, resources));
                    multiState.states.add(state);
                }
                multiState.defaultStateIndex = json.optInt("defaultState");
                multiState.slideshowInterval = json.optInt("slideshowInterval", 1000);
                multiState.loop = json.optBoolean("loop");
                overlay = multiState;
                break;
            case "webview":
                final WebviewOverlay web = new WebviewOverlay(id);
                web.uri = json.has("url") ? Uri.parse(json.getString("url")) : Uri.fromFile(new File(folder, file(json, "file", resources)));
                overlay = web;
                break;
            case "video":
                final VideoOverlay video = new VideoOverlay(id);
                video.uri = Uri.fromFile(new File(folder, file(json, "file", resources)));
                video.showControls = json.optBoolean("controls", true);
                overlay = video;
                break;
            case "audio":
                final AudioOverlay audio = new AudioOverlay(id);
                audio.uri = Uri.fromFile(new File(folder, file(json, "file", resources)));
                audio.playAsset = asset(json, "play", bounds, folder, resources);
                audio.pauseAsset = asset(json, "pause", bounds, folder, resources);
                overlay = audio;
                break;
            case "scrollableFrame":
                final ScrollableFrameOverlay frame = new ScrollableFrameOverlay(id);
                frame.asset = asset(json, "image", bounds, folder, resources);
                overlay = frame;
                break;
            case "imageSequence":
                final ImageSequenceOverlay sequence = new ImageSequenceOverlay(id);
                final JSONArray images = json.getJSONArray("images");
                for (int i = 0; i < images.length(); i++) {
                    sequence.images.add(asset(new JSONObject().put("image", images.get(i)), "image", bounds, folder, resources));
                }
                sequence.framesPerSecond = json.optInt("fps", 10);
                sequence.loop = json.optBoolean("loop");
                overlay = sequence;
                break;
            case "imagePan":
                final ImagePanOverlay pan = new ImagePanOverlay(id);
                pan.asset = asset(json, "image", bounds, folder, resources);
                pan.from = new Point(json.getJSONArray("from").getInt(0), json.getJSONArray("from").getInt(1));
                pan.to = new Point(json.getJSONArray("to").getInt(0), json.getJSONArray("to").getInt(1));
                pan.duration = json.optInt("duration", 2000);
                overlay = pan;
                break;
            default:
                throw new JSONException("Unknown overlay type " + json.getString("type"));
        }
        overlay.bounds = bounds;
        overlay.contentDescriptionForAutomation = json.optString("contentDescription", null);
        overlay.autoStart = json.optBoolean("autoStart");
        overlay.autoStartDelay = json.optInt("autoStartDelay");
        return overlay;
    }

    /**
     * @return the file the key names, listed to be downloaded, or null if it names none
     */
    private String file(JSONObject json, String key, List<String> resources) {
        final String href = json.optString(key, null);
        if (href != null && !resources.contains(href)) {
            resources.add(href);
        }
        return href;
    }

    /**
     * @return the image or PDF page (with the key "page") that the key names, or null
     */
    private Asset asset(JSONObject json, String key, Rect bounds, File folder, List<String> resources) {
        final JSONObject object = json.optJSONObject(key);
        final String href = file(object != null ? object : json, object != null ? "href" : key, resources);
        if (href == null) {
            return null;
        }
        final JSONObject sizes = object != null ? object : json;
        final Dimension size = new Dimension(sizes.optInt("width", bounds.width()), sizes.optInt("height", bounds.height()));
        final Uri uri = Uri.fromFile(new File(folder, href));
        return href.toLowerCase(Locale.US).endsWith(".pdf")
                ? new PdfAsset(uri, href, size, sizes.optInt("page")) : new RasterAsset(uri, href, size);
    }

    private OverlayAction action(JSONObject json) throws JSONException {
        final String type = json.getString("type");
        if ("openLink".equals(type)) {
            return new OpenLinkAction(json.has("url") ? Uri.parse(json.getString("url")) : null,
                    json.optBoolean("confirm"), json.optBoolean("openInApp"));
        }
        return new OverlayTargetAction(OverlayTargetAction.Type.valueOf(
                type.replaceAll("([A-Z])", "_$1").toUpperCase(Locale.US)), json.getString("target"), json.optInt("state"));
    }
}
