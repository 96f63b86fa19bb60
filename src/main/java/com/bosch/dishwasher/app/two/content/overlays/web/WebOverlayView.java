/*
 * Shows a web page that fills the overlay. The page loads on the first load call after
 * construction or unload, and unload blanks it. A flag keeps repeated load calls from loading the
 * page again.
 */
package com.bosch.dishwasher.app.two.content.overlays.web;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bosch.dishwasher.app.two.articlemodel.WebviewOverlay;
import com.bosch.dishwasher.app.two.collectionview.CollectionContext;
import com.bosch.dishwasher.app.two.collectionview.DynamicContentContext;
import com.bosch.dishwasher.app.two.content.LoadPriority;
import com.bosch.dishwasher.app.two.content.overlays.AbstractOverlayView;
import com.bosch.dishwasher.app.two.signal.SignalFactory;
import com.bosch.dishwasher.app.two.utils.concurrent.ThreadUtils;

/**
 * A web view at the overlay's bounds: it loads the overlay's URL (or HTML file of the article)
 * when it comes near the view, and lets it go when it goes far.
 */
public class WebOverlayView extends AbstractOverlayView<WebviewOverlay> {

    private final WebView _webView;
    private boolean _loaded;

    public WebOverlayView(CollectionContext context, DynamicContentContext contentContext, WebviewOverlay overlay,
                          SignalFactory signalFactory, ThreadUtils threadUtils) {
        super(context.getActivity(), context, contentContext, overlay, signalFactory);
        _webView = new WebView(context.getActivity());
        _webView.setWebViewClient(new WebViewClient());
        _webView.getSettings().setJavaScriptEnabled(true);
        _webView.getSettings().setAllowFileAccess(true);
        // The web view fills this overlay view, which is sized to the overlay's bounds.
        addView(_webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void load(LoadPriority priority) {
        super.load(priority);
        // load can arrive more than once before unload; the flag allows just one loadUrl until
        // unload clears it.
        if (!_loaded) {
            _loaded = true;
            _webView.loadUrl(_overlay.uri.toString());
        }
    }

    @Override
    public void unload() {
        super.unload();
        _loaded = false;
        // Loading a blank page drops the overlay's content, and the cleared flag makes the next
        // load fetch the URI again.
        _webView.loadUrl("about:blank");
    }
}
