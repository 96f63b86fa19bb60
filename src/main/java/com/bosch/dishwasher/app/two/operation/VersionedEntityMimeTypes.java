package com.bosch.dishwasher.app.two.operation;

import com.bosch.dishwasher.app.two.model.Entity;
import com.bosch.dishwasher.app.two.model.enums.EntityType;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The media types of the delivery service's documents, which requests ask for and answers must
 * have: application/vnd.dishwasher.&lt;entity type&gt;+json;version=&lt;format version&gt;, e.g.
 * application/vnd.dishwasher.article+json;version=1. The version is that of the document format
 * that the app reads, not the entity's.
 */
@Singleton
public class VersionedEntityMimeTypes {

    /** The format version of every document type that the app reads. */
    private static final int FORMAT_VERSION = 1;

    /** The type of a collection's elements document. */
    public static final String VIEW_ELEMENTS = "application/vnd.dishwasher.elements+json;version=" + FORMAT_VERSION;

    @Inject
    public VersionedEntityMimeTypes() {
    }

    /**
     * @return the type of the entity's documents
     */
    public String getMimeType(Entity entity) {
        return "application/vnd.dishwasher." + EntityType.parse(entity) + "+json;version=" + FORMAT_VERSION;
    }
}
