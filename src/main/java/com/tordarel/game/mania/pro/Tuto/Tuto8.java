/*
 * Shows a mud-clearing tutorial message with the HUD hidden before the first move. Once that
 * move's block destruction has ended, it dismisses the message and restores the HUD. act() is
 * expected every frame, and duringStep1 keeps the opening step from repeating while the move count
 * stays at 0.
 */
package com.tordarel.game.mania.pro.Tuto;

import com.badlogic.gdx.utils.Array;
import com.tordarel.game.mania.pro.Model.Block;
import com.tordarel.game.mania.pro.Screens.Level;
import com.tordarel.game.mania.pro.Tools.Message;

public class Tuto8 {
	Array<Block> blocks;
	
	Boolean duringStep1 = false;
	Boolean duringStep2 = false;
	float side;
	
	TutoTools tools = new TutoTools();
	
	Message message1;


	
	Level lvl;
	
	public Tuto8(Level lvl) {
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
			lvl.getHud().tableHud.setVisible(false);
			
		
			message1 = new Message(Message.MESSAGETYPE.TUTO, "This is really messy!\nClean all the mud to win this level", lvl);

			duringStep1 = true;
		}
	
	
		// launch second tuto message after first combo
		if (lvl.getCurrentMoves() == 1 && duringStep1 && !lvl.currentlyDestroyingBlocks) {
			
			if (message1 != null) message1.animeWindowOut();
			lvl.getHud().tableHud.setVisible(true);
			duringStep1 = false;
			duringStep2 = true;
		}
		

	
	}

	
	

}
