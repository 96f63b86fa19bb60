package com.bosch.dishwasher.app.two.collectionview.controller;

import com.bosch.dishwasher.app.two.analytics.ArticleEvents;
import com.bosch.dishwasher.app.two.analytics.CollectionEvents;
import com.bosch.dishwasher.app.two.collectionview.CollectionContext;
import com.bosch.dishwasher.app.two.collectionview.DynamicContentContext;
import com.bosch.dishwasher.app.two.signal.SignalFactory;

/**
 * Controls the view of a fixed-layout article's content, fitted to the screen.
 */
public class FixedLayoutArticleContentViewController extends AbstractArticleContentViewController {

    public FixedLayoutArticleContentViewController(CollectionContext collectionContext, DynamicContentContext contentContext,
            int distanceFromFocusElement, boolean visibleToUser, SignalFactory signalFactory, CollectionEvents collectionEvents,
            ArticleEvents articleEvents) {
    }
}
