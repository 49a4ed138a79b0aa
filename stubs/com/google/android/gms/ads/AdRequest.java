// Stand-in for Google's ad service (com.google.android.gms.ads), which is not served here:
// a request carries nothing and "loads" at once; see AdView and InterstitialAd.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

public class AdRequest {

    /** Tells the listener set by then onAdLoaded, on the main thread, after the caller returns. */
    void load(Supplier<AdListener> listener) {
        // No network here, so onAdLoaded always follows, unlike real ads.
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener current = listener.get();
            if (current != null) {
                current.onAdLoaded();
            }
        });
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
