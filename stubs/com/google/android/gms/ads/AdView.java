// Stand-in for the Google Mobile Ads SDK's banner AdView (com.google.android.gms.ads), which cannot
// be had here: a plain View; a load reports loaded (or a network error when offline) to the
// listener set by the time the main looper delivers it.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        AdRequest.send(getContext(), new AdRequest.Answer() {
            @Override
            public void answer(boolean loaded) {
                if (loaded) {
                    adListener.onAdLoaded();
                } else {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
                }
            }
        });
    }
}
