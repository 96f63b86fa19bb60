package com.bosch.dishwasher.app.two.collectionview.controller;

import com.bosch.dishwasher.app.two.analytics.ArticleEvents;
import com.bosch.dishwasher.app.two.analytics.CollectionEvents;
import com.bosch.dishwasher.app.two.collectionview.CollectionContext;
import com.bosch.dishwasher.app.two.collectionview.DynamicContentContext;
import com.bosch.dishwasher.app.two.signal.SignalFactory;

/**
 * Controls the view of an article's content, in the way its kind of content is shown.
 */
public abstract class AbstractArticleContentViewController {

    protected final CollectionContext _collectionContext;
    protected final DynamicContentContext _contentContext;
    protected int _distanceFromFocusElement;
    protected final SignalFactory _signalFactory;
    protected final CollectionEvents _collectionEvents;
    protected final ArticleEvents _articleEvents;

    protected AbstractArticleContentViewController(CollectionContext collectionContext, DynamicContentContext contentContext,
                                                   int distanceFromFocusElement, SignalFactory signalFactory,
                                                   CollectionEvents collectionEvents, ArticleEvents articleEvents) {
        _collectionContext = collectionContext;
        _contentContext = contentContext;
        _distanceFromFocusElement = distanceFromFocusElement;
        _signalFactory = signalFactory;
        _collectionEvents = collectionEvents;
        _articleEvents = articleEvents;
    }
}
