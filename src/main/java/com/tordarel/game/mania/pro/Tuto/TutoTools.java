/*
 * Helpers for tutorial screens: setFinger builds a looping hand hint that glides from block to
 * block, and resetBlocks undoes the dimmed, untouchable state a tutorial puts on blocks.
 */
package com.tordarel.game.mania.pro.Tuto;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.tordarel.game.mania.pro.Model.Block;
import com.tordarel.game.mania.pro.Tools.Assets;

public class TutoTools {
	Image finger;


	public TutoTools() {

	}

	/**
	 * b1 and b2 are required because their coordinates are read directly; b3 to b6 may be null and
	 * are then skipped. One loop over all six takes 0.2 + 5*0.4 + 0.2 + 0.5 = 2.9 seconds, since
	 * the final moveTo back to b1 takes no time.
	 */
	public Image setFinger(Block b1, Block b2, Block b3, Block b4, Block b5, Block b6) {
		float b1x = getXFingerOnBlock(b1);
		float b1y = getYFingerOnBlock(b1);
		float b2x = getXFingerOnBlock(b2);
		float b2y = getYFingerOnBlock(b2);
		
		float moveLength = 0.4f;

		finger = new Image(Assets.i.uiSkin.uiskin.getDrawable("finger"));
		finger.setPosition(b1x, b1y);
		finger.setTouchable(Touchable.disabled);
		finger.toFront();
		
		SequenceAction sa = new SequenceAction();
		sa.addAction(Actions.fadeIn(0.2f));
		sa.addAction(Actions.moveTo(b2x, b2y, moveLength));
		if (b3 != null) sa.addAction(Actions.moveTo(getXFingerOnBlock(b3), getYFingerOnBlock(b3), moveLength));
		if (b4 != null)sa.addAction(Actions.moveTo(getXFingerOnBlock(b4), getYFingerOnBlock(b4), moveLength));
		if (b5 != null)sa.addAction(Actions.moveTo(getXFingerOnBlock(b5), getYFingerOnBlock(b5), moveLength));
		if (b6 != null) sa.addAction(Actions.moveTo(getXFingerOnBlock(b6), getYFingerOnBlock(b6), moveLength));
		
		sa.addAction(Actions.fadeOut(0.2f));
		sa.addAction(Actions.moveTo(b1x, b1y, 0));
		sa.addAction(Actions.delay(0.5f));


		
		finger.addAction(Actions.forever(sa));
		
		
		return finger;
	}
	
	private float getXFingerOnBlock(Block b){
		// Places the finger slightly left of the block's centre: for a 100-wide block at x 200
		// this gives 200 + 41.7.
		return b.getX() + b.getWidth() / 2.4f;

	}
	
	private float getYFingerOnBlock(Block b){
		// Sets the image 1.2 block heights below the block's bottom edge, so the hand sits under
		// the cell it points at.
		return b.getY() - b.getHeight() *1.2f;
	}


	public static void resetBlocks(Array<Block> blocks) {
		for (int i = 0; i < blocks.size; i++) {
			Block b = blocks.get(i);
			
			
			b.setback = false;
			b.setTouchable(Touchable.enabled);
			

		}
	}
	

}
