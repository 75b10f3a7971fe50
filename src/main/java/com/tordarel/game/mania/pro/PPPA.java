/*
 * This class is the libGDX entry point. The constructor stores the platform service interfaces.
 * create builds the player and the session timer and loads the shared assets, then launch starts
 * each service that was supplied and opens the Splash screen, passing it the same interfaces.
 * Static fields hold app-wide settings, the selected store and the last video ad outcome; the
 * callbacks registered in initAdColony overwrite that outcome. Any interface may be null, and each
 * service call here is behind a null check. The two music helpers share the isMusicPaused flag, so
 * resumeMusic only restarts music that pauseMusic stopped.
 */
package com.tordarel.game.mania.pro;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.FPSLogger;
import com.tordarel.game.mania.pro.Data.Player;
import com.tordarel.game.mania.pro.Device.ActionResolverInterface;
import com.tordarel.game.mania.pro.Device.AdsAdcolonyInterface;
import com.tordarel.game.mania.pro.Device.AdsAdmobInterface;
import com.tordarel.game.mania.pro.Device.AdsStartappInterface;
import com.tordarel.game.mania.pro.Device.AdsVungleInterface;
import com.tordarel.game.mania.pro.Device.AnalyticsInterface;
import com.tordarel.game.mania.pro.Device.DeltaDNAInterface;
import com.tordarel.game.mania.pro.Device.GPlayServicesInterface;
import com.tordarel.game.mania.pro.Device.IAPInterface;
import com.tordarel.game.mania.pro.Device.NinjaInterface;
import com.tordarel.game.mania.pro.Matchable.Events;
import com.tordarel.game.mania.pro.Matchable.Post;
import com.tordarel.game.mania.pro.Screens.Splash;
import com.tordarel.game.mania.pro.Tools.Assets;
import com.tordarel.game.mania.pro.Tools.TimerSession;

public class PPPA extends Game implements ApplicationListener {

    public static final String TITLE = "Fruit Punch";
    /**
     * Static so getTimerSession can reach it without an instance; it stays null until create runs.
     */
    static TimerSession timersession;
    public static FPSLogger fpslog;

    public static final boolean DEBUG = false;

    public static final int WIDTH = 600;
    public static final int HEIGHT = 1000;
    /**
     * Filled in create from Gdx.app.getType(), so it holds the enum constant's name, for example
     * Android or Desktop.
     */
    public static String DEVICE;

    public static final String LOG = "PPPA";

    public static final String URLPLAYSTORE = "https://play.google.com/store/apps/details?id=com.tordarel.game.mania.pro";
    public static final String URLAPPSTORE = "https://play.google.com/store/apps/details?id=com.acmegames.bascketball.game.free";
    public static final String URLAMAZON = "https://play.google.com/store/apps/details?id=com.acmegames.bascketball.game.free";
    public static final String URLSLIDEME = "https://play.google.com/store/apps/details?id=com.acmegames.bascketball.game.free";
    //for sharing with kawaii mania
    public static final String URLPLAYSTOREKM = "https://play.google.com/store/apps/details?id=com.acmegames.bascketball.game.free";
    public static final String URLAPPSTOREKM = "https://play.google.com/store/apps/details?id=com.acmegames.bascketball.game.free";
    public static final String URLAMAZONKM = "https://play.google.com/store/apps/details?id=com.acmegames.bascketball.game.free";
    public static final String URLSLIDEMEKM = "https://play.google.com/store/apps/details?id=com.acmegames.bascketball.game.free";


    /*===========================
     * VARIABLES
     ===========================*/
    Player player;
    /**
     * Set only when pauseMusic actually paused the track, and cleared when resumeMusic restarts
     * it.
     */
    Boolean isMusicPaused = false;
    ActionResolverInterface actionResolver;

    AnalyticsInterface analytics;
    public static Boolean isAnalyticsTest = false;

    /**
     * Chooses which branch getAppURL and getAppURLKM return; it defaults to PLAYSTORE and nothing
     * in this class changes it.
     */
    public static STORE store = STORE.PLAYSTORE;

    public static final int lastLevel = 129;

    public static int interstitialDelay = 15;

    public static Boolean showInterstitialOnPopLooseLevels = false;
    public static Boolean showInterstitialOnPopLooseRestart = false;
    public static Boolean showInterstitialOnPopWinLevels = true;
    public static Boolean showInterstitialOnPopWinRestart = false;
    public static Boolean showInterstitialOnPopWinNextlevel = true;
    public static Boolean showInterstitialOnPopPauseLevels = false;
    public static Boolean showInterstitialOnLeave = false;
    public static Boolean showInterstitialFromLvlelectToMenu = false;
    public static int interstitial1stDelayOnLeave = 45;

    /*===========================
     * ADS
     ===========================*/
    AdsStartappInterface ads_sa;
    /**
     * Static and overwritten by each AdColony callback, so it only ever holds the most recent
     * event; nothing here resets it to 0.
     */
    public static int VideoAdOutcome = 0;
    /* Video ads Outcome
     0 no reward
     1 reward (ads watched totaly)
     2 fail reward (ads not watched)
     3 ads start
     4 ads end
     */
    AdsAdcolonyInterface ads_ac;
    AdsAdmobInterface ads_am;
    AdsVungleInterface ads_vu;

    /*===========================
     * IN APP PURCHASES
     ===========================*/
    IAPInterface iap;

    GPlayServicesInterface gps;
    DeltaDNAInterface deltadna;
    NinjaInterface ninja;

    /**
     * Leaves every service interface null, so launch skips each service and Splash receives nulls.
     */
    public PPPA() {

    }

    public PPPA(ActionResolverInterface actionResolver, AnalyticsInterface analytics, AdsStartappInterface ads_sa, AdsAdcolonyInterface ads_ac, AdsAdmobInterface ads_am,
                AdsVungleInterface ads_vu,IAPInterface iap, GPlayServicesInterface gps, DeltaDNAInterface deltadna,
                NinjaInterface ninja) {
        this.actionResolver = actionResolver;
        this.analytics = analytics;
        this.ads_sa = ads_sa;
        this.ads_ac = ads_ac;
        this.ads_am = ads_am;
        this.ads_vu = ads_vu;
        this.iap = iap;
        this.gps = gps;
        this.deltadna = deltadna;
        this.ninja = ninja;
    }

    public enum STORE {
        PLAYSTORE,
        APPSTORE,
        AMAZON,
        SLIDEME
    }

    @Override
    public void create() {

        // Runs first so DEVICE is set before any screen is created.
        DEVICE = Gdx.app.getType().toString();

        // The player must exist before launch, because the background thread there may call
        // player.setJoueur.
        player = new Player();
        player.add1Session();
        player.setFirstInterstitial(true);

        // measure time spent in the game
        timersession = new TimerSession();
        // Starts the session clock as soon as the app is created.
        timersession.setStart();

        // assets are initialized once at startup
        Assets.i.init();
        // Called after the assets are initialized, so they are loaded before the first screen is
        // set.
        launch();
    }

    /*
     * Launch the app
     */
    private void launch() {
        // Analytics
        if (analytics != null) {
            analytics.init();
            // The test flag is applied only after init, and only when analytics is present.
            analytics.isTest(isAnalyticsTest);
        }

        // AdColony
       initAdColony();

        // In App Purchases
        if (iap != null) {
            iap.init(new IAPInterface.BuyCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFail() {
                }
            });

        }


        // session start POST
        if (actionResolver != null) {
            // The id check and the session post run on a new thread, so create returns without
            // waiting for them.
            new Thread(new Runnable() {
                public void run() {
                    // The stored id still contains "notset" until setJoueur has assigned a real
                    // one through the action resolver; the post below then reads the id again.
                    if (Player.getJoueur().contains("notset")) {
                        player.setJoueur(actionResolver);
                    }
                    Post.postOrSaveResult(Events.startSession(Player.getJoueur(), actionResolver.getClientVersion()));
                }
            }).start();
        }

        // DeltaDNA
        if(deltadna != null) {
            // deltadna.init must run before gameStarted reports the start event.
            deltadna.init();
            deltadna.gameStarted();
        }

        // Ninja Metrics
        if(ninja != null) {
            // init must come before the account and login calls.
            ninja.init();
            ninja.createAccount();
            ninja.logLogin();
        }

        // Splash receives the same interfaces, including any that are null, so later screens can
        // reach the services without going through this class.
        setScreen(new Splash(this, actionResolver, analytics, ads_sa, ads_ac, ads_am, ads_vu, iap, gps,
                deltadna, ninja));

    }

    /**
     * Public, so callers can register the callbacks again; it does nothing when ads_ac is null.
     */
    public void initAdColony() {
        /* ADCOLONY */
        if (ads_ac != null) {
            ads_ac.initAdColony(new AdsAdcolonyInterface.Callback() {
                @Override
                public void onSuccess() {
                    VideoAdOutcome = 1; //video ad success
                }

                @Override
                public void onFailed() {
                    VideoAdOutcome = 2; //video ad fail
                }

                @Override
                public void onStarted() {
                    VideoAdOutcome = 3; //video ad start
                }

                @Override
                public void onFinished() {
                    VideoAdOutcome = 4; //video ad end
                }
            });
        }
    }

    public String getAppURL() {
        // All four store values set a URL, so the empty starting value is returned only for an
        // enum constant with no case.
        String currentStoreURL = "";
        switch (store) {
            case PLAYSTORE:
                currentStoreURL = URLPLAYSTORE;
                break;
            case APPSTORE:
                currentStoreURL = "http://appstore.com/PopPetPuzzleAdventure";
                break;
            case AMAZON:
                currentStoreURL = "http://www.amazon.com/gp/mas/dl/android?p=com.tordarel.game.mania.pro";
                break;
            case SLIDEME:
                currentStoreURL = "http://slideme.org/application/pop-pet-puzzle-adventure";
                break;
        }
        return currentStoreURL;
    }
    public String getAppURLKM() {
        // Same store selection as getAppURL, but it returns the second set of URLs.
        String currentStoreURLKM = "";
        switch (store) {
            case PLAYSTORE:
                currentStoreURLKM = URLPLAYSTOREKM;
                break;
            case APPSTORE:
                currentStoreURLKM = "http://appstore.com/KawaiiMania";
                break;
            case AMAZON:
                currentStoreURLKM = "http://www.amazon.com/gp/mas/dl/android?p=com.acmegames.bascketball.game.free";
                break;
            case SLIDEME:
                currentStoreURLKM = "http://slideme.org/app/com.acmegames.bascketball.game.free";
                break;
        }
        return currentStoreURLKM;
    }

    /**
     * Returns height divided by width; a 1080 by 1920 portrait screen gives 1920 / 1080 ≈ 1.78.
     * Because this is float division, a width of 0 yields Infinity or NaN rather than an
     * exception.
     */
    public static float getScreenRatio() {
        float ratio;
        float screenwidth;
        float screenheight;

        screenwidth = Gdx.graphics.getWidth();
        screenheight = Gdx.graphics.getHeight();
        ratio = screenheight / screenwidth;
        return ratio;
    }

    /*
     * RENDER
     */
    @Override
    public void render() {
        // Game.render draws the current screen, so a screen must be set for anything to appear.
        super.render();
    }

    /*
     * RESIZE
     */
    @Override
    public void resize(int width, int height) {
        // Passes the new size on to the current screen.
        super.resize(width, height);
    }

    /*
     * DISPOSE
     */
    @Override
    public void dispose() {
        // Game.dispose hides the current screen first, then analytics is stopped, and the assets
        // are released last, so the screen can still use them while it is hiding.
        super.dispose();

		/*
         * Analytics dispose
		 */
        if (analytics != null) {
            analytics.stop();
        }

        // Assets dispose
        Assets.i.dispose();
    }

    /*
     *  Music Pause Resume methods
     */
    public void pauseMusic() {
        // Pauses only when music is enabled and the levels track is actually playing, so the flag
        // never marks a track that was not running.
        if (player.getMusicIsEnabled() && Assets.i.music.levels.isPlaying()) {
            Assets.i.music.levels.pause();
            isMusicPaused = true;
        }
    }

    public void resumeMusic() {
        // If music was disabled after the pause, nothing restarts and isMusicPaused stays true
        // until a later call finds music enabled.
        if (player.getMusicIsEnabled() && isMusicPaused) {
            Assets.i.music.levels.play();
            isMusicPaused = false;
        }
    }

    /**
     * Returns null if create has not run yet.
     */
    public static TimerSession getTimerSession() {
        return timersession;
    }

}
