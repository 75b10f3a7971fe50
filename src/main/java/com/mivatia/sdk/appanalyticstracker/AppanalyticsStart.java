/*
 * Activity that shows the main layout and, each time it is created, passes the application context
 * and an app token to SdkLauncher, which starts the tracking requests.
 */
package com.mivatia.sdk.appanalyticstracker;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

public class AppanalyticsStart extends AppCompatActivity
{
//---------------------------------------------------------------------------    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Log.d("Appanalytics ", "My data validation start.. " );;
     
        new SdkLauncher(getApplication(),"YOUR_APP_TOKEN");
    }

}   //  End of the AppanalyticsStart class.
