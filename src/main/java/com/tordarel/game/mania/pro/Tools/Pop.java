/*
 * Builds and shows libGDX scene2d popup windows: an offer to watch a video for extra lives, a
 * warning about a missing connection, and a plain message box. Each instance serves one screen,
 * since the level constructor fills lvl and the chapter map constructor fills levelselecthud, and
 * the type argument (0 for level, 1 for chapter map) picks which one a method reads.
 * popWatchVideoToGetLives starts a connection check that writes isConnected and builds the offer
 * window. Its green button calls tryToWatchVideo, which launches the video ad and reports it when
 * isConnected is true, or else shows popNeedConnexion. While a popup is up, the screen underneath
 * is flagged through setPopBeingDisplayed or has its buttons disabled through
 * setButtonsAreClickable.
 */
package com.tordarel.game.mania.pro.Tools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.tordarel.game.mania.pro.Data.Player;
import com.tordarel.game.mania.pro.Device.ActionResolverInterface;
import com.tordarel.game.mania.pro.Device.AdsAdcolonyInterface;
import com.tordarel.game.mania.pro.Device.AdsVungleInterface;
import com.tordarel.game.mania.pro.Device.AnalyticsInterface;
import com.tordarel.game.mania.pro.Device.DeltaDNAInterface;
import com.tordarel.game.mania.pro.Device.NinjaInterface;
import com.tordarel.game.mania.pro.Matchable.Events;
import com.tordarel.game.mania.pro.Matchable.Post;
import com.tordarel.game.mania.pro.Model.ShaderLabel;
import com.tordarel.game.mania.pro.Screens.Level;
import com.tordarel.game.mania.pro.View.ChapterMapHud;

public class Pop {
    /**
     * Set only by the level constructor; every type 0 branch dereferences it, so those calls need
     * an instance built that way.
     */
    Level lvl;
    /**
     * Set only by the chapter map constructor; type 1 branches and closePopWatch dereference it.
     */
    ChapterMapHud levelselecthud;
    AdsAdcolonyInterface ads_ac;
    Player player;
    DeltaDNAInterface deltadna;
    NinjaInterface ninja;
    /**
     * Read once at construction, so a later change to the player's sound setting is not seen by
     * this instance.
     */
    Boolean isSoundsEnabled;
    /**
     * Holds the last window built by popWatchVideoToGetLives; its button listeners and
     * closePopWatch remove this window from the stage.
     */
    Window popWatch;
    /**
     * Reads the persisted session start, so its elapsed seconds go into the analytics strings as
     * the session length.
     */
    TimerSession timersession;
    /**
     * Created only inside popWatchVideoToGetLives, so updatePopWatchVideoToGetLivesTimeLeft needs
     * that method to have run first.
     */
    Label popWatchVideoToGetLivesTimeLeft;
    /**
     * tryToWatchVideo sets it back to false after launching an ad, so the next launch waits for
     * the connection check that popWatchVideoToGetLives starts.
     */
    Boolean isConnected = false;

    /**
     * Level screen variant: the player and the sound flag come from the level, and levelselecthud
     * stays null.
     */
    public Pop(Level world, AdsAdcolonyInterface ads_ac, AdsVungleInterface ads_vu, DeltaDNAInterface deltadna, NinjaInterface ninja){
        this.lvl = world;
        this.ads_ac = ads_ac;
        this.player = world.getPlayer();
        this.deltadna = deltadna;
        this.ninja = ninja;
        this.isSoundsEnabled = player.getSoundsAreEnabled();
        timersession = new TimerSession();
    }
    /**
     * Chapter map variant: the player and the sound flag come from the HUD, and lvl stays null.
     */
    public Pop(ChapterMapHud levelselecthud, AdsAdcolonyInterface ads_ac, AdsVungleInterface ads_vu, DeltaDNAInterface deltadna, NinjaInterface ninja){
        this.levelselecthud = levelselecthud;
        this.ads_ac = ads_ac;
        this.player = levelselecthud.getPlayer();
        this.deltadna = deltadna;
        this.ninja = ninja;
        this.isSoundsEnabled = player.getSoundsAreEnabled();
        timersession = new TimerSession();
    }

    /**
     * Type 0 draws on the level stage and type 1 on the chapter map stage; any other value leaves
     * stage null, and the centring step then throws.
     */
    public void popBasicNoTitle(int type, String label){
        Stage stage = null;
        if (type==0) stage = lvl.getStage(); else
        if (type==1) stage = levelselecthud.getStage();
        final Window pop = new Window("",Assets.i.uiSkin.uiskin.get("worldpop", Window.WindowStyle.class));
        pop.setBackground(Assets.i.uiSkin.uiskin.getDrawable("popwindowsimple"));

        TextButton uigreenb= new TextButton("",Assets.i.uiSkin.uiskin.get("greenb", TextButton.TextButtonStyle.class));
        uigreenb.addListener(new ChangeListener() {
            public void changed(ChangeEvent event, Actor actor) {
                if (isSoundsEnabled) Assets.i.sfx.button.play();
                pop.remove();
            }
        });
        ShaderLabel labelok = new ShaderLabel("Ok",Assets.i.fonts.walibi, "green", ShaderLabel.FONTTYPE.outline);
        uigreenb.add(labelok).align(Align.center).pad(0,0,40,0);
        // The window is drawn at three quarters of its background region; for example, a 800x600
        // region gives 600x450, which on a 1280x720 stage is placed at (340, 135).
        float windowwidth =  Assets.i.assetUi.popwindowsimple.getRegionWidth()*3/4;
        float windowheight =  Assets.i.assetUi.popwindowsimple.getRegionHeight()*3/4;
        float originx = stage.getWidth()/2 - windowwidth/2;
        float originy = stage.getHeight()/2 - windowheight/2;

        ShaderLabel llabel = new ShaderLabel(label, Assets.i.fonts.walibi, "brown", ShaderLabel.FONTTYPE.outline);
        pop.setBounds(originx,originy,windowwidth,windowheight);
        // The 70 pixel top pad pushes the message down, its row expands to take the free space,
        // and the OK button sits at the bottom of the last row.
        pop.row().pad(70,0,0,0);
        pop.add(llabel).expand().center();
        pop.row();
        pop.add(uigreenb).expand().bottom();
        stage.addActor(pop);
    }

    /**
     * Entered from the offer window's green button; whether the ad launches depends on isConnected
     * as last written by the connection check.
     */
    public void tryToWatchVideo(int type){
        ActionResolverInterface actionResolver = null;
        AnalyticsInterface analytics = null;
        Stage stage = null;

        if (type == 0) {
            actionResolver = lvl.getActionResolver();
            stage = lvl.getStage();
            analytics = lvl.getAnalytics();
        } else if (type == 1) {
            actionResolver = levelselecthud.getActionResolver();
            stage = levelselecthud.getStage();
        }

        // With no action resolver the ad is never tried, and the connection warning is shown
        // instead.
        if (actionResolver != null) {
            // If the check has not reported success, or the flag was cleared by an earlier launch,
            // the connection warning is shown instead of the ad.
            if (isConnected) {
                if (ads_ac != null) {
                    launchVideoAd();
                    // Cleared so the next offer needs a fresh connection check.
                    isConnected = false;

                    // Analytics is fetched only for type 0, so launches from the chapter map are
                    // not tracked here.
                    if (analytics != null) {
                        Gdx.app.log("PPPA", "timersession.getTimeElapsed() = " + timersession.getTimeElapsed());
                        analytics.track("Pop_LaunchingVideoAd_LastUnlockedLevel=" + String.valueOf(player.getLastUnlockedLevel()), "SessionsCount/Length=" + player.getTotalSessions() + "/" + timersession.getTimeElapsed());
                    }

                    // Sent here from the chapter map, inside the lvl block from the level screen.
                    if (lvl == null) sendMatchableConversion("watch_video");

                    // Stays 0 when launched from the chapter map; the ad report then carries only
                    // the last unlocked level as a real position.
                    int lvlID = 0;
                    if (lvl != null) {
                        lvlID = lvl.getLvlID();
                        sendMatchableConversion("watch_video");
                    }

                    if (deltadna != null)
                        deltadna.adShow("AdColony", "notSet", "notSet", "shown", "VideoAd", lvlID, player.getLastUnlockedLevel());
                    if (ninja != null) ninja.logAdClick("AdColony");
                }
            } else {
                // From a level, the level is flagged as showing a popup; from the chapter map, its
                // buttons are disabled until the warning's OK button enables them again.
                if (type == 0) {
                    lvl.setPopBeingDisplayed(true);
                    stage.addActor(popNeedConnexion(stage.getWidth(), stage.getHeight()));
                    if (analytics != null)
                        analytics.track("Pop_NotConnectedToWatchVideoAd_LastUnlockedLevel=" + String.valueOf(player.getLastUnlockedLevel()), "SessionsCount/Length=" + player.getTotalSessions() + "/" + timersession.getTimeElapsed());
                } else if (type == 1) {
                    levelselecthud.setButtonsAreClickable(false);
                    stage.addActor(popNeedConnexion(stage.getWidth(), stage.getHeight()));
                }
            }

        } else {
            if (type == 0) {
                lvl.setPopBeingDisplayed(true);
                stage.addActor(popNeedConnexion(stage.getWidth(), stage.getHeight()));
            } else if (type == 1) {
                levelselecthud.setButtonsAreClickable(false);
                stage.addActor(popNeedConnexion(stage.getWidth(), stage.getHeight()));
            }
        }
    }

    /**
     * The conversion is posted on a new thread rather than the caller's, and only when the current
     * screen provides an action resolver.
     */
    private void sendMatchableConversion(final String conversionType ) {
        final Thread t;
        ActionResolverInterface actionresolver = null;
        if (lvl != null){
            actionresolver = lvl.getActionResolver();
        }
        else
        if (levelselecthud!=null) actionresolver = levelselecthud.getActionResolver();

        if (actionresolver!=null) {
            t = new Thread(new Runnable() {
                public void run() {
                    Post.postOrSaveResult(Events.conversionAction(Player.getJoueur(), conversionType));
                }
            });
            t.start();
        }
    }

    /**
     * Marks the calling screen as showing this offer, starts the connection check, makes sure the
     * video ad interface is configured, then builds and returns the window; the caller adds it to
     * a stage.
     */
    public Window popWatchVideoToGetLives(float stagewidth, float stageheight, final int type){
        final ActionResolverInterface actionResolver;

        if (type == 0) {
            actionResolver = lvl.getActionResolver();
            lvl.setPopBeingDisplayed(true);
            lvl.setShowingPopWatchVideoToGetLives(true);
        } else {
            levelselecthud.setWindowGetMoreLives(true);
            actionResolver = levelselecthud.getActionResolver();
            levelselecthud.setShowingPopWatchVideoToGetLives(true);
            levelselecthud.setButtonsAreClickable(false);
        }
        // The result reaches tryToWatchVideo only through isConnected, once a callback has run.
        // Without a resolver the flag is set true, but the green button then grants lives directly
        // and does not try a video.
        if (actionResolver != null) {
            actionResolver.checkConnection(new ActionResolverInterface.Callback() {
                @Override
                public void onSuccess() {
                    isConnected = true;
                }

                @Override
                public void onFailed() {
                    isConnected = false;
                }
            });
        }
        else isConnected = true;

        // If the video ad interface is not yet configured, the game of the current screen
        // initialises it, so a later launch can show an ad.
        if (ads_ac!=null) {
            if (!ads_ac.isConfigured()) {
                if (type == 0) lvl.getGame().initAdColony();
                else levelselecthud.getChapterMap().getGame().initAdColony();
            }
        }

        // Full region width but 0.8 of its height; for example, a 700x500 region gives a 700x400
        // window centred on the stage.
        float windowwidth =  Assets.i.assetUi.popsettings.getRegionWidth();
        float windowheight =  Assets.i.assetUi.popsettings.getRegionHeight()*0.8f;
        float originx = stagewidth/2 - windowwidth/2;
        float originy = stageheight/2 - windowheight/2;

        popWatch= new Window("",Assets.i.uiSkin.uiskin.get("worldpop", Window.WindowStyle.class));
        popWatch.setBackground(Assets.i.uiSkin.uiskin.getDrawable("popsettings"));
        popWatch.setBounds(originx, originy, windowwidth, windowheight);

        Image sadpanda = new Image(Assets.i.worldmisc.speakersad);
        sadpanda.setOrigin(sadpanda.getWidth()/2,sadpanda.getHeight()/2);
        sadpanda.setTouchable(Touchable.disabled);
        // The image drops 20 pixels in 0.1 s, waits 0.8 s, then rises 20 pixels over 0.3 s, so
        // each loop nets zero and it never drifts.
        sadpanda.addAction(Actions.forever(new SequenceAction(Actions.moveBy(0, -20, 0.1f), Actions.delay(0.8f), Actions.moveBy(0,20,0.3f, Interpolation.swingIn))));

        popWatchVideoToGetLivesTimeLeft = new Label("",Assets.i.uiSkin.uiskin.get("debussy32", Label.LabelStyle.class));

        TextButton uigreenb= new TextButton("",Assets.i.uiSkin.uiskin.get("greenb", TextButton.TextButtonStyle.class));
        // The window closes and HUD buttons come back before the video attempt, so a connection
        // warning shown by tryToWatchVideo appears on a free screen.
        uigreenb.addListener(new ChangeListener() {
            public void changed(ChangeEvent event, Actor actor) {
                if (isSoundsEnabled) Assets.i.sfx.button.play();
                if (type==1) levelselecthud.setButtonsAreClickable(true);
                if (levelselecthud!=null) levelselecthud.setWindowGetMoreLives(false);
                popWatch.remove();

                AnalyticsInterface analytics = null;
                if (type == 0) analytics = lvl.getAnalytics();
                if (analytics != null)
                    analytics.track("Pop_popWatchVideoAd_LastUnlockedLevel=" + String.valueOf(player.getLastUnlockedLevel()), "SessionsCount/Length=" + player.getTotalSessions() + "/" + timersession.getTimeElapsed());

                // With a resolver the lives wait for the video; without one they are refilled here
                // at once.
                if (actionResolver !=null){
                    tryToWatchVideo(type);
                } else {
                    // no connection check available: grant the lives directly
                    if (levelselecthud!=null) levelselecthud.setWindowGetMoreLives(false);
                    popWatch.remove();
                    player.refilllives();
                    if (type==1) levelselecthud.setButtonsAreClickable(true);
                }
            }
        });
        ShaderLabel labelok = new ShaderLabel(Assets.i.strings.myBundle.format("watchvideotogetlivesok", player.getLivesRewardFromVideo()),Assets.i.fonts.walibi, "green", ShaderLabel.FONTTYPE.outline);
        uigreenb.add(labelok).align(Align.center).pad(0,0,45,0);

        // The wait button leaves a level for the chapter maps, but on the chapter map it only
        // closes the offer and enables the buttons again.
        TextButton bwait= new TextButton("",Assets.i.uiSkin.uiskin.get("blackb", TextButton.TextButtonStyle.class));
        bwait.addListener(new ChangeListener() {
            public void changed(ChangeEvent event, Actor actor) {
                if (isSoundsEnabled) Assets.i.sfx.button.play();
                if (type==0) lvl.goToChapterMaps(); else
                if (type==1) {
                    levelselecthud.setWindowGetMoreLives(false);
                    popWatch.remove();
                    if (levelselecthud!=null) levelselecthud.setButtonsAreClickable(true);
                }
            }
        });
        ShaderLabel labelbwait = new ShaderLabel(Assets.i.strings.myBundle.format("watchvideotogetliveswait"),Assets.i.fonts.walibi, "darkgray", ShaderLabel.FONTTYPE.outline);
        bwait.add(labelbwait).align(Align.center).pad(0,0,45,0);

        // The title and the image rows span both columns, and the negative top pads pull the image
        // and the message up into the space above. The last row puts the wait button on the left
        // and the green button on the right.
        popWatch.row().expand().top().pad(35, 0, 0, 0).colspan(2);
        ShaderLabel title = new ShaderLabel(Assets.i.strings.myBundle.format("watchvideotogetlivestitle"), Assets.i.fonts.walibi, "green", ShaderLabel.FONTTYPE.outline);
        popWatch.add(title);
        popWatch.row().expand().left().top().pad(-100, 70, 0, 0);
        popWatch.add(sadpanda).colspan(2);
        popWatch.row().expand().top().pad(-10, 20, 0, 0);
        ShaderLabel label = new ShaderLabel(Assets.i.strings.myBundle.format("watchvideotogetliveslabel", player.LIVESREWARDFROMVIDEO), Assets.i.fonts.walibi, "brown", ShaderLabel.FONTTYPE.outline);
        popWatch.add(label).colspan(2);
        popWatch.row().expandX();
        popWatch.add(bwait).padLeft(30);
        popWatch.add(uigreenb).padRight(30);

        return popWatch;
    }

    /**
     * Calls levelselecthud before any null test, so it needs a chapter map instance on which
     * popWatchVideoToGetLives has already run.
     */
    public void closePopWatch(){
        levelselecthud.setWindowGetMoreLives(false);
        popWatch.remove();
        if (levelselecthud!=null) levelselecthud.setButtonsAreClickable(true);
    }

    /**
     * Shows the player's delay before the next life as a bare number, with no minute and second
     * formatting.
     */
    public void updatePopWatchVideoToGetLivesTimeLeft(){
        popWatchVideoToGetLivesTimeLeft.setText(String.valueOf(player.getDelayBeforeNextLife()));
    }

    /**
     * Returns the warning window without adding it; callers add it to their own stage. Its OK
     * button enables the chapter map buttons again when there is a chapter map.
     */
    public Window popNeedConnexion(float stagewidth, float stageheight){

        float windowwidth =  Assets.i.assetUi.popsettings.getRegionWidth();
        // Same width as the offer window but 0.6 of the region height, so the window is shorter.
        float windowheight =  Assets.i.assetUi.popsettings.getRegionHeight()*0.6f;
        float originx = stagewidth/2 - windowwidth/2;
        float originy = stageheight/2 - windowheight/2;

        final Window pop= new Window("",Assets.i.uiSkin.uiskin.get("worldpop", Window.WindowStyle.class));
        pop.setBackground(Assets.i.uiSkin.uiskin.getDrawable("popsettings"));
        pop.setBounds(originx, originy, windowwidth, windowheight);

        pop.row().top().pad(27,0,0,0);
        ShaderLabel title = new ShaderLabel(Assets.i.strings.myBundle.format("popneedconnexiontitle"),Assets.i.fonts.walibi, "green", ShaderLabel.FONTTYPE.outline);
        pop.add(title);

        pop.row().expand().pad(-45,0,0,0);
        ShaderLabel label = new ShaderLabel(Assets.i.strings.myBundle.format("popneedconnexionlabel"),Assets.i.fonts.walibi, "brown", ShaderLabel.FONTTYPE.outline, windowwidth-170);
        pop.add(label);

        TextButton uigreenb= new TextButton("",Assets.i.uiSkin.uiskin.get("greenb", TextButton.TextButtonStyle.class));
        uigreenb.addListener(new ChangeListener() {
            public void changed(ChangeEvent event, Actor actor) {
                if (isSoundsEnabled) Assets.i.sfx.button.play();
                pop.remove();
                if (levelselecthud!=null) levelselecthud.setButtonsAreClickable(true);
            }
        });
        ShaderLabel labelok = new ShaderLabel("Ok",Assets.i.fonts.walibi, "green", ShaderLabel.FONTTYPE.outline);
        uigreenb.add(labelok).align(Align.center).pad(0,0,40,0);

        pop.row();
        pop.add(uigreenb);

        return pop;
    }

    /**
     * Does nothing without an ad interface; on the chapter map it also pauses the map while the ad
     * plays.
     */
    public void launchVideoAd(){
        if (ads_ac!=null) {
            ads_ac.showAdColony();
            if (levelselecthud!=null) levelselecthud.getChapterMap().pause();
        }

    }
}
