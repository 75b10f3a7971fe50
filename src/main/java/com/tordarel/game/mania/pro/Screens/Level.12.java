package com.tordarel.game.mania.pro.Screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.tordarel.game.mania.pro.Data.LevelData;
import com.tordarel.game.mania.pro.Data.Player;
import com.tordarel.game.mania.pro.Device.ActionResolverInterface;
import com.tordarel.game.mania.pro.Device.AdsAdcolonyInterface;
import com.tordarel.game.mania.pro.Device.AdsAdmobInterface;
import com.tordarel.game.mania.pro.Device.AdsStartappInterface;
import com.tordarel.game.mania.pro.Device.AdsVungleInterface;
import com.tordarel.game.mania.pro.Device.AnalyticsInterface;
import com.tordarel.game.mania.pro.Device.DeltaDNAInterface;
import com.tordarel.game.mania.pro.Device.GPlayServicesInterface;
import com.tordarel.game.mania.pro.Device.IAPInterface;
import com.tordarel.game.mania.pro.Device.NinjaInterface;
import com.tordarel.game.mania.pro.Effects.StarsHalo;
import com.tordarel.game.mania.pro.Json.JSONException;
import com.tordarel.game.mania.pro.Json.JSONObject;
import com.tordarel.game.mania.pro.Matchable.Events;
import com.tordarel.game.mania.pro.Matchable.Post;
import com.tordarel.game.mania.pro.Model.ShaderLabel;
import com.tordarel.game.mania.pro.PPPA;
import com.tordarel.game.mania.pro.Tools.Assets;
import com.tordarel.game.mania.pro.Tools.Message;
import com.tordarel.game.mania.pro.Tools.TimerSession;
import com.sdk.manager.controller.SdkInitializer;

public class Level implements Screen {
	
	/**
	 * Persistent data
	 */
	int lvlID;
	Player player;
	
	/**
	 * Data specific to current lvl
	 */
	LevelData lvldata;
	TimerSession timersession;
	int MAXMOVES, SCOREGOAL;
	int STARRATING;
	LevelData.GOALTYPE goalType;
	Boolean isSoundsEnabled, isMusicEnabled;
	
    
	/**
	 * 
	 *  Regular stuff
	 * 
	 */
	Stage stage;
	Image star1, star2, star3;
	public Boolean popBeingDisplayed;
	Boolean popNumbersCanBeShown;
	
	
    /**
     * Game state
     */
	int currentmoves; 
	Boolean alreadyClicked;
	
	
	/**
	 *
	 * Game specifics
	 *
	 */
	PPPA game;
	
	
	/**
	 *
	 *  Device services
	 *
	 */
	ActionResolverInterface actionResolver;
	AnalyticsInterface analytics;
	AdsStartappInterface ads_sa;
	AdsAdcolonyInterface ads_ac;
	AdsAdmobInterface ads_am;
	AdsVungleInterface ads_vu;
	IAPInterface iap;
	GPlayServicesInterface gps;
	DeltaDNAInterface deltadna;
	NinjaInterface ninja;
	
	
	void popLose(String waliConditionTitle, String waliConditionLabel){
		
		SdkInitializer.showBannerAd();
		
		popBeingDisplayed=true;
		popNumbersCanBeShown = false;
		
		// Level 777 skips the retention bonus check that every other level runs on a loss.
		if (lvlID!=777){
			checkRetBonus();
		}
			
		// ---- 1 ---- play the lose sound and stop music
		if (isSoundsEnabled){ Assets.i.sfx.lose.play(0.9f); }	
		if (isMusicEnabled){ stopMusic(getMusic()); }
		
		
		if (analytics!=null){
			switch (lvldata.goal) {
			case SCORE:
				analytics.track("Level"+lvlID+"_popLose_CurrentScore="+player.getCurrentPoints()+"/"+String.valueOf(SCOREGOAL),
						"SessionsCount/Length="+player.getTotalSessions()+"/"+timersession.getTimeElapsed());
				break;
			case FLOWE:
				analytics.track("Level"+lvlID+"_popLose_CurrentScore="+player.getCurrentFlowers()+"/"+String.valueOf(SCOREGOAL),
						"SessionsCount/Length="+player.getTotalSessions()+"/"+timersession.getTimeElapsed());
				break;
			case POLLU:
				analytics.track("Level"+lvlID+"_popLose_CurrentScore="+player.getCurrentPollution()+"/"+String.valueOf(SCOREGOAL),
						"SessionsCount/Length="+player.getTotalSessions()+"/"+timersession.getTimeElapsed());
				break;
			default:
				break;
			}
		}
		
		// ---- 2 ---- pop the window
		float windowwidth = Assets.i.assetUi.popwindow.getRegionWidth()*5/7;
		float windowheight = Assets.i.assetUi.popwindow.getRegionHeight()*5/7;
		float originx = stage.getWidth()/2f - windowwidth/2 ;
		float originy = stage.getHeight()/2f - windowheight/2 ;

		final Window pop = new Window("", Assets.i.uiSkin.uiskin.get("worldpop", Window.WindowStyle.class));
		TextButton bBuy = new TextButton("", Assets.i.uiSkin.uiskin.get("greenb", TextButton.TextButtonStyle.class) );
		bBuy.addListener(new ChangeListener(){
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				if (isSoundsEnabled){ Assets.i.sfx.button.play(); }
				if (iap!=null){
					// Set before the store call and cleared in both onSuccess and onFail, so the
					// flag stays true exactly while a purchase is pending.
					alreadyClicked=true;
					iap.buyClick(new IAPInterface.BuyCallback() {
						
						@Override
						public void onSuccess() {
							// The purchase callback may arrive off the render thread, so the state
							// change is posted back to the render loop with Gdx.app.postRunnable;
							// the 300 ms sleep first delays it a little so the store's own UI can
							// close before the window is removed.
							new Thread(new Runnable() {
							  @Override
							  public void run() {
							    try { Thread.sleep(300); } catch(InterruptedException e) {}
							    Gdx.app.postRunnable(new Runnable() {
							      @Override
							      public void run() {
										popBeingDisplayed=false;
										// Removes six from currentmoves, so currentmoves counts
										// moves used rather than moves left; a player at 20 of 20
										// moves drops back to 14 and gets six more turns before
										// the limit.
										currentmoves-=6;
										pop.remove(); 
										new Message(Message.MESSAGETYPE.SIXMOVES,"You got +6 Extra Moves!\nLet's finish this level!", Level.this);
										alreadyClicked=false; 
										if (analytics!=null){
											switch (lvldata.goal) {
											case SCORE:
												analytics.track("Level"+lvlID+"_popLose_Bought6Moves",
														"SessionsCount/Length="+player.getTotalSessions()+"/"+timersession.getTimeElapsed());
												break;
											case FLOWE:
												analytics.track("Level"+lvlID+"_popLose_Bought6Moves",
														"SessionsCount/Length="+player.getTotalSessions()+"/"+timersession.getTimeElapsed());
												break;
											case POLLU:
												analytics.track("Level"+lvlID+"_popLose_Bought6Moves",
														"SessionsCount/Length="+player.getTotalSessions()+"/"+timersession.getTimeElapsed());
												break;
											default:
												break;
											}
										}
										prepareNextTurn();
										if (deltadna!=null){
											deltadna.transaction("+6 Moves", lvlID, player.getLastUnlockedLevel());
										}
										if (ninja!=null){
											ninja.storeBuyItem();
										}
										sendMatchablePurchase();
						        }
						    });
							   }
							}).start();									
						}
						@Override
						public void onFail() { alreadyClicked=false; }
					});
				}
			}
		});
		ShaderLabel lBuy = new ShaderLabel("+6 MOVES", Assets.i.fonts.walibi, "green", ShaderLabel.FONTTYPE.outline);	
		lBuy.label.setScale(1.3f);
		bBuy.add(lBuy).align(Align.center).pad(0, 0, 45, 0);
		
		TextButton bRestart = new TextButton("", Assets.i.uiSkin.uiskin.get("blackb", TextButton.TextButtonStyle.class) );
		bRestart.addListener(new ChangeListener(){
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				if (isSoundsEnabled){ Assets.i.sfx.button.play(); }
				// A restart costs one life before the level restarts; closing the window below
				// also costs one life.
				player.loose1life();
				tryRestart();
			}
		});
		ShaderLabel lRestart = new ShaderLabel("RESTART", Assets.i.fonts.walibi, "black", ShaderLabel.FONTTYPE.outline);	
		lRestart.label.setScale(1f);
		bRestart.add(lRestart).align(Align.center).pad(0, 0, 45, 0);
	
		Button.ButtonStyle bCloseBs = new Button.ButtonStyle();
		bCloseBs.up = Assets.i.uiSkin.uiskin.getDrawable("bcloseup");
		bCloseBs.down = Assets.i.uiSkin.uiskin.getDrawable("bclosedown");
		Button bClose = new Button(bCloseBs);
		bClose.addListener(new ChangeListener(){
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				if (isSoundsEnabled){ Assets.i.sfx.button.play(); }		
				player.loose1life();
				checkIfBonusStage();
			}
		});
		
		
		
		pop.setSkin(Assets.i.uiSkin.uiskin);
		pop.setBackground(Assets.i.uiSkin.uiskin.getDrawable("popwindow"));
		pop.setBounds(originx, originy, windowwidth, windowheight);
		
		Image speakerloose = new Image(Assets.i.worldmisc.speakersad);
		// The speaker image starts bouncing before being placed in the window.
		bounceSpeaker(speakerloose, 10,1f);
		
		ShaderLabel mytitle = new ShaderLabel(waliConditionTitle, Assets.i.fonts.walibi, "green", ShaderLabel.FONTTYPE.outline);		
		mytitle.label.setScale(1.2f);
		
		ShaderLabel mylabel  = new ShaderLabel(waliConditionLabel, Assets.i.fonts.walibi, "brown", ShaderLabel.FONTTYPE.outline, windowwidth-110);		
		mylabel.label.setScale(1.1f);
		
		pop.row().expand().colspan(10).top();
		pop.add(speakerloose).pad(10, 0, 0, -20).left();
		pop.add(mytitle).pad(30, 0, 0, 0);
		pop.add(bClose).right().pad(20, 0, 0, 20);
		
		pop.row().expand().colspan(100);
		pop.add(mylabel).pad(0, 0, 50, 0);
				
		// The window holds either the buy button or the restart button: with an IAP service the
		// only way out besides closing is buying moves, and without one the player can only
		// restart.
		if (iap!=null){
			pop.row().expand().colspan(30);
			pop.add(bBuy).bottom();
		} else {
			pop.row().expand().colspan(30);
			pop.add(bRestart).bottom();
		}
		
		stage.addActor(pop);
		animatePopUpIn(pop, "lose");		
		
		// Brought to the front after the window is added so the speaker draws above the window's
		// other cells.
		speakerloose.toFront();
	}

	
	
	
	/**
	 * Returns how much of the goal is still missing for the current goal type, never less than
	 * zero; a score goal of 1000 with 1200 points gives 0, and an unknown goal type also gives 0.
	 */
	public int getManqueAGagner(){
		int ret;
		switch (goalType) {
		case SCORE:
			ret = SCOREGOAL-player.getCurrentPoints();
			break;
		case FLOWE:
			ret = SCOREGOAL-player.getCurrentFlowers();
			break;
		case POLLU:
			ret = SCOREGOAL-player.getCurrentPollution();
			break;
		default:
			return 0;
		}
		if (ret<0){ret=0;}
		return ret;
	}
	
	
	/**
	 * Every Matchable sender below runs only when an actionResolver exists and posts from a new
	 * background thread, so the network call never blocks rendering; a JSON error is printed and
	 * the event is still sent with whatever targets were filled.
	 */
	private void sendMatchableStartGame()
	{
		if (actionResolver!=null){
			new Thread(new Runnable() {
				  @Override
				  public void run() {
			
					  JSONObject targets = new JSONObject();
						try {
							targets.put(goalType.toString(), lvldata.getScoreGoal());
						} catch (JSONException e) {
							e.printStackTrace();
						}
				// The start event reports the full goal from lvldata, while the result event
				// reports what remains of it.
				Post.postOrSaveResult(Events.startGame(Player.getJoueur(), lvlID,MAXMOVES,player.getRemainingLives(),targets));
			}
		}).start();
}
	}
	
	private void sendMatchableGameResult(final int winloss, final int numstars)
	{
		if (actionResolver!=null){
			new Thread(new Runnable() {
				  @Override
				  public void run() {
					  JSONObject targets = new JSONObject();
						try {
							targets.put(goalType.toString(),getManqueAGagner());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Moves played are reported as MAXMOVES minus currentmoves, following the
						// same field as the buy-moves handler, and the target value is what is
						// still missing from the goal, not the goal itself.
						Post.postOrSaveResult(Events.gameResult(Player.getJoueur(), lvlID,winloss, MAXMOVES-currentmoves, player.getCurrentPoints(), player.getRemainingLives(), numstars,targets));
					  
				  }
				}).start();
		}
	}	
	
public void sendMatchablePurchase()
{
	if (actionResolver!=null){
		new Thread(new Runnable() {
			  @Override
			  public void run() {

				JSONObject pur_info = new JSONObject();
					try {
						// The +6 moves purchase is always reported with the fixed value "99" under
						// the key "sixmoves".
						pur_info.put("sixmoves","99");
					} catch (JSONException e) {
						e.printStackTrace();
					}
			Post.postOrSaveResult(Events.purchase(Player.getJoueur(), pur_info));}
		}).start();
	}
}

public void sendMatchableConversion(final String conversionType)
{
	if (actionResolver!=null){
		new Thread(new Runnable() {
			  @Override
			  public void run() {
			Post.postOrSaveResult(Events.conversionAction(Player.getJoueur(), conversionType));
			  }
			}).start();
	}
}

public void sendMatchableRetentionAction(final String bonusType, final int bonusValue)
{
	if (actionResolver!=null){
		new Thread(new Runnable() {
			  @Override
			  public void run() {
			
				JSONObject bonus_info = new JSONObject();
					try {
						bonus_info.put(bonusType,bonusValue);
					} catch (JSONException e) {
						e.printStackTrace();
					}
			Post.postOrSaveResult(Events.retentionAction(Player.getJoueur(), bonus_info));}
		}).start();
	}
}

/**
 * Final screen after the last level: a window 95% of the stage wide whose only button returns to
 * chapter map 1 and passes along all device services.
 */
private void thisIsTheEnd(){
	float windowwidth = stage.getWidth()*0.95f;
	float windowheight = Assets.i.assetUi.popwindow.getRegionHeight()*1.0f;
	float originx = stage.getWidth()/2f - windowwidth/2 ;
	float originy = stage.getHeight()/2f - windowheight/2 ;
	
	final Window pop = new Window("", Assets.i.uiSkin.uiskin.get("worldpop", Window.WindowStyle.class));
	pop.setSkin(Assets.i.uiSkin.uiskin);
	pop.setBackground(Assets.i.uiSkin.uiskin.getDrawable("popwindow"));
	pop.setBounds(originx, originy, windowwidth, windowheight);
	
	if (analytics!=null){
		analytics.track("Level"+lvlID+"_ThisIsTheEnd", "SessionsCount/Length="+player.getTotalSessions()+"/"+timersession.getTimeElapsed());
	}
	
	ShaderLabel title = new ShaderLabel(Assets.i.strings.myBundle.format("endtitle"), Assets.i.fonts.walibi, "green", ShaderLabel.FONTTYPE.outline);
	ShaderLabel label  = new ShaderLabel(Assets.i.strings.myBundle.format("endlabel"), Assets.i.fonts.walibi, "brown", ShaderLabel.FONTTYPE.outline, windowwidth-220);	
	
	pop.row().pad(50, 0, 0, 0).expandX();
	pop.add(title).top();
	
	// The negative bottom padding pulls the next row up over the label so the Ok button sits
	// inside the window height.
	pop.row().pad(0, 0, -470, 0).expandX();
	pop.add(label);

	TextButton uigreenb = new TextButton("", Assets.i.uiSkin.uiskin.get("greenb", TextButton.TextButtonStyle.class) );
	uigreenb.addListener(new ChangeListener(){
		@Override
		public void changed(ChangeEvent event, Actor actor) {
			if (isSoundsEnabled){ Assets.i.sfx.button.play(); }		
			pop.remove();
			game.setScreen(new ChapterMap(game, 1, actionResolver, analytics, ads_sa, ads_ac, ads_am, ads_vu, iap, gps, deltadna, ninja));
		}
	});
	
	ShaderLabel labelok = new ShaderLabel("Ok", Assets.i.fonts.walibi, "green", ShaderLabel.FONTTYPE.outline);
	uigreenb.add(labelok).align(com.badlogic.gdx.utils.Align.center).pad(0, 0, 40, 0);
		
	
	pop.row().expand().colspan(2);
	pop.add(uigreenb).bottom();
	
	stage.addActor(pop);
}


/**
 * Converts the actor's local origin (0,0) to stage coordinates, which gives its bottom-left corner
 * on the stage.
 */
public static Vector2 getStageLocation(Actor actor) {
	return actor.localToStageCoordinates(new Vector2(0, 0));
}

/**
 * Scales the star image from 0 to full size after the given delay, and at that moment plays the
 * matching star sound and adds a halo to the stage. rank selects which star this call animates (0
 * to 2) and only ranks below STARRATING get a sound and halo.
 */
void animateWinStar(final Table tstars, final Image i, float delay, final int rank)
{
	i.setScale(0f);
	// The origin is set to the image centre so the scale animation grows from the middle rather
	// than from the bottom-left corner.
	i.setOrigin(i.getX()+i.getWidth()/2f, i.getY()+i.getHeight()/2f);
	
	i.addAction(Actions.sequence(Actions.delay(delay), Actions.run(new Runnable() {
		
		@Override
		public void run() {
			StarsHalo sh=null;
			switch (STARRATING) {
			case 1:
				if (isSoundsEnabled){Assets.i.sfx.star1.play();}
				
				sh = new StarsHalo(star1.getX()+star1.getImageWidth()/2f,star1.getImageHeight()/2f, star1.getWidth(), tstars, 0f);

				
				break;
			case 2:
				switch (rank) {
				case 0:
					if (isSoundsEnabled){Assets.i.sfx.star1.play();}
					sh= new StarsHalo(star1.getX()+star1.getImageWidth()/2f,star1.getImageHeight()/2f, star1.getWidth(), tstars, 0f);
					
					break; 
				case 1:
					if (isSoundsEnabled){Assets.i.sfx.star2.play();}
					// The second star's halo sits at three quarters of the first star's image
					// height, higher than the first and third halos, which use half.
					sh= new StarsHalo(star2.getX()+star2.getImageWidth()/2f,star1.getImageHeight()*3f/4f, star2.getWidth(), tstars, 0f);
					
					break;				

				default:
					break;
				}
				break;
				
			case 3:
				switch (rank) {
				case 0:
					if (isSoundsEnabled){Assets.i.sfx.star1.play();}
					sh= new StarsHalo(star1.getX()+star1.getImageWidth()/2f,star1.getImageHeight()/2f, star1.getWidth(), tstars, 0f);
					
					break; 
				case 1:
					if (isSoundsEnabled){Assets.i.sfx.star2.play();}
					sh= new StarsHalo(star2.getX()+star2.getImageWidth()/2f,star1.getImageHeight()*3f/4f, star1.getWidth(), tstars, 0f);
					
					break;
				case 2:
					if (isSoundsEnabled){Assets.i.sfx.star3.play();}
					sh= new StarsHalo(star3.getX()+star3.getImageWidth()/2f,star1.getImageHeight()/2f, star1.getWidth(), tstars, 0f);
					
					break;
				

				default:
					break;
				}
				break;

			default:
				break;
			}
			// For a STARRATING or rank with no matching case, sh stays null and a null actor is
			// passed to the stage.
			stage.addActor(sh);
		}
	}), Actions.scaleTo(1f, 1f, 1f, Interpolation.swingOut)));
}
}
