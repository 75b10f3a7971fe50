package com.tordarel.game.mania.pro.Screens;

import com.badlogic.gdx.Gdx;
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
import com.tordarel.game.mania.pro.Data.Player;
import com.tordarel.game.mania.pro.Device.GPlayServicesInterface;
import com.tordarel.game.mania.pro.Json.JSONObject;
import com.tordarel.game.mania.pro.Matchable.Post;
import com.tordarel.game.mania.pro.Model.Block;
import com.tordarel.game.mania.pro.Tools.Achievements;
import com.tordarel.game.mania.pro.Tools.Assets;
import com.tordarel.game.mania.pro.Tools.M;
import com.tordarel.game.mania.pro.Tools.Message;
import com.tordarel.game.mania.pro.Tools.TimerWorld;
import com.tordarel.game.mania.pro.View.LevelHud;
import java.util.Random;

public class Level implements Screen {

	public static enum STATE {
		PAUSED, RUNNING
	}

	Achievements achievements;
	LevelHud hud;

	void showBravo(int numblocks, Block b) {
		Image bravo;
		switch (numblocks) {
		case 5:
			bravo = new Image(Assets.i.bravos.nice);
			break;
		case 6:
			bravo = new Image(Assets.i.bravos.pandastic);
			break;
		case 7:
			bravo = new Image(Assets.i.bravos.awesome);
			break;
		case 8:
			bravo = new Image(Assets.i.bravos.superb);
			break;
		case 10:
			bravo = new Image(Assets.i.bravos.excellent);
			break;
		default:
			bravo = new Image(Assets.i.bravos.yourock);
			break;
		}

		bravo.setTouchable(Touchable.disabled);
		bravo.setOrigin(bravo.getWidth() / 2, bravo.getHeight() / 2);
		// The image is centred horizontally and placed half the grid height (rows*side plus
		// decaly) below the stage top.
		bravo.setPosition(
				stage.getWidth() / 2 - bravo.getWidth() / 2,
				stage.getHeight() - (M.side * levelnumberofrows + M.decaly)/ 2 - bravo.getHeight() / 2);

		bravo.setColor(1, 1, 1, 0);
		bravo.setScale(0);
		// The tilt alternates sign on each call. After a negative angle it picks 0 to 11 degrees,
		// otherwise -12 to -1 degrees.
		if (lastrotation < 0) {
			lastrotation = r.nextInt(12);
		} else {
			lastrotation = r.nextInt(12) - 12;
		}

		bravo.setRotation(lastrotation);

		ParallelAction pain = new ParallelAction();
		pain.addAction(Actions.scaleTo(1, 1, 0.6f, Interpolation.swingOut));
		pain.addAction(Actions.fadeIn(0.1f));

		ParallelAction paout = new ParallelAction();
		paout.addAction(Actions.moveBy(0, 20, 0.3f));
		paout.addAction(Actions.fadeOut(0.3f));

		// When the fade out ends, the image removes itself so finished images do not build up on
		// the stage.
		final Image image = bravo;
		bravo.addAction(Actions.sequence(pain, paout,
				Actions.run(new Runnable() {

					@Override
					public void run() {
						image.remove();

					}
				})));
		stage.addActor(bravo);

	}

	/***************************************************Logique du jeu****************************/



	void win() {
		// The state check makes win run once. The level is paused before the wave animations
		// start.
		if (state == STATE.RUNNING) {
			hud.updateGoalLabel();
		
			state = STATE.PAUSED;

			showLevelComplete();
			if(gps!=null){achievements.checkUnlockLevels(lvlID);}
			holaBlocks(1);
			// A second wave runs 1 s later. The sleep happens off the render thread, and the wave
			// itself is posted back to it.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
					Gdx.app.postRunnable(new Runnable() {
						
						@Override
						public void run() {
							holaBlocks(1);							
						}
					});
				}
			}).start();

}}



	/***********/
	void holaBlocks(int repeat) {
		blocksCanBeTapped=false;
		reFlatBlocks();
		for(int i=0; i<blocks.size; i++){
			Block b = blocks.get(i);
			// Types 5, 6 and 7 are left out of the wave, the same three types that checkCountCats
			// tallies apart from 0 to 4.
			if(b.getType()!=5 && b.getType()!=6 && b.getType()!=7){
				b.destroyin=false;
				// The start is staggered by block index: block 10 starts 400 ms after block 0, and
				// each repeat k adds k*1600 ms.
				final long tmpi=i;
				for(int k=0;k<repeat;k++){
					final int tmpk=k;
					new Thread(new Runnable(){
						@Override
						public void run() {
								try {
									Thread.sleep(tmpk*1600);
								} catch (InterruptedException e) {
									
								}
								Gdx.app.postRunnable(new Runnable(){
									public void run(){
										holaBlocks(b,tmpi*40);
										reFlatBlocks();
									}
								});
						}
						}).start();
				}
		}}
	}


	/**
	 * Each call starts its own thread that waits delay milliseconds, then animates the block on
	 * the render thread through postRunnable, because scene2d actors must only be changed there.
	 */
	void holaBlocks(final Block b, final long delay){
		new Thread(new Runnable(){

			@Override
			public void run() {
				try {
					Thread.sleep(delay);
				} catch (InterruptedException e) {
				}
				Gdx.app.postRunnable(new Runnable(){

					@Override
					public void run() {
						hola1Block(b);						
					}});
			}}).start();;
		
	}
	
	void hola1Block(Block b){
		float originx = b.getX();
		float originy = b.getY();
		
		SequenceAction s = new SequenceAction();
		// moveTo uses the absolute start position, so the block always lands back where it began
		// even if the hop is interrupted.
		s.addAction(Actions.moveTo(originx, originy + 15, 0.1F));
		s.addAction(Actions.moveTo(originx, originy, 0.5F, Interpolation.bounceOut));
		b.addAction(s);
		b.setPosition(originx, originy);
	}
	

	void reFlatBlocks(){
		for(int i=0; i<blocks.size; i++){
			float y=blocks.get(i).getY();
			int numrow=blocks.get(i).getRow();
			
			// Snaps back only a block whose y lies strictly between its row base and the next
			// row's base, for example one left midway through a hop. A block exactly on its base
			// is not touched.
			if(y>M.decaly + M.side*numrow && y<M.decaly + M.side*(numrow+1)){
				blocks.get(i).setY(M.decaly + M.side*numrow);
			}
		}
	}

	/***********/
	



	
	int lastrotation;

	

	/**
	 * It dips by decay, holds for delay, rises back, and repeats forever. The net movement per
	 * cycle is zero.
	 */
	public void bounceSpeaker(Image speaker, int decay, float delay) {
		speaker.setTouchable(Touchable.disabled);
		SequenceAction sa = new SequenceAction(Actions.moveBy(0, -decay, 0.1f),
				Actions.delay(delay), Actions.moveBy(0, decay, 0.3f, Interpolation.swingIn));

		speaker.addAction(Actions.forever(sa));
	}

	void bouncePopWinGuests(Image speaker, float delay) {
		speaker.setOrigin(speaker.getWidth() / 2, speaker.getHeight() / 2);
		speaker.setTouchable(Touchable.disabled);
		SequenceAction samove = new SequenceAction(Actions.moveBy(0, 50, 0.5f,
				Interpolation.swingIn), Actions.moveBy(0, -50, 0.3f,
				Interpolation.exp5Out), Actions.delay(0.4f));

		SequenceAction sarota = new SequenceAction(Actions.delay(0.2f),
				Actions.rotateBy(-360, 0.5f),Actions.delay(0.5f));

		ParallelAction pa = new ParallelAction();
		pa.addAction(Actions.forever(samove));
		pa.addAction(Actions.forever(sarota));

		// The delay runs only once. After it, the hop and the spin repeat forever in parallel.
		SequenceAction finalSequence = new SequenceAction(Actions.delay(delay),
				pa);
		speaker.addAction(finalSequence);
	}

	void animeSpeakerShare(Image speaker) {
		speaker.setOrigin(speaker.getWidth() / 2, speaker.getHeight() / 2);
		speaker.setTouchable(Touchable.disabled);
		// The high z-index keeps the image drawn above its siblings.
		speaker.setZIndex(20000);
		SequenceAction sa = new SequenceAction(Actions.moveBy(0, 5, 0.2f,
				Interpolation.swingIn), Actions.moveBy(0, -5, 0.2f),
				Actions.delay(1f));

		ParallelAction pa = new ParallelAction();
		pa.addAction(Actions.forever(sa));

		speaker.addAction(Actions.forever(pa));
	}

	TimerWorld timerWorld;
	int schedulingRequests;
	int levelnumberofcolumns;
	int levelnumberofrows;
	
	
	
	private void bringNewBlocks() {
		Gdx.app.log("PPPA", "bringingNewBlocks");
		
		// Picks random cells and recurses until it finds one that is non-null, shufflable and
		// unlocked. It only returns if such a cell exists.
		stopHintinBlocks();
		int col=r.nextInt(levelnumberofcolumns);
		int row=r.nextInt(levelnumberofrows);
		Block b=dataBlocks[col][row];
		if(b!=null){
		if(b.canBeShuffled && !b.singleLocked && !b.doubleLocked){
			// The old block is unregistered before a new random block is made at the same pixel
			// position. Matches are then checked again, which may call this method once more.
			unregisterBlock(b);
			generate1RandomBlock(col*M.side+M.decalx, row*M.side+M.decaly);
			Gdx.app.log("PPPA", "generated block at"+b.getCol() + b.getRow());
			checkIfMatchesLeft();
		}
		else{bringNewBlocks();}}
		else{bringNewBlocks();};
		
	}
	Random r;
	int reShufflingCounter;
	/**
	 * Cette méthode crée et lance une tache de 4 secondes.
	 * Quand elle se termine, si aucun boolean freinant ne détecte une action du joueur, hintConnectable sera lancée.
	 * Si elle s'arrête alors que la tache était interrompue, les comptages repartent. Ainsi, hintin ne sera lancée que quand les 4 secondes seront vraiment écoulées sans que
	 * l'utilisateur agisse.
	 */
	private void scheduleAHintConnectableBlocks() {
		// A counter rather than a flag debounces the hint. At most two waits run at once. When one
		// ends it decrements, and only when none are left pending and the player is neither
		// touching blocks nor placing a bomb does the hint fire, so the hint needs a quiet 4
		// seconds.
		stopHintinBlocks();
		if (schedulingRequests <= 1) {
			schedulingRequests++;
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						Thread.sleep(4000);
					} catch (InterruptedException e) {
					}
					Gdx.app.postRunnable(new Runnable() {
						public void run() {
							schedulingRequests--;
							if (schedulingRequests == 0
									&& !currentlyTouchingBlocks
									&& !currentlyGenerating1Bomb) {
								stopHintinBlocks();
								// The hint uses whatever connectableNeighbors holds at that
								// moment, normally the group left by the last
								// currentBlocksAllow1Match that found a match.
								hintConnectableBlocks();
							}
						}
					});
				}
			}).start();
			
		}
	}

	int countcat0;
	int countcat1;
	int countcat2;
	int countcat3;
	int countcat4;
	int countcat5;
	int countcat6;
	int countcat7;

	/**
	 * All eight counters are reset, then filled from dataBlocks. Types outside 0 to 7 are not
	 * counted.
	 */
	private void checkCountCats() {
		countcat0 = 0;
		countcat1 = 0;
		countcat2 = 0;
		countcat3 = 0;
		countcat4 = 0;
		countcat5 = 0;
		countcat6 = 0;
		countcat7 = 0;
		for (int j = 0; j < levelnumberofrows; j++) {
			for (int i = 0; i < levelnumberofcolumns; i++) {
				if (dataBlocks[i][j] != null) {
					switch (dataBlocks[i][j].getType()) {
					case 0:
						countcat0++;
						break;
					case 1:
						countcat1++;
						break;
					case 2:
						countcat2++;
						break;
					case 3:
						countcat3++;
						break;
					case 4:
						countcat4++;
						break;
					case 5:
						countcat5++;
						break;
					case 6:
						countcat6++;
						break;
					case 7:
						countcat7++;
						break;
					}

				}
			}
		}
	}
	public Level.STATE state;
	

	/**
	 * Methode A appeler à chaque fin d'un déplacement de blocks : pour déterminer si il reste des matchs et déclencher l'action
	 * souhaitée. S'il reste au moins 3 cases d'une des couleurs 0 à 4, plus de 10 cases en tout et qu'on n'a pas encore redistribué,
	 * redistribuer. Sinon, s'il reste plus de 10 cases, apporter de nouveaux blocks, sinon recommencer le niveau.
	 */
	public void checkIfMatchesLeft() {
		checkCountCats();
		if (currentBlocksAllow1Match()) {
			reShufflingCounter=0;
			if (!currentlyGenerating1Bomb) {
				blocksCanBeTapped = true;
				scheduleAHintConnectableBlocks();
			}
		} else {
			// Reshuffle at most once in a row. There must be three or more of some type from 0 to
			// 4 and more than 10 of those types in all. reShufflingCounter is reset to 0 once a
			// match exists or new blocks are brought in.
			if ((countcat0 >= 3 || countcat1 >= 3 || countcat2 >= 3
					|| countcat3 >= 3 || countcat4 >= 3)
					&& countcat0 + countcat1 + countcat2 + countcat3
						+ countcat4 > 10
					&& reShufflingCounter < 1) {
				reShuffleBlocks();
				timerWorld = new TimerWorld(milliSecsToWaitBeforeFrozen);
			} else {
				if (countcat0 + countcat1 + countcat2 + countcat3
						+ countcat4 > 10) {
					bringNewBlocks();
					timerWorld = new TimerWorld(milliSecsToWaitBeforeFrozen);
					reShufflingCounter = 0;
				} else {
					// Ten or fewer blocks of types 0 to 4 left with no match: restart the level.
					goToRestart();}}}
		
	}
	
	Boolean currentlyTouchingBlocks;
	
	

	
	int milliSecsToWaitBeforeFrozen;
	
	
	
	
	
	public Boolean blocksCanBeTapped;
	public Block[][] dataBlocks;

	private void reShuffleBlocks() {
		new Message(Message.MESSAGETYPE.RESHUFFLING, "Reshuffling!", this);
		
		reShufflingCounter++;
		// Taps stay off until checkIfMatchesLeft confirms a match after the shuffle.
		blocksCanBeTapped=false;
		stopHintinBlocks();
		Array <Block> blocksToShuffle = new Array<>();
		Array<Vector2> coordsToShuffle = new Array<>();
		for (int j = 0; j < levelnumberofrows; j++) {
			for (int i = 0; i < levelnumberofcolumns; i++) {
				if (dataBlocks[i][j]!=null && dataBlocks[i][j].canBeShuffled && !dataBlocks[i][j].singleLocked && !dataBlocks[i][j].doubleLocked) {
					blocksToShuffle.add(dataBlocks[i][j]);
					coordsToShuffle.add(new Vector2(i,j));
				}
			}
		}

		// Shuffling both lists breaks the pairing of blocks with cells. Each block then takes a
		// random cell from the same set of shufflable cells.
		blocksToShuffle.shuffle();

		coordsToShuffle.shuffle();

		float delay=0.05f;

		for(int k=0;k<blocksToShuffle.size;k++){
			if(k!=blocksToShuffle.size-1){
			final int kk = k;
			Block block=blocksToShuffle.get(kk);
			float f=(float)(coordsToShuffle.get(k).x*M.side);
			block.addAction(Actions.moveTo(M.decalx+f,coordsToShuffle.get(kk).y*M.side+M.decaly,kk*delay));
			// dataBlocks is updated at once, while the on-screen move finishes later, after k*0.05
			// s.
			dataBlocks[(int)coordsToShuffle.get(k).x][(int)coordsToShuffle.get(k).y]=blocksToShuffle.get(k);}
		
			else if (k==blocksToShuffle.size-1){
				final int kk = k;
				dataBlocks[(int)coordsToShuffle.get(k).x][(int)coordsToShuffle.get(k).y]=blocksToShuffle.get(k);
				Block block=blocksToShuffle.get(kk);
				float f=(float)(coordsToShuffle.get(k).x*M.side);
				// Only the last block carries the follow-up. With 20 blocks it moves for 19*0.05 =
				// 0.95 s, waits 0.4 s, then checks matches again.
				block.addAction(
						Actions.sequence(
								Actions.moveTo(M.decalx+f,coordsToShuffle.get(kk).y*M.side+M.decaly,kk*delay),
								Actions.delay(0.4f),
								Actions.run(new Runnable(){
									@Override
									public void run() {
										checkIfMatchesLeft();
									}}
								)));

		}

	}}
	
	
	
 
	
	/**
	 * Shared connectableNeighbors is cleared and refilled on each call, and b itself is counted. A
	 * result of 3 or more therefore means at least two unlocked, same-type neighbours not cut off
	 * by a barricade, among the eight around b.
	 */
	public int canBeConnectedToTwoOthers(Block b) {
		connectableNeighbors.clear();
		connectableNeighbors.add(b);
		Block topneighbor = null;
		Block topleftneighbor = null;
		Block lefneighbor = null;
		Block botleftneighbor = null;
		Block botneighbor = null;
		Block botrightneighbor = null;
		Block rightneighbor = null;
		Block toprightneighbor = null;

		int col = b.getCol();
		int row = b.getRow();
		int type = b.getType();

		if (col > 0) {
			lefneighbor = dataBlocks[col - 1][row];
			if (row > 0) {
				botleftneighbor = dataBlocks[col - 1][row - 1];
			}
			if (row < levelnumberofrows) {
				topleftneighbor = dataBlocks[col - 1][row + 1];;
			}
		}
		if (col < levelnumberofcolumns - 1) {
			rightneighbor = dataBlocks[col + 1][row];
			if (row > 0) {
				botrightneighbor = dataBlocks[col + 1][row - 1];
			}
			if (row < levelnumberofrows) {
				toprightneighbor = dataBlocks[col + 1][row + 1];;
			}
		}
		if (row > 0) {
			botneighbor = dataBlocks[col][row - 1];
		}
		if (row < levelnumberofrows) {
			topneighbor = dataBlocks[col][row + 1];
		}
		if (topneighbor != null) {
			if (topneighbor.getType() == type && !topneighbor.singleLocked && !topneighbor.doubleLocked 
					&& !isBlockedByBarricade(new Vector2(col, row),new Vector2(col, row +1)))
					
				connectableNeighbors.add(topneighbor);
		}
		if (botneighbor != null) {
			if (botneighbor.getType() == type && !botneighbor.singleLocked && !botneighbor.doubleLocked 
					&& !isBlockedByBarricade(new Vector2(col, row),new Vector2(col, row-1)))
				connectableNeighbors.add(botneighbor);
		}
		if (lefneighbor != null) {
			if (lefneighbor.getType() == type && !lefneighbor.singleLocked && !lefneighbor.doubleLocked 
					&& !isBlockedByBarricade(new Vector2(col, row),new Vector2(col-1, row)))
				connectableNeighbors.add(lefneighbor);
		}
		if (rightneighbor != null) {
			if (rightneighbor.getType() == type && !rightneighbor.singleLocked && !rightneighbor.doubleLocked 
					&& !isBlockedByBarricade(new Vector2(col, row),new Vector2(col+1, row)))
				connectableNeighbors.add(rightneighbor);
		}
		if (topleftneighbor != null) {
			if (topleftneighbor.getType() == type && !topleftneighbor.singleLocked && !topleftneighbor.doubleLocked 
					&& !isBlockedByBarricade(new Vector2(col, row),new Vector2(col-1, row + 1)))
				connectableNeighbors.add(topleftneighbor);
		}
		if (botleftneighbor != null) {
			if (botleftneighbor.getType() == type && !botleftneighbor.singleLocked && !botleftneighbor.doubleLocked 
					&& !isBlockedByBarricade(new Vector2(col, row),new Vector2(col-1, row-1)))
				connectableNeighbors.add(botleftneighbor);
		}
		if (botrightneighbor != null) {
			if (botrightneighbor.getType() == type && !botrightneighbor.singleLocked && !botrightneighbor.doubleLocked
					&& !isBlockedByBarricade(new Vector2(col, row),new Vector2(col+1, row-1)))
				connectableNeighbors.add(botrightneighbor);
		}
		if (toprightneighbor != null) {
			if (toprightneighbor.getType() == type && !toprightneighbor.singleLocked && !toprightneighbor.doubleLocked 
					&& !isBlockedByBarricade(new Vector2(col, row),new Vector2(col+1, row+1)))
				connectableNeighbors.add(toprightneighbor);
		}
		return connectableNeighbors.size;
	}

	Array<Block> blocks;
	Array<Block> connectableNeighbors;
	public void hintConnectableBlocks() {
		
		for (int i = 0; i < connectableNeighbors.size; i++) {
			 connectableNeighbors.get(i).animeHintin();
		}
	}

	
	public void stopHintinBlocks() {
		for (int i = 0; i < blocks.size; i++) {
			if (blocks.get(i).currentlyHintin) {
				blocks.get(i).currentlyHintin = false;
				
				blocks.get(i).removeAllActionsFromBlock();
			}
		}}
	
	
	
		
	/**
	 * Only types 0 to 4 can start a match. It returns at the first hit, so connectableNeighbors
	 * keeps that block's group for the hint.
	 */
	private Boolean currentBlocksAllow1Match() {
		for (int j = 0; j < levelnumberofrows; j++) {
			for (int i = 0; i < levelnumberofcolumns; i++) {
				if (dataBlocks[i][j] != null) {
					Block b = dataBlocks[i][j];
					if (b.getType() == 0 || b.getType() == 1
							|| b.getType() == 2 || b.getType() == 3
							|| b.getType() == 4) {
						if (canBeConnectedToTwoOthers(b) >= 3) {
							if(!b.singleLocked && !b.doubleLocked){
							return true;}
						}
					}
				}

			}
		}
		return false;
	}



	public Boolean currentlyGenerating1Bomb;

	/**
	 * True for level 9 and above, except for the listed levels.
	 */
	private Boolean eligibleForBonus(int l) {
		return l >= 9 
				&& l != 12
				&& l != 14
				
				&& l != 15
				
				&& l != 17
				&& l != 18
				&& l != 19
				
				
				&& l != 55

				? true : false;
	}

	/**
	 * Same rule as eligibleForBonus, with further levels excluded.
	 */
	private Boolean eligibleForBombBonus(int l) {
		return l >= 9 
				&& l != 12
				&& l != 14
				
				&& l != 15
				
				&& l != 17
				&& l != 18
				&& l != 19
				
				
				&& l != 55
				&& l != 32 
				&& l != 36
				&& l != 42
				&& l != 43
				&& l != 47
				&& l != 50
				&& l != 60
				&& l != 62
				&& l != 69
				&& l != 76
				&& l != 77
				&& l != 91
				&& l != 95
				&& l != 96
				&& l != 97
				&& l != 99
				&& l != 106 
				&& l != 110
				&& l != 122
				&& l != 124
				&& l != 125
				&& l != 126
				&& l != 127
				
				? true : false;
	}
	
	/**
	 * The request runs on a background thread so the render loop is not blocked.
	 * prescriptBonusStage is set from that thread only when the advisor text contains
	 * "bonuslevel".
	 */
	private void checkBonusLevelPrescript(){
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								JSONObject advisorResult = Post.getResult(Player.getJoueur());
								String bonus= "none";
								if (advisorResult != null) {
									try{
									if (advisorResult.has("advisor")) {
										bonus = advisorResult.get("advisor").toString();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								}
								if(bonus.contains("bonuslevel")){
									prescriptBonusStage=true;
								}}
						}).start();
		
	}
	
	
	private Boolean prescriptBonusStage;
	int lvlID;
	GPlayServicesInterface gps;
	Stage stage;
	
	
}
