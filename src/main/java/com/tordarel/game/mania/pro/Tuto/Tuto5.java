/*
 * Teaches the power bar in four steps that advance by comparing lvl.getCurrentMoves() with
 * duringStep flags on each act() call. init builds two six-cell fingers and a blinking arrow that
 * goes onto the stage at once. Step 1 adds finger1 and a message and limits taps to finger1's
 * cells, and the first move removes both the arrow and the message. Two background threads delay
 * later content, 3 s for the second message and finger2 and 5 s for the last message, and both
 * post their work to the render thread with Gdx.app.postRunnable. Step 2 limits taps to finger2's
 * cells only while the move count is 1.
 */
package com.tordarel.game.mania.pro.Tuto;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.tordarel.game.mania.pro.Model.Block;
import com.tordarel.game.mania.pro.Screens.Level;
import com.tordarel.game.mania.pro.Tools.Assets;
import com.tordarel.game.mania.pro.Tools.BoardMetrics;
import com.tordarel.game.mania.pro.Tools.Message;

public class Tuto5 {
    Array<Block> blocks;
    float side;
    Image finger1;
    Image finger2;
    Image arrow1;

    Boolean duringStep1 = false;
    Boolean duringStep2 = false;
    Boolean duringStep3 = false;
    Boolean duringStep4 = false;

    Message m1;
    Message m2;
    Message m3;

    TutoTools tools = new TutoTools();



    Level lvl;


    public Tuto5(Level lvl) {
        this.lvl = lvl;

        init();
    }

    private void init() {
        blocks = lvl.getBlocks();
        side = lvl.getSide();

        // Cells given as side multiples, matching the six col/row pairs that prepareBlocksForStep1
        // enables, starting at (2,1).
        finger1 = tools.setFinger(
                lvl.getBlockFromCoordinates(side*2+BoardMetrics.decalx, side*1+BoardMetrics.decaly),
                lvl.getBlockFromCoordinates(side*1+BoardMetrics.decalx, side*2+BoardMetrics.decaly),
                lvl.getBlockFromCoordinates(side*2+BoardMetrics.decalx, side*3+BoardMetrics.decaly),
                lvl.getBlockFromCoordinates(side*3+BoardMetrics.decalx, side*3+BoardMetrics.decaly),
                lvl.getBlockFromCoordinates(side*4+BoardMetrics.decalx, side*3+BoardMetrics.decaly),
                lvl.getBlockFromCoordinates(side*5+BoardMetrics.decalx, side*2+BoardMetrics.decaly));

        // Matches prepareBlocksForStep2, running from (1,5) to (3,4); it shares (1,2) and (2,3)
        // with finger1.
        finger2 = tools.setFinger(
                lvl.getBlockFromCoordinates(side*1+BoardMetrics.decalx, side*5+BoardMetrics.decaly),
                lvl.getBlockFromCoordinates(side*0+BoardMetrics.decalx, side*4+BoardMetrics.decaly),
                lvl.getBlockFromCoordinates(side*0+BoardMetrics.decalx, side*3+BoardMetrics.decaly),
                lvl.getBlockFromCoordinates(side*1+BoardMetrics.decalx, side*2+BoardMetrics.decaly),
                lvl.getBlockFromCoordinates(side*2+BoardMetrics.decalx, side*3+BoardMetrics.decaly),
                lvl.getBlockFromCoordinates(side*3+BoardMetrics.decalx, side*4+BoardMetrics.decaly));

        arrow1 = new Image(Assets.i.assetUi.greenarrow);
        arrow1.setTouchable(Touchable.disabled);
        // The centre origin makes the 0.35 scale and the 45 degree rotation pivot on the middle of
        // the image; the position is 20% of the stage width and 78% of its height.
        arrow1.setOrigin(arrow1.getWidth()/2, arrow1.getHeight()/2);
        arrow1.setScale(0.35f);
        arrow1.setPosition(lvl.getStage().getWidth()*0.2f, lvl.getStage().getHeight()*0.78f);
        arrow1.setRotation(45);
        // Alpha starts at 0, so the forever sequence fades in over 0.2 s, holds for 0.2 s and
        // fades out over 0.4 s, an 0.8 s blink. Unlike the fingers, the arrow is on the stage from
        // construction, before act runs.
        arrow1.setColor(1, 1, 1, 0);
        arrow1.addAction(Actions.forever(Actions.sequence(Actions.fadeIn(0.2f), Actions.delay(0.2f), Actions.fadeOut(0.4f))));
        lvl.getStage().addActor(arrow1);
        // toFront puts it after the actors already on the stage, so it is drawn above them.
        arrow1.toFront();
    }


    /**
     * Resets every block to setback = true and disabled, then enables only finger1's six cells.
     */
    private void prepareBlocksForStep1() {
        for(int i =0; i < blocks.size; i++) {
            Block b = blocks.get(i);
            b.setback = true;
            b.setTouchable(Touchable.disabled);
            if((b.getCol() == 2 && b.getRow() == 1) || (b.getCol() == 1 && b.getRow() == 2)
                    || (b.getCol() == 2 && b.getRow() == 3) || (b.getCol() == 3 && b.getRow() == 3)
                    || (b.getCol() == 4 && b.getRow() == 3) ||  (b.getCol() == 5 && b.getRow() == 2)) {
                b.setback = false;
                b.setTouchable(Touchable.enabled);
            }
        }
    }

    /**
     * Same reset as step 1, enabling only finger2's six cells.
     */
    private void prepareBlocksForStep2() {
        for(int i =0; i < blocks.size; i++) {
            Block b = blocks.get(i);
            b.setback = true;
            b.setTouchable(Touchable.disabled);
            if((b.getCol() == 1 && b.getRow() == 5) || (b.getCol() == 0 && b.getRow() == 4)
                    || (b.getCol() == 0 && b.getRow() == 3) || (b.getCol() == 1 && b.getRow() == 2)
                    || (b.getCol() == 2 && b.getRow() == 3) ||  (b.getCol() == 3 && b.getRow() == 4)) {
                b.setback = false;
                b.setTouchable(Touchable.enabled);
            }
        }
    }

    public void act() {

        if(lvl.getCurrentMoves() == 1 && finger1 != null) {
            finger1.remove();
        }
        if(lvl.getCurrentMoves() == 2 && finger2 != null) {
            finger2.remove();
        }

        // One pass per call at most; step 2 locking also requires a move count of exactly 1, so it
        // stops once the second move is counted even while duringStep2 is still set during
        // destruction.
        if(duringStep1 && lvl.blocksCanBeTapped && !lvl.currentlyDestroyingBlocks) {
            prepareBlocksForStep1();
        } else if(duringStep2 && lvl.getCurrentMoves() == 1 && lvl.blocksCanBeTapped && !lvl.currentlyDestroyingBlocks) {
            prepareBlocksForStep2();
        }

        // Runs once at move 0, because duringStep1 stays set until the first move.
        if(lvl.getCurrentMoves() == 0 && !duringStep1) {

            m1 = new Message(Message.MESSAGETYPE.TUTO,
                    "Every connexion fills up my\npower bar. Let's fill it entirely...", lvl, 0.48f);

            lvl.getStage().addActor(finger1);
            duringStep1 = true;
        }
        // Unlike the later transitions, this does not wait for !currentlyDestroyingBlocks, so the
        // message and the arrow go away as soon as the first move is counted.
        if(lvl.getCurrentMoves() == 1 && duringStep1) {
            if(m1 != null) {
                m1.animeWindowOut();
            }
            if(arrow1 != null) {
                arrow1.remove();
            }

            duringStep1 = false;

            // The 3000 ms sleep runs off the render thread; m2 stays null and finger2 stays off
            // the stage for those 3 s, while step 2 locking already applies.
            new Thread(new Runnable() {
                public void run() {
                    try { Thread.sleep(3000); } catch (InterruptedException e) { }
                    Gdx.app.postRunnable(new Runnable() {
                        public void run() {
                            m2 = new Message(Message.MESSAGETYPE.TUTO,
                                    "AWESOME! Next bomb is going to\nmake some noise!", lvl, 0.58f);
                            lvl.getStage().addActor(finger2);
                        }
                    });
                }
            }).start();

            duringStep1 = false;
            duringStep2 = true;
        }
        // The null check covers a second move made before the delayed runnable has created m2.
        if(lvl.getCurrentMoves() == 2 && duringStep2 && !lvl.currentlyDestroyingBlocks) {
            if(m2 != null) {
                m2.animeWindowOut();
            }
            duringStep2 = false;
            duringStep3 = true;
        }
        // Runs on the first idle frame after step 2; m3 comes 5 s later, so a third move made
        // first leaves step 4 waiting for m3.
        if(duringStep3 && !lvl.currentlyDestroyingBlocks) {

            new Thread(new Runnable() {
                public void run() {
                    try { Thread.sleep(5000); } catch (InterruptedException e) { }
                    Gdx.app.postRunnable(new Runnable() {
                        public void run() {
                            m3 = new Message(Message.MESSAGETYPE.TUTO,
                                    "FEELS GOOD! Use my special power\nto get " + lvl.getLevelData().getScoreGoal() + " points!", lvl);
                        }
                    });
                }
            }).start();

            duringStep3 = false;
            duringStep4 = true;
        }
        // Waits for m3, which can appear after the third move or later ones.
        if(lvl.getCurrentMoves() >= 3 && duringStep4 && m3 != null) {
            m3.animeWindowOut();
            duringStep4 = false;
        }
    }
}
