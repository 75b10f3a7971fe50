/*
 * Runs a scripted bonus sequence that grants extra moves and shows a bonus message and then the
 * level's intro label. act() is polled repeatedly, and the duringStep flags make each step fire
 * once. Its thresholds are offset by movesAmount, because the move counter is compared against
 * values shifted by the bonus. popMoves() grants the moves after a short delay on the render
 * thread.
 */
package com.tordarel.game.mania.pro.Tuto;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.tordarel.game.mania.pro.Model.Block;
import com.tordarel.game.mania.pro.Screens.Level;
import com.tordarel.game.mania.pro.Tools.Message;

public class BonusMoves {

    Level lvl;
    Array<Block> blocks;
    float side;
    Message message1;
    Message message2;
    Boolean duringStep1 = false;
    Boolean duringStep2 = false;
    Boolean duringStep3 = false;
    /**
     * This field is public, and this file never resets it, so while it stays true every act() call
     * keeps tapping disabled.
     */
    public Boolean blockTouch = true;
    TutoTools tools = new TutoTools();
    int levelid;
    int movesAmount;

    public BonusMoves(Level lvl, int movesAmount) {
        this.lvl = lvl;
        this.levelid = lvl.getLvlID();
        this.movesAmount = movesAmount;
        init();
    }

    private void init() {
        blocks = lvl.getBlocks();
        side = lvl.getSide();
    }

    public void act() {
        if (blockTouch) {
            lvl.blocksCanBeTapped = false;
        }


        if (lvl.getCurrentMoves() == 0 && !duringStep1) {
            lvl.blocksCanBeTapped = false;
            message1 = new Message(Message.MESSAGETYPE.BONUS, "Bonus time! Here are\n" + movesAmount + " bonus moves for you!", lvl);
            duringStep1 = true;
            popMoves();
        }


        // For example, with movesAmount 3 this fires when the counter reads -2, and step three
        // fires at -1. It also needs the player to have scored and the destruction to have
        // finished.
        if (lvl.getCurrentMoves() == 1 - movesAmount && duringStep1 && !duringStep2 && !lvl.currentlyDestroyingBlocks
                && lvl.getPlayer().getCurrentPoints() > 0) {
            if (message1 != null) {
                message1.animeWindowOut();
            }
            message2 = new Message(Message.MESSAGETYPE.TUTO, lvl.getIntroLabel(), lvl);

            duringStep2 = true;
        }

        if (lvl.getCurrentMoves() == 2 - movesAmount && !duringStep3 && duringStep2 && !lvl.currentlyDestroyingBlocks) {
            if (message2 != null) {
                message2.animeWindowOut();
            }

            duringStep3 = true;
        }

    }


    /**
     * Sleeps for about 600 ms on a background thread, then posts generateBonusMoves to the render
     * thread so the level is changed there.
     */
    public void popMoves() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(600);
                } catch (InterruptedException e) {
                }
                Gdx.app.postRunnable(new Runnable() {
                    public void run() {

                        lvl.generateBonusMoves(movesAmount);

                    }
                });
            }
        }).start();
    }

}
