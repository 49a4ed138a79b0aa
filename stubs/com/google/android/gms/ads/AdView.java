// Stand-in for Google's ad service (com.google.android.gms.ads): a plain empty banner view. No
// network and no real ad: loadAd tells the listener onAdLoaded on the main thread, afterwards.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Never fails to load, unlike real ads.
     */
    public void loadAd(AdRequest request) {
        request.load(() -> adListener);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }
}
