// Stand-in for Facebook Audience Network's AdError (not served here): the app's listeners never read it.
package com.facebook.ads;

public class AdError {
    /**
     * Both arguments are discarded, unlike the SDK's AdError, which keeps them for getErrorCode
     * and getErrorMessage.
     */
    public AdError(int errorCode, String errorMessage) {
    }
}
