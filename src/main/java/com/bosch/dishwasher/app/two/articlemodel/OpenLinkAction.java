package com.bosch.dishwasher.app.two.articlemodel;

import android.net.Uri;

/**
 * Opens a link: a URL in the app or outside, or a navto link to a place in the publication.
 */
public class OpenLinkAction extends OverlayAction {

    /** Null where the overlay names none: then nothing opens. */
    public final Uri uri;
    /** Whether the user is asked first. */
    public final boolean requestNavigationConfirmation;
    public final boolean openInApplication;

    public OpenLinkAction(Uri uri, boolean requestNavigationConfirmation, boolean openInApplication) {
        this.uri = uri;
        this.requestNavigationConfirmation = requestNavigationConfirmation;
        this.openInApplication = openInApplication;
    }
}
