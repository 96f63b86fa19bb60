/*
 * Turns the delivery service's JSON documents into descriptor objects. Each public parse method
 * reads the whole stream as UTF-8 text, builds a JSONObject and passes it to toDescriptor with the
 * entity type it expects. toDescriptor picks a type-specific builder from "entityType", then fills
 * the fields every entity shares (id, name, version, shell flag, links), adds the content fields
 * for content descriptors, and gives card templates their hrefs. Nested documents go back through
 * toDescriptor, so parsing is recursive: a publication's top-level collection, and a collection's
 * elements, layout and card templates. JSON errors, unknown enum names and bad colors all reach
 * the caller as EntityDeliveryServiceParserException.
 */
package com.bosch.dishwasher.app.two.utils;

import android.graphics.Color;

import com.bosch.dishwasher.app.two.model.CardTemplate;
import com.bosch.dishwasher.app.two.model.Collection;
import com.bosch.dishwasher.app.two.model.enums.AccessState;
import com.bosch.dishwasher.app.two.model.enums.EntityType;
import com.bosch.dishwasher.app.two.model.vo.ArticleDescriptor;
import com.bosch.dishwasher.app.two.model.vo.CardTemplateDescriptor;
import com.bosch.dishwasher.app.two.model.vo.CollectionDescriptor;
import com.bosch.dishwasher.app.two.model.vo.ContentDescriptor;
import com.bosch.dishwasher.app.two.model.vo.DynamicBannerDescriptor;
import com.bosch.dishwasher.app.two.model.vo.ElementsDescriptor;
import com.bosch.dishwasher.app.two.model.vo.EntityDescriptor;
import com.bosch.dishwasher.app.two.model.vo.LayoutDescriptor;
import com.bosch.dishwasher.app.two.model.vo.LinkDescriptor;
import com.bosch.dishwasher.app.two.model.vo.PublicationDescriptor;
import com.bosch.dishwasher.app.two.model.vo.SharedResourceDescriptor;
import com.google.common.io.ByteStreams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Reads the delivery service's JSON documents into descriptors (model.vo).
 *
 * <p>Every entity document has:
 * <pre>
 * { "entityType": "publication" | "collection" | "article" | "banner" | "layout" | "cardTemplate" | "sharedResource",
 *   "entityId": "urn:pub1:article:a1",                (the same for all versions)
 *   "entityName": "a1",
 *   "version": "3",                                    (absent in a shell, which is links only)
 *   "links": { "self": { "href": "/publication/pub1/article/a1;version=3" },
 *              "latestVersion": { "href": "/publication/pub1/article/a1" }, ... } }
 * </pre>
 * Articles, collections and banners add "title", "shortTitle", "abstract", "shortAbstract",
 * "socialShareUrl", "accessState" ("free", "metered" or "protected"), "productIds" (an array of
 * strings) and the link "thumbnail"; articles and banners the link "contentUrl", banners the link
 * "folio".
 * <ul>
 * <li>publication: "title"; the link "logo"; "topLevelContent": a collection document (a shell will
 * do).</li>
 * <li>collection: "openTo" ("browse_view" or "content_view"), "readingPosition" ("retain" or
 * "reset"), "isSideloaded"; the links "elements", "layout", "background"; it may embed "elements"
 * (as the elements document), "layout" (a layout document), "cardTemplates" (an array of card
 * template documents) and "restrictedCollections" (an object: entity id to hash).</li>
 * <li>elements (the collection's "elements" link): an array of article, collection and banner
 * documents, shells or not, in order.</li>
 * <li>article: "articleText", "isFitToScreen", "hideFromBrowsePage", "isLegacyFolioFormat".</li>
 * <li>layout: "useBackgroundImage", "phoneColumns", "phoneRows", "tabletColumns", "tabletRows",
 * "cardTemplates" (an array of card template documents).</li>
 * <li>cardTemplate: "index" and "blueprint": { "columnSpan", "rowSpan", "backgroundColor" ("#rrggbb"),
 * "margin", "padding", "borderStroke", "borderColor", "showImage", "imageHeightPercent",
 * "imageOverlayColor", "metadataAlign" ("top", "middle", "bottom"), "metadataBackgroundColor",
 * "field1", "field2", "field3": { "fontFace", "fontSize", "fontColor", "align" ("left", "center",
 * "right"), "margin" } }, sizes in density-independent pixels. Without a self link, its href is the
 * layout's plus "#cardTemplate" and the index.</li>
 * <li>sharedResource: "lastModified" (an HTTP date); the link "manifestJson".</li>
 * </ul>
 */
@Singleton
public class EntityDeliveryServiceParser {

    @Inject
    public EntityDeliveryServiceParser() {
    }

    /**
     * Before the cast, toDescriptor rejects any document whose entityType differs from the
     * expected one, so the cast gets the matching subclass; the other typed parse methods below
     * follow the same pattern.
     */
    public PublicationDescriptor parsePublication(InputStream json) throws EntityDeliveryServiceParserException {
        return (PublicationDescriptor) toDescriptor(read(json), EntityType.PUBLICATION);
    }

    public CollectionDescriptor parseCollection(InputStream json) throws EntityDeliveryServiceParserException {
        return (CollectionDescriptor) toDescriptor(read(json), EntityType.COLLECTION);
    }

    public ArticleDescriptor parseArticle(InputStream json) throws EntityDeliveryServiceParserException {
        return (ArticleDescriptor) toDescriptor(read(json), EntityType.ARTICLE);
    }

    public DynamicBannerDescriptor parseDynamicBanner(InputStream json) throws EntityDeliveryServiceParserException {
        return (DynamicBannerDescriptor) toDescriptor(read(json), EntityType.DYNAMIC_BANNER);
    }

    public LayoutDescriptor parseLayout(InputStream json) throws EntityDeliveryServiceParserException {
        return (LayoutDescriptor) toDescriptor(read(json), EntityType.LAYOUT);
    }

    public CardTemplateDescriptor parseCardTemplate(InputStream json) throws EntityDeliveryServiceParserException {
        return (CardTemplateDescriptor) toDescriptor(read(json), EntityType.CARD_TEMPLATE);
    }

    /**
     * Shared resources have no case of their own in toDescriptor; they are built in its default
     * branch.
     */
    public SharedResourceDescriptor parseSharedResource(InputStream json) throws EntityDeliveryServiceParserException {
        return (SharedResourceDescriptor) toDescriptor(read(json), EntityType.SHARED_RESOURCE);
    }

    /**
     * Reads an elements document: an array of content documents.
     */
    public ElementsDescriptor parseElements(InputStream json) throws EntityDeliveryServiceParserException {
        // An elements document is a bare JSON array rather than an object, so it does not go
        // through read; each item may be of any entity type.
        try {
            return toElements(new JSONArray(readString(json)));
        } catch (JSONException e) {
            throw new EntityDeliveryServiceParserException("Invalid elements document", e);
        }
    }

    /**
     * @return the shell of the layout that the link leads to
     */
    public LayoutDescriptor linkToLayoutDescriptor(LinkDescriptor link) {
        // Built without reading any document: only the type, the self link and its href are set,
        // and the descriptor is marked as a shell, like a parsed document that has no "version".
        LayoutDescriptor desc = new LayoutDescriptor();
        desc.entityType = EntityType.LAYOUT;
        desc.selfHref = link.href;
        desc.links = new HashMap<>();
        desc.links.put("self", link);
        desc.isShell = true;
        return desc;
    }

    /**
     * The top level must be a JSON object; an array or malformed text raises a JSONException,
     * which is wrapped here.
     */
    private static JSONObject read(InputStream json) throws EntityDeliveryServiceParserException {
        try {
            return new JSONObject(readString(json));
        } catch (JSONException e) {
            throw new EntityDeliveryServiceParserException("Invalid document", e);
        }
    }

    /**
     * Reads the stream to its end without closing it, so the caller keeps ownership of the stream.
     * Bytes that are not valid UTF-8 are replaced during decoding, not rejected.
     */
    private static String readString(InputStream json) throws EntityDeliveryServiceParserException {
        try {
            return new String(ByteStreams.toByteArray(json), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new EntityDeliveryServiceParserException("Failed to read a document", e);
        }
    }

    /**
     * Keeps the array's order. Items are parsed with no expected type, so articles, collections,
     * banners and shells can be mixed.
     */
    private ElementsDescriptor toElements(JSONArray array) throws JSONException, EntityDeliveryServiceParserException {
        ElementsDescriptor desc = new ElementsDescriptor();
        desc.elements = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            desc.elements.add((ContentDescriptor) toDescriptor(array.getJSONObject(i), null));
        }
        return desc;
    }

    /**
     * @param expectedType the type the document must be of, or null for any
     */
    private EntityDescriptor toDescriptor(JSONObject json, EntityType expectedType)
            throws EntityDeliveryServiceParserException {
        try {
            // A null result from EntityType.parse counts as an unknown type and is rejected on the
            // next line. A missing "entityType" key already throws in getString.
            EntityType type = EntityType.parse(json.getString("entityType"));
            // With expectedType null any known type passes; otherwise it must match. For example,
            // parseArticle on {"entityType":"collection"} fails here.
            if (type == null || (expectedType != null && type != expectedType)) {
                // Thrown as a JSONException so the catch below wraps it the same way as any other
                // malformed input.
                throw new JSONException("Not a document of type " + expectedType + ": " + json.getString("entityType"));
            }
            EntityDescriptor desc;
            switch (type) {
                case PUBLICATION:
                    desc = toPublication(json);
                    break;
                case COLLECTION:
                    desc = toCollection(json);
                    break;
                case ARTICLE:
                    desc = toArticle(json);
                    break;
                // A banner gets no fields of its own; its text, access and product fields come
                // from toContent below.
                case DYNAMIC_BANNER:
                    desc = new DynamicBannerDescriptor();
                    break;
                case LAYOUT:
                    desc = toLayout(json);
                    break;
                case CARD_TEMPLATE:
                    desc = toCardTemplate(json);
                    break;
                // Every type not listed above, shared resources among them, is built here as a
                // SharedResourceDescriptor.
                default:
                    SharedResourceDescriptor srd = new SharedResourceDescriptor();
                    srd.lastModified = json.optString("lastModified", null);
                    desc = srd;
                    break;
            }
            // The common fields are set after the type-specific builder returns, so the builders
            // need not handle them. optString with a null fallback leaves absent keys null.
            desc.entityType = type;
            desc.entityId = json.optString("entityId", null);
            desc.name = json.optString("entityName", null);
            desc.version = json.optString("version", null);
            // The shell rule depends only on whether the "version" key is present. For example,
            // {"entityType":"article","links":{...}} gives isShell true and version null.
            desc.isShell = !json.has("version");
            // The map is always created, so it is empty, not null, when there is no "links"
            // object.
            desc.links = new HashMap<>();
            JSONObject links = json.optJSONObject("links");
            if (links != null) {
                for (Iterator<String> names = links.keys(); names.hasNext();) {
                    LinkDescriptor link = new LinkDescriptor();
                    link.name = names.next();
                    // Each link must be an object with an "href"; otherwise getJSONObject or
                    // getString throws and the whole document fails. The JSON key becomes the
                    // link's name.
                    link.href = links.getJSONObject(link.name).getString("href");
                    desc.links.put(link.name, link);
                }
            }
            // This must follow the link loop because the self href is looked up in the map that
            // the loop fills.
            desc.selfHref = desc.getHref("self");
            if (desc instanceof ContentDescriptor) {
                toContent(json, (ContentDescriptor) desc);
            }
            // Card templates are parsed inside toLayout, before the self href exists, so their
            // hrefs are filled in here, once the links are known.
            if (desc instanceof LayoutDescriptor && ((LayoutDescriptor) desc).cardTemplates != null) {
                setCardTemplateHrefs(((LayoutDescriptor) desc).cardTemplates, desc.selfHref);
            }
            if (desc instanceof CollectionDescriptor && ((CollectionDescriptor) desc).cardTemplates != null) {
                // A collection's own card templates hang under its "layout" link, not its self
                // link. For example, with layout href "/l1", a template with index 2 and no self
                // link gets "/l1#cardTemplate2".
                setCardTemplateHrefs(((CollectionDescriptor) desc).cardTemplates, desc.getHref("layout"));
            }
            return desc;
        } catch (JSONException | IllegalArgumentException e) {
            throw new EntityDeliveryServiceParserException("Invalid document", e);
        }
    }

    /**
     * Absent text fields stay null. The product id list is always created and is empty when
     * "productIds" is absent.
     */
    private static void toContent(JSONObject json, ContentDescriptor desc) throws JSONException {
        desc.title = json.optString("title", null);
        desc.shortTitle = json.optString("shortTitle", null);
        desc.abstractText = json.optString("abstract", null);
        desc.shortAbstract = json.optString("shortAbstract", null);
        desc.socialShareUrl = json.optString("socialShareUrl", null);
        desc.accessState = AccessState.parse(json.optString("accessState", null));
        desc.productIds = new ArrayList<>();
        JSONArray productIds = json.optJSONArray("productIds");
        // The null check sits in the loop condition, so a missing array skips the loop.
        for (int i = 0; productIds != null && i < productIds.length(); i++) {
            desc.productIds.add(productIds.getString(i));
        }
    }

    /**
     * "topLevelContent" is optional. When present it must be a collection document (a shell will
     * do), or the whole publication fails.
     */
    private PublicationDescriptor toPublication(JSONObject json) throws JSONException, EntityDeliveryServiceParserException {
        PublicationDescriptor desc = new PublicationDescriptor();
        desc.title = json.optString("title", null);
        JSONObject topLevelContent = json.optJSONObject("topLevelContent");
        if (topLevelContent != null) {
            desc.topLevelContent = (CollectionDescriptor) toDescriptor(topLevelContent, EntityType.COLLECTION);
        }
        return desc;
    }

    private CollectionDescriptor toCollection(JSONObject json) throws JSONException, EntityDeliveryServiceParserException {
        CollectionDescriptor desc = new CollectionDescriptor();
        if (json.has("openTo")) {
            // Upper-casing with Locale.US makes "browse_view" map to BROWSE_VIEW whatever the
            // device locale is; case-mapping that depends on the locale could change the letter i.
            // An unknown value throws IllegalArgumentException.
            desc.openTo = Collection.OpenTo.valueOf(json.getString("openTo").toUpperCase(Locale.US));
        }
        if (json.has("readingPosition")) {
            desc.readingPosition = Collection.ReadingPosition.valueOf(json.getString("readingPosition").toUpperCase(Locale.US));
        }
        // An absent key reads as false.
        desc.isSideloaded = json.optBoolean("isSideloaded");
        if (json.has("elements")) {
            desc.elements = toElements(json.getJSONArray("elements"));
        }
        if (json.has("layout")) {
            // The embedded layout goes through toDescriptor, so it gets its own links and its own
            // card template hrefs there.
            desc.layout = (LayoutDescriptor) toDescriptor(json.getJSONObject("layout"), EntityType.LAYOUT);
        }
        if (json.has("cardTemplates")) {
            // Card templates embedded in the collection get their hrefs in toDescriptor, under the
            // collection's "layout" link.
            desc.cardTemplates = toCardTemplates(json.getJSONArray("cardTemplates"));
        }
        // The map is created only when "restrictedCollections" is present. It maps each entity id
        // to that collection's hash.
        JSONObject restricted = json.optJSONObject("restrictedCollections");
        if (restricted != null) {
            desc.restrictedCollectionMap = new HashMap<>();
            for (Iterator<String> ids = restricted.keys(); ids.hasNext();) {
                String id = ids.next();
                desc.restrictedCollectionMap.put(id, restricted.getString(id));
            }
        }
        return desc;
    }

    /**
     * All three flags default to false when absent.
     */
    private static ArticleDescriptor toArticle(JSONObject json) {
        ArticleDescriptor desc = new ArticleDescriptor();
        desc.articleText = json.optString("articleText", null);
        desc.isFitToScreen = json.optBoolean("isFitToScreen");
        desc.hideFromBrowsePage = json.optBoolean("hideFromBrowsePage");
        desc.isLegacyFolioFormat = json.optBoolean("isLegacyFolioFormat");
        return desc;
    }

    private LayoutDescriptor toLayout(JSONObject json) throws JSONException, EntityDeliveryServiceParserException {
        LayoutDescriptor desc = new LayoutDescriptor();
        desc.useBackgroundImage = json.optBoolean("useBackgroundImage");
        // Each grid dimension defaults to 1 when absent. For example, {"phoneColumns":2} gives a
        // 2×1 phone grid and a 1×1 tablet grid.
        desc.phoneColumns = json.optInt("phoneColumns", 1);
        desc.phoneRows = json.optInt("phoneRows", 1);
        desc.tabletColumns = json.optInt("tabletColumns", 1);
        desc.tabletRows = json.optInt("tabletRows", 1);
        if (json.has("cardTemplates")) {
            desc.cardTemplates = toCardTemplates(json.getJSONArray("cardTemplates"));
        }
        return desc;
    }

    /**
     * Each item must be a cardTemplate document; any other type fails the whole enclosing
     * document. The array's order is kept.
     */
    private ArrayList<CardTemplateDescriptor> toCardTemplates(JSONArray array)
            throws JSONException, EntityDeliveryServiceParserException {
        ArrayList<CardTemplateDescriptor> templates = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            templates.add((CardTemplateDescriptor) toDescriptor(array.getJSONObject(i), EntityType.CARD_TEMPLATE));
        }
        return templates;
    }

    /**
     * Gives the card templates without a self link an href under the layout's.
     */
    private static void setCardTemplateHrefs(List<CardTemplateDescriptor> templates, String layoutHref) {
        // An explicit self link wins; only templates without one get the derived href, built from
        // the layout href and the template's index.
        for (CardTemplateDescriptor template : templates) {
            if (template.selfHref == null) {
                template.selfHref = layoutHref + "#cardTemplate" + template.index;
            }
        }
    }

    private static CardTemplateDescriptor toCardTemplate(JSONObject json) throws JSONException {
        CardTemplateDescriptor desc = new CardTemplateDescriptor();
        // The index defaults to 0 when absent, so two such templates without self links get the
        // same derived href.
        desc.index = json.optInt("index");
        // The blueprint is always created, so it is non-null even when "blueprint" is missing, and
        // it then keeps all its constructor defaults.
        desc.blueprint = new CardTemplate.CardBlueprint();
        JSONObject blueprintJson = json.optJSONObject("blueprint");
        if (blueprintJson != null) {
            CardTemplate.CardBlueprint bp = desc.blueprint;
            // Spans, colors, showImage and image height fall back to the blueprint's own defaults,
            // while margin, padding and borderStroke fall back to 0.
            bp.columnSpan = blueprintJson.optInt("columnSpan", bp.columnSpan);
            bp.rowSpan = blueprintJson.optInt("rowSpan", bp.rowSpan);
            bp.backgroundColor = color(blueprintJson, "backgroundColor", bp.backgroundColor);
            bp.margin = blueprintJson.optInt("margin");
            bp.padding = blueprintJson.optInt("padding");
            bp.borderStroke = blueprintJson.optInt("borderStroke");
            bp.borderColor = color(blueprintJson, "borderColor", bp.borderColor);
            bp.showImage = blueprintJson.optBoolean("showImage", bp.showImage);
            bp.imageHeightPercent = blueprintJson.optInt("imageHeightPercent", bp.imageHeightPercent);
            bp.imageOverlayColor = color(blueprintJson, "imageOverlayColor", bp.imageOverlayColor);
            if (blueprintJson.has("metadataAlign")) {
                // For example, "middle" becomes MIDDLE. An unknown value throws
                // IllegalArgumentException and fails the document.
                bp.metadataAlign = CardTemplate.GroupAlignment.valueOf(blueprintJson.getString("metadataAlign").toUpperCase(Locale.US));
            }
            bp.metadataBackgroundColor = color(blueprintJson, "metadataBackgroundColor", bp.metadataBackgroundColor);
            // A field object that is absent gives a null field blueprint.
            bp.field1 = toField(blueprintJson.optJSONObject("field1"));
            bp.field2 = toField(blueprintJson.optJSONObject("field2"));
            bp.field3 = toField(blueprintJson.optJSONObject("field3"));
        }
        return desc;
    }

    /**
     * Returns null for null input. Font size and color keep the FieldBlueprint defaults when
     * absent, and margin falls back to 0.
     */
    private static CardTemplate.FieldBlueprint toField(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        CardTemplate.FieldBlueprint field = new CardTemplate.FieldBlueprint();
        field.fontFace = json.optString("fontFace", null);
        field.fontSize = json.optInt("fontSize", field.fontSize);
        field.fontColor = color(json, "fontColor", field.fontColor);
        if (json.has("align")) {
            field.align = CardTemplate.TextAlignment.valueOf(json.getString("align").toUpperCase(Locale.US));
        }
        field.margin = json.optInt("margin");
        return field;
    }

    /**
     * Color.parseColor reads "#rrggbb" as opaque, so "#ff0000" gives 0xFFFF0000. Text it cannot
     * parse throws IllegalArgumentException, which toDescriptor wraps.
     */
    private static int color(JSONObject json, String name, int defaultColor) throws JSONException {
        return json.has(name) ? Color.parseColor(json.getString(name)) : defaultColor;
    }
}
