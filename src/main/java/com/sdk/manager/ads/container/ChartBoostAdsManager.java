/*
 * Wraps the Chartboost SDK's interstitials for one activity. init starts the SDK, gives it
 * priority 0 and installs a delegate that reports caching success or failure to the
 * AdLoadedListener as "chartboost". loadAd caches the interstitial and showAd shows it at the
 * "Default" location. The lifecycle and back-press methods pass the stored activity to the
 * matching static Chartboost calls, so init must run before any of them.
 */
package com.sdk.manager.ads.container;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

public class ChartBoostAdsManager extends BaseAdsManager {



    private Activity actContext;
    private int priority;
    private AdLoadedListener adLoadedListener;


    public ChartBoostAdsManager(AdLoadedListener adLoadedListener){
        this.adLoadedListener = adLoadedListener;
    }

    public void init(Activity activityContext){
        Log.i("TAG","init chartboost");
        this.actContext = activityContext;
        // startWithAppId runs before onCreate, and both receive the same activity that the
        // lifecycle methods later pass on.
        Chartboost.startWithAppId(actContext, "YOUR_CHARTBOOST_APP_ID",
                "YOUR_CHARTBOOST_APP_SIGNATURE");
        Chartboost.onCreate(actContext);
        // 0 sorts ahead of the AdMob interstitial's 2 in AdsController, so Chartboost is tried
        // first when both are enabled.
        setPriority(0);
        setChartboostDelegate();

    }

    /**
     * Only caching success and load failure reach the listener. Dismiss, close, click and display
     * only call super, so AdsController's onAdOpened and onAdClosed are never called for
     * Chartboost.
     */
    private void setChartboostDelegate(){
        Chartboost.setDelegate(new ChartboostDelegate(){
            @Override
            public void didCacheInterstitial(String location) {
                super.didCacheInterstitial(location);
                Log.i("TAG","Chartboost ad loaded");
                adLoadedListener.onAdLoaded("chartboost");

            }

            @Override
            public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
                super.didFailToLoadInterstitial(location, error);
                Log.i("TAG","failed to load Chartboost ad");
                adLoadedListener.onAdLoadFailed("chartboost");
            }

            @Override
            public void didDismissInterstitial(String location) {
                super.didDismissInterstitial(location);
            }

            @Override
            public void didCloseInterstitial(String location) {
                super.didCloseInterstitial(location);
            }

            @Override
            public void didClickInterstitial(String location) {
                super.didClickInterstitial(location);
            }

            @Override
            public void didDisplayInterstitial(String location) {
                super.didDisplayInterstitial(location);
            }
        });

    }

    /**
     * Returns whether Chartboost handled the back press; AdsController passes this on to its
     * caller.
     */
    public boolean onBackPressed(){
        return Chartboost.onBackPressed();
    }

    @Override
    public void onStart(){
        Chartboost.onStart(actContext);
    }

    @Override
    public void onStop(){
        Chartboost.onStop(actContext);
    }

    public void onPause(){
        Chartboost.onPause(actContext);
    }

    public void onResume(){
        Chartboost.onResume(actContext);
    }

    @Override
    public void loadAd(){
        Log.i("TAG","chartboost load ad called");
        // The location name must match the one used in showAd, so that the interstitial cached
        // here is the one shown.
        Chartboost.cacheInterstitial("Default");
    }

    @Override
    public void showAd(){
        Log.i("TAG","chartboost show ad called");
        Chartboost.showInterstitial("Default");
    }


    public int getPriority(){
        return this.priority;
    }

    public void setPriority(int priority){
        this.priority = priority;
    }

}
