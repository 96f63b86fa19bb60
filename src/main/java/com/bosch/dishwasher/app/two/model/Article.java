/*
 * Stores an article through ORMLite as DynamicContent plus four columns taken from an
 * ArticleDescriptor. The constructor and applyUpdate both go through apply, so a new article and
 * an updated one fill their fields the same way. jsonToDescriptor hands the JSON to the injected
 * parser, so the parser must be injected before an article parses anything.
 */
package com.bosch.dishwasher.app.two.model;

import com.bosch.dishwasher.app.two.model.vo.ArticleDescriptor;
import com.bosch.dishwasher.app.two.model.vo.EntityDescriptor;
import com.bosch.dishwasher.app.two.operation.refresh.EntityRefreshOperation;
import com.bosch.dishwasher.app.two.signal.PropertyChange;
import com.bosch.dishwasher.app.two.utils.EntityDeliveryServiceParser;
import com.bosch.dishwasher.app.two.utils.EntityDeliveryServiceParserException;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.InputStream;
import java.util.List;

import javax.inject.Inject;

@DatabaseTable
public class Article extends DynamicContent<Article> {

    @DatabaseField(columnName = "articleText")
    private String _articleText;

    @DatabaseField(columnName = "isFitToScreen")
    private boolean _isFitToScreen;

    @DatabaseField(columnName = "hideFromBrowsePage")
    private boolean _hideFromBrowsePage;

    @DatabaseField(columnName = "isLegacyFolioFormat")
    private boolean _isLegacyFolioFormat;

    @Inject
    EntityDeliveryServiceParser _entityParser;

    /**
     * ORMLite needs this no-argument constructor to build rows read from the database; the fields
     * are then filled from their columns.
     */
    Article() {
    }

    public Article(ArticleDescriptor desc) {
        super(desc);
        apply(desc, null, null);
    }

    /**
     * Each field is passed through change() with its property name, its current value and the
     * descriptor's value, and the result is stored. The constructor passes null for changes and
     * caller; applyUpdate passes the list of the running update.
     */
    private void apply(ArticleDescriptor desc, List<PropertyChange<Article>> changes, Object caller) {
        _articleText = change(changes, caller, "articleText", _articleText, desc.articleText);
        _isFitToScreen = change(changes, caller, "isFitToScreen", _isFitToScreen, desc.isFitToScreen);
        _hideFromBrowsePage = change(changes, caller, "hideFromBrowsePage", _hideFromBrowsePage,
                desc.hideFromBrowsePage);
        _isLegacyFolioFormat = change(changes, caller, "isLegacyFolioFormat", _isLegacyFolioFormat,
                desc.isLegacyFolioFormat);
    }

    @Override
    protected void applyUpdate(EntityDescriptor desc, List<PropertyChange<Article>> changes, Object caller) {
        // The cast comes first, so a descriptor of the wrong type throws ClassCastException before
        // the base class applies any of its fields.
        ArticleDescriptor ad = (ArticleDescriptor) desc;
        // The base class's fields are applied before the article's own, so their changes come
        // first in the list.
        super.applyUpdate(desc, changes, caller);
        apply(ad, changes, caller);
    }

    @Override
    public EntityDescriptor jsonToDescriptor(InputStream json) throws EntityDeliveryServiceParserException {
        return _entityParser.parseArticle(json);
    }

    /**
     * Fetches the article anew, for its current product ids.
     *
     * @return the started refresh
     */
    public EntityRefreshOperation<Article> refreshProductIds() {
        // This only delegates to refresh(). The product ids come from whatever descriptor the
        // refresh brings back.
        return refresh();
    }

    /**
     * @return the article's text, as shared by e-mail
     */
    public String getArticleText() {
        return _articleText;
    }

    /**
     * @return whether the article's pages are shown fitted to the screen
     */
    public boolean isFitToScreen() {
        return _isFitToScreen;
    }

    public boolean hideFromBrowsePage() {
        return _hideFromBrowsePage;
    }

    /**
     * @return whether the article is in the old folio format, which has no manifest to parse
     */
    public boolean isLegacyFolioFormat() {
        return _isLegacyFolioFormat;
    }
}
