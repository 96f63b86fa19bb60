package com.bosch.dishwasher.app.two.articlemodel;

import android.net.Uri;

/**
 * A web view showing a URL or an HTML file of the article.
 */
public class WebviewOverlay extends Overlay {

    /** The URL, or the file in the article's folder. */
    public Uri uri;

    public WebviewOverlay(String id) {
        super(id);
    }
}
