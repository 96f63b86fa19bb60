/*
 * Stand-in for the Adobe Creative SDK's AdobeUXAuthManager (com.adobe.creativesdk.foundation.auth),
 * which can't be had here: the shared manager of the Adobe ID sign-in, with nobody signed in.
 */
package com.adobe.creativesdk.foundation.auth;

public class AdobeUXAuthManager {

    private static final AdobeUXAuthManager SHARED = new AdobeUXAuthManager();

    public static AdobeUXAuthManager getSharedAuthManager() {
        return SHARED;
    }

    /**
     * @return the signed-in user's profile, or null when nobody is signed in
     */
    public AdobeAuthUserProfile getUserProfile() {
        return null;
    }
}
