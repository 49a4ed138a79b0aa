// Stand-in for Google's ad service (com.google.android.gms.ads), which is not served here:
// a request carries nothing; see AdView and InterstitialAd.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
