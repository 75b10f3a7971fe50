package com.tordarel.game.mania.pro.Screens;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;
import com.tordarel.game.mania.pro.Data.LevelData;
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
import com.tordarel.game.mania.pro.Effects.Darkener;
import com.tordarel.game.mania.pro.Model.Block;
import com.tordarel.game.mania.pro.Model.ShaderLabel;
import com.tordarel.game.mania.pro.Model.Wall;
import com.tordarel.game.mania.pro.PPPA;
import com.tordarel.game.mania.pro.Tools.Assets;
import com.tordarel.game.mania.pro.Tools.M;
import com.tordarel.game.mania.pro.View.LevelHud;
import com.sdk.manager.controller.SdkInitializer;

public class Level implements Screen {
    PPPA game;
    Player player;
    LevelData lvldata;
    int lvlID;

    LevelHud hud;

    //External dependencies interfaces
    ActionResolverInterface actionResolver;
    AnalyticsInterface analytics;
    AdsStartappInterface ads_sa;
    AdsAdcolonyInterface ads_ac;
    AdsAdmobInterface ads_am;
    AdsVungleInterface ads_vu;
    IAPInterface iap;
    GPlayServicesInterface gps;
    DeltaDNAInterface deltadna;
    NinjaInterface ninja;


    //Pop up windows
    Window pausewindow;

    //Music Vars
    Boolean isMusicEnabled, isSoundsEnabled;
    Boolean isMusicPaused;

    public static enum STATE {PAUSED, RUNNING};
    public STATE state;

    //Level variables
    Batch batch;
    Stage stage;
    Array<Block> blocks;
    int levelnumberofcolumns;
    int levelnumberofrows;

    int SCOREGOAL;
    LevelData.GOALTYPE goalType;
    int MAXMOVES,TIMELIMIT;

    //Current level vars
    int currentmatches, currentmoves;

    //Various booleans
    public Boolean tutoPopBeingDisplayed;
    public Boolean popBeingDisplayed;
    public Boolean initiatingLaunch;
    public Boolean blocksCanBeTapped;
    Boolean interstitialshown;
    Boolean showingPopWatchVideoToGetLives;
    public Boolean isPaused;
    public Boolean currentlyDestroyingBlocks;

    // What to do once the interstitial closes: 0 = chapter map, 1 = restart, 2 = next level
    int intentbeforeInterstitial;

    //Geometry
    Wall[][] wallsgrid;

    //Grid convenience
    Image worldbg;
    Image bottomBg;
    Darkener gridDarkener;

    /**
     * The window slides in from x = 0 to its current position, holds for 1 s, then slides out to
     * the stage's right edge and fades. It is never removed from the stage.
     */
    public void animatePopAuto(final Window window){
        final float originx = window.getX();
        final float originy = window.getY();

        window.setPosition(0, originy);
        window.addAction(sequence(fadeIn(0.2f),moveTo(originx,originy,0.5f,Interpolation.exp10Out), delay(1), moveTo(stage.getWidth(),originy,0.5f,Interpolation.exp10Out), fadeOut(0.2f)));
    }

    public void animatePopUpIn(Window window, String type) {
        // Keep-within-stage is turned off so the window can start fully off-screen at -width
        // without being clamped back in.
        window.setKeepWithinStage(false);

        float originx = window.getX();
        float originy = window.getY();

        window.setPosition(-window.getWidth(), originy);

        SequenceAction globalseq = new SequenceAction();

        // The type is matched by substring, and the first matching branch wins. Lose and intro
        // popups swing in and then hold for 1.5 s. Pause and win popups slide in over 0.6 s. Tuto
        // popups also set tutoPopBeingDisplayed. Any other type gets an empty sequence, so the
        // window stays off-screen to the left.
        if (type.contains("lose") || type.contains("intro")) {
            globalseq.addAction(moveTo(originx, originy, 1, Interpolation.swingOut));
            globalseq.addAction(delay(1.5f));
        } else if (type.contains("pause") || type.contains("win")) {
            globalseq.addAction(moveTo(originx, originy, 0.6f, Interpolation.exp5Out));
        } else if(type.contains("tuto")){
            tutoPopBeingDisplayed = true;
            globalseq.addAction(moveTo(originx, originy, 0.6f,Interpolation.exp5Out));
        }
        window.addAction(globalseq);
    }


    void animatePopUpOut(final Window window, final String type) {

        float originy = window.getY();

        SequenceAction seq = new SequenceAction();
        // This delay runs in parallel with the 0.8 s slide, so it does not lengthen the exit. The
        // removal callback fires once the slide finishes.
        seq.addAction(delay(0.6f));

        ParallelAction par = new ParallelAction();
        par.addAction(moveTo(stage.getWidth() + window.getWidth(), originy, 0.8f, Interpolation.swingIn));
        par.addAction(seq);

        window.addAction(sequence(par,
                run(new Runnable() {
                    @Override
                    public void run() {
                        window.remove();
                        popBeingDisplayed = false;
                        // Cleanup depends on the popup type. An intro popup starts the level. A
                        // pause popup returns to RUNNING, unlocks taps and restarts the hint
                        // timer.
                        if(type.contains("intro")){
                            startLevel();
                        }else if(type.contains("tuto")){
                            tutoPopBeingDisplayed = false;
                        }else if(type.contains("pause")){
                            state = Level.STATE.RUNNING;
                            isPaused = false;
                            blocksCanBeTapped = true;
                            stopHintinBlocks();
                            scheduleAHintConnectableBlocks();
                        }
                    }
                })
        ));
}
    public void pauseApp(){
        // When the state is already PAUSED this skips the call, so a second app pause does not
        // pause the HUD again.
        if(state != STATE.PAUSED) {
            hud.globalPause();
        }
    }

    public void resumeApp(){
        // Only acts when interstitialshown is set. Otherwise an app resume does nothing here, and
        // a pause popup stays up until the player closes it.
        if(interstitialshown){
            state = STATE.RUNNING;
            blocksCanBeTapped = true;
            stopHintinBlocks();
            scheduleAHintConnectableBlocks();
            // Which navigation runs after the interstitial depends on intentbeforeInterstitial: 0
            // = chapter map, 1 = restart, 2 = next level. Any other value leaves the player on
            // this screen, with the state already set back to RUNNING.
            if(intentbeforeInterstitial == 0){
                goToChapterMaps();
            } else if(intentbeforeInterstitial == 1){
                goToRestart();
            } else if(intentbeforeInterstitial == 2){
                goToNextLevel();
            }
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    public void popPause(){
        SdkInitializer.showBannerAd();
        isPaused = true;
        if(isMusicEnabled){
            pauseMusic(getMusic());
        }

        // The popup is scaled to two thirds of its texture region. For example, a 900×600 region
        // gives a 600×400 window.
        float windowwidth = Assets.i.assetUi.popwindow.getRegionWidth()*2/3;
        float windowheight = Assets.i.assetUi.popwindow.getRegionHeight()*2/3;
        float originx = stage.getWidth()/2 - windowwidth/2;
        float originy = stage.getHeight()/2 - windowheight/2;

        pausewindow = new Window("", Assets.i.uiSkin.uiskin.get("worldpop", Window.WindowStyle.class));
        pausewindow.toFront();

        ShaderLabel label1 = new ShaderLabel(Assets.i.strings.myBundle.format("popintroobjective"), Assets.i.fonts.walibi, "brown", ShaderLabel.FONTTYPE.full);

        ShaderLabel label2 = new ShaderLabel(getIntroLabel(), Assets.i.fonts.walibi, "brown", ShaderLabel.FONTTYPE.outline, windowwidth - 150);

        Button.ButtonStyle resumestyle = new Button.ButtonStyle();
        resumestyle.up = Assets.i.uiSkin.uiskin.getDrawable("bplayup");
        resumestyle.down = Assets.i.uiSkin.uiskin.getDrawable("bplaydown");
        Button resumebutton = new Button(resumestyle);
        resumebutton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if(isSoundsEnabled){
                    Assets.i.sfx.button.play();
                }
                globalResume();
                isPaused = false;
            }
        });

        Button.ButtonStyle restartstyle = new Button.ButtonStyle();
        restartstyle.up = Assets.i.uiSkin.uiskin.getDrawable("breplayup");
        restartstyle.down = Assets.i.uiSkin.uiskin.getDrawable("breplaydown");
        Button restartbutton = new Button(restartstyle);
        restartbutton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if(isSoundsEnabled){
                    Assets.i.sfx.button.play();
                }
                // Restarting from the pause menu costs one life before tryRestart checks the
                // remaining lives. With 1 life left, the player goes to the chapter map instead of
                // restarting.
                player.loose1life();
                tryRestart();
            }
        });

        Button.ButtonStyle levelsstyle = new Button.ButtonStyle();
        levelsstyle.up = Assets.i.uiSkin.uiskin.getDrawable("blevelsup");
        levelsstyle.down = Assets.i.uiSkin.uiskin.getDrawable("blevelsdown");
        Button levelsbutton = new Button(levelsstyle);
        levelsbutton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if(isSoundsEnabled){
                    Assets.i.sfx.button.play();
                }
                // Leaving to the levels map also costs a life and is reported as a failed mission,
                // flagged when lvlID is 8 or lower, and as a 0/0 match result.
                player.loose1life();
                if(deltadna != null){
                    deltadna.missionFailed(lvlID, lvlID <= 8, "LevelCanceled");
                }
                if(ninja != null){
                    ninja.levelEnd(player.getLastUnlockedLevel(), lvlID);
                }
                sendMatchableGameResult(0, 0);
                goToChapterMaps();
            }
        });

        final Button.ButtonStyle soundsstyleon = new Button.ButtonStyle();
        soundsstyleon.up = Assets.i.uiSkin.uiskin.getDrawable("bsoundsonup");
        soundsstyleon.down = Assets.i.uiSkin.uiskin.getDrawable("bsoundsondown");
        final Button.ButtonStyle soundsstyleoff = new Button.ButtonStyle();
        soundsstyleoff.up = Assets.i.uiSkin.uiskin.getDrawable("bsoundsoffup");
        soundsstyleoff.down = Assets.i.uiSkin.uiskin.getDrawable("bsoundsoffdown");
        final Button soundsbutton = new Button();
        if(isSoundsEnabled) {
            soundsbutton.setStyle(soundsstyleon);
        }else{
            soundsbutton.setStyle(soundsstyleoff);
        }
        soundsbutton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                toggleSounds();
                if(isSoundsEnabled){
                    Assets.i.sfx.button.play();
                    soundsbutton.setStyle(soundsstyleon);
                }else{
                    soundsbutton.setStyle(soundsstyleoff);
                }
            }
        });


        final Button.ButtonStyle musicstyleon = new Button.ButtonStyle();
        musicstyleon.up = Assets.i.uiSkin.uiskin.getDrawable("bmusiconup");
        musicstyleon.down = Assets.i.uiSkin.uiskin.getDrawable("bmusicondown");
        final Button.ButtonStyle musicstyleoff = new Button.ButtonStyle();
        musicstyleoff.up = Assets.i.uiSkin.uiskin.getDrawable("bmusicoffup");
        musicstyleoff.down = Assets.i.uiSkin.uiskin.getDrawable("bmusicoffdown");
        final Button musicbutton = new Button();
        if(isMusicEnabled) {
            musicbutton.setStyle(musicstyleon);
        }else{
            musicbutton.setStyle(musicstyleoff);
        }
        musicbutton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                toggleMusic();
                if(isSoundsEnabled){
                    Assets.i.sfx.button.play();
                }
                if(isMusicEnabled){
                    musicbutton.setStyle(musicstyleon);
                }else{
                    musicbutton.setStyle(musicstyleoff);
                }
            }
        });

        pausewindow.setSkin(Assets.i.uiSkin.uiskin);
        pausewindow.setBackground(Assets.i.uiSkin.uiskin.getDrawable("popwindow"));
        pausewindow.setBounds(originx,originy,windowwidth,windowheight);
        pausewindow.setMovable(false);

        pausewindow.row().top().colspan(3).expand();
        ShaderLabel title = new ShaderLabel("Level " + String.valueOf(lvlID), Assets.i.fonts.walibi,"green", ShaderLabel.FONTTYPE.outline);
        title.label.setScale(1.2f);
        pausewindow.add(title).pad(   30,0,0,0);
        pausewindow.row().colspan(3).expand();
        pausewindow.add(label1).pad(  170,140,0,0).left();
        pausewindow.row().colspan(3).expand();
        pausewindow.add(label2).pad( 90,220,0,0).left();
        pausewindow.row().expand().colspan(3).pad(-35,0,50,0).right();
        pausewindow.add(soundsbutton).right();
        pausewindow.row().expand().colspan(3).pad(0,0,40,0).right();
        pausewindow.add(musicbutton).right();
        pausewindow.row().pad(0,0,0,0).bottom();
        pausewindow.add(levelsbutton).padLeft(25);
        pausewindow.add(restartbutton);
        pausewindow.add(resumebutton).padRight(25);


        animatePopUpIn(pausewindow, "pause");

        stage.addActor(pausewindow);
        pausewindow.toFront();
    }

    public void globalResume(){
        SdkInitializer.hideBannerAd();
        // The pause window slides out only when no other popup is up and the level is not
        // mid-launch. isMusicPaused is true only if pauseMusic actually paused a playing track.
        if(!popBeingDisplayed){
            if(!initiatingLaunch){
                animatePopUpOut(pausewindow,"pause");
            }
        }
        if(isMusicEnabled && isMusicPaused){
            resumeMusic(getMusic());
        }
    }

    public void tryRestart() {
        // A restart needs at least one remaining life. Otherwise the player is sent to the chapter
        // map.
        if (player.getRemainingLives() > 0) {
            goToRestart();
        } else {
            goToChapterMaps();
        }
    }

    public void goToRestart() {
        game.setScreen(new GameScreen(game,lvlID,actionResolver,analytics,ads_sa, ads_ac, ads_am,ads_vu,iap,gps,deltadna,ninja));
        this.dispose();
    }

    public void goToChapterMaps() {
        player.setNearlyThereMssgeTimesShown(0);
        game.setScreen(new ChapterMap(game,player.getLastUnlockedChapter(), actionResolver,analytics,ads_sa, ads_ac, ads_am,ads_vu,iap,gps,deltadna,ninja));
        this.dispose();
    }

    public void goToNextLevel() {
        // On the last level ID there is no next level, so this falls back to the chapter map.
        if (lvlID < lvldata.getLastLevelID()) {
            game.setScreen(new GameScreen(game,lvlID + 1,actionResolver,analytics,ads_sa, ads_ac, ads_am,ads_vu,iap,gps,deltadna,ninja));
            this.dispose();
        } else {
            goToChapterMaps();
            this.dispose();
        }
    }

    public void goToBonusLevel(){
        player.setLastDayOfBonusLevel(player.getCurrentDay());
        // The bonus level always opens as ID 777. The current day is recorded first, as the last
        // day the bonus level was played.
        game.setScreen(new GameScreen(game,777,actionResolver,analytics,ads_sa, ads_ac, ads_am,ads_vu,iap,gps,deltadna,ninja));
        this.dispose();
    }

    public void takeCareOfAdcolonyOutcome(){
        // VideoAdOutcome is a shared static flag. It is reset to 0 once handled, so each outcome
        // is processed once. 1 grants the video reward and restarts, 2 returns to the map, and 3
        // stops the music. Other nonzero values are kept and ignored.
        if(PPPA.VideoAdOutcome != 0){
            if(PPPA.VideoAdOutcome == 1){
                PPPA.VideoAdOutcome = 0;
                player.addVideoReward();
                if(isSoundsEnabled){
                    Assets.i.sfx.flower.play();
                }
                if(isMusicEnabled){
                    startMusic();
                }
                popBeingDisplayed = false;
                showingPopWatchVideoToGetLives = false;
                goToRestart();
            }else if(PPPA.VideoAdOutcome == 2){
                PPPA.VideoAdOutcome = 0;
                goToChapterMaps();
            }else if(PPPA.VideoAdOutcome == 3){
                PPPA.VideoAdOutcome = 0;
                if(isMusicEnabled){
                    stopMusic(getMusic());
                }
            }
        }
    }

    public void toggleSounds() {
        if (isSoundsEnabled) {
            isSoundsEnabled = false;
            player.setSoundsAreEnabled(false);
        } else if (!isSoundsEnabled) {
            isSoundsEnabled = true;
            player.setSoundsAreEnabled(true);
        }
    }

    private void toggleMusic() {
        if (isMusicEnabled) {
            isMusicEnabled = false;
            player.setMusicIsEnabled(false);
            stopMusic(getMusic());
        } else if (!isMusicEnabled) {
            isMusicEnabled = true;
            player.setMusicIsEnabled(true);
            startMusic();
        }
    }

    public void stopMusic(Music currentlyPlaying){
        // The paused flag changes only if the track was actually playing. Stopping or pausing
        // silent music leaves isMusicPaused as it was.
        if(currentlyPlaying.isPlaying()){
            currentlyPlaying.stop();
            isMusicPaused = false;
        }
    }
    public void pauseMusic(Music currentlyPlaying){
        if(currentlyPlaying.isPlaying()){
            currentlyPlaying.pause();
            isMusicPaused = true;
        }
    }
    public void resumeMusic(Music currentlyPaused){
        currentlyPaused.play();
        isMusicPaused = false;
    }

    public Block getBlockFromCoordinates(float xcoord, float ycoord) {
        Actor hit = stage.hit(xcoord, ycoord, true);
        if(hit != null){
            // Blocks are recognised by their class name containing "Block", so any actor class
            // whose name contains that text also passes. The cast on the next line would fail for
            // a match that is not a Block. Returns null when nothing is hit or the hit is not a
            // block.
            if ( hit.getClass().getName().contains("Block")) {
                return (Block) stage.hit(xcoord, ycoord, true);
            } else {
                return null;
            }
        }else{
            return null;
        }
    }

    public Boolean hitsABlock(float xcoord, float ycoord) {
        Actor hit = stage.hit(xcoord, ycoord, true);
        if(hit != null){
            if ( hit.getClass().getName().contains("Block")) {
                return true;
            } else {
                return false;
            }
        }else{
            return false;
        }
    }

    public PPPA getGame(){
        return game;
    }

    public Wall getWallFromCoordinates(float xcoord, float ycoord) {
        Actor hit = stage.hit(xcoord, ycoord, true);
        if(hit != null){
            // This follows the same name-based match as getBlockFromCoordinates, using "Wall".
            // Returns null when nothing is hit or the hit is not a wall.
            if ( hit.getClass().getName().contains("Wall")) {
                return (Wall) stage.hit(xcoord, ycoord, true);
            } else {
                return null;
            }
        }else{
            return null;
        }
    }

    public Wall[][] getWalls(){
        return wallsgrid;
    }

    public STATE getPauseStatus() {
        return state;
    }

    public Stage getStage(){
        return stage;
    }

    public Array<Block> getBlocks() {
        return blocks;
    }

    public LevelData.GOALTYPE getGoalType(){
        return goalType;
    }

    public float getSide(){
        return M.side;
    }

    public float getDecalx(){
        return M.decalx;
    }

    public float getDecaly(){
        return M.decaly;
    }

    public LevelHud getHud(){
        return hud;
    }

    public int getScoreGoal(){
        return SCOREGOAL;
    }

    public float getWidth(){return stage.getWidth();}
    public float getHeight(){return stage.getHeight();}

    public int getLevelNumberOfColumns() { return levelnumberofcolumns; }
    public int getLevelNumberOfRows() { return levelnumberofrows; }
    public int getLvlID() { return lvlID; }
    public Player getPlayer(){
        return player;
    }
    public int getCurrentMatches(){return currentmatches; }
    public int getCurrentMoves(){return currentmoves; }
    public int getMaxMoves(){return MAXMOVES; }
    public int getTimeLimit(){return TIMELIMIT; }
    public void setPopBeingDisplayed(Boolean displayed){
        popBeingDisplayed = displayed;
    }
    public void setShowingPopWatchVideoToGetLives(Boolean showing){
        showingPopWatchVideoToGetLives = showing;
    }

    public ActionResolverInterface getActionResolver(){
        return actionResolver;
    }
    public AnalyticsInterface getAnalytics(){
        return analytics;
    }

    public LevelData getLevelData(){
        return lvldata;
    }

    @Override
    public void dispose() {
        // Disposal only clears the stage's actors. The stage itself and the batch are not disposed
        // here.
        stage.clear();
    }

    @Override
    public void render(float delta) {

        // Clear the screen
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // This resets any shader a previous draw left on the shared batch, so the backgrounds are
        // drawn with the default shader.
        batch.setShader(null);
        update();

        stage.act(delta);
        batch.begin();
        // The backgrounds are drawn opaque with blending off. Blending must be turned back on
        // before the batch ends, or later batch users would draw without alpha.
        batch.disableBlending();
        // =============== draw the background
        worldbg.draw(batch, 1f);
        bottomBg.draw(batch, 1f);
        batch.enableBlending();
        // ===============
        batch.end();

        // The stage is drawn after the backgrounds so its actors sit on top of them.
        stage.draw();

        // =============== Special blocks effects on top of the board !
        if(currentlyDestroyingBlocks && !blocksCanBeTapped) {
            batch.begin();

            // The darkener is drawn at 0.6 alpha, so the board behind it stays partly visible.
            gridDarkener.draw(batch, 0.6f);

            for (int i = 0; i < stage.getActors().size; i++) {
                Actor actor = stage.getActors().get(i);
                if (actor.getName() != null) {
                    actor.draw(batch, actor.getColor().a);
                }
                // Uses the canonical name, which is null for anonymous or local classes. Such
                // actors on the stage would make this throw.
                if (actor.getClass().getCanonicalName().contains("Block")) {
                    Block block = (Block) actor;
                    if (block.readyForDestruction == true) {
                        block.draw(batch, block.getColor().a);
                    }
                }
            }
            batch.end();
        }
    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }
}
