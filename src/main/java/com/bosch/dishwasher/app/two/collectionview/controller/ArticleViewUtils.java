package com.bosch.dishwasher.app.two.collectionview.controller;

import com.bosch.dishwasher.app.two.model.Article;
import com.bosch.dishwasher.app.two.model.Collection;
import com.bosch.dishwasher.app.two.model.ContentElement;
import com.bosch.dishwasher.app.two.model.DynamicBanner;
import com.bosch.dishwasher.app.two.model.DynamicContent;
import com.bosch.dishwasher.app.two.model.vo.ManifestJsonDescriptor;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Decides what content needs before it is shown: its metadata, and entitlements checked anew for
 * what the reader isn't entitled to yet.
 */
@Singleton
public class ArticleViewUtils {

    @Inject
    public ArticleViewUtils() {
    }

    /**
     * @return whether the content's metadata is to be fetched: only a link to it is known
     */
    public boolean needsRefresh(DynamicContent content) {
        return content.isShell();
    }

    /**
     * @return whether the element's entitlement is to be asked for: it is protected and no
     *         entitlement to it was found
     */
    public boolean needsEntitlementRefresh(ContentElement element) {
        return !element.isEntitled();
    }

    /**
     * @return whether the collection's entitlement is to be asked for before the article opens:
     *         neither the article nor the collection is entitled
     */
    public boolean needsSynchronousEntitlementRefresh(Collection collection, Article article) {
        return needsEntitlementRefresh(article) && needsEntitlementRefresh(collection);
    }

    /**
     * @return whether the article needs an update before it is shown (see
     *         DynamicContentUpdateOperationList)
     */
    public boolean needsUpdateOperation(Article article, Collection collection) {
        return needsRefresh(article) || needsSynchronousEntitlementRefresh(collection, article);
    }

    /**
     * @return whether the content is shown as HTML: a dynamic banner, or content whose manifest
     *         holds an HTML page (and no image or PDF pages, whose overlays may show HTML files)
     */
    public boolean isHtmlArticle(DynamicContent content) {
        if (content instanceof DynamicBanner) {
            return true;
        }
        final ManifestJsonDescriptor manifest = content.getManifest();
        if (manifest != null && manifest.pages != null && !manifest.pages.isEmpty()) {
            return false;
        }
        for (int i = 0; manifest != null && manifest.resources != null && i < manifest.resources.size(); i++) {
            if (manifest.resources.get(i).endsWith(".html")) {
                return true;
            }
        }
        return false;
    }
}
