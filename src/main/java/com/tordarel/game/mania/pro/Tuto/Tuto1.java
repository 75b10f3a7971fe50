/*
 * Drives the first-level tutorial. It hides the HUD and shows a message and a finger guide for
 * each of the first two moves, restricting taps to the guided blocks. It then restores the HUD
 * with a score-goal message. act() is polled every frame. The level's move counter and
 * currentlyDestroyingBlocks decide when each step advances, and the duringStep flags let only one
 * step be active at a time and each fire once.
 */
package com.tordarel.game.mania.pro.Tuto;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.tordarel.game.mania.pro.Model.Block;
import com.tordarel.game.mania.pro.Screens.Level;
import com.tordarel.game.mania.pro.Tools.BoardMetrics;
import com.tordarel.game.mania.pro.Tools.Message;

public class Tuto1 {

    Level lvl;
    Array<Block> blocks;
    float side;
    Image finger1;
    Image finger2;
    Message message1;
    Message message2;
    Message message3;
    Boolean duringStep1 = false;
    Boolean duringStep2 = false;
    Boolean duringStep3 = false;
    Boolean duringStep4 = false;
    TutoTools tools = new TutoTools();


    public Tuto1(Level lvl) {

        this.lvl = lvl;
        init();

    }

    private void init() {
        blocks = lvl.getBlocks();
        side = lvl.getSide();

        // Blocks are looked up by pixel position: column times side plus decalx, and row times
        // side plus decaly. This first path covers columns 2–4 of row 5.
        finger1 = tools.setFinger(lvl.getBlockFromCoordinates(2 * side + BoardMetrics.decalx, 5 * side + BoardMetrics.decaly),
                lvl.getBlockFromCoordinates(3 * side + BoardMetrics.decalx, 5 * side + BoardMetrics.decaly),
                lvl.getBlockFromCoordinates(4 * side + BoardMetrics.decalx, 5 * side + BoardMetrics.decaly),
                null,
                null,
                null
        );


        // The second path is (2,2), (3,2), (4,3) and (5,3), in column-row order, and it is the
        // same set that prepareBlocksForStep2 leaves enabled.
        finger2 = tools.setFinger(lvl.getBlockFromCoordinates(2 * side + BoardMetrics.decalx, 2 * side + BoardMetrics.decaly),
                lvl.getBlockFromCoordinates(3 * side + BoardMetrics.decalx, 2 * side + BoardMetrics.decaly),
                lvl.getBlockFromCoordinates(4 * side + BoardMetrics.decalx, 3 * side + BoardMetrics.decaly),
                lvl.getBlockFromCoordinates(5 * side + BoardMetrics.decalx, 3 * side + BoardMetrics.decaly),
                null,
                null
        );

    }

    /**
     * Greys out and disables every block, then re-enables only the three cells finger1 points at,
     * so the player can only draw the shown chain.
     */
    private void prepareBlocksForStep1() {
        for (int i = 0; i < blocks.size; i++) {
            Block b = blocks.get(i);
            b.setback = true;
            b.setTouchable(Touchable.disabled);
            if ((b.getCol() == 2 && b.getRow() == 5)
                    || (b.getCol() == 3 && b.getRow() == 5)
                    || (b.getCol() == 4 && b.getRow() == 5)) {

                b.setback = false;
                b.setTouchable(Touchable.enabled);
            }

        }
    }

    /**
     * Same masking as step one, but it leaves the four cells of finger2's path active.
     */
    private void prepareBlocksForStep2() {
        for (int i = 0; i < blocks.size; i++) {
            Block b = blocks.get(i);
            b.setback = true;
            b.setTouchable(Touchable.disabled);
            if ((b.getCol() == 2 && b.getRow() == 2)
                    || (b.getCol() == 3 && b.getRow() == 2)
                    || (b.getCol() == 4 && b.getRow() == 3)
                    || (b.getCol() == 5 && b.getRow() == 3)) {

                b.setback = false;
                b.setTouchable(Touchable.enabled);
            }

        }
    }


    public void act() {

        // The finger is removed as soon as the counter moves on. This runs on each call while the
        // count holds, which is harmless once the actor has no parent.
        if (lvl.getCurrentMoves() == 1 && finger1 != null) {
            finger1.remove();
        }

        if (lvl.getCurrentMoves() == 2 && finger2 != null) {
            finger2.remove();
        }


        // The mask is reapplied on each frame while tapping is allowed, so blocks that refill
        // after a move come back disabled too. Step two also needs exactly one move played.
        if (duringStep1 && lvl.blocksCanBeTapped && !lvl.currentlyDestroyingBlocks) {
            prepareBlocksForStep1();
        } else if (duringStep2 && lvl.getCurrentMoves() == 1 && lvl.blocksCanBeTapped && !lvl.currentlyDestroyingBlocks) {
            prepareBlocksForStep2();
        } else if (duringStep3 && lvl.blocksCanBeTapped && lvl.currentlyDestroyingBlocks) {

        }


        // Step one starts once at move 0, hides the HUD table and puts finger1 on the stage.
        if (lvl.getCurrentMoves() == 0 && !duringStep1) {
            lvl.getHud().tableHud.setVisible(false);
            lvl.getStage().addActor(finger1);
            message1 = new Message(Message.MESSAGETYPE.TUTO, "Hello! l'm Popa!\nConnect my 3 friends!", lvl);
            duringStep1 = true;
        }


        // Fires only after the first chain's destruction ends, so the new finger and message do
        // not appear mid-animation.
        if (lvl.getCurrentMoves() == 1 && duringStep1 && !lvl.currentlyDestroyingBlocks) {
            if (message1 != null) {
                message1.animeWindowOut();
            }
            lvl.getStage().addActor(finger2);

            message2 = new Message(Message.MESSAGETYPE.TUTO, "Yes!\nLonger chain = higher score!", lvl);

            duringStep1 = false;
            duringStep2 = true;
        }

        if (lvl.getCurrentMoves() == 2 && duringStep2 && !lvl.currentlyDestroyingBlocks) {
            if (message2 != null) {
                message2.animeWindowOut();
            }

            duringStep2 = false;
            duringStep3 = true;
        }

        // Its guard matches step two's end, so the goal message usually appears in the same act()
        // call that finished step two, and the HUD returns with it.
        if (duringStep3 && !lvl.currentlyDestroyingBlocks) {

            lvl.getHud().tableHud.setVisible(true);
            message3 = new Message(Message.MESSAGETYPE.TUTO, "Well done! Get " + lvl.getLevelData().getScoreGoal() + " points!", lvl);
            duringStep3 = false;
            duringStep4 = true;
        }

        // The goal message is withdrawn once a third move is counted, ending the script.
        if (lvl.getCurrentMoves() == 3 && duringStep4) {
            if (message3 != null) {
                message3.animeWindowOut();
            }
            duringStep4 = false;
        }

    }

}
