package com.bosch.dishwasher.app.two.collectionview.model;

import com.bosch.dishwasher.app.two.model.DynamicContent;
import com.bosch.dishwasher.app.two.model.joins.CollectionElement;

/**
 * The state of a piece of content shown in a collection screen, which outlives its views.
 *
 * @param <T> the content's data
 */
public abstract class AbstractContentViewModel<T> {

    protected final T _data;
    protected final DynamicContent _dynamicContent;
    protected final CollectionElement _collectionElement;

    protected AbstractContentViewModel(T data, DynamicContent dynamicContent, CollectionElement collectionElement) {
        _data = data;
        _dynamicContent = dynamicContent;
        _collectionElement = collectionElement;
    }
}
