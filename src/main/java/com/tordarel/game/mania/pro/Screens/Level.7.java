package com.tordarel.game.mania.pro.Screens;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.tordarel.game.mania.pro.Effects.StarsHalo;
import com.tordarel.game.mania.pro.Model.Barricade;
import com.tordarel.game.mania.pro.Model.Block;
import com.tordarel.game.mania.pro.Model.BombBubble;
import com.tordarel.game.mania.pro.Model.Link;
import com.tordarel.game.mania.pro.Model.Lock;
import com.tordarel.game.mania.pro.Model.Sonar;
import com.tordarel.game.mania.pro.Model.Wall;
import com.tordarel.game.mania.pro.Tools.Assets;
import com.tordarel.game.mania.pro.Tools.M;
import com.tordarel.game.mania.pro.Tools.TimerWorld;

import java.util.ArrayList;
import java.util.Random;

public class Level implements Screen {

    // General Level related variables

    public Block[][] dataBlocks; /// TODO we shouldnt have this public MAYBE?
    Array<Block> blocks;
    Stage stage;
    int levelnumberofcolumns;
    int levelnumberofrows;
    int currentmoves;
    int milliSecsToWaitBeforeFrozen;
    int lvlID;
    public Boolean blocksCanBeTapped;
    int BVAR;
	Boolean isSoundsEnabled;


    //	Touch related Variables

    int pointinoncol;
    int pointinonrow;
    int potentialcol;
    int potentialrow;
    int origincol;
    int originrow;
    float sidehitboxpaddingpercent;


    // Barricades
    ArrayList<Barricade> barricades;


    // Links drawn between chained blocks
    ArrayList<Link> links;


	TimerWorld timerWorld;
	

	// Bombs related Variables

	public int randomizeBombReplacementAttempts;

	// Walls per tile
	Wall[][] wallsgrid;

	// So that we can quickly tell if (a column, row) tile is empty
	Boolean[][] isempty; 


	// So that we know where the current localized bomb must be dropped
	Vector2 LocalizedBombCoordinates;

	// Set while a Bomb is being generated
	public Boolean currentlyGenerating1Bomb;


    Random r;


	public Image pandaGhost;
	public Image bombGhost;
	
	
	private void randomizeBombReplacement() {
		
		Boolean exit = false;
		
		// Picks one of the four orthogonal neighbours of LocalizedBombCoordinates at random. A
		// branch succeeds only if the neighbour exists, stays inside the grid, is not cut off by a
		// barricade, can become a bomb and has no wall. The rejection path is the only place the
		// attempt counter grows.
		switch (r.nextInt(4)) {
		case 0:
			// Look at left neighbor
			Block b0 = getBlockFromCoordinates(
					  LocalizedBombCoordinates.x * M.side  - M.side * 1             + M.decalx + 0
					, LocalizedBombCoordinates.y * M.side                           + M.decaly + 0
				);
			// The bounds check comes after getBlockFromCoordinates, so the pixel lookup runs even
			// for column 0. Only wallsgrid indexing with x - 1 depends on the x > 0 guard that
			// precedes it.
			if (b0 != null && LocalizedBombCoordinates.x > 0 && isBlockedByBarricade(LocalizedBombCoordinates, new Vector2(LocalizedBombCoordinates.x - 1, LocalizedBombCoordinates.y)) == false && b0.canBecomeABomb == true && wallsgrid[(int) LocalizedBombCoordinates.x - 1][(int) LocalizedBombCoordinates.y] == null) {
				exit = true;
				// Moves the landing point before landLocalizedBomb so the bomb is placed on the
				// neighbour, not on the original tile.
				LocalizedBombCoordinates.x = LocalizedBombCoordinates.x - 1;
				landLocalizedBomb();
				
			}
			break;
		case 1:
			// Look at right neighbor
			Block b1 = getBlockFromCoordinates(
					  LocalizedBombCoordinates.x * M.side  + M.side * 1             + M.decalx + 0
					, LocalizedBombCoordinates.y * M.side                           + M.decaly + 0 
				);
			if (b1 != null && LocalizedBombCoordinates.x < levelnumberofcolumns - 1 && isBlockedByBarricade(LocalizedBombCoordinates, new Vector2(LocalizedBombCoordinates.x + 1, LocalizedBombCoordinates.y)) == false && b1.canBecomeABomb == true && wallsgrid[(int) LocalizedBombCoordinates.x + 1][(int) LocalizedBombCoordinates.y] == null) {
				exit = true;
				LocalizedBombCoordinates.x = LocalizedBombCoordinates.x + 1;
				landLocalizedBomb();
				
			}
			break;
		case 2:
			// Look at bottom neighbor
			Block b2 = getBlockFromCoordinates(
					                                 LocalizedBombCoordinates.x * M.side          + M.decalx + 0
									, LocalizedBombCoordinates.y * M.side - M.side * 1  + M.decaly + 0
				);
			if (b2 != null && LocalizedBombCoordinates.y > 0 && isBlockedByBarricade(LocalizedBombCoordinates, new Vector2(LocalizedBombCoordinates.x , LocalizedBombCoordinates.y - 1)) == false && b2.canBecomeABomb == true && wallsgrid[(int) LocalizedBombCoordinates.x ][(int) LocalizedBombCoordinates.y - 1] == null) {
				exit = true;
				LocalizedBombCoordinates.y = LocalizedBombCoordinates.y - 1;
				landLocalizedBomb();
				
			}
			break;
		case 3:
			// Look at top neighbor
			Block b3 = getBlockFromCoordinates(
					                                 LocalizedBombCoordinates.x * M.side          + M.decalx + 0
					                                 , LocalizedBombCoordinates.y * M.side + M.side * 1 + M.decaly + 0
				);
			if (b3 != null && LocalizedBombCoordinates.y < levelnumberofrows - 1 && isBlockedByBarricade(LocalizedBombCoordinates, new Vector2(LocalizedBombCoordinates.x , LocalizedBombCoordinates.y + 1)) == false && b3.canBecomeABomb == true && wallsgrid[(int) LocalizedBombCoordinates.x ][(int) LocalizedBombCoordinates.y + 1] == null) {
				exit = true;
				LocalizedBombCoordinates.y = LocalizedBombCoordinates.y + 1;
				landLocalizedBomb();
				
			}
			break;
		default:
			break;
		}

		/// if not success 
		if (exit == false && randomizeBombReplacementAttempts < 6) {
			randomizeBombReplacementAttempts += 1;
			randomizeBombReplacement();
		}

		/// we tried too many times, fall back to a random bomb
		else if (exit == false  ) {
			generate1RandomBomb();
		}
	}

	/**
	 * Chooses a block and flies the bomb or panda ghost onto it, then turns it into a bomb.
	 * Tapping stays disabled from here until the ghost animation finishes. If neither ghost
	 * exists, nothing re-enables it.
	 */
	private void generate1RandomBomb() {
		
		// To avoid tapping on a Block that is going to be spawned
		blocksCanBeTapped = false;
		
		// In case we run out of blocks
		if (blocks.size > 0) {
			// First select the block we're going to destroy and randomly replace with a bomb
			
			// A special case for Level 3
			Block toBeReplacedBlock;
			Block.BOMBTYPE type;
			// On level 3, when currentmoves is 1, the bomb is always placed on the tile at column
			// 3, row 3 and is always horizontal.
			if (lvlID == 3 && currentmoves == 1) {
				toBeReplacedBlock = getBlockFromCoordinates( M.side * 3 + M.decalx, M.side * 3 + M.decaly);
				type = Block.BOMBTYPE.HORIZONTAL;
			} else {
				// nextInt(blocks.size - 1) never picks the last block in the array. With exactly
				// one block, nextInt(0) throws.
				toBeReplacedBlock = blocks.get(r.nextInt(blocks.size - 1));
				type = getBombType();
			}

			// Do not try to create a bomb where a Block is supposed to be generated!
			if (	toBeReplacedBlock.getRow() != levelnumberofrows 
					&& toBeReplacedBlock.canBecomeABomb == true 
					&& toBeReplacedBlock.singleLocked == false 
					&& toBeReplacedBlock.doubleLocked == false
				) {
					
				/*
				 * Move the ghost (bomb or panda) to the chosen block and scale it back to 1
				 * When finished destroy the ghost and add a bomb in that spot */
				
				final Block.BOMBTYPE typetype = type;
				
				if (bombGhost != null || pandaGhost != null) {
					
					SequenceAction sa = new SequenceAction();
					sa.addAction( Actions.moveTo( toBeReplacedBlock.getX(), toBeReplacedBlock.getY(), 0.4f, Interpolation.exp5In)) ;
					final Block block = toBeReplacedBlock;
					// Runs after the move finishes, so the bomb appears only once the ghost
					// reaches the tile. currentlyGenerating1Bomb is cleared there, not when the
					// animation starts.
					sa.addAction( Actions.run( new Runnable() { @Override public void run() {

						currentlyGenerating1Bomb = false;

						// When both ghosts exist, only bombGhost is removed and animated, which
						// matches the check on line 224.
						if (bombGhost != null) {
							bombGhost.remove();
						} else {
							pandaGhost.remove();
						}

						new StarsHalo(block.getX() + M.side / 2, block.getY() + M.side / 2, 250, stage, -1 , 100);

						generate1Bomb( block.getCol(), block.getRow(), typetype);
						blocksCanBeTapped = true;
					}}));
					
					
					ParallelAction pa = new ParallelAction();
					pa.addAction(sa);
					// The scale-back runs in parallel with the move, so both take 0.4 seconds.
					pa.addAction( Actions.scaleTo(1, 1, 0.4f, Interpolation.exp5Out ));
					
					if (bombGhost == null) {
						pandaGhost.addAction( Actions.sequence(pa));
					} else {
						bombGhost.addAction( Actions.sequence(pa));
					}
					
				}
			} else {
				// Retries with another random block and has no retry limit. If no block on the
				// board qualifies, this recursion never ends.
				generate1RandomBomb();
			}
		}
	}

	private void poofClouds (float x, float y, float scale, int numClouds) {
		for (int i = 0; i < numClouds;  i++) {
			
			// 360 / numClouds is integer division, so a count that does not divide 360 leaves a
			// gap. For example, 7 clouds are spaced 51 degrees apart, covering 357 degrees.
			double teta = (360 / numClouds) * i;
			// Each cloud travels between 80 and 159 pixels.
			float dist = r.nextInt(80) + 80;
			float destx = (float) (Math.cos(  Math.toRadians(teta))* (dist));
			float desty = (float) (Math.sin(  Math.toRadians(teta))* (dist));
			
			
			final Image cloud = new Image( Assets.i.worldmisc.cloud );
			cloud.setName("keep");
			cloud.setTouchable(Touchable.disabled);
			cloud.setSize( Assets.i.worldmisc.cloud.getRegionWidth(), Assets.i.worldmisc.cloud.getRegionHeight() );
			cloud.setScale(scale);
			cloud.setOrigin(  cloud.getWidth() / 2,  cloud.getHeight() / 2);
			// Adjust the position so that the Cloud is centred on the tile
			cloud.setPosition( 
					  (x - cloud.getWidth() / 2 )  + M.side / 2 
					, (y - cloud.getHeight() / 2 ) + M.side / 2 );
			
			
			/* Rotate by a (-90) bias, then by the cloud's angle in the circle,
			 * so that the cloud faces the direction it moves to						 */
			
			cloud.rotateBy(-90);
			cloud.rotateBy( (float) teta );
			
			// Alpha falls in [0.5, 1.5), so about half the clouds are fully opaque.
			cloud.setColor( 1, 1, 1,r.nextFloat()+0.5f);
			
			cloud.addAction(
					Actions.sequence( 
							  Actions.moveTo( cloud.getX() + destx,  cloud.getY() + desty, r.nextFloat(), Interpolation.exp5Out) 
							, Actions.run( new Runnable() { @Override public void run() { cloud.remove();
							}})
							
					));
			
			stage.addActor(cloud);
			
			// Large clouds are pushed just behind the panda ghost so the ghost stays visible.
			if (scale > 1 && pandaGhost != null) {
				cloud.setZIndex(pandaGhost.getZIndex()-1);
			}
			
		}
	}

	/**
	 * Throws the panda ghost off the screen edge opposite its side, spinning away from the centre,
	 * then restarts the freeze timer. The timer is created both now and again after removal.
	 */
	private void degringole() {

		timerWorld = new TimerWorld(milliSecsToWaitBeforeFrozen);
		float destx = 0;
		float desty = 0;
		int margin = 150;
		float delay = 1f;
		
		int rotationdirection;

		if (pandaGhost.getX() < stage.getWidth() / 2) {
			switch (r.nextInt(2)) {
			case 0:
				destx =  stage.getWidth() + margin ;
				desty = stage.getHeight() + margin ;
				break;
			case 1:
				destx = stage.getWidth() + margin ;
				desty = stage.getHeight() * 0.7f;
				break;
			default:
				break;
			}
			rotationdirection = -90;
		} else {
			switch (r.nextInt(2)) {
			case 0:
				destx =  -(margin);
				desty =  stage.getHeight() + margin;
				break;
			case 1:
				destx = -(margin) ;
				desty = stage.getHeight() * 0.7f;
				break;
			default:
				break;
			}
			rotationdirection = 90;
		}

		ParallelAction pa = new ParallelAction();
		// Rotating forever is fine here because the ghost is removed after delay seconds.
		pa.addAction( Actions.forever(Actions.rotateBy(rotationdirection, 0.13f)));
		pa.addAction( Actions.moveTo( destx, desty, delay, Interpolation.pow3Out) );

		SequenceAction sa = new SequenceAction();

		sa.addAction(Actions.delay(delay));
		sa.addAction(Actions.run(new Runnable() { @Override public void run() { 
			pandaGhost.remove();
			
			timerWorld = new TimerWorld(milliSecsToWaitBeforeFrozen);
			
		}}));
		
		ParallelAction PA = new ParallelAction();
		PA.addAction(pa);
		PA.addAction(sa);
		pandaGhost.addAction(PA);
		
	}

	private void createSonar(Block b) {
		b.sonar = new Sonar(b);
		stage.addActor(b.sonar);

		// Places the sonar directly beneath its block in the draw order.
		b.sonar.setZIndex(b.getZIndex() - 1);
		
	}

	public void generate1Bomb(int col, int row, Block.BOMBTYPE bombType) {

		// Replace any Block present at the given (col, row)
		if (dataBlocks[col][row] != null) {
			// The old block is unregistered only when the tile is occupied and has no wall.
			// Otherwise the bomb is registered over it without removing it.
			if (isempty[col][row] == false && wallsgrid[col][row] == null) {
				unregisterBlock( dataBlocks[col][row] );
			}
		}
		
		Block bomb = new Block(
									new Vector2( col * M.side + M.decalx, row * M.side + M.decaly  ) 	
								, 5
								, Assets.i.worldmisc.bombasleep
								, isSoundsEnabled
							);
		
		bomb.bombType = bombType;
		register1Block(bomb);
		
		bomb.bombBubble = new BombBubble(bomb);
		stage.addActor(bomb.bombBubble);
	}

	private void generate1Blocker(int col, int row) {
		
		Block toBeReplacedBlock = getBlockFromCoordinates( col * M.side + M.decalx , row * M.side + M.decaly);

		Block blocker = new Block(
										new Vector2(col * M.side + M.decalx, row * M.side + M.decaly)
									, 7
									, Assets.i.worldmisc.blocker
									,isSoundsEnabled
								);
		
		if (toBeReplacedBlock != null ) {
			unregisterBlock( toBeReplacedBlock );
		}
		
		register1Block(blocker);
	}

	public void generate1RandomSingleLock() {

			// Pick random blocks until one can be locked
			Block b = blocks.get(r.nextInt(blocks.size - 1 ));
			// Visible blocks below the spawn row that are lockable and unlocked are the only
			// candidates. A lock never stacks on an existing lock.
			if (	b.isVisible() == true 
					&& b.getRow() < levelnumberofrows
					&& b.canBeLocked == true
					&& b.singleLocked == false 
					&& b.doubleLocked == false) {
				
				b.singleLocked = true;
			} else {
				generate1RandomSingleLock();
			}
		
	}

	public void generate1RandomDoubleLock() {

			// Pick random blocks until one can be locked
			Block b = blocks.get(r.nextInt(blocks.size-1 ));
			if (	b.isVisible() == true 
					&& b.getRow() < levelnumberofrows
					&& b.canBeLocked == true
					&& b.singleLocked == false 
					&& b.doubleLocked == false 
				) {
				b.doubleLocked = true;
			} else {
				generate1RandomDoubleLock();
			}
	}


	private void updateBlocksVisibility() {
		for ( int i = 0 ; i < blocks.size ; i++) {
			// Blocks above the top row, with a 5 pixel tolerance, are made transparent so spawning
			// blocks stay hidden until they fall in.
			if (blocks.get(i).getY() < levelnumberofrows* M.side +  M.decaly  - 5) {
				blocks.get(i).setColor(1,1,1,1);
			} else {
				blocks.get(i).setColor(1,1,1,0);
			}
		}
	}

	private void generate1RandomBlock ( float x, float y ) {

		// BVAR sets how many fruit types appear. It must be positive, because nextInt(0) throws.
		int blockType = r.nextInt(BVAR);

		Block b = new Block( new Vector2( x, y), blockType, getBlock(blockType), isSoundsEnabled);
		register1Block(b);
		
	}

	/**
	 * Accepts the neighbouring tile only when the point lies inside it, inset by
	 * sidehitboxpaddingpercent on both edges. Otherwise it snaps back to the origin tile, so
	 * diagonal grazes do not change the column or row. For example, with side 100 and padding 20,
	 * x must lie strictly between 20 and 80 pixels into the tile.
	 */
	private void checkHitBox(float stagex, float stagey) {

		// These 2 vars will contain the coords of the block where the point falls into
		if (	
					stagex < M.decalx + (potentialcol+1) * M.side - M.side * sidehitboxpaddingpercent / 100 
					&& 
					stagex > M.decalx + potentialcol * M.side + M.side * sidehitboxpaddingpercent / 100 

			) {
				pointinoncol = potentialcol;
		} else {
				pointinoncol = origincol;
		}

		if (	
					stagey < M.decaly + (potentialrow+1) * M.side - M.side * sidehitboxpaddingpercent / 100 
					&& 
					stagey > M.decaly + potentialrow * M.side + M.side * sidehitboxpaddingpercent / 100 

			) {
				pointinonrow= potentialrow;
		} else {
				pointinonrow = originrow;
		}

	}


	private void removeAllLinks() {
		for (int i = 0 ;  i < links.size() ; i++ ) {
			links.get(i).remove();
		}

		links.clear();
	}

	private void updateLinks( ArrayList<Block> cblocks) {

		removeAllLinks();

		for (int i = 0 ;  i < cblocks.size() ; i++ ) {

			if (i < cblocks.size() -1 ) {

				Link link = new Link(cblocks.get(i), cblocks.get(i+1),  M.side, getBlockColor( cblocks.get(i)));
				links.add(link);
				stage.addActor(link);
				link.setZIndex(99);

				// The flow animation starts only once a chain has at least three blocks.
				if (cblocks.size() >= 3) {
					link.animeFlow();
				}
			}
		}
	}


	/**
	 * These neighbour lookups probe the centre of the adjacent tile, one side away, so small
	 * offsets in a block's position do not pick the wrong tile.
	 */
	private Block getTopNeighbor(Block b) {

		Block topneighbor = getBlockFromCoordinates(
				 b.getX() + M.side / 2					
				, b.getY()  + M.side / 2 + M.side
				);

		return topneighbor;

	}
	private Block getBottomNeighbor(Block b) {

		Block bottomneighbor = getBlockFromCoordinates(
				  b.getX()  + M.side / 2					
				, b.getY()  + M.side / 2 - M.side
				);

		return bottomneighbor;

	}
	private Block getLeftNeighbor(Block b) {

		Block leftneighbor = getBlockFromCoordinates(
				  b.getX()  + M.side / 2 - M.side	
				, b.getY()  + M.side / 2				
				);

		return leftneighbor;

	}
	private Block getRightNeighbor(Block b) {

		Block rightneighbor = getBlockFromCoordinates(
				  b.getX()  + M.side / 2 + M.side	
				, b.getY()  + M.side / 2					
				);

		return rightneighbor;

	}
	private Block getTopLeftNeighbor(Block b) {

		Block topleftneighbor = getBlockFromCoordinates(
				  b.getX()  + M.side / 2 - M.side	
				, b.getY()  + M.side / 2 + M.side
				);

		return topleftneighbor;

	}
	private Block getBottomLeftNeighbor(Block b) {

		Block bottomleftneighbor = getBlockFromCoordinates(
				  b.getX()  + M.side / 2 - M.side	
				, b.getY()  + M.side / 2 - M.side
				);

		return bottomleftneighbor;

	}
	private Block getBottomRightNeighbor(Block b) {

		Block bottomrightneighbor = getBlockFromCoordinates(
				  b.getX()  + M.side / 2 + M.side	
				, b.getY()  + M.side / 2 - M.side
				);

		return bottomrightneighbor;

	}
	private Block getTopRightNeighbor(Block b) {

		Block toprightneighbor = getBlockFromCoordinates(
				  b.getX()  + M.side / 2 + M.side	
				, b.getY()  + M.side / 2 + M.side
				);

		return toprightneighbor;

	}

	void playPopSound() {
		switch (r.nextInt(2)) {
		case 0:
			Assets.i.sfx.pop1.play();
            break;
        case 1:
			Assets.i.sfx.pop2.play();
            break;
        default:
            break;
        }
	}
	void playFlowerSound() {
		Assets.i.sfx.flower.play();
	}
	
	private void damageBarricade (Barricade barri) {

		// Barricades before level 9 break in one hit. From level 9 on they take two hits, the
		// first marking them broken.
		if ( lvlID < 9) {
			barricades.remove(barri);
			barri.remove();
		} else {

			/// First break
			if ( barri.broken == false ) {
				barri.broken = true;

			/// Second break
			} else if (barri.broken == true) {
				barricades.remove(barri);
				barri.remove();
			}
		}

		if (isSoundsEnabled) {
			Assets.i.sfx.wood.play(0.4f);
		}
	}

	private void removeLock(Block b, Lock.TYPE type) {

		if (isSoundsEnabled) {
			Assets.i.sfx.chain.play();
		}
		final Lock lock = new Lock(b.getX(), b.getY(), type);
		lock.setTouchable(Touchable.disabled);
		lock.destroyin = true;

		float delay = 0.03f;
		
		SequenceAction sa = new SequenceAction();

		// Flickers the lock 7 times, 0.06 seconds per cycle, about 0.42 seconds in total, before
		// removing it.
		for (int i = 0 ; i < 7 ; i++ ) {
			sa.addAction(Actions.delay(delay));
			sa.addAction(Actions.run(new Runnable() { @Override public void run() { lock.destroyin = true;
			}}));
			sa.addAction(Actions.delay(delay));
			sa.addAction(Actions.run(new Runnable() { @Override public void run() { lock.destroyin = false;
			}}));
		}
		
		final Block b2 = b;
		
		// Breaking a double lock leaves a single lock on the block.
		sa.addAction(Actions.run(new Runnable() { @Override public void run() {lock.remove(); if (type == Lock.TYPE.DOUBLE) {b2.singleLocked = true; } }}));
		
		lock.addAction(sa);
		
		stage.addActor(lock);
	}
	
	

	public float getNextFloatWidthRange(float min, float max) {
		// Returns a value in [min, max).
		return (r.nextFloat() * (max - min)) + min;
	}
	
	/**
	 * A block's column and row must be inside the isempty and dataBlocks bounds. Registering over
	 * an occupied tile overwrites the grid entry but leaves the old block in blocks.
	 */
	public void register1Block(Block b) {
		blocks.add(b);
		stage.addActor(b);
		
		// Blocks draw above the links, which use Z-index 99.
		b.setZIndex(100);

		isempty[b.getCol()][b.getRow()] = false;

		dataBlocks[b.getCol()][b.getRow()] = b;
		
	}

}
