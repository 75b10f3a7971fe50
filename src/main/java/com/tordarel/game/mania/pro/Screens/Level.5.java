package com.tordarel.game.mania.pro.Screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Array;
import com.tordarel.game.mania.pro.Data.LevelData;
import com.tordarel.game.mania.pro.Data.Player;
import com.tordarel.game.mania.pro.Model.Barricade;
import com.tordarel.game.mania.pro.Model.Block;
import com.tordarel.game.mania.pro.Model.Wall;
import com.tordarel.game.mania.pro.Tools.DataMove;
import com.tordarel.game.mania.pro.Tools.M;
import com.tordarel.game.mania.pro.Tools.TimerWorld;

import java.util.ArrayList;

public class Level implements Screen {

	// Level
	Stage stage;

	LevelData lvldata;
	int SCOREGOAL;
	ArrayList<Barricade> barricades;
	// Geometry
	int levelnumberofcolumns;
	int levelnumberofrows;
	// Parameters
	public Boolean dropDownComplete;
	public Boolean thereWasABlockToDiago;
	public int dropIndex;
	public Boolean currentlyDroppingDown;
	public Boolean currentlyDroppingExistingDiago;
	public Boolean currentlyDroppingNew;
	public float moveLength;
	public int maxRowAbove;
	Wall[][] wallsgrid; 
	// Data
	Boolean[][] isempty; // List of empty tiles in grid
	public Block[][] dataBlocks;

	Array<Block> blocks;
	// Events
	Boolean generate1RandomLockAfterBomb;
	Boolean generate1LocalizedBombAfterDropDown;
	public Boolean currentlyGenerating1Bomb;
	public int boomCounter;
	int milliSecsToWaitBeforeFrozen;
	Boolean isSoundsEnabled;

	Player player ;

	TimerWorld timerWorld;

	public void displayIsEmpty() {
		Gdx.app.log("PPPA","isEmpty");
		// isempty has twice as many rows as the grid so it also covers the area above it. This
		// print always reads columns 0 to 6, so it expects 7 columns.
		for (int j=levelnumberofrows*2-1; j>=0; j--) {
			Gdx.app.log("PPPA","["+(isempty[0][j]?1:0)+"]["+(isempty[1][j]?1:0)+"]["+(isempty[2][j]?1:0)+"]["+(isempty[3][j]?1:0)+"]["+(isempty[4][j]?1:0)+"]["+(isempty[5][j]?1:0)+"]["+(isempty[6][j]?1:0)+"]");
		}
		Gdx.app.log("PPPA","------------------------------------------");
	}

	private int updateIsEmpty() {
		int count=0;
		for (int j=0; j<levelnumberofrows; j++) {
			for (int i=0; i<levelnumberofcolumns; i++) {
				Block b = getBlockFromCoordinates(i*M.side + M.decalx, j*M.side + M.decaly);
				// A tile counts as empty only if it has no wall and no block. The method returns
				// how many such tiles there are.
				if (wallsgrid[i][j]==null && b==null) {
					isempty[i][j] = true;
					count=count+1;
				} else {
					isempty[i][j] = false;
				}
			}
		}

		return count;
	}

	public void updateDataBlocks() {
		for (int j=0; j<levelnumberofrows; j++) {
			for (int i=0; i<levelnumberofcolumns; i++) {
				Block b = getBlockFromCoordinates(i*M.side + M.decalx, j*M.side + M.decaly);
				// Tiles with no block are left as they are, so old entries can remain in
				// dataBlocks.
				if (b!=null) {
					dataBlocks[i][j] = b;
				}
			}
		}
	}

	private void resetMoves2IndexForAllBlocks() {
		for (int i=0; i<blocks.size; i++) {
			blocks.get(i).moves2DropIndex = 0;
		}
	}

	private void dropDownAllBlocks() {
		updateIsEmpty();
		updateDataBlocks();
		resetMoves2IndexForAllBlocks();
		dropIndex = 0;
		dropDownComplete = false;
		if (lvldata.goal == LevelData.GOALTYPE.FLOWE) {
			// Flower levels first try a diagonal step via tryToDiagoFlower; only when it returns
			// false does the plain vertical drop run, so a flower move never mixes with a straight
			// drop in the same pass.
			if (!tryToDiagoFlower()) {
				dropDownBlocks(7);
			}
		} else {
			dropDownBlocks(7);
		}
	}

	private boolean dropDownBlocks(int maxrow) {
		Boolean result=false;
		for (int j=1; j<maxrow; j++) {
			for (int i=0; i<levelnumberofcolumns; i++) {
				if (dataBlocks[i][j] != null) {
					if (tryToDropDown(i,j, maxrow)) {
						result = true;
						// keep dropping the same block while the tiles below it are free
						if ( (j > 1 && tryToDropDown(i, j-1, maxrow)) 
								&& 
								(j > 2 && tryToDropDown(i, j-2, maxrow)) 
								&& 
								(j > 3 && tryToDropDown(i, j-3, maxrow)) 
								&& 
								(j > 4 && tryToDropDown(i, j-4, maxrow)) 
								&& 
								(j > 5 && tryToDropDown(i, j-5, maxrow)) 
								&& 
								(j > 6 && tryToDropDown(i, j-6, maxrow)) 
								) {
						}
					}
				}
			}
		}
		animateDataMoves1(maxrow);
		return result;
	}

	private Boolean tryToDropDown(int i, int j, int maxrow) {
		Boolean result = false;
		// The caller only passes j >= 1, so j-1 stays inside the array. Both isempty and wallsgrid
		// are checked because isempty is also changed during the simulation.
		if ( isempty[i][j-1] && wallsgrid[i][j-1]==null 
				) {
			Boolean isBlockedByBarriToGoDown = isBlockedByBarricade(new Vector2(i,j), new Vector2(i,j-1));
			if (dataBlocks[i][j].canDropDown 
					&& !dataBlocks[i][j].singleLocked
					&& !dataBlocks[i][j].doubleLocked
					&& !isBlockedByBarriToGoDown
					) {
				// for simulation
				isempty[i][j] = true;
				isempty[i][j-1] = false;
				// do move
				dataBlocks[i][j].dataMoves1.add(new DataMove(i * M.side + M.decalx,   (j-1)* M.side + M.decaly));
				// continue
				dataBlocks[i][j-1] = dataBlocks[i][j];
				dataBlocks[i][j] = null;
				result = true;
			}
		} 
		return result;
	}

	private void animateDataMoves1(int maxrow) {
		currentlyDroppingDown = true;
		// The block with the most queued moves finishes last; its sequence carries the step to the
		// diagonal phase. With no moves, indexOfLastBlockAnimated stays -1 and the phase is
		// started at once below.
		int indexOfLastBlockAnimated=-1;
		int longestMove=0;
		for (int i=0; i<blocks.size; i++) {
			if (blocks.get(i).dataMoves1.size()>0) {
				if (blocks.get(i).dataMoves1.size()>longestMove) {
					longestMove = blocks.get(i).dataMoves1.size();
					indexOfLastBlockAnimated = i;
				}
			}
		}
		for (int i=0; i<blocks.size; i++) {
			if (blocks.get(i).dataMoves1.size()>0) {
				final Block b = blocks.get(i);
				SequenceAction sa = new SequenceAction();

				for (int ii=0; ii<b.dataMoves1.size(); ii++) {
					// A block still above the grid gets its colour reset as it enters the top
					// visible row, worked out as (rows-1)*side+decaly.
					if (b.getRow() >= levelnumberofrows) {
						if (b.dataMoves1.get(ii).desty == ( (levelnumberofrows-1) * M.side ) + M.decaly   ) {
							sa.addAction(
									Actions.color(new Color(1,1,1,1))
									);
						}
					}					
					sa.addAction(
							Actions.moveTo(b.dataMoves1.get(ii).destx, 
									b.dataMoves1.get(ii).desty, moveLength)
							);
					if (ii==b.dataMoves1.size()-1) {
						// The bounce sound and fall animation play only if the final spot is
						// inside the grid, so blocks stopping above it make no sound.
						if (b.dataMoves1.get(ii).desty < ((levelnumberofrows) * M.side ) + M.decaly   ) {
							sa.addAction(Actions.run(new Runnable() {
								public void run () {
									if (isSoundsEnabled) {
										playBounceSfx();
									}
									b.animeFallin();
								}
							}));
						}
					}
				}
				//Run code at end of moves1
				if (i==indexOfLastBlockAnimated) {
					sa.addAction(Actions.run(new Runnable() {
						public void run () {
							currentlyDroppingDown = false;
							dropDiagoExistingBlocks(maxrow);
						}
					}));
				}
				b.addAction(sa); 
				b.dataMoves1.clear();
			}
		}
		if (indexOfLastBlockAnimated ==-1) {
			currentlyDroppingDown = false;
			dropDiagoExistingBlocks(maxrow);
		}
	}

	private Boolean dropDiagoExistingBlocks(int maxrow) {
		thereWasABlockToDiago=false;
		int localmaxrow = maxrow;
		if (localmaxrow > levelnumberofrows) {
			// When maxrow reaches past the visible grid, the diagonal scan is capped at 8 rows
			// however tall the area above the grid is.
			localmaxrow = 8;
		}
		for (int j=1; j<localmaxrow; j++) {
			for (int i=0; i<levelnumberofcolumns; i++) {
				if (dataBlocks[i][j] != null) {
					// Only one diagonal move is planned per scan; after it the grid state has
					// changed, so the whole scan is redone from the bottom row.
					if (!thereWasABlockToDiago) {
						if (tryToDropDiago(i,j, maxrow)) {
							thereWasABlockToDiago=true;
						}
					}
				}
			}
		}
		if (!thereWasABlockToDiago) { 
			animateDataMoves2(maxrow);
		} else {
			// RECURSION HERE
			dropDiagoExistingBlocks(maxrow);
		}
		return thereWasABlockToDiago;
	}

	private Boolean tryToDropDiago(int i, int j, int maxrow) {// only 1 diago dropped
		Boolean result=false;
		if (canDropDiagoLeft(i,j)) {
			pullColumnToDiagoLeft(i,j, maxrow);
			result = true;
		} else {
			if (canDropDiagoRight(i,j)) {
				pullColumnToDiagoRight(i,j, maxrow);
				result = true;
			}
		}
		return result;
	}

	private Boolean canDropDiagoLeft(int i, int j) {
		Boolean result = false;
		Boolean isBlockedByBarriToGoLefDown = isBlockedByBarricade(new Vector2(i,j), new Vector2(i-1,j-1));
		if (	   i > 0
				&& dataBlocks[i][j].canDropDown 
				&& !dataBlocks[i][j].singleLocked
				&& !dataBlocks[i][j].doubleLocked
				&& isempty[i-1][j-1] 
						&& wallsgrid[i-1][j-1]==null
						&& !isBlockedByBarriToGoLefDown
				) {
			result=true;
		}
		return result;
	}

	private Boolean canDropDiagoRight(int i, int j) {
		Boolean result = false;
		Boolean isBlockedByBarriToGoRightDown = isBlockedByBarricade(new Vector2(i,j), new Vector2(i+1,j-1));
		if (	   i < levelnumberofcolumns-1
				&& dataBlocks[i][j].canDropDown 
				&& !dataBlocks[i][j].singleLocked
				&& !dataBlocks[i][j].doubleLocked
				&& isempty[i+1][j-1] 
				&& wallsgrid[i+1][j-1]==null
				&& !isBlockedByBarriToGoRightDown
				) {
			result = true;
		}
		return result;
	}

	private void pullColumnToDiagoLeft(int i, int j, int maxrow) {
		// The dropIndex stored here delays this block's animation by dropIndex*moveLength, so
		// moves planned in later diagonal passes play after earlier ones.
		dataBlocks[i][j].dataMoves2.add(new DataMove(  (i-1) * M.side + M.decalx,   (j-1)* M.side + M.decaly, dropIndex   ));
		dataBlocks[i][j].moves2DropIndex = dropIndex;
		isempty[i-1][j-1] = false;
		isempty[i][j] = true;
		dataBlocks[i-1][j-1] = dataBlocks[i][j];
		dataBlocks[i][j] = null;
		checkDropDown(i-1, j-1);
		// After the block leaves (i,j), the blocks above it in column i move down one tile each to
		// fill the gap.
		checkColumnToDrop(i,  j, maxrow);
	}

	private void pullColumnToDiagoRight(int i, int j, int maxrow) {
		dataBlocks[i][j].dataMoves2.add(new DataMove(  (i+1) * M.side + M.decalx,   (j-1)* M.side + M.decaly,  dropIndex   ));
		dataBlocks[i][j].moves2DropIndex = dropIndex;
		isempty[i+1][j-1] = false;
		isempty[i][j] = true;
		dataBlocks[i+1][j-1] = dataBlocks[i][j];
		dataBlocks[i][j] = null;
		checkDropDown(i+1, j-1);
		checkColumnToDrop(i,  j, maxrow);
	}

	private Boolean checkDropDown(int i, int j) {
		Boolean result = false;
		for (int row=j; row>0; row--) {
			if (	   dataBlocks[i][row] 	!= null
					&& dataBlocks[i][row-1] == null
					&& isempty[i][row-1]
					&& dataBlocks[i][row].canDropDown 
					&& 	!dataBlocks[i][row].singleLocked
					&& !dataBlocks[i][row].doubleLocked
					&& !isBlockedByBarricade(new Vector2(i,row), new Vector2(i,row-1))
					) {
				dataBlocks[i][row].dataMoves2.add(new DataMove( i * M.side + M.decalx, (row-1) *M.side + M.decaly, dropIndex ));
				dataBlocks[i][row].moves2DropIndex = dropIndex;
				dataBlocks[i][row-1] = dataBlocks[i][row];
				dataBlocks[i][row] = null;
				isempty[i][row] = true;
				isempty[i][row-1] = false;
				result=true;
			}
		}
		return result;
	}

	private Boolean checkColumnToDrop(int i, int j, int maxrow) {
		Boolean result = false;
		// The column is walked from the bottom up, so one block can move down several tiles in one
		// call, one tile per row. dropIndex goes up only when something moved.
		for (int row=j; row<maxrow-1; row++) {
			if (	   dataBlocks[i][row+1] != null
					&& isempty[i][row]
					&&  dataBlocks[i][row+1].canDropDown 
					&& !dataBlocks[i][row+1].singleLocked
					&& !dataBlocks[i][row+1].doubleLocked
					&& !isBlockedByBarricade(new Vector2(i,row), new Vector2(i,row+1))
					) {
				dataBlocks[i][row+1].dataMoves2.add(new DataMove(i * M.side + M.decalx, row * M.side + M.decaly, dropIndex));
				dataBlocks[i][row+1].moves2DropIndex = dropIndex;
				dataBlocks[i][row] = dataBlocks[i][row+1];
				dataBlocks[i][row+1] = null;
				isempty[i][row+1] = true;
				isempty[i][row] = false;
				result=true;
			}
		}
		if (result) {
			dropIndex++;
		}
		return result;
	}

	/**
	 * The result is the number of moveLength steps the longest diagonal animation takes. For
	 * example, 2 moves with moves2DropIndex 3 gives 5. When maxrow equals the grid height, blocks
	 * still above the grid are left out of the count.
	 */
	private int getHighestNumMovesPlusDropIndex(int maxrow) {
		int highestNumMovesPlusDropIndex=0;
		if (maxrow == levelnumberofrows) {
			// only blocks that are inside the grid count
			for (int i=0; i<blocks.size; i++) {
				if (blocks.get(i).dataMoves2.size()>0) {
					if (blocks.get(i).getRow() < levelnumberofrows ) { 
						int numMoves=0;
						for (int j=0; j<blocks.get(i).dataMoves2.size(); j++) {
							numMoves++;
						}
						int numMovesPlusDropIndex = numMoves + blocks.get(i).moves2DropIndex;
						if (numMovesPlusDropIndex > highestNumMovesPlusDropIndex) {
							highestNumMovesPlusDropIndex = numMovesPlusDropIndex;
						}
					} 
				}
			}
		} else {
			for (int i=0; i<blocks.size; i++) {
				if (blocks.get(i).dataMoves2.size()>0) {
					int numMoves=0;
					for (int j=0; j<blocks.get(i).dataMoves2.size(); j++) {
						numMoves++;
					}
					int numMovesPlusDropIndex = numMoves + blocks.get(i).moves2DropIndex;
					if (numMovesPlusDropIndex > highestNumMovesPlusDropIndex) {
						highestNumMovesPlusDropIndex = numMovesPlusDropIndex;
					}
				} 
			}
		}
		return highestNumMovesPlusDropIndex;
	}

	private void animateDataMoves2(int maxrow) {
		currentlyDroppingExistingDiago=true;
		final int highestNumMovesPlusDropIndex = getHighestNumMovesPlusDropIndex(maxrow);
		if (highestNumMovesPlusDropIndex !=0) {
			for (int i=0; i<blocks.size; i++) {
				if (blocks.get(i).dataMoves2.size()>0) {
					final Block b = blocks.get(i);
					SequenceAction saMoves = new SequenceAction(); // action array that contains all the steps we are going to execute
					// The delay is taken from the index of the first move, so planned moves start
					// in the order the diagonal passes made them.
					saMoves.addAction(Actions.delay(b.dataMoves2.get(0).index * moveLength));
					for (int ii=0; ii<b.dataMoves2.size(); ii++) {
						if (b.getRow() >= levelnumberofrows) {
							if (b.dataMoves2.get(ii).desty == ( (levelnumberofrows-1) * M.side ) + M.decaly   ) {
								saMoves.addAction(
										Actions.color(new Color(1,1,1,1), 0.0f));
							}
						}
						saMoves.addAction(
								Actions.moveTo(b.dataMoves2.get(ii).destx, b.dataMoves2.get(ii).desty
										, moveLength
										)
								);
						if (ii==b.dataMoves2.size()-1) {
							if (b.dataMoves2.get(ii).desty < ((levelnumberofrows) * M.side ) + M.decaly   ) {
								// call animeFallin...  
								saMoves.addAction(
										Actions.run(new Runnable() {
											public void run () {
												if (isSoundsEnabled) {
													playBounceSfx();
												}
												b.animeFallin();
											}
										}));
							}
						}
						b.dataMoves2.size();
					}
					b.addAction(saMoves); // we add the moves to the animation for that block
					b.dataMoves2.clear();
				}
			}
			SequenceAction saWait = new SequenceAction();
			if (maxrow==levelnumberofrows) {
				saWait.addAction(
						Actions.delay(highestNumMovesPlusDropIndex * moveLength)
						);
			} else {
				saWait.addAction(
						Actions.delay( ( highestNumMovesPlusDropIndex +1 ) * moveLength)
						);
			}
			saWait.addAction(
					Actions.run(new Runnable() {
						public void run () {
							dealWithEndOfMoves2(maxrow);
						}
					}));
			stage.addAction(saWait);
		} else {
			dealWithEndOfMoves2(maxrow);
		}
	}

	private void dealWithEndOfMoves2(int maxrow) {
		resetMoves2IndexForAllBlocks();
		dropIndex=0;
		currentlyDroppingExistingDiago=false;
		// Blocks already in the grid are run with maxrow = row count. Then new blocks come from
		// above the grid, run with maxRowAbove, and only that second round leads on to the end of
		// the turn.
		if (maxrow == levelnumberofrows) { // we need to check for empties in and top to route new falling blocks
			routeBlocksToTheirEmptyTiles ();
		} else {
			if (maxrow == maxRowAbove) {
				if (!dealWithFlowerAtBottom()) {
					afterDropDown();
				}
			}
		}
	}

	private void resetDataMoves() {
		for (int i=0; i<blocks.size; i++) {
			if (blocks.get(i).dataMoves1.size()>0) {
				blocks.get(i).dataMoves1.clear();
			}
			if (blocks.get(i).dataMoves2.size()>0) {
				blocks.get(i).dataMoves2.clear();
			}
		}
	}

	private Boolean routeBlocksToTheirEmptyTiles() {
		currentlyDroppingNew=true;
		Boolean result = false;
		// The area above the grid is filled again before any empty tile is looked for, so there
		// are blocks ready to fall in. The drop starts at most once, however many empty tiles
		// there are.
		reFillAboveGrid();
		dropIndex =0;
		resetDataMoves();
		for (int j=0; j<levelnumberofrows; j++) {
			for (int i=0; i<levelnumberofcolumns; i++) {
				if (isempty[i][j] && dataBlocks[i][j] == null) {
					if (!result) {
						dropDownBlocks(maxRowAbove);
						result = true;
					}
				}
			}
		}
		currentlyDroppingNew=false;
		return result;
	}

	private void afterDropDown() {
		timerWorld = new TimerWorld(milliSecsToWaitBeforeFrozen);
		dropDownComplete = true;
		updateBlocksVisibility();
		removeBlocksAboveGrid();

		// The wait runs on a separate thread so the render thread is not blocked. The follow-up
		// work is sent back with postRunnable because scene2d actors have to be changed on the
		// render thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(     300      );
				} catch (InterruptedException e) {
				}
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						removeOverlappingBlocks();
						prepareNextTurn();
					}
				});
			}
		}).start();

	}

	private void prepareNextTurn() {
		setChainLengthForBonus();
		boomCounter=0;
		for (int i=0; i<blocks.size; i++) {
			int TYPE = blocks.get(i).getType();
			if (TYPE==7) {
				blocks.get(i).markedForDamage = false;
			} else if (TYPE==0 || TYPE==1 || TYPE==2 || TYPE==3 || TYPE==4) {
				blocks.get(i).canDestroyBarricades = true;
				blocks.get(i).canDestroyStuffAround = true;
			} else if (TYPE==5) {
				blocks.get(i).canDestroyBarricades = true;
			}
		}
		for (int i=0; i<barricades.size(); i++) {
			barricades.get(i).markedForDamage = false;
		}
		if (lvldata.goal==LevelData.GOALTYPE.FLOWE && !lvldata.isTuto) {
			int countcat = 0;
			for (int i=0; i<blocks.size; i++) {
				if (blocks.get(i).getType()==6) {
					countcat += 1;
				}
			}
			// A flower is added only while fewer than 2 are on the board and the flowers collected
			// plus those on the board are still below SCOREGOAL.
			if (countcat < 2 && ((player.getCurrentFlowers()+countcat)<(SCOREGOAL) ) ) {
				generate1RandomFlowerOutsideGrid();
			}
		}
		if (lvldata.generateRandomLocks) {
			// While a bomb is being created, the random lock is held back and flagged to be made
			// after the bomb.
			if (!currentlyGenerating1Bomb) {
				generate1RandomLock();
			} else {
				generate1RandomLockAfterBomb = true;
			}
		}
		// A bomb that is waiting lands first, and the win/lose check is skipped this time; the
		// check only runs when there is no bomb.
		if (generate1LocalizedBombAfterDropDown) {
			landLocalizedBomb();
			generate1LocalizedBombAfterDropDown=false;
		} else {	
			if (!checkWinLose()) {
				checkIfMatchesLeft();
			}
		}
	}

}
