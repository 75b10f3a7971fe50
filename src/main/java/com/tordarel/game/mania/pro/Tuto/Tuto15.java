/*
 * Tutorial that places three flowers on row 5, at columns 1, 3 and 5, and shows a request message
 * until the first move has resolved. The constructor makes the board changes once, and act() is
 * polled to advance the two duringStep flags.
 */
package com.tordarel.game.mania.pro.Tuto;

import com.badlogic.gdx.utils.Array;
import com.tordarel.game.mania.pro.Model.Block;
import com.tordarel.game.mania.pro.Screens.Level;
import com.tordarel.game.mania.pro.Tools.BoardMetrics;
import com.tordarel.game.mania.pro.Tools.Message;

public class Tuto15 {

    Level lvl;
    Array<Block> blocks;
    float side;
    Message message1;
    Boolean duringStep1 = false;
    Boolean duringStep2 = false;
    TutoTools tools = new TutoTools();

    public Tuto15(Level lvl) {

        this.lvl = lvl;
        init();

    }

    private void init() {
        blocks = lvl.getBlocks();
        side = lvl.getSide();

        // For each flower, the existing block at that pixel position (column times side plus
        // decalx, row times side plus decaly) is unregistered before the flower is generated at
        // the same column and row.
        lvl.unregisterBlock(lvl.getBlockFromCoordinates(1 * BoardMetrics.side + BoardMetrics.decalx, 5 * BoardMetrics.side + BoardMetrics.decaly));
        lvl.generate1Flower(1, 5);

        lvl.unregisterBlock(lvl.getBlockFromCoordinates(3 * BoardMetrics.side + BoardMetrics.decalx, 5 * BoardMetrics.side + BoardMetrics.decaly));
        lvl.generate1Flower(3, 5);

        lvl.unregisterBlock(lvl.getBlockFromCoordinates(5 * BoardMetrics.side + BoardMetrics.decalx, 5 * BoardMetrics.side + BoardMetrics.decaly));
        lvl.generate1Flower(5, 5);

    }


    public void act() {

        if (lvl.getCurrentMoves() == 0 && !duringStep1) {
            message1 = new Message(Message.MESSAGETYPE.TUTO, "l love Lotus Flowers!\nCan you get me 3 more?", lvl);
            duringStep1 = true;
        }

        // The message is withdrawn only after the first move's destruction ends, after which act()
        // changes nothing.
        if (lvl.getCurrentMoves() == 1 && duringStep1 && !lvl.currentlyDestroyingBlocks) {
            if (message1 != null) {
                message1.animeWindowOut();
            }

            duringStep1 = false;
            duringStep2 = true;
        }

    }


}
