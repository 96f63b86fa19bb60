package com.bosch.dishwasher.app.two.browseview.view;

import android.webkit.WebView;

/**
 * A card of the browse page that shows HTML content: a dynamic banner's page.
 */
public class HtmlCardView extends WebView {

    public HtmlCardView(BrowseView browseView) {
        super(browseView.getContext());
    }

    /**
     * Shows the page at the url; the page shown already is not loaded again.
     */
    public void setContent(String url) {
        if (url != null && !url.equals(getUrl())) {
            loadUrl(url);
        }
    }
}
