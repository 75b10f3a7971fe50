/*
 * Coordinates full-screen and banner ads from Chartboost and AdMob for one activity, and is itself
 * the AdLoadedListener those managers call back. Callers set the enable flags and frequencies,
 * then call initAdsEngine, which builds each enabled manager and records it in a priority map; the
 * first loadFullScreenAd sorts that map into priorityList. Loading walks priorityList: a failure
 * advances position with wrap-around and retries, and a success resets it to 0 and, if
 * loadForceFully was set, shows the ad at once. showFullScreenAd gates showing by initial and
 * repeating counters kept in PrefUtils, while showTimedFullscreenAd gates it with a countdown
 * timer.
 */
package com.sdk.manager.controller;

import android.app.Activity;
import android.os.CountDownTimer;
import android.util.Log;

import com.sdk.manager.ads.container.AdLoadedListener;
import com.sdk.manager.ads.container.AdmobBannersManager;
import com.sdk.manager.ads.container.AdmobInterstitialManager;
import com.sdk.manager.ads.container.ChartBoostAdsManager;
import com.sdk.manager.utilities.AdsPriorityModel;
import com.sdk.manager.utilities.AppLog;
import com.sdk.manager.utilities.PrefUtils;
import com.sdk.manager.utilities.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AdsController implements AdLoadedListener {
    /**
     * Single shared instance; getInstance replaces it when its activity has been destroyed.
     */
    private static AdsController adsController;
    private Activity activityContext;
    private boolean enableAdmobInterstitialAds;
    private boolean enableStartappAds;
    private boolean enableStartappBannerAds;
    private boolean enableChartBoostAds;
    private boolean enableUnityAds;
    private boolean enableBannerAds;
    /**
     * Number of show calls skipped between shows once the initial gate has passed; 0 means every
     * call shows.
     */
    private int adsFrequency = 0;
    /**
     * Number of show calls skipped before the first show; 0 turns this initial gate off.
     */
    private int initialFrequency = 0;


    private AdmobBannersManager admobBannersManager;
    private ChartBoostAdsManager chartBoostAdsManager;
    private AdmobInterstitialManager admobInterstitialManager;
    /**
     * True while the countdown started by showTimedFullscreenAd is running; it blocks further
     * timed shows.
     */
    private boolean timerRunning;
    /**
     * When set, the next successful full-screen load shows its ad at once, and that show clears
     * the flag.
     */
    private boolean loadForceFully;
    /**
     * Type of the most recent successfully loaded full-screen ad.
     */
    private String adType;
    private boolean unityAdLoaded;
    private boolean adLoaded;
    private boolean isBannerLoaded;

    /**
     * Maps priority to network type as filled by initAdsEngine: Chartboost 0, AdMob interstitial
     * 2. Keys must differ, because a second network with the same priority would replace the
     * first.
     */
    private HashMap<Integer, String> unSortedPriorityList;
    /**
     * The same entries sorted by ascending priority, built once per instance by setPriorityList.
     */
    private ArrayList<AdsPriorityModel> priorityList;
    /**
     * Index in priorityList of the network being loaded; a failure advances it with wrap-around
     * and a success resets it to 0.
     */
    private int position = 0;
    /**
     * Set from the AdMob interstitial's opening until its closing; it stops a new load or a
     * repeated load report while the ad is on screen.
     */
    private boolean showingAdmobInterstitial = false;
    /**
     * Set when the AdMob interstitial loads and cleared when it opens, closes or fails, so an ad
     * that is already loaded is not requested again.
     */
    private boolean admobInterstitialLoaded = false;

    /**
     * Clearing the stored prioritized flag makes the first loadFullScreenAd of this new instance
     * sort its still-empty priorityList. Without this, a flag left by an earlier instance would
     * skip the sort and nothing would load.
     */
    private AdsController(Activity actContext) {
        Log.i("TAG", "init ads controller with activity context");
        this.activityContext = actContext;
        unSortedPriorityList = new HashMap<>();
        priorityList = new ArrayList<>();
        PrefUtils.setListPrioritized(false);
        setTimerRunning(false);

    }

    /**
     * Later calls return the same instance and ignore their argument, until its activity is
     * destroyed: then the next caller gets a new instance bound to its own activity.
     */
    public static AdsController getInstance(Activity actContext) {
        if (adsController == null || adsController.activityContext.isDestroyed()) {
            adsController = new AdsController(actContext);
        }

        return adsController;
    }


    public boolean isEnableStartappAds() {
        return enableStartappAds;
    }

    public void setEnableStartappAds(boolean enableStartappAds) {
        this.enableStartappAds = enableStartappAds;
    }

    public boolean isEnableChartBoostAds() {
        return enableChartBoostAds;
    }

    public void setEnableChartBoostAds(boolean enableChartBoostAds) {
        this.enableChartBoostAds = enableChartBoostAds;
    }


    public boolean isEnableUnityAds() {
        return enableUnityAds;
    }

    public void setEnableUnityAds(boolean enableUnityAds) {
        this.enableUnityAds = enableUnityAds;
    }

    public int getAdsFrequency() {
        return adsFrequency;
    }

    public void setAdsFrequency(int adsFrequency) {
        this.adsFrequency = adsFrequency;
    }

    public int getInitialFrequency() {
        return initialFrequency;
    }

    public void setInitialFrequency(int initialFrequency) {
        this.initialFrequency = initialFrequency;
    }

    public boolean isEnableBannerAds() {
        return enableBannerAds;
    }

    public void setEnableBannerAds(boolean enableBannerAds) {
        this.enableBannerAds = enableBannerAds;
    }

    public boolean isEnableStartappBannerAds() {
        return enableStartappBannerAds;
    }

    public void setEnableStartappBannerAds(boolean enableStartappBannerAds) {
        this.enableStartappBannerAds = enableStartappBannerAds;
    }

    /**
     * Always false when Chartboost is disabled; otherwise it depends on initAdsEngine having
     * created the Chartboost manager.
     */
    public boolean onBackPressed() {
        return isEnableChartBoostAds() ? chartBoostAdsManager.onBackPressed() : false;
    }

    /**
     * Reads the enable flags, so their setters must be called first. Each enabled full-screen
     * manager is created, initialised with this controller's activity and registered in
     * unSortedPriorityList under its own priority; the startapp and Unity flags only affect log
     * output here.
     */
    public void initAdsEngine() {

        Log.i("TAG", "init ads engine");

        if (!isEnableStartappAds()) {
            Log.i("TAG", "startapp ads disabled");
        }

        if (isEnableChartBoostAds()) {
            chartBoostAdsManager = new ChartBoostAdsManager(this);
            chartBoostAdsManager.init(activityContext);
            unSortedPriorityList.put(chartBoostAdsManager.getPriority(), "chartboost");
            Log.i("TAG", "enable chartboost");
        } else {
            Log.i("TAG", "chartboost ads disabled");
        }


        if (isEnableAdmobInterstitialAds()) {
            admobInterstitialManager = new AdmobInterstitialManager(this);
            admobInterstitialManager.init(activityContext);
            unSortedPriorityList.put(admobInterstitialManager.getPriority(), "admob_interstitial_ad");
            Log.i("TAG", "enable admob interstitial");
        } else {
            Log.i("TAG", "admob interstitial disabled");
        }


        if (isEnableUnityAds()) {
            Log.i("TAG", "enable unity");
        } else {
            Log.i("TAG", "unity-3d ads disabled");
        }

        // The banner is attached to this controller's activity; initBannerAds does the same for a
        // chosen activity.
        if (isEnableBannerAds()) {
            admobBannersManager = new AdmobBannersManager(this);
            admobBannersManager.initBannerAds(activityContext);

        } else if (enableStartappBannerAds) {


        }
    }

    /**
     * Replaces the banner manager with one attached to the given activity, which may differ from
     * the controller's own. loadBannerAd, showBannerAd and hideBannerAd then act on that new
     * banner.
     */
    public void initBannerAds(Activity activityContext) {
        if (isEnableBannerAds()) {
            admobBannersManager = new AdmobBannersManager(this);
            admobBannersManager.initBannerAds(activityContext);

        } else if (enableStartappBannerAds) {


        }

    }

    /**
     * position indexes priorityList; if no full-screen network was enabled the list is empty and
     * nothing loads.
     */
    public void loadFullScreenAd(int position) {
        boolean internetAvailable = Utils.checkInternetConnection();
        if (internetAvailable) {
            Log.i("TAG", "is list prioritized: " + PrefUtils.isListPrioritized());
            // The prioritized flag is kept in PrefUtils and cleared by the constructor, so
            // setPriorityList runs on the first call of each instance and later calls reuse the
            // sorted list.
            if (!PrefUtils.isListPrioritized()) {
                Log.i("TAG", "inside if, position: " + position);
                setPriorityList();
                PrefUtils.setListPrioritized(true);
            } else {
                Log.i("TAG", "inside else, position: " + position);
            }
            // With no full-screen network enabled the list stays empty, and returning here avoids
            // indexing it.
            if (priorityList.isEmpty()) {
                return;
            }

            // position must be a valid index; the field that callers pass is kept in range by the
            // wrap-around in onAdLoadFailed.
            switch (priorityList.get(position).getAdsType()) {
                case "start_app":
                    Log.i("TAG", "loading startapp ad");

                    break;
                case "chartboost":
                    Log.i("TAG", "loading chartboost ad");
                    // The caching result arrives later through the Chartboost delegate, as
                    // onAdLoaded or onAdLoadFailed.
                    chartBoostAdsManager.loadAd();
                    break;
                case "admob_interstitial_ad":
                    // There are three cases. If the ad is neither loaded nor showing, a new ad is
                    // requested. If it is loaded but not showing, the load is reported again
                    // through onAdLoaded, which resets position and may show it forcefully. If it
                    // is showing, nothing happens until the close callback clears the flags.
                    if (!admobInterstitialLoaded && !showingAdmobInterstitial) {
                        Log.i("TAG", "loading admob interstitial ad");
                        admobInterstitialManager.loadAd();
                    } else if (!showingAdmobInterstitial) {
                        Log.i("TAG", "already loaded admob interstitial showing");
                        onAdLoaded("admob_interstitial_ad");
                    } else if (showingAdmobInterstitial) {
                        AppLog.i("already showing admob interstitial ad");
                    }
                    break;
                default:
                    Log.i("TAG", "default case: " + priorityList.get(position).getAdsType());
                    break;
            }
        } else {
            AppLog.i("no internet connection");
        }
    }

    /**
     * Insertion sort of unSortedPriorityList into ascending order. Example: if the map yields 2 →
     * "admob_interstitial_ad" first, it is appended to the empty list; 0 → "chartboost" is then
     * less than 2 and goes in at index 0, giving [chartboost, admob_interstitial_ad]. It adds to
     * priorityList without clearing it, so it must run only once per instance.
     */
    private void setPriorityList() {
        Log.i("TAG", "setting priority list");
        for (Map.Entry<Integer, String> entry : unSortedPriorityList.entrySet()) {
            boolean entryAdded = false;
            int key = entry.getKey();
            String val = entry.getValue();
            if (priorityList.size() > 0) {



                // insert before the first entry with a larger priority value
                for (int i = 0; i < priorityList.size(); i++) {
                    if (key < priorityList.get(i).getAdsPriority()) {
                        AdsPriorityModel apm = new AdsPriorityModel();
                        apm.setAdsPriority(key);
                        apm.setAdsType(val);
                        priorityList.add(i, apm);
                        Log.i("TAG", "priority list entry," + i + ": " + priorityList.get(i).getAdsType() + "ads priority: " + priorityList.get(i).getAdsPriority());
                        entryAdded = true;
                        break;
                    }
                }
            }

            // Appends when the list is empty or when no existing entry has a larger priority.
            if (!entryAdded) {
                AdsPriorityModel apm = new AdsPriorityModel();
                apm.setAdsPriority(key);
                apm.setAdsType(val);
                priorityList.add(apm);
                Log.i("TAG", "priority list entry, " + (priorityList.size() - 1) + ": " + priorityList.get(priorityList.size() - 1).getAdsType() + "ads priority: " + priorityList.get(priorityList.size() - 1).getAdsPriority());
            }
        }
        Log.i("TAG", "priority list set");
    }

    /**
     * Shows the given type, not the stored adType, and only when the frequency gates allow.
     * Example with initialFrequency 2, adsFrequency 1 and both counters at 0: calls 1 and 2 raise
     * the initial counter to 2 without showing. Call 3 finds the ads counter at 0, which is below
     * 1, and raises it to 1. Call 4 finds 1 >= 1, so it shows and resets the counter to 0, and
     * from then on every second call shows. The initial counter stops growing once it reaches
     * initialFrequency.
     */
    public void showFullScreenAd(final String type) {
        boolean internetAvailable = Utils.checkInternetConnection();
        if (internetAvailable) {
            final int initialFrequencyCounter = PrefUtils.getInitialFrequencyCounter();
            if (initialFrequency == 0 || initialFrequencyCounter >= initialFrequency) {
                // A stored counter already above adsFrequency (the frequency was lowered) shows too.
                if (PrefUtils.getAdsFrequencyCounter() >= adsFrequency) {
                    Log.i("TAG", "show ad: " + type);
                    PrefUtils.setAdsFrequencyCounter(0);

                    // The show is handed to the UI thread; the reset of adLoaded and the request
                    // for the next ad at the current position follow on the calling thread.
                    activityContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            switch (type) {
                                case "start_app":
                                    break;
                                case "chartboost":
                                    chartBoostAdsManager.showAd();
                                    break;
                                case "admob_interstitial_ad":
                                    admobInterstitialManager.showAd();
                                    break;
                                default:

                                    break;
                            }
                        }
                    });
                    setAdLoaded(false);
                    loadFullScreenAd(position);
                } else {
                    Log.i("TAG", "show ad called but don't show ad as ads frequency counter is: " + PrefUtils.getAdsFrequencyCounter());
                    PrefUtils.setAdsFrequencyCounter(PrefUtils.getAdsFrequencyCounter() + 1);
                }

            } else {
                Log.i("TAG", "show ad called but don't show ad as initial frequency counter is: " + initialFrequencyCounter);
                PrefUtils.setInitialFrequencyCounter(initialFrequencyCounter + 1);
            }
        } else {
            AppLog.i("no internet connection");
        }

    }

    /**
     * Shows the given type at once and then blocks further timed shows for milliDelay
     * milliseconds, without consulting the frequency counters. Only the timer's finish matters, so
     * onTick is empty and the one-second tick interval has no effect.
     */
    public void showTimedFullscreenAd(final long milliDelay, final String adType) {
        boolean internetAvailable = Utils.checkInternetConnection();
        if (internetAvailable && !isTimerRunning()) {
            activityContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Creating the CountDownTimer inside the UI-thread runnable gives it a thread
                    // with a Looper on which to deliver onFinish.
                    CountDownTimer countDownTimer = new CountDownTimer(milliDelay, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            AppLog.i("timer finished!! now we can show ads again!!!");
                            setTimerRunning(false);
                        }
                    };

                    countDownTimer.start();
                    setTimerRunning(true);


                    switch (adType) {
                        case "start_app":
                            break;
                        case "chartboost":
                            chartBoostAdsManager.showAd();
                            break;
                        case "admob_interstitial_ad":
                            admobInterstitialManager.showAd();
                            break;
                        default:
                            break;
                    }

                }
            });
            // As in showFullScreenAd, the next ad is requested right after the show is posted.
            setAdLoaded(false);
            loadFullScreenAd(position);
        } else if (isTimerRunning()) {
            AppLog.i("time running can't show ad! plz wait");
        } else {
            AppLog.i("no internet connection");
        }


    }

    /**
     * When banners are enabled this needs the banner manager from initAdsEngine or initBannerAds;
     * without a connection nothing is loaded.
     */
    public void loadBannerAd() {
        if (isEnableBannerAds() && Utils.checkInternetConnection()) {
            Log.i("TAG", "loading banner ad");
            admobBannersManager.loadAd();
        }
    }

    /**
     * Showing and hiding both need banners enabled and a connection; requests made offline are
     * dropped and the banner keeps its current visibility.
     */
    public void showBannerAd() {
        if (isEnableBannerAds() && Utils.checkInternetConnection()) {
            admobBannersManager.showAd();
        } else if (isEnableStartappBannerAds() && Utils.checkInternetConnection()) {

        }
    }

    public void hideBannerAd() {
        if (isEnableBannerAds() && Utils.checkInternetConnection()) {
            admobBannersManager.hideAd();
        } else if (isEnableStartappBannerAds() && Utils.checkInternetConnection()) {
        }
    }

    public void enableUnityDebugMode(boolean isEnableDebug) {
        if (isEnableUnityAds()) {
        }
    }

    public void showVideoAd() {
        if (isEnableUnityAds()) {
        }
    }

    public void showRewardedVideoAd() {
        if (isEnableUnityAds()) {
        }
    }

    /**
     * Lifecycle calls are forwarded only to Chartboost, and they depend on initAdsEngine having
     * created its manager whenever Chartboost is enabled.
     */
    public void onPause() {
        if (enableStartappAds) {
        }

        if (enableChartBoostAds) {
            chartBoostAdsManager.onPause();
        }

        if (enableUnityAds) {
        }
    }

    public void onResume() {
        if (enableStartappAds) {
        }

        if (enableChartBoostAds) {
            chartBoostAdsManager.onResume();
        }

        if (enableUnityAds) {
        }
    }

    /**
     * onStart and onStop reach BaseAdsManager's overridable hooks, which ChartBoostAdsManager
     * implements.
     */
    public void onStart() {
        if (enableStartappAds) {
        }

        if (enableChartBoostAds) {
            chartBoostAdsManager.onStart();
        }

        if (enableUnityAds) {
        }
    }

    public void onStop() {
        if (enableStartappAds) {
        }

        if (enableChartBoostAds) {
            chartBoostAdsManager.onStop();
        }

        if (enableUnityAds) {
        }
    }


    /**
     * Dispatches by type. "unity_ads" and "banner_ad" only set their own flags. Any other type
     * counts as a full-screen load: it resets position to 0, so the next load starts at the top
     * priority, and records the type.
     */
    @Override
    public void onAdLoaded(final String type) {
        Log.i("TAG", "loaded ad type is: " + type);
        if (type.equals("unity_ads")) {
            setUnityAdLoaded(true);
        } else if (type.equals("banner_ad")) {
            setBannerLoaded(true);
        } else {
            setAdLoaded(true);
            if (type.equals("admob_interstitial_ad")) {
                admobInterstitialLoaded = true;
            }
            position = 0;
            setAdType(type);
        }


        // The forced show runs on the UI thread and clears the flag there, so only the first ad
        // loaded after loadForceFully(true) is shown this way.
        if (shouldLoadForcefully()) {

            activityContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (type) {
                        case "start_app":

                            Log.i("TAG", "show startapp forcefully");

                            break;
                        case "chartboost":

                            Log.i("TAG", "show chartboost forcefully");
                            chartBoostAdsManager.showAd();

                            break;

                        case "admob_interstitial_ad":

                            Log.i("TAG", "show admob interstitial forcefully");
                            admobInterstitialManager.showAd();

                            break;
                        default:

                            break;
                    }
                    loadForceFully(false);
                }
            });

        }

    }

    /**
     * A banner failure requests a new banner at once. A full-screen failure moves to the next
     * network and loads it. With [chartboost, admob_interstitial_ad], a failure at 0 tries 1, and
     * a failure at 1 wraps back to 0, so loading keeps cycling without delay while loads fail and
     * a connection is present.
     */
    @Override
    public void onAdLoadFailed(String type) {
        if (type.equals("unity_ads")) {
            setUnityAdLoaded(false);
        } else if (type.equals("banner_ad")) {
            Log.i("TAG", "load banner failed");
            loadBannerAd();
        } else {
            setAdLoaded(false);
            if (type.equals("admob_interstitial_ad")) {
                admobInterstitialLoaded = false;
            }

            // fall through to the next network in priority order, wrapping around
            if (position < (priorityList.size() - 1)) {
                position++;
            } else {
                position = 0;
            }
            loadFullScreenAd(position);
        }
    }

    /**
     * Only the AdMob interstitial reports closing here, so both AdMob flags are cleared. A new
     * full-screen load then starts from the current position, unless an ad is already loaded.
     */
    @Override
    public void onAdClosed(String type) {
        showingAdmobInterstitial = false;
        admobInterstitialLoaded = false;
        if (!isAdLoaded()) {
            loadFullScreenAd(position);
        }


    }

    @Override
    public void onAdOpened(String type) {
        if (type.equals("admob_interstitial_ad")) {
            showingAdmobInterstitial = true;
            // Once shown, the interstitial is consumed, so it must be loaded again (on close) before
            // the next show.
            admobInterstitialLoaded = false;
            // Clearing adLoaded makes onAdClosed request the next ad when this one is dismissed.
            setAdLoaded(false);
        }

    }

    /**
     * Set before loading, so that onAdLoaded shows the next loaded full-screen ad immediately.
     */
    public void loadForceFully(boolean loadForceFully) {
        this.loadForceFully = loadForceFully;
    }

    public boolean shouldLoadForcefully() {
        return this.loadForceFully;
    }

    /**
     * True after a full-screen load succeeds; false after a failure, a show request or an AdMob
     * interstitial opening.
     */
    public boolean isAdLoaded() {
        return adLoaded;
    }

    public void setAdLoaded(boolean adLoaded) {
        this.adLoaded = adLoaded;
    }

    public boolean isBannerLoaded() {
        return isBannerLoaded;
    }

    public void setBannerLoaded(boolean bannerLoaded) {
        isBannerLoaded = bannerLoaded;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public boolean isUnityAdLoaded() {
        return unityAdLoaded;
    }

    public void setUnityAdLoaded(boolean unityAdLoaded) {
        this.unityAdLoaded = unityAdLoaded;
    }

    public boolean isEnableAdmobInterstitialAds() {
        return enableAdmobInterstitialAds;
    }

    public void setEnableAdmobInterstitialAds(boolean enableAdmobInterstitialAds) {
        this.enableAdmobInterstitialAds = enableAdmobInterstitialAds;
    }

    public boolean isTimerRunning() {
        return timerRunning;
    }

    public void setTimerRunning(boolean timerRunning) {
        this.timerRunning = timerRunning;
    }
}
