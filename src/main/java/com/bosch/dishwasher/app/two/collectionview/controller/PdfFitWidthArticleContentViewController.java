package com.bosch.dishwasher.app.two.collectionview.controller;

import android.view.Gravity;

import com.bosch.dishwasher.app.two.analytics.ArticleEvents;
import com.bosch.dishwasher.app.two.analytics.CollectionEvents;
import com.bosch.dishwasher.app.two.articlemodel.Asset;
import com.bosch.dishwasher.app.two.collectionview.CollectionContext;
import com.bosch.dishwasher.app.two.collectionview.DynamicContentContext;
import com.bosch.dishwasher.app.two.model.vo.ManifestJsonDescriptor;
import com.bosch.dishwasher.app.two.signal.SignalFactory;

/**
 * Controls the view of an article's page content (PDF or raster pages) fitted to the width: each
 * page fills the window's width, and the pages, one straight below the other, scroll vertically.
 */
public class PdfFitWidthArticleContentViewController extends FixedLayoutArticleContentViewController {

    public PdfFitWidthArticleContentViewController(CollectionContext collectionContext, DynamicContentContext contentContext,
            int distanceFromFocusElement, SignalFactory signalFactory, CollectionEvents collectionEvents, ArticleEvents articleEvents) {
        super(collectionContext, contentContext, distanceFromFocusElement, false, signalFactory, collectionEvents, articleEvents);
    }

    @Override
    protected float getAnchorScalingFactor(Asset page, int width, int height, ManifestJsonDescriptor manifest) {
        return (float) width / page.size.width;
    }

    @Override
    protected int getPageMinimumHeight(int windowHeight) {
        return 0;
    }

    @Override
    protected int getGravity(ManifestJsonDescriptor manifest) {
        return Gravity.CENTER_HORIZONTAL;
    }
}
