/*
 * Shows a short run of tutorial messages about randomly generated locks, advanced by comparing
 * lvl.getCurrentMoves() with duringStep flags on each act() call. Move 0 shows the first message.
 * Once move 1 is counted and no blocks are being destroyed, the second message replaces it, and at
 * move 2 it is animated out. At move 3 the level data's isTuto flag is set to false.
 */
package com.tordarel.game.mania.pro.Tuto;

import com.badlogic.gdx.utils.Array;
import com.tordarel.game.mania.pro.Model.Block;
import com.tordarel.game.mania.pro.Screens.Level;
import com.tordarel.game.mania.pro.Tools.Message;

public class Tuto55 {

    Array<Block> blocks;
    float side;

    Boolean duringStep1 = false;
    Boolean duringStep2 = false;
    Boolean duringStep3 = false;
    Boolean duringStep4 = false;

    Message m1;
    Message m2;
    Message m3;

    TutoTools tools = new TutoTools();


    Level lvl;

    public Tuto55(Level lvl) {
        this.lvl = lvl;

        init();
    }

    private void init() {
        blocks = lvl.getBlocks();
        side = lvl.getSide();
    }

    public void act() {


        if(lvl.getCurrentMoves() == 0 && !duringStep1) {
            m1 = new Message(Message.MESSAGETYPE.TUTO,
                    "ln some levels, new locks\nare randomly generated!", lvl);
            duringStep1 = true;
        }
        if(lvl.getCurrentMoves() == 1 && duringStep1  && !lvl.currentlyDestroyingBlocks) {
            m2 = new Message(Message.MESSAGETYPE.TUTO, "Don't get distracted.\nKeep your objective in mind!", lvl);

            if(m1 != null) {
                m1.animeWindowOut();
            }


            duringStep1 = false;
            duringStep2 = true;
        }
        if(lvl.getCurrentMoves() == 2 && duringStep2 && !lvl.currentlyDestroyingBlocks) {
            if(m2 != null) {
                m2.animeWindowOut();
            }
            duringStep2 = false;
            duringStep3 = true;
        }
        // duringStep3 is never cleared, so this assignment repeats on every act while the move
        // count is 3.
        if(lvl.getCurrentMoves() == 3 && duringStep3) {
            lvl.getLevelData().isTuto = false;
        }
    }
}
