// Stand-in for the Google Mobile Ads SDK's AdRequest (com.google.android.gms.ads), which cannot be
// had here. A request "reaches the network" when the device's active network is connected; its
// answer is delivered through the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class AdRequest {
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    private AdRequest() {
    }

    /** Runs onAnswer on the main looper with whether the request got through. */
    static void send(Context context, final Answer onAnswer) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        final boolean reached = network != null && network.isConnected();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onAnswer.answer(reached);
            }
        });
    }

    interface Answer {
        void answer(boolean loaded);
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
