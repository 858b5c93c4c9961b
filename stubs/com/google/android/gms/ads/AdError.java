// Stand-in for the Google Mobile Ads SDK's AdError: an ad that could not be shown.
package com.google.android.gms.ads;

public class AdError {

    public String getMessage() {
        // Fixed text; the SDK's AdError returns the error's own message.
        return "The ad could not be shown.";
    }
}
