package com.tordarel.game.mania.pro.Screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.tordarel.game.mania.pro.Data.LevelData;
import com.tordarel.game.mania.pro.Data.Player;
import com.tordarel.game.mania.pro.Device.DeltaDNAInterface;
import com.tordarel.game.mania.pro.Device.NinjaInterface;
import com.tordarel.game.mania.pro.Effects.StarsHalo;
import com.tordarel.game.mania.pro.Model.Block;
import com.tordarel.game.mania.pro.Model.ShaderLabel;
import com.tordarel.game.mania.pro.Model.Wall;
import com.tordarel.game.mania.pro.Tools.Assets;
import com.tordarel.game.mania.pro.Tools.M;

import java.util.ArrayList;

public class Level implements Screen{

	
	//vars
	int MAXMOVES;
	int SCOREGOAL;
	LevelData.GOALTYPE goalType;
	Boolean isGridFull;
	Boolean isMusicEnabled;
	Boolean isSoundsEnabled;
	Image levelcomplete;
	Player player;
	StarsHalo shLevelComplete;
	Stage stage;
	int levelnumberofcolumns, levelnumberofrows;
	int currentmoves;
	Boolean popwinalreadypoped;
	public Boolean blocksCanBeTapped;
	int block1st, block2nd, block3rd, block4th, block5th;
	int block6th, block7th, block8th, block9th, block10th;
	Wall[][] wallsgrid;
	Boolean[][] isempty;
	public Block[][] dataBlocks;
	Boolean popNumbersCanBeShown;
	Boolean showingLevelComplete;
	public int boomCounter;
	int lvlID;
	DeltaDNAInterface deltadna;
	NinjaInterface ninja;
	
	
	
	
	
	
	/**
	 * Fires one bomb by its bombType and bumps boomCounter. NONE and unknown types do nothing and
	 * add no sound. The directional handlers call back here for each bomb they reach, so whole
	 * chains resolve recursively.
	 */
	private void dealWithBomb(Block bomb){
		switch(bomb.bombType){
		case HORIZONTAL:
			dealWithHorizontalBomb(bomb);
			boomCounter ++;
			if(isSoundsEnabled){
				new Thread(new Runnable(){
					@Override
					public void run() {
						try{
							// Delay grows with boomCounter, so bombs set off in one chain play
							// their boom sounds staggered, e.g. the third bomb sounds after 300
							// ms. boomCounter is read when the thread wakes, not when it starts,
							// so every sound in one chain waits on the final count.
							Thread.sleep(boomCounter*100);
						}
						catch(InterruptedException e){
							
						}
						// The sleep runs on a worker thread, but the sound plays through
						// postRunnable, so play() is always called on the render thread.
						Gdx.app.postRunnable(new Runnable(){
							@Override
							public void run() {
								Assets.i.sfx.boom.play();
							}});
					}}).start();
				
			}				
			break;
		case VERTICAL:
			dealWithVerticalBomb(bomb);
			boomCounter ++;
			if(isSoundsEnabled){
				new Thread(new Runnable(){
					@Override
					public void run() {
						try{
							Thread.sleep(boomCounter*100);
						}
						catch(InterruptedException e){
							
						}
						Gdx.app.postRunnable(new Runnable(){
							@Override
							public void run() {
								Assets.i.sfx.boom.play();
							}});
					}}).start();
				
			}				
			break;
		case SURROUNDING:
			dealWithSurroundingBomb(bomb);
			boomCounter ++;
			if(isSoundsEnabled){
				new Thread(new Runnable(){
					@Override
					public void run() {
						try{
							Thread.sleep(boomCounter*100);
						}
						catch(InterruptedException e){
							
						}
						Gdx.app.postRunnable(new Runnable(){
							@Override
							public void run() {
								Assets.i.sfx.boom.play();
							}});
					}}).start();
				
			}				
			break;
		case NONE:
			break;
		default:
			break;		
		}
		
		
	}
	
	/**
	 * Runs all three blasts on one block. The first handler marks b as currentlyBombed, so b is
	 * added to a destroy list only once. boomCounter is not raised and no boom sound is queued
	 * here.
	 */
	private void dealWithPandaBomb(Block b){
					dealWithHorizontalBomb(b);
					dealWithVerticalBomb(b);
					dealWithSurroundingBomb(b);
		
		
	}
	
	/**
	 * Clears the bomb's whole row both ways. Barricades are checked at the bomb's cell and at
	 * every cell in the row, whether empty or not.
	 */
	private void dealWithHorizontalBomb(Block bomb){
			
			ArrayList<Block> bombedBlocks = new ArrayList<Block>();
			// currentlyBombed guards every add, so a block can enter a destroy list only once per
			// chain even when several blasts cross it.
			if(!bomb.currentlyBombed){
				bombedBlocks.add(bomb);
			}
			bomb.currentlyBombed = true;
			bomb.updateBombTr();
			
			// Samples at the vertical centre of the bomb's cell, so getBlockFromCoordinates lands
			// inside the row, e.g. a cell starting at y=100 with side 80 is sampled at y=140.
			float bomby = bomb.getY() + M.side/2f;
			
			checkAroundForBarricades(bomb.getCol(), bomb.getRow());
			//-------------LEFT------------------------------//
			for(int left = bomb.getCol()-1; left>=0; left--){
				checkAroundForBarricades(left,bomb.getRow());
				Block blockleft = getBlockFromCoordinates(M.side*left + M.decalx, bomby);
				if(blockleft != null){	
					// Type 5 is a bomb. A bomb of any other kind is set off through dealWithBomb
					// rather than destroyed here.
					if(blockleft.getType() == 5 && blockleft.bombType != Block.BOMBTYPE.HORIZONTAL && !blockleft.currentlyBombed){
						dealWithBomb(blockleft);
					}
					else if(blockleft.getType() == 5 && blockleft.bombType == Block.BOMBTYPE.HORIZONTAL && !blockleft.currentlyBombed){
						//variation of a normal bomb treatment: deal with the first bomb and transform the second bomb into another type
						blockleft.bombType = Block.BOMBTYPE.VERTICAL;
						blockleft.updateBombTr();
						dealWithBomb(blockleft);
					}
					else if(blockleft.canBeDestroyedByBomb && !blockleft.currentlyBombed){
						blockleft.currentlyBombed = true;
						blockleft.canDestroyStuffAround = false;
						bombedBlocks.add(blockleft);
					}
				}
			}
			//-------------RIGHT------------------------------//
			for(int right = bomb.getCol()+1; right<levelnumberofcolumns; right++){
				checkAroundForBarricades(right,bomb.getRow());
				Block blockright = getBlockFromCoordinates(M.side*right + M.decalx, bomby);
				if(blockright != null){	
					if(blockright.getType() == 5 && blockright.bombType != Block.BOMBTYPE.HORIZONTAL && !blockright.currentlyBombed){
						dealWithBomb(blockright);
					}
					else if(blockright.getType() == 5 && blockright.bombType == Block.BOMBTYPE.HORIZONTAL && !blockright.currentlyBombed){
						//variation of a normal bomb treatment: deal with the first bomb and transform the second bomb into another type
						blockright.bombType = Block.BOMBTYPE.VERTICAL;
						blockright.updateBombTr();
						dealWithBomb(blockright);
					}
					else if(blockright.canBeDestroyedByBomb && !blockright.currentlyBombed){
						blockright.currentlyBombed = true;
						blockright.canDestroyStuffAround = false;
						bombedBlocks.add(blockright);
					}
				}
			}
			
			// When the bomb was already flagged before this call and nothing else was hit, the
			// list is empty and destroyBlocks is skipped.
			if(bombedBlocks.size() > 0){
				destroyBlocks(bombedBlocks);
			}
			
	}
	
	/**
	 * Column version of the horizontal blast. A vertical bomb it reaches is turned horizontal
	 * before it is fired.
	 */
	private void dealWithVerticalBomb(Block bomb){
		
		ArrayList<Block> bombedBlocks = new ArrayList<Block>();
		if(!bomb.currentlyBombed){
			bombedBlocks.add(bomb);
		}
		bomb.currentlyBombed = true;
		bomb.updateBombTr();
		
		// Samples at the horizontal centre of the bomb's column.
		float bombx = bomb.getX() + M.side/2f;
		
		checkAroundForBarricades(bomb.getCol(), bomb.getRow());
		//-------------UP------------------------------//
		for(int up = bomb.getRow()+1; up<levelnumberofrows; up++){
			checkAroundForBarricades(bomb.getCol(),up);
			Block blockup = getBlockFromCoordinates(bombx,M.side*up + M.decaly);
			if(blockup != null){
				if(blockup.getRow() < levelnumberofrows && blockup.getType() == 5 && blockup.bombType != Block.BOMBTYPE.VERTICAL && !blockup.currentlyBombed){
					dealWithBomb(blockup);
				}
				else if(blockup.getRow() < levelnumberofrows && blockup.getType() == 5 && blockup.bombType == Block.BOMBTYPE.VERTICAL && !blockup.currentlyBombed){
					//variation of a normal bomb treatment: deal with the first bomb and transform the second bomb into another type
					blockup.bombType = Block.BOMBTYPE.HORIZONTAL;
					blockup.updateBombTr();
					dealWithBomb(blockup);
				}
				else if(blockup.getRow() < levelnumberofrows && blockup.canBeDestroyedByBomb && !blockup.currentlyBombed){
					blockup.currentlyBombed = true;
					blockup.canDestroyStuffAround = false;
					bombedBlocks.add(blockup);
				}
			}
		}
		//-------------DOWN------------------------------//
		for(int down = bomb.getRow()-1; down>=0; down--){
			checkAroundForBarricades(bomb.getCol(),down);
			Block blockdown = getBlockFromCoordinates(bombx,M.side*down + M.decaly);
			if(blockdown != null){
				if(blockdown.getType() == 5 && blockdown.bombType != Block.BOMBTYPE.VERTICAL && !blockdown.currentlyBombed){
					dealWithBomb(blockdown);
				}
				else if(blockdown.getType() == 5 && blockdown.bombType == Block.BOMBTYPE.VERTICAL && !blockdown.currentlyBombed){
					//variation of a normal bomb treatment: deal with the first bomb and transform the second bomb into another type
					blockdown.bombType = Block.BOMBTYPE.HORIZONTAL;
					blockdown.updateBombTr();
					dealWithBomb(blockdown);
				}
				else if(blockdown.canBeDestroyedByBomb && !blockdown.currentlyBombed){
					blockdown.currentlyBombed = true;
					blockdown.canDestroyStuffAround = false;
					bombedBlocks.add(blockdown);
				}
			}
		}
		
		if(bombedBlocks.size() > 0){
			destroyBlocks(bombedBlocks);
		}
		
	}
	
	/**
	 * Hits the 8 cells around the bomb. Neighbours are looked up before the bomb is flagged, and
	 * bomb neighbours are fired before the destroy list is built.
	 */
	private void dealWithSurroundingBomb(Block bomb){
		Block topneighbor = getTopNeighbor(bomb);
		Block topleftneighbor = getTopLeftNeighbor(bomb);
		Block lefneighbor = getLeftNeighbor(bomb);
		Block botleftneighbor = getBottomLeftNeighbor(bomb);
		Block botneighbor = getBottomNeighbor(bomb);
		Block botrightneighbor = getBottomRightNeighbor(bomb);
		Block rightneighbor = getRightNeighbor(bomb);
		Block toprightneighbor = getTopRightNeighbor(bomb);
		
		ArrayList<Block> bombedBlocks = new ArrayList<Block>();
		if(!bomb.currentlyBombed){
			bombedBlocks.add(bomb);
		}
		bomb.currentlyBombed = true;
		bomb.updateBombTr();
		
		if(topneighbor != null){
			// A bomb neighbour is fired first. If that blast already flags it, the second test
			// fails and it is not added twice.
			if(topneighbor.getRow() < levelnumberofrows && topneighbor.getType() == 5 && !topneighbor.currentlyBombed){
				dealWithBomb(topneighbor);
			}
			if(topneighbor.getRow() < levelnumberofrows && topneighbor.canBeDestroyedByBomb && !topneighbor.currentlyBombed){
				topneighbor.currentlyBombed = true;
				topneighbor.canDestroyStuffAround = false;
				bombedBlocks.add(topneighbor);
			}
		}
		if(topleftneighbor != null){
			if(topleftneighbor.getRow() < levelnumberofrows && topleftneighbor.getType() == 5 && !topleftneighbor.currentlyBombed){
				dealWithBomb(topleftneighbor);
			}
			if(topleftneighbor.getRow() < levelnumberofrows && topleftneighbor.canBeDestroyedByBomb && !topleftneighbor.currentlyBombed){
				topleftneighbor.currentlyBombed = true;
				topleftneighbor.canDestroyStuffAround = false;
				bombedBlocks.add(topleftneighbor);
			}
		}
		if(lefneighbor != null){
			if(lefneighbor.getType() == 5 && !lefneighbor.currentlyBombed){
				dealWithBomb(lefneighbor);
			}
			if(lefneighbor.canBeDestroyedByBomb && !lefneighbor.currentlyBombed){
				lefneighbor.currentlyBombed = true;
				lefneighbor.canDestroyStuffAround = false;
				bombedBlocks.add(lefneighbor);
			}
		}
		if(botleftneighbor != null){
			if(botleftneighbor.getType() == 5 && !botleftneighbor.currentlyBombed){
				dealWithBomb(botleftneighbor);
			}
			if(botleftneighbor.canBeDestroyedByBomb && !botleftneighbor.currentlyBombed){
				botleftneighbor.currentlyBombed = true;
				botleftneighbor.canDestroyStuffAround = false;
				bombedBlocks.add(botleftneighbor);
			}
		}
		if(botneighbor != null){
			if(botneighbor.getType() == 5 && !botneighbor.currentlyBombed){
				dealWithBomb(botneighbor);
			}
			if(botneighbor.canBeDestroyedByBomb && !botneighbor.currentlyBombed){
				botneighbor.currentlyBombed = true;
				botneighbor.canDestroyStuffAround = false;
				bombedBlocks.add(botneighbor);
			}
		}
		if(botrightneighbor != null){
			if(botrightneighbor.getType() == 5 && !botrightneighbor.currentlyBombed){
				dealWithBomb(botrightneighbor);
			}
			if(botrightneighbor.canBeDestroyedByBomb && !botrightneighbor.currentlyBombed){
				botrightneighbor.currentlyBombed = true;
				botrightneighbor.canDestroyStuffAround = false;
				bombedBlocks.add(botrightneighbor);
			}
		}
		if(rightneighbor != null){
			if(rightneighbor.getType() == 5 && !rightneighbor.currentlyBombed){
				dealWithBomb(rightneighbor);
			}
			if(rightneighbor.canBeDestroyedByBomb && !rightneighbor.currentlyBombed){
				rightneighbor.currentlyBombed = true;
				rightneighbor.canDestroyStuffAround = false;
				bombedBlocks.add(rightneighbor);
			}
		}
		if(toprightneighbor != null){
			if(toprightneighbor.getRow() < levelnumberofrows &&toprightneighbor.getType() == 5 && !toprightneighbor.currentlyBombed){
				dealWithBomb(toprightneighbor);
			}
			if(toprightneighbor.getRow() < levelnumberofrows && toprightneighbor.canBeDestroyedByBomb && !toprightneighbor.currentlyBombed){
				toprightneighbor.currentlyBombed = true;
				toprightneighbor.canDestroyStuffAround = false;
				bombedBlocks.add(toprightneighbor);
			}
		}
		
		// isempty is refreshed before destroying, unlike in the row and column blasts.
		if(bombedBlocks.size() > 0){
			updateIsEmpty();
			destroyBlocks(bombedBlocks);
		}
		// Barricades are checked only after destruction, at the bomb and each of its 8 neighbours.
		// Coordinates can fall off the grid at edges, so checkAroundForBarricades must handle
		// out-of-range cells.
		checkAroundForBarricades(bomb.getCol(), bomb.getRow());
		checkAroundForBarricades(bomb.getCol() +1, bomb.getRow() +1);
		checkAroundForBarricades(bomb.getCol() +0, bomb.getRow() +1);
		checkAroundForBarricades(bomb.getCol() -1, bomb.getRow() +1);
		checkAroundForBarricades(bomb.getCol() -1, bomb.getRow() +0);
		checkAroundForBarricades(bomb.getCol() -1, bomb.getRow() -1);
		checkAroundForBarricades(bomb.getCol() +0, bomb.getRow() -1);
		checkAroundForBarricades(bomb.getCol() +1, bomb.getRow() -1);
		checkAroundForBarricades(bomb.getCol() +1, bomb.getRow() +0);
	}
	
	/**
	 * Frees the grid cell in both isempty and dataBlocks before removing the actor, so the cell
	 * reads as empty at once.
	 */
	public void unregisterBlock(Block b){
		isempty[b.getCol()][b.getRow()] = true;
		dataBlocks[b.getCol()][b.getRow()] = null;
		b.remove();		
	}
	
	/**
	 * Shows a floating score label for a destroyed block of the given rank. The label fades in
	 * over 0.2s while rising 20px, stays 0.2s, fades out over 0.2s, then removes itself.
	 */
	public void pop1ScoreNumber(float xcenter, float ycenter, int rank){
		int scoreNumber = getScoreFromRank(rank);
		String sNumber = String.valueOf(scoreNumber);
		final ShaderLabel n = new ShaderLabel(sNumber, Assets.i.fonts.walibi, "darkgray", ShaderLabel.FONTTYPE.outline);
		// The name "keep" tags the label for code that looks up stage actors by name.
		n.setName("keep");
		n.setPosition(xcenter - n.getWidth()/2,ycenter - n.getHeight()/2);
		n.setTouchable(Touchable.disabled);
		ParallelAction par = new ParallelAction();
		par.addAction(Actions.fadeIn(0.2f));
		par.addAction(Actions.moveTo(n.getX(),n.getY() + 20f, 0.3f, Interpolation.exp5Out));
		n.addAction(
				Actions.sequence(
						par,
						Actions.delay(0.2f),
						Actions.fadeOut(0.2f),
						Actions.run(new Runnable(){
							@Override
							public void run() {
								n.remove();								
							}})));
		stage.addActor(n);		
	}
	
	/**
	 * Ranks 0 to 9 map to block1st through block10th. Any higher or negative rank also scores
	 * block10th.
	 */
	private int getScoreFromRank(int rank){
		int pointsquantity = 0;
		switch(rank){
		case 0: pointsquantity = block1st;
				break;
		case 1: pointsquantity = block2nd;
				break;
		case 2: pointsquantity = block3rd;
				break;
		case 3: pointsquantity = block4th;
				break;
		case 4: pointsquantity = block5th;
				break;
		case 5: pointsquantity = block6th;
				break;
		case 6: pointsquantity = block7th;
				break;
		case 7: pointsquantity = block8th;
				break;
		case 8: pointsquantity = block9th;
				break;
		case 9: pointsquantity = block10th;
				break;
		default: pointsquantity = block10th;
		}
		return pointsquantity;
	}
	
	
	/**
	 * The grid counts as full when no cell is both wall-free and empty. Wall cells never count as
	 * gaps. A 0x0 grid returns true.
	 */
	public Boolean isGridFull(){
		Boolean isfull = true;
		for(int i=0; i<levelnumberofcolumns; i++){
			for(int j=0; j<levelnumberofrows; j++){
				if(wallsgrid[i][j] == null && isempty[i][j] == true){
					isfull = false;
				}				
			}
		}
		return isfull;
	}

	/**
	 * Returns true when the level has ended either way. Losing needs the move limit reached with
	 * the goal unmet, so reaching the goal on the last move still wins. An unknown goalType leaves
	 * the score at 0.
	 */
	public Boolean checkWinLose(){
		int currentScore=0;
		switch(goalType){
		case POINTS:
			currentScore = player.getCurrentPoints();
			break;
		case FLOWERS:
			currentScore = player.getCurrentFlowers();
			break;
		case POLLUTION:
			currentScore = player.getCurrentPollution();
			break;
		default:
		}
		
		Boolean b;
		
		if(currentmoves >= MAXMOVES && currentScore < SCOREGOAL){
			blocksCanBeTapped = false;
			if(deltadna != null){
				// The second argument is true for levels 1 to 8.
				deltadna.missionFailed(lvlID, lvlID <= 8, "NoMoreMoves"); //on arrive a un game over
			}
			if(ninja != null){
				ninja.levelEnd(player.getLastUnlockedLevel(), lvlID);
				ninja.logPlayerDeath(lvlID);
			}
			
			sendMatchableGameResult(0, 0);
			
			popLose(Assets.i.strings.myBundle.format("poploosemovestitle"),
					Assets.i.strings.myBundle.format("poploosemoveslabel"));
			b = true;
		}
		else if(currentScore >= SCOREGOAL){
			// Blocks above the grid are cleared before win() so they do not fall in after the win.
			removeBlocksAboveGrid();
			win();
			b = true;
		}
		else{
			b = false;
		}
		return b;
	}
	
	
	/**
	 * Plays the level-complete banner. It scales from 5x down to 1x with a bounce while the star
	 * halo starts 0.05s in, holds for 1s, then swings off to the right.
	 */
	void showLevelComplete(){
		showingLevelComplete = true;
		popNumbersCanBeShown = false;
		
		if(isSoundsEnabled){
			Assets.i.sfx.yipee.play();
			Assets.i.sfx.cheering.play();
		}
		if(isMusicEnabled){
			stopMusic(getMusic());
		}
		
		levelcomplete = new Image(Assets.i.bravos.levelcomplete);
		levelcomplete.setOrigin(levelcomplete.getWidth()/2, levelcomplete.getHeight()/2);
		levelcomplete.setScale(5f);
		levelcomplete.setPosition(stage.getWidth()/2-levelcomplete.getWidth()/2,
				stage.getHeight()-(M.side*levelnumberofrows + M.decaly)/2f-levelcomplete.getHeight()/2);
		
		SequenceAction sahalo = new SequenceAction();
		sahalo.addAction(Actions.delay(0.05f));
		sahalo.addAction(Actions.run(new Runnable(){

			@Override
			public void run() {
				shLevelComplete = new StarsHalo(levelcomplete.getX() + levelcomplete.getImageWidth()/2, levelcomplete.getY() + levelcomplete.getImageHeight()/2, 300f, stage, 1.6f, 0, levelcomplete);
			}}));
		ParallelAction pa = new ParallelAction();
		pa.addAction(Actions.scaleTo(1f, 1f, 1f, Interpolation.bounceOut));
		pa.addAction(sahalo);
		
		levelcomplete.addAction(
				Actions.sequence(
						pa,
						Actions.delay(1f), 
						Actions.moveTo(stage.getWidth()+levelcomplete.getWidth(),
								stage.getHeight()-(M.side*levelnumberofrows + M.decaly)/2f-levelcomplete.getHeight()/2,
								0.6f, Interpolation.swingIn),Actions.run(new Runnable(){

								@Override
								public void run() {
									levelcomplete.remove();
									shLevelComplete.stop();
									showingLevelComplete = false;
									if(!popwinalreadypoped){
										popWin();
									}
								}})));
		stage.addActor(levelcomplete);
		levelcomplete.toFront();		
	}
	
	
	
	
	
}
