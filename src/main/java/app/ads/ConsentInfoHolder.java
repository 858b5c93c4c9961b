/*
 * Fetches the User Messaging Platform consent information for the given context once, when the
 * holder is built, and keeps it in a final field.
 */
package app.ads;

import android.content.Context;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import java.lang.ref.WeakReference;

/**
 * Holds the consent information.
 */

public final class ConsentInfoHolder {

    public final ConsentInformation info;

    public static WeakReference cachedContext;

    public ConsentInfoHolder(Context context) {
        context.getApplicationContext();
        info = UserMessagingPlatform.getConsentInformation(context);
    }

}
