// Stand-in for the Google Mobile Ads SDK's AdMobAdapter: only the key under which an AdRequest
// carries the AdMob network extras ("npa", "max_ad_content_rating").
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
