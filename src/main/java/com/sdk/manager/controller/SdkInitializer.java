package com.sdk.manager.controller;

import android.app.Activity;

import com.sdk.manager.utilities.Utils;

/**
 * The game's entry to the ad manager: init sets the controller up on Android; the static calls the
 * Level makes (from the render thread) run on the UI thread, and do nothing before init, as on the
 * desktop.
 */
public class SdkInitializer {
    private static Activity activity;
    private static AdsController adsController;

    public static void init(Activity act) {
        Utils.setContext(act);
        activity = act;
        adsController = AdsController.getInstance(act);
        adsController.setEnableChartBoostAds(true);
        adsController.setEnableAdmobInterstitialAds(true);
        adsController.setEnableBannerAds(true);
        // skip the first two calls, then show on every second one
        adsController.setInitialFrequency(2);
        adsController.setAdsFrequency(1);
        adsController.initAdsEngine();
        adsController.loadFullScreenAd(0);
        adsController.loadBannerAd();
    }

    public static void showBannerAd() {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                adsController.showBannerAd();
            }
        });
    }

    public static void hideBannerAd() {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                adsController.hideBannerAd();
            }
        });
    }

    /** Shows the network whose ad loaded last; nothing until a first ad has loaded. */
    public static void showFullScreenAd() {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                if (adsController.getAdType() != null) {
                    adsController.showFullScreenAd(adsController.getAdType());
                }
            }
        });
    }

    private static void onUiThread(Runnable r) {
        if (activity != null) {
            activity.runOnUiThread(r);
        }
    }
}
