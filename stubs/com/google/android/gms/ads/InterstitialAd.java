// Stand-in for Google's ad service (com.google.android.gms.ads): no network and no real ad.
// loadAd tells the listener onAdLoaded on the main thread, afterwards; show() only logs and
// tells the listener onAdOpened.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private static final String TAG = "InterstitialAd";
    private AdListener adListener;
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        request.load(() -> adListener);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /**
     * Shows no screen, so onAdClosed never follows.
     */
    public void show() {
        Log.i(TAG, "shown: " + adUnitId);
        if (adListener != null) {
            adListener.onAdOpened();
        }
    }
}
