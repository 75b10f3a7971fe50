package com.tordarel.game.mania.pro.Screens;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Array;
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
import com.tordarel.game.mania.pro.Effects.Darkener;
import com.tordarel.game.mania.pro.Effects.StarsHalo;
import com.tordarel.game.mania.pro.Model.Barricade;
import com.tordarel.game.mania.pro.Model.BgGrid;
import com.tordarel.game.mania.pro.Model.Block;
import com.tordarel.game.mania.pro.Model.Link;
import com.tordarel.game.mania.pro.Model.TopTile;
import com.tordarel.game.mania.pro.Model.Wall;
import com.tordarel.game.mania.pro.PPPA;
import com.tordarel.game.mania.pro.Tools.Achievements;
import com.tordarel.game.mania.pro.Tools.Assets;
import com.tordarel.game.mania.pro.Tools.M;
import com.tordarel.game.mania.pro.Tools.Message;
import com.tordarel.game.mania.pro.Tools.Pop;
import com.tordarel.game.mania.pro.Tools.TimerSession;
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
import com.sdk.manager.controller.SdkInitializer;

import java.util.ArrayList;
import java.util.Random;

public class Level implements Screen {
	
	Pop pop;
	TimerSession timersession;
	TimerWorld timerWorld;
	
	int MAXMOVES;
	int BVAR;
	int SCOREGOAL;
	int STARRATING;
	int TIMELIMIT;

	float sidehitbox;
	PPPA game;
	int lvlID;
	Player player;

	Stage stage;
	Batch batch;

	LevelData lvldata;
	LevelData.GOALTYPE goalType;
	
	Array<Vector2> wallscoord;

	Achievements achievements;
	ArrayList<Barricade> barricades;
	ArrayList<Barricade> barricadesForDestruction;
	BgGrid bggrid;
	public Image bombGhost;
	Image bottomBg;
	Array<Block> eligiblepets;
	Darkener gridDarkener;
	float gridExtMargin;
	LevelHud hud;
	int intentbeforeInterstitial;
	Message introMessage;
	Boolean isGridFull;
	Boolean isMusicEnabled;
	Boolean isSoundsEnabled;
	Block lastconnectedblock;
	Image levelcomplete;
	int origincol;
	int originrow;
	public Image pandaGhost;
	Window pausewindow;
	Block pointedblock;
	int pointinoncol;
	int pointinonrow;
	int potentialcol;
	int potentialrow;
	Random r;
	int reShufflingCounter;
	StarsHalo shLevelComplete;
	Image star1;
	Image star2;
	Image star3;
	public Image target;
	Tuto1 tuto1;
	Tuto12 tuto12;
	Tuto14 tuto14;
	Tuto15 tuto15;
	Tuto18 tuto18;
	Tuto19 tuto19;
	Tuto2 tuto2;
	Tuto3 tuto3;
	Tuto4 tuto4;
	Tuto5 tuto5;
	Tuto55 tuto55;
	Tuto6 tuto6;
	Tuto7 tuto7;
	Tuto8 tuto8;
	BonusBombs tutoBonusBombs;
	BonusMoves tutoBonusMoves;
	Window winWindow;
	Image worldbg;

	int typeforaddismissed = 0;
	Boolean isMusicPaused = false;
	public STATE state = STATE.RUNNING;
	float sidehitboxpaddingpercent = 10f;
	int levelnumberofcolumns = 7;
	int levelnumberofrows  = 7;
	int currentmatches = 0;
	int currentmoves = 0;
	int THROWSPEEDFACTOR = 1;
	public Boolean tutoPopBeingDisplayed = false;
	public Boolean popBeingDisplayed = false;
	public Boolean initiatingLaunch = false;
	Boolean levelwon = false;
	Boolean atleast1matchleft = false;
	Boolean destroyingblock = false;
	Boolean popwinalreadypoped = false;
	Boolean currentlyTouchingBlocks = false;
	public Boolean blocksCanBeTapped = true;
	Boolean currentlydraggin = false;
	ArrayList<Link> links = new ArrayList<Link>();
	public Boolean dropDownComplete = true;
	public Boolean thereWasABlockToDiago = false;
	public int dropIndex = 0;
	public Boolean currentlyDroppingDown = false;
	public Boolean currentlyDroppingExistingDiago = false;
	public Boolean currentlyDroppingNew = false;
	public float moveLength = 0.1f;
	public int maxRowAbove = 24;
	float lootshrinkfactor = 1f;
	int block1st = 100;
	int block2nd = 150;
	int block3rd = 200;
	int block4th = 300;
	int block5th = 400;
	int block6th = 600;
	int block7th = 800;
	int block8th = 800;
	int block9th = 800;
	int block10th = 800;
	int finalscorebase = 50;
	ArrayList<Block> rubies = new ArrayList<Block>();
	/**
	 * These grids are indexed [column][row] and are taller than the visible 7 rows (maxRowAbove =
	 * 24), which leaves room above the board. They are sized from the field initializers, so
	 * changing levelnumberofcolumns or maxRowAbove after construction would not resize them.
	 */
	Wall[][] wallsgrid = new Wall[levelnumberofcolumns][maxRowAbove];
	Boolean[][] isempty = new Boolean[levelnumberofcolumns][maxRowAbove];
	public Block[][] dataBlocks = new Block[levelnumberofcolumns][maxRowAbove];
	Array<Block> blocks = new Array<Block>();
	Array<Wall> walls = new Array<Wall>();
	/**
	 * The top layer covers only the visible board, 7 by 7, unlike the taller block grids.
	 */
	TopTile[][] topGrid = new TopTile[levelnumberofcolumns][levelnumberofrows];
	ArrayList<Block> blockshoriztodamage = new ArrayList<Block>();
	ArrayList<Block> blocksvertitodamage = new ArrayList<Block>();
	Boolean create1rainbownext = false;
	int countcat0 = 0;
	int countcat1 = 0;
	int countcat2 = 0;
	int countcat3 = 0;
	int countcat4 = 0;
	int countcat5 = 0;
	int countcat6 = 0;
	int countcat7 = 0;
	Array<Block> connectableNeighbors = new Array<Block>();
	Vector2 gravity = new Vector2(0f, -150f);
	Vector2 velocity = new Vector2(200f, 200f);
	Boolean showingPopWatchVideoToGetLives = false;
	Boolean interstitialshown = false;
	public Boolean dangerInProgressGravity0 = false;
	public Boolean dangerInProgressGravity1 = false;
	public Boolean dangerInProgressGravity2 = false;
	public Boolean dangerInProgressGravity3 = false;
	int lastrotation = 0;
	Boolean popNumbersCanBeShown = true;
	Boolean showingLevelComplete = false;
	Boolean isConnected = null;
	public Boolean isPaused = false;
	public Boolean currentlyDestroyingBlocks = false;
	int destroyblocksIndex = 0;
	Boolean comesFromBomb = false;
	Boolean generate1RandomLockAfterBomb = false;
	Boolean generate1LocalizedBombAfterDropDown = false;
	Vector2 LocalizedBombCoordinates = null;
	public Boolean currentlyGenerating1Bomb = false;
	int chainLengthForBonus = 0;
	public int randomizeBombReplacementAttempts = 0;
	public int boomCounter = 0;
	public float ULTRAMAX = 100f;
	public float currentUltra = 0f;
	public int firstLevelWithUltra = 5;
	int milliSecsToWaitBeforeFrozen = 2000;
	Boolean alreadyClicked = false;
	int schedulingRequests = 0;
	
	public Boolean currentlyDisplayingMessageIntro = false;
	private Boolean prescriptBonusStage = false;
	
	/*-*-*-*-*-*-*-*-*-* ANDROID INTERFACES *-*-*-*-*-*-*-*-*-*-*/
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

	public enum STATE { PAUSED, RUNNING }


	public Level(PPPA game, int lvlid,
			ActionResolverInterface actionResolver,
			AnalyticsInterface analytics,
			AdsStartappInterface ads_sa,
			AdsAdcolonyInterface ads_ac,
			AdsAdmobInterface ads_am,
			AdsVungleInterface ads_vu,
			IAPInterface iap,
			GPlayServicesInterface gps,
			DeltaDNAInterface deltadna,
			NinjaInterface ninja) {
		
		this.game = game;
		lvlID = lvlid;
		this.actionResolver = actionResolver;
		this.analytics = analytics;
		this.ads_sa = ads_sa;
		this.ads_ac = ads_ac;
		this.ads_am = ads_am;
		this.ads_vu = ads_vu;
		this.iap = iap;
		this.gps = gps;
		this.deltadna = deltadna;
		this.ninja = ninja;
		
		init();
	}

	
	
	private void init() {
		
		// The banner is hidden before anything is built so it does not cover the board during
		// play.
		SdkInitializer.hideBannerAd();
		
		setStage();
		
		// The side hitbox is a percentage of one cell's side, for example 10% of a 100-pixel side
		// is a 10-pixel margin.
		sidehitbox = sidehitboxpaddingpercent*M.side/100f;
		
		player = new Player();
		
		lvldata = new LevelData(lvlID);
		goalType = lvldata.goal;
		BVAR = lvldata.getBVar();
		wallscoord = lvldata.getWalls();


		isSoundsEnabled = player.getSoundsAreEnabled();
		isMusicEnabled = player.getMusicIsEnabled();
		
		
		r = new Random();
		SCOREGOAL = lvldata.getScoreGoal();
		MAXMOVES = lvldata.getMaxMoves();
		
		// Analytics on level start
		if (deltadna != null) {
			// The second argument is true for levels 1 to 8 only.
			deltadna.missionStarted(lvlID, (lvlID <= 8));
		}
		if (ninja != null) {
			ninja.levelBegin(player.getLastUnlockedLevel(), lvlID);
		}
		
		sendMatchableStartGame();
		
		// Level 777 is handled as a special case here and below. It skips the bonus prescript
		// check and always uses background 3 rather than a chapter background.
		if (lvlID >= 8 && lvlID != 777) {
			checkBonusLevelPrescript();
		}
		
		// This must come after r is created, because levels 19 to 72 draw a random value.
		setChainLengthForBonus();

		InputProcessor backProcessor = new InputProcessor() {
			@Override
			public boolean keyDown(int keycode) {
				
				// Back/Escape only pauses when nothing is animating, dropping, destroying or
				// generating a bomb and no pop is shown, so a pause can't freeze the board
				// mid-cascade. In every other case the key is ignored unless the game is already
				// paused.
				if (getPauseStatus() == STATE.RUNNING && ! isPaused && ! popBeingDisplayed && ! currentlyDestroyingBlocks && ! currentlyDroppingDown && ! currentlyGenerating1Bomb && dropDownComplete) {
					if (keycode == Keys.ESCAPE || keycode == Keys.BACK) {
						
						if (state == STATE.RUNNING) {
							hud.globalPause();
						}
					}
					
				}
				else {
					// While paused, Back/Escape resumes instead of pausing again. The flag is
					// cleared after globalResume so the resume code still sees the paused state.
					if (isPaused) {
						if ((keycode == Keys.ESCAPE || keycode == Keys.BACK)) {
							if (isSoundsEnabled) {
								Assets.i.sfx.button.play();
							}
							
							globalResume();
							isPaused = false;
						}
					}
					
				}
				
				// Always returns false, so the key event is never marked as consumed by this
				// processor.
				return false;
			}

			@Override
			public boolean keyUp(int keycode) {
				return false;
			}

			@Override
			public boolean keyTyped(char character) {
				return false;
			}

			@Override
			public boolean touchDown(int screenX, int screenY, int pointer,
					int button) {
				return false;
			}

			@Override
			public boolean touchUp(int screenX, int screenY, int pointer,
					int button) {
				return false;
			}

			@Override
			public boolean touchDragged(int screenX, int screenY, int pointer) {
				return false;
			}

			@Override
			public boolean mouseMoved(int screenX, int screenY) {
				return false;
			}

			@Override
			public boolean scrolled(int amount) {
				return false;
			}
		};
		
		/*Set the inputProcessors*/		
		InputMultiplexer multiplexer = new InputMultiplexer(stage, backProcessor);
		Gdx.input.setInputProcessor(multiplexer);
		Gdx.input.setCatchBackKey(true);
		
		// Pop needs this screen and the ad and analytics interfaces, so it is created after they
		// are assigned. It is also created before the HUD and board are built.
		pop = new Pop(this, ads_ac, ads_vu, deltadna, ninja);
		
		if (lvlID != 777) {
			setBackgroundImage(lvldata.getBelongsToChapter());
		}
		else {
			setBackgroundImage(3);
		}
		
		// The batch comes from the stage, so setStage must run before this line.
		batch = stage.getBatch();
		
		// The darkener spans the full stage width and runs from the bottom up to the top of the
		// grid: decaly plus 7 rows of side each.
		gridDarkener = new Darkener(0, 0, stage.getWidth(), M.decaly + levelnumberofrows*M.side, Color.BLACK);
		achievements = new Achievements(gps, player);
		
		barricades = new ArrayList<Barricade>();
		barricadesForDestruction = new ArrayList<Barricade>();
		
		hud = new LevelHud(this);

		// isempty and the walls must be filled before BgGrid is built, since it draws tiles and
		// grass walls from this screen's state.
		initIsEmpty();
		initWalls();

		bggrid = new BgGrid(this); 
		bggrid.displayChesstiles();
		bggrid.displayGrassWallsAndSurrounding();
		
		handleListener();
		
		// The session timer is shared through PPPA rather than owned by this level.
		timersession = PPPA.getTimerSession();
		
		openScreen();
	}
	
	private void openScreen() {
		
		// Music starts before the fade-in, so it plays over the black screen.
		if (isMusicEnabled) {
			startMusic();
		}
		
		SequenceAction sa = new SequenceAction();
		
		// After a 0.15 s delay, tutorial levels or a player with leftover moves start straight
		// away. Otherwise the intro message is shown first.
		sa.addAction(delay(0.15f));
		sa.addAction(run(new Runnable() {public void run() {
			
			if ( lvldata.isTuto || player.getRetMoves() > 0) {
				startLevel();
			}
			else {
				createIntroLabel();
			}
			
		}}));
		

		// This ParallelAction wraps the sequence but is never added to the stage. Only sa itself
		// is run.
		ParallelAction pa = new ParallelAction();
		pa.addAction(sa);

		// This is a full-screen black overlay that ignores touches. It fades out over 1 second and
		// removes itself, so input reaches the board underneath during the fade.
		final Image blackscreen = new Image(Assets.i.createDrawable(Color.BLACK));
		blackscreen.setTouchable(Touchable.disabled);
		blackscreen.setSize(stage.getWidth(), stage.getHeight());
		blackscreen.setPosition(0, 0);
		blackscreen.setColor(1, 1, 1, 1);
		blackscreen.addAction(sequence(fadeOut(1), 
				run(new Runnable() {public void run() {
					blackscreen.remove();
				}})));
		stage.addActor(blackscreen);
		
		stage.addAction(sa);
	}

	private void setChainLengthForBonus() {
		
		// Chain length needed for a bonus: levels up to 18 need 6. Levels 19 to 72 need 6 or 7,
		// chosen at random per play with nextInt(2) giving 0 or 1. Later levels need 7.
		if (lvlID <= 18) {
			chainLengthForBonus = 6;
		}
		else {
			if (lvlID <= 72) {
				chainLengthForBonus = 6 + r.nextInt(2);
			}
			else {
				chainLengthForBonus = 7;
			}
		}
	}

	private void createIntroLabel() {
		
		// Taps are blocked while the intro message is displayed, so the board cannot be played
		// underneath it.
		blocksCanBeTapped = false;
		
		introMessage = new Message(Message.MESSAGETYPE.LEVELINTRO, getIntroLabel(), this);
		currentlyDisplayingMessageIntro = true;
	}
	
}
