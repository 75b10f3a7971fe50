/*
 * Runs a level of a chain-matching board game as a libGDX Screen. It sizes a seven-column grid to
 * the stage, fills it from LevelData, turns touch drags into chains of same-colored blocks and
 * destroys chains of three or more. Each destruction starts a cascade of straight drops, diagonal
 * slides and a refill from rows above the grid, ending in prepareNextTurn, which checks win, loss
 * and remaining matches. The grids dataBlocks, isempty and wallsgrid, indexed [col][row], plus
 * many Boolean flags, are shared by every step and gate input while animations run. Timed steps
 * sleep on worker threads and post back through Gdx.app.postRunnable.
 */
package com.tordarel.game.mania.pro.Screens;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;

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
import com.tordarel.game.mania.pro.Tools.BoardMetrics;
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
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.tordarel.game.mania.pro.Effects.StarsGlittering;
import com.tordarel.game.mania.pro.Tools.DataMove;
import com.badlogic.gdx.math.Vector3;
import com.tordarel.game.mania.pro.Effects.StarsShower;
import com.tordarel.game.mania.pro.Model.BombBubble;
import com.tordarel.game.mania.pro.Model.Lock;
import com.tordarel.game.mania.pro.Model.Sonar;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.tordarel.game.mania.pro.Tools.AnimatedImage;
import com.tordarel.game.mania.pro.Tuto.TutoTools;
import com.tordarel.game.mania.pro.Model.ShaderLabel;
import org.json.JSONObject;
import com.tordarel.game.mania.pro.Matchable.Post;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import org.json.JSONException;
import com.tordarel.game.mania.pro.Matchable.Events;
import com.badlogic.gdx.graphics.GL20;

import java.util.ArrayList;
import java.util.Random;

/**
 * Level handles block generation and removal. Creates the physical game world. 
 * Reproduces the rules of gravity. Handles all relations around block side effects: barricades, bombs, flowers, ultra bombs.
 * 
 */
public class Level implements Screen {
	
	Pop pop;
	TimerSession timersession;
	/**
	 * Set to a new TimerWorld of milliSecsToWaitBeforeFrozen whenever the board is frozen for an
	 * effect. update() reopens taps once it has completed and dropDownComplete is true. touchDown
	 * sets it to null, so a new touch ends that path.
	 */
	TimerWorld timerWorld;
	
	int MAXMOVES;
	/**
	 * Upper bound for random block types, read from LevelData in init. Every r.nextInt(BVAR) call
	 * yields a type from 0 to BVAR - 1.
	 */
	int BVAR;
	int SCOREGOAL;
	int STARRATING;
	int TIMELIMIT;

	/**
	 * Computed once in init as sidehitboxpaddingpercent percent of BoardMetrics.side; with a side
	 * of 92 it is 9.2 pixels.
	 */
	float sidehitbox;
	PPPA game;
	int lvlID;
	Player player;

	Stage stage;
	Batch batch;

	LevelData lvldata;
	/**
	 * Copied from lvldata.goal. checkWinLose and getManqueAGagner use it to pick the player
	 * counter (points, flowers or pollution) that is compared with SCOREGOAL.
	 */
	LevelData.GOALTYPE goalType;
	
	Array<Vector2> wallscoord;

	Achievements achievements;
	/**
	 * initBarricades replaces this with the list from lvldata.getBarri(). damageBarricade removes
	 * broken barricades from it, and isBlockedByBarricade reads it for every move check.
	 */
	ArrayList<Barricade> barricades;
	/**
	 * Scratch list that every checkAroundForBarricades call clears and refills, so it only holds
	 * the barricades found around the last cell checked.
	 */
	ArrayList<Barricade> barricadesForDestruction;
	BgGrid bggrid;
	/**
	 * Half-transparent preview of a bomb that follows the chain tail once the chain reaches
	 * chainLengthForBonus. landBomb or generate1RandomBomb later flies it to its cell and removes
	 * it.
	 */
	public Image bombGhost;
	Image bottomBg;
	/**
	 * Filled by shuffleEligiblePets in random order; startLevel takes the first one or two entries
	 * as bonus bomb spots.
	 */
	Array<Block> eligiblepets;
	Darkener gridDarkener;
	float gridExtMargin;
	LevelHud hud;
	/**
	 * Read by resumeApp: 0 goes to the chapter maps, 1 restarts the level and 2 opens the next
	 * level.
	 */
	int intentbeforeInterstitial;
	Message introMessage;
	Boolean isGridFull;
	Boolean isMusicEnabled;
	Boolean isSoundsEnabled;
	/**
	 * Tail of the chain being dragged. New blocks must touch it, and backtracking moves it back to
	 * the previous chain entry.
	 */
	Block lastconnectedblock;
	Image levelcomplete;
	/**
	 * Last grid cell credited to the finger. checkHitBox falls back to these when the finger is in
	 * a cell's outer margin, and touchDragged only reacts when the credited cell differs from
	 * them.
	 */
	int origincol;
	int originrow;
	public Image pandaGhost;
	Window pausewindow;
	/**
	 * Block under the finger at touchDown, or null; touchUp ignores the release while it is null.
	 */
	Block pointedblock;
	int pointinoncol;
	int pointinonrow;
	/**
	 * Cell under the finger before the hit-box margin test, derived from stage coordinates in
	 * touchDragged and touchUp.
	 */
	int potentialcol;
	int potentialrow;
	Random r;
	/**
	 * Reshuffles since the last found match. checkIfMatchesLeft allows one reshuffle and then
	 * falls back to bringing new blocks, which resets the count.
	 */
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
	/**
	 * win() sets PAUSED, so its body runs once; startLevel and closing the pause window set the
	 * state back to RUNNING.
	 */
	public STATE state = STATE.RUNNING;
	float sidehitboxpaddingpercent = 10f;
	/**
	 * The grid arrays below are sized from these at construction. isempty, dataBlocks and
	 * wallsgrid have maxRowAbove rows: rows 0 to 6 are the board, and rows 7 to 23 hold the refill
	 * stack that falls in.
	 */
	int levelnumberofcolumns = 7;
	int levelnumberofrows  = 7;
	int currentmatches = 0;
	int currentmoves = 0;
	int THROWSPEEDFACTOR = 1;
	/**
	 * These are public. In this class the bravo banner, globalResume and the back key read them to
	 * avoid acting while a popup or tutorial window is up.
	 */
	public Boolean tutoPopBeingDisplayed = false;
	public Boolean popBeingDisplayed = false;
	public Boolean initiatingLaunch = false;
	Boolean levelwon = false;
	Boolean atleast1matchleft = false;
	Boolean destroyingblock = false;
	Boolean popwinalreadypoped = false;
	Boolean currentlyTouchingBlocks = false;
	/**
	 * Master input gate: touchDown, touchDragged and touchUp ignore the board while it is false.
	 * Destruction, bomb landing, reshuffles, wins and popups clear it, and paths such as
	 * checkIfMatchesLeft, landBomb and update() set it again.
	 */
	public Boolean blocksCanBeTapped = true;
	Boolean currentlydraggin = false;
	ArrayList<Link> links = new ArrayList<Link>();
	/**
	 * False from dropDownAllBlocks until afterDropDown; the back key and update() wait for it to
	 * be true.
	 */
	public Boolean dropDownComplete = true;
	public Boolean thereWasABlockToDiago = false;
	/**
	 * Start index for moves in the diagonal phase. Each column pull that moved something
	 * increments it, so every move recorded afterwards starts one moveLength later.
	 */
	public int dropIndex = 0;
	public Boolean currentlyDroppingDown = false;
	public Boolean currentlyDroppingExistingDiago = false;
	public Boolean currentlyDroppingNew = false;
	/**
	 * Seconds per one-cell move. Every drop delay is a count times this value, so a wait of 5
	 * steps lasts 0.5 s.
	 */
	public float moveLength = 0.1f;
	public int maxRowAbove = 24;
	float lootshrinkfactor = 1f;
	/**
	 * Points for a destroyed ordinary block by its rank in the batch, read through
	 * getScoreFromRank. A chain of four scores 100 + 150 + 200 + 300 = 750, and ranks 6 and beyond
	 * all give 800.
	 */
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
	 * All indexed [col][row]. wallsgrid holds walls, isempty marks free cells and dataBlocks holds
	 * the block that logically sits in each cell. The last two change ahead of the animations
	 * while a cascade is simulated; register1Block and unregisterBlock keep them in step with the
	 * stage.
	 */
	Wall[][] wallsgrid = new Wall[levelnumberofcolumns][maxRowAbove];
	Boolean[][] isempty = new Boolean[levelnumberofcolumns][maxRowAbove];
	public Block[][] dataBlocks = new Block[levelnumberofcolumns][maxRowAbove];
	Array<Block> blocks = new Array<Block>();
	Array<Wall> walls = new Array<Wall>();
	/**
	 * One TopTile per non-wall board cell, created in initPollutions. The polluted flag on each
	 * tile is what the pollution goal counts.
	 */
	TopTile[][] topGrid = new TopTile[levelnumberofcolumns][levelnumberofrows];
	ArrayList<Block> blockshoriztodamage = new ArrayList<Block>();
	ArrayList<Block> blocksvertitodamage = new ArrayList<Block>();
	Boolean create1rainbownext = false;
	/**
	 * Per-type counts over the board rows. checkCountCats refreshes them before checkIfMatchesLeft
	 * chooses between hinting, reshuffling, bringing new blocks and restarting.
	 */
	int countcat0 = 0;
	int countcat1 = 0;
	int countcat2 = 0;
	int countcat3 = 0;
	int countcat4 = 0;
	int countcat5 = 0;
	int countcat6 = 0;
	int countcat7 = 0;
	/**
	 * The block and connectable neighbours from the last canBeConnectedToTwoOthers call;
	 * hintConnectableBlocks animates whatever it holds.
	 */
	Array<Block> connectableNeighbors = new Array<Block>();
	Vector2 gravity = new Vector2(0f, -150f);
	Vector2 velocity = new Vector2(200f, 200f);
	Boolean showingPopWatchVideoToGetLives = false;
	Boolean interstitialshown = false;
	public Boolean dangerInProgressGravity0 = false;
	public Boolean dangerInProgressGravity1 = false;
	public Boolean dangerInProgressGravity2 = false;
	public Boolean dangerInProgressGravity3 = false;
	/**
	 * Rotation of the last bravo image. showBravo flips its sign each time, so successive banners
	 * tilt opposite ways.
	 */
	int lastrotation = 0;
	/**
	 * Set false once the level-complete banner or an end popup starts, so score numbers stop
	 * popping over it.
	 */
	Boolean popNumbersCanBeShown = true;
	Boolean showingLevelComplete = false;
	Boolean isConnected = null;
	public Boolean isPaused = false;
	public Boolean currentlyDestroyingBlocks = false;
	/**
	 * Number of destroyBlocks batches still running. Each call increments it and each batch's last
	 * block decrements it in tryToEndDestruction. The cascade starts only when it returns to zero,
	 * so chained bomb blasts finish first.
	 */
	int destroyblocksIndex = 0;
	/**
	 * True while the current destruction comes from a bomb. It silences the chain voice, skips
	 * blockers, ultra gain and the bravo banner, adds smoke, and lengthens the wait before the
	 * cascade.
	 */
	Boolean comesFromBomb = false;
	/**
	 * Work that must wait. A random lock waits for a pending bomb, and the bonus bomb from a long
	 * chain waits for the cascade to end. The bomb's target is LocalizedBombCoordinates, stored as
	 * grid column and row.
	 */
	Boolean generate1RandomLockAfterBomb = false;
	Boolean generate1LocalizedBombAfterDropDown = false;
	Vector2 LocalizedBombCoordinates = null;
	/**
	 * True from the end of a bonus-sized chain until the bomb lands. It suppresses hints, defers
	 * random locks and keeps checkIfMatchesLeft from reopening taps.
	 */
	public Boolean currentlyGenerating1Bomb = false;
	/**
	 * Chain length that earns a bomb; setChainLengthForBonus resets it every turn.
	 */
	int chainLengthForBonus = 0;
	public int randomizeBombReplacementAttempts = 0;
	int randomFlowerAttempts = 0;
	/**
	 * Blasts set off this turn. Each boom sound waits boomCounter × 100 ms, so chained blasts
	 * sound one after another; prepareNextTurn resets it.
	 */
	public int boomCounter = 0;
	/**
	 * Ultra gauge. calculateUltraScore fills currentUltra toward ULTRAMAX from level
	 * firstLevelWithUltra on. A full gauge turns the next bonus into a panda bomb, and
	 * landPandaBomb empties it.
	 */
	public float ULTRAMAX = 100f;
	public float currentUltra = 0f;
	public int firstLevelWithUltra = 5;
	/**
	 * Freeze length in milliseconds, passed to every TimerWorld created here.
	 */
	int milliSecsToWaitBeforeFrozen = 2000;
	Boolean alreadyClicked = false;
	/**
	 * Pending hint timers. scheduleAHintConnectableBlocks keeps at most two, and only the last to
	 * wake shows the hint.
	 */
	int schedulingRequests = 0;
	
	public Boolean currentlyDisplayingMessageIntro = false;
	/**
	 * Set on a worker thread by checkBonusLevelPrescript; checkIfBonusStage reads it after a win
	 * or a loss.
	 */
	private Boolean prescriptBonusStage = false;
	
	/*-*-*-*-*-*-*-*-*-* ANDROID INTERFACES *-*-*-*-*-*-*-*-*-*-*/
	ActionResolverInterface actionResolver;
	/**
	 * Platform services passed in by the caller. Each one this class calls directly is checked for
	 * null first, and all of them are handed on to the next Level or ChapterMap.
	 */
	AnalyticsInterface analytics;
	AdsStartappInterface ads_sa;
	AdsAdcolonyInterface ads_ac;
	AdsAdmobInterface ads_am;
	AdsVungleInterface ads_vu;
	IAPInterface iap;
	GPlayServicesInterface gps;
	DeltaDNAInterface deltadna;
	NinjaInterface ninja;

	/**
	 * win() sets PAUSED; startLevel and closing the pause window set RUNNING.
	 */
	public enum STATE { PAUSED, RUNNING }


	/**
	 * Stores the collaborators and calls init, so the whole level is built inside the constructor,
	 * including input processors, music and the opening fade.
	 */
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

	
	
	/**
	 * Order matters. setStage comes first because it computes the static BoardMetrics side and
	 * offsets that every later position uses. initIsEmpty must run before initWalls, which marks
	 * wall cells as not empty.
	 */
	private void init() {
		
		SdkInitializer.hideBannerAd();
		
		setStage();
		
		sidehitbox = sidehitboxpaddingpercent*BoardMetrics.side/100f;
		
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
			// The second argument is true for levels 1 to 8.
			deltadna.missionStarted(lvlID, (lvlID <= 8));
		}
		if (ninja != null) {
			ninja.levelBegin(player.getLastUnlockedLevel(), lvlID);
		}
		
		// Sent on a worker thread, and only when actionResolver is not null.
		sendMatchableStartGame();
		
		// Level 777 is the bonus level opened by goToBonusLevel. The bonus-level check runs in the
		// background for level 8 and beyond, but not for the bonus level itself.
		if (lvlID >= 8 && lvlID != 777) {
			checkBonusLevelPrescript();
		}
		
		setChainLengthForBonus();

		// Handles only the back and Escape keys and always returns false. When the board is idle
		// the key opens the pause flow through the HUD; while paused the same key plays the button
		// sound and resumes.
		InputProcessor backProcessor = new InputProcessor() {
			@Override
			public boolean keyDown(int keycode) {
				
				// Idle means: running, not paused, no popup, no destruction or drop in progress,
				// no bomb being generated, and the last drop complete.
				if (getPauseStatus() == STATE.RUNNING && ! isPaused && ! popBeingDisplayed && ! currentlyDestroyingBlocks && ! currentlyDroppingDown && ! currentlyGenerating1Bomb && dropDownComplete) {
					if (keycode == Keys.ESCAPE || keycode == Keys.BACK) {
						
						if (state == STATE.RUNNING) {
							hud.globalPause();
						}
					}
					
				}
				else {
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
			public boolean scrolled(float amountX, float amountY) {
				return false;
			}
		};
		
		/*Set the inputProcessors*/		
		InputMultiplexer multiplexer = new InputMultiplexer(stage, backProcessor);
		// The stage comes first in the multiplexer, so its listeners see each event before
		// backProcessor.
		Gdx.input.setInputProcessor(multiplexer);
		// Catching the back key sends it to backProcessor instead of letting the platform handle
		// it.
		Gdx.input.setCatchBackKey(true);
		
		pop = new Pop(this, ads_ac, ads_vu, deltadna, ninja);
		
		// The bonus level uses chapter 3's background; every other level uses its own chapter.
		if (lvlID != 777) {
			setBackgroundImage(lvldata.getBelongsToChapter());
		}
		else {
			setBackgroundImage(3);
		}
		
		batch = stage.getBatch();
		
		// Covers the full stage width and the board height (decaly plus seven sides). render draws
		// it at 0.6 alpha over the board while blocks are destroyed.
		gridDarkener = new Darkener(0, 0, stage.getWidth(), BoardMetrics.decaly + levelnumberofrows*BoardMetrics.side, Color.BLACK);
		achievements = new Achievements(gps, player);
		
		barricades = new ArrayList<Barricade>();
		barricadesForDestruction = new ArrayList<Barricade>();
		
		hud = new LevelHud(this);

		initIsEmpty();
		initWalls();

		bggrid = new BgGrid(this); 
		bggrid.displayChesstiles();
		bggrid.displayGrassWallsAndSurrounding();
		
		handleListener();
		
		timersession = PPPA.getTimerSession();
		
		openScreen();
	}
	
	/**
	 * Starts the music, fades a black overlay out over 1 s, and after 0.15 s either starts the
	 * level at once (tutorial levels, or when retention moves are waiting) or shows the intro
	 * message. animatePopUpOut calls startLevel when a window of type intro slides out.
	 */
	private void openScreen() {
		
		if (isMusicEnabled) {
			startMusic();
		}
		
		SequenceAction sa = new SequenceAction();
		
		sa.addAction(delay(0.15f));
		sa.addAction(run(new Runnable() {public void run() {
			
			if ( lvldata.isTuto || player.getRetMoves() > 0) {
				startLevel();
			}
			else {
				createIntroLabel();
			}
			
		}}));
		

		ParallelAction pa = new ParallelAction();
		pa.addAction(sa);

		// Untouchable, so taps pass through during the fade; it removes itself when the fade ends.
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

	/**
	 * Levels up to 18 need 6 blocks, levels 19 to 72 need 6 or 7 picked at random, and later
	 * levels need 7. prepareNextTurn calls this every turn, so on levels 19 to 72 the threshold
	 * can change between moves.
	 */
	private void setChainLengthForBonus() {
		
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
		
		// Taps stay off until the intro is dismissed.
		blocksCanBeTapped = false;
		
		introMessage = new Message(Message.MESSAGETYPE.LEVELINTRO, getIntroLabel(), this);
		currentlyDisplayingMessageIntro = true;
	}
	


	/**
	 * Builds the objective text for the intro message and the pause window from the goal amount
	 * and the move limit. Returns null for any other goal type.
	 */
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

	/**
	 * Places level content in a fixed order: tiles and pollution, barricades, then blocks.
	 * Specified blocks, blockers, locks and empty cells each replace or change blocks that must
	 * already be there. It then starts this level's tutorial, or on other levels a first flower or
	 * the first match check, and finally applies any pending retention bonus.
	 */
	public void startLevel(){
		bggrid.initBorder();
		bggrid.showChesstiles();
		initPollutions();
		initBarricades();
		// No block exists yet, so this marks every non-wall board cell empty, and those are the
		// cells fillGridWithRandomBlocks fills.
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
			// Flower levels with a randomly filled board start with one flower in the top board
			// row. Other non-tutorial levels check for matches at once, so a dead start is
			// reshuffled.
			if (lvldata.goal == LevelData.GOALTYPE.FLOWE && !lvldata.isTuto
					&& lvldata.getBlocksCoordinates().size == 0 && lvldata.getSpecifiedBlocks().size == 0){
				randomFlowerAttempts = 0;
				generate1RandomFlowerInsideGrid();
			}else{
				if(!lvldata.isTuto){
					checkIfMatchesLeft();
				}
			}
		}
		
		 // Free moves take precedence, and bombs apply only when no moves are pending. Both
		 // counters are cleared after either bonus, so the reward is used once. Bomb counts other
		 // than 1 or 2 start no bonus but are still reported and cleared.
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
		
		// Refreshes the grids after all placements and removals, so the first turn sees the final
		// board.
		updateIsEmpty();
		updateDataBlocks();
		blocksCanBeTapped = true;
	}


	/**
	 * Candidates are blocks outside row levelnumberofrows that can become a bomb and are not
	 * locked; the shuffle makes the first entries random picks.
	 */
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

	/**
	 * Shows the bomb ghost over b, grows it, stores b's cell and lands the bomb 1.6 s later on the
	 * render thread. The grow animation itself takes 1.0 s (a 0.4 s wait plus 0.6 s).
	 */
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


	/**
	 * Gives back one move per step by decrementing currentmoves, with steps 300 ms apart: amount 3
	 * runs steps at 0, 300 and 600 ms. Only the last step reopens taps and clears
	 * tutoBonusMoves.blockTouch.
	 */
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


	/**
	 * Creates the stage and derives the static BoardMetrics. On the wider-ratio branch the margin
	 * is 5 percent of the width on each side: width 720 gives margin 36, side (720 − 72) / 7 = 92
	 * after truncation, decalx 360 − 322 = 38, and decaly equal to decalx. The other branch scales
	 * the margin by the ratio's distance from 1.7: ratio 1.5 gives 7 percent, so margin 50.4, side
	 * 88, decalx 52 and decaly 22.
	 */
	public void setStage() {
		
		stage = new Stage(new ExtendViewport(PPPA.WIDTH, PPPA.HEIGHT));
		if(PPPA.getScreenRatio() > Assets.i.screenRatioMiddleForLevelGrid){
			gridExtMargin = 5*stage.getWidth()/100;
			BoardMetrics.side = (int)((stage.getWidth() - (gridExtMargin*2)) / levelnumberofcolumns);
			BoardMetrics.decalx = stage.getWidth()/2 - ((levelnumberofcolumns*BoardMetrics.side)/2f);
			BoardMetrics.decaly = BoardMetrics.decalx;
		}else{
			gridExtMargin = stage.getWidth()*((35*Math.abs(1.7f - PPPA.getScreenRatio())))/100;
			BoardMetrics.side = (int)((stage.getWidth() - (gridExtMargin*2)) / levelnumberofcolumns);
			BoardMetrics.decalx = stage.getWidth()/2 - ((levelnumberofcolumns*BoardMetrics.side)/2f);
			BoardMetrics.decaly = BoardMetrics.side/4f;
		}
		
	}
	
	
	/**
	 * Picks one of two background sets by screen ratio. It scales the image height by stage width
	 * over stage height and pins the image to the top, raised 90 pixels on ratios below
	 * screenRatioMiddleForLevelGrid; bottomBg fills the strip below. Neither image is added to the
	 * stage, because render draws both before the stage.
	 */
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
	
	
	/**
	 * Stopping first makes play restart from the beginning.
	 */
	public void startMusic() {
		
		getMusic().stop();
		getMusic().play();
		getMusic().setVolume(0.5f);
		getMusic().setLooping(true);
	}
	
	
	// block type 6 is drawn as a flower
	private TextureAtlas.AtlasRegion getBlock(int blocktype) {
		 // Every type except 6 indexes the blocks atlas directly; types come from r.nextInt(BVAR)
		 // or from level data.
		 return blocktype == 6 ? Assets.i.worldmisc.flower :Assets.i.blocks.getBlock(blocktype);
	}


	/**
	 * Bombs (type 5) are white. Other blocks get the color whose animal name appears in the string
	 * form of their texture region, or white when none matches. The result tints chain links and
	 * destruction blobs.
	 */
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
		// Passing true recentres the camera on the resized viewport.
		stage.getViewport().update(width, height, true);
	}

	
	/**
	 * Called by render before stage.act each frame. It reopens taps once the freeze timer has run
	 * out and the drop is done, forwards the video-popup countdown and refreshes the HUD. It then
	 * advances this level's tutorial object; on other levels a bonus-bombs tutorial takes
	 * precedence over a bonus-moves one.
	 */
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
	


	/*** THIS METHOD HANDLES THE LISTENER SYSTEM OF THE GAME ***/
	
	public void handleListener()
	{	
		// The chain built by the current touch. It lives in this closure, is cleared on every
		// touchDown and touchUp, and only the listener below reads it.
		ArrayList<Block> connectedBlocks = new ArrayList<>();
		
		InputListener il = new InputListener()
		{
			// Starts a chain on an unlocked, grabbable board block that is neither a flower (6)
			// nor a blocker (7). A bomb (5) starts a chain of one, so touchUp can set it off.
			// Blocks of other types are dimmed. It always returns true, so the listener keeps
			// receiving drag and up events.
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) 
			{
				
				super.touchDown(event, x, y, pointer, button);
				
				currentlydraggin=false;
				connectedBlocks.clear();
				
				if(blocksCanBeTapped && !currentlyDestroyingBlocks)
				{
					// A new touch drops the freeze timer, so update() will not reopen taps by
					// itself while this touch runs.
					timerWorld=null;
					
					pointedblock=getBlockFromCoordinates(x,y);
		    		
					if(pointedblock!=null)
					{
						currentlyTouchingBlocks=true;
						
		    			stopHintinBlocks(); 
		    			
			    		if((pointedblock.picked==false && pointedblock.getRow()<levelnumberofrows)
			    		&& (pointedblock.singleLocked!=true && pointedblock.doubleLocked!=true) && (pointedblock.getType() !=6 && pointedblock.getType()!=7) && pointedblock.canBegrabed==true) 
			    		{
			    			if(isSoundsEnabled && pointedblock.getType()!=5) 
		    				{
			    				playConnectSound(1);
		    				}
			    			lastconnectedblock=pointedblock;
			    			connectedBlocks.add(pointedblock);
			    			
			    			for(int j=0;j<blocks.size;j++) 
							{
								// Dims every block of another type except bombs, flowers and
								// blockers, which keep full color.
								if(blocks.get(j).getType()!=pointedblock.getType() && blocks.get(j).getType()!=5 && blocks.get(j).getType()!=6 && blocks.get(j).getType()!=7) blocks.get(j).setback=true;
							}
			    			
			    			pointedblock.setback=false;
			    			
	    					if(pointedblock.getType()!=5) 
	    					{
	    						pointedblock.connected=true;
	    						pointedblock.animeDodelin();
	    					}
			    			
			    			// Starting cell for the drag's hit-box test.
			    			origincol=pointedblock.getCol();
							originrow=pointedblock.getRow(); 
			    			return true; // just to enable the dragging listener 
			    		}
					}
				} 
	    		return true; // just to enable the dragging listener
			}
			
			// Lengthens or shortens the chain as the finger enters new cells. Moving back onto the
			// second-to-last block removes the tail. Entering a neighbouring cell (diagonals
			// included) that holds an unlocked, grabbable block of the same color type, with no
			// barricade between, appends that block. At chainLengthForBonus it plays a sound, and
			// from then on it shows a bomb or panda ghost at the tail.
			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) 
			{	
				if (blocksCanBeTapped && !currentlyDestroyingBlocks)
				{

				// Maps stage x to a column. With side 92 and decalx 38, x = 200 gives round(208 /
				// 92) − 1 = 1 and x = 230 gives round(238 / 92) − 1 = 2, matching column 1 (130 to
				// 222) and column 2 (222 to 314).
				potentialcol=Math.round(((event.getStageX()-BoardMetrics.decalx+BoardMetrics.side/2f))/BoardMetrics.side)-1;
				potentialrow=Math.round(((event.getStageY()-BoardMetrics.decaly+BoardMetrics.side/2f))/BoardMetrics.side)-1;
				
				// Dragging does nothing when no chain started on this touch, when it started on type
				// 5, 6 or 7, or when the finger is above the playable rows.
				if(pointedblock !=null && !connectedBlocks.isEmpty() && (pointedblock.getType() !=5 && pointedblock.getType()!=6 && pointedblock.getType()!=7) && potentialrow<levelnumberofrows)
				{
				
				super.touchDragged(event, x, y, pointer);
			
				// Sets pointinoncol and pointinonrow, keeping the previous cell while the finger
				// is in a cell's outer margin.
				checkHitBox(event.getStageX(),event.getStageY());

				// Acts only when the credited cell has changed and lies inside the board.
				if((pointinoncol != origincol || pointinonrow !=originrow)
						&& (pointinoncol>=0 &&  pointinoncol<=levelnumberofcolumns-1 && pointinonrow>=0 && pointinonrow<=levelnumberofrows-1)) {
				
					origincol=pointinoncol;
					originrow=pointinonrow;
					
					currentlydraggin=true;
					
					Block potentialblock=null;

					if(getBlockFromCoordinates(event.getStageX(), event.getStageY())!=null) potentialblock=getBlockFromCoordinates(event.getStageX(), event.getStageY());
					
					// Column and row may each differ by at most one, so all eight neighbours
					// qualify.
					if(potentialblock!=null && potentialblock.getColorType()==lastconnectedblock.getColorType() 
						&& (lastconnectedblock.getCol()<=potentialblock.getCol()+1 && lastconnectedblock.getCol()>=potentialblock.getCol()-1) 
						&& (lastconnectedblock.getRow()<= potentialblock.getRow()+1 && lastconnectedblock.getRow()>=potentialblock.getRow()-1)
						&& (potentialblock.singleLocked!=true && potentialblock.doubleLocked!=true) && potentialblock.canBegrabed==true
						&& !isBlockedByBarricade(new Vector2(lastconnectedblock.getCol(),lastconnectedblock.getRow()), new Vector2(potentialblock.getCol(),potentialblock.getRow())))
					  {

						// going back onto an already connected block undoes the last link
						Boolean alreadyadded=false;
						 
				        for (int i=0;i<connectedBlocks.size();i++) 
				        {
				        	if(connectedBlocks.get(i) == potentialblock)
				        	{
				        		alreadyadded=true;			
				        		
				        		// Going back to the second-to-last block removes the tail;
				        		// revisiting any other chain block leaves the chain unchanged.
				        		if (connectedBlocks.size()>1 && potentialblock==connectedBlocks.get(connectedBlocks.size()-2))
				        		{
				        			
				        			// A full ultra gauge may be showing panda preview tiles, so
				        			// they are cleared before the chain changes.
				        			if(currentUltra>=ULTRAMAX) bggrid.reSetChesstiles();
				        			
				        			lastconnectedblock.animePickin();
				        			
									lastconnectedblock.connected=false;
									lastconnectedblock.removeAllActionsFromBlock();
									
                                 connectedBlocks.remove(connectedBlocks.size()-1); 
                                 connectedBlocks.trimToSize();

                                 lastconnectedblock=connectedBlocks.get(connectedBlocks.size()-1); 
                                 lastconnectedblock.animePickin();
                                 
                                 // Dropping one below the bonus length removes any ghost preview.
                                 if(connectedBlocks.size()==chainLengthForBonus-1)
                                 {
                                	 if(bombGhost!=null) { bombGhost.clear();bombGhost.remove(); }
                                	 if(pandaGhost!=null) { pandaGhost.clear();pandaGhost.remove(); }
                                 }
                                 
                                 // Still long enough after losing the tail, so the preview moves
                                 // to the new tail.
                                 if(connectedBlocks.size()>=chainLengthForBonus && lvlID>=3)
        				    	 {
                                	 
                                	 if(currentUltra>=ULTRAMAX)
                             		{
                                		bggrid.reSetChesstiles();
                             			bggrid.showPandaBombTiles(connectedBlocks.get(connectedBlocks.indexOf(lastconnectedblock)).getX(), connectedBlocks.get(connectedBlocks.indexOf(lastconnectedblock)).getY()); 
                                		displayPandaGhost(connectedBlocks.get(connectedBlocks.indexOf(lastconnectedblock)));
                             		}
                             		else
                             		{
                             			displayBombGhost(connectedBlocks.get(connectedBlocks.indexOf(lastconnectedblock)));
                             		}
        				    	 }
				        			 
				        		}
				        		else if(connectedBlocks.size()==1) 
				        		{ 
				        			// Re-selecting the only block restarts its pick animation.
				        			lastconnectedblock=connectedBlocks.get(connectedBlocks.size()-1); 
				        			lastconnectedblock.removeAllActionsFromBlock();
					        		lastconnectedblock.animePickin();
				        		}
				        	}
				        }
				        	        // A chain whose tail is a bomb or a flower never grows.
				        	        if(!alreadyadded && lastconnectedblock.getType()!=5 && lastconnectedblock.getType()!=6) // add the new block to the chain
				        			{
				        			connectedBlocks.add(potentialblock);
				        			lastconnectedblock=potentialblock;
				        			
				        			lastconnectedblock.removeAllActionsFromBlock();
				        			
				        			lastconnectedblock.connected=true;
				        			lastconnectedblock.animePickin();
				        			lastconnectedblock.animeDodelin();
				        			
				        			 // The threshold sound plays only on the move that reaches the
				        			 // bonus length exactly, and only from level 3 on.
				        			 if(connectedBlocks.size()==chainLengthForBonus && lvlID>=3)
						        	{
				        				if(isSoundsEnabled) Assets.i.sfx.bounce3.play();						        	
						        	}
				        			 
				        			if(connectedBlocks.size()>=chainLengthForBonus && lvlID>=3)
		        				    { 
		        				    
                                		// A full gauge previews the panda bomb and its blast
                                		// tiles; otherwise the ordinary bomb ghost follows the
                                		// tail.
                                		if(currentUltra>=ULTRAMAX)
                                		{
                                			bggrid.reSetChesstiles();
                                			bggrid.showPandaBombTiles(connectedBlocks.get(connectedBlocks.indexOf(lastconnectedblock)).getX(), connectedBlocks.get(connectedBlocks.indexOf(lastconnectedblock)).getY()); 
                                			displayPandaGhost(connectedBlocks.get(connectedBlocks.indexOf(lastconnectedblock)));
                                		}
                                		else
                                		{
                                			displayBombGhost(connectedBlocks.get(connectedBlocks.indexOf(lastconnectedblock)));
                                		}
		        				    	}
				        			
				        			// From the bonus length on, each new block throws a star halo
				        			// sized by its chain index.
				        			if( connectedBlocks.size() > (chainLengthForBonus-1) && lvlID>= 3)
				        			showEachStarForChainBonus (lastconnectedblock,connectedBlocks.size()-1);
				        			}

						// Links are rebuilt from scratch after every change.
						if(connectedBlocks.size()>0) updateLinks(connectedBlocks);
					
						if(isSoundsEnabled)  
						{
							 // The connect sound rises with chain length.
							 playConnectSound(connectedBlocks.size());
						}
						
					}
				
				
				}
				
				}
			}

			}

			// Ends the touch. A chain of three or more counts a move and is destroyed, subject to
			// the tutorial rules for levels 3 to 5; a bonus-length chain also grows a ghost and
			// schedules its landing after the cascade. A chain of two is reverted. A single tap on
			// a lit bomb, released over the same cell, sets it off and costs a move; other single
			// taps schedule a hint.
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) 
			{
				super.touchUp(event, x, y, pointer, button);
				
				// Every release starts as an ordinary chain; only the lit-bomb tap below sets the
				// flag again.
				comesFromBomb=false;
				
				if(blocksCanBeTapped && pointedblock !=null && !currentlyDestroyingBlocks)
		    	{
				removeAllLinks();

				bggrid.reSetChesstiles();
				
				// The rules below refuse some chains. On level 3 the first move needs at least 6
				// blocks, on level 4 no chain is accepted as the first move, and on level 5 the
				// first two moves need at least 6. A refused chain is neither destroyed nor
				// counted.
				if(connectedBlocks.size()>=3 ) 
				{				
					// LEVEL 3 RULE
					if((lvlID!=3 || currentmoves!=0 || !(connectedBlocks.size()<6))
					
					// LEVEL 4 RULE 
					&& (lvlID!=4 || currentmoves!=0 || !(connectedBlocks.size()>=3)) &&
				       
					// LEVEL 5 TWIN RULE 
					(lvlID!=5 || currentmoves!=0 || !(connectedBlocks.size()<6)) &&
					(lvlID!=5 || currentmoves!=1 || !(connectedBlocks.size()<6)) 
					
					)
					{
						// The move is counted before destroyBlocks runs, because
						// calculateUltraScore tests currentmoves == 1 to find the first move of
						// level firstLevelWithUltra.
						currentmoves++;
		    			
		    			// Achievement checks run only for the three configured chain lengths, and
		    			// only when gps is set.
		    			if((connectedBlocks.size()==achievements.chainlength1
		    				|| connectedBlocks.size()==achievements.chainlength2
		    				|| connectedBlocks.size()==achievements.chainlength3)
		    				&& gps!=null) 
		    			{
		    				achievements.checkUnlockChainLength(connectedBlocks.size()); 	
		    			}
						
						if(connectedBlocks.size()>=chainLengthForBonus && lvlID>=3)
				    	{
							currentlyGenerating1Bomb=true;
							
							// With a full gauge the ghost is a panda, launched upward now and
							// dropped later by landPandaBomb.
							if(currentUltra>= ULTRAMAX) // PANDA GENERATED
							{
			    				animeGrowPandaGhost(connectedBlocks.get(connectedBlocks.size()-1));
			    				
			    				// The lifetime count always grows; achievements are checked only
			    				// when gps is set.
			    				player.addToTotalPandaBombs(1);
								
								if(gps!=null)
								{
									achievements.checkUnlockPandaBomb(player.getTotalPandaBombs());
								}
								
							}
							else // BOMB GENERATED
							{
			    				animeGrowBombGhost();
			    				
			    				player.addToTotalBombs(1);
								
								if(gps!=null)
								{
									achievements.checkUnlockBomb(player.getTotalBombs());
								}
							} // BOMB
							
							// The bonus lands at the tail's cell once the cascade ends, through
							// prepareNextTurn and landLocalizedBomb.
							generate1LocalizedBombAfterDropDown=true;
							LocalizedBombCoordinates=new Vector2(connectedBlocks.get(connectedBlocks.size()-1).getCol(),connectedBlocks.get(connectedBlocks.size()-1).getRow());

				    	}
						
						destroyBlocks(connectedBlocks);
					}
				}
				else if(connectedBlocks.size()>1 && connectedBlocks.size()<3) // chain too short
				{
					// A chain of two loses its connected state and animations, and no move is
					// counted.
					for(int i=0;i<connectedBlocks.size();i++) // revert
					{
						connectedBlocks.get(i).connected=false;
						connectedBlocks.get(i).removeAllActionsFromBlock();
					}
				}
				else if(connectedBlocks.size()==1 && (lvlID !=4 || currentmoves !=0 || (connectedBlocks.get(0).getCol()==1 && connectedBlocks.get(0).getRow()==5))  ) // 1 block received only
		    			{
							// Reached for any single tap, except on level 4's first move, where
							// only the cell at column 1, row 5 qualifies.
							pointedblock.connected=false;
							pointedblock.removeAllActionsFromBlock();
							
							potentialcol=Math.round(((event.getStageX()-BoardMetrics.decalx+BoardMetrics.side/2f))/BoardMetrics.side)-1;
							potentialrow=Math.round(((event.getStageY()-BoardMetrics.decaly+BoardMetrics.side/2f))/BoardMetrics.side)-1;
						
							// Only a bomb released over its own cell acts. A lit bomb clears every
							// block's actions and then explodes; an unlit one only reschedules the
							// hint.
							if(connectedBlocks.get(0).getType()==5 && connectedBlocks.get(0).getCol()==potentialcol && connectedBlocks.get(0).getRow()==potentialrow) 
							{
								if(connectedBlocks.get(0).bombLit)
								{
									for(int bl=0;bl<blocks.size;bl++)
									{
										blocks.get(bl).removeAllActionsFromBlock();
									}
									
									currentmoves++;
									comesFromBomb=true;
				    				dealWithBomb(connectedBlocks.get(0));
								}
								else
								{
									scheduleAHintConnectableBlocks();
								}
							}

							else scheduleAHintConnectableBlocks();
		    			}
				// Undims every block after each handled release.
				for(int j=0;j<blocks.size;j++) blocks.get(j).setback=false;
				
				currentlydraggin=false;
		    	} 
				
			currentlyTouchingBlocks=false;
			connectedBlocks.clear();
				
}
		};
		
		// The listener sits on the stage itself, so touches anywhere reach it and x and y arrive
		// in stage coordinates.
		stage.addListener(il);
	}
    
	/**
	 * Plays a voice chosen by block type. Callers pass the type of the first destroyed block, and
	 * types above 4 use the default voice.
	 */
	public void playBabySfx(int numtype)
	{
		float volume=0.5f;
		
		switch (numtype) 
		{
		case 0: Assets.i.sfx.babydowui.play(volume); break;
		case 1: Assets.i.sfx.babydoo.play(volume); break;
		case 2: Assets.i.sfx.babywouai.play(volume); break;
		case 3: Assets.i.sfx.babyyeah.play(volume); break;
		case 4: Assets.i.sfx.babyoupapa.play(volume); break;
		default:Assets.i.sfx.babydoo.play(volume); break;
		}
	}
	
	public void playBubbleSfx()
	{
		switch (r.nextInt(2)) 
		{
		case 0: Assets.i.sfx.bubble1.play(); break;
		case 1: Assets.i.sfx.bubble2.play(); break;
		case 2: Assets.i.sfx.bubble3.play(); break;
		}
	}
	
	
	/**
	 * Played at volume 0.1, once for each block that lands.
	 */
	public void playBounceSfx()
	{
		switch (r.nextInt(2)) 
		{
		case 0:	Assets.i.sfx.bounce1.play(0.1f); break;
		case 1: Assets.i.sfx.bounce2.play(0.1f); break;
		case 2: Assets.i.sfx.bounce3.play(0.1f); break;
		}
	}

	public void playImpactSfx()
	{
		switch (r.nextInt(1)) 
		{
		case 0:	Assets.i.sfx.impact.play(1f); break;
		}
	}
	
	/**
	 * rank is the chain length, so each added block plays the next clip; lengths of 17 and more
	 * share the last one.
	 */
	public void playConnectSound(int rank)
	{
		float volume=0.2f;
		switch (rank) {
		case 1: Assets.i.sfx.connect1.play(volume); break;
		case 2: Assets.i.sfx.connect2.play(volume); break;
		case 3: Assets.i.sfx.connect3.play(volume); break;
		case 4: Assets.i.sfx.connect4.play(volume); break;
		case 5: Assets.i.sfx.connect5.play(volume); break;
		case 6: Assets.i.sfx.connect6.play(volume); break;
		case 7: Assets.i.sfx.connect7.play(volume); break;
		case 8: Assets.i.sfx.connect8.play(volume); break;
		case 9: Assets.i.sfx.connect9.play(volume); break;
		case 10: Assets.i.sfx.connect10.play(volume); break;
		case 11: Assets.i.sfx.connect11.play(volume); break;
		case 12: Assets.i.sfx.connect12.play(volume); break;
		case 13: Assets.i.sfx.connect13.play(volume); break;
		case 14: Assets.i.sfx.connect14.play(volume); break;
		case 15: Assets.i.sfx.connect15.play(volume); break;
		case 16: Assets.i.sfx.connect16.play(volume); break;
		case 17: Assets.i.sfx.connect17.play(volume); break;
		default: Assets.i.sfx.connect17.play(volume); break;
		}	
	}
	
	//** produce a star halo effect starting from a block, growing with the chain rank
	private void showEachStarForChainBonus (Block b, int rank)
	{
		// Halo radius is rank × 12 + 40, capped at 250, and the star count is rank × 3, capped at
		// 25. Rank 5 gives radius 100 with 15 stars; rank 9 gives 148 with 25 stars.
		int dist = rank*12+40;
		if (dist>250) dist=250;
		
		int numStars=rank*3;
		if(numStars>25) numStars=25;
		
		new StarsHalo(b.getX()+BoardMetrics.side/2f,b.getY()+BoardMetrics.side/2f, dist, stage,-1,numStars);
	}
	


	/**
	 * Replaces any previous ghost with a half-transparent one over b. It pulses forever between
	 * scale 2 and 1.5 and between transparent and opaque, each step taking 0.3 s. It is
	 * untouchable, so the hit tests used to find blocks pass through it.
	 */
	private void displayBombGhost(Block b) {
		
		if(bombGhost != null) {
			bombGhost.clear();
			bombGhost.remove();
		}
		
		bombGhost = new Image(Assets.i.worldmisc.bombghost);
		bombGhost.setSize(BoardMetrics.side, BoardMetrics.side);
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
		
		bombGhost.addAction(Actions.forever(pa));
		stage.addActor(bombGhost);
	}
	
	
	
	/**
	 * Stops the pulse and makes the ghost opaque. After 0.4 s it swings the ghost to the upper
	 * centre (68 percent of stage height) while scaling it to 4 over 0.6 s. Does nothing when no
	 * ghost exists.
	 */
	private void animeGrowBombGhost() {
		
		if(bombGhost != null) {
			bombGhost.clearActions();
			bombGhost.setColor(1f, 1f, 1f, 1f);
			
			ParallelAction pa = new ParallelAction();
			pa.addAction(Actions.moveTo(stage.getWidth()/2f - bombGhost.getWidth()/2f, stage.getHeight() * 0.68f, 0.6f, Interpolation.swingIn));
			pa.addAction(Actions.scaleTo(4f, 4f, 0.6f, Interpolation.exp5In));
			
			SequenceAction sa = new SequenceAction();
			sa.addAction(Actions.delay(0.4f));
			sa.addAction(pa);
			
			bombGhost.addAction(sa);
		}
	}
	
	
	
	/**
	 * Like displayBombGhost but larger (scale 4 to 2.5). It is named keep, so render's special
	 * pass redraws it above the darkened board during destruction.
	 */
	private void displayPandaGhost(Block b) {
		
		if(pandaGhost != null) {
			pandaGhost.clear();
			pandaGhost.remove();
		}
		
		pandaGhost = new Image(Assets.i.worldmisc.bombpandaghost);
		pandaGhost.setName("keep");
		pandaGhost.setSize(BoardMetrics.side, BoardMetrics.side);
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
	
	
	
	/**
	 * Launches the panda ghost above the top of the stage over 0.8 s, scaling it to 5, with the
	 * launch sound at 0.1 s. Once out of view it turns into the panda bomb image that
	 * landPandaBomb later drops.
	 */
	private void animeGrowPandaGhost(Block b) {
		
		if(pandaGhost != null) {
			pandaGhost.clearActions();
			pandaGhost.setColor(1f, 1f, 1f, 1f);
			
			ParallelAction pa = new ParallelAction();
			pa.addAction(Actions.sequence(Actions.delay(0.1f), Actions.run(new Runnable() {
				@Override
				public void run() {
					if(isSoundsEnabled) Assets.i.sfx.missilelaunch.play(0.5f);
				}
			})));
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
		
		// Each flag records a closed edge near tile1. The code reads a HORI barricade as lying
		// above its tile1 and below its tile2, and any other barricade as lying right of its tile1
		// and left of its tile2. top, bot, lef and rig are tile1's own edges. The corner flags are
		// edges of tile1's left or right neighbour (hori) or of the tile above or below (verti);
		// the diagonal checks use them.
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
		
		// Walls in the four straight neighbours, checked only inside the board rows.
		if(tile1.y < levelnumberofrows - 1) walltop = wallsgrid[(int)tile1.x][(int)tile1.y + 1] != null;
		if(tile1.y > 0) wallbot = wallsgrid[(int)tile1.x][(int)tile1.y - 1] != null;
		if(tile1.x > 0) walllef = wallsgrid[(int)tile1.x - 1][(int)tile1.y] != null;
		if(tile1.x < levelnumberofcolumns - 1) wallrig = wallsgrid[(int)tile1.x + 1][(int)tile1.y] != null;
		
		Boolean result = false;
		
		for(int i = 0; i < barricades.size(); i++) {
			Barricade barri = barricades.get(i);
			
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
		
		// With no barricade near tile1 the move is open, even when walls flank it; walls only
		// count here together with barricades.
		if(top || bot || lef || rig || toplefhori || toplefverti || botlefhori || botlefverti || botrighori || botrigverti || toprighori || toprigverti) {
			
			// A straight move is blocked only by the one edge it crosses.
			if(tile2.x == tile1.x && tile2.y > tile1.y) result = top;
			else if(tile2.x == tile1.x && tile2.y < tile1.y) result = bot;
			else if(tile2.x > tile1.x && tile2.y == tile1.y) result = rig;
			else if(tile2.x < tile1.x && tile2.y == tile1.y) result = lef;
			else if(tile2.x > tile1.x && tile2.y > tile1.y) {
				// A diagonal is blocked when two closed edges or walls meet at the corner it
				// crosses. For up-right that means barricades right of and above tile1, or above
				// the right neighbour and right of the upper neighbour, or a wall in one straight
				// neighbour plus a barricade on the other side of the corner.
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
	 * Marks every cell empty, including the refill rows.
	 */
	void initIsEmpty() {
		for(int j = 0; j < maxRowAbove; j++)
		for(int i = 0; i < levelnumberofcolumns; i++)
			isempty[i][j] = true;
	}
	
	
	
	/**
	 * Walls are added untouchable, so they never hide blocks from the hit tests. Their cells are
	 * marked not empty, so random filling skips them.
	 */
	void initWalls() {
		
		// init all empty
		for(int j = 0; j < maxRowAbove; j++)
		for(int i = 0; i < levelnumberofcolumns; i++)
			wallsgrid[i][j] = null;
		
		if(wallscoord!= null)
		for(int i = 0; i < wallscoord.size; i++) {
			int wx = (int)wallscoord.get(i).x;
			int wy = (int)wallscoord.get(i).y;
			Wall w = new Wall(new Vector2(wx*BoardMetrics.side + BoardMetrics.decalx, wy*BoardMetrics.side + BoardMetrics.decaly));
			w.setTouchable(Touchable.disabled);
			stage.addActor(w);
			walls.add(w);
			wallsgrid[wx][wy] = w;
			isempty[wx][wy] = false;
		}
	}
	
	
	
	
	/**
	 * Levels without block coordinates are filled randomly; otherwise only the listed cells get
	 * blocks.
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
	
	
	
	
	private void fillGridWithRandomBlocks() {
		
		// fill grid in bottom up order
		
				for(int i = 0; i < levelnumberofcolumns; i++) {
					for(int j = 0; j < levelnumberofrows; j++) {
						// Every non-wall board cell that updateIsEmpty left empty gets a random
						// type.
						if(wallsgrid[i][j] == null && isempty[i][j]) 
							 generate1RandomBlock(i*BoardMetrics.side + BoardMetrics.decalx,j*BoardMetrics.side + BoardMetrics.decaly);
					}
				}
	}
	
	
	
	
	private void fillgridwithmanualblocks(Array<Vector2> blockscoord) {
		
		for(int i = 0; i < blockscoord.size; i++) {
			int bx = (int)blockscoord.get(i).x;
			int by = (int)blockscoord.get(i).y;
			
			// The types list is read at the same index as the coordinates, so the two lists must
			// line up.
			Block b = new Block(new Vector2(bx*BoardMetrics.side + BoardMetrics.decalx, by*BoardMetrics.side + BoardMetrics.decaly),lvldata.getBlocksType().get(i),getBlock(lvldata.getBlocksType().get(i)),isSoundsEnabled);
			register1Block(b);
			
			// Flowers get a looping glitter effect on the stage.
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
			
			
			Vector2 vector = new Vector2(lvldata.getSpecifiedBlocks().get(i).x*BoardMetrics.side + BoardMetrics.decalx, lvldata.getSpecifiedBlocks().get(i).y*BoardMetrics.side + BoardMetrics.decaly);
			Block b = new Block(vector,lvldata.getSpecifiedBlocksType().get(i),getBlock(lvldata.getSpecifiedBlocksType().get(i)),isSoundsEnabled);
			
			// Expects a block at each specified cell. It is found by a stage hit test at the
			// cell's lower-left corner and removed before the new block is registered.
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
			
			
			// Each blocker replaces the block at its cell.
			generate1Blocker((int)blockers.get(i).x,(int)blockers.get(i).y);
		}
	}

	
	
	
	
	void initBarricades() {
		// Replaces the empty list made in init with the level's own list.
		barricades = lvldata.getBarri();
		if(barricades.size() > 0)
		for(int i = 0; i < barricades.size(); i++) {
			stage.addActor(barricades.get(i));
		}
	}
	
	
	void initPollutions() {
		
		for(int i = 0; i < levelnumberofcolumns;i++)
		for(int j = 0; j < levelnumberofrows;j++) {
			
			// Wall cells get no tile, so every pollution coordinate must name a non-wall cell.
			if(wallsgrid[i][j] == null) {
				TopTile tile = new TopTile(i*BoardMetrics.side + BoardMetrics.decalx,j*BoardMetrics.side + BoardMetrics.decaly);
				tile.setTouchable(Touchable.disabled);
				topGrid[i][j] = tile;
				stage.addActor(tile);
				// Z index 1 keeps tiles under blocks (100) and links (99).
				tile.setZIndex(1);
			}
		}
			
		
		Array<Vector2> pollutions = lvldata.getPollutions();
		
		if(pollutions.size > 0)
		for(int i = 0; i < pollutions.size; i++) {
			
			topGrid[(int)pollutions.get(i).x][(int)pollutions.get(i).y].polluted = true;
		}
	
	}
	
	
	
	
	
	void initLocks() {
		
		
		if(lvldata.getLocks().size > 0)
		for(int i = 0; i < lvldata.getLocks().size; i++) {
			
			// Lock type 0 is single and any other value is double; a block must sit at each lock
			// cell.
			if(lvldata.getLockType().get(i) == 0)
				getBlockFromCoordinates(lvldata.getLocks().get(i).x*BoardMetrics.side + BoardMetrics.decalx,lvldata.getLocks().get(i).y *BoardMetrics.side   + BoardMetrics.decaly  ).singleLocked = true;
			else    getBlockFromCoordinates(lvldata.getLocks().get(i).x*BoardMetrics.side + BoardMetrics.decalx,lvldata.getLocks().get(i).y *BoardMetrics.side   + BoardMetrics.decaly  ).doubleLocked = true;
			
		}
	}
	
	
	
	
	
	void initEmpties () {
		
		if(lvldata.getEmpties().size > 0)
			for(int i = 0;i < lvldata.getEmpties().size; i++) {
				
				// Removes the block at each listed cell, leaving a hole for the cascade to fill.
				unregisterBlock(getBlockFromCoordinates(lvldata.getEmpties().get(i).x*BoardMetrics.side + BoardMetrics.decalx,lvldata.getEmpties().get(i).y *BoardMetrics.side   + BoardMetrics.decaly ));
			}

	}

	
	
	
	
	
	//----------------------------------------------------------------------------------- rules
	
	
	
	private void removeBlocksAboveGrid() {
		
		// Unregisters every block at or above row levelnumberofrows except flowers, which wait
		// there to fall in. It then rebuilds blocks, keeping only entries whose dataBlocks cell is
		// still set, so the unregistered refill blocks leave the list.
		for(int i = 0; i < blocks.size; i++) {
			if(blocks.get(i).getRow() >= levelnumberofrows && blocks.get(i).getType() != 6) {
				
				Block b = blocks.get(i);
				unregisterBlock(b);
				
				
			}
		}
		
		blocks.shrink();
		Array<Block> buffer = new Array<Block>();
		
		for(int i = 0; i < blocks.size; i++){
			if(blocks.get(i) != null && dataBlocks[blocks.get(i).getCol()][blocks.get(i).getRow()] != null)
				buffer.add(blocks.get(i));
		}
		
		blocks.clear();
		blocks.addAll(buffer);

		
	}
	
	
	
	
	/**
	 * Adds at most one random lock per turn. Level 55 always gets a single lock. Elsewhere a draw
	 * gives a single lock on 2 outcomes and a double lock on 1, out of 8 outcomes up to level 72,
	 * 7 up to level 108 and 6 beyond, so locks come more often in later levels.
	 */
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
		
		
		// Locks appear only while more than three quarters of the board blocks are unlocked. With
		// integer arithmetic, 41 blocks give 41 × 3 / 4 = 30, so at least 31 must be unlocked.
		if(numblocksnonlocked > (numblocks * 3 / 4) ) {
			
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
		
		// Debug dump of the first 14 rows (levelnumberofrows × 2), top row first, printing 1 for
		// an occupied cell; it reads exactly seven columns.
		Gdx.app.log("PPPA","dataBlocks");
		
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
	


	public void displayIsEmpty() {
		// Same layout as displayDataBlocks, printing 1 for an empty cell.
		Gdx.app.log("PPPA","isEmpty");
		for (int j=levelnumberofrows*2-1; j>=0; j--) {
			Gdx.app.log("PPPA","["+(isempty[0][j]?1:0)+"]["+(isempty[1][j]?1:0)+"]["+(isempty[2][j]?1:0)+"]["+(isempty[3][j]?1:0)+"]["+(isempty[4][j]?1:0)+"]["+(isempty[5][j]?1:0)+"]["+(isempty[6][j]?1:0)+"]");
		}
		Gdx.app.log("PPPA","------------------------------------------");
	}

	/**
	 * Rebuilds isempty for the board rows from what the stage hit test finds at each cell's
	 * lower-left corner, so it reflects where blocks are drawn now; the refill rows are untouched.
	 * Returns the number of empty non-wall cells.
	 */
	private int updateIsEmpty() {
		int count=0;
		for (int j=0; j<levelnumberofrows; j++) {
			for (int i=0; i<levelnumberofcolumns; i++) {
				Block b = getBlockFromCoordinates(i*BoardMetrics.side + BoardMetrics.decalx, j*BoardMetrics.side + BoardMetrics.decaly);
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

	/**
	 * Writes each block found by the hit test into its cell; a cell where nothing is found keeps
	 * its previous entry.
	 */
	public void updateDataBlocks() {
		for (int j=0; j<levelnumberofrows; j++) {
			for (int i=0; i<levelnumberofcolumns; i++) {
				Block b = getBlockFromCoordinates(i*BoardMetrics.side + BoardMetrics.decalx, j*BoardMetrics.side + BoardMetrics.decaly);
				if (b!=null) {
					dataBlocks[i][j] = b;
				}
			}
		}
	}

	/**
	 * Diagonal-phase start indices go back to 0 before each pass.
	 */
	private void resetMoves2IndexForAllBlocks() {
		for (int i=0; i<blocks.size; i++) {
			blocks.get(i).moves2DropIndex = 0;
		}
	}

	/**
	 * Starts the cascade after a destruction. On flower goals one flower may first slide
	 * diagonally. In that case the straight-drop phase is skipped, and the refill pass over all 24
	 * rows also moves the blocks still on the board.
	 */
	private void dropDownAllBlocks() {
		updateIsEmpty();
		updateDataBlocks();
		resetMoves2IndexForAllBlocks();
		dropIndex = 0;
		dropDownComplete = false;
		if (lvldata.goal == LevelData.GOALTYPE.FLOWE) {
			if (!tryToDiagoFlower()) {
				dropDownBlocks(levelnumberofrows);
			}
		} else {
			dropDownBlocks(levelnumberofrows);
		}
	}

	/**
	 * Straight-drop phase over rows 1 to maxrow − 1, bottom up. A block that can fall one row is
	 * pushed down as far as the conjunction below allows, stopping at the first cell it cannot
	 * enter. A block at row 3 over empty rows 2, 1 and 0 moves 3→2, 2→1 and 1→0, then stops at the
	 * j > 3 test. All moves are recorded before animateDataMoves1 plays them and continues the
	 * cascade.
	 */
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

	/**
	 * Moves the block at (i, j) down one row in the simulation when the cell below is empty and
	 * wall-free, the block can drop and is unlocked, and no barricade lies between. isempty and
	 * dataBlocks change now; the actor moves only when its recorded DataMove is played.
	 */
	private Boolean tryToDropDown(int i, int j, int maxrow) {
		Boolean result = false;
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
				dataBlocks[i][j].dataMoves1.add(new DataMove(i * BoardMetrics.side + BoardMetrics.decalx,   (j-1)* BoardMetrics.side + BoardMetrics.decaly));
				// continue
				dataBlocks[i][j-1] = dataBlocks[i][j];
				dataBlocks[i][j] = null;
				result = true;
			}
		} 
		return result;
	}

	/**
	 * Plays every recorded straight move, one moveLength per cell. The block with the most moves
	 * (the first such block on ties) ends its sequence by clearing currentlyDroppingDown and
	 * starting the diagonal phase, so that phase begins when the longest fall ends. With no moves
	 * it begins at once.
	 */
	private void animateDataMoves1(int maxrow) {
		currentlyDroppingDown = true;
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
					// A block still at or above row levelnumberofrows starts invisible; the step
					// that brings it to the top board row makes it opaque.
					if (b.getRow() >= levelnumberofrows) {
						if (b.dataMoves1.get(ii).desty == ( (levelnumberofrows-1) * BoardMetrics.side ) + BoardMetrics.decaly   ) {
							sa.addAction(
									Actions.color(new Color(1,1,1,1))
									);
						}
					}					
					sa.addAction(
							Actions.moveTo(b.dataMoves1.get(ii).destx, 
									b.dataMoves1.get(ii).desty, moveLength)
							);
					// Only a final move that ends inside the board plays the bounce sound and the
					// landing animation.
					if (ii==b.dataMoves1.size()-1) {
						if (b.dataMoves1.get(ii).desty < ((levelnumberofrows) * BoardMetrics.side ) + BoardMetrics.decaly   ) {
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
				// Cleared once queued, so the list can be reused for the next pass.
				b.dataMoves1.clear();
			}
		}
		if (indexOfLastBlockAnimated ==-1) {
			currentlyDroppingDown = false;
			dropDiagoExistingBlocks(maxrow);
		}
	}

	/**
	 * Diagonal phase. It finds the first block that can slide diagonally, applies that one slide
	 * with its column effects, then recurses and scans again until a scan finds none; only then
	 * does it animate all recorded moves.
	 */
	private Boolean dropDiagoExistingBlocks(int maxrow) {
		thereWasABlockToDiago=false;
		int localmaxrow = maxrow;
		// For this seven-row board, 8 is levelnumberofrows + 1: the refill pass scans rows 1 to 7,
		// so only refill blocks in the row just above the board may slide.
		if (localmaxrow > levelnumberofrows) {
			localmaxrow = 8;
		}
		for (int j=1; j<localmaxrow; j++) {
			for (int i=0; i<levelnumberofcolumns; i++) {
				if (dataBlocks[i][j] != null) {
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

	/**
	 * A left slide is preferred; the right one is tried only when left is impossible.
	 */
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

	/**
	 * Needs a column to the left, a movable unlocked block, an empty wall-free target and no
	 * barricade on that diagonal.
	 */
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

	/**
	 * Mirror of canDropDiagoLeft, toward the next column.
	 */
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

	/**
	 * Records the slide with the current dropIndex. It then lets the block keep falling straight
	 * in its new column (checkDropDown) and pulls the column it left down by one cell
	 * (checkColumnToDrop).
	 */
	private void pullColumnToDiagoLeft(int i, int j, int maxrow) {
		dataBlocks[i][j].dataMoves2.add(new DataMove(  (i-1) * BoardMetrics.side + BoardMetrics.decalx,   (j-1)* BoardMetrics.side + BoardMetrics.decaly, dropIndex   ));
		dataBlocks[i][j].moves2DropIndex = dropIndex;
		isempty[i-1][j-1] = false;
		isempty[i][j] = true;
		dataBlocks[i-1][j-1] = dataBlocks[i][j];
		dataBlocks[i][j] = null;
		checkDropDown(i-1, j-1);
		checkColumnToDrop(i,  j, maxrow);
	}

	/**
	 * Mirror of pullColumnToDiagoLeft, toward the next column.
	 */
	private void pullColumnToDiagoRight(int i, int j, int maxrow) {
		dataBlocks[i][j].dataMoves2.add(new DataMove(  (i+1) * BoardMetrics.side + BoardMetrics.decalx,   (j-1)* BoardMetrics.side + BoardMetrics.decaly,  dropIndex   ));
		dataBlocks[i][j].moves2DropIndex = dropIndex;
		isempty[i+1][j-1] = false;
		isempty[i][j] = true;
		dataBlocks[i+1][j-1] = dataBlocks[i][j];
		dataBlocks[i][j] = null;
		checkDropDown(i+1, j-1);
		checkColumnToDrop(i,  j, maxrow);
	}

	/**
	 * Walks down from row j. When a block can fall it moves one row, and because row then
	 * decreases the same block is checked again, so it falls until blocked. A block at row 4 over
	 * empty rows 3 and 2 and a filled row 1 ends at row 2.
	 */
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
				dataBlocks[i][row].dataMoves2.add(new DataMove( i * BoardMetrics.side + BoardMetrics.decalx, (row-1) *BoardMetrics.side + BoardMetrics.decaly, dropIndex ));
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

	/**
	 * Walks up from the vacated row j. Each movable block directly above an empty cell moves down
	 * one, which empties its own cell for the next block, so the column above shifts down one
	 * cell. Any move increments dropIndex, which delays later recorded moves by one moveLength.
	 */
	private Boolean checkColumnToDrop(int i, int j, int maxrow) {
		Boolean result = false;
		for (int row=j; row<maxrow-1; row++) {
			if (	   dataBlocks[i][row+1] != null
					&& isempty[i][row]
					&&  dataBlocks[i][row+1].canDropDown 
					&& !dataBlocks[i][row+1].singleLocked
					&& !dataBlocks[i][row+1].doubleLocked
					&& !isBlockedByBarricade(new Vector2(i,row), new Vector2(i,row+1))
					) {
				dataBlocks[i][row+1].dataMoves2.add(new DataMove(i * BoardMetrics.side + BoardMetrics.decalx, row * BoardMetrics.side + BoardMetrics.decaly, dropIndex));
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
	 * Length of the diagonal-phase wait, in moves: the largest move count plus start index over
	 * blocks with pending moves. A block with 3 moves starting at index 2 gives 5, i.e. 0.5 s. On
	 * the board pass only blocks whose row is below levelnumberofrows count, so a flower waiting
	 * above the board does not lengthen the wait.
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

	/**
	 * Each block waits its first move's index × moveLength, then plays its moves. A stage action
	 * waits for the longest total, plus one step on the refill pass, before calling
	 * dealWithEndOfMoves2. With nothing to move it continues at once.
	 */
	private void animateDataMoves2(int maxrow) {
		currentlyDroppingExistingDiago=true;
		final int highestNumMovesPlusDropIndex = getHighestNumMovesPlusDropIndex(maxrow);
		if (highestNumMovesPlusDropIndex !=0) {
			for (int i=0; i<blocks.size; i++) {
				if (blocks.get(i).dataMoves2.size()>0) {
					final Block b = blocks.get(i);
					SequenceAction saMoves = new SequenceAction(); // action array that contains all the steps we are going to execute
					saMoves.addAction(Actions.delay(b.dataMoves2.get(0).index * moveLength));
					for (int ii=0; ii<b.dataMoves2.size(); ii++) {
						if (b.getRow() >= levelnumberofrows) {
							if (b.dataMoves2.get(ii).desty == ( (levelnumberofrows-1) * BoardMetrics.side ) + BoardMetrics.decaly   ) {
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
							if (b.dataMoves2.get(ii).desty < ((levelnumberofrows) * BoardMetrics.side ) + BoardMetrics.decaly   ) {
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
			// The refill pass waits one extra step.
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

	/**
	 * After the board pass, new blocks are routed in from above. After the refill pass
	 * (maxRowAbove), grounded flowers are collected one at a time before afterDropDown ends the
	 * cascade. Any other maxrow value ends here.
	 */
	private void dealWithEndOfMoves2(int maxrow) {
		resetMoves2IndexForAllBlocks();
		dropIndex=0;
		currentlyDroppingExistingDiago=false;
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

	/**
	 * Clears queued moves so the refill pass starts from a clean record.
	 */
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

	/**
	 * Fills every empty cell of rows 7 to 23 first, so every column has blocks to fall. If any
	 * board cell is empty, one refill pass runs over all rows. currentlyDroppingNew is true only
	 * while the moves are set up; their animations run on after it is cleared.
	 */
	private Boolean routeBlocksToTheirEmptyTiles() {
		currentlyDroppingNew=true;
		Boolean result = false;
		reFillAboveGrid();
		dropIndex =0;
		resetDataMoves();
		for (int j=0; j<levelnumberofrows; j++) {
			for (int i=0; i<levelnumberofcolumns; i++) {
				// Only the first empty cell matters, since one refill pass covers the whole board.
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

	/**
	 * Ends the cascade: restarts the freeze timer, shows only blocks inside the board and drops
	 * leftover refill blocks. 300 ms later, on the render thread, it removes overlapping blocks
	 * and prepares the next turn.
	 */
	private void afterDropDown() {
		timerWorld = new TimerWorld(milliSecsToWaitBeforeFrozen);
		dropDownComplete = true;
		updateBlocksVisibility();
		removeBlocksAboveGrid();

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

	/**
	 * Per-turn reset, then the next decision. Blockers can be damaged again, ordinary blocks can
	 * again break barricades and affect neighbours (bomb blasts clear this), bombs can break
	 * barricades, and barricade marks are cleared. Flowers and random locks follow, then either
	 * the deferred bomb landing or the win, loss and match checks.
	 */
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
			// Keeps flowers coming. With fewer than 2 on the board and the goal not yet covered,
			// one more spawns above the board: goal 5 with 3 collected and 1 on the board gives 4
			// < 5, so one spawns.
			if (countcat < 2 && ((player.getCurrentFlowers()+countcat)<(SCOREGOAL) ) ) {
				randomFlowerAttempts = 0;
				generate1RandomFlowerOutsideGrid();
			}
		}
		// A lock is deferred while a bomb is being generated; landBomb adds it after landing.
		if (lvldata.generateRandomLocks) {
			if (!currentlyGenerating1Bomb) {
				generate1RandomLock();
			} else {
				generate1RandomLockAfterBomb = true;
			}
		}
		// landBomb runs its own win, loss and match checks after landing, so they are skipped
		// here.
		if (generate1LocalizedBombAfterDropDown) {
			landLocalizedBomb();
			generate1LocalizedBombAfterDropDown=false;
		} else {	
			if (!checkWinLose()) {
				checkIfMatchesLeft();
			}
		}
	}
	


	private void removeOverlappingBlocks(){
		ArrayList<Vector3> blocksCoords = new ArrayList<Vector3>();
		
		// Remove all overlapping blocks
        for(int i = 0; i<blocks.size; i++){
            // is the coordinates of the current block identical to any other blocks ? 
            Block b = blocks.get(i); 
            // Each board block is added with its index stored in z, then compared with the entries
            // collected so far.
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
		// Collects at most one unlocked flower from row 0 per call. destroy1Flower's completion
		// restarts the board cascade, which comes back here, so grounded flowers are taken one by
		// one before afterDropDown runs.
		Boolean flowerRemoved = false;
		for(int i = 0; i<levelnumberofcolumns;i++){
			if(dataBlocks[i][0] != null && dataBlocks[i][0].getType() == 6 && !dataBlocks[i][0].singleLocked && !dataBlocks[i][0].doubleLocked){
				destroy1Flower(dataBlocks[i][0]);
				flowerRemoved = true;
				break;
			}
		}
		
		return flowerRemoved;
		
	}
	
	
	private void destroy1Flower(Block b){
		if(isSoundsEnabled){
			playFlowerSound();
		}
	
		if(b.starsGlittering != null){
			b.starsGlittering.stop();
		}

		// The cell is freed at once, so the cascade sees it empty, while the actor stays for its
		// 0.8 s scale animation.
		isempty[b.getCol()][b.getRow()] = true;
		dataBlocks[b.getCol()][b.getRow()] = null;
		
		StarsShower starsShowerEffect = new StarsShower(b.getX()+b.getWidth()/7, b.getY()+b.getHeight()/4, 1, 1, stage, 0.08f); 
		stage.addActor(starsShowerEffect);
		
		b.toFront();

		SequenceAction sa = new SequenceAction();
		sa.addAction(Actions.scaleTo(2, 2, 0.8f, Interpolation.swingOut));
		
		sa.addAction(Actions.run(new Runnable(){

			public void run() {
				// removing
				b.remove();
				
				// update player model's datas
				player.addToCurrentFlowers(1);
				player.addToTotalFlowers(1);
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
				dropDownBlocks(levelnumberofrows);
				
			}

		}));
		
		b.addAction(sa);
		
	}
	
	
	/**
	 * A flower may slide diagonally only when the cell below holds a wall or a barricade closes
	 * that edge, and the diagonal cell is empty, wall-free and not barricaded; left is checked
	 * first. The first flower that qualifies starts the diagonal phase, and the method returns
	 * true.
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
	
	
	/**
	 * tryToDropDiago may also shift other blocks in the flower's column; animateDataMoves2 then
	 * plays all queued moves.
	 */
	private void diago1Flower(Block flower){		
		tryToDropDiago(flower.getCol(), flower.getRow(), levelnumberofrows); 
		animateDataMoves2(levelnumberofrows);				
        
	}
	

	/**
	 * Fills every empty cell from row levelnumberofrows to maxRowAbove − 1 with a random block.
	 * Each is registered in blocks and dataBlocks with z 100 and alpha 0, so it stays hidden until
	 * its drop reaches the top board row.
	 */
	private void reFillAboveGrid(){
		for(int j= levelnumberofrows; j < maxRowAbove; j++){
			for(int i = 0; i < levelnumberofcolumns; i++){
				if(dataBlocks[i][j] == null){
					// Create a new block 
	        		final int random = r.nextInt(BVAR);
	    			final Block b = new Block(new Vector2(i*BoardMetrics.side+BoardMetrics.decalx, j*BoardMetrics.side+BoardMetrics.decaly), random, getBlock(random), isSoundsEnabled);
	    			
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
		// method calls itself again, up to 50 calls in all; a move that leaves too few flowers
		// tries again.
		int col = r.nextInt(levelnumberofcolumns);
		// The flower starts in row levelnumberofrows, just above the board.
		Block flower = new Block(new Vector2(col*BoardMetrics.side+BoardMetrics.decalx, levelnumberofrows*BoardMetrics.side+BoardMetrics.decaly), 6, Assets.i.worldmisc.flower, isSoundsEnabled);
		// Found by a hit test one side below the flower's centre, which is the block in the top
		// board row.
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
		
		
		// The refill block at that column and row leaves the stage and blocks. The flower gets
		// alpha 0 and appears when it falls into the board.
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
			// randomFlowerAttempts is reset to 0 before the first call, so each spawn makes at
			// most 50 calls.
			if (++randomFlowerAttempts < 50) generate1RandomFlowerOutsideGrid();
		}

	}
	
	
	
	
	private void generate1RandomFlowerInsideGrid(){

		// Create a flower
		Boolean canBeCreated = false;
		Block flower = null;
		int col = r.nextInt(levelnumberofcolumns);
		
		// Row 6 is fixed here, so the grid needs more than 6 rows. When the column has a wall, or
		// the checks fail, the method calls itself again, up to 50 calls in all.
		if(wallsgrid[col][6] == null){
			// Row 6 is the top board row on this seven-row grid.
			flower = new Block(new Vector2(col*BoardMetrics.side+BoardMetrics.decalx, 6*BoardMetrics.side+BoardMetrics.decaly), 6, Assets.i.worldmisc.flower, isSoundsEnabled);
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
			// The flower replaces the block in row 6 of the column.
			unregisterBlock(getBlockFromCoordinates(col*BoardMetrics.side+BoardMetrics.decalx, 6*BoardMetrics.side+BoardMetrics.decaly));
			register1Block(flower);
			updateBlocksVisibility();
			
			flower.starsGlittering = new StarsGlittering(flower, stage, levelnumberofrows);
			flower.starsGlittering.createAndLoopStars();
			stage.addActor(flower.starsGlittering);	
						
			
		}else{ 
			// generate another flower
			if (++randomFlowerAttempts < 50) generate1RandomFlowerInsideGrid();

		}


	}
	
	
	
	/**
	 * Places a flower at the given cell. It does not remove a block already there; dataBlocks then
	 * points to the flower.
	 */
	public void generate1Flower(int col, int row){
		Block flower = new Block(new Vector2(col*BoardMetrics.side+BoardMetrics.decalx, row*BoardMetrics.side+BoardMetrics.decaly), 6, Assets.i.worldmisc.flower, isSoundsEnabled);

		register1Block(flower);
		updateBlocksVisibility();
		
		flower.starsGlittering = new StarsGlittering(flower, stage, levelnumberofrows);
		flower.starsGlittering.createAndLoopStars();
		stage.addActor(flower.starsGlittering);		

	}
	
	
	/**
	 * Picks one of three patterns with equal chance, overridden to vertical on levels 28, 48 and
	 * 95 and to horizontal on levels 3 and 36.
	 */
	private Block.BOMBTYPE getBombType(){
		Block.BOMBTYPE type;
		
		switch(r.nextInt(3)){
			case 0: type =  Block.BOMBTYPE.HORIZONTAL; break;
			case 1: type = Block.BOMBTYPE.VERTICAL; break;
			case 2: type = Block.BOMBTYPE.SURROUNDING; break;
			default: type = Block.BOMBTYPE.VERTICAL; break;
		}	
		
		if(lvlID == 28 || lvlID == 48 || lvlID == 95){
			type = Block.BOMBTYPE.VERTICAL;
		}
		
		if(lvlID == 3 || lvlID == 36){
			type = Block.BOMBTYPE.HORIZONTAL;
		}
		
		
		return type;
	}
	


	

	
	
	/**
	 * Lands the pending bonus at LocalizedBombCoordinates. An empty board cell, or a block that
	 * can take a bomb, receives it there. A block in the row above the board, a block that cannot
	 * become a bomb or a locked block sends the search elsewhere.
	 */
	private void landLocalizedBomb(){
		// TimeScale management: freeze the board, freeze timeScale
		timerWorld = new TimerWorld(milliSecsToWaitBeforeFrozen);
		// Taps stay off until landBomb or generate1RandomBomb reopens them, or until update() does
		// once the freeze timer ends after a drop.
		blocksCanBeTapped = false;		
		
		final float x = LocalizedBombCoordinates.x*BoardMetrics.side+BoardMetrics.decalx;
		final float y = LocalizedBombCoordinates.y*BoardMetrics.side+BoardMetrics.decaly; 
		final Block.BOMBTYPE type = getBombType();
		
		Boolean pickAnotherSpot = false;
		
		// if something above grid, pickANewSpot = true;
		Block b = dataBlocks[(int)LocalizedBombCoordinates.x][(int)LocalizedBombCoordinates.y];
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
			Boolean isSurroundedByBarricades = true;
			// If any of the four straight edges is open, a neighbour search is tried; otherwise a
			// random bomb is placed anywhere on the board.
			if(! isBlockedByBarricade(LocalizedBombCoordinates, new Vector2(LocalizedBombCoordinates.x-1, LocalizedBombCoordinates.y)) 
			    || !isBlockedByBarricade(LocalizedBombCoordinates, new Vector2(LocalizedBombCoordinates.x+1, LocalizedBombCoordinates.y))
			   	|| !isBlockedByBarricade(LocalizedBombCoordinates, new Vector2(LocalizedBombCoordinates.x, LocalizedBombCoordinates.y-1))
			   	|| !isBlockedByBarricade(LocalizedBombCoordinates, new Vector2(LocalizedBombCoordinates.x, LocalizedBombCoordinates.y+1))){
				isSurroundedByBarricades = false;
			}
			
			if(isSurroundedByBarricades){
				generate1RandomBomb();
			}else{
				randomizeBombReplacementAttempts = 0;
				randomizeBombReplacement();
			}
		}
		
		
		
		
	}
	
	
	/**
	 * Whichever ghost is on the stage lands. The two checks are independent, so both land if both
	 * are present.
	 */
	private void dealWithBombLanding(float x, float y, Block.BOMBTYPE type){
		// bomb: fall, destroy the block, create a bomb
		if(bombGhost != null && bombGhost.hasParent()){
			landBomb(x, y, type);	
		// panda bomb: explode cells out there and transform block to an ultra bomb
		}if(pandaGhost != null && pandaGhost.hasParent()){
			landPandaBomb(x, y);	
		}
	}
	
	
	/**
	 * Drops the panda at scale 6 from above the stage onto the cell over 1.1 s and waits 0.8 s for
	 * the flash. Then, in one step, it tumbles the panda away, empties the gauge, removes the
	 * target, blasts the cell with all three patterns, and shows a halo, clouds and the gauge
	 * update. Meanwhile a rotating, red-blinking target marks the cell, and a white overlay blinks
	 * 9 times after 1.1 s.
	 */
	private void landPandaBomb(final float x, final float y){
		// TimeScale management: freeze the board, freeze timeScale
		timerWorld = new TimerWorld(milliSecsToWaitBeforeFrozen);
	
		comesFromBomb = true;
		// Starts far above the stage (2.7 panda heights over the top), so the dive enters from off
		// screen.
		pandaGhost.setScale(6f);
		pandaGhost.setPosition(pandaGhost.getX(), stage.getHeight()+pandaGhost.getHeight()*2.7f);		
		float movetoDelay = 1.1f;
		float flashDelay = 0.8f;

		SequenceAction sa = new SequenceAction();
		// Aims a fifth of a side left of the cell and 100 pixels above it, easing in sharply.
		sa.addAction(Actions.moveTo(x-BoardMetrics.side/5, 100+y, movetoDelay, Interpolation.exp10In));
		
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
				// An empty landing cell gets an invisible type-0 block, so the blast has a centre
				// to act on.
				if(b == null){
					b = new Block(new Vector2(x,y), 0, Assets.i.blocks.block0, false); //will explode
					register1Block(b);
					b.setColor(0, 0, 0, 0);
				}
				
				// explode the landing cell, then generate a halo visual feedback under the panda
				dealWithPandaBomb(b);
				new StarsHalo(LocalizedBombCoordinates.x*BoardMetrics.side+BoardMetrics.decalx+BoardMetrics.side/2, LocalizedBombCoordinates.y*BoardMetrics.side+BoardMetrics.decaly+BoardMetrics.side/2, 250, stage, -1, 100);
				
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
		target.setPosition(x - target.getWidth()/2 + BoardMetrics.side/2, y - target.getHeight()/2 + BoardMetrics.side/2);
		
		ParallelAction patarget = new ParallelAction();
		patarget.addAction(Actions.forever(Actions.rotateBy(10, 0.1f)));
		patarget.addAction(Actions.forever(Actions.sequence(Actions.color(Color.RED, 0.2f), Actions.color(Color.WHITE, 0.1f)) ));
		target.addAction(patarget);
		
		stage.addActor(target);
		// One z step below the panda, so the panda covers it.
		target.setZIndex(pandaGhost.getZIndex()-1);
		
		
		// Generate a blinking white overlay for the impact flash
		final Image fullWhite = new Image(Assets.i.createDrawable(Color.WHITE));
		fullWhite.setBounds(0, 0, stage.getWidth(), stage.getHeight());
		fullWhite.setTouchable(Touchable.disabled);
		fullWhite.setColor(0, 0, 0, 0);
		
		float blinkDelay = 0.02f;
		SequenceAction flashsa = new SequenceAction();
		flashsa.addAction(Actions.delay(movetoDelay));
		// Nine fade-in and fade-out pairs of 0.02 s each: 0.36 s of flashing.
		for(int i = 0; i < 9; i++){
			flashsa.addAction(Actions.fadeIn(blinkDelay));
			flashsa.addAction(Actions.fadeOut(blinkDelay));
		}
		
		// Appended to sa after the panda received it. It still runs, after the impact step,
		// because the sequence has not yet reached its end.
		sa.addAction(Actions.run(new Runnable(){

			public void run() {
				fullWhite.remove();				
			}

		}));
		
		fullWhite.addAction(flashsa);
		stage.addActor(fullWhite);
		fullWhite.toFront();	
	}
	
	
	/**
	 * The ghost falls onto the cell in 0.4 s while scaling back to 1. On impact a real bomb
	 * replaces the block at LocalizedBombCoordinates, taps reopen, win, loss and matches are
	 * checked, and any deferred random lock is added.
	 */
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
	            new StarsHalo(LocalizedBombCoordinates.x*BoardMetrics.side+BoardMetrics.decalx+BoardMetrics.side/2, LocalizedBombCoordinates.y*BoardMetrics.side+BoardMetrics.decaly+BoardMetrics.side/2, 250, stage, -1, 100);
	            
					
			}

		}));
		ParallelAction pa = new ParallelAction();
		pa.addAction(sa); // the bomb scales back to normal size while falling
		pa.addAction(Actions.scaleTo(1,1, 0.4f, Interpolation.exp5Out));
		
		bombGhost.addAction(Actions.sequence(pa));
	
	}
	


	/**
	 * Tries one random straight neighbour of LocalizedBombCoordinates. It must hold a block (found
	 * by hit test at its lower-left corner), be inside the board, not lie behind a barricade, be
	 * able to become a bomb and not be a wall cell. On success the coordinates move there and
	 * landing is tried again. On failure this retries, seven calls in all, before falling back to
	 * a random bomb.
	 */
	private void randomizeBombReplacement() {
		
		Boolean exit = false;
		
		switch (r.nextInt(4)) {
		case 0:
			// Look at left neighbor
			Block leftneighbor = getBlockFromCoordinates(
					  LocalizedBombCoordinates.x * BoardMetrics.side  - BoardMetrics.side * 1             + BoardMetrics.decalx + 0
					, LocalizedBombCoordinates.y * BoardMetrics.side                           + BoardMetrics.decaly + 0
				);
			if (leftneighbor != null && LocalizedBombCoordinates.x > 0 && isBlockedByBarricade(LocalizedBombCoordinates, new Vector2(LocalizedBombCoordinates.x - 1, LocalizedBombCoordinates.y)) == false && leftneighbor.canBecomeABomb == true && wallsgrid[(int) LocalizedBombCoordinates.x - 1][(int) LocalizedBombCoordinates.y] == null) {
				exit = true;
				LocalizedBombCoordinates.x = LocalizedBombCoordinates.x - 1;
				landLocalizedBomb();
				
			}
			break;
		case 1:
			// Look at right neighbor
			Block rightneighbor = getBlockFromCoordinates(
					  LocalizedBombCoordinates.x * BoardMetrics.side  + BoardMetrics.side * 1             + BoardMetrics.decalx + 0
					, LocalizedBombCoordinates.y * BoardMetrics.side                           + BoardMetrics.decaly + 0 
				);
			if (rightneighbor != null && LocalizedBombCoordinates.x < levelnumberofcolumns - 1 && isBlockedByBarricade(LocalizedBombCoordinates, new Vector2(LocalizedBombCoordinates.x + 1, LocalizedBombCoordinates.y)) == false && rightneighbor.canBecomeABomb == true && wallsgrid[(int) LocalizedBombCoordinates.x + 1][(int) LocalizedBombCoordinates.y] == null) {
				exit = true;
				LocalizedBombCoordinates.x = LocalizedBombCoordinates.x + 1;
				landLocalizedBomb();
				
			}
			break;
		case 2:
			// Look at bottom neighbor
			Block bottomneighbor = getBlockFromCoordinates(
					                                 LocalizedBombCoordinates.x * BoardMetrics.side          + BoardMetrics.decalx + 0
									, LocalizedBombCoordinates.y * BoardMetrics.side - BoardMetrics.side * 1  + BoardMetrics.decaly + 0
				);
			if (bottomneighbor != null && LocalizedBombCoordinates.y > 0 && isBlockedByBarricade(LocalizedBombCoordinates, new Vector2(LocalizedBombCoordinates.x , LocalizedBombCoordinates.y - 1)) == false && bottomneighbor.canBecomeABomb == true && wallsgrid[(int) LocalizedBombCoordinates.x ][(int) LocalizedBombCoordinates.y - 1] == null) {
				exit = true;
				LocalizedBombCoordinates.y = LocalizedBombCoordinates.y - 1;
				landLocalizedBomb();
				
			}
			break;
		case 3:
			// Look at top neighbor
			Block topneighbor = getBlockFromCoordinates(
					                                 LocalizedBombCoordinates.x * BoardMetrics.side          + BoardMetrics.decalx + 0
					                                 , LocalizedBombCoordinates.y * BoardMetrics.side + BoardMetrics.side * 1 + BoardMetrics.decaly + 0
				);
			if (topneighbor != null && LocalizedBombCoordinates.y < levelnumberofrows - 1 && isBlockedByBarricade(LocalizedBombCoordinates, new Vector2(LocalizedBombCoordinates.x , LocalizedBombCoordinates.y + 1)) == false && topneighbor.canBecomeABomb == true && wallsgrid[(int) LocalizedBombCoordinates.x ][(int) LocalizedBombCoordinates.y + 1] == null) {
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
			// The counter starts at 0 in landLocalizedBomb, so calls made with 0 to 5 retry and
			// the call made with 6 falls back.
			randomizeBombReplacementAttempts += 1;
			randomizeBombReplacement();
		}

		/// we tried too many times, fall back to a random bomb
		else if (exit == false  ) {
			generate1RandomBomb();
		}
	}

	/**
	 * Picks a block for the bomb and flies whichever ghost exists to it; on arrival the ghost is
	 * removed and a bomb replaces the block. On level 3, when currentmoves is 1 (right after the
	 * first move), the target is always cell (3, 3) with a horizontal bomb.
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
			if (lvlID == 3 && currentmoves == 1) {
				toBeReplacedBlock = getBlockFromCoordinates( BoardMetrics.side * 3 + BoardMetrics.decalx, BoardMetrics.side * 3 + BoardMetrics.decaly);
				type = Block.BOMBTYPE.HORIZONTAL;
			} else {
				toBeReplacedBlock = blocks.get(r.nextInt(blocks.size));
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
				
				if (bombGhost != null || pandaGhost != null) {
					
					SequenceAction sa = new SequenceAction();
					sa.addAction( Actions.moveTo( toBeReplacedBlock.getX(), toBeReplacedBlock.getY(), 0.4f, Interpolation.exp5In)) ;
					sa.addAction( Actions.run( new Runnable() { @Override public void run() {

						currentlyGenerating1Bomb = false;

						// When both ghosts exist, only bombGhost is removed and animated, which
						// matches the check below that picks which ghost to animate.
						if (bombGhost != null) {
							bombGhost.remove();
						} else {
							pandaGhost.remove();
						}

						new StarsHalo(toBeReplacedBlock.getX() + BoardMetrics.side / 2, toBeReplacedBlock.getY() + BoardMetrics.side / 2, 250, stage, -1 , 100);

						generate1Bomb( toBeReplacedBlock.getCol(), toBeReplacedBlock.getRow(), type);
						blocksCanBeTapped = true;
					}}));
					
					
					ParallelAction pa = new ParallelAction();
					pa.addAction(sa);
					pa.addAction( Actions.scaleTo(1, 1, 0.4f, Interpolation.exp5Out ));
					
					// The panda is animated only when there is no bomb ghost, matching which ghost
					// the arrival step removes.
					if (bombGhost == null) {
						pandaGhost.addAction( Actions.sequence(pa));
					} else {
						bombGhost.addAction( Actions.sequence(pa));
					}
					
				}
			} else {
				// Retries with another random block while some block on the board qualifies; else
				// no bomb is made and taps come back.
				for (int i = 0; i < blocks.size; i++) if (blocks.get(i).getRow() != levelnumberofrows && blocks.get(i).canBecomeABomb && !blocks.get(i).singleLocked && !blocks.get(i).doubleLocked) { generate1RandomBomb(); return; }
				currentlyGenerating1Bomb = false;
				if (bombGhost != null) bombGhost.remove(); else if (pandaGhost != null) pandaGhost.remove();
				blocksCanBeTapped = true;
			}
		}
	}

	/**
	 * Sends numClouds clouds outward from the cell's centre at evenly spaced angles, 80 to 159
	 * pixels each. Each cloud is turned to face its direction and removed on arrival. The angle
	 * step uses integer division: 8 clouds give 45 degrees, while 7 give 51 and leave a small gap.
	 * Clouds are named keep, so render redraws them above the darkened board.
	 */
	private void poofClouds (float x, float y, float scale, int numClouds) {
		for (int i = 0; i < numClouds;  i++) {
			
			double teta = (360 / numClouds) * i;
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
					  (x - cloud.getWidth() / 2 )  + BoardMetrics.side / 2 
					, (y - cloud.getHeight() / 2 ) + BoardMetrics.side / 2 );
			
			
			/* Rotate by a (-90) bias, then by the cloud's angle in the circle,
			 * so that the cloud faces the direction it moves to						 */
			
			cloud.rotateBy(-90);
			cloud.rotateBy( (float) teta );
			
			// Alpha falls between 0.5 and 1.5.
			cloud.setColor( 1, 1, 1,r.nextFloat()+0.5f);
			
			cloud.addAction(
					Actions.sequence( 
							  Actions.moveTo( cloud.getX() + destx,  cloud.getY() + desty, r.nextFloat(), Interpolation.exp5Out) 
							, Actions.run( new Runnable() { @Override public void run() { cloud.remove();
							}})
							
					));
			
			stage.addActor(cloud);
			
			// Scaled-up clouds go behind the panda.
			if (scale > 1 && pandaGhost != null) {
				cloud.setZIndex(pandaGhost.getZIndex()-1);
			}
			
		}
	}

	/**
	 * Tumbles the panda off the side away from where it stands. From the left half it heads past
	 * the right edge, toward the top corner or 70 percent of the height; from the right half it
	 * heads past the left edge. It spins 90 degrees every 0.13 s, and after 1 s it is removed and
	 * the freeze timer restarts.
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

	/**
	 * Placed one z step below the bomb.
	 */
	private void createSonar(Block b) {
		b.sonar = new Sonar(b);
		stage.addActor(b.sonar);

		b.sonar.setZIndex(b.getZIndex() - 1);
		
	}

	/**
	 * Replaces the block at (col, row) unless that cell is marked empty or holds a wall, then
	 * registers a sleeping bomb (type 5) of the given pattern with its bubble.
	 */
	public void generate1Bomb(int col, int row, Block.BOMBTYPE bombType) {

		// Replace any Block present at the given (col, row)
		if (dataBlocks[col][row] != null) {
			if (isempty[col][row] == false && wallsgrid[col][row] == null) {
				unregisterBlock( dataBlocks[col][row] );
			}
		}
		
		Block bomb = new Block(
									new Vector2( col * BoardMetrics.side + BoardMetrics.decalx, row * BoardMetrics.side + BoardMetrics.decaly  ) 	
								, 5
								, Assets.i.worldmisc.bombasleep
								, isSoundsEnabled
							);
		
		bomb.bombType = bombType;
		register1Block(bomb);
		
		bomb.bombBubble = new BombBubble(bomb);
		stage.addActor(bomb.bombBubble);
	}

	/**
	 * Any block already in the cell is removed first.
	 */
	private void generate1Blocker(int col, int row) {
		
		Block toBeReplacedBlock = getBlockFromCoordinates( col * BoardMetrics.side + BoardMetrics.decalx , row * BoardMetrics.side + BoardMetrics.decaly);

		Block blocker = new Block(
										new Vector2(col * BoardMetrics.side + BoardMetrics.decalx, row * BoardMetrics.side + BoardMetrics.decaly)
									, 7
									, Assets.i.worldmisc.blocker
									,isSoundsEnabled
								);
		
		if (toBeReplacedBlock != null ) {
			unregisterBlock( toBeReplacedBlock );
		}
		
		register1Block(blocker);
	}

	/**
	 * Picks a random block and locks it if it is visible, on the board, lockable and unlocked.
	 * Otherwise it retries while lockableBlockLeft finds a candidate, so it stops once nothing can
	 * be locked.
	 */
	public void generate1RandomSingleLock() {

			// Pick random blocks until one can be locked
			Block b = blocks.get(r.nextInt(blocks.size));
			if (	b.isVisible() == true 
					&& b.getRow() < levelnumberofrows
					&& b.canBeLocked == true
					&& b.singleLocked == false 
					&& b.doubleLocked == false) {
				
				b.singleLocked = true;
			} else if (lockableBlockLeft()) {
				generate1RandomSingleLock();
			}
		
	}

	/**
	 * Same selection as generate1RandomSingleLock, setting a double lock.
	 */
	public void generate1RandomDoubleLock() {

			// Pick random blocks until one can be locked
			Block b = blocks.get(r.nextInt(blocks.size));
			if (	b.isVisible() == true 
					&& b.getRow() < levelnumberofrows
					&& b.canBeLocked == true
					&& b.singleLocked == false 
					&& b.doubleLocked == false 
				) {
				b.doubleLocked = true;
			} else if (lockableBlockLeft()) {
				generate1RandomDoubleLock();
			}
	}


	/** Whether some block can still take a random lock: the candidates of the two methods above. */
	private Boolean lockableBlockLeft() {
		for (int i = 0; i < blocks.size; i++) if (blocks.get(i).isVisible() && blocks.get(i).getRow() < levelnumberofrows && blocks.get(i).canBeLocked && !blocks.get(i).singleLocked && !blocks.get(i).doubleLocked) return true;
		return false;
	}

	/**
	 * A block is opaque when its bottom is below the board top minus 5 pixels, and transparent
	 * above that. With side 92 and decaly 38 the line is 38 + 644 − 5 = 677.
	 */
	private void updateBlocksVisibility() {
		for ( int i = 0 ; i < blocks.size ; i++) {
			if (blocks.get(i).getY() < levelnumberofrows* BoardMetrics.side +  BoardMetrics.decaly  - 5) {
				blocks.get(i).setColor(1,1,1,1);
			} else {
				blocks.get(i).setColor(1,1,1,0);
			}
		}
	}

	/**
	 * Registers a block of random type 0 to BVAR − 1 at the given stage position.
	 */
	private void generate1RandomBlock ( float x, float y ) {

		int blockType = r.nextInt(BVAR);

		Block b = new Block( new Vector2( x, y), blockType, getBlock(blockType), isSoundsEnabled);
		register1Block(b);
		
	}

	/**
	 * The finger counts for a cell only in its inner part, leaving a margin of
	 * sidehitboxpaddingpercent on each side. With side 92, decalx 38 and 10 percent, column 2
	 * accepts x between 231.2 and 304.8. In the margin the previous cell stays credited, so
	 * passing near a corner does not pick the cells beside it.
	 */
	private void checkHitBox(float stagex, float stagey) {

		// These 2 vars will contain the coords of the block where the point falls into
		if (	
					stagex < BoardMetrics.decalx + (potentialcol+1) * BoardMetrics.side - BoardMetrics.side * sidehitboxpaddingpercent / 100 
					&& 
					stagex > BoardMetrics.decalx + potentialcol * BoardMetrics.side + BoardMetrics.side * sidehitboxpaddingpercent / 100 

			) {
				pointinoncol = potentialcol;
		} else {
				pointinoncol = origincol;
		}

		if (	
					stagey < BoardMetrics.decaly + (potentialrow+1) * BoardMetrics.side - BoardMetrics.side * sidehitboxpaddingpercent / 100 
					&& 
					stagey > BoardMetrics.decaly + potentialrow * BoardMetrics.side + BoardMetrics.side * sidehitboxpaddingpercent / 100 

			) {
				pointinonrow= potentialrow;
		} else {
				pointinonrow = originrow;
		}

	}


	/**
	 * Removes every link actor and empties the list.
	 */
	private void removeAllLinks() {
		for (int i = 0 ;  i < links.size() ; i++ ) {
			links.get(i).remove();
		}

		links.clear();
	}

	/**
	 * Rebuilds one link per consecutive pair, colored by the earlier block, at z 99 below the
	 * blocks; the links flow once the chain is three long.
	 */
	private void updateLinks( ArrayList<Block> cblocks) {

		removeAllLinks();

		for (int i = 0 ;  i < cblocks.size() ; i++ ) {

			if (i < cblocks.size() -1 ) {

				Link link = new Link(cblocks.get(i), cblocks.get(i+1),  BoardMetrics.side, getBlockColor( cblocks.get(i)));
				links.add(link);
				stage.addActor(link);
				link.setZIndex(99);

				if (cblocks.size() >= 3) {
					link.animeFlow();
				}
			}
		}
	}


	/**
	 * The neighbour getters probe the stage one side away from b's centre. They return whatever
	 * block is drawn there, including refill blocks above the board, and null when no block is
	 * drawn there.
	 */
	private Block getTopNeighbor(Block b) {

		Block topneighbor = getBlockFromCoordinates(
				 b.getX() + BoardMetrics.side / 2					
				, b.getY()  + BoardMetrics.side / 2 + BoardMetrics.side
				);

		return topneighbor;

	}
	private Block getBottomNeighbor(Block b) {

		Block bottomneighbor = getBlockFromCoordinates(
				  b.getX()  + BoardMetrics.side / 2					
				, b.getY()  + BoardMetrics.side / 2 - BoardMetrics.side
				);

		return bottomneighbor;

	}
	private Block getLeftNeighbor(Block b) {

		Block leftneighbor = getBlockFromCoordinates(
				  b.getX()  + BoardMetrics.side / 2 - BoardMetrics.side	
				, b.getY()  + BoardMetrics.side / 2				
				);

		return leftneighbor;

	}
	private Block getRightNeighbor(Block b) {

		Block rightneighbor = getBlockFromCoordinates(
				  b.getX()  + BoardMetrics.side / 2 + BoardMetrics.side	
				, b.getY()  + BoardMetrics.side / 2					
				);

		return rightneighbor;

	}
	private Block getTopLeftNeighbor(Block b) {

		Block topleftneighbor = getBlockFromCoordinates(
				  b.getX()  + BoardMetrics.side / 2 - BoardMetrics.side	
				, b.getY()  + BoardMetrics.side / 2 + BoardMetrics.side
				);

		return topleftneighbor;

	}
	private Block getBottomLeftNeighbor(Block b) {

		Block bottomleftneighbor = getBlockFromCoordinates(
				  b.getX()  + BoardMetrics.side / 2 - BoardMetrics.side	
				, b.getY()  + BoardMetrics.side / 2 - BoardMetrics.side
				);

		return bottomleftneighbor;

	}
	private Block getBottomRightNeighbor(Block b) {

		Block bottomrightneighbor = getBlockFromCoordinates(
				  b.getX()  + BoardMetrics.side / 2 + BoardMetrics.side	
				, b.getY()  + BoardMetrics.side / 2 - BoardMetrics.side
				);

		return bottomrightneighbor;

	}
	private Block getTopRightNeighbor(Block b) {

		Block toprightneighbor = getBlockFromCoordinates(
				  b.getX()  + BoardMetrics.side / 2 + BoardMetrics.side	
				, b.getY()  + BoardMetrics.side / 2 + BoardMetrics.side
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
	
	/**
	 * Below level 9 one hit removes the barricade. From level 9 on, the first hit marks it broken
	 * and the second removes it.
	 */
	private void damageBarricade (Barricade barri) {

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

	/**
	 * Plays a blinking lock over b, 7 on/off pairs of 0.03 s each (0.42 s), then removes it.
	 * Callers clear the lock flag first. For a double lock the end of the animation sets
	 * singleLocked, so a double lock takes two hits, and the block is free only while the
	 * animation plays.
	 */
	private void removeLock(Block b, Lock.TYPE type) {

		if (isSoundsEnabled) {
			Assets.i.sfx.chain.play();
		}
		final Lock lock = new Lock(b.getX(), b.getY(), type);
		lock.setTouchable(Touchable.disabled);
		lock.destroyin = true;

		float delay = 0.03f;
		
		SequenceAction sa = new SequenceAction();

		for (int i = 0 ; i < 7 ; i++ ) {
			sa.addAction(Actions.delay(delay));
			sa.addAction(Actions.run(new Runnable() { @Override public void run() { lock.destroyin = true;
			}}));
			sa.addAction(Actions.delay(delay));
			sa.addAction(Actions.run(new Runnable() { @Override public void run() { lock.destroyin = false;
			}}));
		}
		
		sa.addAction(Actions.run(new Runnable() { @Override public void run() {lock.remove(); if (type == Lock.TYPE.DOUBLE) {b.singleLocked = true; } }}));
		
		lock.addAction(sa);
		
		stage.addActor(lock);
	}
	
	

	/**
	 * Returns a uniform float in [min, max).
	 */
	public float getNextFloatWidthRange(float min, float max) {
		return (r.nextFloat() * (max - min)) + min;
	}
	
	/**
	 * Adds b to blocks, the stage, isempty and dataBlocks at once. Z 100 keeps blocks above tiles
	 * (1) and links (99). Whatever dataBlocks held for that cell is overwritten.
	 */
	public void register1Block(Block b) {
		blocks.add(b);
		stage.addActor(b);
		
		b.setZIndex(100);

		isempty[b.getCol()][b.getRow()] = false;

		dataBlocks[b.getCol()][b.getRow()] = b;
		
	}
	


    /**
     * Destroys a batch, one block every 100 ms on the render thread, with block j receiving rank
     * j. Ordinary chains also pull in adjacent blockers. When a chain of five or more finishes, a
     * bravo banner follows 500 ms later unless another popup is showing: in a chain of 6 the last
     * block goes at 500 ms and the banner shows near 1000 ms.
     */
    public void destroyBlocks(final ArrayList<Block> blocksForDestruction) {

        // Counted down in tryToEndDestruction; every batch, nested bomb blasts included, must
        // finish before the cascade starts.
        destroyblocksIndex++;
        if (!comesFromBomb) if (isSoundsEnabled) playBabySfx(blocksForDestruction.get(0).getType());
        blocksCanBeTapped = false;
        stopHintinBlocks();
        currentlyDestroyingBlocks = true;

        int numberOfBlocksToDestroy;
        ArrayList<Block> blocksAndBlockersForDestruction = new ArrayList<Block>();
        blocksAndBlockersForDestruction.addAll(blocksForDestruction);

        // ajoute les bloqueurs voisins à détruire
        if (!comesFromBomb)
            for (int k = 0; k < blocksForDestruction.size(); k++)
                if (blocksForDestruction.get(k).canDestroyStuffAround)
                    blocksAndBlockersForDestruction = checkAroundForBlockers(
                            blocksForDestruction.get(k), blocksForDestruction);

        // checkAroundForBlockers appends to the caller's list and returns it, so the working list
        // becomes the caller's list with blockers added, and the copy made above is dropped. The
        // loop bound grows as blockers are appended. The value stored here is the last rank, not
        // the count.
        numberOfBlocksToDestroy = blocksAndBlockersForDestruction.size() - 1;

        for (int i = 0; i < blocksAndBlockersForDestruction.size(); i++) {

            final int j = i;
            final Block b = blocksAndBlockersForDestruction.get(i);


            // Blast victims never break barricades themselves; the bomb patterns break them
            // directly.
            if (comesFromBomb) b.canDestroyBarricades = false;

            b.readyForDestruction = true;

            new Thread(new Runnable() {
                public void run() {

                    try {
                        Thread.sleep(j * 100);
                    } catch (InterruptedException e) {
                        Gdx.app.log("Threading", "InterruptedException");
                    }
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {

                            // destruction des trucs!
                            destroy1Block(b, j, numberOfBlocksToDestroy);

                            if (j == numberOfBlocksToDestroy && !comesFromBomb) {
                                new Thread(new Runnable() {
                                    public void run() {

                                        try {
                                            Thread.sleep(500);
                                        } catch (InterruptedException e) {
                                        }

                                        Gdx.app.postRunnable(new Runnable() {
                                            @Override
                                            public void run() {

                                                if (!showingLevelComplete && !tutoPopBeingDisplayed &&
                                                        numberOfBlocksToDestroy >= 4 && !popBeingDisplayed && !comesFromBomb) {

                                                    showBravo(j + 1, b);
                                                }
                                            }
                                        });
                                    }
                                }).start();
                            }
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Side effects run first: unlocking and igniting neighbours (unless a blast cleared
     * canDestroyStuffAround), ultra gain, and barricades and pollution under the block. The block
     * then flashes (2 times, or 7 for blockers), and ordinary blocks and bombs grow to 1.5 in 0.3
     * s. The final step scores ordinary blocks, removes a bomb's sonar and bubble, and unregisters
     * the block; for the last rank it also calls tryToEndDestruction.
     */
    public void destroy1Block(final Block b, final int rank, final int numberOfBlocksToDestroy) {

        // regarde autour du bloc détruit s'il doit détruire des trucs autour
        if (b.canDestroyStuffAround) {
            checkAroundForLocks(b);
            checkAroundForBombsIgnition(b);// si bombe : ignition !
        }

        // ULTRAAAA
        calculateUltraScore(rank);


        if (b.canDestroyBarricades) checkAroundForBarricades(b.getCol(), b.getRow());

        if (lvldata.goal == LevelData.GOALTYPE.POLLU && b.canDestroyPollution)
            checkForPollutionDestruction(b);

        b.setShadercolor((Color.WHITE));

        b.destroyin = true;
        int numrepetitions;
        if (b.getType() == 7) {
            numrepetitions = 7;
        } else {
            numrepetitions = 2;
        }

        float delay = .01f;
        SequenceAction sa = new SequenceAction();

        for (int i = 0; i < numrepetitions; i++) {
            sa.addAction(Actions.delay(delay));

            sa.addAction(Actions.run(new Runnable() {
                public void run() {
                    b.destroyin = true;
                }
            }));
            sa.addAction(Actions.delay(delay));

            sa.addAction(Actions.run(new Runnable() {
                public void run() {
                    b.destroyin = false;
                }
            }));

        }

        // show SFX and fun effects
        if (b.getType() == 7) {// SFX andEffects
            if (isSoundsEnabled) Assets.i.sfx.wood.play();
        }

        if (b.getType() != 6 && b.getType() != 7) {
            b.setOrigin(b.getWidth() / 2, b.getHeight() / 2);
            sa.addAction(Actions.scaleTo(1.5f, 1.5f, .3f, Interpolation.pow3In));
        }

        sa.addAction(Actions.run(new Runnable() {
            public void run() {// Quand le dernier block est détruit, on enclenche endDestruction().

                // Only the last block of the batch can end it.
                if (rank == numberOfBlocksToDestroy) tryToEndDestruction();

                if (
                        b.getType() == 0 ||
                                b.getType() == 1 ||
                                b.getType() == 2 ||
                                b.getType() == 3 ||
                                b.getType() == 4
                        ) {//blop + star

                    showStarsAnimation(b, rank);
                    showBlopAnimation(b, rank);
                    player.addToCurrentScore(
                            getScoreFromRank(rank)
                    );

                    // The HUD counter is updated once per batch, from its first block.
                    if (rank == 0) {
                        hud.updateCountericonScore(numberOfBlocksToDestroy);
                    }

                    if (comesFromBomb)
                        showBombSmokeAnimation(b);

                }

                else if (b.getType() == 5) {
                    if (b.sonar != null) b.sonar.remove();
                    if (b.bombBubble != null) b.bombBubble.remove();
                }// si bombe, n'oublie pas

                // The block leaves the stage and its cell but stays in blocks, since
                // unregisterBlock does not touch that list.
                unregisterBlock(b);


            }
        }));

        b.addAction(sa);
    }

    /**
     * Fills the ultra gauge from the third block (rank 2) of ordinary chains, on level
     * firstLevelWithUltra and later. On that level the first move adds rank × 11.5 percent of
     * ULTRAMAX and later moves add rank × 3 percent; later levels add rank percent while the gauge
     * is not full. The total is capped at ULTRAMAX. A chain of 5 on a later level adds 2 + 3 + 4 =
     * 9; a chain of 4 as level 5's first move adds 23 + 34.5 = 57.5.
     */
    private void calculateUltraScore(int rank) {
        if (lvlID >= firstLevelWithUltra && rank >= 2 && !comesFromBomb) {

            hud.updateCountericonUltra();

            if (lvlID >= firstLevelWithUltra) hud.updateUltraGauge();

            if (lvlID == firstLevelWithUltra && currentmoves == 1) {
                currentUltra += ((rank * 11.5f * ULTRAMAX) / 100f);
            } else if (lvlID == firstLevelWithUltra) {
                currentUltra += ((rank * 3 * ULTRAMAX) / 100f);
            } else if (currentUltra < ULTRAMAX) {//always a part of ultra, except if ultra is full :)
                currentUltra += ((rank * ULTRAMAX) / 100f);
            }

            if (currentUltra > ULTRAMAX) currentUltra = ULTRAMAX;
        }
    }

    /**
     * Called by the last block of every batch. Once no batch is left running, it waits 300 ms (800
     * ms after bomb blasts) and then starts the cascade on the render thread.
     */
    private void tryToEndDestruction() {

        destroyblocksIndex--;

        if (destroyblocksIndex <= 0) {

            int d = 300;
            if (comesFromBomb) d = 800;

            final int delay = d;
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(delay);
                    } catch (InterruptedException e) {
                    }

                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {

                            endDestruction();
                        }
                    });
                }
            }).start();
        }
    }

    private void checkForPollutionDestruction(Block b) {

        // Clears the pollution under the block and credits the player once for it.
        if (b.getCol() <= 6)
            if (topGrid[b.getCol()][b.getRow()].polluted) {

                topGrid[b.getCol()][b.getRow()].polluted = false;//kill grunge

                player.addToCurrentPollution(1);
                player.addToTotalPollus(1);
                if (gps != null) achievements.checkUnlockPollus(player.getTotalPollus());
                hud.updateCountericonPollu();
            }
    }

    /**
     * Adds adjacent blockers (type 7) that are unlocked, not yet hit this turn and not behind a
     * barricade. markedForDamage keeps a blocker from being hit twice in one turn, and
     * prepareNextTurn clears it.
     */
    private ArrayList<Block> checkAroundForBlockers(Block b, ArrayList<Block> blocksForDestruction) {

        Block topneighbor = getTopNeighbor(b);
        Block botneighbor = getBottomNeighbor(b);
        Block lefneighbor = getLeftNeighbor(b);
        Block rigneighbor = getRightNeighbor(b);

        if (topneighbor != null &&
                !blocksForDestruction.contains(topneighbor) &&
                !topneighbor.singleLocked &&
                !topneighbor.doubleLocked &&
                !topneighbor.markedForDamage && !

                        isBlockedByBarricade(
                                new Vector2(b.getCol(), b.getRow()),
                                new Vector2(topneighbor.getCol(), topneighbor.getRow())

                        ) &&
                topneighbor.getType() == 7

                ) {
            topneighbor.markedForDamage = true;
            blocksForDestruction.add(topneighbor);
        }
        if (botneighbor != null &&// if existe not already a destroy candidate not currentlyLocked
                !blocksForDestruction.contains(botneighbor) &&
                !botneighbor.singleLocked &&
                !botneighbor.doubleLocked &&
                !botneighbor.markedForDamage && !

                        isBlockedByBarricade(
                                new Vector2(b.getCol(), b.getRow()),
                                new Vector2(botneighbor.getCol(), botneighbor.getRow())

                        ) &&
                botneighbor.getType() == 7

                ) {
            botneighbor.markedForDamage = true;
            blocksForDestruction.add(botneighbor);
        }
        if (lefneighbor != null && !blocksForDestruction.contains(lefneighbor) &&
                !lefneighbor.singleLocked &&
                !lefneighbor.doubleLocked &&
                !lefneighbor.markedForDamage && !

                        isBlockedByBarricade(
                                new Vector2(b.getCol(), b.getRow()),
                                new Vector2(lefneighbor.getCol(), lefneighbor.getRow())

                        ) &&
                lefneighbor.getType() == 7

                ) {
            lefneighbor.markedForDamage = true;
            blocksForDestruction.add(lefneighbor);
        }
        if (rigneighbor != null && !blocksForDestruction.contains(rigneighbor) &&
                !rigneighbor.singleLocked &&
                !rigneighbor.doubleLocked &&
                !rigneighbor.markedForDamage && !

                        isBlockedByBarricade(
                                new Vector2(b.getCol(), b.getRow()),
                                new Vector2(rigneighbor.getCol(), rigneighbor.getRow())

                        ) &&
                rigneighbor.getType() == 7

                ) {
            rigneighbor.markedForDamage = true;
            blocksForDestruction.add(rigneighbor);
        }

        return blocksForDestruction;
    }

    /**
     * Damages barricades on any edge of the cell. markedForDamage (cleared in prepareNextTurn)
     * limits each barricade to one hit per turn, and barricades not flagged destroyable are
     * ignored.
     */
    private void checkAroundForBarricades(int bcol, int brow) {

        barricadesForDestruction.clear();
        for (int i = 0; i < barricades.size(); i++) {

            Barricade barri = barricades.get(i);

            if (barri.tile1.x == bcol && (barri.tile1.y == brow || barri.tile2.y == brow) && !barricadesForDestruction.contains(barri) && !barri.markedForDamage) {
                barri.markedForDamage = true;
                barricadesForDestruction.add(barri);
            }

            if (barri.tile1.y == brow && (barri.tile1.x == bcol || barri.tile2.x == bcol) && !barricadesForDestruction.contains(barri) && !barri.markedForDamage) {
                barri.markedForDamage = true;
                barricadesForDestruction.add(barri);
            }
        }

        for (int i = 0; i < barricadesForDestruction.size(); i++) {
            Barricade barri = barricadesForDestruction.get(i);
            if (barri.destroyable) damageBarricade(barri);
        }
    }

    /*
     * VERIFIE S'IL FAUT ENLEVER UN LOCK AUTOUR, et si oui, l'enlève
     */
    private void checkAroundForLocks(Block b) {

        // A lock is removed from each straight neighbour not behind a barricade. A single lock
        // goes at once; a double lock becomes single at the end of removeLock.
        Block topneighbor = getTopNeighbor(b);
        Block botneighbor = getBottomNeighbor(b);
        Block lefneighbor = getLeftNeighbor(b);
        Block rigneighbor = getRightNeighbor(b);

        if (topneighbor != null && !isBlockedByBarricade(
                new Vector2(b.getCol(), b.getRow()),
                new Vector2(topneighbor.getCol(), topneighbor.getRow())

        )) {

            if (topneighbor.singleLocked) {
                topneighbor.singleLocked = false;
                removeLock(topneighbor, Lock.TYPE.SINGLE);
            } else if (topneighbor.doubleLocked) {
                topneighbor.doubleLocked = false;
                removeLock(topneighbor, Lock.TYPE.DOUBLE);
            }
        }
        if (botneighbor != null && !isBlockedByBarricade(
                new Vector2(b.getCol(), b.getRow()),
                new Vector2(botneighbor.getCol(), botneighbor.getRow())

        )) {

            if (botneighbor.singleLocked) {
                botneighbor.singleLocked = false;
                removeLock(botneighbor, Lock.TYPE.SINGLE);
            } else if (botneighbor.doubleLocked) {
                botneighbor.doubleLocked = false;
                removeLock(botneighbor, Lock.TYPE.DOUBLE);
            }
        }
        if (lefneighbor != null && !isBlockedByBarricade(
                new Vector2(b.getCol(), b.getRow()),
                new Vector2(lefneighbor.getCol(), lefneighbor.getRow())

        )) {

            if (lefneighbor.singleLocked) {
                lefneighbor.singleLocked = false;
                removeLock(lefneighbor, Lock.TYPE.SINGLE);
            } else if (lefneighbor.doubleLocked) {
                lefneighbor.doubleLocked = false;
                removeLock(lefneighbor, Lock.TYPE.DOUBLE);
            }
        }

        if (rigneighbor != null && !isBlockedByBarricade(
                new Vector2(b.getCol(), b.getRow()),
                new Vector2(rigneighbor.getCol(), rigneighbor.getRow())

        )) {

            if (rigneighbor.singleLocked) {
                rigneighbor.singleLocked = false;
                removeLock(rigneighbor, Lock.TYPE.SINGLE);
            } else if (rigneighbor.doubleLocked) {
                rigneighbor.doubleLocked = false;
                removeLock(rigneighbor, Lock.TYPE.DOUBLE);
            }
        }
    }

    /**
     * Lights each unlocked, unlit bomb in a straight neighbour not behind a barricade; a lit bomb
     * explodes when tapped.
     */
    private void checkAroundForBombsIgnition(Block b) {

        Block topneighbor = getTopNeighbor(b);
        Block botneighbor = getBottomNeighbor(b);
        Block lefneighbor = getLeftNeighbor(b);
        Block rigneighbor = getRightNeighbor(b);

        if (topneighbor != null && topneighbor.getType() == 5 &&
                !topneighbor.singleLocked &&
                !topneighbor.doubleLocked &&
                !isBlockedByBarricade(
                        new Vector2(b.getCol(), b.getRow()),
                        new Vector2(topneighbor.getCol(), topneighbor.getRow())
                )
                && !topneighbor.bombLit) updateBombToLit(topneighbor);


        if (botneighbor != null && botneighbor.getType() == 5 &&
                !botneighbor.singleLocked &&
                !botneighbor.doubleLocked &&
                !isBlockedByBarricade(
                        new Vector2(b.getCol(), b.getRow()),
                        new Vector2(botneighbor.getCol(), botneighbor.getRow())
                )
                && !botneighbor.bombLit) updateBombToLit(botneighbor);


        if (lefneighbor != null && lefneighbor.getType() == 5 &&
                !lefneighbor.singleLocked &&
                !lefneighbor.doubleLocked &&
                !isBlockedByBarricade(
                        new Vector2(b.getCol(), b.getRow()),
                        new Vector2(lefneighbor.getCol(), lefneighbor.getRow())
                )
                && !lefneighbor.bombLit) updateBombToLit(lefneighbor);

        if (rigneighbor != null && rigneighbor.getType() == 5 &&
                !rigneighbor.singleLocked &&
                !rigneighbor.doubleLocked &&
                !isBlockedByBarricade(
                        new Vector2(b.getCol(), b.getRow()),
                        new Vector2(rigneighbor.getCol(), rigneighbor.getRow())
                )
                && !rigneighbor.bombLit) updateBombToLit(rigneighbor);


    }

    public void updateBombToLit(Block b) {

        if (b.bombBubble != null) b.bombBubble.remove();
        b.bombLit = true;
        b.updateBombTr();
        createSonar(b);
    }

    /**
     * One star per rank: the first block gets none and the tenth gets nine.
     */
    private void showStarsAnimation(Block b, int numstars) {

        for (int i = 0; i < numstars; i++) {// STARS animation
            final Image star = new Image(Assets.i.worldmisc.star1);
            star.setName("keep");
            animateBlopStar(b, star);
        }
    }

    /**
     * Each star drifts up to 60 pixels in a random direction over 0.5 s while spinning and
     * shrinking to 0.1, then removes itself. Stars are named keep, so render redraws them above
     * the darkened board.
     */
    private void animateBlopStar(final Block b, final Image star) {

        star.setTouchable(Touchable.disabled);
        star.setOrigin(Assets.i.worldmisc.star1.getRegionWidth() / 2, Assets.i.worldmisc.star1.getRegionHeight() / 2);
        star.setPosition(b.getX() + b.getWidth() / 2 - star.getWidth() / 2, b.getY() + b.getHeight() / 2 - star.getHeight() / 2);
        float delay = .5f;
        int distance = 120;

        ParallelAction padrift = new ParallelAction();
        padrift.addAction(Actions.forever(Actions.rotateBy(r.nextInt(20) + 30, 0.1f)));
        padrift.addAction(Actions.moveBy(r.nextInt(distance) - distance / 2, r.nextInt(distance) - distance / 2, delay, Interpolation.pow3Out));

        SequenceAction sashrink = new SequenceAction();
        sashrink.addAction(Actions.scaleTo(.1f, .1f, delay));
        sashrink.addAction(Actions.run(new Runnable() {
            public void run() {
                star.remove();// dissaperar
            }
        }));

        ParallelAction pastar = new ParallelAction();
        pastar.addAction(padrift);
        pastar.addAction(sashrink);
        star.addAction(pastar);
        stage.addActor(star);
    }

    private void endDestruction() {
        currentlyDestroyingBlocks = false;

        // Tutorial levels reset their blocks before the cascade.
        if (lvldata.isTuto) TutoTools.resetBlocks(blocks);

        dropDownAllBlocks();
    }

    /**
     * Plays a tinted blob animation at the block (0.06 s per frame), pops the score number halfway
     * through and removes the blob at the end. With 10 frames the number pops at 300 ms and the
     * blob goes at 600 ms.
     */
    private void showBlopAnimation(final Block b, final int rank) {
        if (isSoundsEnabled) playPopSound();

        final TextureRegion[] tr = Assets.i.animations.getBlopFrames();
        final Animation blopAnimation = new Animation(0.06f / (1f), tr);
        final AnimatedImage blopAi = new AnimatedImage(blopAnimation, 0.06f / (1.f), false);
        blopAi.setName("keep");
        blopAi.setColor(getBlockColor(b));
        blopAi.setTouchable(Touchable.disabled);
        blopAi.setOrigin(Assets.i.animations.blop0001.getRegionWidth() / 2, Assets.i.animations.blop0001.getRegionHeight() / 2);
        blopAi.setPosition(b.getX() - b.getWidth() / 2, b.getY() - b.getHeight() / 2);
        stage.addActor(blopAi);


// new Number results
        if (popNumbersCanBeShown)
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep((long) ((0.06f * tr.length * 1000f / 2f)));// moitié de l'animation
                    } catch (InterruptedException e) {
                    }
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {

                            pop1ScoreNumber(
                                    b.getCol() * BoardMetrics.side + BoardMetrics.decalx + BoardMetrics.side / 2f,
                                    b.getRow() * BoardMetrics.side + BoardMetrics.decaly + BoardMetrics.side / 2f,
                                    rank);
                        }
                    });
                }
            }).start();

        new Thread(new Runnable() {// enleve l'effet à la fin de l'animation
            public void run() {
                try {
                    Thread.sleep((long) ((0.06f * tr.length * 1000f)));
                } catch (InterruptedException e) {
                }
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {

                        blopAi.remove();
                    }
                });
            }
        }).start();
    }

    private void showBombSmokeAnimation(final Block b) {

        poofClouds(b.getX(), b.getY(), .7f, 8);

    }
	


	/**
	 * Runs the bomb's pattern, counts the blast and plays the boom after boomCounter × 100 ms, so
	 * chained bombs sound in sequence. NONE does nothing.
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
	 * Runs all three patterns on one cell. The first marks the block currentlyBombed, so the
	 * others do not add it again.
	 */
	private void dealWithPandaBomb(Block b){
					dealWithHorizontalBomb(b);
					dealWithVerticalBomb(b);
					dealWithSurroundingBomb(b);
		
		
	}
	
	/**
	 * Clears the bomb's row across the whole board, skipping cells without a block and damaging
	 * barricades around every cell. A bomb of another pattern on the row goes off with its own
	 * pattern; another horizontal bomb is first turned vertical, so it clears a column instead of
	 * this row again. Destroyable blocks are marked bombed, lose their neighbour effects and are
	 * destroyed as one batch with the bomb.
	 */
	private void dealWithHorizontalBomb(Block bomb){
			
			ArrayList<Block> bombedBlocks = new ArrayList<Block>();
			if(!bomb.currentlyBombed){
				bombedBlocks.add(bomb);
			}
			bomb.currentlyBombed = true;
			bomb.updateBombTr();
			
			float bomby = bomb.getY() + BoardMetrics.side/2f;
			
			checkAroundForBarricades(bomb.getCol(), bomb.getRow());
			//-------------LEFT------------------------------//
			for(int left = bomb.getCol()-1; left>=0; left--){
				checkAroundForBarricades(left,bomb.getRow());
				Block blockleft = getBlockFromCoordinates(BoardMetrics.side*left + BoardMetrics.decalx, bomby);
				if(blockleft != null){	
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
				Block blockright = getBlockFromCoordinates(BoardMetrics.side*right + BoardMetrics.decalx, bomby);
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
			
			if(bombedBlocks.size() > 0){
				destroyBlocks(bombedBlocks);
			}
			
	}
	
	/**
	 * Works like the horizontal pattern, on the bomb's column and limited to board rows; a second
	 * vertical bomb is turned horizontal.
	 */
	private void dealWithVerticalBomb(Block bomb){
		
		ArrayList<Block> bombedBlocks = new ArrayList<Block>();
		if(!bomb.currentlyBombed){
			bombedBlocks.add(bomb);
		}
		bomb.currentlyBombed = true;
		bomb.updateBombTr();
		
		float bombx = bomb.getX() + BoardMetrics.side/2f;
		
		checkAroundForBarricades(bomb.getCol(), bomb.getRow());
		//-------------UP------------------------------//
		for(int up = bomb.getRow()+1; up<levelnumberofrows; up++){
			checkAroundForBarricades(bomb.getCol(),up);
			Block blockup = getBlockFromCoordinates(bombx,BoardMetrics.side*up + BoardMetrics.decaly);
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
			Block blockdown = getBlockFromCoordinates(bombx,BoardMetrics.side*down + BoardMetrics.decaly);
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
	 * Hits the eight neighbours, leaving out upper ones that sit above the board. Neighbouring
	 * bombs go off first, which marks them bombed, so they are not added again. After the batch,
	 * barricades around all nine cells of the 3×3 area are damaged.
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
		
		if(bombedBlocks.size() > 0){
			updateIsEmpty();
			destroyBlocks(bombedBlocks);
		}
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
	
	public void unregisterBlock(Block b){
		isempty[b.getCol()][b.getRow()] = true;
		dataBlocks[b.getCol()][b.getRow()] = null;
		b.remove();		
	}
	
	public void pop1ScoreNumber(float xcenter, float ycenter, int rank){
		int scoreNumber = getScoreFromRank(rank);
		String sNumber = String.valueOf(scoreNumber);
		final ShaderLabel n = new ShaderLabel(sNumber, Assets.i.fonts.walibi, "darkgray", ShaderLabel.FONTTYPE.outline);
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

	public Boolean checkWinLose(){
		int currentScore=0;
		switch(goalType){
		case SCORE:
			currentScore = player.getCurrentPoints();
			break;
		case FLOWE:
			currentScore = player.getCurrentFlowers();
			break;
		case POLLU:
			currentScore = player.getCurrentPollution();
			break;
		default:
		}
		
		Boolean levelEnded;
		
		if(currentmoves >= MAXMOVES && currentScore < SCOREGOAL){
			blocksCanBeTapped = false;
			if(deltadna != null){
				deltadna.missionFailed(lvlID, lvlID <= 8, "NoMoreMoves"); //on arrive a un game over
			}
			if(ninja != null){
				ninja.levelEnd(player.getLastUnlockedLevel(), lvlID);
				ninja.logPlayerDeath(lvlID);
			}
			
			sendMatchableGameResult(0, 0);
			
			popLose(Assets.i.strings.myBundle.format("poploosemovestitle"),
					Assets.i.strings.myBundle.format("poploosemoveslabel"));
			levelEnded = true;
		}
		else if(currentScore >= SCOREGOAL){
			removeBlocksAboveGrid();
			win();
			levelEnded = true;
		}
		else{
			levelEnded = false;
		}
		return levelEnded;
	}
	
	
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
				stage.getHeight()-(BoardMetrics.side*levelnumberofrows + BoardMetrics.decaly)/2f-levelcomplete.getHeight()/2);
		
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
								stage.getHeight()-(BoardMetrics.side*levelnumberofrows + BoardMetrics.decaly)/2f-levelcomplete.getHeight()/2,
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
		bravo.setPosition(
				stage.getWidth() / 2 - bravo.getWidth() / 2,
				stage.getHeight() - (BoardMetrics.side * levelnumberofrows + BoardMetrics.decaly)/ 2 - bravo.getHeight() / 2);

		bravo.setColor(1, 1, 1, 0);
		bravo.setScale(0);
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

		bravo.addAction(Actions.sequence(pain, paout,
				Actions.run(new Runnable() {

					@Override
					public void run() {
						bravo.remove();

					}
				})));
		stage.addActor(bravo);

	}

	/***************************************************Logique du jeu****************************/



	void win() {
		if (state == STATE.RUNNING) {
			hud.updateGoalLabel();
		
			state = STATE.PAUSED;

			showLevelComplete();
			if(gps!=null){achievements.checkUnlockLevels(lvlID);}
			holaBlocks(1);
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
			if(b.getType()!=5 && b.getType()!=6 && b.getType()!=7){
				b.destroyin=false;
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
		s.addAction(Actions.moveTo(originx, originy + 15, 0.1F));
		s.addAction(Actions.moveTo(originx, originy, 0.5F, Interpolation.bounceOut));
		b.addAction(s);
		b.setPosition(originx, originy);
	}
	

	void reFlatBlocks(){
		for(int i=0; i<blocks.size; i++){
			float y=blocks.get(i).getY();
			int numrow=blocks.get(i).getRow();
			
			if(y>BoardMetrics.decaly + BoardMetrics.side*numrow && y<BoardMetrics.decaly + BoardMetrics.side*(numrow+1)){
				blocks.get(i).setY(BoardMetrics.decaly + BoardMetrics.side*numrow);
			}
		}
	}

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

		SequenceAction finalSequence = new SequenceAction(Actions.delay(delay),
				pa);
		speaker.addAction(finalSequence);
	}

	void animeSpeakerShare(Image speaker) {
		speaker.setOrigin(speaker.getWidth() / 2, speaker.getHeight() / 2);
		speaker.setTouchable(Touchable.disabled);
		speaker.setZIndex(20000);
		SequenceAction sa = new SequenceAction(Actions.moveBy(0, 5, 0.2f,
				Interpolation.swingIn), Actions.moveBy(0, -5, 0.2f),
				Actions.delay(1f));

		ParallelAction pa = new ParallelAction();
		pa.addAction(Actions.forever(sa));

		speaker.addAction(Actions.forever(pa));
	}

	private void bringNewBlocks() {
		Gdx.app.log("PPPA", "bringingNewBlocks");
		
		// Picks random cells and recurses until it finds one that is non-null, shufflable and
		// unlocked. When no such cell exists it leaves the board as it is.
		stopHintinBlocks();
		Boolean cellLeft=false;
		for(int i=0; i<blocks.size; i++) if(blocks.get(i).getRow()<levelnumberofrows && blocks.get(i).canBeShuffled && !blocks.get(i).singleLocked && !blocks.get(i).doubleLocked) cellLeft=true;
		if(!cellLeft) return;
		int col=r.nextInt(levelnumberofcolumns);
		int row=r.nextInt(levelnumberofrows);
		Block b=dataBlocks[col][row];
		if(b!=null){
		if(b.canBeShuffled && !b.singleLocked && !b.doubleLocked){
			unregisterBlock(b);
			generate1RandomBlock(col*BoardMetrics.side+BoardMetrics.decalx, row*BoardMetrics.side+BoardMetrics.decaly);
			Gdx.app.log("PPPA", "generated block at"+b.getCol() + b.getRow());
			checkIfMatchesLeft();
		}
		else{bringNewBlocks();}}
		else{bringNewBlocks();};
		
	}

	/**
	 * Cette méthode crée et lance une tache de 4 secondes.
	 * Quand elle se termine, si aucun boolean freinant ne détecte une action du joueur, hintConnectable sera lancée.
	 * Si elle s'arrête alors que la tache était interrompue, les comptages repartent. Ainsi, hintin ne sera lancée que quand les 4 secondes seront vraiment écoulées sans que
	 * l'utilisateur agisse.
	 */
	private void scheduleAHintConnectableBlocks() {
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
								hintConnectableBlocks();
							}
						}
					});
				}
			}).start();
			
		}
	}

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
					goToRestart();}}}
		
	}

	private void reShuffleBlocks() {
		new Message(Message.MESSAGETYPE.RESHUFFLING, "Reshuffling!", this);
		
		reShufflingCounter++;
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

		blocksToShuffle.shuffle();

		coordsToShuffle.shuffle();

		float delay=0.05f;

		for(int k=0;k<blocksToShuffle.size;k++){
			if(k!=blocksToShuffle.size-1){
			Block block=blocksToShuffle.get(k);
			float offsetx=coordsToShuffle.get(k).x*BoardMetrics.side;
			block.addAction(Actions.moveTo(BoardMetrics.decalx+offsetx,coordsToShuffle.get(k).y*BoardMetrics.side+BoardMetrics.decaly,k*delay));
			dataBlocks[(int)coordsToShuffle.get(k).x][(int)coordsToShuffle.get(k).y]=blocksToShuffle.get(k);}
		
			else if (k==blocksToShuffle.size-1){
				dataBlocks[(int)coordsToShuffle.get(k).x][(int)coordsToShuffle.get(k).y]=blocksToShuffle.get(k);
				Block block=blocksToShuffle.get(k);
				float offsetx=coordsToShuffle.get(k).x*BoardMetrics.side;
				block.addAction(
						Actions.sequence(
								Actions.moveTo(BoardMetrics.decalx+offsetx,coordsToShuffle.get(k).y*BoardMetrics.side+BoardMetrics.decaly,k*delay),
								Actions.delay(0.4f),
								Actions.run(new Runnable(){
									@Override
									public void run() {
										checkIfMatchesLeft();
									}}
								)));

		}

	}}
	
	
	
 
	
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
			if (row < levelnumberofrows - 1) {
				topleftneighbor = dataBlocks[col - 1][row + 1];;
			}
		}
		if (col < levelnumberofcolumns - 1) {
			rightneighbor = dataBlocks[col + 1][row];
			if (row > 0) {
				botrightneighbor = dataBlocks[col + 1][row - 1];
			}
			if (row < levelnumberofrows - 1) {
				toprightneighbor = dataBlocks[col + 1][row + 1];;
			}
		}
		if (row > 0) {
			botneighbor = dataBlocks[col][row - 1];
		}
		if (row < levelnumberofrows - 1) {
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
	


    private void checkRetBonus()
    {
        new Thread(new Runnable() {
            @Override
            public void run() {


                JSONObject jobj = Post.getResult(Player.getJoueur());
                String advisorResponse="none";

                if(jobj!=null)
                {
                    try
                    {
                        if(jobj.has("advisor"))
                        {
                            advisorResponse=jobj.get("advisor").toString();
                        }
                    }
                    catch(Exception e)
                    { e.printStackTrace(); }
                }

                //  Check response : it can contain free moves or freebombs.
                if (advisorResponse.contains("freemoves")) {

                    int retmoves = Integer.valueOf(advisorResponse.substring(advisorResponse.length() - 1));
                    int actualmoves=0;

                    int mymaxmoves=MAXMOVES;
                    //Pr récupérer les maxmoves du niveau suivant !
                    if(lvlID < PPPA.lastLevel)
                    {
                        LevelData ld = new LevelData(lvlID + 1);
                        mymaxmoves=ld.getMaxMoves();
                    }


                    switch (retmoves) {
                        case 3:
                            actualmoves = (mymaxmoves*15)/100;
                            break;
                        case 5:
                            actualmoves = (mymaxmoves*22)/100;
                            break;
                        case 9:
                            actualmoves = (mymaxmoves*30)/100;
                            break;
                        default:
                            break;
                    }

                    if(actualmoves < 3)actualmoves = 3;
                    if(actualmoves > 15)actualmoves = 15;

                    player.setRetMoves(actualmoves);

                }
                else if (advisorResponse.contains("freebombs"))
                {
                    player.setRetBombs(Integer.valueOf(advisorResponse.substring(advisorResponse.length() - 1)));
                }



            }
        }).start();

    }
    void popWin() {

        SdkInitializer.showBannerAd();
        Gdx.app.log("MATAG", "Yahan ad dikha do to maza aa jaye");
        SdkInitializer.showFullScreenAd();

        popNumbersCanBeShown=false;

        popBeingDisplayed = true;
        popwinalreadypoped = true;


        // Incrémenter winstreak
        if(lvlID>=8 && lvlID!=777)
        {
            player.setWinStreak(player.getWinStreak()+1);
            player.setWinStreakMssgeTimesShown(0);

            // maybe attribuer un freebie (nécessite check réseau donc thread)
            checkRetBonus();

        }


        //WINDOW SIZE
        float windowwidth = Assets.i.assetUi.popwinbg.getRegionWidth();
        float windowheight = Assets.i.assetUi.popwinbg.getRegionHeight();

        //WINDOW CENTERED
        float originx = stage.getWidth() / 2 - windowwidth / 2;
        float originy = stage.getHeight() / 2 - windowheight / 2;

        //fonttitle
        ShaderLabel title = new ShaderLabel(Assets.i.strings.myBundle.format("popwintitle"), Assets.i.fonts.walibi, "green", ShaderLabel.FONTTYPE.outline);
        title.label.setScale(1.6f);


        //popwindow close
        Button.ButtonStyle bClosebs = new Button.ButtonStyle();
        bClosebs.up = Assets.i.uiSkin.uiskin.getDrawable("bcloseup");
        bClosebs.down = Assets.i.uiSkin.uiskin.getDrawable("bclosedown");

        Button bClose = new Button(bClosebs);
        bClose.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {

                if (isSoundsEnabled)
                {
                    Assets.i.sfx.button.play();
                    Assets.i.sfx.cheering.stop();
                }

                checkIfBonusStage();

            }
        });

        STARRATING = hud.getCurrentAmountOfStars();
        player.setStarsScored(STARRATING, lvlID);

        if (lvlID <= 8) {
            if (deltadna != null)deltadna.missionCompleted(lvlID, true);
        } else {
            if (deltadna != null)deltadna.missionCompleted(lvlID, false);
        }

        if (ninja != null)
        {
            ninja.playerPoints(player.getLastUnlockedLevel(), STARRATING);
            ninja.levelEnd(player.getLastUnlockedLevel(), lvlID);
        }

        sendMatchableGameResult(1, STARRATING); // 1 = win


        //UNLOCK NEXT LEVEL IF REQUIRED
        if (lvlID < lvldata.getLastLevelID())
        {
            if (player.getLastUnlockedLevel() <= lvlID + 1)player.setLastUnlockedLevel(lvlID + 1);
        }
        else if (lvlID != 777)
        {
            // Dernier niveau fini : on attend 2s et on informe le player
            new Thread(new Runnable() {
                @Override
                public void run() {


                    try{Thread.sleep(2000);}
                    catch(InterruptedException ie){}

                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            thisIsTheEnd();
                        }
                    });
                }
            }).start();
        }

        //UNLOCK NEXT WORLD IF REQUIRED
        if (lvlID < lvldata.getLastLevelID() && player.getLastUnlockedChapter() <= lvldata.getChapterOfLevel(lvlID + 1))
        {
            player.setLastUnlockedChapter(lvldata.getChapterOfLevel(lvlID + 1));
        }



        //SCORESTUFF
        player.setScore(lvlID, player.getCurrentPoints());

        ShaderLabel yourscorelabel = new ShaderLabel("Score: ", Assets.i.fonts.walibi, "darkgray", ShaderLabel.FONTTYPE.outline);
        yourscorelabel.label.setScale(1.4f);

        ShaderLabel yourscorescore = new ShaderLabel(String.valueOf(player.getCurrentPoints()), Assets.i.fonts.walibi, "darkgray", ShaderLabel.FONTTYPE.outline);
        yourscorescore.isAlignRight = true;
        yourscorescore.label.setScale(2f);

        ShaderLabel yourbestscorelabel;
        ShaderLabel yourbestscorescore;

        if (lvldata.goal == LevelData.GOALTYPE.SCORE)
        {
            if (player.getLastUnlockedLevel() > lvlID)
            {
                yourbestscorelabel = new ShaderLabel("Best: ", Assets.i.fonts.walibi, "brown", ShaderLabel.FONTTYPE.outline);
                yourbestscorescore = new ShaderLabel(String.valueOf(player.getScore(lvlID)), Assets.i.fonts.walibi, "brown", ShaderLabel.FONTTYPE.outline);
            }
            else
            {
                yourbestscorelabel = new ShaderLabel("Goal: ", Assets.i.fonts.walibi, "brown", ShaderLabel.FONTTYPE.outline);
                yourbestscorescore = new ShaderLabel(String.valueOf(SCOREGOAL), Assets.i.fonts.walibi, "brown", ShaderLabel.FONTTYPE.outline);
            }
        }
        else
        {
            yourbestscorelabel = new ShaderLabel("Best: ", Assets.i.fonts.walibi, "brown", ShaderLabel.FONTTYPE.outline);
            yourbestscorescore = new ShaderLabel(String.valueOf(player.getScore(lvlID)), Assets.i.fonts.walibi, "brown", ShaderLabel.FONTTYPE.outline);
        }
        yourbestscorelabel.label.setScale(1.1f);
        yourbestscorescore.isAlignRight = true;
        yourbestscorescore.label.setScale(1.1f);


        //BUTTON SHARE
        TextButton bshare = new TextButton("", Assets.i.uiSkin.uiskin.get("greenb", TextButton.TextButtonStyle.class));
        bshare.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {

                if (actionResolver != null)
                {
                    if (isSoundsEnabled)Assets.i.sfx.button.play();
                    actionResolver.shareOnAnything(Assets.i.strings.myBundle.format("pleaseshareobject"), Assets.i.strings.myBundle.format("bragshare", STARRATING, lvlID, "Pop Pet Puzzle Adventure", "https://play.google.com/store/apps/details?id=com.tordarel.game.mania.pro"));
                    if (analytics != null)analytics.track("Level" + lvlID + "_popWin_bShare", "SessionsCount/Length=" + player.getTotalSessions() + "/" + timersession.getTimeElapsed());
                    sendMatchableConversion("invite_friend");
                }

            }
        });

        ShaderLabel labelshare = new ShaderLabel("SHARE", Assets.i.fonts.walibi, "green", ShaderLabel.FONTTYPE.outline);
        labelshare.label.setScale(1.2f);
        bshare.add(labelshare).align(Align.center).pad(30, 0, 52, 0);


        //BUTTON NEXT LEVEL
        TextButton nextlevelbutton = new TextButton("", Assets.i.uiSkin.uiskin.get("greenb", TextButton.TextButtonStyle.class));
        nextlevelbutton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (isSoundsEnabled) {
                    Assets.i.sfx.button.play();
                    Assets.i.sfx.cheering.stop();
                }

                checkIfBonusStage();
            }

        });

        ShaderLabel labelnext = new ShaderLabel("CONTINUE", Assets.i.fonts.walibi, "green", ShaderLabel.FONTTYPE.outline);
        labelnext.label.setScale(1.2f);
        nextlevelbutton.add(labelnext).align(Align.center).pad(30, 0, 52, 0);

        Container<Button> wrapper = new Container<>(nextlevelbutton);
        wrapper.setTransform(true);
        float finalScale = 1.03f;
        wrapper.setScale(finalScale);
        wrapper.setWidth(nextlevelbutton.getWidth() * finalScale);
        wrapper.setHeight(nextlevelbutton.getHeight() * finalScale);
        wrapper.setOrigin(wrapper.getWidth() / 2, wrapper.getHeight() / 2);

        // Wiggle that fades out, repeated forever
        SequenceAction sa = new SequenceAction();
        sa.addAction(Actions.delay(1.3f));

        for (int i = 8; i >= 0; i = i - 2) {
            sa.addAction(Actions.rotateTo(i, 0.05f));
            sa.addAction(Actions.rotateTo(-i, 0.05f));
        }

        wrapper.addAction(Actions.forever(sa));

        stage.addActor(wrapper);



        //EVERYTHING (WHITE WINDOW) => ADD TO STAGE
        winWindow = new Window("", Assets.i.uiSkin.uiskin.get("worldpop", Window.WindowStyle.class));
        winWindow.setBackground(Assets.i.uiSkin.uiskin.getDrawable("popwinbg"));
        winWindow.setBounds(originx, originy, windowwidth, windowheight);

        winWindow.row().expand().top();

        //TITLE
        Table ttitle = new Table(Assets.i.uiSkin.uiskin);

        ttitle.add(title).pad(45, 0, 0, 0);
        ttitle.add(bClose).pad(0, 0, -90, -250).right();

        winWindow.add(ttitle).colspan(2);

        winWindow.row().top();

        //BOUNCERS
        Table tbouncers = new Table(Assets.i.uiSkin.uiskin);

        Image speakernuts = new Image(Assets.i.worldmisc.happybear);
        bouncePopWinGuests(speakernuts, 0);
        tbouncers.add(speakernuts).pad(0, 0, 0, -50);

        speakernuts = new Image(Assets.i.worldmisc.happyfox);
        bouncePopWinGuests(speakernuts, 0.1f);
        tbouncers.add(speakernuts).pad(0, 0, 0, -35);

        speakernuts = new Image(Assets.i.worldmisc.happypig);
        bouncePopWinGuests(speakernuts, 0.2f);
        tbouncers.add(speakernuts);

        speakernuts = new Image(Assets.i.worldmisc.happyrabbit);
        bouncePopWinGuests(speakernuts, 0.3f);
        tbouncers.add(speakernuts).pad(0, -35, 0, 0);

        speakernuts = new Image(Assets.i.worldmisc.happytiger);
        bouncePopWinGuests(speakernuts, 0.4f);
        tbouncers.add(speakernuts).pad(0, -50, -10, 0);

        winWindow.add(tbouncers).colspan(10).pad(-160, 0, 0, 0);

        winWindow.row();

        //STARS
        Table tstars = new Table(Assets.i.uiSkin.uiskin);

        if (STARRATING == 1)
        {
            star1 = new Image(Assets.i.uiSkin.uiskin.getDrawable("popwinstar"));
            animateWinStar(tstars, star1, 0.5f, 0);

            tstars.add(star1).left().pad(0, -220, 0, 0);
        }
        else if (STARRATING == 2)
        {
            star1 = new Image(Assets.i.uiSkin.uiskin.getDrawable("popwinstar"));
            animateWinStar(tstars, star1, 0.5f, 0);
            tstars.add(star1).pad(0, -150, 0, 0);

            star2 = new Image(Assets.i.uiSkin.uiskin.getDrawable("popwinstar"));
            animateWinStar(tstars, star2, 0.8f, 1);
            tstars.add(star2).pad(-80, 0, 0, 0);
        }
        else if (STARRATING == 3)
        {
            star1 = new Image(Assets.i.uiSkin.uiskin.getDrawable("popwinstar"));
            animateWinStar(tstars, star1, 0.5f, 0);
            tstars.add(star1).left();

            star2 = new Image(Assets.i.uiSkin.uiskin.getDrawable("popwinstar"));
            animateWinStar(tstars, star2, 0.8f, 1);
            tstars.add(star2).center().padTop(-80);

            star3 = new Image(Assets.i.uiSkin.uiskin.getDrawable("popwinstar"));
            animateWinStar(tstars, star3, 1.1f, 2);
            tstars.add(star3).right();
        }

        winWindow.add(tstars).colspan(10).pad(15, 0, 0, 0);

        winWindow.row();

        //SCORE
        Table tyourscore = new Table(Assets.i.uiSkin.uiskin);

        tyourscore.add(yourscorelabel).pad(0, -290, -190, 0);
        tyourscore.add(yourscorescore).pad(0, 0, -190, -300);

        winWindow.add(tyourscore).colspan(10);

        winWindow.row();

        Table tbestscore = new Table(Assets.i.uiSkin.uiskin);

        tbestscore.add(yourbestscorelabel).pad(0, -260, -355, 0);
        tbestscore.add(yourbestscorescore).pad(0, 0, -355, -200);

        winWindow.add(tbestscore).colspan(10);




        //BUTTONS
        winWindow.row().expand().bottom();

        winWindow.add(wrapper).bottom().left().padLeft(100);
        winWindow.add(bshare).bottom().right().padRight(100);


        //Add Stuff to stage ==> Everything contained in white window
        stage.addActor(winWindow);
        winWindow.toFront();
        animatePopUpIn(winWindow, "win");

    }


    private void checkIfBonusStage(){

        if ((lvlID != 777 && player.getLastDayOfBonusLevel()!=player.getCurrentDay()) && prescriptBonusStage)
        {
            popBonusStageDialog();
        }
        else
        {
            goToChapterMaps();
        }



    }

    private void popBonusStageDialog() {

        if (isSoundsEnabled)Assets.i.sfx.boompanda.play();

        popBeingDisplayed=true;
        popwinalreadypoped=true;

        //WINDOW SIZE
        float windowwidth = Assets.i.assetUi.popwindowsimple.getRegionWidth()*2/3;
        float windowheight = Assets.i.assetUi.popwindowsimple.getRegionHeight()*2/3;

        //WINDOW CENTERED
        float originx = stage.getWidth() / 2 - windowwidth / 2;
        float originy = stage.getHeight() / 2 - windowheight / 2;


        final Window popBonus = new  Window("", Assets.i.uiSkin.uiskin.get("worldpop", Window.WindowStyle.class));
        popBonus.setSkin(Assets.i.uiSkin.uiskin);
        popBonus.setBackground(Assets.i.uiSkin.uiskin.getDrawable("popwindowsimple"));
        popBonus.setBounds( originx,originy,windowwidth,windowheight);

        popBonus.row().colspan(2).expand().center();

        Float fontscale = 1f;

        if (Gdx.graphics.getWidth() <1000)fontscale = 1f;
        else fontscale = 1.7f;

        ShaderLabel label = new ShaderLabel(Assets.i.strings.myBundle.format("bonusstagebody"), Assets.i.fonts.walibi, "brown", ShaderLabel.FONTTYPE.outline);
        label.label.setScale(fontscale);
        popBonus.add(label);



        TextButton bbonus = new TextButton("", Assets.i.uiSkin.uiskin.get("greenb", TextButton.TextButtonStyle.class));
        bbonus.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {

                if(player.getSoundsAreEnabled())Assets.i.sfx.button.play();
                popBonus.remove();
                goToBonusLevel();

                sendMatchableRetentionAction("bonus_level", 0); // reason : 0 means pre scripted.

            }
        });

        ShaderLabel labelok = new ShaderLabel("Bonus stage", Assets.i.fonts.walibi, "green", ShaderLabel.FONTTYPE.outline);
        labelok.label.setScale(fontscale);
        bbonus.add(labelok).align(Align.center).pad(0, 0, 40, 0);



        TextButton bstay = new TextButton("", Assets.i.uiSkin.uiskin.get("greenb", TextButton.TextButtonStyle.class));
        bstay.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {

                if(player.getSoundsAreEnabled())Assets.i.sfx.button.play();
                popBonus.remove();
                goToChapterMaps();
            }
        });

        ShaderLabel labelstay = new ShaderLabel("Leave", Assets.i.fonts.walibi, "green", ShaderLabel.FONTTYPE.outline);
        labelstay.label.setScale(fontscale);
        bstay.add(labelstay).align(Align.center).pad(0, 0, 40, 0);


        popBonus.row();
        popBonus.add(bbonus).left().padLeft(25);
        popBonus.add(bstay).right().padRight(25);



        stage.addActor(popBonus);
        popBonus.toFront();


    }
	


	void popLose(String conditionTitle, String conditionLabel){
		
		SdkInitializer.showBannerAd();
		
		popBeingDisplayed=true;
		popNumbersCanBeShown = false;
		
		if (lvlID!=777){
			checkRetBonus();
		}
			
		// play the lose sound and stop music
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
		
		// pop the window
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
					alreadyClicked=true;
					iap.buyClick(new IAPInterface.BuyCallback() {
						
						@Override
						public void onSuccess() {
							new Thread(new Runnable() {
							  @Override
							  public void run() {
							    try { Thread.sleep(300); } catch(InterruptedException e) {}
							    Gdx.app.postRunnable(new Runnable() {
							      @Override
							      public void run() {
										popBeingDisplayed=false;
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
		bounceSpeaker(speakerloose, 10,1f);
		
		ShaderLabel mytitle = new ShaderLabel(conditionTitle, Assets.i.fonts.walibi, "green", ShaderLabel.FONTTYPE.outline);		
		mytitle.label.setScale(1.2f);
		
		ShaderLabel mylabel  = new ShaderLabel(conditionLabel, Assets.i.fonts.walibi, "brown", ShaderLabel.FONTTYPE.outline, windowwidth-110);		
		mylabel.label.setScale(1.1f);
		
		pop.row().expand().colspan(10).top();
		pop.add(speakerloose).pad(10, 0, 0, -20).left();
		pop.add(mytitle).pad(30, 0, 0, 0);
		pop.add(bClose).right().pad(20, 0, 0, 20);
		
		pop.row().expand().colspan(100);
		pop.add(mylabel).pad(0, 0, 50, 0);
				
		if (iap!=null){
			pop.row().expand().colspan(30);
			pop.add(bBuy).bottom();
		} else {
			pop.row().expand().colspan(30);
			pop.add(bRestart).bottom();
		}
		
		stage.addActor(pop);
		animatePopUpIn(pop, "lose");		
		
		speakerloose.toFront();
	}

	
	
	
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


public static Vector2 getStageLocation(Actor actor) {
	return actor.localToStageCoordinates(new Vector2(0, 0));
}

void animateWinStar(final Table tstars, final Image star, float delay, final int rank)
{
	star.setScale(0f);
	star.setOrigin(star.getX()+star.getWidth()/2f, star.getY()+star.getHeight()/2f);
	
	star.addAction(Actions.sequence(Actions.delay(delay), Actions.run(new Runnable() {
		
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
			stage.addActor(sh);
		}
	}), Actions.scaleTo(1f, 1f, 1f, Interpolation.swingOut)));
}
	


    public void animatePopAuto(final Window window){
        final float originx = window.getX();
        final float originy = window.getY();

        window.setPosition(0, originy);
        window.addAction(sequence(fadeIn(0.2f),moveTo(originx,originy,0.5f,Interpolation.exp10Out), delay(1), moveTo(stage.getWidth(),originy,0.5f,Interpolation.exp10Out), fadeOut(0.2f)));
    }

    public void animatePopUpIn(Window window, String type) {
        window.setKeepWithinStage(false);

        float originx = window.getX();
        float originy = window.getY();

        window.setPosition(-window.getWidth(), originy);

        SequenceAction globalseq = new SequenceAction();

        if (type.contains("lose") || type.contains("intro")) {
            globalseq.addAction(moveTo(originx, originy, 1, Interpolation.swingOut));
            globalseq.addAction(delay(1.5f));
        } else if (type.contains("pause") || type.contains("win")) {
            globalseq.addAction(moveTo(originx, originy, 0.6f, Interpolation.exp5Out));
        } else if(type.contains("tuto")){
            tutoPopBeingDisplayed = true;
            globalseq.addAction(moveTo(originx, originy, 0.6f,Interpolation.exp5Out));
        }
        window.addAction(globalseq);
    }


    void animatePopUpOut(final Window window, final String type) {

        float originy = window.getY();

        SequenceAction seq = new SequenceAction();
        seq.addAction(delay(0.6f));

        ParallelAction par = new ParallelAction();
        par.addAction(moveTo(stage.getWidth() + window.getWidth(), originy, 0.8f, Interpolation.swingIn));
        par.addAction(seq);

        window.addAction(sequence(par,
                run(new Runnable() {
                    @Override
                    public void run() {
                        window.remove();
                        popBeingDisplayed = false;
                        if(type.contains("intro")){
                            startLevel();
                        }else if(type.contains("tuto")){
                            tutoPopBeingDisplayed = false;
                        }else if(type.contains("pause")){
                            state = Level.STATE.RUNNING;
                            isPaused = false;
                            blocksCanBeTapped = true;
                            stopHintinBlocks();
                            scheduleAHintConnectableBlocks();
                        }
                    }
                })
        ));
}
    public void pauseApp(){
        if(state != STATE.PAUSED) {
            hud.globalPause();
        }
    }

    public void resumeApp(){
        if(interstitialshown){
            state = STATE.RUNNING;
            blocksCanBeTapped = true;
            stopHintinBlocks();
            scheduleAHintConnectableBlocks();
            if(intentbeforeInterstitial == 0){
                goToChapterMaps();
            } else if(intentbeforeInterstitial == 1){
                goToRestart();
            } else if(intentbeforeInterstitial == 2){
                goToNextLevel();
            }
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    public void popPause(){
        SdkInitializer.showBannerAd();
        isPaused = true;
        if(isMusicEnabled){
            pauseMusic(getMusic());
        }

        float windowwidth = Assets.i.assetUi.popwindow.getRegionWidth()*2/3;
        float windowheight = Assets.i.assetUi.popwindow.getRegionHeight()*2/3;
        float originx = stage.getWidth()/2 - windowwidth/2;
        float originy = stage.getHeight()/2 - windowheight/2;

        pausewindow = new Window("", Assets.i.uiSkin.uiskin.get("worldpop", Window.WindowStyle.class));
        pausewindow.toFront();

        ShaderLabel objectivetitle = new ShaderLabel(Assets.i.strings.myBundle.format("popintroobjective"), Assets.i.fonts.walibi, "brown", ShaderLabel.FONTTYPE.full);

        ShaderLabel objectivelabel = new ShaderLabel(getIntroLabel(), Assets.i.fonts.walibi, "brown", ShaderLabel.FONTTYPE.outline, windowwidth - 150);

        Button.ButtonStyle resumestyle = new Button.ButtonStyle();
        resumestyle.up = Assets.i.uiSkin.uiskin.getDrawable("bplayup");
        resumestyle.down = Assets.i.uiSkin.uiskin.getDrawable("bplaydown");
        Button resumebutton = new Button(resumestyle);
        resumebutton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if(isSoundsEnabled){
                    Assets.i.sfx.button.play();
                }
                globalResume();
                isPaused = false;
            }
        });

        Button.ButtonStyle restartstyle = new Button.ButtonStyle();
        restartstyle.up = Assets.i.uiSkin.uiskin.getDrawable("breplayup");
        restartstyle.down = Assets.i.uiSkin.uiskin.getDrawable("breplaydown");
        Button restartbutton = new Button(restartstyle);
        restartbutton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if(isSoundsEnabled){
                    Assets.i.sfx.button.play();
                }
                player.loose1life();
                tryRestart();
            }
        });

        Button.ButtonStyle levelsstyle = new Button.ButtonStyle();
        levelsstyle.up = Assets.i.uiSkin.uiskin.getDrawable("blevelsup");
        levelsstyle.down = Assets.i.uiSkin.uiskin.getDrawable("blevelsdown");
        Button levelsbutton = new Button(levelsstyle);
        levelsbutton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if(isSoundsEnabled){
                    Assets.i.sfx.button.play();
                }
                player.loose1life();
                if(deltadna != null){
                    deltadna.missionFailed(lvlID, lvlID <= 8, "LevelCanceled");
                }
                if(ninja != null){
                    ninja.levelEnd(player.getLastUnlockedLevel(), lvlID);
                }
                sendMatchableGameResult(0, 0);
                goToChapterMaps();
            }
        });

        final Button.ButtonStyle soundsstyleon = new Button.ButtonStyle();
        soundsstyleon.up = Assets.i.uiSkin.uiskin.getDrawable("bsoundsonup");
        soundsstyleon.down = Assets.i.uiSkin.uiskin.getDrawable("bsoundsondown");
        final Button.ButtonStyle soundsstyleoff = new Button.ButtonStyle();
        soundsstyleoff.up = Assets.i.uiSkin.uiskin.getDrawable("bsoundsoffup");
        soundsstyleoff.down = Assets.i.uiSkin.uiskin.getDrawable("bsoundsoffdown");
        final Button soundsbutton = new Button();
        if(isSoundsEnabled) {
            soundsbutton.setStyle(soundsstyleon);
        }else{
            soundsbutton.setStyle(soundsstyleoff);
        }
        soundsbutton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                toggleSounds();
                if(isSoundsEnabled){
                    Assets.i.sfx.button.play();
                    soundsbutton.setStyle(soundsstyleon);
                }else{
                    soundsbutton.setStyle(soundsstyleoff);
                }
            }
        });


        final Button.ButtonStyle musicstyleon = new Button.ButtonStyle();
        musicstyleon.up = Assets.i.uiSkin.uiskin.getDrawable("bmusiconup");
        musicstyleon.down = Assets.i.uiSkin.uiskin.getDrawable("bmusicondown");
        final Button.ButtonStyle musicstyleoff = new Button.ButtonStyle();
        musicstyleoff.up = Assets.i.uiSkin.uiskin.getDrawable("bmusicoffup");
        musicstyleoff.down = Assets.i.uiSkin.uiskin.getDrawable("bmusicoffdown");
        final Button musicbutton = new Button();
        if(isMusicEnabled) {
            musicbutton.setStyle(musicstyleon);
        }else{
            musicbutton.setStyle(musicstyleoff);
        }
        musicbutton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                toggleMusic();
                if(isSoundsEnabled){
                    Assets.i.sfx.button.play();
                }
                if(isMusicEnabled){
                    musicbutton.setStyle(musicstyleon);
                }else{
                    musicbutton.setStyle(musicstyleoff);
                }
            }
        });

        pausewindow.setSkin(Assets.i.uiSkin.uiskin);
        pausewindow.setBackground(Assets.i.uiSkin.uiskin.getDrawable("popwindow"));
        pausewindow.setBounds(originx,originy,windowwidth,windowheight);
        pausewindow.setMovable(false);

        pausewindow.row().top().colspan(3).expand();
        ShaderLabel title = new ShaderLabel("Level " + String.valueOf(lvlID), Assets.i.fonts.walibi,"green", ShaderLabel.FONTTYPE.outline);
        title.label.setScale(1.2f);
        pausewindow.add(title).pad(   30,0,0,0);
        pausewindow.row().colspan(3).expand();
        pausewindow.add(objectivetitle).pad(  170,140,0,0).left();
        pausewindow.row().colspan(3).expand();
        pausewindow.add(objectivelabel).pad( 90,220,0,0).left();
        pausewindow.row().expand().colspan(3).pad(-35,0,50,0).right();
        pausewindow.add(soundsbutton).right();
        pausewindow.row().expand().colspan(3).pad(0,0,40,0).right();
        pausewindow.add(musicbutton).right();
        pausewindow.row().pad(0,0,0,0).bottom();
        pausewindow.add(levelsbutton).padLeft(25);
        pausewindow.add(restartbutton);
        pausewindow.add(resumebutton).padRight(25);


        animatePopUpIn(pausewindow, "pause");

        stage.addActor(pausewindow);
        pausewindow.toFront();
    }

    public void globalResume(){
        SdkInitializer.hideBannerAd();
        if(!popBeingDisplayed){
            if(!initiatingLaunch){
                animatePopUpOut(pausewindow,"pause");
            }
        }
        if(isMusicEnabled && isMusicPaused){
            resumeMusic(getMusic());
        }
    }

    public void tryRestart() {
        if (player.getRemainingLives() > 0) {
            goToRestart();
        } else {
            goToChapterMaps();
        }
    }

    public void goToRestart() {
        game.setScreen(new Level(game,lvlID,actionResolver,analytics,ads_sa, ads_ac, ads_am,ads_vu,iap,gps,deltadna,ninja));
        this.dispose();
    }

    public void goToChapterMaps() {
        player.setNearlyThereMssgeTimesShown(0);
        game.setScreen(new ChapterMap(game,player.getLastUnlockedChapter(), actionResolver,analytics,ads_sa, ads_ac, ads_am,ads_vu,iap,gps,deltadna,ninja));
        this.dispose();
    }

    public void goToNextLevel() {
        if (lvlID < lvldata.getLastLevelID()) {
            game.setScreen(new Level(game,lvlID + 1,actionResolver,analytics,ads_sa, ads_ac, ads_am,ads_vu,iap,gps,deltadna,ninja));
            this.dispose();
        } else {
            goToChapterMaps();
            this.dispose();
        }
    }

    public void goToBonusLevel(){
        player.setLastDayOfBonusLevel(player.getCurrentDay());
        game.setScreen(new Level(game,777,actionResolver,analytics,ads_sa, ads_ac, ads_am,ads_vu,iap,gps,deltadna,ninja));
        this.dispose();
    }

    public void takeCareOfAdcolonyOutcome(){
        if(PPPA.VideoAdOutcome != 0){
            if(PPPA.VideoAdOutcome == 1){
                PPPA.VideoAdOutcome = 0;
                player.addVideoReward();
                if(isSoundsEnabled){
                    Assets.i.sfx.flower.play();
                }
                if(isMusicEnabled){
                    startMusic();
                }
                popBeingDisplayed = false;
                showingPopWatchVideoToGetLives = false;
                goToRestart();
            }else if(PPPA.VideoAdOutcome == 2){
                PPPA.VideoAdOutcome = 0;
                goToChapterMaps();
            }else if(PPPA.VideoAdOutcome == 3){
                PPPA.VideoAdOutcome = 0;
                if(isMusicEnabled){
                    stopMusic(getMusic());
                }
            }
        }
    }

    public void toggleSounds() {
        if (isSoundsEnabled) {
            isSoundsEnabled = false;
            player.setSoundsAreEnabled(false);
        } else if (!isSoundsEnabled) {
            isSoundsEnabled = true;
            player.setSoundsAreEnabled(true);
        }
    }

    private void toggleMusic() {
        if (isMusicEnabled) {
            isMusicEnabled = false;
            player.setMusicIsEnabled(false);
            stopMusic(getMusic());
        } else if (!isMusicEnabled) {
            isMusicEnabled = true;
            player.setMusicIsEnabled(true);
            startMusic();
        }
    }

    public void stopMusic(Music currentlyPlaying){
        if(currentlyPlaying.isPlaying()){
            currentlyPlaying.stop();
            isMusicPaused = false;
        }
    }
    public void pauseMusic(Music currentlyPlaying){
        if(currentlyPlaying.isPlaying()){
            currentlyPlaying.pause();
            isMusicPaused = true;
        }
    }
    public void resumeMusic(Music currentlyPaused){
        currentlyPaused.play();
        isMusicPaused = false;
    }

    public Block getBlockFromCoordinates(float xcoord, float ycoord) {
        Actor hit = stage.hit(xcoord, ycoord, true);
        if(hit != null){
            if ( hit.getClass().getName().contains("Block")) {
                return (Block) stage.hit(xcoord, ycoord, true);
            } else {
                return null;
            }
        }else{
            return null;
        }
    }

    public Boolean hitsABlock(float xcoord, float ycoord) {
        Actor hit = stage.hit(xcoord, ycoord, true);
        if(hit != null){
            if ( hit.getClass().getName().contains("Block")) {
                return true;
            } else {
                return false;
            }
        }else{
            return false;
        }
    }

    public PPPA getGame(){
        return game;
    }

    public Wall getWallFromCoordinates(float xcoord, float ycoord) {
        Actor hit = stage.hit(xcoord, ycoord, true);
        if(hit != null){
            if ( hit.getClass().getName().contains("Wall")) {
                return (Wall) stage.hit(xcoord, ycoord, true);
            } else {
                return null;
            }
        }else{
            return null;
        }
    }

    public Wall[][] getWalls(){
        return wallsgrid;
    }

    public STATE getPauseStatus() {
        return state;
    }

    public Stage getStage(){
        return stage;
    }

    public Array<Block> getBlocks() {
        return blocks;
    }

    public LevelData.GOALTYPE getGoalType(){
        return goalType;
    }

    public float getSide(){
        return BoardMetrics.side;
    }

    public float getDecalx(){
        return BoardMetrics.decalx;
    }

    public float getDecaly(){
        return BoardMetrics.decaly;
    }

    public LevelHud getHud(){
        return hud;
    }

    public int getScoreGoal(){
        return SCOREGOAL;
    }

    public float getWidth(){return stage.getWidth();}
    public float getHeight(){return stage.getHeight();}

    public int getLevelNumberOfColumns() { return levelnumberofcolumns; }
    public int getLevelNumberOfRows() { return levelnumberofrows; }
    public int getLvlID() { return lvlID; }
    public Player getPlayer(){
        return player;
    }
    public int getCurrentMatches(){return currentmatches; }
    public int getCurrentMoves(){return currentmoves; }
    public int getMaxMoves(){return MAXMOVES; }
    public int getTimeLimit(){return TIMELIMIT; }
    public void setPopBeingDisplayed(Boolean displayed){
        popBeingDisplayed = displayed;
    }
    public void setShowingPopWatchVideoToGetLives(Boolean showing){
        showingPopWatchVideoToGetLives = showing;
    }

    public ActionResolverInterface getActionResolver(){
        return actionResolver;
    }
    public AnalyticsInterface getAnalytics(){
        return analytics;
    }

    public LevelData getLevelData(){
        return lvldata;
    }

    @Override
    public void dispose() {
        // Disposal clears the stage's actors and releases the grid darkener. The stage itself and
        // the batch are not disposed here.
        stage.clear();
        gridDarkener.dispose();
    }

    @Override
    public void render(float delta) {

        // Clear the screen
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        batch.setShader(null);
        update();

        stage.act(delta);
        batch.begin();
        batch.disableBlending();
        // =============== draw the background
        worldbg.draw(batch, 1f);
        bottomBg.draw(batch, 1f);
        batch.enableBlending();
        // ===============
        batch.end();

        stage.draw();

        // =============== Special blocks effects on top of the board !
        if(currentlyDestroyingBlocks && !blocksCanBeTapped) {
            batch.begin();

            gridDarkener.draw(batch, 0.6f);

            for (int i = 0; i < stage.getActors().size; i++) {
                Actor actor = stage.getActors().get(i);
                if (actor.getName() != null) {
                    actor.draw(batch, actor.getColor().a);
                }
                if (actor.getClass().getCanonicalName().contains("Block")) {
                    Block block = (Block) actor;
                    if (block.readyForDestruction == true) {
                        block.draw(batch, block.getColor().a);
                    }
                }
            }
            batch.end();
        }
    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }
	
}
