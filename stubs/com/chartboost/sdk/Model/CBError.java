// Stand-in for the Chartboost SDK's CBError (com.chartboost.sdk.Model), which cannot be had here:
// only the load error the Chartboost stand-in reports.
package com.chartboost.sdk.Model;

public class CBError {
    public enum CBImpressionError {
        INTERNET_UNAVAILABLE
    }
}
