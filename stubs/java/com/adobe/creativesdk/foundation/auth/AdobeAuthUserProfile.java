/*
 * Stand-in for the Adobe Creative SDK's AdobeAuthUserProfile (com.adobe.creativesdk.foundation.auth),
 * which can't be had here: the profile of a user signed in with an Adobe ID.
 * None is made here: nobody signs in.
 */
package com.adobe.creativesdk.foundation.auth;

public class AdobeAuthUserProfile {

    public String getAdobeID() {
        return null;
    }
}
