// Stand-in for the Google Mobile Ads SDK's InitializationStatus: the app only passes it along.
package com.google.android.gms.ads.initialization;

public final class InitializationStatus {
}
