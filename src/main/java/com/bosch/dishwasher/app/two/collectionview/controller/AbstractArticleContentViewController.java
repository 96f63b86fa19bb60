package com.bosch.dishwasher.app.two.collectionview.controller;

import android.view.View;

import com.bosch.dishwasher.app.two.collectionview.CollectionContext;
import com.bosch.dishwasher.app.two.collectionview.DynamicContentContext;
import com.bosch.dishwasher.app.two.signal.SignalFactory;

/**
 * Controls the view of an article's content, in the way its kind of content is shown. Its article
 * window tells it where the article is relative to the one in view, and so when to load and when
 * to free its content.
 */
public abstract class AbstractArticleContentViewController {

    protected final CollectionContext _collectionContext;
    protected final DynamicContentContext _contentContext;
    protected final SignalFactory _signalFactory;
    /** Where the article is; null while it is outside the window. */
    protected WindowLocation _windowLocation;

    protected AbstractArticleContentViewController(CollectionContext collectionContext, DynamicContentContext contentContext,
                                                   SignalFactory signalFactory) {
        _collectionContext = collectionContext;
        _contentContext = contentContext;
        _signalFactory = signalFactory;
    }

    /**
     * @return the view showing the content
     */
    public abstract View getView();

    /**
     * Loads the content in view or near it, and frees it far or (null) outside the window.
     */
    public void setWindowLocation(WindowLocation location) {
        _windowLocation = location;
        onWindowLocationChanged();
    }

    protected abstract void onWindowLocationChanged();

    /**
     * Frees the content for good.
     */
    public void onDestroy() {
        setWindowLocation(null);
    }
}
