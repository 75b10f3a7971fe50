/*
 * Shows a chain of three tutorial messages about chained blocks across the first three moves, then
 * makes the HUD table visible. act() is polled. Each step waits for the move counter to reach its
 * value and, where checked, for block destruction to finish, and the duringStep flags make each
 * step fire once and in order.
 */
package com.tordarel.game.mania.pro.Tuto;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.tordarel.game.mania.pro.Model.Block;
import com.tordarel.game.mania.pro.Screens.Level;
import com.tordarel.game.mania.pro.Tools.Message;

public class Tuto19 {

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

    public Tuto19(Level lvl) {

        this.lvl = lvl;
        init();

    }

    private void init() {
        blocks = lvl.getBlocks();
        side = lvl.getSide();

    }


    public void act() {


        if (lvl.getCurrentMoves() == 0 && !duringStep1) {

            message1 = new Message(Message.MESSAGETYPE.TUTO, "My friends are lockedup by chains!\nConnect lines nearby to free them.", lvl);
            duringStep1 = true;
        }

        // The first message is replaced with the multi-hit note only after the first move's
        // destruction ends.
        if (lvl.getCurrentMoves() == 1 && duringStep1 && !lvl.currentlyDestroyingBlocks) {
            if (message1 != null) {
                message1.animeWindowOut();
            }

            message2 = new Message(Message.MESSAGETYPE.TUTO, "Some chains require\nmultiple hits to be removed.", lvl);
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

        // Its guard matches step two's end, so the goal message normally appears in the same call
        // that closes step two.
        if (duringStep3 && !lvl.currentlyDestroyingBlocks) {

            message3 = new Message(Message.MESSAGETYPE.TUTO, "FREEDOM!\nReach " + lvl.getScoreGoal() + " points!", lvl);
            duringStep3 = false;
            duringStep4 = true;
        }

        // Showing the HUD here only changes anything if something else hid it; this class never
        // hides it.
        if (lvl.getCurrentMoves() == 3 && duringStep4) {
            if (message3 != null) {
                message3.animeWindowOut();
            }

            lvl.getHud().tableHud.setVisible(true);

            duringStep4 = false;
        }
    }


}
