/*
 * Sets up a tutorial board with three preplaced bombs and shows a limited-moves warning until the
 * first move has finished resolving. The constructor does all board changes once, and act() is
 * polled to advance the two message steps.
 */
package com.tordarel.game.mania.pro.Tuto;

import com.badlogic.gdx.utils.Array;
import com.tordarel.game.mania.pro.Model.Block;
import com.tordarel.game.mania.pro.Screens.Level;
import com.tordarel.game.mania.pro.Tools.Message;

public class Tuto12 {

    Level lvl;
    Array<Block> blocks;
    float side;
    Message message1;
    Boolean duringStep1 = false;
    Boolean duringStep2 = false;
    TutoTools tools = new TutoTools();

    public Tuto12(Level lvl) {

        this.lvl = lvl;
        init();

    }

    private void init() {
        blocks = lvl.getBlocks();
        side = lvl.getSide();

        // Three bombs are placed at fixed cells: one vertical bomb at (1,5), and a horizontal and
        // a vertical bomb on index 0.
        lvl.generate1Bomb(1, 5, Block.BOMBTYPE.VERTICAL);

        lvl.generate1Bomb(1, 0, Block.BOMBTYPE.HORIZONTAL);
        lvl.generate1Bomb(3, 0, Block.BOMBTYPE.VERTICAL);

        // dataBlocks is indexed with the same two numbers passed to generate1Bomb, so these are
        // the two bombs created just above. Their bubble actors are taken off the stage after
        // updateBombTr, while the bomb at (1,5) keeps its bubble.
        lvl.dataBlocks[1][0].updateBombTr();
        lvl.dataBlocks[3][0].updateBombTr();

        lvl.dataBlocks[1][0].bombBubble.remove();
        lvl.dataBlocks[3][0].bombBubble.remove();

    }


    public void act() {

        if (lvl.getCurrentMoves() == 0 && !duringStep1) {
            message1 = new Message(Message.MESSAGETYPE.TUTO, "You have very limited moves!\nCan you be fast enough?", lvl);
            duringStep1 = true;
        }

        // The message is withdrawn only after the first move's destruction finishes, and nothing
        // is done after that.
        if (lvl.getCurrentMoves() == 1 && duringStep1 && !lvl.currentlyDestroyingBlocks) {
            if (message1 != null) {
                message1.animeWindowOut();
            }

            duringStep1 = false;
            duringStep2 = true;
        }

    }


}
