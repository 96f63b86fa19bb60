package com.bosch.dishwasher.app.two.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Creates the web views that show HTML content.
 */
@Singleton
public class DpsCordovaWebViewFactory {

    @Inject
    public DpsCordovaWebViewFactory() {
    }

    /**
     * @return a web view running the content's scripts and reading its downloaded files
     */
    @SuppressLint("SetJavaScriptEnabled")
    public WebView createWebView(Context context, boolean enableCaching) {
        final WebView webView = new WebView(context);
        final WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(enableCaching ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
        return webView;
    }
}
