package com.sdk.manager.utilities;

import android.util.Log;

/**
 * The ad manager's log, under one tag.
 */
public class AppLog {
    public static void i(String message) {
        Log.i("TAG", message);
    }
}
