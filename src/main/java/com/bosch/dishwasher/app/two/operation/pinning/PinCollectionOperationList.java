package com.bosch.dishwasher.app.two.operation.pinning;

import com.bosch.dishwasher.app.two.model.FilteredCollection;
import com.bosch.dishwasher.app.two.model.joins.CollectionElement;
import com.bosch.dishwasher.app.two.operation.OperationList;

/**
 * Pins a collection for reading offline, as its steps: they are added with the pinning of
 * collections, until then the list has none.
 */
public class PinCollectionOperationList extends OperationList {

    private final FilteredCollection _collection;

    /**
     * @param isSilent pin without notifications
     */
    public PinCollectionOperationList(CollectionElement collectionElement, FilteredCollection collection, boolean isSilent) {
        _collection = collection;
    }

    @Override
    protected OperationListItem[] getItems() {
        return new OperationListItem[0];
    }

    public FilteredCollection getCollection() {
        return _collection;
    }
}
