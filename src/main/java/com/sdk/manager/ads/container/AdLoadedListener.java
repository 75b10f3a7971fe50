/*
 * Callbacks that ad managers use to report load, failure, opening and closing, keyed by an ad type
 * string.
 */
package com.sdk.manager.ads.container;

public interface AdLoadedListener {
    void onAdLoaded(String adType);

    void onAdLoadFailed(String adType);

    void onAdClosed(String adType);

    void onAdOpened(String adType);
}
