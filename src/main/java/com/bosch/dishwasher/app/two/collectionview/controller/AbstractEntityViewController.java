package com.bosch.dishwasher.app.two.collectionview.controller;

import com.bosch.dishwasher.app.two.collectionview.CollectionContext;
import com.bosch.dishwasher.app.two.collectionview.view.EntityView;
import com.bosch.dishwasher.app.two.model.joins.CollectionElement;

/**
 * Controls the view of one element of a collection screen, shown as a page of its CollectionView.
 */
public abstract class AbstractEntityViewController {

    protected final CollectionContext _collectionContext;
    protected final CollectionElement _collectionElement;
    protected final int _viewableElementIndex;
    protected final boolean _preventNewDownloads;
    protected int _distanceFromFocusElement;
    private EntityView _view;

    /**
     * @param distanceFromFocusElement the element's distance from the element in focus
     * @param viewableElementIndex     the element's index among the collection's viewable elements
     * @param preventNewDownloads      start no downloads for the element
     */
    protected AbstractEntityViewController(CollectionContext collectionContext, CollectionElement collectionElement,
                                           int distanceFromFocusElement, int viewableElementIndex, boolean preventNewDownloads) {
        _collectionContext = collectionContext;
        _collectionElement = collectionElement;
        _distanceFromFocusElement = distanceFromFocusElement;
        _viewableElementIndex = viewableElementIndex;
        _preventNewDownloads = preventNewDownloads;
    }

    /**
     * @return the view, created on the first call
     */
    public EntityView getView() {
        if (_view == null) {
            _view = createView();
        }
        return _view;
    }

    protected abstract EntityView createView();

    public CollectionElement getCollectionElement() {
        return _collectionElement;
    }

    public int getViewableElementIndex() {
        return _viewableElementIndex;
    }

    public int getDistanceFromFocusElement() {
        return _distanceFromFocusElement;
    }

    public void setDistanceFromFocusElement(int distanceFromFocusElement) {
        _distanceFromFocusElement = distanceFromFocusElement;
    }

    /**
     * Releases what the controller listens to; the view is not used any more.
     */
    public void onDestroy() {
    }
}
