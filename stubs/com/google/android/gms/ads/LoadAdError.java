// Stand-in for the Google Mobile Ads SDK's LoadAdError: an ad load that got no fill.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    @Override
    public String getMessage() {
        // Fixed text for every load; the SDK's LoadAdError gives the failure's own message.
        return "No fill.";
    }
}
