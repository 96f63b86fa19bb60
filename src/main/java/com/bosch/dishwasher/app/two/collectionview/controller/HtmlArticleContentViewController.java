/*
 * Shows an article's HTML content in a web view made by the injected factory. The base class's
 * window-location updates drive onWindowLocationChanged. It loads the manifest's first ".html"
 * resource from the content root when the article is in view or near, and loads about:blank when
 * it goes far or leaves the window; _isLoaded limits each change to one load. The web view client
 * keeps file URLs inside the view and passes other URLs to the navigation controller. It also
 * serves files that are missing under the content root from the shared resources' folders.
 */
package com.bosch.dishwasher.app.two.collectionview.controller;

import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bosch.dishwasher.app.two.MainApplication;
import com.bosch.dishwasher.app.two.analytics.ArticleEvents;
import com.bosch.dishwasher.app.two.analytics.CollectionEvents;
import com.bosch.dishwasher.app.two.collectionview.CollectionContext;
import com.bosch.dishwasher.app.two.collectionview.DynamicContentContext;
import com.bosch.dishwasher.app.two.content.delegates.IContentLifecycle;
import com.bosch.dishwasher.app.two.debug.log.DpsLog;
import com.bosch.dishwasher.app.two.debug.log.DpsLogCategory;
import com.bosch.dishwasher.app.two.model.SharedResource;
import com.bosch.dishwasher.app.two.signal.SignalFactory;
import com.bosch.dishwasher.app.two.webview.DpsCordovaWebViewFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import javax.inject.Inject;

/**
 * Controls the view of an article's HTML content, in a web view: the first HTML page of its
 * manifest, from its downloaded folder, loaded in view or near it and freed far from it. A file
 * the page asks for that isn't in the article's folder is read from its shared resources. A link
 * to a file stays in the web view; any other link (navto, http …) is handed to the navigation
 * controller.
 */
public class HtmlArticleContentViewController extends AbstractArticleContentViewController {

    /**
     * Filled by the inject call in the constructor, before the web view is created from it.
     */
    @Inject
    DpsCordovaWebViewFactory _webViewFactory;

    private final WebView _webView;
    /**
     * True while the article's page, not the blank page, is loaded.
     */
    private boolean _isLoaded;

    public HtmlArticleContentViewController(CollectionContext collectionContext, DynamicContentContext contentContext,
            int distanceFromFocusElement, SignalFactory signalFactory, CollectionEvents collectionEvents, ArticleEvents articleEvents) {
        super(collectionContext, contentContext, signalFactory);
        MainApplication.getApplication().getApplicationGraph().inject(this);
        _webView = _webViewFactory.createWebView(collectionContext.getActivity(), contentContext.isWebViewCachingEnabled());
        _webView.setWebViewClient(_webViewClient);
    }

    @Override
    public View getView() {
        return _webView;
    }

    @Override
    protected void onWindowLocationChanged() {
        // Example: a NEAR location loads the page; a FAR or null location unloads it.
        final boolean load = _windowLocation != null && _windowLocation.getLifecycleState() != IContentLifecycle.LifecycleState.FAR;
        if (load && !_isLoaded) {
            // Only the first ".html" entry is used; if there is none, _isLoaded stays false and
            // the next location change tries again.
            for (String page : _contentContext.getDynamicContent().getManifest().resources) {
                if (page.endsWith(".html")) {
                    _webView.loadUrl(Uri.fromFile(new File(_contentContext.getDynamicContent().getRoot(), page)).toString());
                    _isLoaded = true;
                    return;
                }
            }
        } else if (!load && _isLoaded) {
            // A blank page frees the article's content but keeps the web view for a later reload.
            _webView.loadUrl("about:blank");
            _isLoaded = false;
        }
    }

    @Override
    public void onDestroy() {
        // The web view is destroyed only after the base class has cleaned up.
        super.onDestroy();
        _webView.destroy();
    }

    private final WebViewClient _webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Returning false lets the web view load file links itself.
            if ("file".equals(request.getUrl().getScheme())) {
                return false;
            }
            // Passes along whether the user's gesture started the request; returning true stops
            // the web view from loading the URL.
            _collectionContext.getNavigationController().handleUri(null, request.getUrl(), request.hasGesture());
            return true;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            final String path = request.getUrl().getPath();
            final String root = _contentContext.getDynamicContent().getRoot().getPath() + "/";
            // Returns null, so the web view loads normally, for non-file URLs, paths outside the
            // content root and files that exist. Example: with root "/r/", a missing
            // "/r/css/a.css" is looked up as "css/a.css" under each shared resource's root.
            if (!"file".equals(request.getUrl().getScheme()) || path == null || !path.startsWith(root) || new File(path).exists()) {
                return null;
            }
            for (SharedResource sharedResource : _contentContext.getSharedResources().values()) {
                final File file = new File(sharedResource.getRoot(), path.substring(root.length()));
                if (file.isFile()) {
                    try {
                        // The MIME type comes from the file extension and the encoding is left
                        // null; the first shared resource holding the file wins.
                        return new WebResourceResponse(MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                                MimeTypeMap.getFileExtensionFromUrl(file.getName())), null, new FileInputStream(file));
                    } catch (FileNotFoundException e) {
                        DpsLog.w(DpsLogCategory.ARTICLE_VIEW, e, "Unable to read %s", file);
                    }
                }
            }
            // If no shared resource has the file, the web view handles the missing file as usual.
            return null;
        }
    };
}
