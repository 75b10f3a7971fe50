/*
 * Shows a pop-up window on a Level's stage that slides in from beyond the left edge, holds, then
 * slides past the right edge and removes itself. The message type chooses the window style,
 * height, hold time and how touches dismiss it. Both constructors set type, text, level and stage
 * before animeWindowIn, which reads them all. While the window is up, level.popBeingDisplayed is
 * true, and animeWindowOut clears it when the exit slide finishes. alreadyAnimatingOut makes the
 * exit run once, whether a touch or the end of the hold starts it.
 */
package com.tordarel.game.mania.pro.Tools;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.tordarel.game.mania.pro.Model.ShaderLabel;
import com.tordarel.game.mania.pro.Screens.Level;

public class Message extends Actor
{
    public Window window;
    Level level;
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
    /**
     * Fraction of stage height used for TUTO and BONUS windows. A value of 0 means the default of
     * 0.59.
     */
    float heightPercent = 0;
    /**
     * Set as soon as the exit begins, so later touches or the scheduled exit do nothing.
     */
    Boolean alreadyAnimatingOut = false;

    public enum MESSAGETYPE
    {
        LEVELINTRO, TUTO, RESHUFFLING, SIXMOVES, BONUS
    }

    /**
     * Uses the "nodark" style for every type and leaves heightPercent at 0. For LEVELINTRO it
     * tells the level to start before the pop-up is built.
     */
    public Message(MESSAGETYPE type, String messageString, Level level) {
        this.window = new com.badlogic.gdx.scenes.scene2d.ui.Window("", Assets.i.uiSkin.uiskin.get("nodark", Window.WindowStyle.class));
        if (type == MESSAGETYPE.LEVELINTRO)
        {
            level.startLevel();
        }
        window.toFront();

        this.type = type;
        this.messageString = messageString;
        this.level = level;
        this.stage = level.getStage();

        animeWindowIn();
    }

    /**
     * Lets TUTO and BONUS place the window at a chosen fraction of stage height. Here LEVELINTRO
     * gets the "worldpop" style, and this constructor does not call startLevel.
     */
    public Message(MESSAGETYPE type, String messageString, Level level, float percentHeightWindow) {


        if (type == MESSAGETYPE.LEVELINTRO)
        {
            this.window = new com.badlogic.gdx.scenes.scene2d.ui.Window("", Assets.i.uiSkin.uiskin.get("worldpop", Window.WindowStyle.class));
        }

        else
        {
            this.window = new com.badlogic.gdx.scenes.scene2d.ui.Window("", Assets.i.uiSkin.uiskin.get("nodark", Window.WindowStyle.class));
        }

        window.toFront();



        this.type = type;
        this.messageString = messageString;
        this.level = level;
        this.heightPercent = percentHeightWindow;
        this.stage = level.getStage();

        animeWindowIn();
    }

    private void animeWindowIn() {
        // Listens on the whole stage, so for LEVELINTRO and TUTO a touch anywhere dismisses the
        // pop-up. Returning false leaves the touch unhandled, so it still reaches the rest of the
        // stage.
        stage.addListener(new InputListener() {

            @Override
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {

                if (type == MESSAGETYPE.LEVELINTRO || type == MESSAGETYPE.TUTO) {
                    animeWindowOut();
                    alreadyAnimatingOut = true;
                }


                return false;

            }


        });

        level.popBeingDisplayed = true;
        // The size follows the message texture region so the background fits the window.
        window.setSize(Assets.i.assetUi.message.getRegionWidth(), Assets.i.assetUi.message.getRegionHeight());

        //set start and end coordinates of pop up based on its size;
        SequenceAction sa = new SequenceAction();
        float delayLength;
        switch (type) {
            case LEVELINTRO:
                speaker = new Image(Assets.i.worldmisc.speakerhappy);
                delayLength = 2f;
                // Starts one window width left of x=0, fully off screen. The destination centres
                // the window: on a 720-wide stage with a 400-wide window, destx is 360 - 200 =
                // 160. The y value is unchanged, so the slide is horizontal.
                windowOriginx = 0 - window.getWidth();
                windowOriginy = stage.getHeight() * 0.58f;
                windowDestx = stage.getWidth() / 2 - window.getWidth() / 2;
                windowDesty = windowOriginy;
                sa.addAction(Actions.moveTo(windowDestx, windowDesty, 1f, Interpolation.swingOut));
                sa.addAction(Actions.delay(delayLength));
                break;

            case TUTO:
                speaker = new Image(Assets.i.worldmisc.speakerhappy);
                // A hold this long keeps the tutorial up until it is touched.
                delayLength = 99999f;
                windowOriginx = 0 - window.getWidth();

                if (heightPercent == 0) {
                    windowOriginy = stage.getHeight() * 0.59f;
                } else {
                    windowOriginy = stage.getHeight() * heightPercent;
                }

                windowDestx = stage.getWidth() / 2 - window.getWidth() / 2;
                windowDesty = windowOriginy;
                sa.addAction(Actions.moveTo(windowDestx, windowDesty, 1f, Interpolation.swingOut));
                sa.addAction(Actions.delay(delayLength));
                break;

            case RESHUFFLING:
                speaker = new Image(Assets.i.worldmisc.speakerhappy);
                delayLength = 1f;
                windowOriginx = 0 - window.getWidth();
                windowOriginy = stage.getHeight() * 0.58f;
                windowDestx = stage.getWidth() / 2 - window.getWidth() / 2;
                windowDesty = windowOriginy;
                sa.addAction(Actions.moveTo(windowDestx, windowDesty, 1f, Interpolation.swingOut));
                sa.addAction(Actions.delay(delayLength));
                // Touches pass through the reshuffling window, and it has no dismiss listener, so
                // it leaves only after its one-second hold.
                window.setTouchable(Touchable.disabled);
                break;

            case SIXMOVES:
                speaker = new Image(Assets.i.worldmisc.speakerhappy);
                delayLength = 3f;
                windowOriginx = 0 - window.getWidth();
                windowOriginy = stage.getHeight() * 0.58f;
                windowDestx = stage.getWidth() / 2 - window.getWidth() / 2;
                windowDesty = windowOriginy;
                sa.addAction(Actions.moveTo(windowDestx, windowDesty, 1f, Interpolation.swingOut));
                sa.addAction(Actions.delay(delayLength));
                window.setTouchable(Touchable.enabled);
                break;

            case BONUS:
                speaker = new Image(Assets.i.worldmisc.speakerhappy);
                // BONUS gets no touch listener, so it stays until the long hold ends or
                // removeMessage is called.
                delayLength = 99999f;
                windowOriginx = 0 - window.getWidth();

                if (heightPercent == 0) {
                    windowOriginy = stage.getHeight() * 0.59f;
                } else {
                    windowOriginy = stage.getHeight() * heightPercent;
                }


                windowDestx = stage.getWidth() / 2 - window.getWidth() / 2;
                windowDesty = windowOriginy;
                sa.addAction(Actions.moveTo(windowDestx, windowDesty, 1f, Interpolation.swingOut));
                sa.addAction(Actions.delay(delayLength));
                break;
        }

        level.popBeingDisplayed = true;
        // Lets the window sit outside the stage bounds during its entry and exit slides.
        window.setKeepWithinStage(false);
        window.setBackground(Assets.i.uiSkin.uiskin.getDrawable("message"));
        window.setPosition(windowOriginx, windowOriginy);

        // These types can also be dismissed by touching the window itself.
        if (type == MESSAGETYPE.LEVELINTRO || type == MESSAGETYPE.TUTO || type == MESSAGETYPE.SIXMOVES)
        {
            window.addListener(new InputListener() {

                @Override
                public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {

                    animeWindowOut();
                    alreadyAnimatingOut = true;

                    return false;

                }


            });
        }

        label = new ShaderLabel(messageString, Assets.i.fonts.walibi, "green", ShaderLabel.FONTTYPE.outline);


        // Runs after the slide-in and the hold, so every type also leaves on its own once its
        // delay ends.
        sa.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                animeWindowOut();
            }
        }));

        window.row();
        // Negative padding pulls the label up and the speaker down and left so both overlap the
        // message background.
        window.add(label).pad(-180, 0, 0, 0);
        window.row().left().bottom();
        window.add(speaker).pad(0,-160,-135,0);
        level.bounceSpeaker(speaker, 10, 0.8f);
        window.addAction(sa);
        // Added last, after layout and actions are set, so the window appears fully built at its
        // off-screen start.
        stage.addActor(window);
    }

    public void animeWindowOut()
    {
        // A touch and the scheduled run can both call this, so the guard lets only the first call
        // start the exit.
        if (!alreadyAnimatingOut) {
            alreadyAnimatingOut = true;
            SequenceAction sa = new SequenceAction();

            switch (type) {
                case LEVELINTRO:
                    // Exits to the stage width plus the window width, beyond the right edge.
                    // LEVELINTRO takes 0.8s with swingIn; other types use a plain 0.4s move.
                    sa.addAction(Actions.moveTo(stage.getWidth() + window.getWidth(), windowDesty, 0.8f, Interpolation.swingIn));
                    sa.addAction(Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            // The flag is cleared only after the slide, so the level treats the
                            // pop-up as shown until it has left.
                            level.popBeingDisplayed = false;
                            window.remove();
                        }
                    }));
                    break;

                default:
                    sa.addAction(Actions.moveTo(stage.getWidth() + window.getWidth(), windowDesty, 0.4f));
                    sa.addAction(Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            window.remove();
                            level.popBeingDisplayed = false;
                        }
                    }));
                    break;

            }

            window.addAction(sa);
        }
    }

    /**
     * Takes the window off the stage at once, without the exit slide; popBeingDisplayed is not
     * changed here.
     */
    public void removeMessage()
    {
        window.remove();
    }

}
