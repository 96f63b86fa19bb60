package com.bosch.dishwasher.app.two.articlemodel;

import android.net.Uri;

import com.adobe.mupdf.LinkInfo;

/**
 * One page of a PDF file drawn on an article's page.
 */
public class PdfAsset extends Asset {

    /** The page of the file, counted from 0. */
    public final int pageIndex;
    /**
     * The page's links, in the asset's units; null until the page was first rendered.
     */
    public volatile LinkInfo[] hyperLinks;

    public PdfAsset(Uri uri, String source, Dimension size, int pageIndex) {
        super(uri, source, size);
        this.pageIndex = pageIndex;
    }
}
