// Stand-in for the Google Mobile Ads SDK's AdListener (com.google.android.gms.ads), which cannot be
// had here: the callbacks an ad reports to, empty by default.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
