package app.ads;

import android.content.Context;

import com.google.android.gms.internal.consent_sdk.zza;
import com.google.android.gms.internal.consent_sdk.zzj;

import java.lang.ref.WeakReference;

/**
 * Holds the consent information.
 */

public final class ConsentInfoHolder {

    public final zzj consentInformation;

    public static WeakReference cachedContext;

    /**
     * Consent information is read once, at construction. The getApplicationContext() result is
     * discarded.
     */
    public ConsentInfoHolder(Context context) {
        context.getApplicationContext();
        consentInformation = zza.zza(context).zzb();
    }

}
