package com.bosch.dishwasher.app.two.collectionview.controller;

import com.bosch.dishwasher.app.two.analytics.ArticleEvents;
import com.bosch.dishwasher.app.two.analytics.CollectionEvents;
import com.bosch.dishwasher.app.two.collectionview.CollectionContext;
import com.bosch.dishwasher.app.two.collectionview.DynamicContentContext;
import com.bosch.dishwasher.app.two.signal.SignalFactory;

/**
 * Controls the view of an article's page content (PDF or raster pages) fitted to the width.
 */
public class PdfFitWidthArticleContentViewController extends AbstractArticleContentViewController {

    public PdfFitWidthArticleContentViewController(CollectionContext collectionContext, DynamicContentContext contentContext,
            int distanceFromFocusElement, SignalFactory signalFactory, CollectionEvents collectionEvents, ArticleEvents articleEvents) {
    }
}
