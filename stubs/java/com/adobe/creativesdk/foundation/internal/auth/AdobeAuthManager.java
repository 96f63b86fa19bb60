/*
 * Stand-in for the Adobe Creative SDK's AdobeAuthManager (com.adobe.creativesdk.foundation.internal.auth),
 * which can't be had here: tells whether someone is signed in with an Adobe ID, from the stand-in
 * AdobeAuthIdentityManagementService.
 */
package com.adobe.creativesdk.foundation.internal.auth;

public class AdobeAuthManager {

    private static final AdobeAuthManager SHARED = new AdobeAuthManager();

    public static AdobeAuthManager sharedAuthManager() {
        return SHARED;
    }

    public boolean isAuthenticated() {
        return AdobeAuthIdentityManagementService.getSharedInstance().getAccessToken() != null;
    }
}
