/*
 * Wraps one AdMob interstitial for an activity. init creates it and gives it priority 2. loadAd
 * requests an ad and forwards load, failure, open and close events to the AdLoadedListener as
 * "admob_interstitial_ad", and showAd displays the ad only once it has loaded. AdsController reads
 * the priority and tries networks in ascending order.
 */
package com.sdk.manager.ads.container;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobInterstitialManager extends BaseAdsManager {

    private Activity activityContext;
    private AdLoadedListener adLoadedListener;
    /**
     * Lower values are tried first by AdsController; Chartboost uses 0, so when both are enabled
     * this one comes second.
     */
    private int priority;
    private InterstitialAd mInterstitialAd;



    public AdmobInterstitialManager(AdLoadedListener adLoadedListener){
        this.adLoadedListener = adLoadedListener;
    }

    public void init(Activity context){
        this.activityContext = context;

        mInterstitialAd = new InterstitialAd(activityContext);
        mInterstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
        setPriority(2);

    }
    @Override
    public void loadAd(){
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        // Open and close are forwarded along with the load results, because AdsController uses
        // them to track whether this interstitial is on screen and to reload after it closes.
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.i("TAG","failed to load admob interstitial ad");

                adLoadedListener.onAdLoadFailed("admob_interstitial_ad");
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                adLoadedListener.onAdClosed("admob_interstitial_ad");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                adLoadedListener.onAdOpened("admob_interstitial_ad");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.i("TAG","admob interstitial ad loaded");
                adLoadedListener.onAdLoaded("admob_interstitial_ad");
            }


        });

    }

    @Override
    public void showAd(){
        // A show request made before a load completes does nothing and reports nothing, so callers
        // wait for onAdLoaded before showing.
        if(mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    public int getPriority(){
        return this.priority;
    }

    public void setPriority(int priority){
        this.priority = priority;
    }
}
