// Stand-in for the Google Mobile Ads SDK's interstitial, which no registry here serves. An ad
// service is not rebuilt: no ad is ever loaded, so isLoaded() is false and callers take their
// no-ad branch.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    public void setAdListener(AdListener adListener) {
    }
}
