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
    private EntityView _view;

    protected AbstractEntityViewController(CollectionContext collectionContext, CollectionElement collectionElement) {
        _collectionContext = collectionContext;
        _collectionElement = collectionElement;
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

    /**
     * Tells the controller that the user moved: its element is now this many elements after the
     * one in focus (before it if negative).
     */
    public void setDistanceFromFocusElement(int distanceFromFocusElement) {
    }

    /**
     * Releases what the controller listens to; the view is not used any more.
     */
    public void onDestroy() {
    }
}
