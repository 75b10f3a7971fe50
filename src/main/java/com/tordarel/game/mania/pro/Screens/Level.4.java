package com.tordarel.game.mania.pro.Screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.tordarel.game.mania.pro.Data.LevelData;
import com.tordarel.game.mania.pro.Effects.StarsGlittering;
import com.tordarel.game.mania.pro.Model.Barricade;
import com.tordarel.game.mania.pro.Model.Block;
import com.tordarel.game.mania.pro.Model.TopTile;
import com.tordarel.game.mania.pro.Model.Wall;
import com.tordarel.game.mania.pro.Tools.Assets;
import com.tordarel.game.mania.pro.Tools.M;

import java.util.ArrayList;
import java.util.Random;

public class Level implements Screen {
	
	//================================================================================================================gameplay
	
	//------------------------------------------------------------------------------------------- level data
	Stage stage;
	int lvlID;
	Boolean isSoundsEnabled;
	int levelnumberofrows;
	int levelnumberofcolumns;	
	public int maxRowAbove;
	Array<Vector2> wallscoord;
	LevelData lvldata;
	Random r;
	
	
	//------------------------------------------------------------------------------------------- model
	
	ArrayList<Barricade> barricades;
	Wall[][] wallsgrid;
	Array<Wall> walls;
	
	
	
	
	Array<Block> blocks;
	public Block[][] dataBlocks;
	Boolean[][] isempty;

	
	TopTile[][] topGrid;
	
	
	public Image bombGhost;
	
	public Image pandaGhost;
	
	
	
	/**
	 * Any previous ghost is cleared and removed first, so at most one bomb ghost is ever on the
	 * stage.
	 */
	private void displayBombGhost(Block b) {
		
		if(bombGhost != null) {
			bombGhost.clear();
			bombGhost.remove();
		}
		
		bombGhost = new Image(Assets.i.worldmisc.bombghost);
		bombGhost.setSize(M.side, M.side);
		bombGhost.setOrigin(b.getWidth()/2f, b.getHeight()/2f);
		bombGhost.setPosition(b.getX(), b.getY());
		bombGhost.setTouchable(Touchable.disabled);
		bombGhost.setColor(1f, 1f, 1f, 0.5f);
		
		SequenceAction saScale = new SequenceAction();
		saScale.addAction(Actions.scaleTo(2f, 2f, 0.3f));
		saScale.addAction(Actions.scaleTo(1.5f, 1.5f, 0.3f));
		
		SequenceAction saFade = new SequenceAction();
		saFade.addAction(Actions.color(new Color(1f, 1f, 1f, 0f), 0.3f));
		saFade.addAction(Actions.color(new Color(1f, 1f, 1f, 1f), 0.3f));
		
		ParallelAction pa = new ParallelAction();
		pa.addAction(Actions.forever(saScale));
		pa.addAction(Actions.forever(saFade));
		
		// Scale and fade each loop in 0.6 s cycles, running in parallel until animeGrowBombGhost
		// clears them.
		bombGhost.addAction(Actions.forever(pa));
		stage.addActor(bombGhost);
	}
	
	
	
	private void animeGrowBombGhost() {
		
		if(bombGhost != null) {
			bombGhost.clearActions();
			bombGhost.setColor(1f, 1f, 1f, 1f);
			
			ParallelAction pa = new ParallelAction();
			// After a 0.4 s pause the ghost flies to the horizontal centre at 68% of stage height
			// while growing to four times its size.
			pa.addAction(Actions.moveTo(stage.getWidth()/2f - bombGhost.getWidth()/2f, stage.getHeight() * 0.68f, 0.6f, Interpolation.swingIn));
			pa.addAction(Actions.scaleTo(4f, 4f, 0.6f, Interpolation.exp5In));
			
			SequenceAction sa = new SequenceAction();
			sa.addAction(Actions.delay(0.4f));
			sa.addAction(pa);
			
			bombGhost.addAction(sa);
		}
	}
	
	
	
	private void displayPandaGhost(Block b) {
		
		if(pandaGhost != null) {
			pandaGhost.clear();
			pandaGhost.remove();
		}
		
		pandaGhost = new Image(Assets.i.worldmisc.bombpandaghost);
		// The "keep" name marks this actor so name-based stage cleanup can leave it in place.
		pandaGhost.setName("keep");
		pandaGhost.setSize(M.side, M.side);
		pandaGhost.setOrigin(pandaGhost.getWidth()/2f, pandaGhost.getHeight()/2f);
		pandaGhost.setPosition(b.getX(), b.getY());
		pandaGhost.setTouchable(Touchable.disabled);
		pandaGhost.setColor(1f, 1f, 1f, 0.5f);
		
		SequenceAction saScale = new SequenceAction();
		saScale.addAction(Actions.scaleTo(4f, 4f, 0.3f));
		saScale.addAction(Actions.scaleTo(2.5f, 2.5f, 0.3f));
		
		SequenceAction saFade = new SequenceAction();
		saFade.addAction(Actions.color(new Color(1f, 1f, 1f, 0.3f), 0.3f));
		saFade.addAction(Actions.color(new Color(1f, 1f, 1f, 1f), 0.3f));
		
		ParallelAction pa = new ParallelAction();
		pa.addAction(Actions.forever(saScale));
		pa.addAction(Actions.forever(saFade));
		
		pandaGhost.addAction(Actions.forever(pa));
		stage.addActor(pandaGhost);
	}
	
	
	
	private void animeGrowPandaGhost(Block b) {
		
		if(pandaGhost != null) {
			pandaGhost.clearActions();
			pandaGhost.setColor(1f, 1f, 1f, 1f);
			
			ParallelAction pa = new ParallelAction();
			// The launch sound plays 0.1 s into the flight, and only when sounds are enabled.
			pa.addAction(Actions.sequence(Actions.delay(0.1f), Actions.run(new Runnable() {
				@Override
				public void run() {
					if(isSoundsEnabled) Assets.i.sfx.missilelaunch.play(0.5f);
				}
			})));
			// The ghost rises past the top of the stage by one panda bomb height, so it is fully
			// off screen before its image is swapped.
			pa.addAction(Actions.moveTo(b.getX(), stage.getHeight() + Assets.i.worldmisc.bombpanda.getRegionHeight(), 0.8f, Interpolation.swingIn));
			pa.addAction(Actions.scaleTo(5f, 5f, 0.8f));
			
			SequenceAction sa = new SequenceAction();
			sa.addAction(pa);
			// once out of the screen, the ghost turns into the panda bomb itself
			sa.addAction(Actions.run(new Runnable() {
				@Override
				public void run() {
					pandaGhost.setDrawable(new TextureRegionDrawable(Assets.i.worldmisc.bombpanda));
				}
			}));
			
			pandaGhost.addAction(sa);
		}
	}
	
	
	
	// tells whether the move from tile1 to the neighbouring tile2 (diagonals included) is blocked by barricades or walls
	private Boolean isBlockedByBarricade(Vector2 tile1, Vector2 tile2) {
		
		Boolean top = false;
		Boolean bot = false;
		Boolean lef = false;
		Boolean rig = false;
		Boolean toplefhori = false;
		Boolean toplefverti = false;
		Boolean botlefhori = false;
		Boolean botlefverti = false;
		Boolean botrighori = false;
		Boolean botrigverti = false;
		Boolean toprighori = false;
		Boolean toprigverti = false;
		Boolean walltop = false;
		Boolean wallbot = false;
		Boolean walllef = false;
		Boolean wallrig = false;
		
		// Wall lookups are bounds-guarded so tiles on the grid edge never index outside wallsgrid;
		// out-of-grid neighbours count as no wall.
		if(tile1.y < levelnumberofrows - 1) walltop = wallsgrid[(int)tile1.x][(int)tile1.y + 1] != null;
		if(tile1.y > 0) wallbot = wallsgrid[(int)tile1.x][(int)tile1.y - 1] != null;
		if(tile1.x > 0) walllef = wallsgrid[(int)tile1.x - 1][(int)tile1.y] != null;
		if(tile1.x < levelnumberofcolumns - 1) wallrig = wallsgrid[(int)tile1.x + 1][(int)tile1.y] != null;
		
		Boolean result = false;
		
		for(int i = 0; i < barricades.size(); i++) {
			Barricade barri = barricades.get(i);
			
			// HORI barricades sit between vertically stacked tiles, tile1 below and tile2 above,
			// so tile2.y == tile1.y means the barricade is under tile1 and tile1.y == tile1.y
			// means it is above.
			if(barri.sens == Barricade.SENS.HORI) {
				if(barri.tile2.y == tile1.y) {
					if(tile1.x > 0 && barri.tile1.x == tile1.x - 1) botlefhori = true;
					if(tile1.x < levelnumberofcolumns - 1 && barri.tile1.x == tile1.x + 1) botrighori = true;
					if(barri.tile1.x == tile1.x) bot = true;
				}
				if(barri.tile1.y == tile1.y) {
					if(tile1.x > 0 && barri.tile1.x == tile1.x - 1) toplefhori = true;
					if(tile1.x < levelnumberofcolumns - 1 && barri.tile1.x == tile1.x + 1) toprighori = true;
					if(barri.tile1.x == tile1.x) top = true;
				}
			}
			else {
				// Vertical barricades sit between side-by-side tiles with tile1 on the left;
				// tile2.x == tile1.x puts the barricade on tile1's left edge, tile1.x == tile1.x
				// on its right edge.
				if(barri.tile2.x == tile1.x) {
					if(tile1.y > 0 && barri.tile1.y == tile1.y - 1) botlefverti = true;
					if(tile1.y < levelnumberofrows - 1 && barri.tile1.y == tile1.y + 1) toplefverti = true;
					if(barri.tile1.y == tile1.y) lef = true;
				}
				if(barri.tile1.x == tile1.x) {
					if(tile1.y > 0 && barri.tile1.y == tile1.y - 1) botrigverti = true;
					if(tile1.y < levelnumberofrows - 1 && barri.tile1.y == tile1.y + 1) toprigverti = true;
					if(barri.tile1.y == tile1.y) rig = true;
				}
			}
		}
		
		// Neighbour flags are only consulted when at least one barricade touches tile1; with no
		// adjacent barricade, walls alone never block, so a diagonal move between two walls
		// returns false.
		if(top || bot || lef || rig || toplefhori || toplefverti || botlefhori || botlefverti || botrighori || botrigverti || toprighori || toprigverti) {
			
			// Straight moves are blocked only by the barricade on that shared edge; walls are not
			// checked here because a wall tile cannot be a destination in the first place.
			if(tile2.x == tile1.x && tile2.y > tile1.y) result = top;
			else if(tile2.x == tile1.x && tile2.y < tile1.y) result = bot;
			else if(tile2.x > tile1.x && tile2.y == tile1.y) result = rig;
			else if(tile2.x < tile1.x && tile2.y == tile1.y) result = lef;
			else if(tile2.x > tile1.x && tile2.y > tile1.y) {
				// A diagonal move is blocked when both ways around the corner are closed, by any
				// pair of barricades or a barricade and a wall that together seal the corner.
				// Example: moving up-right with a barricade on tile1's top edge and a wall to its
				// right returns true.
				if(rig && toprigverti || top && toprighori || top && rig || toprighori && toprigverti
						|| walltop && toprighori || walltop && rig || wallrig && toprigverti || wallrig && top) result = true;
			}
			else if(tile2.x > tile1.x && tile2.y < tile1.y) {
				if(rig && botrigverti || bot && botrighori || bot && rig || botrighori && botrigverti
						|| wallbot && botrighori || wallbot && rig || wallrig && botrigverti || wallrig && bot) result = true;
			}
			else if(tile2.x < tile1.x && tile2.y > tile1.y) {
				if(lef && toplefverti || top && toplefhori || top && lef || toplefhori && toplefverti
						|| walltop && toplefhori || walltop && lef || walllef && toplefverti || walllef && top) result = true;
			}
			else if(tile2.x < tile1.x && tile2.y < tile1.y) {
				if(lef && botlefverti || bot && botlefhori || bot && lef || botlefhori && botlefverti
						|| wallbot && botlefhori || wallbot && lef || walllef && botlefverti || walllef && bot) result = true;
			}
		}
		
		return result;
	}
	
	
	
	/**
	 * Rows up to maxRowAbove are covered, which includes the spawn rows above the visible grid.
	 */
	void initIsEmpty() {
		for(int j = 0; j < maxRowAbove; j++)
		for(int i = 0; i < levelnumberofcolumns; i++)
			isempty[i][j] = true;
	}
	
	
	
	void initWalls() {
		
		// init all empty
		for(int j = 0; j < maxRowAbove; j++)
		for(int i = 0; i < levelnumberofcolumns; i++)
			wallsgrid[i][j] = null;
		
		if(wallscoord!= null)
		for(int i = 0; i < wallscoord.size; i++) {
			int wx = (int)wallscoord.get(i).x;
			int wy = (int)wallscoord.get(i).y;
			Wall w = new Wall(new Vector2(wx*M.side + M.decalx, wy*M.side + M.decaly));
			w.setTouchable(Touchable.disabled);
			stage.addActor(w);
			walls.add(w);
			wallsgrid[wx][wy] = w;
			// Wall cells are marked taken so random filling skips them.
			isempty[wx][wy] = false;
		}
	}
	
	
	
	
	/**
	 * An empty block list in the level data means the grid is filled at random; otherwise only the
	 * listed blocks are placed.
	 */
	void initBlocks() {
		
		Array<Vector2> blockscoord = lvldata.getBlocksCoordinates();
		
		if(blockscoord.size == 0) {
			fillGridWithRandomBlocks();
		}						
		else {
			fillgridwithmanualblocks(blockscoord);
		}
	}
	
	
	
	
	/**
	 * Columns are filled bottom row first, skipping walls and cells already marked taken.
	 */
	private void fillGridWithRandomBlocks() {
		
		// fill grid in bottom up order
		
				for(int i = 0; i < levelnumberofcolumns; i++) {
					for(int j = 0; j < levelnumberofrows; j++) {
						if(wallsgrid[i][j] == null && isempty[i][j]) 
							 generate1RandomBlock(i*M.side + M.decalx,j*M.side + M.decaly);
					}
				}
	}
	
	
	
	
	private void fillgridwithmanualblocks(Array<Vector2> blockscoord) {
		
		for(int i = 0; i < blockscoord.size; i++) {
			int bx = (int)blockscoord.get(i).x;
			int by = (int)blockscoord.get(i).y;
			
			// Block types are matched to coordinates by index, so both lists must be the same
			// length.
			Block b = new Block(new Vector2(bx*M.side + M.decalx, by*M.side + M.decaly),lvldata.getBlocksType().get(i),getBlock(lvldata.getBlocksType().get(i)),isSoundsEnabled);
			register1Block(b);
			
			// Type 6 blocks get a looping star effect attached both to the block and to the stage.
			if(b.getType() == 6) {
				b.starsGlittering = new StarsGlittering(b, stage, levelnumberofrows);
				b.starsGlittering.createAndLoopStars();
				stage.addActor(b.starsGlittering);
            }
			
		}
	}
	
	
	
	
	private void initSpecifiedBlocks() {
		
		if(lvldata.getSpecifiedBlocks().size > 0)
		for(int i = 0; i < lvldata.getSpecifiedBlocks().size; i++) {
			
			
			Vector2 vector = new Vector2(lvldata.getSpecifiedBlocks().get(i).x*M.side + M.decalx, lvldata.getSpecifiedBlocks().get(i).y*M.side + M.decaly);
			Block b = new Block(vector,lvldata.getSpecifiedBlocksType().get(i),getBlock(lvldata.getSpecifiedBlocksType().get(i)),isSoundsEnabled);
			
			// A specified block replaces whatever block already sits on that cell, so this must
			// run after the grid has been filled.
			unregisterBlock(getBlockFromCoordinates(b.getX(),b.getY()));
			register1Block(b);
			
			if(b.getType() == 6) {
				b.starsGlittering = new StarsGlittering(b, stage, levelnumberofrows);
				b.starsGlittering.createAndLoopStars();
				stage.addActor(b.starsGlittering);
            }
		}
	}
	
	
	
	
	void initBlockers() {
		
		Array<Vector2> blockers = lvldata.getBlockers();
		
		if(blockers.size > 0)
		for(int i = 0; i < blockers.size; i++) {
			
			
			generate1Blocker((int)blockers.get(i).x,(int)blockers.get(i).y);
		}
	}

	
	
	
	
	void initBarricades() {
		barricades = lvldata.getBarri();
		if(barricades.size() > 0)
		for(int i = 0; i < barricades.size(); i++) {
			stage.addActor(barricades.get(i));
		}
	}
	
	
	void initPollutions() {
		
		for(int i = 0; i < levelnumberofcolumns;i++)
		for(int j = 0; j < levelnumberofrows;j++) {
			
			if(wallsgrid[i][j] == null) {
				TopTile tile = new TopTile(i*M.side + M.decalx,j*M.side + M.decaly);
				tile.setTouchable(Touchable.disabled);
				topGrid[i][j] = tile;
				stage.addActor(tile);
				// Z index 1 keeps the top tiles just above the first actor and below the blocks
				// added later.
				tile.setZIndex(1);
			}
		}
			
		
		Array<Vector2> pollutions = lvldata.getPollutions();
		
		if(pollutions.size > 0)
		for(int i = 0; i < pollutions.size; i++) {
			
			// Pollution coordinates must land on a non-wall cell; wall cells have no TopTile in
			// topGrid.
			topGrid[(int)pollutions.get(i).x][(int)pollutions.get(i).y].polluted = true;
		}
	
	}
	
	
	
	
	
	void initLocks() {
		
		
		if(lvldata.getLocks().size > 0)
		for(int i = 0; i < lvldata.getLocks().size; i++) {
			
			// Lock type 0 means a single lock and any other value a double lock; the target cell
			// must hold a block.
			if(lvldata.getLockType().get(i) == 0)
				getBlockFromCoordinates(lvldata.getLocks().get(i).x*M.side + M.decalx,lvldata.getLocks().get(i).y *M.side   + M.decaly  ).singleLocked = true;
			else    getBlockFromCoordinates(lvldata.getLocks().get(i).x*M.side + M.decalx,lvldata.getLocks().get(i).y *M.side   + M.decaly  ).doubleLocked = true;
			
		}
	}
	
	
	
	
	
	void initEmpties () {
		
		if(lvldata.getEmpties().size > 0)
			for(int i = 0;i < lvldata.getEmpties().size; i++) {
				
				// Empty cells are made by removing the block already placed there, so this runs
				// after the blocks are created.
				unregisterBlock(getBlockFromCoordinates(lvldata.getEmpties().get(i).x*M.side + M.decalx,lvldata.getEmpties().get(i).y *M.side   + M.decaly ));
			}

	}

	
	
	
	
	
	//----------------------------------------------------------------------------------- rules
	
	
	
	private void removeBlocksAboveGrid() {
		
		// Blocks spawned above the visible rows are dropped, except type 6, which keeps its
		// glittering effect and may sit above the grid.
		for(int i = 0; i < blocks.size; i++) {
			if(blocks.get(i).getRow() >= levelnumberofrows && blocks.get(i).getType() != 6) {
				
				Block b = blocks.get(i);
				unregisterBlock(b);
				
				
			}
		}
		
		blocks.shrink();
		// The list is rebuilt from blocks still present in dataBlocks, so blocks cleared by
		// unregisterBlock during the loop above, and any null entries, are left out.
		Array<Block> buffer = new Array<Block>();
		
		for(int i = 0; i < blocks.size; i++){
			if(blocks.get(i) != null && dataBlocks[blocks.get(i).getCol()][blocks.get(i).getRow()] != null)
				buffer.add(blocks.get(i));
		}
		
		blocks.clear();
		blocks.addAll(buffer);

		
	}
	
	
	
	
	private void generate1RandomLock() {
		
		int numblocks = 0;
		int numblocksnonlocked = 0;
		
		for(int j = 0; j < levelnumberofrows; j++) {
			for(int i = 0; i < levelnumberofcolumns; i++){
				if(dataBlocks[i][j] != null) {
					++numblocks;
					
					if( !dataBlocks[i][j].singleLocked && !dataBlocks[i][j].doubleLocked)++numblocksnonlocked;
				}
			}
		}
		
		
		// A new lock is only tried while more than three quarters of the blocks are unlocked.
		// Example: 40 blocks with 31 unlocked passes (31 > 30), 30 unlocked does not.
		if(numblocksnonlocked > (numblocks * 3 / 4) ) {
			
			// Level 55 always gets a single lock; other levels draw from a range where only values
			// 0 to 2 lock, so the lock chance rises from 3 in 8 up to level 72, to 3 in 7 up to
			// 108, then 3 in 6, always two singles per double.
			if(lvlID == 55) generate1RandomSingleLock(); 
			else   if(lvlID <= 72 ) {    switch(r.nextInt(8)) {
				                   		  	   case 0:
				                   		  		   generate1RandomSingleLock();
				                   		  		   break;
				                   			      	    
				                   		  	   case 1:
				                   		  	       generate1RandomSingleLock();
				                   		  	       break;
									
				                   		  	   case 2:
				                   		  	       generate1RandomDoubleLock();
				                   		  	       break;
				                   		  	   }
				                      }
				                     
					      else  if(lvlID <= 108 ) {    switch(r.nextInt(7)) {
		                   		  	   case 0:
		                   		  		   generate1RandomSingleLock();
		                   		  		   break;
		                   			      	    
		                   		  	   case 1:
		                   		  	       generate1RandomSingleLock();
		                   		  	       break;
					
		                   		  	   case 2:
		                   		  	       generate1RandomDoubleLock();
		                   		  	       break;
		                   		  	   }
		                      }  
			
						else {            switch(r.nextInt(6)) {
                        					  	   case 0:
                        					  		   generate1RandomSingleLock();
                        					  		   break;
                        					      	    
                        					  	   case 1:
                        					  	       generate1RandomSingleLock();
                        					  	       break;
                          	
                        					  	   case 2:
                        					  	       generate1RandomDoubleLock();
                        					  	       break;
                        					  	   }
                            
                         }
			
		}
	}
	
	
	
	//---------------------------------------------------------------- debug
	
	public void displayDataBlocks() {
		
		Gdx.app.log("PPPA","dataBlocks");
		
		// Logs twice the visible row count, so the spawn rows above the grid show too; it reads
		// columns 0 to 6 directly and fails on levels with fewer than seven columns.
		for(int j = levelnumberofrows * 2 - 1; j >= 0 ; j--)
			Gdx.app.log("PPPA","["+ ((dataBlocks[0][j]!= null)?1:0) + "]"  +
							       "[" + ((dataBlocks[1][j]!= null)?1:0) + "]"  +
					               "[" + ((dataBlocks[2][j]!= null)?1:0) + "]"  +
					               "[" + ((dataBlocks[3][j]!= null)?1:0) + "]"  +
					               "[" + ((dataBlocks[4][j]!= null)?1:0) + "]"  +
					               "[" + ((dataBlocks[5][j]!= null)?1:0) + "]"  +
					               "[" + ((dataBlocks[6][j]!= null)?1:0) + "]"  
			
			
			 );
		Gdx.app.log("PPPA","------------------------------------------");
	}
}
