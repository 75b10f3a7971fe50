// Stand-in for the Google Mobile Ads SDK's AdSize (com.google.android.gms.ads), which cannot be had
// here: only the standard banner size.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
