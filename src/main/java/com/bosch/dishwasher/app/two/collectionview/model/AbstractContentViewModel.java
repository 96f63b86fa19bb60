package com.bosch.dishwasher.app.two.collectionview.model;

/**
 * The state of a piece of content shown in a collection screen, which outlives its views.
 *
 * @param <T> the content's data
 */
public abstract class AbstractContentViewModel<T> {

    private final T _data;

    protected AbstractContentViewModel(T data) {
        _data = data;
    }

    public T getData() {
        return _data;
    }
}
