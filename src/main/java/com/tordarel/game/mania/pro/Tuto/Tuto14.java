/*
 * Tutorial for the flower goal. It turns the block at column 3, row 6 into a flower, marks it with
 * a blinking green arrow, and shows two messages across the first two moves. init() builds the
 * board changes and the arrow once. act() is polled and uses the move counter and the destruction
 * flag to advance the duringStep flags.
 */
package com.tordarel.game.mania.pro.Tuto;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.tordarel.game.mania.pro.Model.Block;
import com.tordarel.game.mania.pro.Screens.Level;
import com.tordarel.game.mania.pro.Tools.Assets;
import com.tordarel.game.mania.pro.Tools.BoardMetrics;
import com.tordarel.game.mania.pro.Tools.Message;

public class Tuto14 {

    Level lvl;
    Array<Block> blocks;
    float side;
    Message message1;
    Message message2;
    Image arrow1;
    Boolean duringStep1 = false;
    Boolean duringStep2 = false;
    Boolean duringStep3 = false;
    TutoTools tools = new TutoTools();


    public Tuto14(Level lvl) {

        this.lvl = lvl;
        init();

    }

    private void init() {

        blocks = lvl.getBlocks();
        side = lvl.getSide();

        arrow1 = new Image(Assets.i.assetUi.greenarrow);
        arrow1.setTouchable(Touchable.disabled);
        // The arrow is scaled to 35% with its origin at its centre, so the 90° rotation turns it
        // in place.
        arrow1.setScale(0.35f);
        arrow1.setOrigin(arrow1.getWidth() / 2, arrow1.getHeight() / 2);

        // Centred horizontally using the unscaled width, and level with the y of the block at
        // (3,6), the cell that becomes the flower.
        arrow1.setPosition(lvl.getStage().getWidth() / 2 - arrow1.getWidth() / 2, lvl.getBlockFromCoordinates(3 * BoardMetrics.side + BoardMetrics.decalx, 6 * BoardMetrics.side + BoardMetrics.decaly).getY());
        arrow1.setRotation(90);
        // The arrow starts fully transparent, then loops forever: 0.2 s fade in, 0.2 s hold, 0.4 s
        // fade out, a 0.8 s cycle.
        arrow1.setColor(1, 1, 1, 0);
        arrow1.addAction(Actions.forever(Actions.sequence(Actions.fadeIn(0.2f), Actions.delay(0.2f), Actions.fadeOut(0.4f))));
        lvl.getStage().addActor(arrow1);
        arrow1.toFront();
        // The block is unregistered before the flower is generated in the same cell, and the
        // lookup must run first because it finds the block by position.
        lvl.unregisterBlock(lvl.getBlockFromCoordinates(3 * BoardMetrics.side + BoardMetrics.decalx, 6 * BoardMetrics.side + BoardMetrics.decaly));
        lvl.generate1Flower(3, 6);

    }

    public void act() {

        if (lvl.getCurrentMoves() == 0 && !duringStep1) {
            message1 = new Message(Message.MESSAGETYPE.TUTO, "Help me get this flower\nby bringing it to the bottom!", lvl);
            duringStep1 = true;
        }

        if (lvl.getCurrentMoves() == 1 && duringStep1 && !lvl.currentlyDestroyingBlocks) {
            if (message1 != null) {
                message1.animeWindowOut();
            }

            // The arrow is removed together with the first message once the first move has fully
            // resolved.
            if (arrow1 != null) {
                arrow1.remove();
            }


            message2 = new Message(Message.MESSAGETYPE.TUTO, "The flower must drop to the\nbottom row and it will be mine!", lvl);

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


    }
}
