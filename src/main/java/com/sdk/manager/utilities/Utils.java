package com.sdk.manager.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Device checks for the ad manager; setContext must run first (SdkInitializer.init does it).
 */
public class Utils {
    static Context context;

    public static void setContext(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static boolean checkInternetConnection() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        return network != null && network.isConnectedOrConnecting();
    }
}
