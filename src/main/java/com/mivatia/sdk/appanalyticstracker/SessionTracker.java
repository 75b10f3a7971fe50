/*
 * Reports an install or an app open to the server and keeps per-install state in the default
 * shared preferences. The constructor runs SessionTask, which on a background thread gathers
 * device and carrier JSON from DeviceInfo, the stored referrer, the user id and the counter, and
 * posts them as a form. After a successful reply, onPostExecute raises "session_count" and, the
 * first time, saves the returned "object_id". Later requests send that id in place of the full
 * device JSON.
 */
package com.mivatia.sdk.appanalyticstracker;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONObject;

final public class SessionTracker
{
//---------------------------------------------------------------------------    
    Context context;
//---------------------------------------------------------------------------
    public SessionTracker() {
    }
//---------------------------------------------------------------------------
    public SessionTracker(Context context) {

        // Must be set before the task is built, because SessionTask copies it in a field
        // initialiser and uses it for the preferences.
        this.context = context;

        new SessionTask().execute("Hello Session call Start");
    }
//---------------------------------------------------------------------------
    final class SessionTask extends AsyncTask
    {
//---------------------------------------------------------------------------    
        Context context = SessionTracker.this.context;
        /**
         * Initialisers run in order, so this uses the context copied on the line above.
         */
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int count = 0;

        String object_id = "";
        String user_id = "";
//---------------------------------------------------------------------------        
        private String sendSessionRequest()
        {

            String server_url = ServerConfig.scheme+"://" + ServerConfig.host + "/" + ServerConfig.basePath + "/" + ServerConfig.sessionEndpoint;
            Log.d("Appanalytics server url",server_url);
            
            String result="";
            try
            {
                object_id = prefs.getString("object_id","");
                user_id = prefs.getString("session_userid","");
                String devise_info_json = "";

                // Until an object_id has been saved, the full DeviceInfo JSON is sent. After that,
                // the saved id goes in device_data instead.
                if(object_id == "")
                {
                    devise_info_json = DeviceInfo.deviceInfo(context);
                }

                else
                {
                    devise_info_json = object_id;
                }

                count = prefs.getInt("session_count",0);

                //Get Play Store refferer
                String playstore_referrer = prefs.getString("playstore_referrer", "null");
                Log.d("Appanalytics referrer",playstore_referrer);

                // Collected on every call, so call_start_at is current for each report.
                String device_carrier_info = DeviceInfo.carrierInfo(context);

                HttpURLConnection httpsUrlConnection ;
                URL Url = new URL(server_url);


                // Any failure in the request, including a timeout or an error status from
                // getInputStream, is caught here and gives an empty result.
                try
                {
                httpsUrlConnection = (HttpURLConnection) (Url).openConnection();
                httpsUrlConnection.setReadTimeout(20000);
                httpsUrlConnection.setConnectTimeout(20000);

                httpsUrlConnection.setRequestMethod("POST");

                httpsUrlConnection.setDoInput(true);
                httpsUrlConnection.setDoOutput(true);


                    // URLEncoder.encode throws on a null value, and that also ends in the empty
                    // result.
                    String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    String package_name = context.getPackageName();
                    // count stays 0 until a report succeeds, so INSTALL is sent on every launch
                    // until then and OPEN afterwards.
                    String type = (count == 0)?"INSTALL":"OPEN";

                    // Every value is form-encoded as UTF-8, so the JSON text in device_data and
                    // user_data arrives intact in the form body.
                    String params_string  =   "package_name="+ URLEncoder.encode(package_name, "UTF-8") +
                                            "&android_id=" + URLEncoder.encode(android_id, "UTF-8") +
                                            "&type=" + URLEncoder.encode(type, "UTF-8") +
                                            "&referrer=" + URLEncoder.encode(playstore_referrer, "UTF-8") +

                                            "&session_count=" + URLEncoder.encode(""+count, "UTF-8") +
                                            "&device_data=" + URLEncoder.encode(devise_info_json, "UTF-8") +
                                            "&user_data=" + URLEncoder.encode(device_carrier_info, "UTF-8") +
                                            "&deviceObject=" + URLEncoder.encode(object_id, "UTF-8") +
                                            "&userId=" + URLEncoder.encode(user_id, "UTF-8");

                    // Closing the writer sends the body. Reading the input stream afterwards waits
                    // for the response.
                    PrintWriter out = new PrintWriter( httpsUrlConnection.getOutputStream() );
                    out.print( params_string );
                    out.close();

                    //display what returns the POST request

                    Scanner inStream = new Scanner( httpsUrlConnection.getInputStream() );

                    //process the stream and store it in the result string

                    while( inStream.hasNextLine() )
                        result += inStream.nextLine();


                    httpsUrlConnection.disconnect();



                } catch (Exception e) {
                    result = "";

                }


            }
            
             catch (Exception e) 
             {
                result ="";
             } 
            return result;
        }
//---------------------------------------------------------------------------        
        @Override
        final protected Object doInBackground(Object[] params) 
        {
            return sendSessionRequest();
        }
//---------------------------------------------------------------------------        
        @Override
        final protected void onPostExecute(Object result) 
        {
            String gotRes = (String) result;
            Log.d("Appanalytics session",gotRes);

            try
            {
                // An empty result from a failed request throws here, so the count stays unchanged
                // and the next launch sends the same type again.
                JSONObject jsonObject = new JSONObject(gotRes);

                SharedPreferences.Editor editor = prefs.edit();

                // The count is raised only when "status" reads as true and "object_id" is
                // non-empty; 0 becomes 1 and later reports become OPEN.
                if(jsonObject.getString("status").equals("true") && jsonObject.getString("object_id").isEmpty() == false )
                {

                    editor.putInt("session_count",count+1);

                    // The returned id is saved only while none is stored, so later requests keep
                    // sending the first id they received.
                    if(object_id == "")
                    editor.putString("object_id",jsonObject.getString("object_id"));

                }

                // Runs synchronously on the main thread, and with no changes when the checks above
                // failed.
                editor.commit();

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

    }   //  End of the SessionTask class.

}   //  End of the SessionTracker class.
