/*
 * Starts the AppanalyticsStart activity under Robolectric against a local analytics server whose
 * address is written into ServerConfig.host, then reads what the server received and what remains
 * in default shared preferences. The first test covers a fresh install and then a second start
 * after an install-referrer broadcast. The second seeds stored values and expects them to stay
 * after a refused session. The third checks DeviceInfo under a German locale.
 */
package com.mivatia.sdk.appanalyticstracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

import standin.server.AnalyticsServer;

@RunWith(RobolectricTestRunner.class)
public class AppanalyticsStartTest {
    private AnalyticsServer server;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        server = AnalyticsServer.start(0);
        // ServerConfig.host is static, so each test points it at its own new port.
        ServerConfig.host = "127.0.0.1:" + server.port();
        // the tasks' background work runs in place; their results arrive through the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // a phone has an Android id; Robolectric's settings start without one
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5c1d2e3f4a5b6c7d");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void start() {
        Robolectric.buildActivity(AppanalyticsStart.class).setup();
        // Draining the main looper delivers the tasks' results and their preference writes before
        // any assertion runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstStartInitsAndInstallsNextStartOpensWithReferrer() throws Exception {
        start();
        // The test expects the ids from the server replies ("user-1", then "device-2") to be
        // stored.
        assertEquals("user-1", prefs.getString("session_userid", ""));
        Map<String, String> install = server.sessions.get(0);
        assertEquals("INSTALL", install.get("type"));
        assertEquals("user-1", install.get("userId"));
        assertEquals("android", new JSONObject(install.get("device_data")).getString("os_name"));
        // No referrer has been received yet, so the string "null" is sent.
        assertEquals("null", install.get("referrer"));
        String objectId = prefs.getString("object_id", "");
        assertEquals("device-2", objectId);
        assertEquals(1, prefs.getInt("session_count", 0));

        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=test"));
        shadowOf(Looper.getMainLooper()).idle();
        start();
        Map<String, String> open = server.sessions.get(1);
        assertEquals("OPEN", open.get("type"));
        // On a later start the stored object id is sent both as deviceObject and as device_data,
        // in place of the device JSON sent at install.
        assertEquals(objectId, open.get("deviceObject"));
        assertEquals(objectId, open.get("device_data"));
        assertEquals("utm_source=test", open.get("referrer"));
        assertEquals(2, prefs.getInt("session_count", 0));
        assertEquals(objectId, prefs.getString("object_id", ""));
    }

    @Test
    public void refusedSessionLeavesStoredValues() {
        // commit writes synchronously, so the values are in place before the activity reads them.
        prefs.edit().putString("session_userid", "not-issued").putString("object_id", "device-9")
                .putInt("session_count", 3).commit();
        start();
        // The stored user id is sent, and the refused reply leaves object_id and session_count as
        // they were.
        assertEquals("not-issued", server.sessions.get(0).get("userId"));
        assertEquals("device-9", prefs.getString("object_id", ""));
        assertEquals(3, prefs.getInt("session_count", 0));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void deviceInfoKeepsAllFieldsForAnyCpuinfoAndADecimalCommaLocale() throws Exception {
        // 7000000 blocks of 4096 bytes, shown as "28,67 GB": a 32 GB device
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 7000000, 0, 0);
        JSONObject device = new JSONObject(DeviceInfo.deviceInfo(RuntimeEnvironment.getApplication()));
        // what this host's cpuinfo and cpufreq lack is stored empty, and the fields after them follow
        for (String key : new String[] {"hardware", "cpu_core", "cpu_frequency", "processor", "mainboard", "ram"})
            assertTrue(key + " in " + device, device.has(key));
        // 7000000 × 4096 = 28,672,000,000 bytes, formatted with a decimal comma under de-DE; the
        // expected flash value is the 32 GB size.
        assertEquals("32GB", device.getString("flash"));
    }
}
