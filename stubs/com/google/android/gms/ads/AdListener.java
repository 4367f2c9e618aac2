// Stand-in for the Google Mobile Ads SDK's ad listener, which no registry here serves. The
// stand-in interstitial never shows an ad, so nothing calls it.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
