/*
 * Describes an article version: dynamic content plus one string field and three boolean flags.
 */
package com.bosch.dishwasher.app.two.model.vo;

public class ArticleDescriptor extends DynamicContentDescriptor {

    public String articleText;

    public boolean isFitToScreen;

    public boolean hideFromBrowsePage;

    public boolean isLegacyFolioFormat;
}
