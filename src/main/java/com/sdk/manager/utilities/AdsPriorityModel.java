package com.sdk.manager.utilities;

/**
 * One entry of the controller's priority list: an ad network key and its priority (lower is tried
 * first).
 */
public class AdsPriorityModel {
    private String adsType;
    private int adsPriority;

    public String getAdsType() {
        return adsType;
    }

    public void setAdsType(String adsType) {
        this.adsType = adsType;
    }

    public int getAdsPriority() {
        return adsPriority;
    }

    public void setAdsPriority(int adsPriority) {
        this.adsPriority = adsPriority;
    }
}
