package com.bosch.dishwasher.app.two.collectionview.controller;

import java.io.Serializable;

/**
 * Where a collection screen opens, handed to CollectionActivity as its "load_at" extra.
 */
public class LoadAt implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum Type {
        /** The browse page of the publication's top-level collection. */
        LOAD_VIA_TOP_LEVEL_CONTENT,
        /** The collection element of the id: a collection at its browse page, an article in its collection. */
        LOAD_VIA_COLLECTION_ELEMENT
    }

    private final Type _type;
    private final Integer _collectionElementId;

    /**
     * @param collectionElementId the id of the collection element to open at
     */
    public LoadAt(Type type, Integer collectionElementId) {
        _type = type;
        _collectionElementId = collectionElementId;
    }

    public Type getType() {
        return _type;
    }

    public Integer getCollectionElementId() {
        return _collectionElementId;
    }

    @Override
    public String toString() {
        return "[LoadAt " + _type + " " + _collectionElementId + "]";
    }
}
