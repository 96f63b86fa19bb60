package com.bosch.dishwasher.app.two.articlemodel;

import android.net.Uri;

/**
 * An image file (PNG, JPEG …) drawn on an article's page.
 */
public class RasterAsset extends Asset {

    public RasterAsset(Uri uri, String source, Dimension size) {
        super(uri, source, size);
    }
}
