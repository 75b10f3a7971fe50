package com.tordarel.game.mania.pro.Screens;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.tordarel.game.mania.pro.Data.Player;
import com.tordarel.game.mania.pro.Device.GPlayServicesInterface;
import com.tordarel.game.mania.pro.Effects.StarsGlittering;
import com.tordarel.game.mania.pro.Effects.StarsHalo;
import com.tordarel.game.mania.pro.Effects.StarsShower;
import com.tordarel.game.mania.pro.Model.Block;
import com.tordarel.game.mania.pro.Model.Wall;
import com.tordarel.game.mania.pro.Tools.Achievements;
import com.tordarel.game.mania.pro.Tools.Assets;
import com.tordarel.game.mania.pro.Tools.M;
import com.tordarel.game.mania.pro.Tools.TimerWorld;
import com.tordarel.game.mania.pro.View.LevelHud;

import java.util.ArrayList;
import java.util.Random;

/**
 * Level handles block generation and removal. Creates the physical game world. 
 * Reproduces the rules of gravity. Handles all relations around block side effects: barricades, bombs, flowers, ultra bombs.
 * 
 */
public class Level implements Screen {
	
	int BVAR; // number of block types a random block is picked from
	Achievements achievements;
	LevelHud hud;
	Boolean isSoundsEnabled;
	Player player;
	Random r;
	Stage stage;

	TimerWorld timerWorld;
	
	// Level data
	int levelnumberofcolumns;
	int levelnumberofrows;
	public Boolean blocksCanBeTapped;
	public int dropIndex; // relative to the bottom grid
	public int maxRowAbove; // relative to the bottom grid


	Wall[][] wallsgrid; // Data for walls creation and behavior (checking if a block is going down)
	Boolean[][] isempty; // tells which cells are currently empty
	public Block[][] dataBlocks; // used to create or remove block easily by using column/row coordinates
	Array<Block> blocks; // all blocks living in the screen

    
    // Bomb related 
    Boolean comesFromBomb; // set when a panda bomb lands
    Boolean generate1RandomLockAfterBomb; // locks should not spawn at the same time as a bomb. This executes the lock after the bomb has landed
    Vector2 LocalizedBombCoordinates; // bomb coordinates upon landing  
    public Boolean currentlyGenerating1Bomb; // true while a bomb is on its way down
    public int randomizeBombReplacementAttempts; // used to avoid too much recursion when the LocalizedBombCoordinates point to a cell out of reach 
    public Image bombGhost; // visual feedback (for the bomb to fall down)
    public Image pandaGhost; // visual feedback
    public Image target; // visual feedback

    
    public float currentUltra; // the amount of points left before the current ultra bomb is loaded
    int milliSecsToWaitBeforeFrozen;
    int lvlID;
    GPlayServicesInterface gps;
 
    
	private void removeOverlappingBlocks(){
		ArrayList<Vector3> blocksCoords = new ArrayList<Vector3>();
		
		// Remove all overlapping blocks
        for(int i = 0; i<blocks.size; i++){
            // is the coordinates of the current block identical to any other blocks ? 
            Block b = blocks.get(i); 
            // Only rows inside the grid are compared; rows at or above levelnumberofrows are the
            // refill rows, where blocks are expected to share positions.
            if(b.getRow() < levelnumberofrows){
            	// blocks above the grid do not count (because they are supposed to overlap)
            	
            	blocksCoords.add(new Vector3(b.getX(), b.getY(), i));
            	
            	for(int j = 0; j<blocksCoords.size(); j++){
            		if(blocksCoords.get(j).x == b.getX() && blocksCoords.get(j).y == b.getY() 
            		   && j != blocksCoords.get(blocksCoords.size()-1).z){            			
            			// We got 2 different blocks which are overlapping: remove the one in the Stage.
                		// Precaution: They should not be both removed from the stage at the same time.
                		// If no other block can be found at that place, keep this one.
            			
                		Block btoremove = blocks.get((int)blocksCoords.get(j).z);
            			btoremove.setTouchable(Touchable.disabled);
            			btoremove.setVisible(false);
                    			
            			// Only removed when another block can still be found at that spot;
            			// otherwise it is made visible and touchable again, so a cell never loses
            			// its last block.
            			if(getBlockFromCoordinates(btoremove.getX() + b.getWidth()/2, btoremove.getY() + b.getHeight()/2) != null){
            				 btoremove.remove();
            			}else{
            				btoremove.setTouchable(Touchable.enabled);
                			btoremove.setVisible(true);
            			}
            		}
            	}
            	
            }           
        }
	}
	
	
	// Grounded flowers at the bottom of the grid are removed from the board and counted in the player's data
	private Boolean dealWithFlowerAtBottom(){
		Boolean b = false;
		for(int i = 0; i<levelnumberofcolumns;i++){
			// Type 6 is a flower. Only an unlocked flower on row 0 is taken, and only the first
			// one found; the loop then breaks, so a call removes at most one flower.
			if(dataBlocks[i][0] != null && dataBlocks[i][0].getType() == 6 && !dataBlocks[i][0].singleLocked && !dataBlocks[i][0].doubleLocked){
				destroy1Flower(dataBlocks[i][0]);
				b = true;
				break;
			}
		}
		
		return b;
		
	}
	
	
	private void destroy1Flower(Block b){
		if(isSoundsEnabled){
			playFlowerSound();
		}
	
		if(b.starsGlittering != null){
			b.starsGlittering.stop();
		}

		// Both the empty flag and the data slot are cleared at once, so the gravity pass in the
		// callback sees the cell as free.
		isempty[(int)b.getCol()][(int)b.getRow()] = true;
		dataBlocks[b.getCol()][b.getRow()] = null;
		
		StarsShower starsShowerEffect = new StarsShower(b.getX()+b.getWidth()/7, b.getY()+b.getHeight()/4, 1, 1, stage, 0.08f); 
		stage.addActor(starsShowerEffect);
		
		b.toFront();

		SequenceAction sa = new SequenceAction();
		sa.addAction(Actions.scaleTo(2, 2, 0.8f, Interpolation.swingOut));
		
		// Runs once the 0.8s scale-up ends. The cascade starts only after the flower is gone, so
		// falling blocks never meet it mid-animation.
		sa.addAction(Actions.run(new Runnable(){

			public void run() {
				// removing
				b.remove();
				
				// update player model's datas
				player.addToCurrentFlowers(1);
				player.addToTotalFlowers(1);
				// Achievement checks are skipped when no play services interface is set; the
				// flower counters still update.
				if(gps != null){
					achievements.checkUnlockFlowers(player.getTotalFlowers());
				}
				
				// visual feedback in hud				
				hud.updateCountericonFlower();
				
				// cascade
				removeBlocksAboveGrid();
				stopHintinBlocks();
				resetMoves2IndexForAllBlocks();
				dropIndex = 0;
				dropDownBlocks(7);
				
			}

		}));
		
		b.addAction(sa);
		
	}
	
	
	/**
	 * Returns after the first flower that moves, so each call moves at most one flower diagonally.
	 */
	private Boolean tryToDiagoFlower(){
		for(int i = 0; i<blocks.size; i++){
			// is the current flower able to drop diagonally ?
			Block flower = blocks.get(i);
			
			if(flower.getType() == 6){
				int col = flower.getCol();
				int row = flower.getRow();
				
				Boolean isBlockedByBarriToGoDown = isBlockedByBarricade(new Vector2(col, row), new Vector2(col, row-1));
				Boolean isBlockedByBarriToGoBotLef = isBlockedByBarricade(new Vector2(col, row), new Vector2(col-1, row-1));
				Boolean isBlockedByBarriToGoBotRig = isBlockedByBarricade(new Vector2(col, row), new Vector2(col+1, row-1));
							
				// A flower slides to the bottom-left only when the way down is blocked (wall or
				// barricade), the diagonal cell has no wall, is empty and free in dataBlocks, and
				// no barricade blocks that diagonal. col>0 and row>0 keep the indexes in range.
				if(col>0 && row>0 && ((wallsgrid[col][row-1] != null || isBlockedByBarriToGoDown) && wallsgrid[col-1][row-1] == null)
				   && isempty[col-1][row-1] && dataBlocks[col-1][row-1] == null && !isBlockedByBarriToGoBotLef){
					diago1Flower(flower);
					return true;
				}
				
				
				else if(col<levelnumberofcolumns-1 && row>0 && ((wallsgrid[col][row-1] != null || isBlockedByBarriToGoDown) && wallsgrid[col+1][row-1] == null) 
						    && isempty[col+1][row-1]  && dataBlocks[col+1][row-1] == null && !isBlockedByBarriToGoBotRig){
					diago1Flower(flower);
					return true;
				}
			}
		}
		return false;
	}
	
	
	private void diago1Flower(Block flower){		
		tryToDropDiago(flower.getCol(), flower.getRow(), levelnumberofrows); 
		animateDataMoves2(levelnumberofrows);				
        
	}
	

	private void reFillAboveGrid(){
		// Fills only the rows from levelnumberofrows up to, but not including, maxRowAbove, and
		// only where dataBlocks holds no block.
		for(int j= levelnumberofrows; j < maxRowAbove; j++){
			for(int i = 0; i < levelnumberofcolumns; i++){
				if(dataBlocks[i][j] == null){
					// Create a new block 
	        		final int random = r.nextInt(BVAR);
	    			final Block b = new Block(new Vector2(i*M.side+M.decalx, j*M.side+M.decaly), random, getBlock(random), isSoundsEnabled);
	    			
	    			// store the block
					blocks.add(b);
					
					//add block to the stage
					stage.addActor(b);					
					
					//set zIndex higher so it appears above the grid
					b.setZIndex(100);
					
					// Update block's engine data
					dataBlocks[i][j] = b;
					isempty[i][j] = false;
					
					// Update block's visual data
					b.setColor(Color.WHITE.r, Color.WHITE.g, Color.WHITE.b, 0);
					
				}
			}
		}
	}
	
	
	
	private void generate1RandomFlowerOutsideGrid(){

		// Create a flower
		Boolean canBeCreated = false;
		// A random column is picked on every call. If the flower cannot be placed there, the
		// method calls itself again with no limit, so it only returns once some column meets every
		// condition.
		int col = r.nextInt(levelnumberofcolumns);
		Block flower = new Block(new Vector2(col*M.side+M.decalx, levelnumberofrows*M.side+M.decaly), 6, Assets.i.worldmisc.flower, isSoundsEnabled);
		Block botNeighbor = getBottomNeighbor(flower);
		
		// is it falling on a block ? is there a wall ? Barricade ?
		if(      botNeighbor != null 
			  && wallsgrid[col][levelnumberofrows-1] == null 
			  &&!isBlockedByBarricade(new Vector2(flower.getCol(), flower.getRow()), new Vector2(botNeighbor.getCol(), botNeighbor.getRow())) 
			  && botNeighbor.getType() != 6 // flower tend to spawn "behind" each others, let's forbid that
			  && botNeighbor.getType() != 7){
			canBeCreated = true;		
		}else {
			canBeCreated = false;
		}
		
		
		if(canBeCreated){ 
			// if yes, replace the block on that location with the flower
			
			// getBlockFromCoordinates might return null since we're working above the grid. 
			// the below code looks the block up by column/row instead
			for (int i = 0; i < blocks.size; i++) {
				Block blockToBeRemoved = blocks.get(i);
				final int foundCol = blockToBeRemoved.getCol();
				final int foundRow = blockToBeRemoved.getRow();		
				
				if(foundCol == col && foundRow == levelnumberofrows) {
					blockToBeRemoved.remove(); // delete it
					blocks.removeValue(blockToBeRemoved, true);
					blockToBeRemoved.dispose();
				}
			}
			
			register1Block(flower);
			flower.setColor(1, 1, 1, 0);
			flower.starsGlittering = new StarsGlittering(flower, stage, levelnumberofrows);
			flower.starsGlittering.createAndLoopStars();
			stage.addActor(flower.starsGlittering);			
						
			
		}else{ 
			// "respawn" the flower in another random column.
			flower.remove();
			generate1RandomFlowerOutsideGrid();
		}

	}
	
	
	
	
	private void generate1RandomFlowerInsideGrid(){

		// Create a flower
		Boolean canBeCreated = false;
		Block flower = null;
		int col = r.nextInt(levelnumberofcolumns);
		
		// Row 6 is fixed here, so the grid needs more than 6 rows. When the column has a wall, or
		// the checks fail, the method calls itself again with no limit.
		if(wallsgrid[col][6] == null){
			flower = new Block(new Vector2(col*M.side+M.decalx, 6*M.side+M.decaly), 6, Assets.i.worldmisc.flower, isSoundsEnabled);
			Block botNeighbor = getBottomNeighbor(flower);
			
			// is it falling on a block ? is there a wall ? Barricade ?
			if(      botNeighbor != null
				  && wallsgrid[col][5] == null 
				  && !isBlockedByBarricade(new Vector2(flower.getCol(), flower.getRow()), new Vector2(botNeighbor.getCol(), botNeighbor.getRow())) 
				  && botNeighbor.getType() != 6
				  && botNeighbor.getType() != 7){
				canBeCreated = true;		
			}else {
				canBeCreated = false;
			}			
		}


		
		// if yes, overwrite the block on prev location with the flower
		if(canBeCreated){ 
			// The block in the flower's cell is unregistered before the flower takes that cell.
			unregisterBlock(getBlockFromCoordinates(col*M.side+M.decalx, 6*M.side+M.decaly));
			register1Block(flower);
			updateBlocksVisibility();
			
			flower.starsGlittering = new StarsGlittering(flower, stage, levelnumberofrows);
			flower.starsGlittering.createAndLoopStars();
			stage.addActor(flower.starsGlittering);	
						
			
		}else{ 
			// generate another flower
			generate1RandomFlowerInsideGrid();

		}


	}
	
	
	
	public void generate1Flower(int col, int row){
		Block flower = new Block(new Vector2(col*M.side+M.decalx, row*M.side+M.decaly), 6, Assets.i.worldmisc.flower, isSoundsEnabled);

		register1Block(flower);
		updateBlocksVisibility();
		
		flower.starsGlittering = new StarsGlittering(flower, stage, levelnumberofrows);
		flower.starsGlittering.createAndLoopStars();
		stage.addActor(flower.starsGlittering);		

	}
	
	
	private Block.BOMBTYPE getBombType(){
		Block.BOMBTYPE type;
		
		// Each of the three bomb types has a one-in-three chance; the level overrides below
		// replace that pick.
		switch(r.nextInt(3)){
			case 0: type =  Block.BOMBTYPE.HORIZONTAL; break;
			case 1: type = Block.BOMBTYPE.VERTICAL; break;
			case 2: type = Block.BOMBTYPE.SURROUNDING; break;
			default: type = Block.BOMBTYPE.VERTICAL; break;
		}	
		
		// These level IDs always get vertical bombs, and the next set always gets horizontal ones,
		// whatever the random pick was.
		if(lvlID == 28 || lvlID == 48 || lvlID == 95){
			type = Block.BOMBTYPE.VERTICAL;
		}
		
		if(lvlID == 3 || lvlID == 36){
			type = Block.BOMBTYPE.HORIZONTAL;
		}
		
		
		return type;
	}
	


	

	
	
	private void landLocalizedBomb(){
		// TimeScale management: freeze the board, freeze timeScale
		timerWorld = new TimerWorld(milliSecsToWaitBeforeFrozen);
		blocksCanBeTapped = false;		
		
		final float x = LocalizedBombCoordinates.x*M.side+M.decalx;
		final float y = (float) (LocalizedBombCoordinates.y*M.side+M.decaly); 
		final Block.BOMBTYPE type = getBombType();
		
		Boolean pickAnotherSpot = false;
		
		// if something above grid, pickANewSpot = true;
		Block b = dataBlocks[(int)LocalizedBombCoordinates.x][(int)LocalizedBombCoordinates.y];
		// An empty cell leads to a landing only when it is inside the grid. An empty cell on the
		// first row above the grid sets nothing, so no bomb lands and no other spot is sought.
		if(b == null){
			// eliminate the case when we got directly an empty cell above grid
			// (don't check pickanewspot to "true" because this "if" is in fact the opposite one (dataBlock is null)
			if(LocalizedBombCoordinates.y != levelnumberofrows){
				pickAnotherSpot = false;
				dealWithBombLanding(x, y, type);
			}	
		
		} else if(b.getRow() == levelnumberofrows || !b.canBecomeABomb || b.singleLocked || b.doubleLocked) {
			// here we know that LCoord is pointing either single block above grid, or a block that cannot receive a bomb: pick another spot
			pickAnotherSpot = true;
		}else{
			pickAnotherSpot = false;
			dealWithBombLanding(x, y, type);
		}
		
			
			
		
		if(pickAnotherSpot){
			
			// are we surrounded by barricades ? then pointless to look for a nearby spot: generate a random bomb instead.
			Boolean isSurroundedByWalls = true;
			// Counts as surrounded only when all four neighbours are blocked by barricades; then a
			// random bomb is made instead of a nearby spot being searched.
			if(! isBlockedByBarricade(LocalizedBombCoordinates, new Vector2(LocalizedBombCoordinates.x-1, LocalizedBombCoordinates.y)) 
			    || !isBlockedByBarricade(LocalizedBombCoordinates, new Vector2(LocalizedBombCoordinates.x+1, LocalizedBombCoordinates.y))
			   	|| !isBlockedByBarricade(LocalizedBombCoordinates, new Vector2(LocalizedBombCoordinates.x, LocalizedBombCoordinates.y-1))
			   	|| !isBlockedByBarricade(LocalizedBombCoordinates, new Vector2(LocalizedBombCoordinates.x, LocalizedBombCoordinates.y+1))){
				isSurroundedByWalls = false;
			}
			
			if(isSurroundedByWalls){
				generate1RandomBomb();
			}else{
				// The attempt counter is reset before each new search, which is what bounds the
				// recursion of randomizeBombReplacement.
				randomizeBombReplacementAttempts = 0;
				randomizeBombReplacement();
			}
		}
		
		
		
		
	}
	
	
	private void dealWithBombLanding(float x, float y, Block.BOMBTYPE type){
		// bomb: fall, destroy the block, create a bomb
		if(bombGhost != null && bombGhost.hasParent()){
			landBomb(x, y, type);	
		// panda bomb: explode cells out there and transform block to an ultra bomb
		}if(pandaGhost != null && pandaGhost.hasParent()){
			landPandaBomb(x, y);	
		}
	}
	
	
	private void landPandaBomb(final float x, final float y){
		// TimeScale management: freeze the board, freeze timeScale
		timerWorld = new TimerWorld(milliSecsToWaitBeforeFrozen);
	
		comesFromBomb = true;
		pandaGhost.setScale(6f);
		// The ghost starts scaled up sixfold and placed above the top of the stage, so the drop
		// comes from off screen.
		pandaGhost.setPosition(pandaGhost.getX(), stage.getHeight()+pandaGhost.getHeight()*2.7f);		
		float movetoDelay = 1.1f;
		float flashDelay = 0.8f;

		SequenceAction sa = new SequenceAction();
		sa.addAction(Actions.moveTo(x-M.side/5, 100+y, movetoDelay, Interpolation.exp10In));
		
		if(isSoundsEnabled){
			sa.addAction(Actions.run(new Runnable(){

				public void run() {
					if(isSoundsEnabled){
						Assets.i.sfx.missilelock.stop();
						Assets.i.sfx.boompanda.play();
					}
				}
				
			}));
		}
		
		sa.addAction(Actions.delay(flashDelay));
		
		sa.addAction(Actions.run(new Runnable(){

			public void run() {
				
				// Do the degringolade procedure for all creatures.
				degringole();
				
				// Update the current ultra
				currentUltra = 0;
				
				// Remove target
				target.remove();
				
				// remove the generating bomb flag
				currentlyGenerating1Bomb = false;
				
				// Add a block to explode if no block in current cell
				Block b = getBlockFromCoordinates(x, y);
				if(b == null){
					// When the landing cell is empty, a hidden type 0 block is made there so that
					// dealWithPandaBomb has a block to explode.
					Block b1 = new Block(new Vector2(x,y), 0, Assets.i.blocks.block0, false); //will explode
					register1Block(b1);
					b1.setColor(0, 0, 0, 0);
				}
				
				// explode the landing cell, then generate a halo visual feedback under the panda
				dealWithPandaBomb(getBlockFromCoordinates(x, y));
				new StarsHalo(LocalizedBombCoordinates.x*M.side+M.decalx+M.side/2, LocalizedBombCoordinates.y*M.side+M.decaly+M.side/2, 250, stage, -1, 100);
				
				// generate poof clouds visual feedback under the panda
				poofClouds(x, y, 2, 20);
				
				// update hud gauge
				currentUltra = 0;
				hud.updateUltraGauge();
			}

		}));
	
		pandaGhost.addAction(Actions.sequence(sa));
		
		if(isSoundsEnabled){
			Assets.i.sfx.missilelock.play(0.1f);
		}
		
		// Generate a target below the bomb
		
		target = new Image(Assets.i.worldmisc.target);
		target.setTouchable(Touchable.disabled);
		target.setOrigin(target.getWidth()/2, target.getHeight()/2);
		target.setPosition(x - target.getWidth()/2 + M.side/2, y - target.getHeight()/2 + M.side/2);
		
		ParallelAction patarget = new ParallelAction();
		patarget.addAction(Actions.forever(Actions.rotateBy(10, 0.1f)));
		patarget.addAction(Actions.forever(Actions.sequence(Actions.color(Color.RED, 0.2f), Actions.color(Color.WHITE, 0.1f)) ));
		target.addAction(patarget);
		
		stage.addActor(target);
		// The target sits one z level under the panda, so it shows beneath it.
		target.setZIndex(pandaGhost.getZIndex()-1);
		
		
		// Generate a blinking white overlay for the impact flash
		final Image fullWhite = new Image(Assets.i.createDrawable(Color.WHITE));
		fullWhite.setBounds(0, 0, stage.getWidth(), stage.getHeight());
		fullWhite.setTouchable(Touchable.disabled);
		fullWhite.setColor(0, 0, 0, 0);
		
		float blinkDelay = 0.02f;
		SequenceAction flashsa = new SequenceAction();
		// The flashing waits for the same 1.1s as the panda's fall, so it starts on impact.
		flashsa.addAction(Actions.delay(movetoDelay));
		for(int i = 0; i < 9; i++){
			flashsa.addAction(Actions.fadeIn(blinkDelay));
			flashsa.addAction(Actions.fadeOut(blinkDelay));
		}
		
		// This removal runs from the panda sequence, after the move (1.1s) and the flash delay
		// (0.8s). The blinking ends well before that: 9 blinks of 2 × 0.02s = 0.36s after the 1.1s
		// delay.
		sa.addAction(Actions.run(new Runnable(){

			public void run() {
				fullWhite.remove();				
			}

		}));
		
		fullWhite.addAction(flashsa);
		stage.addActor(fullWhite);
		fullWhite.toFront();	
	}
	
	
	private void landBomb(final float x, final float y,  final Block.BOMBTYPE type){
		
		SequenceAction sa = new SequenceAction();
		sa.addAction(Actions.moveTo(x, y, 0.4f,  Interpolation.exp5In));
		sa.addAction(Actions.run(new Runnable(){

			public void run() {
				// Play SFX
				if(isSoundsEnabled){
					playImpactSfx();
				}
				
				// remove the generating bomb flag
				currentlyGenerating1Bomb = false;
				
				// Create a bomb to replace current block
				generate1Bomb((int) LocalizedBombCoordinates.x, (int) LocalizedBombCoordinates.y, type);
				
				// remove the bombGhost. The instant bomb cell is here.			
				bombGhost.remove();
				
				// Board can be interacted with
				blocksCanBeTapped = true;
				
				// If the game is neither won nor lost, check if there's still any matches available!
				// Sometimes there's only a bomb left (or a lock), so the player is losing the game.
				if(!checkWinLose()){
					checkIfMatchesLeft();
				}
				
				// if a lock was postponed because of the bomb, generate it now.
				if(generate1RandomLockAfterBomb){
					generate1RandomLockAfterBomb = false;
					generate1RandomLock();
				}	
				
				// Sound
				if(isSoundsEnabled){
					Assets.i.sfx.yawn.play();
				}
				
			     // Feedback visual halo after the bomb is created
	            new StarsHalo(LocalizedBombCoordinates.x*M.side+M.decalx+M.side/2, LocalizedBombCoordinates.y*M.side+M.decaly+M.side/2, 250, stage, -1, 100);
	            
					
			}

		}));
		// The fall and the scale back to 1 both last 0.4s and run side by side.
		ParallelAction pa = new ParallelAction();
		pa.addAction(sa); // the bomb scales back to normal size while falling
		pa.addAction(Actions.scaleTo(1,1, 0.4f, Interpolation.exp5Out));
		
		bombGhost.addAction(Actions.sequence(pa));
	
	}

	
	
	
}
