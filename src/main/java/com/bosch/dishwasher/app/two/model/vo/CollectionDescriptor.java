package com.bosch.dishwasher.app.two.model.vo;

import com.bosch.dishwasher.app.two.entitlement.ContentVisibilityResponse;
import com.bosch.dishwasher.app.two.model.Collection;

import java.util.List;
import java.util.Map;

public class CollectionDescriptor extends ContentDescriptor {

    /** The elements, when the document embeds them or once they were fetched. */
    public ElementsDescriptor elements;

    /** The layout, when the document embeds it. */
    public LayoutDescriptor layout;

    /** The card templates of the layout, when the document embeds them. */
    public List<CardTemplateDescriptor> cardTemplates;

    /** The restricted elements' entity ids, each with the hash the entitlement service checks. */
    public Map<String, String> restrictedCollectionMap;

    /** Which restricted elements the reader may see, once the entitlement service was asked. */
    public ContentVisibilityResponse contentVisibilityResponse;

    public Collection.OpenTo openTo;

    public Collection.ReadingPosition readingPosition;

    public boolean isSideloaded;
}
