/*
 * Stand-in for the Adobe Creative SDK's AdobeUXAuthManager (com.adobe.creativesdk.foundation.auth),
 * which can't be had here: the shared manager of the Adobe ID sign-in. It signs in and out through
 * the stand-in AdobeAuthIdentityManagementService: any Adobe ID, without a password.
 */
package com.adobe.creativesdk.foundation.auth;

import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService;

public class AdobeUXAuthManager {

    private static final AdobeUXAuthManager SHARED = new AdobeUXAuthManager();

    public static AdobeUXAuthManager getSharedAuthManager() {
        return SHARED;
    }

    /**
     * @return the signed-in user's profile, or null when nobody is signed in
     */
    public AdobeAuthUserProfile getUserProfile() {
        final String adobeId = AdobeAuthIdentityManagementService.getSharedInstance().getAdobeId();
        return adobeId == null ? null : new AdobeAuthUserProfile(adobeId);
    }

    public void login(String adobeId) {
        AdobeAuthIdentityManagementService.getSharedInstance().signIn(adobeId);
    }

    public void logout() {
        AdobeAuthIdentityManagementService.getSharedInstance().signOut();
    }
}
