package com.tordarel.game.mania.pro.Screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.tordarel.game.mania.pro.Data.LevelData;
import com.tordarel.game.mania.pro.Data.Player;
import com.tordarel.game.mania.pro.Model.BgGrid;
import com.tordarel.game.mania.pro.Model.Block;
import com.tordarel.game.mania.pro.PPPA;
import com.tordarel.game.mania.pro.Tools.Assets;
import com.tordarel.game.mania.pro.Tools.M;
import com.tordarel.game.mania.pro.Tools.Pop;
import com.tordarel.game.mania.pro.Tools.TimerWorld;
import com.tordarel.game.mania.pro.Tuto.BonusBombs;
import com.tordarel.game.mania.pro.Tuto.BonusMoves;
import com.tordarel.game.mania.pro.Tuto.Tuto1;
import com.tordarel.game.mania.pro.Tuto.Tuto12;
import com.tordarel.game.mania.pro.Tuto.Tuto14;
import com.tordarel.game.mania.pro.Tuto.Tuto15;
import com.tordarel.game.mania.pro.Tuto.Tuto18;
import com.tordarel.game.mania.pro.Tuto.Tuto19;
import com.tordarel.game.mania.pro.Tuto.Tuto2;
import com.tordarel.game.mania.pro.Tuto.Tuto3;
import com.tordarel.game.mania.pro.Tuto.Tuto4;
import com.tordarel.game.mania.pro.Tuto.Tuto5;
import com.tordarel.game.mania.pro.Tuto.Tuto55;
import com.tordarel.game.mania.pro.Tuto.Tuto6;
import com.tordarel.game.mania.pro.Tuto.Tuto7;
import com.tordarel.game.mania.pro.Tuto.Tuto8;
import com.tordarel.game.mania.pro.View.LevelHud;

public class Level implements Screen {

	Stage stage;
	public static enum STATE {PAUSED,RUNNING};
	public STATE state;
	
	BgGrid bggrid;
	TimerWorld timerWorld;
	
	Image worldbg;Image bottomBg;
	
	int levelnumberofcolumns;
	int levelnumberofrows;
	
	public Boolean blocksCanBeTapped;
	public Boolean dropDownComplete;
	
	Boolean showingPopWatchVideoToGetLives;
	
	float gridExtMargin;
	
	Player player;
	
	LevelData lvldata;
	Pop pop;
	
	Vector2 LocalizedBombCoordinates;
	
	
	public String getIntroLabel(){
		String label = null;
		
		switch (lvldata.goal) {
		case SCORE:
			label = Assets.i.strings.myBundle.format("popintroscore", lvldata.getScoreGoal(),lvldata.getMaxMoves());
			break;
		case FLOWE:
			label = Assets.i.strings.myBundle.format("popintroflowe", lvldata.getScoreGoal(),lvldata.getMaxMoves());
			break;
		case POLLU:
			label = Assets.i.strings.myBundle.format("popintropollu", lvldata.getScoreGoal(),lvldata.getMaxMoves());
			break;
		default:
			break;
		}
		
		return label;
	}

	
	int currentmoves;
	
	
	public void startLevel(){
		bggrid.initBorder();
		bggrid.showChesstiles();
		initPollutions();
		initBarricades();
		updateIsEmpty();
		initBlocks();
		initSpecifiedBlocks();	
		initBlockers();
		initLocks();
		initEmpties();
		
		state = STATE.RUNNING;
			
		if(lvlID == 1){
			tuto1 = new Tuto1(this);
		}else if(lvlID == 2){
			tuto2 = new Tuto2(this);
		}else if(lvlID == 3){
			tuto3 = new Tuto3(this);
		}else if(lvlID == 4){
			tuto4 = new Tuto4(this);
		}else if(lvlID == 5){
			tuto5 = new Tuto5(this);
		}else if(lvlID == 6){
			tuto6 = new Tuto6(this);
		}else if(lvlID == 7){
			tuto7 = new Tuto7(this);
		}else if(lvlID == 8){
			tuto8 = new Tuto8(this);
		}else if(lvlID == 12){
			tuto12 = new Tuto12(this);
		}else if(lvlID == 14){
			tuto14 = new Tuto14(this);
		}else if(lvlID == 15){
			tuto15 = new Tuto15(this);
		}else if(lvlID == 18){
			tuto18 = new Tuto18(this);
		}else if(lvlID == 19){
			tuto19 = new Tuto19(this);
		}else if(lvlID == 55){
			tuto55 = new Tuto55(this);
		}else{
			if (lvldata.goal == LevelData.GOALTYPE.FLOWE && !lvldata.isTuto
					&& lvldata.getBlocksCoordinates().size == 0 && lvldata.getSpecifiedBlocks().size == 0){
				generate1RandomFlowerInsideGrid();
			}else{
				if(!lvldata.isTuto){
					checkIfMatchesLeft();
				}
			}
		}
		
		 if(player.getRetMoves() > 0 && eligibleForBonus(lvlID)){
			 launchBonusMoves(player.getRetMoves());
			 sendMatchableRetentionAction("ret_moves",player.getRetMoves());
			 player.setRetMoves(0);
			 player.setRetBombs(0);
		 } else if(player.getRetBombs() > 0 && eligibleForBombBonus(lvlID)){
			 shuffleEligiblePets();
			 if(player.getRetBombs() == 1){
				 launchBonusBombs(eligiblepets.get(0), null, 1);
			 }else if(player.getRetBombs() == 2){
				 launchBonusBombs(eligiblepets.get(0), eligiblepets.get(1), 2);
			 }
			 sendMatchableRetentionAction("free_bombs",player.getRetBombs());
			 player.setRetMoves(0);
			 player.setRetBombs(0);
		 }
		
		updateIsEmpty();
		updateDataBlocks();
		blocksCanBeTapped = true;
	}


	private void shuffleEligiblePets() {
		eligiblepets = new Array<Block>();
		for (int i = 0; i < blocks.size; i++) {
			Block b = blocks.get(i);
			if(b.getRow() != levelnumberofrows && b.canBecomeABomb && !b.singleLocked && !b.doubleLocked){
				eligiblepets.add(b);
			}
		}
		eligiblepets.shuffle();
		
	}


	private void launchBonusBombs(Block firstBlock,Block secondBlock,int numberOfBombs) {
		tutoBonusBombs = new BonusBombs(this,firstBlock, secondBlock,numberOfBombs);
	}


	private void launchBonusMoves(int numberOfMoves) {
		tutoBonusMoves = new BonusMoves(this,numberOfMoves);
	}
	
	
	Array<Block> eligiblepets;
	

	public void generateBonusBomb(Block b) {
		displayBombGhost(b);
		animeGrowBombGhost();
		LocalizedBombCoordinates = new Vector2(b.getCol(), b.getRow());

		// lands the bomb once the ghost animation has played
		new Thread(new Runnable(){
		    public void run() {
		        try {
		            Thread.sleep(1000 + 300 + 300);
		        } catch(InterruptedException e) {};

		        Gdx.app.postRunnable(new Runnable() {
		            @Override
		            public void run() {
		            	landLocalizedBomb();
		            }
		        });
		        
		    }
	}).start();
	}


	public void generateBonusMoves(int amount) {
		for (int i = 0; i < amount; i++) {
			   final int ii = i;
					
			   new Thread(new Runnable(){
			        public void run() {
			            try {
			                Thread.sleep(ii * 300);
			            } catch(InterruptedException e) {};
			            Gdx.app.postRunnable(new Runnable() {
			                @Override
			                public void run() {
			                	currentmoves --;
			                	
			                	if(ii == amount -1){
			                	blocksCanBeTapped = true;
			                	tutoBonusMoves.blockTouch = false;
			                	}
			                	
			                }
			            });
			        }
			    }).start();
		}
		
	}


	public void setStage() {
		
		stage = new Stage(new ExtendViewport(600, 1000));
		if(PPPA.getScreenRatio() > Assets.i.screenRatioMiddleForLevelGrid){
			gridExtMargin = 5*stage.getWidth()/100;
			M.side = (int)((stage.getWidth() - (gridExtMargin*2)) / levelnumberofcolumns);
			M.decalx = stage.getWidth()/2 - ((levelnumberofcolumns*M.side)/2f);
			M.decaly = M.decalx;
		}else{
			gridExtMargin = stage.getWidth()*((35*Math.abs(1.7f - PPPA.getScreenRatio())))/100;
			M.side = (int)((stage.getWidth() - (gridExtMargin*2)) / levelnumberofcolumns);
			M.decalx = stage.getWidth()/2 - ((levelnumberofcolumns*M.side)/2f);
			M.decaly = M.side/4f;
		}
		
	}
	
	
	public void setBackgroundImage(int chapterId) {
		if(PPPA.getScreenRatio() <  Assets.i.screenRatioMiddleForLevelBg){
			worldbg = new Image(Assets.i.levelsBg169.getBg(chapterId));
			bottomBg = new Image(Assets.i.createDrawable(Assets.i.levelsBg169.getColorBg(chapterId)));
		}else{
			worldbg = new Image(Assets.i.levelsBg43.getBg(chapterId));
			bottomBg = new Image(Assets.i.createDrawable(Assets.i.levelsBg43.getColorBg(chapterId)));
		}
		
		float height = worldbg.getHeight() * stage.getWidth() / stage.getHeight();
		
		float decaly = 0;
		 
		if(PPPA.getScreenRatio() < Assets.i.screenRatioMiddleForLevelGrid ){
			decaly =90f;
		}
		
		worldbg.setBounds(0, stage.getHeight()-height+decaly, stage.getWidth(), height);
		worldbg.toBack();
		bottomBg.setBounds(0, 0, stage.getWidth(), stage.getHeight()-worldbg.getHeight()+decaly);
		bottomBg.toBack();
		
	}
	
	
	public Music getMusic(){
		return Assets.i.music.levels;
	}
	
	
	public void startMusic() {
		
		getMusic().stop();
		getMusic().play();
		getMusic().setVolume(0.5f);
		getMusic().setLooping(true);
	}
	
	
	// block type 6 is drawn as a flower
	private TextureAtlas.AtlasRegion getBlock(int blocktype) {
		 return blocktype == 6 ? Assets.i.worldmisc.flower :Assets.i.blocks.getBlock(blocktype);
	}


	public Color getBlockColor(Block b) {
		//bear:3ce8ff
		//fox:f87119
		//rabbit:ffffff
		//tiger:ffde00
		//pig:fb65ad
		
		return b.getType() == 5 ? Color.WHITE :
			
			b.getTextureRegion().toString().contains("fox") ? 
			Color.valueOf("f87119") :  b.getTextureRegion().toString().contains("rabbit") ? 
			Color.valueOf("ffffff") :  b.getTextureRegion().toString().contains("tiger") ? 
			Color.valueOf("ffde00") :  b.getTextureRegion().toString().contains("pig") ? 
					Color.valueOf("fb65ad") :  b.getTextureRegion().toString().contains("bear") ?
			Color.valueOf("3ce8ff") : Color.WHITE;
	}


	@Override
	public void resize(int width, int height) {
		stage.getViewport().update(width, height, true);
	}

	
	public void update(){
		
		if (timerWorld != null && timerWorld.hasCompleted() &&  dropDownComplete &&   ! blocksCanBeTapped){
			blocksCanBeTapped = true;
		}
		
		if(showingPopWatchVideoToGetLives){
			pop.updatePopWatchVideoToGetLivesTimeLeft();
			takeCareOfAdcolonyOutcome();
		}
		
		hud.updateMovesCounter();hud.updateGoalLabel();
		hud.updateGoalGauge();hud.updateStarsGauges();hud.updatePauseButton();
		
		
		if(lvlID == 1){
			if(tuto1 != null){tuto1.act();}
		}else if(lvlID == 2){
			if(tuto2 != null){tuto2.act();}
		}else if(lvlID == 3){
			if(tuto3 != null){tuto3.act();}
		}else if(lvlID == 4){
			if(tuto4 != null){tuto4.act(); }
		}else if(lvlID == 5){
			if(tuto5 != null){tuto5.act();}
		}else if(lvlID == 6){
			if(tuto6 != null){tuto6.act();}
		}else if(lvlID == 7){
			if(tuto7 != null){tuto7.act();}
		}else if(lvlID == 8){
			if(tuto8 != null){tuto8.act();}
		}else if(lvlID == 12){
			if(tuto12 != null){tuto12.act();}
		}else if(lvlID == 14){
			if(tuto14 != null){tuto14.act();}
		}else if(lvlID == 15){
			if(tuto15 != null){tuto15.act();}
		}else if(lvlID == 18){
			if(tuto18 != null){tuto18.act();}
		}else if(lvlID == 19){
			if(tuto19 != null){tuto19.act();}
		}else if(lvlID == 55){
			if(tuto55 != null){tuto55.act();}
		}else{
			if(tutoBonusBombs != null){tutoBonusBombs.act();}else{
				if(tutoBonusMoves != null){tutoBonusMoves.act();}
			}
		}

	}


	LevelHud hud;
	Array<Block> blocks;
	
	int lvlID;
	
	Tuto1 tuto1;
	Tuto2 tuto2;
	Tuto3 tuto3;
	Tuto4 tuto4;
	Tuto5 tuto5;
	Tuto6 tuto6;
	Tuto7 tuto7;
	Tuto8 tuto8;
	Tuto12 tuto12;
	Tuto14 tuto14;
	Tuto15 tuto15;
	Tuto18 tuto18;
	Tuto19 tuto19;
	Tuto55 tuto55;
	
	BonusBombs tutoBonusBombs;
	
	BonusMoves tutoBonusMoves;
	
}
