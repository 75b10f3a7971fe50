// Stand-in for the Android support library's AppCompatActivity (android.support.v7.app), which
// cannot be had here. AppanalyticsStart only uses members a plain Activity already has.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity
{
}
