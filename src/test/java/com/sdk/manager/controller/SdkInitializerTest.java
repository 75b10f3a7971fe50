/*
 * Drives SdkInitializer and AdsController on a plain Robolectric Activity. setUp clears the
 * controller singleton by reflection and builds an activity, start() initialises the SDK and
 * fetches the controller, and idle() runs the posted main-looper work before each check. Results
 * are read from controller getters, from the AdView among the content view's children, and from
 * counts of "TAG" log messages. The tests cover banner show and hide, network order, show
 * frequencies, enabled networks, reloading after a close, a replaced activity, timed ads and
 * having no connection.
 */
package com.sdk.manager.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.sdk.manager.utilities.PrefUtils;
import com.sdk.manager.utilities.Utils;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** SdkInitializer.init on a plain Activity, then the calls the Level makes. */
@RunWith(RobolectricTestRunner.class)
public class SdkInitializerTest {
    private Activity activity;
    private AdsController ads;

    @Before
    public void setUp() throws Exception {
        // the controller is a process-wide singleton; each test starts a fresh one
        Field instance = AdsController.class.getDeclaredField("adsController");
        instance.setAccessible(true);
        // The field is static, so it is set with a null target.
        instance.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void start() {
        SdkInitializer.init(activity);
        // The controller is fetched after init so the test holds the instance that init set up.
        ads = AdsController.getInstance(activity);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void network(NetworkInfo active) {
        // Passing null leaves the activity with no active network.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(active);
    }

    private static int chartboostShows() {
        return logged("chartboost show ad called");
    }

    /**
     * Counts messages that match exactly under tag "TAG"; the counts add up across calls within
     * one test.
     */
    private static int logged(String msg) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TAG")) {
            if (item.msg.equals(msg)) {
                n++;
            }
        }
        return n;
    }

    private AdView banner() {
        // Only direct children of the content view are searched; null means no banner, and the
        // callers' getVisibility would then throw.
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof AdView) {
                return (AdView) content.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void bannerIsAddedLoadedAndShownOrHidden() {
        start();
        idle();
        assertTrue(ads.isBannerLoaded());
        SdkInitializer.hideBannerAd();
        idle();
        assertEquals(View.GONE, banner().getVisibility());
        SdkInitializer.showBannerAd();
        idle();
        assertEquals(View.VISIBLE, banner().getVisibility());
    }

    @Test
    public void chartboostIsTriedFirstAndAFailedLoadFallsThroughToAdmob() {
        // still connecting: the app counts it as online, but the first requests fail
        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
        start();
        // The network is switched to connected after start but before idle, and the posted work is
        // expected to end with a loaded admob interstitial.
        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        idle();
        assertEquals("admob_interstitial_ad", ads.getAdType());
        assertTrue(ads.isAdLoaded());
    }

    @Test
    public void showFullScreenAdKeepsToTheInitialAndRepeatFrequencies() {
        start();
        idle();
        assertEquals("chartboost", ads.getAdType());
        // initial frequency 2 skips two calls, then one call in every two shows
        int[] showsAfterEachCall = {0, 0, 0, 1, 1, 2};
        // With initial frequency 2, calls 1 and 2 are skipped and call 3 starts the repeat count,
        // so shows come on calls 4 and 6: 0, 0, 0, 1, 1, 2.
        for (int expected : showsAfterEachCall) {
            SdkInitializer.showFullScreenAd();
            idle();
            assertEquals(expected, chartboostShows());
        }
        // a counter stored above a since lowered frequency shows on the next call
        PrefUtils.setAdsFrequencyCounter(3);
        SdkInitializer.showFullScreenAd();
        idle();
        assertEquals(3, chartboostShows());
    }

    /** A controller set up by hand with only the given networks enabled. */
    private void startWith(boolean admobInterstitial, boolean banner) {
        Utils.setContext(activity);
        ads = AdsController.getInstance(activity);
        ads.setEnableAdmobInterstitialAds(admobInterstitial);
        ads.setEnableBannerAds(banner);
        // The flags are set before initAdsEngine and the first load, so only the chosen networks
        // are used.
        ads.initAdsEngine();
        ads.loadFullScreenAd(0);
        idle();
    }

    @Test
    public void fullScreenCallsWithOnlyBannersEnabledLoadNothing() {
        startWith(false, true);
        ads.showFullScreenAd("start_app");
        idle();
        // With full-screen networks off, no ad type is ever chosen.
        assertNull(ads.getAdType());
    }

    @Test
    public void aShownAdmobInterstitialIsLoadedAgainOnceItCloses() {
        startWith(true, false);
        ads.showFullScreenAd(ads.getAdType());
        idle();
        // Two "loaded" logs: one from the first load and one after the shown interstitial closes.
        assertEquals(2, logged("admob interstitial ad loaded"));
    }

    @Test
    public void aNewActivityAfterTheFirstIsDestroyedGetsTheAds() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        activity = first.get();
        start();
        // The first activity is destroyed, and the second start must attach and load a banner on
        // the new one.
        first.pause().stop().destroy();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        start();
        idle();
        assertNotNull(banner());
        assertTrue(ads.isBannerLoaded());
    }

    @Test
    public void timedFullscreenAdRefusesWhileItsTimerRuns() {
        start();
        idle();
        ads.showTimedFullscreenAd(30000, "chartboost");
        // The second call comes while the 30 s timer from the first call runs, so only one show is
        // logged.
        ads.showTimedFullscreenAd(30000, "chartboost");
        idle();
        assertEquals(1, chartboostShows());
        // Advancing 31 s passes the 30000 ms timer; the third show is counted with no further
        // idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        ads.showTimedFullscreenAd(30000, "chartboost");
        assertEquals(2, chartboostShows());
    }

    @Test
    public void nothingIsCalledWithoutAConnection() {
        // No active network: no ad type, no banner load, the banner stays visible, the frequency
        // counter stays 0 and nothing is shown.
        network(null);
        start();
        idle();
        assertNull(ads.getAdType());
        assertFalse(ads.isBannerLoaded());
        SdkInitializer.hideBannerAd();
        ads.showFullScreenAd("chartboost");
        ads.showTimedFullscreenAd(30000, "chartboost");
        idle();
        assertEquals(View.VISIBLE, banner().getVisibility());
        assertEquals(0, PrefUtils.getInitialFrequencyCounter());
        assertEquals(0, chartboostShows());
    }
}
