/*
 * Runs a bomb-combo tutorial from act(), which the level calls each frame. Before the first move
 * it clears two blocks, places four bombs at fixed spots and shows a message. Once the first
 * move's destruction has finished, it dismisses the message and shows the HUD.
 */
package com.tordarel.game.mania.pro.Tuto;

import com.badlogic.gdx.utils.Array;
import com.tordarel.game.mania.pro.Model.Block;
import com.tordarel.game.mania.pro.Screens.Level;
import com.tordarel.game.mania.pro.Tools.BoardMetrics;
import com.tordarel.game.mania.pro.Tools.Message;

public class Tuto7 {
	Array<Block> blocks;
	
	Boolean duringStep1 = false;
	Boolean duringStep2 = false;
	float side;
	
	TutoTools tools = new TutoTools();
	
	Message message1;


	
	Level lvl;
	
	public Tuto7(Level lvl) {
		this.lvl = lvl;
		init();
		
	}
	
	private void init(){
		blocks = lvl.getBlocks();
		side = lvl.getSide();
		
		
	}

	
	

	public void act() {

	
		// launch first tuto message at start
		if (lvl.getCurrentMoves() == 0 && !duringStep1) {
			
			// Cell positions here use BoardMetrics.side, not the side field read in init(). The
			// two unregistered blocks sit in row 3, at columns 2 and 4.
			lvl.unregisterBlock(lvl.getBlockFromCoordinates(2 * BoardMetrics.side + BoardMetrics.decalx, BoardMetrics.side*3 +BoardMetrics.decaly));
			lvl.unregisterBlock(lvl.getBlockFromCoordinates(4* BoardMetrics.side + BoardMetrics.decalx, BoardMetrics.side*3 +BoardMetrics.decaly));
			lvl.generate1Bomb(1, 1, Block.BOMBTYPE.HORIZONTAL);
			lvl.generate1Bomb(1, 5, Block.BOMBTYPE.VERTICAL);
			lvl.generate1Bomb(5, 1, Block.BOMBTYPE.VERTICAL);
			lvl.generate1Bomb(5, 5, Block.BOMBTYPE.HORIZONTAL);
			
			
			message1 = new Message(Message.MESSAGETYPE.TUTO, "Bomb combo spotted!", lvl);

			duringStep1 = true;
		}
	
	
		// launch second tuto message after first combo
		if (lvl.getCurrentMoves() == 1 && duringStep1 && !lvl.currentlyDestroyingBlocks) {
			
			lvl.getHud().tableHud.setVisible(true);
			if (message1 != null) {
				message1.animeWindowOut();
			}
			
			duringStep1 = false;

		}

		
	
	}

	
	


	
		

}
