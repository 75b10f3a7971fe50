/*
 * Scripts a three-stage tutorial that the level drives by calling act() every frame, with each
 * stage keyed on the level's move count. Before any move it hides the HUD, adds a looping finger
 * hint across six cells, shows the first message and locks every block except those six. After the
 * first move's destruction ends it swaps in a second message naming the score goal and shows the
 * HUD. After the second move it dismisses that message; the duringStep flags keep each stage's
 * setup from repeating within its move.
 */
package com.tordarel.game.mania.pro.Tuto;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.tordarel.game.mania.pro.Model.Block;
import com.tordarel.game.mania.pro.Screens.Level;
import com.tordarel.game.mania.pro.Tools.BoardMetrics;
import com.tordarel.game.mania.pro.Tools.Message;

public class Tuto6 {

	Array<Block> blocks;
	
	Boolean duringStep1 = false;
	Boolean duringStep2 = false;
	float side;
	Image finger1;
	
	TutoTools tools = new TutoTools();
	
	Message message1, message2;


	
	Level lvl;
	
	public Tuto6(Level lvl) {
		this.lvl = lvl;
		init();
		
	}
	
	private void init(){
		blocks = lvl.getBlocks();
		side = lvl.getSide();
		
		// Each block is looked up at the point col*side + decalx, row*side + decaly, so the finger
		// visits cells (0,4), (1,4), (2,5), (3,6), (4,5), (5,4), the same six that
		// prepareBlocksForStep1 leaves open; changing one list without the other misaligns the
		// hint.
		finger1 = tools.setFinger(lvl.getBlockFromCoordinates(0*side + BoardMetrics.decalx, side*4 +BoardMetrics.decaly), 
				lvl.getBlockFromCoordinates(1*side + BoardMetrics.decalx, side*4 +BoardMetrics.decaly), 
				lvl.getBlockFromCoordinates(2*side + BoardMetrics.decalx, side*5 +BoardMetrics.decaly), 
				lvl.getBlockFromCoordinates(3*side + BoardMetrics.decalx, 6*side +BoardMetrics.decaly), 
				lvl.getBlockFromCoordinates(4*side + BoardMetrics.decalx, side*5 +BoardMetrics.decaly), 
				lvl.getBlockFromCoordinates(5*side + BoardMetrics.decalx, side*4 +BoardMetrics.decaly)
				);
		
		
		
	}

	/**
	 * Dims (setback) and disables every block, then re-enables only the six cells on the hinted
	 * path, so the first move can use no others.
	 */
	private void prepareBlocksForStep1() {
		for (int i = 0; i < blocks.size; i++) {
			Block b = blocks.get(i);
			b.setback = true;
			b.setTouchable(Touchable.disabled);
			if ((b.getCol() == 0 && b.getRow() == 4) || (b.getCol() == 1 && b.getRow() == 4) || 
					(b.getCol() == 2 && b.getRow() == 5) 
					|| (b.getCol() == 3 && b.getRow() == 6) || (b.getCol() == 4 && b.getRow() == 5) || (b.getCol() == 5 && b.getRow() == 4)) {
				b.setback = false;
				b.setTouchable(Touchable.enabled);
			}
		}
		
	}
	
	

	public void act() {
		// Runs on every frame of move 1; removing an actor that already has no parent has no
		// effect in scene2d, so the repeat changes nothing.
		if (lvl.getCurrentMoves() == 1 && finger1!= null) {
			finger1.remove();
		}
		
		// Reapplied each frame once the board is idle, because blocks spawned after a destruction
		// would otherwise stay tappable; only before the first move, so the frame that ends step 1
		// does not lock the board again.
		if (duringStep1 && lvl.getCurrentMoves() == 0 && lvl.blocksCanBeTapped && !lvl.currentlyDestroyingBlocks) {
			prepareBlocksForStep1();
		}
	
		// launch first tuto message at start
		if (lvl.getCurrentMoves() == 0 && !duringStep1) {
				lvl.getHud().tableHud.setVisible(false);
			lvl.getStage().addActor(finger1);

			message1 = new Message(Message.MESSAGETYPE.TUTO, "Some elements can be broken,\nothers can not!", lvl);

			duringStep1 = true;
		}
	
	
		// launch second tuto message after first combo
		if (lvl.getCurrentMoves() == 1 && duringStep1 && !lvl.currentlyDestroyingBlocks) {
			if (message1 != null) {
				message1.animeWindowOut();
			}
			message2 = new Message(Message.MESSAGETYPE.TUTO, "Use the extra space\nto get " + lvl.getScoreGoal() + " points", lvl);

			lvl.getHud().tableHud.setVisible(true);
			duringStep1 = false;
			duringStep2 = true;
		}
		
		// This last stage only dismisses message2 and leaves both flags false, so later frames
		// change nothing.
		if (lvl.getCurrentMoves() == 2 && duringStep2 && !lvl.currentlyDestroyingBlocks){
			if (message2 != null) message2.animeWindowOut();
			duringStep2 = false;
		}
	
	}

	
	


	
		

}
