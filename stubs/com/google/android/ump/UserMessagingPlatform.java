// Stand-in for the UMP SDK's UserMessagingPlatform: the consent form is answered at once, giving
// OBTAINED for a REQUIRED status unless ConsentInformation.decline is set.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UserMessagingPlatform {

    private static final ConsentInformation INFORMATION = new ConsentInformation();

    public static ConsentInformation getConsentInformation(Context context) {
        return INFORMATION;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // No form is displayed and the listener always gets a null error, where the SDK shows
            // a form and can report one.
            if (ConsentInformation.consentStatus == ConsentInformation.ConsentStatus.REQUIRED && !ConsentInformation.decline) {
                ConsentInformation.consentStatus = ConsentInformation.ConsentStatus.OBTAINED;
            }
            listener.onConsentFormDismissed(null);
        });
    }
}
