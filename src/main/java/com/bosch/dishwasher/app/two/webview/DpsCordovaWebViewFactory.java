package com.bosch.dishwasher.app.two.webview;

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
}
