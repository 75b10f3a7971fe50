/*
 * Drives a four-step bomb tutorial by comparing lvl.getCurrentMoves() with four duringStep flags
 * on each act() call. Step 1 hides the HUD table, shows finger1 and a message, and limits taps to
 * six cells. After the first move, a background thread waits 2.1 s and then posts finger2 and the
 * bomb message to the render thread, while taps are limited to four cells. After the second move,
 * duringStep3 is a one-call hand-off that shows finger3 and the tap-the-bomb message. Step 4
 * limits taps to row 3 until the third move restores the HUD and shows a closing message, which is
 * animated out at move 4.
 */
package com.tordarel.game.mania.pro.Tuto;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.tordarel.game.mania.pro.Model.Block;
import com.tordarel.game.mania.pro.Screens.Level;
import com.tordarel.game.mania.pro.Tools.BoardMetrics;
import com.tordarel.game.mania.pro.Tools.Message;

public class Tuto3 {

    Array<Block> blocks;
    float side;
    Image finger1;
    Image finger2;
    Image finger3;

    Boolean duringStep1 = false;
    Boolean duringStep2 = false;
    Boolean duringStep3 = false;
    Boolean duringStep4 = false;

    Message m1;
    Message m2;
    Message m3;
    Message m4;

    TutoTools tools = new TutoTools();


    Level lvl;


    public Tuto3(Level lvl) {
        this.lvl = lvl;

        init();
    }

    private void init() {
        blocks = lvl.getBlocks();
        side = lvl.getSide();


        // Six cells matching the col/row pairs of prepareBlocksForStep1, each given as side
        // multiples plus the board offset.
        finger1 = tools.setFinger(
                lvl.getBlockFromCoordinates(side*1+BoardMetrics.decalx, side*3+BoardMetrics.decaly),
                lvl.getBlockFromCoordinates(side*2+BoardMetrics.decalx, side*2+BoardMetrics.decaly),
                lvl.getBlockFromCoordinates(side*3+BoardMetrics.decalx, side*1+BoardMetrics.decaly),
                lvl.getBlockFromCoordinates(side*4+BoardMetrics.decalx, side*2+BoardMetrics.decaly),
                lvl.getBlockFromCoordinates(side*4+BoardMetrics.decalx, side*3+BoardMetrics.decaly),
                lvl.getBlockFromCoordinates(side*3+BoardMetrics.decalx, side*4+BoardMetrics.decaly)
        );
        // Traces (2,2), (3,3) and (4,2), three of the four cells prepareBlocksForStep2 enables;
        // (3,4) is enabled but not part of this path, and the unused slots are null.
        finger2 = tools.setFinger(
                lvl.getBlockFromCoordinates(side*2+BoardMetrics.decalx, side*2+BoardMetrics.decaly),
                lvl.getBlockFromCoordinates(side*3+BoardMetrics.decalx, side*3+BoardMetrics.decaly),
                lvl.getBlockFromCoordinates(side*4+BoardMetrics.decalx, side*2+BoardMetrics.decaly),
                null, null, null);
        // Cell (3,3) fills both of the first two slots and the rest are null, the same
        // single-target form Tuto4 uses.
        finger3 = tools.setFinger(
                lvl.getBlockFromCoordinates(side*3+BoardMetrics.decalx, side*3+BoardMetrics.decaly),
                lvl.getBlockFromCoordinates(side*3+BoardMetrics.decalx, side*3+BoardMetrics.decaly),
                null, null, null, null);
    }


    private void prepareBlocksForStep1() {
        for(int i =0; i < blocks.size; i++) {
            Block b = blocks.get(i);
            b.setback = true;
            b.setTouchable(Touchable.disabled);
            if((b.getCol() == 1 && b.getRow() == 3) || (b.getCol() == 2 && b.getRow() == 2)
                    || (b.getCol() == 3 && b.getRow() == 1) || (b.getCol() == 4 && b.getRow() == 2)
                    || (b.getCol() == 4 && b.getRow() == 3) ||  (b.getCol() == 3 && b.getRow() == 4)) {
                b.setback = false;
                b.setTouchable(Touchable.enabled);
            }
        }
    }

    /**
     * Same reset-then-enable pattern as step 1, with four cells instead of six.
     */
    private void prepareBlocksForStep2() {
        for(int i =0; i < blocks.size; i++) {
            Block b = blocks.get(i);
            b.setback = true;
            b.setTouchable(Touchable.disabled);
            if((b.getCol() == 2 && b.getRow() == 2) || (b.getCol() == 3 && b.getRow() == 3)
                    || (b.getCol() == 4 && b.getRow() == 2) ||  (b.getCol() == 3 && b.getRow() == 4)) {
                b.setback = false;
                b.setTouchable(Touchable.enabled);
            }
        }
    }

    /**
     * Leaves only row 3, columns 0 through 6, enabled; act calls it while duringStep4 is set,
     * because duringStep3 lasts for a single act call.
     */
    private void prepareBlocksForStep3() {
        for(int i =0; i < blocks.size; i++) {
            Block b = blocks.get(i);
            b.setback = true;
            b.setTouchable(Touchable.disabled);
            if((b.getCol() == 0 && b.getRow() == 3) || (b.getCol() == 1 && b.getRow() == 3)
                    || (b.getCol() == 2 && b.getRow() == 3) ||  (b.getCol() == 3 && b.getRow() == 3)
                    || (b.getCol() == 4 && b.getRow() == 3) ||  (b.getCol() == 5 && b.getRow() == 3)
                    || (b.getCol() == 6 && b.getRow() == 3)) {
                b.setback = false;
                b.setTouchable(Touchable.enabled);
            }
        }
    }


    public void act() {

        // Each finger is removed when the move count reaches its step number; remove on an actor
        // without a parent does nothing, so repeating it each call has no effect.
        if(lvl.getCurrentMoves() == 1 && finger1 != null) {
            finger1.remove();
        }
        if(lvl.getCurrentMoves() == 2 && finger2 != null) {
            finger2.remove();
        }
        if(lvl.getCurrentMoves() == 3 && finger3 != null) {
            finger3.remove();
        }

        // At most one locking pass runs per call, with step 1 taking precedence; the step 2 pass
        // also waits until lvl.bombGhost has no parent.
        if(duringStep1 && lvl.blocksCanBeTapped && !lvl.currentlyDestroyingBlocks) {
            prepareBlocksForStep1();
        } else if(duringStep2 && lvl.blocksCanBeTapped && !lvl.currentlyDestroyingBlocks && !lvl.bombGhost.hasParent()) {
            prepareBlocksForStep2();
        } else if(duringStep4 && lvl.blocksCanBeTapped && !lvl.currentlyDestroyingBlocks) {
            prepareBlocksForStep3();
        }

        // lvl.getHud().tableHud stays hidden until the move-3 branch shows it again.
        if(lvl.getCurrentMoves() == 0 && !duringStep1) {
            lvl.getHud().tableHud.setVisible(false);
            lvl.getStage().addActor(finger1);
            m1 = new Message(Message.MESSAGETYPE.TUTO, "Let's see what happens when\nyou connect a long line...", lvl);
            duringStep1 = true;
        }
        if(lvl.getCurrentMoves() == 1 && duringStep1 && !lvl.currentlyDestroyingBlocks) {
            if(m1 != null) {
                m1.animeWindowOut();
            }

            // The sleep runs on its own thread so act is not blocked, and Gdx.app.postRunnable
            // hands the actor and Message creation back to the render thread after 2100 ms. Step 2
            // starts at once, so its locking already applies during the wait.
            new Thread(new Runnable() {
                public void run() {
                    try { Thread.sleep(2100); } catch (InterruptedException e) { }
                    Gdx.app.postRunnable(new Runnable() {
                        public void run() {
                            lvl.getStage().addActor(finger2);
                            m2 = new Message(Message.MESSAGETYPE.TUTO, "The bomb is asleep...! To wake it,\nmatch pets next to it.", lvl);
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
        // This runs in the same act call that set duringStep3, since that branch also required
        // !currentlyDestroyingBlocks and nothing changes it in between, so step 3 never lasts past
        // one call.
        if(duringStep3 && !lvl.currentlyDestroyingBlocks) {
            m3 = new Message(Message.MESSAGETYPE.TUTO,
                    "Well done! Tap the bomb\nto blast it... KABOOM!", lvl);
            lvl.getStage().addActor(finger3);
            duringStep3 = false;
            duringStep4 = true;
        }
        // There is no idle check here, so the closing message and the HUD come back as soon as the
        // third move is counted.
        if(lvl.getCurrentMoves() == 3 && duringStep4) {
            if(m3 != null) {
                m3.animeWindowOut();
            }
            m4 = new Message(Message.MESSAGETYPE.TUTO, "Create more bombs and\nreach 20000 points! ", lvl);
            lvl.getHud().tableHud.setVisible(true);
            duringStep4 = false;
        }
        // No flag is cleared in this branch, so animeWindowOut is called on every act while the
        // move count stays at 4.
        if(lvl.getCurrentMoves() == 4 && !duringStep4) {
            if(m4 != null) {
                m4.animeWindowOut();
            }
        }

    }


}
