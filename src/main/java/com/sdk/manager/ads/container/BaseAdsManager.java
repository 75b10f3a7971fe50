/*
 * Base for ad managers: subclasses must implement loading and showing, and the start and stop
 * hooks do nothing unless overridden.
 */
package com.sdk.manager.ads.container;

public abstract class BaseAdsManager {
    public void onStart(){}
    public void onStop(){}
    public abstract void loadAd();
    public abstract void showAd();
}
