/*
 * Adds a bottom-centred AdMob banner on top of an activity's content and reports its load results
 * to an AdLoadedListener under the type "banner_ad". initBannerAds must run before the other
 * methods, because it creates the AdView and stores the activity they use. showAd and hideAd only
 * switch the view's visibility on the UI thread.
 */
package com.sdk.manager.ads.container;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdmobBannersManager extends BaseAdsManager {
    private AdView banner;
    private AdLoadedListener adLoadedListener;
    private Activity activityContext;

    public AdmobBannersManager(AdLoadedListener adLoadedListener){
        this.adLoadedListener = adLoadedListener;
    }

    /**
     * Each call creates a new AdView and adds it to the window without removing an earlier one, so
     * two calls leave two banners attached.
     */
    public void initBannerAds(Activity actContext){
        Log.i("TAG","inside initbannerads");
        this.activityContext = actContext;
        banner = new AdView(activityContext);
        banner.setAdSize(AdSize.BANNER);
        banner.setAdUnitId("YOUR_ADMOB_BANNER_AD_UNIT_ID");

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Full width with bottom gravity pins the banner along the bottom edge, drawn over the
        // activity's existing content.
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        activityContext.getWindow().addContentView(banner, params);

    }

    @Override
    public void loadAd() {

        AdRequest adRequest = new AdRequest.Builder().build();
        banner.loadAd(adRequest);

        // Both callbacks forward to adLoadedListener tagged "banner_ad"; in AdsController a
        // failure leads straight to another loadBannerAd.
        banner.setAdListener(new AdListener(){
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                adLoadedListener.onAdLoadFailed("banner_ad");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                Log.i("TAG","banner loaded");
                adLoadedListener.onAdLoaded("banner_ad");

            }
        });
    }

    @Override
    public void showAd() {
        // View changes must happen on the UI thread, so the visibility change is posted there.
        activityContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                banner.setVisibility(View.VISIBLE);
            }
        });
    }

    public void hideAd(){
        activityContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                banner.setVisibility(View.GONE);
            }
        });
    }
}
