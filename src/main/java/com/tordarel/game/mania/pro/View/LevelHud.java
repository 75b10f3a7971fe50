/*
 * Builds and drives the in-level heads-up display on the level's stage: a goal bar with its icon
 * and count label, a moves counter, three star gauges that fill one after another, an ultra bar
 * and a pause button, all laid out in one table that fills the stage. The constructor takes the
 * stage, player, goal type and limits from the Level, then runs init, which creates every widget
 * from the shared Assets singleton and adds the table to the stage. Each update method reads
 * current counts from the Player or Level and then either crops a texture region to show partial
 * fill or queues scene2d actions on an icon. None of them runs by itself, so the display only
 * changes when they are called. Some state is shared in both directions: the Level's flags decide
 * whether the pause button works, while currentlyShaking and currentamountofstars live here and
 * are read back through public members.
 */
package com.tordarel.game.mania.pro.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.tordarel.game.mania.pro.Data.LevelData;
import com.tordarel.game.mania.pro.Data.Player;
import com.tordarel.game.mania.pro.Effects.StarsGlittering;
import com.tordarel.game.mania.pro.Model.Countericon;
import com.tordarel.game.mania.pro.Model.ShaderLabel;
import com.tordarel.game.mania.pro.PPPA;
import com.tordarel.game.mania.pro.Screens.Level;
import com.tordarel.game.mania.pro.Tools.Assets;

import java.util.Random;

public class LevelHud {
    Level level;
    Stage stage;
    Player player;
    LevelData.GOALTYPE goalType;
    //Screen
    int width;
    int height;
    /**
     * Spacing in stage units between the cells of each hud row, applied in init through
     * row().space(top, left, bottom, right).
     */
    int MARGINTOP = 10;
    int MARGINBOTTOM = 2;
    int MARGINLEFT = 10;
    int MARGINRIGHT = 10;
    //Star gauges
    int padbottomstarimage = 0;
    /**
     * Full pixel height of the in-progress star region, read once in init. setStarsHeight scales
     * it by the fractional part of the progress value.
     */
    int worldstarregionheight = 0;
    /**
     * Separate TextureRegion objects built from the shared in-progress star. Their Y and height
     * are rewritten to crop each star from the bottom up without touching the asset's own region.
     */
    TextureRegion worldstartr1;
    TextureRegion worldstartr2;
    TextureRegion worldstartr3;
    Image worldstargauge1;
    Image worldstargaugefull1;
    Image worldstargauge2;
    Image worldstargaugefull2;
    Image worldstargauge3;
    Image worldstargaugefull3;
    Table worldstartable1;
    Table worldstartable2;
    Table worldstartable3;
    /**
     * Star count worked out by setStarsHeight and read back through getCurrentAmountOfStars, which
     * clamps it to the range 1 to 3.
     */
    int currentamountofstars = 0;
    //Move counter
    Table movescounter;
    /**
     * Move limit taken from the level. The counter shows this value minus the moves already used.
     */
    int MAXMOVES;
    ShaderLabel moveslabel;

    ShaderLabel moveslabellabel;
    //Goal gauge
    int scoreregionx = 0;
    int scoreregiony = 0;
    /**
     * Target for the active goal type (points, flowers or pollution). It is the divisor for the
     * goal gauge, the goal label and the star pace.
     */
    int SCOREGOAL;
    /**
     * Full pixel width of the goal gauge region. goaltr is cropped to a fraction of this width.
     */
    int goalegionwidth = 0;
    int scoreregionheight = 0;
    Table goalbar;
    TextureRegion goaltr;
    ShaderLabel goallabel;
    Image goalgauge;
    //Countericon and pause button
    Countericon countericon;
    Button bpause;
    /**
     * Resting scale of both the goal icon and the ultra icon. The pulse animations grow an icon to
     * 1 and then bring it back to this value.
     */
    float scalecountericon = 0.8f;
    //Ultra gauge
    int ultraregionx = 0;
    int ultraregiony = 0;
    /**
     * Copied from the level in init. The ultra methods read level.ULTRAMAX directly instead.
     */
    float ULTRAMAX;
    int ultraregionwidth = 0;
    int ultraregionheight = 0;
    Table ultrabar;
    Image ultragauge;
    Image ultraGaugeWhite;
    TextureRegion ultratr;
    TextureRegion ultratrwhite;
    public Image countericonultra;
    //Manager
    public Table tableHud;
    ChangeListener listener;
    Batch batch;
    /**
     * True while the endless shake from shakeCountericonUltra runs. updateCountericonUltra sets it
     * when the bar is full, and animateUltraGauge clears it once the bar drops below full, so a
     * shake is started once and stopped once.
     */
    public Boolean currentlyShaking = false;
    Random random;
    ShaderLabel lfps;

    /**
     * Everything is read from the Level, so its stage, player, goal type and limits must already
     * be set up before the hud is built. init attaches the widgets to the stage straight away.
     */
    public LevelHud(Level level){
        this.level = level;
        this.stage = level.getStage();
        this.player = level.getPlayer();
        this.goalType = level.getGoalType();
        this.width = PPPA.WIDTH;
        this.height = PPPA.HEIGHT;
        init();
    }
    private void init (){
        random = new Random();
        batch = stage.getBatch();
        //Preparations
        //Star gauges
        TextureRegion worldstarfull = new TextureRegion(Assets.i.assetUi2.worldstarfull);
        // The uncropped height is saved here because each star region below is set to height 0
        // right after it is created.
        worldstarregionheight = Assets.i.assetUi2.worldstarinprogress.getRegionHeight();
        //Star 1
        worldstartr1 = new TextureRegion(Assets.i.assetUi2.worldstarinprogress);
        worldstargauge1 = new Image(worldstartr1);
        worldstargaugefull1 = new Image(worldstarfull);
        // A zero-height region makes the star start empty. The matching full-star image stays
        // hidden until setStarsHeight decides that this star is complete.
        worldstartr1.setRegionHeight(0);
        worldstargaugefull1.setVisible(false);
        worldstargauge1.setY(worldstarregionheight);
        // bottom() anchors the gauge to the base of the holder, so a cropped gauge grows upward as
        // its height rises.
        worldstartable1 = new Table().bottom();
        worldstartable1.setBackground(new Image(Assets.i.assetUi2.worldstarholder).getDrawable());
        worldstartable1.add(worldstargauge1).pad(0,0,padbottomstarimage,0);
        //Star 2
        worldstartr2 = new TextureRegion(Assets.i.assetUi2.worldstarinprogress);
        worldstargauge2 = new Image(worldstartr2);
        worldstargaugefull2 = new Image(worldstarfull);
        worldstartr2.setRegionHeight(0);
        worldstargaugefull2.setVisible(false);
        worldstargauge2.setY(worldstarregionheight);
        worldstartable2 = new Table().bottom();
        worldstartable2.setBackground(new Image(Assets.i.assetUi2.worldstarholder).getDrawable());
        worldstartable2.add(worldstargauge2).pad(0,0,padbottomstarimage,0);
        //Star 3
        worldstartr3 = new TextureRegion(Assets.i.assetUi2.worldstarinprogress);
        worldstargauge3 = new Image(worldstartr3);
        worldstargaugefull3 = new Image(worldstarfull);
        worldstartr3.setRegionHeight(0);
        worldstargaugefull3.setVisible(false);
        worldstargauge3.setY(worldstarregionheight);
        worldstartable3 = new Table().bottom();
        worldstartable3.setBackground(new Image(Assets.i.assetUi2.worldstarholder).getDrawable());
        worldstartable3.add(worldstargauge3).pad(0,0,padbottomstarimage,0);
        //Moves counter
        MAXMOVES = level.getMaxMoves();
        movescounter = new Table(Assets.i.uiSkin.uiskin);
        Image movescounterbg = new Image(Assets.i.assetUi.countermoves);
        // The origin is at the top centre of the background image, so any scaling or rotation of
        // it pivots there.
        movescounterbg.setOrigin(movescounterbg.getWidth()/2, movescounterbg.getHeight());
        movescounter.add(movescounterbg);
        movescounter.row();
        // This starting text is replaced by the number of moves left as soon as updateMovesCounter
        // runs.
        moveslabel = new ShaderLabel(String.valueOf(player.getCurrentPoints()), Assets.i.fonts.walibi, "uiblue",
                ShaderLabel.FONTTYPE.outline);
        moveslabel.label.setScale(1.8f);
        // Negative top padding pulls the number up over the background image. The caption below is
        // pulled up the same way with its -60 top pad.
        movescounter.add(moveslabel).pad(-120,0,0,-5);
        movescounter.row();
        moveslabellabel = new ShaderLabel("Moves", Assets.i.fonts.walibi, "uiblue",
                ShaderLabel.FONTTYPE.full);
        moveslabellabel.label.setScale(0.8f);
        movescounter.add(moveslabellabel).pad(-60,0,0,0);
        //Goal gauge
        SCOREGOAL = level.getScoreGoal();
        goalegionwidth = Assets.i.assetUi.counterscoregauge.getRegionWidth();
        goaltr = new TextureRegion(Assets.i.assetUi.counterscoregauge);
        // The goal gauge starts at width 0, and updateGoalGauge later widens this cropped copy.
        goaltr.setRegionWidth(0);
        goalgauge = new Image(goaltr);
        goalbar = new Table().left();
        goalbar.setBackground(Assets.i.uiSkin.uiskin.getDrawable("counterbar"));
        // The icon is picked by goal type, with one case for each of the three types handled here.
        switch (goalType){
            case SCORE:
                countericon = new Countericon(Assets.i.assetUi.countericonstar);
                break;
            case FLOWE:
                countericon = new Countericon(Assets.i.assetUi.countericonflower);
                break;
            case POLLU:
                countericon = new Countericon(Assets.i.assetUi.countericonpollu);
                break;
        }
        countericon.setTouchable(Touchable.disabled);
        countericon.setOrigin(countericon.getWidth()/2, countericon.getHeight()/2);
        countericon.setScale(scalecountericon);
        // The gauge sits 67 units in from the bar's left edge. The icon then uses a -90 left pad
        // and negative vertical pads, so it overlaps the start of the bar.
        goalbar.add(goalgauge).pad(0,67,0,0);
        goalbar.add(countericon).pad(-50,-90,-50,0);
        goallabel = new ShaderLabel("99", Assets.i.fonts.walibi, "uiblue",
                ShaderLabel.FONTTYPE.outline);
        goallabel.isAlignRight = true;
        // The label first shows the player's current count for the goal. updateGoalLabel later
        // switches it to the amount still missing.
        switch (goalType){
            case SCORE:
                goallabel.setText(""+player.getCurrentPoints());
                break;
            case FLOWE:
                goallabel.setText(""+player.getCurrentFlowers());
                break;
            case POLLU:
                goallabel.setText(""+player.getCurrentPollution());
                break;
        }
        goallabel.label.setScale(1.0f);
        //Ultra gauge
        ULTRAMAX = level.ULTRAMAX;
        ultraregionwidth = Assets.i.assetUi.counterultragauge.getRegionWidth();
        ultratr = new TextureRegion(Assets.i.assetUi.counterultragauge);
        ultratrwhite = new TextureRegion(Assets.i.assetUi.counterultragaugewhite);
        ultratr.setRegionWidth(0);
        // Both ultra gauges start empty. The white copy is stacked on top of the coloured one so
        // that fading its alpha makes the bar blink.
        ultratrwhite.setRegionWidth(0);
        ultragauge = new Image(ultratr);
        ultraGaugeWhite = new Image(ultratrwhite);
        ultrabar = new Table().left();
        ultrabar.setBackground(Assets.i.uiSkin.uiskin.getDrawable("counterbar"));
        countericonultra = new Image(Assets.i.assetUi.countericonultra);
        countericonultra.setTouchable(Touchable.disabled);
        countericonultra.setOrigin(countericonultra.getWidth()/2, countericonultra.getHeight()/2);
        countericonultra.setScale(scalecountericon);
        ultrabar.stack(ultragauge,ultraGaugeWhite).pad(0,67, 0, 0);
        ultrabar.add(countericonultra).pad(-50, -92, -50, 0);
        //Pause button
        Button.ButtonStyle pausestyle = new Button.ButtonStyle();
        pausestyle.up = Assets.i.uiSkin.uiskin.getDrawable("bpauseup");
        pausestyle.down = Assets.i.uiSkin.uiskin.getDrawable("bpausedown");
        bpause = new Button(pausestyle);
        bpause.setSize(50,50);
        bpause.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Pause is only accepted when the level is running and idle: no popup is showing,
                // no blocks are being destroyed, dropped or turned into a bomb, and the last drop
                // has finished. A press at any other moment is ignored, and no sound is played.
                if (level.getPauseStatus() == Level.STATE.RUNNING  && !level.isPaused
                        && !level.popBeingDisplayed && !level.currentlyDestroyingBlocks
                        && !level.currentlyDroppingDown && !level.currentlyGenerating1Bomb
                        && level.dropDownComplete) {
                    if (level.getPlayer().getSoundsAreEnabled()) {
                        Assets.i.sfx.button.play();
                    }
                    globalPause();
                }
            }
        });

        //FPS label, set by updateFPS; it is not placed on the Hud
        lfps = new ShaderLabel("fps", Assets.i.fonts.walibi, "uiblue", ShaderLabel.FONTTYPE.outline);

        //Creation of the Hud
        tableHud = new Table();
        tableHud.setFillParent(true);
        // First row, left to right: goal bar, goal label (pulled 60 units left over the bar),
        // moves counter, then three stacks with the full star above its holder.
        tableHud.row().space(MARGINTOP,MARGINLEFT,MARGINBOTTOM,MARGINRIGHT);
        tableHud.add(goalbar);
        tableHud.add(goallabel).pad(0,-60,4,0);
        tableHud.add(movescounter).pad(-15,0,-0,-0);
        tableHud.stack(worldstartable1,worldstargaugefull1).pad(0,0,0,0);
        tableHud.stack(worldstartable2,worldstargaugefull2).pad(0,0,0,0);
        tableHud.stack(worldstartable3,worldstargaugefull3).pad(0,0,0,0);
        // Second row: the ultra bar, then the pause button spanning 5 columns and aligned right,
        // so it lines up under the end of the first row.
        tableHud.row().space(MARGINTOP,MARGINLEFT,MARGINBOTTOM,MARGINRIGHT);
        tableHud.add(ultrabar);
        // Below the first ultra level the bar is only hidden, so it still takes up its cell and
        // the row layout does not shift.
        if (level.getLvlID() < level.firstLevelWithUltra){
            ultrabar.setVisible(false);
        }
        tableHud.add(bpause).pad(-3,0,0,0).right().colspan(5);
        tableHud.top();
        tableHud.left();
        // These calls override the earlier top() and left(): the final alignment is centre and
        // top, with 20 units of padding above.
        tableHud.pad(20,0,0,0).center().top();
        stage.addActor(tableHud);
    }

    public void updateStarsGauges(){
        // Turns goal progress into a value from 0 upward, where each whole unit is one filled
        // star, and passes it to setStarsHeight.
        int currentmoves = level.getCurrentMoves();
        int currentscore = 0;
        switch (level.getGoalType()){
            case SCORE:
                currentscore = player.getCurrentPoints();
                break;
            case FLOWE:
                currentscore = player.getCurrentFlowers();
                break;
            case POLLU:
                currentscore = player.getCurrentPollution();
                break;
        }
        // The first product is integer arithmetic, so the percentage is truncated. Example: 37
        // points of a 150 goal gives 3700 / 150 = 24, and 24 * 3 / 100 gives 0.72.
        float scoreProgressPercent = currentscore * 100 / SCOREGOAL;
        float scoreProgress = (scoreProgressPercent * 3 / 100);
        // This is the score that keeps pace to reach the full goal by half of the move limit.
        // Example: goal 1000, 10 moves used, limit 20 gives 10000 / 10 = 1000.
        float idealScoreProgress = (SCOREGOAL * currentmoves) / (MAXMOVES * 0.5f);
        float progress = 0;
        // For the first four moves the raw share of the goal is used. After that the score is
        // compared with the pace: 500 points against a pace of 1000 gives 50000 / 1000 * 3 / 100 =
        // 1.5.
        if (currentmoves <= 4) {
            progress = scoreProgress;
        } else {
            progress = (currentscore * 100 / idealScoreProgress * 3 / 100);
        }
        setStarsHeight(progress);
    }

    /**
     * Maps progress onto the three stars. The whole part picks which stars are shown full, and the
     * fraction sets how high the next star is filled. A value of 1.5, for example, shows star 1
     * full and star 2 at half height.
     */
    public void setStarsHeight(float progress){
        // Zero and negative values do the same thing: all three regions are cropped to height 0
        // and no visibility flag is changed.
        if (progress < 0){
            worldstartr1.setRegionHeight(worldstarregionheight);
            setStarHeight(1,(worldstarregionheight * 0));
            worldstartr2.setRegionHeight(worldstarregionheight);
            setStarHeight(2,(worldstarregionheight * 0));
            worldstartr3.setRegionHeight(worldstarregionheight);
            setStarHeight(3,(worldstarregionheight * 0));
            currentamountofstars = 1;
        }
        else if (progress == 0){
            worldstartr1.setRegionHeight(worldstarregionheight);
            setStarHeight(1,(worldstarregionheight * 0));
            worldstartr2.setRegionHeight(worldstarregionheight);
            setStarHeight(2,(worldstarregionheight * 0));
            worldstartr3.setRegionHeight(worldstarregionheight);
            setStarHeight(3,(worldstarregionheight * 0));
            currentamountofstars = 1;
        }
        else if (progress > 0 && progress < 1){
            worldstartr1.setRegionHeight(worldstarregionheight);
            setStarHeight(1,(int)(worldstarregionheight * progress));
            worldstargauge1.setVisible(true);
            worldstargaugefull1.setVisible(false);
            worldstargauge2.setVisible(false);
            worldstargaugefull2.setVisible(false);
            worldstargauge3.setVisible(false);
            worldstargaugefull3.setVisible(false);
            currentamountofstars = 1;
        }
        else if (progress >= 1 && progress < 2){
            worldstargauge1.setVisible(false);
            worldstargaugefull1.setVisible(true);
            worldstartr2.setRegionHeight(worldstarregionheight);
            setStarHeight(2,(int)(worldstarregionheight * (progress-1)));
            worldstargauge2.setVisible(true);
            worldstargaugefull2.setVisible(false);
            worldstargauge3.setVisible(false);
            worldstargaugefull3.setVisible(false);
            currentamountofstars = 1;
        }
        else if (progress >= 2 && progress < 3){
            worldstargauge1.setVisible(false);
            worldstargaugefull1.setVisible(true);
            worldstargauge2.setVisible(false);
            worldstargaugefull2.setVisible(true);
            worldstartr3.setRegionHeight(worldstarregionheight);
            setStarHeight(3,(int)(worldstarregionheight * (progress-2)));
            worldstargauge3.setVisible(true);
            worldstargaugefull3.setVisible(false);
            currentamountofstars = 2;
        }
        else if (progress >= 3){
            worldstargauge1.setVisible(false);
            worldstargaugefull1.setVisible(true);
            worldstargauge2.setVisible(false);
            worldstargaugefull2.setVisible(true);
            worldstargauge3.setVisible(false);
            worldstargaugefull3.setVisible(true);
            currentamountofstars = 3;
        }
    }

    /**
     * Crops one star's region to its lowest currentheight rows and resizes the image to match.
     * Numbers 1 to 3 pick the star, and any other number changes nothing.
     */
    private void setStarHeight (int numstar, int currentheight){
        // Fixed row base for the crop. Example: currentheight 30 sets region Y to 59 and height
        // 30, so rows 59 to 88 are drawn, and a larger height extends the slice upward.
        int worldstarregionheightfake = 89;
        switch (numstar){
            case 1:
                worldstartr1.setRegionY(worldstarregionheightfake - currentheight + padbottomstarimage);
                worldstartr1.setRegionHeight(currentheight);
                // clear() removes the image's actions and listeners before the height is set.
                worldstargauge1.clear();
                worldstargauge1.setHeight(currentheight);
                break;
            case 2:
                worldstartr2.setRegionY(worldstarregionheightfake - currentheight + padbottomstarimage);
                worldstartr2.setRegionHeight(currentheight);
                worldstargauge2.clear();
                worldstargauge2.setHeight(currentheight);
                break;
            case 3:
                worldstartr3.setRegionY(worldstarregionheightfake - currentheight + padbottomstarimage);
                worldstartr3.setRegionHeight(currentheight);
                worldstargauge3.clear();
                worldstargauge3.setHeight(currentheight);
                break;
        }
    }

    /**
     * Shows the moves left. Example: a limit of 20 with 7 moves used shows 13.
     */
    public void updateMovesCounter(){
        moveslabel.setText(String.valueOf(MAXMOVES - level.getCurrentMoves()));
    }

    /**
     * Crops the goal bar in proportion to the current count for the active goal.
     */
    public void updateGoalGauge(){
        int currentGoalProgress = 0;
        switch (goalType){
            case SCORE:
                currentGoalProgress = player.getCurrentPoints();
                break;
            case FLOWE:
                currentGoalProgress = player.getCurrentFlowers();
                break;
            case POLLU:
                currentGoalProgress = player.getCurrentPollution();
                break;
        }
        if (currentGoalProgress <= SCOREGOAL) {
            // Integer arithmetic. Example: a 300-pixel region with 40 of a 120 goal gives 12000 /
            // 120 = 100 pixels.
            int currentwidth = goalegionwidth * currentGoalProgress / SCOREGOAL;
            goaltr.setRegionWidth(currentwidth);
            goalgauge.clear();
            goalgauge.setWidth(currentwidth);
        }else {
            // Past the goal, the bar is set to full width. This line also resets the shared asset
            // region's width, which is the value getWidth returns.
            Assets.i.assetUi.counterscoregauge.setRegionWidth(goalegionwidth);
            goaltr.setRegionWidth(goalegionwidth);
            goalgauge.setWidth(goalegionwidth);
        }
    }

    /**
     * Shows how many points, flowers or pollution are still missing, or "Done!" once the count
     * reaches or passes the goal. Example: a goal of 50 flowers with 42 collected shows 8.
     */
    public void updateGoalLabel(){
        switch (goalType){
            case SCORE:
                if (SCOREGOAL > player.getCurrentPoints()) {
                    goallabel.setText(String.valueOf(SCOREGOAL - player.getCurrentPoints()));
                }else {
                    goallabel.setText("Done!");
                }
                break;
            case FLOWE:
                if (SCOREGOAL > player.getCurrentFlowers()) {
                    goallabel.setText(String.valueOf(SCOREGOAL - player.getCurrentFlowers()));
                }else {
                    goallabel.setText("Done!");
                }
                break;
            case POLLU:
                if (SCOREGOAL > player.getCurrentPollution()) {
                    goallabel.setText(String.valueOf(SCOREGOAL - player.getCurrentPollution()));
                }else {
                    goallabel.setText("Done!");
                }
                break;
        }
    }

    /**
     * Pulses and tilts the goal icon. It is added without checking for running actions, so
     * overlapping calls run together.
     */
    public void updateCountericonScore(int numBlocks){
        float scaledelay = 0.5f;
        // The hold time grows with the block count. Example: 10 blocks hold the icon at full size
        // for 0.7 seconds.
        float waitdelay = 0.07f * numBlocks;
        //Scale
        SequenceAction sascale = new SequenceAction();
        sascale.addAction(Actions.scaleTo(1, 1, scaledelay, Interpolation.swingOut));
        sascale.addAction(Actions.delay(waitdelay));
        sascale.addAction(Actions.scaleTo(scalecountericon, scalecountericon, scaledelay/3, Interpolation.swingOut));
        //Rotate
        SequenceAction sarotate = new SequenceAction();
        // The -14 tilt and the +14 tilt back cancel out, so each call leaves the icon's rotation
        // as it found it.
        sarotate.addAction(Actions.rotateBy(-14, scaledelay, Interpolation.swingOut));
        sarotate.addAction(Actions.delay(waitdelay));
        sarotate.addAction(Actions.rotateBy(14, scaledelay/3, Interpolation.swingOut));

        ParallelAction pa = new ParallelAction();
        pa.addAction(sascale);
        pa.addAction(sarotate);

        countericon.addAction(pa);
    }

    /**
     * Pops the pollution icon and toggles its blinkin flag three times. It is only queued when the
     * icon has no actions, so repeated calls during an animation are dropped.
     */
    public void updateCountericonPollu(){
        float scaledelay = 0.2f;
        float waitdelay = 0.4f;
        int numblinks = 3;
        SequenceAction sascale = new SequenceAction();
        sascale.addAction(Actions.scaleTo(1, 1, scaledelay, Interpolation.swingOut));
        sascale.addAction(Actions.delay(waitdelay));
        sascale.addAction(Actions.scaleTo(scalecountericon, scalecountericon, scaledelay, Interpolation.swingOut));

        SequenceAction sablink = new SequenceAction();
        // Each pass sets blinkin true after 0.03 seconds and false 0.03 seconds later, so the
        // three blinks take 0.18 seconds. The scale sequence lasts 0.8 seconds in total.
        for (int i = 0; i < numblinks; i++) {
            sablink.addAction(Actions.delay(0.03f));
            sablink.addAction(Actions.run(new Runnable() {
                @Override
                public void run() {
                    countericon.blinkin = true;
                }
            }));
            sablink.addAction(Actions.delay(0.03f));
            sablink.addAction(Actions.run(new Runnable() {
                @Override
                public void run() {
                    countericon.blinkin = false;
                }
            }));
        }
        sablink.addAction(Actions.delay(scaledelay));

        ParallelAction pa = new ParallelAction();
        pa.addAction(sascale);
        pa.addAction(sablink);
        // An action count of zero means any earlier pulse has finished, because completed actions
        // are removed from the actor.
        if (countericon.getActions().size == 0 ) {
            countericon.addAction(pa);
        }
    }

    /**
     * Pops the flower icon and spawns a glitter effect near the goal bar. Like the pollution
     * pulse, it is skipped while the icon is still animating.
     */
    public void updateCountericonFlower(){
        float scaledelay = 0.2f;
        //Scale
        SequenceAction sascale = new SequenceAction();
        sascale.addAction(Actions.scaleTo(1, 1, scaledelay, Interpolation.swingOut));
        sascale.addAction(Actions.delay(0.6f));
        sascale.addAction(Actions.scaleTo(scalecountericon, scalecountericon, scaledelay, Interpolation.swingOut));
        //Glitter
        SequenceAction saglitter = new SequenceAction();
        saglitter.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                // The effect is created when the action runs, not when this method is called. Its
                // position is read from the goal bar's stage location at that moment, offset 10
                // units down and left.
                StarsGlittering sg = new StarsGlittering(stage, 0.6f);
                sg.x = Level.getStageLocation(goalbar).x - 10;
                sg.y = Level.getStageLocation(goalbar).y - 10;
                // The glitter area is three quarters of the icon's unscaled size.
                sg.width = countericon.getWidth() * 3/ 4;
                sg.height = countericon.getHeight() * 3 / 4;
                sg.durationdelay = 0.7f;
                sg.intervaldelay = 0.01f;
                sg.rotation = 10;
                sg.createAndLoopStars();
                stage.addActor(sg);
            }
        }));

        ParallelAction pa = new ParallelAction();
        pa.addAction(sascale);
        pa.addAction(saglitter);
        if (countericon.getActions().size == 0) {
            countericon.addAction(pa);
        }
    }

    /**
     * Resizes both ultra gauges to the current charge, then restarts the white gauge's blink at a
     * speed that matches the new fill.
     */
    public void updateUltraGauge(){
        if (level.currentUltra <= level.ULTRAMAX) {
            // Example: a 200-pixel region with charge 30 of 60 gives 100 pixels. The region width
            // is truncated to an int, while the image keeps the float width.
            float currentwidth = ultraregionwidth * level.currentUltra / level.ULTRAMAX;
            ultratr.setRegionWidth((int)currentwidth);
            ultragauge.clear();
            ultragauge.setWidth(currentwidth);
            ultratrwhite.setRegionWidth((int)currentwidth);
            ultraGaugeWhite.clear();
            ultraGaugeWhite.setWidth(currentwidth);
            // clear() above drops the previous blink, so ultraGaugeWhite carries one forever action.
            animateUltraGauge();
        }else {
            // Above the maximum, both gauges and both shared asset regions are set to full width.
            // No clear or new blink happens here, so the existing blink keeps running.
            Assets.i.assetUi.counterultragauge.setRegionWidth(ultraregionwidth);
            ultratr.setRegionWidth(ultraregionwidth);
            ultragauge.setWidth(ultraregionwidth);
            Assets.i.assetUi.counterultragaugewhite.setRegionWidth(ultraregionwidth);
            ultratrwhite.setRegionWidth(ultraregionwidth);
            ultraGaugeWhite.setWidth(ultraregionwidth);
        }
    }

    public void animateUltraGauge(){
        //Fade the white gauge out over 1 / 4 of the delay, wait, then fade it back in; the fuller the gauge, the faster the blink
        float delay = 999;
        // The blink delay shrinks as the charge grows. Example: 30 of 60 gives 1.2 - 0.5 = 0.7, so
        // each fade takes 0.175 seconds. A full bar uses 0.1.
        if (level.currentUltra < level.ULTRAMAX) {
            delay = 1.2f - ((level.currentUltra * 100 / level.ULTRAMAX) / 100);
        } else if (level.currentUltra >= level.ULTRAMAX){
            delay = 0.1f;
        }
        SequenceAction sacolor = new SequenceAction();
        // Subtracting 1 from the alpha of a copy of white gives a fully transparent target.
        // Subtracting 0 on the next fade returns it to opaque.
        sacolor.addAction(Actions.color(Color.WHITE.cpy().sub(0,0,0,1), delay * 1/4 ));
        sacolor.addAction(Actions.delay(delay));
        sacolor.addAction(Actions.color(Color.WHITE.cpy().sub(0,0,0,0), delay * 1/4 ));
        ultraGaugeWhite.addAction(Actions.forever(sacolor));

        // Once the charge falls below full, an active shake is stopped by clearing every action on
        // the ultra icon, which resets the flag so a later full bar can start a new shake.
        if (level.currentUltra < level.ULTRAMAX && currentlyShaking){
            currentlyShaking = false;
            countericonultra.clearActions();
        }
    }

    /**
     * Stops the white gauge's endless blink, which also leaves its alpha wherever the last fade
     * stopped.
     */
    public void removeAnimationUltraGauge(){
        // The blink actions added in animateUltraGauge are on ultraGaugeWhite.
        ultraGaugeWhite.clearActions();
    }

    /**
     * Bumps the ultra icon up and down, and starts the endless shake when the bar is full.
     */
    public void updateCountericonUltra(){
        float scaledelay = 0.3f;
        float waitdelay = 0.4f;
        float bumpdelay = 0.1f;
        int bumpdist = 10;
        SequenceAction sascale = new SequenceAction();
        sascale.addAction(Actions.scaleTo(1, 1, scaledelay, Interpolation.swingOut));
        sascale.addAction(Actions.delay(waitdelay));
        sascale.addAction(Actions.scaleTo(scalecountericon, scalecountericon, scaledelay, Interpolation.swingOut));

        SequenceAction sabump = new SequenceAction();
        // The bump moves 10 units up over 0.05 seconds and back over 0.1 seconds, twice. The net
        // movement is zero, and the bump takes 0.3 seconds.
        sabump.addAction(Actions.moveBy(0,bumpdist,bumpdelay/2));
        sabump.addAction(Actions.moveBy(0,-bumpdist,bumpdelay));
        sabump.addAction(Actions.moveBy(0,bumpdist,bumpdelay/2));
        sabump.addAction(Actions.moveBy(0,-bumpdist,bumpdelay));

        ParallelAction pa = new ParallelAction();
        pa.addAction(sabump);

        // The bump is only queued when the icon is idle, so a running shake (which never ends)
        // blocks every later bump.
        if (countericonultra.getActions().size == 0 ){
            countericonultra.addAction(pa);
        }

        // The flag makes sure the shake starts only once per full bar, even though this method is
        // called many times.
        if (level.currentUltra >= level.ULTRAMAX && !currentlyShaking) {
            currentlyShaking = true;
            shakeCountericonUltra();
        }
    }

    /**
     * Replaces the ultra icon's actions with an endless jitter. Each step moves the icon by a
     * random offset and then straight back, so it never drifts from its place.
     */
    public void shakeCountericonUltra(){
        int decal = 4;
        float delay = 0.04f;
        int length = 1;
        // Clearing first removes any bump that is running, so its remaining moveBy steps cannot
        // shift the icon's resting place.
        countericonultra.clearActions();
        SequenceAction sabody = new SequenceAction();
        ParallelAction pabody = new ParallelAction();
        // 1 / 0.04 gives 25 passes of two 0.04-second moves, so one loop lasts 2 seconds before
        // forever repeats it.
        for (int i = 0; i < (length/delay); i++){
            // nextInt(8) returns 0 to 7, so each offset falls between -4 and 3 units.
            float decalx = random.nextInt(8) - decal;
            float decaly =  random.nextInt(8) - decal;
            sabody.addAction(Actions.moveBy(decalx,decaly,delay));
            sabody.addAction(Actions.moveBy(-decalx,-decaly,delay));
        }
        pabody.addAction(Actions.forever(sabody));
        countericonultra.addAction(pabody);
    }

    /**
     * Shows the button only while the level is running and hides it while paused. Any other state
     * leaves it unchanged.
     */
    public void updatePauseButton(){
        switch (level.getPauseStatus()) {
            case PAUSED:
                bpause.setVisible(false);
                break;
            case RUNNING:
                bpause.setVisible(true);
                break;
        }
    }

    /**
     * Updates the text of a label that is not in the hud table, so the value is not drawn from
     * here.
     */
    public void updateFPS(){
        lfps.setText("fps: " + Gdx.graphics.getFramesPerSecond());
    }

    /**
     * The order matters: the level is marked paused and taps are blocked before the pause popup
     * opens, so no block taps are accepted once it shows. The button is hidden last.
     */
    public void globalPause(){
        level.state = Level.STATE.PAUSED;
        level.blocksCanBeTapped = false;
        level.popPause();
        bpause.setVisible(false);
    }

    public void dispose(){
    }

    public Stage getStage(){
        return stage;
    }

    /**
     * Converts the actor's local origin, its lower-left corner, into stage coordinates using a new
     * vector.
     */
    public Vector2 getStageLocation(Actor actor){
        return actor.localToStageCoordinates(new Vector2(0,0));
    }

    /**
     * Returns the width of the shared score gauge region. updateGoalGauge sets it to the full
     * width once the goal is passed.
     */
    public float getWidth(){
        return Assets.i.assetUi.counterscoregauge.getRegionWidth();
    }

    /**
     * Clamps the stored count to the range 1 to 3 and writes the clamped value back before
     * returning it, so a caller always gets at least one star.
     */
    public int getCurrentAmountOfStars(){
        if (currentamountofstars < 1){
            currentamountofstars = 1;
        }
        else if (currentamountofstars > 3){
            currentamountofstars = 3;
        }
        return currentamountofstars;
    }
}
