/*
 * Shows one of three encouragement pop-ups on the ChapterMap's stage: a win-streak note, a
 * levels-left note, or an infinite-lives notice. Each constructor sets the type, text, chapter map
 * and stage, then calls animeWindowIn. That method slides the window in from the left at 10% of
 * stage height, holds it for two seconds and slides it out to the right. A touch on the window or
 * the end of the hold triggers animeWindowOut, which alreadyAnimatingOut limits to one run. Unlike
 * Message, it sets no display flag on its owner.
 */
package com.tordarel.game.mania.pro.Tools;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.tordarel.game.mania.pro.Model.ShaderLabel;
import com.tordarel.game.mania.pro.Screens.ChapterMap;

public class MessageRetention extends Actor
{
    public Window window;
    ChapterMap chapterMap;
    Stage stage;
    float windowOriginx;
    float windowDestx;
    float windowOriginy;
    float windowDesty;

    int delay;

    /*****************local ui elements component***************/
    Image speaker;
    ShaderLabel label;
    String messageString;
    public MESSAGETYPE type;
    float heightPercent = 0;
    Boolean alreadyAnimatingOut = false;

    public enum MESSAGETYPE
    {
        NEARLYTHERE, OUTPERFORMED, INFINITELIVES
    }

    public MessageRetention(ChapterMap chapterMap) {
        this.window = new com.badlogic.gdx.scenes.scene2d.ui.Window("", Assets.i.uiSkin.uiskin.get("nodark", Window.WindowStyle.class));

        this.type = MESSAGETYPE.OUTPERFORMED;
        // The streak count is read once at construction, so later changes to it do not update the
        // text.
        this.messageString = "lmpressive! You've won " + chapterMap.getPlayer().getWinStreak() + " levels\nin a row. Well done!";
        this.chapterMap = chapterMap;
        this.stage = chapterMap.getStage();

        animeWindowIn();
    }

    public MessageRetention(ChapterMap chapterMap, int levelsLeftTillNextChapter) {
        this.window = new com.badlogic.gdx.scenes.scene2d.ui.Window("", Assets.i.uiSkin.uiskin.get("nodark", Window.WindowStyle.class));

        this.type = MESSAGETYPE.NEARLYTHERE;
        // Only a count of exactly 1 selects the one-level wording; any other count, including 0,
        // shows the two-levels text.
        if (levelsLeftTillNextChapter == 1)
        {
            this.messageString = "You are only 1 level away from\nthe next chapter. Go on!";
        }

        else
        {
            this.messageString = "You are only 2 levels away from\nthe next chapter. Go on!";
        }

        this.chapterMap = chapterMap;
        this.stage = chapterMap.getStage();

        animeWindowIn();
    }

    public MessageRetention(ChapterMap chapterMap, int duration, Boolean infiniteLives) {
        this.window = new com.badlogic.gdx.scenes.scene2d.ui.Window("", Assets.i.uiSkin.uiskin.get("nodark", Window.WindowStyle.class));

        this.type = MESSAGETYPE.INFINITELIVES;
        // The duration is placed into the text as a number of minutes.
        this.messageString = "Good news!\nYou now have infinite lives\nfor the next " + duration + " minutes!";
        this.chapterMap = chapterMap;
        this.stage = chapterMap.getStage();

        animeWindowIn();
    }

    private void animeWindowIn() {
        window.setSize(Assets.i.assetUi.message.getRegionWidth(), Assets.i.assetUi.message.getRegionHeight());

        //set start and end coordinates of pop up based on its size;
        SequenceAction sa = new SequenceAction();
        float delayLength;

        speaker = new Image(Assets.i.worldmisc.speakerhappy);
        delayLength = 2f;
        // Every type uses the same path: it starts one width left of the stage and ends centred,
        // at 10% of stage height.
        windowOriginx = 0 - window.getWidth();
        windowOriginy = stage.getHeight() * 0.1f;
        windowDestx = stage.getWidth() / 2 - window.getWidth() / 2;
        windowDesty = windowOriginy;
        sa.addAction(Actions.moveTo(windowDestx, windowDesty, 1f, Interpolation.swingOut));
        sa.addAction(Actions.delay(delayLength));


        window.setKeepWithinStage(false);
        window.setBackground(Assets.i.uiSkin.uiskin.getDrawable("message"));
        window.setPosition(windowOriginx, windowOriginy);

        // Touching the window starts the exit early. Returning false leaves the touch unhandled
        // for other listeners.
        window.addListener(new InputListener() {

            @Override
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {

                animeWindowOut();
                alreadyAnimatingOut = true;

                return false;

            }


        });


        label = new ShaderLabel(messageString, Assets.i.fonts.walibi, "green", ShaderLabel.FONTTYPE.outline);


        // After the 1s slide-in and the 2s hold, about 3s in, the pop-up leaves by itself.
        sa.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                animeWindowOut();
            }
        }));

        window.row();
        window.add(label).pad(-180, 0, 0, 0);
        window.row().left().bottom();
        window.add(speaker).pad(0,-160,-135,0);
        window.addAction(sa);
        stage.addActor(window);
        // Calling toFront after adding puts the window above actors already on the stage.
        window.toFront();
    }

    public void animeWindowOut()
    {
        // Makes the exit run once even if a touch and the scheduled run both call this.
        if (!alreadyAnimatingOut) {
            alreadyAnimatingOut = true;
            SequenceAction sa = new SequenceAction();

            sa.addAction(Actions.moveTo(stage.getWidth() + window.getWidth(), windowDesty, 0.8f, Interpolation.swingIn));

            sa.addAction(Actions.run(new Runnable() {
                @Override
                public void run() {
                    window.remove();
                }
            }));

            window.addAction(sa);
        }
    }

    /**
     * Removes the window immediately, without the exit slide.
     */
    public void removeMessage()
    {
        window.remove();
    }


}
