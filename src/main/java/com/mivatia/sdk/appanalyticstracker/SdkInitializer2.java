/*
 * Registers the app with the server and, on success, starts session tracking. The constructor
 * stores the context and token and runs InitTask, which posts the package name and token over
 * HTTPS on a background thread. onPostExecute reads the JSON reply on the main thread, saves the
 * returned userId as "session_userid" and creates a SessionTracker. SdkLauncher checks that
 * preference to choose between this class and SessionTracker.
 */
package com.mivatia.sdk.appanalyticstracker;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.PrintWriter;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

final public class SdkInitializer2
{
//---------------------------------------------------------------------------    
    Context context;
    String appToken;

//---------------------------------------------------------------------------
//---------------------------------------------------------------------------
public SdkInitializer2()
    {
    }
//---------------------------------------------------------------------------
    public SdkInitializer2(Context context,String appToken) {

        // Both fields must be set before the task is built, because InitTask copies context in its
        // field initialisers.
        this.context = context;
        this.appToken = appToken;
        new InitTask().execute("Hello Start Sdk init");
    }

//---------------------------------------------------------------------------
    final class InitTask extends AsyncTask
    {
//---------------------------------------------------------------------------    
        Context context = SdkInitializer2.this.context;

        /**
         * Field initialisers run in textual order, so this.context is the copy made on the line
         * above; swapping the two lines would pass null.
         */
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);

        int count = 0;
        String tag = "";
//---------------------------------------------------------------------------
        private String sendInitRequest()
        {

           String server_url = ServerConfig.scheme+"://"+ServerConfig.host+"/"+ServerConfig.basePath+"/"+ServerConfig.initEndpoint;
            Log.d("Appanalytics ",server_url);

            HttpsURLConnection httpsUrlConnection  ;
            String result = "";

            try
            {


                String playstore_referrer = prefs.getString("playstore_referrer", "null");
                URL Url = new URL(server_url);

                httpsUrlConnection = (HttpsURLConnection) (Url).openConnection();
                // Both timeouts are 20 seconds. A timeout throws, and the catch turns it into an
                // empty result.
                httpsUrlConnection.setReadTimeout(20000);
                httpsUrlConnection.setConnectTimeout(20000);

                httpsUrlConnection.setRequestMethod("POST");

                httpsUrlConnection.setDoInput(true);
                httpsUrlConnection.setDoOutput(true);
                String package_name = context.getPackageName();

                // Both values are form-encoded. A null appToken throws and gives an empty result.
                String params_string  =   "package_name="+ URLEncoder.encode(package_name, "UTF-8") +
                                        "&userIdTokan=" + URLEncoder.encode(appToken, "UTF-8");

                // Closing the writer sends the body. getInputStream throws for error status codes,
                // which also ends in an empty result.
                PrintWriter out = new PrintWriter( httpsUrlConnection.getOutputStream() );
                out.print( params_string );
                out.close();

                  Scanner inStream = new Scanner( httpsUrlConnection.getInputStream() );
                  while( inStream.hasNextLine() )
                  {
                     // nextLine drops line breaks, so a reply spread over several lines is joined
                     // into one string.
                     result += inStream.nextLine();
                  }

                 httpsUrlConnection.disconnect();


            }
             catch (Exception e)
             {
                 e.printStackTrace();
                 result = "";
             } 
            return result;
        }
//---------------------------------------------------------------------------        
        @Override
        final protected Object doInBackground(Object[] params)
        {
            return sendInitRequest();
        }
//---------------------------------------------------------------------------        
        @Override
        final protected void onPostExecute(Object result) 
        {
            String gotRes = (String) result;



             Log.d("Appanalytics SDK",gotRes);


            try
            {
                // An empty reply from a failed request makes this throw. The catch logs it, so
                // nothing is saved and tracking does not start.
                JSONObject jsonObject = new JSONObject(gotRes);

                SharedPreferences.Editor editor = prefs.edit();

                // Success needs a "status" that reads as "true", whether sent as a boolean or a
                // string, and a non-empty "userId". getString throws if either key is missing.
                if(jsonObject.getString("status").equals("true") && jsonObject.getString("userId").isEmpty() == false )
                {
                    editor.putString("session_userid",jsonObject.getString("userId"));
                    // Saved before SessionTracker is created, because its task reads
                    // session_userid from these same preferences.
                    editor.commit();

                    new SessionTracker(SdkInitializer2.this.context);

                }
                else
                {
                Log.d("Appanalytics ","Appanalytics Sdk Not Initialized Successfully");
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
 //---------------------------------------------------------------------------     
        @Override
        final protected void onPreExecute() {
            super.onPreExecute();
        }

    }   //  End of the InitTask class.

}   //  End of the SdkInitializer2 class.
