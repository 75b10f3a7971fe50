package com.tordarel.game.mania.pro.Screens;

import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.tordarel.game.mania.pro.Data.LevelData;
import com.tordarel.game.mania.pro.Data.Player;
import com.tordarel.game.mania.pro.Device.ActionResolverInterface;
import com.tordarel.game.mania.pro.Device.AnalyticsInterface;
import com.tordarel.game.mania.pro.Device.DeltaDNAInterface;
import com.tordarel.game.mania.pro.Device.NinjaInterface;
import com.tordarel.game.mania.pro.Json.JSONObject;
import com.tordarel.game.mania.pro.Matchable.Post;
import com.tordarel.game.mania.pro.Model.ShaderLabel;
import com.tordarel.game.mania.pro.Tools.Assets;
import com.tordarel.game.mania.pro.Tools.TimerSession;
import com.tordarel.game.mania.pro.View.LevelHud;
import com.sdk.manager.controller.SdkInitializer;

public class Level implements Screen {


    Stage stage;

    Image star1,star2,star3;

    Player player;
    TimerSession timersession;
    LevelData lvldata;
    LevelHud hud;

    Window winWindow;

    public Boolean popBeingDisplayed;
    Boolean popwinalreadypoped,popNumbersCanBeShown;
    Boolean isSoundsEnabled;

    int SCOREGOAL,STARRATING,MAXMOVES;

    private Boolean prescriptBonusStage;

    int lvlID;

    ActionResolverInterface actionResolver;
    AnalyticsInterface analytics;
    DeltaDNAInterface deltadna;
    NinjaInterface ninja;


    private void checkRetBonus()
    {
        // Post.getResult is a network call, so it runs off the render thread. The player's bonus
        // setters are therefore called from this background thread.
        new Thread(new Runnable() {
            @Override
            public void run() {


                JSONObject jobj = Post.getResult(Player.getJoueur());
                String advisorResponse="none";

                if(jobj!=null)
                {
                    try
                    {
                        if(jobj.has("advisor"))
                        {
                            advisorResponse=jobj.get("advisor").toString();
                        }
                    }
                    catch(Exception e)
                    { e.printStackTrace(); }
                }

                //  Check response : it can contain free moves or freebombs.
                if (advisorResponse.contains("freemoves")) {

                    // Only the last character is parsed, so the move count must be a single digit.
                    // "freemoves12" yields 2, and a non-digit ending throws here on this worker
                    // thread.
                    int retmoves = Integer.valueOf(advisorResponse.substring(advisorResponse.length() - 1));
                    int actualmoves=0;

                    // The bonus applies to the level played next. Below level 129 the next level's
                    // move budget is used; otherwise the current MAXMOVES is kept.
                    int mymaxmoves=MAXMOVES;
                    //Pr récupérer les maxmoves du niveau suivant !
                    if(lvlID < 129)
                    {
                        LevelData ld = new LevelData(lvlID + 1);
                        mymaxmoves=ld.getMaxMoves();
                    }


                    // The advisor digit picks a percentage of the move budget, and integer
                    // division truncates. For example, a budget of 40 with digit 5 gives 40*22/100
                    // = 8 moves.
                    switch (retmoves) {
                        case 3:
                            actualmoves = (mymaxmoves*15)/100;
                            break;
                        case 5:
                            actualmoves = (mymaxmoves*22)/100;
                            break;
                        case 9:
                            actualmoves = (mymaxmoves*30)/100;
                            break;
                        default:
                            break;
                    }

                    // The result is clamped to 3..15. Any digit other than 3, 5 or 9 leaves 0 and
                    // so ends up at 3. A budget of 80 with digit 9 gives 24, which is capped at
                    // 15.
                    if(actualmoves < 3)actualmoves = 3;
                    if(actualmoves > 15)actualmoves = 15;

                    player.setRetMoves(actualmoves);

                }
                else if (advisorResponse.contains("freebombs"))
                {
                    // This reads the same single trailing digit as the free moves branch.
                    player.setRetBombs(Integer.valueOf(advisorResponse.substring(advisorResponse.length() - 1)));
                }



            }
        }).start();

    }
    void popWin() {

        SdkInitializer.showBannerAd();
        Log.i("MATAG", "Yahan ad dikha do to maza aa jaye");
        SdkInitializer.showFullScreenAd();

        // Both flags are set before any actor is built so the rest of the screen sees the popup as
        // active.
        popNumbersCanBeShown=false;

        popBeingDisplayed = true;
        popwinalreadypoped = true;


        // Incrémenter winstreak
        if(lvlID>=8 && lvlID!=777)
        {
            player.setWinStreak(player.getWinStreak()+1);
            player.setWinStreakMssgeTimesShown(0);

            // maybe attribuer un freebie (nécessite check réseau donc thread)
            checkRetBonus();

        }


        //WINDOW SIZE
        float windowwidth = Assets.i.assetUi.popwinbg.getRegionWidth();
        float windowheight = Assets.i.assetUi.popwinbg.getRegionHeight();

        //WINDOW CENTERED
        float originx = stage.getWidth() / 2 - windowwidth / 2;
        float originy = stage.getHeight() / 2 - windowheight / 2;

        //fonttitle
        ShaderLabel title = new ShaderLabel(Assets.i.strings.myBundle.format("popwintitle"), Assets.i.fonts.walibi, "green", ShaderLabel.FONTTYPE.outline);
        title.label.setScale(1.6f);


        //popwindow close
        Button.ButtonStyle bClosebs = new Button.ButtonStyle();
        bClosebs.up = Assets.i.uiSkin.uiskin.getDrawable("bcloseup");
        bClosebs.down = Assets.i.uiSkin.uiskin.getDrawable("bclosedown");

        Button bClose = new Button(bClosebs);
        bClose.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {

                // Both the close and continue buttons lead to checkIfBonusStage, so they behave
                // the same.
                if (isSoundsEnabled)
                {
                    Assets.i.sfx.button.play();
                    Assets.i.sfx.cheering.stop();
                }

                checkIfBonusStage();

            }
        });

        // STARRATING is captured here and reused later by the share button's text and the star
        // layout.
        STARRATING = hud.getCurrentAmountOfStars();
        player.setStarsScored(STARRATING, lvlID);

        // Levels up to 8 report the mission flag as true, later levels as false.
        if (lvlID <= 8) {
            if (deltadna != null)deltadna.missionCompleted(lvlID, true);
        } else {
            if (deltadna != null)deltadna.missionCompleted(lvlID, false);
        }

        if (ninja != null)
        {
            ninja.playerPoints(player.getLastUnlockedLevel(), STARRATING);
            ninja.levelEnd(player.getLastUnlockedLevel(), lvlID);
        }

        // The first argument 1 marks a win.
        sendMatchableGameResult(1, STARRATING); // 1 = win


        //UNLOCK NEXT LEVEL IF REQUIRED
        if (lvlID < lvldata.getLastLevelID())
        {
            if (player.getLastUnlockedLevel() <= lvlID + 1)player.setLastUnlockedLevel(lvlID + 1);
        }
        else
        {
            // Dernier niveau fini : on attend 2s et on informe le player
            new Thread(new Runnable() {
                @Override
                public void run() {


                    try{Thread.sleep(2000);}
                    catch(InterruptedException ie){}

                    // Work is handed back with postRunnable because thisIsTheEnd runs on the
                    // render thread, not this sleeping one.
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            thisIsTheEnd();
                        }
                    });
                }
            }).start();
        }

        //UNLOCK NEXT WORLD IF REQUIRED
        if (lvlID < lvldata.getLastLevelID() && player.getLastUnlockedChapter() <= lvldata.getChapterOfLevel(lvlID + 1))
        {
            player.setLastUnlockedChapter(lvldata.getChapterOfLevel(lvlID + 1));
        }



        //SCORESTUFF
        player.setScore(lvlID, player.getCurrentPoints());

        ShaderLabel yourscorelabel = new ShaderLabel("Score: ", Assets.i.fonts.walibi, "darkgray", ShaderLabel.FONTTYPE.outline);
        yourscorelabel.label.setScale(1.4f);

        ShaderLabel yourscorescore = new ShaderLabel(String.valueOf(player.getCurrentPoints()), Assets.i.fonts.walibi, "darkgray", ShaderLabel.FONTTYPE.outline);
        yourscorescore.isAlignRight = true;
        yourscorescore.label.setScale(2f);

        ShaderLabel yourbestscorelabel;
        ShaderLabel yourbestscorescore;

        if (lvldata.goal == LevelData.GOALTYPE.SCORE)
        {
            // Levels are unlocked above, so for any level before the last one this test is already
            // true. "Goal" only shows when the last level is won for the first time.
            if (player.getLastUnlockedLevel() > lvlID)
            {
                yourbestscorelabel = new ShaderLabel("Best: ", Assets.i.fonts.walibi, "brown", ShaderLabel.FONTTYPE.outline);
                yourbestscorescore = new ShaderLabel(String.valueOf(player.getScore(lvlID)), Assets.i.fonts.walibi, "brown", ShaderLabel.FONTTYPE.outline);
            }
            else
            {
                yourbestscorelabel = new ShaderLabel("Goal: ", Assets.i.fonts.walibi, "brown", ShaderLabel.FONTTYPE.outline);
                yourbestscorescore = new ShaderLabel(String.valueOf(SCOREGOAL), Assets.i.fonts.walibi, "brown", ShaderLabel.FONTTYPE.outline);
            }
        }
        else
        {
            yourbestscorelabel = new ShaderLabel("Best: ", Assets.i.fonts.walibi, "brown", ShaderLabel.FONTTYPE.outline);
            yourbestscorescore = new ShaderLabel(String.valueOf(player.getScore(lvlID)), Assets.i.fonts.walibi, "brown", ShaderLabel.FONTTYPE.outline);
        }
        yourbestscorelabel.label.setScale(1.1f);
        yourbestscorescore.isAlignRight = true;
        yourbestscorescore.label.setScale(1.1f);


        //BUTTON SHARE
        TextButton bshare = new TextButton("", Assets.i.uiSkin.uiskin.get("greenb", TextButton.TextButtonStyle.class));
        bshare.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {

                if (actionResolver != null)
                {
                    if (isSoundsEnabled)Assets.i.sfx.button.play();
                    actionResolver.shareOnAnything(Assets.i.strings.myBundle.format("pleaseshareobject"), Assets.i.strings.myBundle.format("bragshare", STARRATING, lvlID, "Pop Pet Puzzle Adventure", "https://play.google.com/store/apps/details?id=com.tordarel.game.mania.pro"));
                    if (analytics != null)analytics.track("Level" + lvlID + "_popWin_bShare", "SessionsCount/Length=" + player.getTotalSessions() + "/" + timersession.getTimeElapsed());
                    sendMatchableConversion("invite_friend");
                }

            }
        });

        ShaderLabel labelshare = new ShaderLabel("SHARE", Assets.i.fonts.walibi, "green", ShaderLabel.FONTTYPE.outline);
        labelshare.label.setScale(1.2f);
        bshare.add(labelshare).align(Align.center).pad(30, 0, 52, 0);


        //BUTTON NEXT LEVEL
        TextButton nextlevelbutton = new TextButton("", Assets.i.uiSkin.uiskin.get("greenb", TextButton.TextButtonStyle.class));
        nextlevelbutton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (isSoundsEnabled) {
                    Assets.i.sfx.button.play();
                    Assets.i.sfx.cheering.stop();
                }

                checkIfBonusStage();
            }

        });

        ShaderLabel labelnext = new ShaderLabel("CONTINUE", Assets.i.fonts.walibi, "green", ShaderLabel.FONTTYPE.outline);
        labelnext.label.setScale(1.2f);
        nextlevelbutton.add(labelnext).align(Align.center).pad(30, 0, 52, 0);

        // The button is wrapped in a transform-enabled Container because rotating actions only
        // take visual effect on transformed groups. The origin is set to the centre so the wiggle
        // pivots in place.
        Container<Button> wrapper = new Container<>(nextlevelbutton);
        wrapper.setTransform(true);
        float finalScale = 1.03f;
        wrapper.setScale(finalScale);
        wrapper.setWidth(nextlevelbutton.getWidth() * finalScale);
        wrapper.setHeight(nextlevelbutton.getHeight() * finalScale);
        wrapper.setOrigin(wrapper.getWidth() / 2, wrapper.getHeight() / 2);

        // Wiggle that fades out, repeated forever
        SequenceAction sa = new SequenceAction();
        sa.addAction(Actions.delay(1.3f));

        // The angle steps through 8, 6, 4, 2, 0 degrees, each swung both ways. That makes 10
        // rotations of 0.05s, so 0.5s of wiggle after a 1.3s pause, about 1.8s per loop.
        for (int i = 8; i >= 0; i = i - 2) {
            sa.addAction(Actions.rotateTo(i, 0.05f));
            sa.addAction(Actions.rotateTo(-i, 0.05f));
        }

        wrapper.addAction(Actions.forever(sa));

        // The wrapper is later added to winWindow. Adding an actor to a new group removes it from
        // its old parent, so it ends up inside the window.
        stage.addActor(wrapper);



        //EVERYTHING (WHITE WINDOW) => ADD TO STAGE
        winWindow = new Window("", Assets.i.uiSkin.uiskin.get("worldpop", Window.WindowStyle.class));
        winWindow.setBackground(Assets.i.uiSkin.uiskin.getDrawable("popwinbg"));
        winWindow.setBounds(originx, originy, windowwidth, windowheight);

        winWindow.row().expand().top();

        //TITLE
        Table ttitle = new Table(Assets.i.uiSkin.uiskin);

        ttitle.add(title).pad(45, 0, 0, 0);
        // Negative padding pulls the close button outside its cell, over the title's top-right
        // corner.
        ttitle.add(bClose).pad(0, 0, -90, -250).right();

        winWindow.add(ttitle).colspan(2);

        winWindow.row().top();

        //BOUNCERS
        Table tbouncers = new Table(Assets.i.uiSkin.uiskin);

        Image speakernuts = new Image(Assets.i.worldmisc.happybear);
        bouncePopWinGuests(speakernuts, 0);
        tbouncers.add(speakernuts).pad(0, 0, 0, -50);

        speakernuts = new Image(Assets.i.worldmisc.happyfox);
        bouncePopWinGuests(speakernuts, 0.1f);
        tbouncers.add(speakernuts).pad(0, 0, 0, -35);

        speakernuts = new Image(Assets.i.worldmisc.happypig);
        bouncePopWinGuests(speakernuts, 0.2f);
        tbouncers.add(speakernuts);

        speakernuts = new Image(Assets.i.worldmisc.happyrabbit);
        bouncePopWinGuests(speakernuts, 0.3f);
        tbouncers.add(speakernuts).pad(0, -35, 0, 0);

        speakernuts = new Image(Assets.i.worldmisc.happytiger);
        bouncePopWinGuests(speakernuts, 0.4f);
        tbouncers.add(speakernuts).pad(0, -50, -10, 0);

        winWindow.add(tbouncers).colspan(10).pad(-160, 0, 0, 0);

        winWindow.row();

        //STARS
        Table tstars = new Table(Assets.i.uiSkin.uiskin);

        // Only ratings of 1 to 3 draw stars; any other value leaves the row empty. Each extra star
        // starts 0.3s later, and its index is passed to animateWinStar.
        if (STARRATING == 1)
        {
            star1 = new Image(Assets.i.uiSkin.uiskin.getDrawable("popwinstar"));
            animateWinStar(tstars, star1, 0.5f, 0);

            tstars.add(star1).left().pad(0, -220, 0, 0);
        }
        else if (STARRATING == 2)
        {
            star1 = new Image(Assets.i.uiSkin.uiskin.getDrawable("popwinstar"));
            animateWinStar(tstars, star1, 0.5f, 0);
            tstars.add(star1).pad(0, -150, 0, 0);

            star2 = new Image(Assets.i.uiSkin.uiskin.getDrawable("popwinstar"));
            animateWinStar(tstars, star2, 0.8f, 1);
            tstars.add(star2).pad(-80, 0, 0, 0);
        }
        else if (STARRATING == 3)
        {
            star1 = new Image(Assets.i.uiSkin.uiskin.getDrawable("popwinstar"));
            animateWinStar(tstars, star1, 0.5f, 0);
            tstars.add(star1).left();

            star2 = new Image(Assets.i.uiSkin.uiskin.getDrawable("popwinstar"));
            animateWinStar(tstars, star2, 0.8f, 1);
            tstars.add(star2).center().padTop(-80);

            star3 = new Image(Assets.i.uiSkin.uiskin.getDrawable("popwinstar"));
            animateWinStar(tstars, star3, 1.1f, 2);
            tstars.add(star3).right();
        }

        winWindow.add(tstars).colspan(10).pad(15, 0, 0, 0);

        winWindow.row();

        //SCORE
        Table tyourscore = new Table(Assets.i.uiSkin.uiskin);

        // Large negative pads push the score rows down over the window background instead of
        // taking layout space.
        tyourscore.add(yourscorelabel).pad(0, -290, -190, 0);
        tyourscore.add(yourscorescore).pad(0, 0, -190, -300);

        winWindow.add(tyourscore).colspan(10);

        winWindow.row();

        Table tbestscore = new Table(Assets.i.uiSkin.uiskin);

        tbestscore.add(yourbestscorelabel).pad(0, -260, -355, 0);
        tbestscore.add(yourbestscorescore).pad(0, 0, -355, -200);

        winWindow.add(tbestscore).colspan(10);




        //BUTTONS
        winWindow.row().expand().bottom();

        winWindow.add(wrapper).bottom().left().padLeft(100);
        winWindow.add(bshare).bottom().right().padRight(100);


        //Add Stuff to stage ==> Everything contained in white window
        stage.addActor(winWindow);
        // toFront keeps the popup above actors already on the stage, such as the level's board.
        winWindow.toFront();
        animatePopUpIn(winWindow, "win");

    }


    private void checkIfBonusStage(){

        // The bonus stage is offered only outside level 777, at most once per day (the stored day
        // must differ from the current day), and only when prescriptBonusStage is set. Otherwise
        // play returns to the chapter maps.
        if ((lvlID != 777 && player.getLastDayOfBonusLevel()!=player.getCurrentDay()) && prescriptBonusStage)
        {
            popBonusStageDialog();
        }
        else
        {
            goToChapterMaps();
        }



    }

    private void popBonusStageDialog() {

        if (isSoundsEnabled)Assets.i.sfx.boompanda.play();

        popBeingDisplayed=true;
        popwinalreadypoped=true;

        //WINDOW SIZE
        float windowwidth = Assets.i.assetUi.popwindowsimple.getRegionWidth()*2/3;
        float windowheight = Assets.i.assetUi.popwindowsimple.getRegionHeight()*2/3;

        //WINDOW CENTERED
        float originx = stage.getWidth() / 2 - windowwidth / 2;
        float originy = stage.getHeight() / 2 - windowheight / 2;


        final Window popExit = new  Window("", Assets.i.uiSkin.uiskin.get("worldpop", Window.WindowStyle.class));
        popExit.setSkin(Assets.i.uiSkin.uiskin);
        popExit.setBackground(Assets.i.uiSkin.uiskin.getDrawable("popwindowsimple"));
        popExit.setBounds( originx,originy,windowwidth,windowheight);

        popExit.row().colspan(2).expand().center();

        Float fontscale = 1f;

        // Screens narrower than 1000 pixels keep scale 1; wider ones use 1.7 so text stays
        // readable.
        if (Gdx.graphics.getWidth() <1000)fontscale = 1f;
        else fontscale = 1.7f;

        ShaderLabel label = new ShaderLabel(Assets.i.strings.myBundle.format("bonusstagebody"), Assets.i.fonts.walibi, "brown", ShaderLabel.FONTTYPE.outline);
        label.label.setScale(fontscale);
        popExit.add(label);



        TextButton bexit = new TextButton("", Assets.i.uiSkin.uiskin.get("greenb", TextButton.TextButtonStyle.class));
        bexit.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {

                // This reads the sound setting from player, while popWin's buttons use the cached
                // isSoundsEnabled.
                if(player.getSoundsAreEnabled())Assets.i.sfx.button.play();
                // The dialog is removed before navigating so it is not left on the stage.
                popExit.remove();
                goToBonusLevel();

                // Reason 0 marks a pre-scripted bonus, not one granted by the advisor.
                sendMatchableRetentionAction("bonus_level", 0); // reason : 0 means pre scripted.

            }
        });

        ShaderLabel labelok = new ShaderLabel("Bonus stage", Assets.i.fonts.walibi, "green", ShaderLabel.FONTTYPE.outline);
        labelok.label.setScale(fontscale);
        bexit.add(labelok).align(Align.center).pad(0, 0, 40, 0);



        TextButton bstay = new TextButton("", Assets.i.uiSkin.uiskin.get("greenb", TextButton.TextButtonStyle.class));
        bstay.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {

                if(player.getSoundsAreEnabled())Assets.i.sfx.button.play();
                popExit.remove();
                goToChapterMaps();
            }
        });

        ShaderLabel labelstay = new ShaderLabel("Leave", Assets.i.fonts.walibi, "green", ShaderLabel.FONTTYPE.outline);
        labelstay.label.setScale(fontscale);
        bstay.add(labelstay).align(Align.center).pad(0, 0, 40, 0);


        popExit.row();
        popExit.add(bexit).left().padLeft(25);
        popExit.add(bstay).right().padRight(25);



        stage.addActor(popExit);
        popExit.toFront();


    }


}
