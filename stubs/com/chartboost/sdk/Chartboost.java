// Stand-in for the Chartboost SDK's static entry point (com.chartboost.sdk.Chartboost), which
// cannot be had here: caching an interstitial reports cached (or INTERNET_UNAVAILABLE when the
// device is offline) to the delegate through the main looper; a show reports displayed, then
// dismissed and closed. Lifecycle calls do nothing.
package com.chartboost.sdk;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Model.CBError;

/**
 * Keeps the application context and the delegate in static fields; cacheInterstitial reads the
 * context and every post calls the delegate, so startWithAppId and setDelegate must come first.
 */
public class Chartboost {
    private static Context context;
    private static ChartboostDelegate delegate;

    /**
     * The app id and signature are ignored here, whereas the SDK uses them to identify the app.
     */
    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        context = activity.getApplicationContext();
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void cacheInterstitial(final String location) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        final boolean reached = network != null && network.isConnected();
        post(new Runnable() {
            @Override
            public void run() {
                if (reached) {
                    delegate.didCacheInterstitial(location);
                } else {
                    delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.INTERNET_UNAVAILABLE);
                }
            }
        });
    }

    public static void showInterstitial(final String location) {
        post(new Runnable() {
            @Override
            public void run() {
                delegate.didDisplayInterstitial(location);
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                delegate.didDismissInterstitial(location);
                delegate.didCloseInterstitial(location);
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static boolean onBackPressed() {
        return false;
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }
}
