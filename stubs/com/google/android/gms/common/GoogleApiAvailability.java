// Stand-in for Play services' GoogleApiAvailability: these hosts have no Play services app, so it
// answers available (0, ConnectionResult.SUCCESS).
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        // Always available; the real class checks the Play services installed on the device.
        return 0;
    }
}
