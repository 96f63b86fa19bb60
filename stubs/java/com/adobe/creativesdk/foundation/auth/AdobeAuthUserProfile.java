/*
 * Stand-in for the Adobe Creative SDK's AdobeAuthUserProfile (com.adobe.creativesdk.foundation.auth),
 * which can't be had here: the profile of a user signed in with an Adobe ID.
 */
package com.adobe.creativesdk.foundation.auth;

public class AdobeAuthUserProfile {

    private final String _adobeId;

    AdobeAuthUserProfile(String adobeId) {
        _adobeId = adobeId;
    }

    public String getAdobeID() {
        return _adobeId;
    }
}
