/*
 * Runs a one-step guided first move. On the first call it puts a pointing finger over six board
 * cells and shows a message naming the level's score goal and move limit. While the move count is
 * still 0, it keeps every block disabled except those six. act() has to be polled repeatedly,
 * because each step starts by comparing lvl.getCurrentMoves() with the duringStep1 flag rather
 * than from an event. Once the first move is counted and no blocks are being destroyed, the
 * message is animated out and the flag is cleared, which ends both the locking and the setup
 * branch.
 */
package com.tordarel.game.mania.pro.Tuto;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.tordarel.game.mania.pro.Model.Block;
import com.tordarel.game.mania.pro.Screens.Level;
import com.tordarel.game.mania.pro.Tools.BoardMetrics;
import com.tordarel.game.mania.pro.Tools.Message;

public class Tuto2 {

    Array<Block> blocks;

    Image finger1;

    Boolean duringStep1 = false;

    TutoTools tools = new TutoTools();


    Level lvl;
    Message m1;
    float side;

    public Tuto2(Level lvl) {
        this.lvl = lvl;

        init();
    }

    private void init() {
        blocks = lvl.getBlocks();
        side = lvl.getSide();


        // The six cells are given as multiples of side shifted by BoardMetrics.decalx/decaly, and
        // their multipliers are the same col/row pairs that prepareBlocksForStep1 keeps enabled,
        // e.g. side*1, side*2 for (1,2).
        finger1 = tools.setFinger(
                lvl.getBlockFromCoordinates(side+BoardMetrics.decalx, side*2+BoardMetrics.decaly),
                lvl.getBlockFromCoordinates(side*2+BoardMetrics.decalx, side*3+BoardMetrics.decaly),
                lvl.getBlockFromCoordinates(side*3+BoardMetrics.decalx, side*2+BoardMetrics.decaly),
                lvl.getBlockFromCoordinates(side*4+BoardMetrics.decalx, side*3+BoardMetrics.decaly),
                lvl.getBlockFromCoordinates(side*5+BoardMetrics.decalx, side*4+BoardMetrics.decaly),
                lvl.getBlockFromCoordinates(side*4+BoardMetrics.decalx, side*5+BoardMetrics.decaly));
    }

    /**
     * Resets every block first, so a block left enabled by an earlier pass or brought in by a
     * refill ends up disabled unless it sits on one of the six positions.
     */
    private void prepareBlocksForStep1() {
        for(int i =0; i < blocks.size; i++) {
            Block b = blocks.get(i);
            b.setback = true;
            b.setTouchable(Touchable.disabled);
            if((b.getCol() == 1 && b.getRow() == 2) || (b.getCol() == 2 && b.getRow() == 3)
                    || (b.getCol() == 3 && b.getRow() == 2) || (b.getCol() == 4 && b.getRow() == 3)
                    || (b.getCol() == 5 && b.getRow() == 4) ||  (b.getCol() == 4 && b.getRow() == 5)) {
                b.setback = false;
                b.setTouchable(Touchable.enabled);
            }
        }
    }

    public void act() {

        // Checked on every call, not once; after the finger has lost its parent, calling remove
        // again has no effect.
        if(lvl.getCurrentMoves() == 1 && finger1 != null) {
            finger1.remove();
        }

        // Reapplied every frame while the board is idle, because refilled blocks after a match
        // would otherwise come in touchable; only before the first move, so the frame that ends
        // step 1 does not lock the board again.
        if(duringStep1 && lvl.getCurrentMoves() == 0 && lvl.blocksCanBeTapped && !lvl.currentlyDestroyingBlocks) {
            prepareBlocksForStep1();
        }

        // duringStep1 only becomes false again at move 1, so this setup runs once even though act
        // keeps seeing a move count of 0.
        if(lvl.getCurrentMoves() == 0 && !duringStep1) {
            lvl.getStage().addActor(finger1);
            m1 = new Message(Message.MESSAGETYPE.TUTO, "Reach " + lvl.getScoreGoal() + " points in " + lvl.getMaxMoves() + " moves!", lvl);
            duringStep1 = true;
        }
        // The idle check keeps the message up while lvl.currentlyDestroyingBlocks is still set
        // after the first move.
        if(lvl.getCurrentMoves() == 1 && duringStep1 && !lvl.currentlyDestroyingBlocks) {
            if(m1 != null) {
                m1.animeWindowOut();
            }
            duringStep1 = false;
        }


    }


}
