/*
 * Stand-in for the Adobe Creative SDK's AdobeAuthIdentityManagementService
 * (com.adobe.creativesdk.foundation.internal.auth), which can't be had here: the Adobe ID sign-in
 * service, which keeps the signed-in user and hands out an access token. Any Adobe ID signs in,
 * without a password; the token is "stub-ims." and the Adobe ID in URL-safe Base64, which the
 * stand-in server (stubs/server) reads back as the user. The sign-in lasts as long as the process.
 */
package com.adobe.creativesdk.foundation.internal.auth;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class AdobeAuthIdentityManagementService {

    private static final AdobeAuthIdentityManagementService SHARED = new AdobeAuthIdentityManagementService();

    private volatile String _adobeId;

    public static AdobeAuthIdentityManagementService getSharedInstance() {
        return SHARED;
    }

    /**
     * @return the signed-in user's access token, or null when nobody is signed in
     */
    public String getAccessToken() {
        final String adobeId = _adobeId;
        return adobeId == null ? null : "stub-ims." + Base64.encodeToString(adobeId.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    /**
     * @return the signed-in user's Adobe ID, or null
     */
    public String getAdobeId() {
        return _adobeId;
    }

    public void signIn(String adobeId) {
        _adobeId = adobeId;
    }

    public void signOut() {
        _adobeId = null;
    }
}
