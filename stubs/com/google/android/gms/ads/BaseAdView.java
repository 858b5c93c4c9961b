// Stand-in for the Google Mobile Ads SDK's BaseAdView: a banner frame that answers each loadAd
// through its AdListener, posted to the main looper (fill or fail per MobileAds.loadsFail).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class BaseAdView extends FrameLayout {

    private String adUnitId;
    private AdListener adListener;
    private boolean destroyed;

    BaseAdView(Context context) {
        super(context);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        // May be called again here; the SDK's AdView throws IllegalStateException when the size is
        // set a second time.
        setMinimumHeight((int) (adSize.height * getResources().getDisplayMetrics().density));
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** The listener is read when the result is delivered, so it may be set after this call. */
    public void loadAd(AdRequest request) {
        MobileAds.requestedAdUnitIds.add(adUnitId);
        boolean fail = MobileAds.loadsFail;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed || adListener == null) {
                return;
            }
            if (fail) {
                adListener.onAdFailedToLoad(new LoadAdError());
            } else {
                adListener.onAdLoaded();
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }

    /**
     * Empty, as is resume; the SDK pauses and resumes the ad's processing.
     */
    public void pause() {
    }

    public void resume() {
    }
}
