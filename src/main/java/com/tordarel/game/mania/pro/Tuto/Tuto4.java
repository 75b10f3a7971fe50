/*
 * Sets up a scripted bomb combo. init places five bombs on a chain of cells, lights each one, and
 * creates a finger pointing at the first of them. act() advances on the move count. At move 0 it
 * hides the HUD table and shows the finger and a message. Once the first move is counted and the
 * board is idle, it restores the HUD and swaps in a message naming the score goal, which is
 * animated out at move 2. No block's touchable state is changed in this class.
 */
package com.tordarel.game.mania.pro.Tuto;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.tordarel.game.mania.pro.Model.Block;
import com.tordarel.game.mania.pro.Screens.Level;
import com.tordarel.game.mania.pro.Tools.BoardMetrics;
import com.tordarel.game.mania.pro.Tools.Message;

public class Tuto4 {

    Array<Block> blocks;

    Image finger1;

    Boolean duringStep1 = false;
    Boolean duringStep2 = false;

    Message m1;
    Message m2;

    TutoTools tools = new TutoTools();


    Level lvl;
    float side;

    public Tuto4(Level lvl) {
        this.lvl = lvl;

        init();
    }

    private void init() {
        blocks = lvl.getBlocks();
        side = lvl.getSide();


        // A single target at (1,5), the first bomb placed below; that cell fills both of the first
        // two slots and the rest are null.
        finger1 = tools.setFinger(
                lvl.getBlockFromCoordinates(side*1+BoardMetrics.decalx, side*5+BoardMetrics.decaly),
                lvl.getBlockFromCoordinates(side*1+BoardMetrics.decalx, side*5+BoardMetrics.decaly),
                null, null, null, null);

        // Consecutive bombs share one index and alternate between HORIZONTAL and VERTICAL: (1,5)
        // H, (5,5) V, (5,3) H, (3,3) V, (3,1) H.
        lvl.generate1Bomb(1, 5, Block.BOMBTYPE.HORIZONTAL);

        lvl.generate1Bomb(5, 5, Block.BOMBTYPE.VERTICAL);
        lvl.generate1Bomb(5, 3, Block.BOMBTYPE.HORIZONTAL);
        lvl.generate1Bomb(3, 3, Block.BOMBTYPE.VERTICAL);
        lvl.generate1Bomb(3, 1, Block.BOMBTYPE.HORIZONTAL);

        // Lights the five bombs in the order they were placed, finding each block by the same side
        // multiples but with the offset taken from lvl.getDecalx/getDecaly.
        lvl.updateBombToLit(lvl.getBlockFromCoordinates(lvl.getSide()*1+lvl.getDecalx(), lvl.getSide()*5+lvl.getDecaly()));
        lvl.updateBombToLit(lvl.getBlockFromCoordinates(lvl.getSide()*5+lvl.getDecalx(), lvl.getSide()*5+lvl.getDecaly()));
        lvl.updateBombToLit(lvl.getBlockFromCoordinates(lvl.getSide()*5+lvl.getDecalx(), lvl.getSide()*3+lvl.getDecaly()));
        lvl.updateBombToLit(lvl.getBlockFromCoordinates(lvl.getSide()*3+lvl.getDecalx(), lvl.getSide()*3+lvl.getDecaly()));
        lvl.updateBombToLit(lvl.getBlockFromCoordinates(lvl.getSide()*3+lvl.getDecalx(), lvl.getSide()*1+lvl.getDecaly()));
    }



    public void act() {

        if(lvl.getCurrentMoves() == 1 && finger1 != null) {
            finger1.remove();
        }

        if(duringStep1 && lvl.blocksCanBeTapped && !lvl.currentlyDestroyingBlocks) {
        }

        // Runs once, since duringStep1 stays true until the first move is counted.
        if(lvl.getCurrentMoves() == 0 && !duringStep1) {
            lvl.getHud().tableHud.setVisible(false);
            lvl.getStage().addActor(finger1);
            m1 = new Message(Message.MESSAGETYPE.TUTO, "Bomb combo = HAPPlNESS", lvl);
            duringStep1 = true;
        }
        // The HUD table hidden at move 0 is shown again here, together with the goal message, once
        // blocks from the first move are no longer being destroyed.
        if(lvl.getCurrentMoves() == 1 && duringStep1 && !lvl.currentlyDestroyingBlocks) {
            lvl.getHud().tableHud.setVisible(true);

            if(m1 != null) {
                m1.animeWindowOut();
            }
            m2 = new Message(Message.MESSAGETYPE.TUTO, "BADABOOM! Create your own\ncombos to reach " + lvl.getScoreGoal() + " points!", lvl);
            duringStep1 = false;
            duringStep2 = true;
        }
        if(lvl.getCurrentMoves() == 2 && duringStep2 && !lvl.currentlyDestroyingBlocks) {
            if(m2 != null) {
                m2.animeWindowOut();
            }

            duringStep2 = false;
        }

    }


}
