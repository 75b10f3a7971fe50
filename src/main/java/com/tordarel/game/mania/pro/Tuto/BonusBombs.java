/*
 * Runs a scripted bonus sequence in which one or two bombs are dropped onto the board and a pair
 * of messages is shown and withdrawn as moves are played. act() is meant to be called repeatedly:
 * it compares the level's move counter with the duringStep flags so each step fires only once.
 * popBombs() places the bombs on background timers and posts the changes back to the render
 * thread. While those timers run, blockTouch keeps the board locked.
 */
package com.tordarel.game.mania.pro.Tuto;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.tordarel.game.mania.pro.Model.Block;
import com.tordarel.game.mania.pro.Screens.Level;
import com.tordarel.game.mania.pro.Tools.Message;

public class BonusBombs {

    Level lvl;
    Array<Block> blocks;
    float side;
    Message message1;
    Message message2;
    Message message3;
    Boolean duringStep1 = false;
    Boolean duringStep2 = false;
    Boolean duringStep3 = false;
    Boolean duringStep4 = false;
    /**
     * Stays true until the last bomb is placed, and act() disables tapping on every call until
     * then.
     */
    Boolean blockTouch = true;
    TutoTools tools = new TutoTools();
    int levelid;
    Block firstBlock;
    Block secondBlock;
    int bombAmount;

    public BonusBombs(Level lvl, Block firstBlock, Block secondBlock, int bombAmount) {
        this.lvl = lvl;
        this.levelid = lvl.getLvlID();
        this.firstBlock = firstBlock;
        this.secondBlock = secondBlock;
        this.bombAmount = bombAmount;
        init();
    }

    private void init() {
        blocks = lvl.getBlocks();
        side = lvl.getSide();


    }

    public void act() {
        // Applied before the step checks so tapping stays off during the delay before the bombs
        // appear.
        if (blockTouch) {
            lvl.blocksCanBeTapped = false;
        }

        // The first step fires once, while the move counter is 0. Only amounts of 1 and 2 get a
        // message, so any other amount leaves message1 null, and the null check at step two allows
        // for that.
        if (lvl.getCurrentMoves() == 0 && !duringStep1) {
            lvl.blocksCanBeTapped = false;
            if (bombAmount == 1) {
                message1 = new Message(Message.MESSAGETYPE.BONUS, "Bonus time! Here is\n" + bombAmount + " bonus bomb for you!", lvl);
            } else if (bombAmount == 2) {
                message1 = new Message(Message.MESSAGETYPE.BONUS, "Bonus time! Here are\n" + bombAmount + " bonus bombs for you!", lvl);
            }

            duringStep1 = true;
            popBombs();
        }

        // Waits until the first move's blocks have finished being destroyed before swapping the
        // bonus message for the level's intro label.
        if (lvl.getCurrentMoves() == 1 && duringStep1 && !lvl.currentlyDestroyingBlocks) {
            if (message1 != null) {
                message1.animeWindowOut();
            }
            message2 = new Message(Message.MESSAGETYPE.TUTO, lvl.getIntroLabel(), lvl);

            duringStep1 = false;
            duringStep2 = true;
        }

        // The intro message is withdrawn after the second move's destruction ends, and the step
        // flags then go quiet, so act() does nothing more.
        if (lvl.getCurrentMoves() == 2 && duringStep2 && !lvl.currentlyDestroyingBlocks) {
            if (message2 != null) {
                message2.animeWindowOut();
            }

            duringStep2 = false;
            duringStep3 = true;
        }

    }

    /**
     * Each thread sleeps off the main loop and then hands its work to Gdx.app.postRunnable, so the
     * level is changed on the render thread. The first bomb lands about 600 ms after the call and
     * the second about 3000 ms after it, so the two are staggered rather than chained.
     */
    public void popBombs() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(600);
                } catch (InterruptedException e) {
                }
                Gdx.app.postRunnable(new Runnable() {
                    public void run() {
                        lvl.generateBonusBomb(firstBlock);
                        // With no second block this is the last bomb, so the board is unlocked
                        // here.
                        if (secondBlock == null) {
                            blockTouch = false;
                        }
                    }
                });
            }
        }).start();
        // The second timer only starts when a second block was given, and it then takes over the
        // unlock.
        if (secondBlock != null) {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                    }
                    Gdx.app.postRunnable(new Runnable() {
                        public void run() {

                            lvl.generateBonusBomb(secondBlock);
                            blockTouch = false;
                        }
                    });
                }
            }).start();
        }
    }
}
