/*
 * Chooses how to start from stored state. With no saved "session_userid" it runs SdkInitializer2
 * to register first; with one it goes straight to SessionTracker.
 */
package com.mivatia.sdk.appanalyticstracker;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

final public class SdkLauncher
{
//---------------------------------------------------------------------------
    public SdkLauncher() {
    }
//---------------------------------------------------------------------------
    public SdkLauncher(Context context,String appToken) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        String userId = prefs.getString("session_userid","");


        // In the code shown, only SdkInitializer2 writes this id, so an empty value means
        // registration has not succeeded on this install.
        if(userId.isEmpty())
        {
            Log.d("Appanalytics ","AppanalyticsSdkInit Start");
            new SdkInitializer2(context,appToken);
        }
        else
        {
            Log.d("Appanalytics ","AppanalyticsService Start");
            new SessionTracker(context);
        }
    }
//---------------------------------------------------------------------------
    


}   //  End of the SdkLauncher class.
