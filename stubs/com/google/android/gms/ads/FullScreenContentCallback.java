// Stand-in for the Google Mobile Ads (AdMob) SDK, whose ads never fill: events of a shown
// interstitial (never called here, as no interstitial ever loads).
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }

    public void onAdImpression() {
    }
}
