/*
 * Receives the install referrer broadcast and saves its "referrer" extra in the default shared
 * preferences as "playstore_referrer", where SdkInitializer2 and SessionTracker read it.
 */
package com.mivatia.sdk.appanalyticstracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class InstallReferrerReceiver extends BroadcastReceiver
{
//----------------------------------------------------------------------------
    String referrer = "";
//----------------------------------------------------------------------------
    @Override
    public void onReceive(Context context, Intent intent)
    {    
        try
        {        
            referrer = intent.getStringExtra("referrer");
            Log.d("Install Referrer1",referrer);
        }
        catch (Throwable throwable)
        {
            Log.d("Install Referrer","Referrer is Blank");
        }


        // Nothing is written for a null or empty extra, so any referrer saved earlier is kept.
        if (referrer != null && !referrer.isEmpty())
        {
            Log.d("Install Referrer",referrer);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("playstore_referrer", referrer);
            // commit writes synchronously, so the value is stored before onReceive returns.
            editor.commit();
        }

    }

}   //  End of the InstallReferrerReceiver class.
