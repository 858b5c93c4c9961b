// Stand-in for the old Consent SDK's ConsentInformation: no consent server; it holds the status
// the app sets, for the whole process.
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {

    private static final ConsentInformation INSTANCE = new ConsentInformation();

    private ConsentStatus consentStatus = ConsentStatus.UNKNOWN;

    public static ConsentInformation getInstance(Context context) {
        return INSTANCE;
    }

    public void setConsentStatus(ConsentStatus status) {
        // Kept only in memory, unlike the Consent SDK, which persists the status for later
        // launches.
        consentStatus = status;
    }
}
