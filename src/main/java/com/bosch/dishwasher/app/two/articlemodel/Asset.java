package com.bosch.dishwasher.app.two.articlemodel;

import android.net.Uri;

/**
 * A file drawn on an article's page, as the article's manifest names it.
 */
public abstract class Asset {

    /** The file, in the content's downloaded folder. */
    public final Uri uri;
    /** The file's path as the manifest names it, relative to the manifest. */
    public final String source;
    /** The size it is laid out at, in the page's units. */
    public final Dimension size;

    protected Asset(Uri uri, String source, Dimension size) {
        this.uri = uri;
        this.source = source;
        this.size = size;
    }
}
