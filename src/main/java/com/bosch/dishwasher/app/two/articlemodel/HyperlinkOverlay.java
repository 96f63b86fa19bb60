package com.bosch.dishwasher.app.two.articlemodel;

import android.net.Uri;

/**
 * A tappable area opening a link: a URL, in the app or outside, or a navto link to a place in the
 * publication. It may show images for its up (normal) and down (pressed) states.
 */
public class HyperlinkOverlay extends Overlay {

    public Uri uri;
    /** Whether the user is asked before the link is followed. */
    public boolean requestNavigationConfirmation;
    public boolean openInApplication;
    /** The state images' files and their paths in the manifest; null for none. */
    public Uri upStateAssetUri;
    public String upStateAssetSource;
    public Uri downStateAssetUri;
    public String downStateAssetSource;

    public HyperlinkOverlay(String id) {
        super(id);
    }
}
