/*
 * Tutorial board for a stuck flower. It puts a flower at column 3, row 1, and replaces the three
 * row-0 blocks under and beside it with blocks of fixed values 0, 1 and 2. A message is then shown
 * until the first move has resolved. The constructor performs the board edits once, and act() is
 * polled to step through the two duringStep flags.
 */
package com.tordarel.game.mania.pro.Tuto;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.tordarel.game.mania.pro.Model.Block;
import com.tordarel.game.mania.pro.Screens.Level;
import com.tordarel.game.mania.pro.Tools.Assets;
import com.tordarel.game.mania.pro.Tools.BoardMetrics;
import com.tordarel.game.mania.pro.Tools.Message;

public class Tuto18 {

    Level lvl;
    Array<Block> blocks;
    float side;
    Message message1;
    Boolean duringStep1 = false;
    Boolean duringStep2 = false;
    TutoTools tools = new TutoTools();

    public Tuto18(Level lvl) {

        this.lvl = lvl;
        init();

    }

    private void init() {
        blocks = lvl.getBlocks();
        side = lvl.getSide();

        // The flower replaces whatever block was at (3,1). That block is looked up by pixel
        // position before it is unregistered.
        lvl.unregisterBlock(lvl.getBlockFromCoordinates(3 * BoardMetrics.side + BoardMetrics.decalx, 1 * BoardMetrics.side + BoardMetrics.decaly));
        lvl.generate1Flower(3, 1);

        // Columns 2–4 of row 0 are cleared first, and each new block is then registered at the
        // same pixel position. This keeps each cell to one registered block.
        lvl.unregisterBlock(lvl.getBlockFromCoordinates(2 * BoardMetrics.side + BoardMetrics.decalx, 0 * BoardMetrics.side + BoardMetrics.decaly));
        lvl.unregisterBlock(lvl.getBlockFromCoordinates(3 * BoardMetrics.side + BoardMetrics.decalx, 0 * BoardMetrics.side + BoardMetrics.decaly));
        lvl.unregisterBlock(lvl.getBlockFromCoordinates(4 * BoardMetrics.side + BoardMetrics.decalx, 0 * BoardMetrics.side + BoardMetrics.decaly));

        // The second argument and the texture go together: value 0 with block0, 1 with block1 and
        // 2 with block2, so the three neighbours are all different.
        lvl.register1Block(new Block(new Vector2(2 * BoardMetrics.side + BoardMetrics.decalx, 0 * BoardMetrics.side + BoardMetrics.decaly), 0, Assets.i.blocks.block0, false));
        lvl.register1Block(new Block(new Vector2(3 * BoardMetrics.side + BoardMetrics.decalx, 0 * BoardMetrics.side + BoardMetrics.decaly), 1, Assets.i.blocks.block1, false));
        lvl.register1Block(new Block(new Vector2(4 * BoardMetrics.side + BoardMetrics.decalx, 0 * BoardMetrics.side + BoardMetrics.decaly), 2, Assets.i.blocks.block2, false));


    }


    public void act() {

        if (lvl.getCurrentMoves() == 0 && !duringStep1) {
            message1 = new Message(Message.MESSAGETYPE.TUTO, "This flower is stuck... Bring it\ndown to unlock the next chapter!", lvl);
            duringStep1 = true;
        }

        // Like the other tutorials, the message only leaves after the first move's blocks finish
        // being destroyed.
        if (lvl.getCurrentMoves() == 1 && duringStep1 && !lvl.currentlyDestroyingBlocks) {
            if (message1 != null) {
                message1.animeWindowOut();
            }

            duringStep1 = false;
            duringStep2 = true;
        }

    }


}
