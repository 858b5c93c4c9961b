// Stand-in for the UMP SDK's ConsentInformation: no consent server; the status lives in statics
// that tests set, and every answer is posted to the main looper.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {

    /** The current status (a ConsentStatus value); UNKNOWN until an update answers. */
    public static volatile int consentStatus = ConsentStatus.UNKNOWN;
    /** The status the next requestConsentInfoUpdate answers (default NOT_REQUIRED). */
    public static int configuredStatus = ConsentStatus.NOT_REQUIRED;
    /** When true the consent form keeps REQUIRED instead of giving OBTAINED. */
    public static boolean decline = false;

    public static void reset() {
        consentStatus = ConsentStatus.UNKNOWN;
        configuredStatus = ConsentStatus.NOT_REQUIRED;
        decline = false;
    }

    ConsentInformation() {
    }

    public int getConsentStatus() {
        return consentStatus;
    }

    public boolean canRequestAds() {
        return consentStatus == ConsentStatus.NOT_REQUIRED || consentStatus == ConsentStatus.OBTAINED;
    }

    /** Privacy options apply where a consent form applies. */
    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        // Derived from the consent status here; the SDK takes this from its server's answer.
        switch (consentStatus) {
            case ConsentStatus.UNKNOWN:
                return PrivacyOptionsRequirementStatus.UNKNOWN;
            case ConsentStatus.NOT_REQUIRED:
                return PrivacyOptionsRequirementStatus.NOT_REQUIRED;
            default:
                return PrivacyOptionsRequirementStatus.REQUIRED;
        }
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        // Parameters are ignored and onFailure is never called: the update always succeeds with
        // configuredStatus, where the SDK asks its server and can fail.
        new Handler(Looper.getMainLooper()).post(() -> {
            consentStatus = configuredStatus;
            onSuccess.onConsentInfoUpdateSuccess();
        });
    }

    public static final class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;
    }

    public enum PrivacyOptionsRequirementStatus { UNKNOWN, NOT_REQUIRED, REQUIRED }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }
}
