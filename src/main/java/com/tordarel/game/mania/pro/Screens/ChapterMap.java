/*
 * Shows one chapter's level map: a background, drifting clouds and a grid of level buttons, with
 * chapter swipes and back-key navigation. The constructor builds everything in init(), which also
 * starts two background threads that read a server "advisor" value into retention flags. After
 * half a second a GL-thread task installs input and then either shows the help popup or builds the
 * level buttons, plays the newly-unlocked animation and checks for a retention event. The fields
 * buttonsareclickable and the window* flags are shared with ChapterMapHud and the back-key
 * handler, so popups block level taps and are closed by the back key. Leaving always fades the
 * stage, swaps the screen and disposes this one.
 */
package com.tordarel.game.mania.pro.Screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.ui.Window.WindowStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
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
import com.tordarel.game.mania.pro.Effects.StarsShower;
import org.json.JSONException;
import org.json.JSONObject;
import com.tordarel.game.mania.pro.Matchable.Events;
import com.tordarel.game.mania.pro.Matchable.Post;
import com.tordarel.game.mania.pro.Model.ChapterLevel;
import com.tordarel.game.mania.pro.Model.ShaderLabel;
import com.tordarel.game.mania.pro.Model.ShaderLabel.FONTTYPE;
import com.tordarel.game.mania.pro.PPPA;
import com.tordarel.game.mania.pro.Tools.Assets;
import com.tordarel.game.mania.pro.Tools.MessageRetention;
import com.tordarel.game.mania.pro.Tools.SwipeDetector;
import com.tordarel.game.mania.pro.Tools.TimerInfiniteLives;
import com.tordarel.game.mania.pro.Tools.TimerSession;
import com.tordarel.game.mania.pro.View.ChapterMapHud;

import java.util.ArrayList;
import java.util.Random;

/**
 * libGDX Screen for one chapter; the chapterID passed to the constructor decides the background,
 * the cloud count and which levels get buttons.
 */
public class ChapterMap implements Screen {

	Stage stage;
	Batch batch;
	ChapterMapHud hud;
	LevelData levelData;
	Player player;

	/**
	 * Durations in seconds: fadeIn for the opening stage fade, fadeOut for leaving toward another
	 * chapter or the splash screen.
	 */
	float fadeIn = 0.6f;
	float fadeOut = 0.1f;

	Image backgroundImage;
	Boolean popexitdisplayed = false;
	Boolean canshowpopexit = true;
	Boolean isConnected = false;

	/**
	 * Gate checked by every level button listener and by the back key; it is false while the help
	 * popup is open, so taps on the map underneath do nothing.
	 */
	public Boolean buttonsareclickable = true;
	public Boolean promoKMAlreadyDisplayed = false;
	Boolean messageRetentionAlreadyScheduled = false;
	MessageRetention messageRetention;

	/**
	 * Filled only by setLevelsListener(), in level order, so index 0 is the chapter's first level;
	 * methods that index it need checkIfProgressToNextLevel() to have run first.
	 */
	ArrayList<ChapterLevel> levels = new ArrayList<ChapterLevel>();

	public enum LEVELSTATUS {
		CURRENT, LOCKED, COMPLETED;
	}

	LEVELSTATUS levelStatus;

	float currentchapterx = 0;
	float currentchaptery = 0;
	float currentchapterwidth = 0;
	float currentchapterheight = 0;

	/**
	 * Popup-open flags read by the back-key handler to decide which window to close; the HUD sets
	 * all of them except windowPleaseHelpUs.
	 */
	public Boolean windowPleaseHelpUs = false;
	public Boolean windowSettings = false;
	public Boolean windowCredits = false;
	public Boolean windowGetMoreLives = false;
	Window pop;
	Window popPleaseHelpUs;

	public PPPA game;
	public int chapterID;
	/**
	 * Remembered by the level listener so that the delayed screen switch in goToLevel() knows
	 * which level id to open.
	 */
	ChapterLevel goingToLevel;
	int goingToLevelId;
	/**
	 * Replaced with a new TimerInfiniteLives on every eligibility check; startInfiniteLives() uses
	 * the instance made by isEligibleToStartInfiniteLives(), so that check must run first.
	 */
	TimerInfiniteLives timer;

	TimerSession timersession;
	Random r;

	/**
	 * Written by the checkMessageRetention() background thread and read later on the GL thread;
	 * they stay false if the server gives no matching value.
	 */
	Boolean prescriptMessageRetentionNearlyThere = false;
	Boolean prescriptMessageRetentionWinStreak = false;
	/**
	 * -1 means no bonus was advised; checkIfEventRetention() only starts the bonus when this is
	 * above zero.
	 */
	int minutesAdvisedForInfiniteLives = -1;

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

	/**
	 * Keeps every platform interface so it can be passed on to the next screen, then builds the
	 * screen right away. Any interface may be null; methods check before using each one.
	 */
	public ChapterMap(PPPA game, int chapterID, ActionResolverInterface actionResolver, AnalyticsInterface analytics,
			AdsStartappInterface ads_sa, AdsAdcolonyInterface ads_ac, AdsAdmobInterface ads_am, AdsVungleInterface ads_vu,
			IAPInterface iap, GPlayServicesInterface gps, DeltaDNAInterface deltadna, NinjaInterface ninja) {
		this.game = game;
		this.chapterID = chapterID;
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
		// isConnected is set later, when the callback fires; it stays false until then and when
		// there is no resolver.
		if (actionResolver != null)
			checkConnection();
		init();
	}

	@Override
	public void show() {
	}

	private void update() {
	}

	/**
	 * Asks the platform for connectivity and records the answer in isConnected through the
	 * callback; the call does not block.
	 */
	private void checkConnection() {
		// Check Internet Connection
		actionResolver.checkConnection(new ActionResolverInterface.Callback() {
			@Override
			public void onSuccess() {
				isConnected = true;
			}

			@Override
			public void onFailed() {
				isConnected = false;
			}
		});
	}

	/**
	 * Order matters: the server checks start first so they have time to finish, the infinite-lives
	 * refill runs before the HUD is built, and the stage is hidden and faded in after the
	 * background is added.
	 */
	private void init() {
		levelData = new LevelData(1);
		timersession = PPPA.getTimerSession();
		player = new Player();
		stage = new Stage(new ExtendViewport(PPPA.WIDTH, PPPA.HEIGHT));
		batch = stage.getBatch();
		r = new Random();

		checkMessageRetention();
		checkInfiniteLives();
		checkIfInfiniteLivesCurrently();
		hud = new ChapterMapHud(this);
		// The 0.5 s sleep delays input and the level animation; the retention flags come from the
		// two threads started above, and if those have not finished by then their defaults (-1,
		// false) are seen and no retention event starts.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException ie) {
				}
				Gdx.app.postRunnable(new Runnable() {
					// <== run on GL thread
					@Override
					public void run() {
						// Input is installed only here, so swipes and the back key do nothing
						// during the first half second.
						setInput();
						// When the help popup is shown, building the level buttons waits until the
						// popup is closed, since its close handlers call
						// checkIfProgressToNextLevel().
						if (player.opportunityForPleaseHelpUs()) {
							popPleaseHelpUs();
						} else {
							checkIfProgressToNextLevel();
							checkIfEventRetention();
						}
					}
				});
			}
		}).start();

		setBg();
		// A zero-length fade sets the stage alpha to 0 at once, so the following 0.6 s fade-in
		// starts from fully transparent.
		stage.addAction(Actions.fadeOut(0.0f));
		SequenceAction sa = new SequenceAction();
		sa.addAction(Actions.fadeIn(fadeIn));
		stage.addAction(sa);

		setAnimations();
		initInter();
	}

	/**
	 * Runs the server request on its own thread and only stores a number in
	 * minutesAdvisedForInfiniteLives; starting the bonus happens later in checkIfEventRetention().
	 */
	private void checkInfiniteLives() {
		Gdx.app.log("PPPA", "checkInfiniteLives()");
		new Thread(new Runnable() {
			@Override
			public void run() {

				JSONObject json = Post.getResult(Player.getJoueur());

				// Stays "none" when the response is null, has no "advisor" key or fails to read,
				// so no bonus is advised.
				String responseBonus = "none";
				if (json != null)
					try {
						if (json.has("advisor")) {
							responseBonus = json.get("advisor").toString();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				Gdx.app.log("PPPA", "String.valueOf(bonus)" + responseBonus);

				// For example an advisor value ending in 30 gives 30 minutes. If those two
				// characters are not digits, Integer.valueOf throws on this thread and the field
				// stays -1.
				if (responseBonus.contains("infinitelives")) {
					// the last two characters hold the number of minutes
					minutesAdvisedForInfiniteLives = Integer.valueOf(responseBonus.substring(responseBonus.length() - 2));
					Gdx.app.log("PPPA", "minutesAdvisedForInfiniteLives == " + minutesAdvisedForInfiniteLives);
				}
			}
		}).start();

	}

	/**
	 * Makes a separate request of the same kind as checkInfiniteLives() and turns the advisor
	 * value into at most one of the two message flags.
	 */
	private void checkMessageRetention() {
		Gdx.app.log("PPPA", "checkMessageRetention()");
		new Thread(new Runnable() {
			@Override
			public void run() {

				JSONObject json = Post.getResult(Player.getJoueur());

				String responseBonus = "none";
				if (json != null)
					try {
						if (json.has("advisor")) {
							responseBonus = json.get("advisor").toString();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				Gdx.app.log("PPPA", "String.valueOf(bonus)" + responseBonus);

				// The nearly-there match is tested first, so if the value contains both markers
				// only prescriptMessageRetentionNearlyThere is set.
				if (responseBonus.contains("message_nearlythere")) {
					Gdx.app.log("PPPA", "bonus.contains(message_nearlythere)");
					prescriptMessageRetentionNearlyThere = true;
				} else if (responseBonus.contains("message_winstreak")) {
					Gdx.app.log("PPPA", "bonus.contains(message_winstreak)");
					prescriptMessageRetentionWinStreak = true;
				}
			}
		}).start();
	}

	/**
	 * Sets up the interstitial only once per ad interface; the close callback requests a new ad so
	 * the next back-key exit has one ready.
	 */
	public void initInter() {
		if (ads_am != null) {
			if (!ads_am.isInterInitiated()) {
				ads_am.initInter(new AdsAdmobInterface.AdmobInterCallback() {
					@Override
					public void onAdClosed() {
						ads_am.requestNewInterstitial();
					}
				});
			}
		}
	}

	/**
	 * Same once-only setup as initInter() for the video ad, requesting a new video after each one
	 * closes.
	 */
	public void initVideo() {
		if (ads_am != null) {
			if (!ads_am.isVideoInitiated()) {
				ads_am.initVideo(new AdsAdmobInterface.AdmobVideoCallback() {
					@Override
					public void onAdClosed() {
						ads_am.requestNewVideo();
					}
				});
			}
		}
	}

	/**
	 * The infinite-lives bonus takes precedence; retention messages are considered only when the
	 * bonus is not started.
	 */
	private void checkIfEventRetention() {
		if (isEligibleToStartInfiniteLives() && minutesAdvisedForInfiniteLives > 0) {
			startInfiniteLives(minutesAdvisedForInfiniteLives);
		} else {
			checkIfMessageRetention();
		}
	}

	/**
	 * Eligible when no bonus is running, the player has unlocked at least level 8, and the bonus
	 * has not already been given on the current day.
	 */
	private Boolean isEligibleToStartInfiniteLives() {

		timer = new TimerInfiniteLives();
		return (!timer.isCurrentlyActive() && player.getLastUnlockedLevel() >= 8
				&& player.getLastDayOfInfiniteLives() != player.getCurrentDay());
	}

	/**
	 * Records today as the bonus day so isEligibleToStartInfiniteLives() refuses a second bonus
	 * the same day, starts the timer, refills lives and reports the bonus length to the server.
	 */
	private void startInfiniteLives(int bonusLengthInMinutes) {
		messageRetention = new MessageRetention(this, bonusLengthInMinutes, true);
		player.setLastDayOfInfiniteLives(player.getCurrentDay());
		timer.setStart(bonusLengthInMinutes);
		applyInfiniteLives();
		sendMatchableRetentionAction("infinite_lives", bonusLengthInMinutes);
	}

	/**
	 * Refills lives when a bonus started earlier is still running, so reopening the map during a
	 * bonus shows full lives.
	 */
	private void checkIfInfiniteLivesCurrently() {
		timer = new TimerInfiniteLives();
		if (timer.isCurrentlyActive()) {
			applyInfiniteLives();
		}
	}

	private void applyInfiniteLives() {
		player.refilllives();
	}

	/**
	 * Shows at most one message, each only the first time (shown count 0), and marks it as shown
	 * so it never repeats.
	 */
	private void checkIfMessageRetention() {
		// Nearly there scenario
		int lastunlockedlevel = player.getLastUnlockedLevel();
		int currentchapter = levelData.getChapterOfLevel(player.getLastUnlockedLevel());
		// One past the chapter's last level, assuming 18 levels per chapter. For example, if
		// getChapterOfLevel returns 1 and the last unlocked level is 17, this gives 19, and 19 -
		// 17 = 2 levels remain, which qualifies.
		int lastlevetounlocklinthischapter = currentchapter * LevelData.LEVELSPERCHAPTER + 1;
		int remaininglevelstounlock = lastlevetounlocklinthischapter - lastunlockedlevel;

		if (prescriptMessageRetentionNearlyThere && player.getNearlyThereMssgeTimesShown() == 0
				&& (remaininglevelstounlock == 2 || remaininglevelstounlock == 1)) {
			messageRetention = new MessageRetention(this, remaininglevelstounlock);
			player.setNearlyThereMssgeTimesShown(1);
			sendMatchableRetentionAction("message_nearlythere", 1);

			// Win Streak Scenario
		} else if (prescriptMessageRetentionWinStreak && player.getWinStreakMssgeTimesShown() == 0
				&& player.getWinStreak() >= player.getNumberOfLevelsWonStreakForChapter(chapterID)
				&& lastunlockedlevel >= 8) {
			// Win-streak message: needs the streak to reach this chapter's threshold and the
			// player to be at level 8 or beyond.
			messageRetention = new MessageRetention(this);
			player.setWinStreakMssgeTimesShown(1);
			sendMatchableRetentionAction("message_winstreak", 1);
		}

	}

	/**
	 * Builds the level buttons, then animates the newest level: a full unlock animation when it
	 * has not been seen yet, or just the pulse when it was seen before; levels of other chapters
	 * get no animation.
	 */
	public void checkIfProgressToNextLevel() {

		// Must run before any levels.get() below, since the list is filled here; a second call
		// adds another set of buttons.
		setLevelsListener();
		// a newly unlocked level in this chapter has not been shown yet
		if (player.getLastUnlockedLevel() > player.getLastUnlockedLevelSeen()
				&& player.getLastUnlockedChapter() == chapterID) {
			player.setLastUnlockedLevelSeen(player.getLastUnlockedLevel());
			// Turns a global level number into an index in this chapter's list. For example, if
			// level 20 is in chapter 2: 20 - 1*18 - 1 = 1, the second button.
			int idOfLastUnlockedLevel = player.getLastUnlockedLevel() - (levelData.getChapterOfLevel(player.getLastUnlockedLevel()) - 1) * LevelData.LEVELSPERCHAPTER - 1;
			final ChapterLevel newLevel = levels.get(idOfLastUnlockedLevel);

			SequenceAction SAPOGOS = new SequenceAction();
			SequenceAction SASHOWER = new SequenceAction();
			int i;

			// Only when the new level is not the chapter's first is there a previous button in
			// this chapter to flash.
			if (idOfLastUnlockedLevel > 0) {
				// flash the previous level, then show it as completed
				SequenceAction saprevious = new SequenceAction();
				// After 1 s the previous level flashes yellow and red three times, 0.05 s per
				// colour, then stays yellow and shows its stars.
				saprevious.addAction(Actions.delay(1));
				for (i = 0; i < 3; i++) {
					saprevious.addAction(Actions.run(new Runnable() {
						@Override
						public void run() {
							setLevelPogosToYellow(idOfLastUnlockedLevel - 1);
						}
					}));
					saprevious.addAction(Actions.delay(0.05f));
					saprevious.addAction(Actions.run(new Runnable() {
						@Override
						public void run() {
							setLevelPogosToRed(idOfLastUnlockedLevel - 1);
						}
					}));
					saprevious.addAction(Actions.delay(0.05f));
				}
				saprevious.addAction(Actions.run(new Runnable() {
					@Override
					public void run() {
						setLevelPogosToYellow(idOfLastUnlockedLevel - 1);
						setLevelPogosStars(idOfLastUnlockedLevel - 1);
					}
				}));
				SAPOGOS.addAction(saprevious);
			}

			// animate current level
			SequenceAction sanext = new SequenceAction();
			// After 0.5 s the new level goes red, black, red at 0.1 s steps, then starts its
			// looping pulse.
			sanext.addAction(Actions.delay(0.5f));
			for (i = 0; i < 1; i++) {
				sanext.addAction(Actions.run(new Runnable() {
					@Override
					public void run() {
						setLevelPogosToRed(idOfLastUnlockedLevel); // current
					}
				}));
				sanext.addAction(Actions.delay(0.1f));
				sanext.addAction(Actions.run(new Runnable() {
					@Override
					public void run() {
						setLevelPogosToBlack(idOfLastUnlockedLevel);
					}
				}));
				sanext.addAction(Actions.delay(0.1f));
			}
			sanext.addAction(Actions.run(new Runnable() {
				@Override
				public void run() {
					setLevelPogosToRed(idOfLastUnlockedLevel); // current
				}
			}));
			sanext.addAction(Actions.delay(0.1f));
			sanext.addAction(Actions.run(new Runnable() {
				@Override
				public void run() {
					animateNewLevel();
				}
			}));
			SAPOGOS.addAction(sanext);

			// launch Effect
			if (idOfLastUnlockedLevel > 0)
				SASHOWER.addAction(Actions.delay(1.5f));
			else
				SASHOWER.addAction(Actions.delay(0.5f));
			// The shower waits 1.5 s when the previous level is flashing and 0.5 s otherwise, so
			// it lands near the end of the button animation.
			SASHOWER.addAction(Actions.run(new Runnable() {
				@Override
				public void run() {
					StarsShower starsShowerEffect = new StarsShower(newLevel.container.getX(), newLevel.container.getY(), 1, 1, stage, 0.13f);
					stage.addActor(starsShowerEffect);
					if (player.getSoundsAreEnabled())
						Assets.i.sfx.flower.play();
				}
			}));

			// The star shower and the button animations run side by side on the stage.
			ParallelAction PA = new ParallelAction();
			PA.addAction(SASHOWER);
			PA.addAction(SAPOGOS);

			stage.addAction(PA);

		} else if (player.getLastUnlockedChapter() == chapterID) {
			// The newest level was already seen, so it only gets the pulse and not the flash or
			// star shower.
			animateNewLevel();
		}
	}

	/**
	 * The three colour setters each give the button a new up/down style and a matching label
	 * colour; white text on black and red, brown on yellow.
	 */
	private void setLevelPogosToBlack(int id) {
		ChapterLevel level = levels.get(id);
		ButtonStyle bs = new ButtonStyle();
		bs.up = new TextureRegionDrawable(Assets.i.assetUi.bsquareblackup);
		bs.down = new TextureRegionDrawable(Assets.i.assetUi.bsquareblackdown);
		level.bLevel.setStyle(bs);
		level.buttonLabel.fontColor = level.buttonLabel.getFontColor("white");
	}

	private void setLevelPogosToRed(int id) {
		ChapterLevel level = levels.get(id);
		ButtonStyle bs = new ButtonStyle();
		bs.up = new TextureRegionDrawable(Assets.i.assetUi.bsquareredup);
		bs.down = new TextureRegionDrawable(Assets.i.assetUi.bsquarereddown);
		level.bLevel.setStyle(bs);
		level.buttonLabel.fontColor = level.buttonLabel.getFontColor("white");
	}

	private void setLevelPogosToYellow(int id) {
		ChapterLevel level = levels.get(id);
		ButtonStyle bs = new ButtonStyle();
		bs.up = new TextureRegionDrawable(Assets.i.assetUi.bsquareyellowup);
		bs.down = new TextureRegionDrawable(Assets.i.assetUi.bsquareyellowdown);
		level.bLevel.setStyle(bs);
		level.buttonLabel.fontColor = level.buttonLabel.getFontColor("brown");
	}

	/**
	 * Delegates to ChapterLevel to show the stars earned on that level.
	 */
	private void setLevelPogosStars(int id) {
		ChapterLevel level = levels.get(id);
		level.setStars();

	}

	/**
	 * Computes the same list index as checkIfProgressToNextLevel(), so the last unlocked level
	 * must belong to this chapter or the index lands on another button or out of range.
	 */
	private void animateNewLevel() {
		int idOfLastUnlockedLevel = player.getLastUnlockedLevel()
				- (levelData.getChapterOfLevel(player.getLastUnlockedLevel()) - 1) * LevelData.LEVELSPERCHAPTER - 1;
		final ChapterLevel newLevel = levels.get(idOfLastUnlockedLevel);

		// Bigger button label and smaller base scale mark the newest level; the pulse below grows
		// from this scale.
		newLevel.buttonScale = 0.8f;
		newLevel.buttonLabelScale = 2f;

		// animate current level
		SequenceAction sa = new SequenceAction();
		sa.addAction(Actions.delay(0.5f));
		// Twenty grow-and-shrink cycles of 2 s each (0.8 to 1.0 and back) after a 0.5 s delay,
		// about 40.5 s per round, repeated forever.
		for (int i = 0; i < 20; i++) {
			sa.addAction(Actions.scaleTo(newLevel.buttonScale + 0.2f, newLevel.buttonScale + 0.2f, 1f));
			sa.addAction(Actions.scaleTo(newLevel.buttonScale, newLevel.buttonScale, 1f));
		}

		// The forever action is added from inside a run action, so the pulse starts on the
		// container's next act rather than right now.
		newLevel.container.addAction(Actions.sequence(Actions.run(new Runnable() {
			@Override
			public void run() {
				newLevel.container.addAction(Actions.forever(sa));
			}
		})));

	}

	/**
	 * Creates one ChapterLevel per level of this chapter, each with a change listener, then adds
	 * them to the stage through displayLevels().
	 */
	private void setLevelsListener() {
		final int firstlevelid = levelData.getFirstLevelIdInWorld(chapterID);
		// Inclusive last level id. For example, a chapter starting at 19 with 18 levels gives 36,
		// so the loop makes buttons 19 to 36.
		final int lastlevelid = firstlevelid - 1 + levelData.getNumberOfLevelsInChapter(chapterID);

		for (int i = firstlevelid - 1; i < lastlevelid; i++) {
			final int ii = i + 1;
			// ii is the global 1-based level number, captured for the listener and passed to
			// Level.
			final ChapterLevel level = new ChapterLevel(ii, stage.getWidth(), stage.getHeight());
			level.getButton().addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					// Taps do nothing while a popup has set the gate to false; no sound plays
					// either.
					if (buttonsareclickable) {
						if (player.getSoundsAreEnabled())
							Assets.i.sfx.button.play();
						// With no lives left, every tap (locked or not) opens the HUD's
						// watch-video offer; with lives, unlocked levels open and locked ones show
						// a hint.
						if (player.getRemainingLives() > 0) { // if player has lives
							if (player.getLastUnlockedLevel() >= ii) { // if level is unlocked
								if (player.getSoundsAreEnabled())
									Assets.i.sfx.open.play();
								goingToLevel = level;
								goingToLevelId = ii;
								goToLevel();
								hud.stopMusic();
							} else {
								popLevelLocked(level, ii);
							}
						} else {
							hud.popWatchVideoToGetLivesFromChapters();
						}
					}
				}
			});

			levels.add(level);
		}

		displayLevels();
	}

	/**
	 * Fades the stage for 0.5 s while hiding the button labels after 0.3 s, then opens Level
	 * for goingToLevelId and disposes this screen; goingToLevelId must be set first.
	 */
	public void goToLevel() {
		SequenceAction sa2 = new SequenceAction();
		sa2.addAction(Actions.delay(.3f));
		sa2.addAction(Actions.run(new Runnable() {
			@Override
			public void run() {
				hideChapterlevelsLabels();
			}
		}));

		// dispose() runs inside this stage's own action, after setScreen has already installed the
		// new screen.
		SequenceAction sa1 = new SequenceAction();
		sa1.addAction(Actions.fadeOut(0.5f));
		sa1.addAction(Actions.run(new Runnable() {
			@Override
			public void run() {
				game.setScreen(new Level(game, goingToLevelId, actionResolver, analytics, ads_sa, ads_ac, ads_am,
						ads_vu, iap, gps, deltadna, ninja));
				dispose();
			}
		}));
		ParallelAction pa = new ParallelAction();
		pa.addAction(sa1);
		pa.addAction(sa2);
		stage.addAction(pa);
	}

	/**
	 * Shrinks each label to an almost-zero scale so the numbers vanish during the fade-out; it
	 * does not change visibility.
	 */
	public void hideChapterlevelsLabels() {
		for (int i = 0; i < levels.size(); i++) {
			ChapterLevel chapterLevel = levels.get(i);
			chapterLevel.buttonLabel.label.setScale(0.00001f);
		}

	}

	/**
	 * Each button starts at scale 0 and springs to its own buttonScale, staggered by 0.05 s per
	 * index (the 18th waits 0.9 s), with a swing-out overshoot.
	 */
	public void displayLevels() {
		for (int i = 0; i < levels.size(); i++) {
			ChapterLevel chapterLevel = levels.get(i);
			chapterLevel.getContainer().setScale(0f, 0f);
			SequenceAction sa = new SequenceAction();
			sa.addAction(Actions.delay((i + 1) * 0.05f));
			sa.addAction(Actions.scaleTo(chapterLevel.buttonScale, chapterLevel.buttonScale, 0.7f, Interpolation.swingOut));
			chapterLevel.getContainer().addAction(sa);
			stage.addActor(chapterLevel.getContainer());
		}
	}

	/**
	 * Picks the 16:9 or the 4:3 map when the screen ratio is above or at most Assets' middle
	 * ratio, stretches it to the stage and keeps it behind every other actor.
	 */
	private void setBg() {
		if (PPPA.getScreenRatio() > Assets.i.screenRatioMiddle)
			backgroundImage = new Image(Assets.i.chaptermaps169.getMap(chapterID));
		else
			backgroundImage = new Image(Assets.i.chaptermaps43.getMap(chapterID));

		backgroundImage.setSize(stage.getWidth(), stage.getHeight());
		stage.addActor(backgroundImage);
		backgroundImage.setFillParent(true);
		backgroundImage.toBack();
	}

	/**
	 * Shows a short-lived hint naming the level that must be won first (lvlid - 1) above the
	 * tapped button; it rises 30 units over 1 s and then removes itself.
	 */
	private void popLevelLocked(ChapterLevel level, int lvlid) {

		String label = "Win level\n" + String.valueOf((lvlid - 1)) + " first";
		final ShaderLabel labellevellocked = new ShaderLabel(label, Assets.i.fonts.walibi, "black", FONTTYPE.outline);
		labellevellocked.label.setScale(1.2f);
		// Shifted 50 left of the button, but never further left than x = 150.
		float x = level.container.getX() - 50;
		if (x <= 150)
			x = 150;

		labellevellocked.setPosition(x, level.container.getY() + 50);
		SequenceAction samove = new SequenceAction();
		samove.addAction(Actions.moveBy(0, 30f, 1f, Interpolation.pow2Out));
		samove.addAction(Actions.run(new Runnable() {
			@Override
			public void run() {
				labellevellocked.remove();
			}
		}));
		SequenceAction safade = new SequenceAction();
		safade.addAction(Actions.delay(0.5f));

		// The parallel action ends when the longer move finishes, at 1 s, which is also when the
		// label is removed.
		ParallelAction pa = new ParallelAction();
		pa.addAction(samove);
		pa.addAction(safade);

		labellevellocked.addAction(pa);
		stage.addActor(labellevellocked);
	}

	public void setAnimations() {
		setClouds();
	}

	/**
	 * The cloud count depends only on chapterID; chapter 7 and ids outside 1 to 8 get none.
	 */
	public void setClouds() {
		int numClouds = 0;
		if (chapterID == 1)
			numClouds = 2;
		if (chapterID == 2)
			numClouds = 10;
		if (chapterID == 3)
			numClouds = 20;
		if (chapterID == 4)
			numClouds = 50;
		if (chapterID == 5)
			numClouds = 100;
		if (chapterID == 6)
			numClouds = 10;
		if (chapterID == 7)
			numClouds = 0;
		if (chapterID == 8)
			numClouds = 3;

		// nextInt needs a positive bound; the loop body only runs when numClouds is at least 1, so
		// r.nextInt(numClouds) below is always valid.
		for (int i = 0; i < numClouds; i++) {

			// Set clouds animation
			final Image iCloud = new Image(Assets.i.worldmisc.cloud);
			iCloud.setTouchable(Touchable.disabled);
			iCloud.setSize(iCloud.getWidth(), iCloud.getHeight());
			// Random scale from 0.7 to 1.4 in steps of 0.1.
			iCloud.setScale(0.7f + (r.nextInt(8) / 10f));
			// With a 600 by 1000 stage, x falls from -150 to 449 and y from 10 to 742, so clouds
			// start partly off the left edge and stay out of the top quarter.
			iCloud.setPosition(-(stage.getWidth() / 4) + r.nextInt((int) stage.getWidth()),
					10 + r.nextInt((int) (stage.getHeight() * 2.2 / 3.0)));
			iCloud.setColor(1, 1, 1, 0);
			SequenceAction sa = new SequenceAction();
			// Each cycle drifts right by half to three quarters of the stage width over 20 to 39
			// s, fades out, then jumps to a new random spot in the left half.
			sa.addAction(Actions.moveBy((stage.getWidth() / 2) + r.nextInt((int) stage.getWidth() / 4), -40 + r.nextInt(20), 20
					+ r.nextInt(20)));
			sa.addAction(Actions.color(new Color(1, 1, 1, 0), 0.3f));
			sa.addAction(Actions.moveTo(r.nextInt((int) stage.getWidth() / 2), 10
					+ r.nextInt((int) (stage.getHeight() * 2.2 / 3.0))));
			ParallelAction pa = new ParallelAction();
			pa.addAction(sa);
			// Fades each cloud in over 3 s to a random alpha from 0.5 to 0.9 while the drift
			// sequence runs.
			pa.addAction(Actions.color(new Color(1, 1, 1, 0.5f + ((r.nextInt(5)) / 10f)), 3));

			SequenceAction SA = new SequenceAction();
			// A random start delay of 0 to numClouds - 1 seconds, repeated every loop, keeps
			// clouds out of step.
			SA.addAction(Actions.delay(r.nextInt(numClouds)));
			SA.addAction(pa);
			iCloud.addAction(Actions.forever(SA));
			stage.addActor(iCloud);
			iCloud.toFront();
		}
	}

	/**
	 * Fades out, replaces this screen with the map for chapterID - 1 and disposes this one; the
	 * swipe handler only calls this when chapterID is above 1.
	 */
	public void goToPreviousChapter() {
		SequenceAction sa = new SequenceAction();
		sa.addAction(Actions.fadeOut(fadeOut));
		sa.addAction(Actions.run(new Runnable() {
			@Override
			public void run() {
				game.setScreen(new ChapterMap(game, chapterID - 1, actionResolver, analytics, ads_sa, ads_ac, ads_am,
						ads_vu, iap, gps, deltadna, ninja));
				dispose();
			}
		}));
		// Labels are hidden at once instead of fading, so they don't linger during the short fade.
		hideLabels();
		stage.addAction(sa);
	}

	public void goToNextChapter() {
		SequenceAction sa = new SequenceAction();
		sa.addAction(Actions.fadeOut(fadeOut));
		sa.addAction(Actions.run(new Runnable() {
			@Override
			public void run() {
				game.setScreen(new ChapterMap(game, chapterID + 1, actionResolver, analytics, ads_sa, ads_ac, ads_am,
						ads_vu, iap, gps, deltadna, ninja));
				dispose();
			}
		}));
		hideLabels();
		stage.addAction(sa);
	}

	/**
	 * Needs the HUD and its labels to exist, which init() ensures before any navigation can
	 * happen.
	 */
	private void hideLabels() {
		hud.chapterLabel.setVisible(false);
		hud.chapterSubtitleLabel.setVisible(false);
		hud.totalstarslabel.setVisible(false);
		hud.delaynextlife.setVisible(false);
		for (int i = 0; i < levels.size(); i++) {
			levels.get(i).buttonLabel.setVisible(false);
		}
	}

	/**
	 * Removes the button containers from the stage and empties the list so setLevelsListener() can
	 * rebuild them.
	 */
	public void removeChapters() {
		for (int i = 0; i < levels.size(); i++) {
			ChapterLevel chapterLevel = levels.get(i);
			chapterLevel.getContainer().remove();
		}

		levels.clear();
	}

	/**
	 * pop must have been set before this is called, since remove() is called on it directly.
	 */
	void exitApp() {
		pop.remove();
		Gdx.app.exit();
		game.dispose();
	}

	/**
	 * Blocks level taps and opens a centred popup with close, rate and share buttons; closing it
	 * restores the gate and builds the level buttons that init() skipped.
	 */
	public void popPleaseHelpUs() {
		buttonsareclickable = false;
		windowPleaseHelpUs = true;

		// The window is sized from the popsettings texture region and centred on the stage from
		// that size.
		final float windowwidth = Assets.i.assetUi.popsettings.getRegionWidth();
		final float windowheight = Assets.i.assetUi.popsettings.getRegionHeight();
		float originx = stage.getWidth() / 2 - windowwidth / 2;
		float originy = stage.getHeight() / 2 - windowheight / 2;

		popPleaseHelpUs = new Window("", Assets.i.uiSkin.uiskin.get("worldpop", WindowStyle.class));
		popPleaseHelpUs.setBackground(Assets.i.uiSkin.uiskin.getDrawable("popsettings"));

		final ShaderLabel helptitlepop = new ShaderLabel(Assets.i.strings.myBundle.format("helptitlepop"),
				Assets.i.fonts.walibi, "green", FONTTYPE.outline);

		ButtonStyle bcloses = new ButtonStyle();
		bcloses.up = Assets.i.uiSkin.uiskin.getDrawable("bcloseup");
		bcloses.down = Assets.i.uiSkin.uiskin.getDrawable("bclosedown");
		final Button bclose = new Button(bcloses);
		// Same closing steps as the back-key path in setInput(); both must reset
		// windowPleaseHelpUs and buttonsareclickable together.
		bclose.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				if (hud.isSoundsEnabled)
					Assets.i.sfx.button.play();
				popPleaseHelpUs.remove();
				windowPleaseHelpUs = false;
				buttonsareclickable = true;
				// Builds and animates the level buttons here because init() skipped it while this
				// popup was showing.
				checkIfProgressToNextLevel();
			}
		});

		Image panda = new Image(Assets.i.worldmisc.speakersad);
		panda.setOrigin(panda.getWidth() / 2, panda.getHeight() / 2);
		panda.setTouchable(Touchable.disabled);
		panda.setScale(1.0f);
		panda.addAction(Actions.forever(new SequenceAction(Actions.moveBy(0, -20f, 0.1f), Actions.delay(0.8f), Actions.moveBy(
				0, 20f, 0.3f, Interpolation.swingIn))));

		ShaderLabel helptitle = new ShaderLabel(Assets.i.strings.myBundle.format("helptitle"), Assets.i.fonts.walibi, "brown",
				FONTTYPE.outline);

		TextButton brate = new TextButton("", Assets.i.uiSkin.uiskin.get("greenb", TextButtonStyle.class));
		brate.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Rate and share only act when a platform resolver exists; each logs session count
				// and length, opens the target and reports a conversion.
				if (getActionResolver() != null) {

					if (hud.isSoundsEnabled)
						Assets.i.sfx.button.play();

					if (analytics != null)
						analytics.track("Chapters_PleaseHelp_bRate",
								"SessionsCount/Length=" + player.getTotalSessions() + "/" + hud.timersession.getTimeElapsed());
					Gdx.net.openURI(game.getAppURL());
					sendMatchableConversion("rate_game");
				}
			}
		});

		ShaderLabel labelrate = new ShaderLabel(Assets.i.strings.myBundle.format("buttonrate"), Assets.i.fonts.walibi, "green",
				FONTTYPE.outline);
		labelrate.label.setScale(1.3f);
		brate.add(labelrate).align(Align.center).pad(-90, 0, 0, 0);

		Image speakerrate = new Image(Assets.i.assetUi.popwinstar);
		speakerrate.setOrigin(speakerrate.getWidth() / 2, speakerrate.getHeight() / 2);
		speakerrate.setTouchable(Touchable.disabled);
		speakerrate.setScale(0.65f);
		SequenceAction samove0 = new SequenceAction(Actions.delay(0.1f), Actions.moveBy(0, 30f, 0.7f, Interpolation.swingIn),
				Actions.moveBy(0, -30f, 0.5f), Actions.delay(0.1f));
		SequenceAction sarota0 = new SequenceAction(Actions.delay(0.5f), Actions.rotateBy(-360, 0.7f), Actions.delay(0.2f));
		ParallelAction pa0 = new ParallelAction();
		pa0.addAction(Actions.forever(samove0));
		pa0.addAction(Actions.forever(sarota0));
		speakerrate.addAction(Actions.forever(pa0));

		TextButton bshare = new TextButton("", Assets.i.uiSkin.uiskin.get("greenb", TextButtonStyle.class));
		bshare.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Shares the localized subject and body, with the app URL filled into the body,
				// through the platform resolver.
				if (getActionResolver() != null) {

					if (hud.isSoundsEnabled)
						Assets.i.sfx.button.play();

					if (analytics != null)
						analytics.track("Chapters_PleaseHelp_bShare",
								"SessionsCount/Length=" + player.getTotalSessions() + "/" + hud.timersession.getTimeElapsed());
					getActionResolver().shareOnAnything(Assets.i.strings.myBundle.format("pleaseshareobject"),
							Assets.i.strings.myBundle.format("pleasesharebody", game.getAppURL()));
					sendMatchableConversion("invite_friend");
				}
			}
		});

		ShaderLabel labelshare = new ShaderLabel(Assets.i.strings.myBundle.format("buttonshare"), Assets.i.fonts.walibi, "green",
				FONTTYPE.outline);
		labelshare.label.setScale(1.3f);
		bshare.add(labelshare).align(Align.center).pad(-90, 0, 0, 0);

		Image speakershare = new Image(Assets.i.worldmisc.happypig);
		speakershare.setOrigin(speakershare.getWidth() / 2, speakershare.getHeight() / 2);
		speakershare.setTouchable(Touchable.disabled);
		speakershare.setScale(0.8f);
		SequenceAction samove = new SequenceAction(Actions.moveBy(0, 50f, 0.5f, Interpolation.swingIn),
				Actions.moveBy(0, -50f, 0.3f), Actions.delay(0.1f));
		SequenceAction sarota = new SequenceAction(Actions.delay(0.3f), Actions.rotateBy(-360, 0.4f), Actions.delay(0.2f));
		ParallelAction pa = new ParallelAction();
		pa.addAction(Actions.forever(samove));
		pa.addAction(Actions.forever(sarota));
		speakershare.addAction(Actions.forever(pa));

		// Negative paddings pull the rows onto each other so the animated images overlap the
		// buttons beside them.
		popPleaseHelpUs.setBounds(originx, originy, windowwidth, windowheight);
		popPleaseHelpUs.row().expand();
		popPleaseHelpUs.add(helptitlepop).pad(-10, 0, 0, 0);
		popPleaseHelpUs.row().expand();
		popPleaseHelpUs.add(bclose).right().pad(-150, 0, 0, 0);
		popPleaseHelpUs.row().expand();
		popPleaseHelpUs.add(panda).pad(-140, -300, 0, 0);
		popPleaseHelpUs.row().expand();
		popPleaseHelpUs.add(helptitle).pad(-10, 0, 0, 0);
		popPleaseHelpUs.row().expand();
		popPleaseHelpUs.add(brate).pad(0, 0, 0, 0);
		popPleaseHelpUs.row().expand();
		popPleaseHelpUs.add(speakerrate).pad(-280, 0, 0, -200);
		popPleaseHelpUs.row().expand();
		popPleaseHelpUs.add(bshare).pad(-120, 0, 0, 0);
		popPleaseHelpUs.row().expand();
		popPleaseHelpUs.add(speakershare).pad(-300, 0, 0, -200);

		stage.addActor(popPleaseHelpUs);
		popPleaseHelpUs.toFront();
	}

	/**
	 * Music is stopped only when sounds are enabled; then the stage fades, the splash screen
	 * replaces this one and this one is disposed.
	 */
	public void goToSplash() {
		if (player.getSoundsAreEnabled())
			hud.stopMusic();
		SequenceAction sa = new SequenceAction();
		sa.addAction(Actions.fadeOut(fadeOut));
		sa.addAction(Actions.run(new Runnable() {
			@Override
			public void run() {
				game.setScreen(new Splash(game, actionResolver, analytics, ads_sa, ads_ac, ads_am, ads_vu, iap, gps, deltadna, ninja));
				dispose();
			}
		}));
		hideLabels();
		stage.addAction(sa);
	}

	/**
	 * Posts the conversion event on a new thread so the network call never blocks rendering;
	 * nothing is sent when there is no platform resolver.
	 */
	public void sendMatchableConversion(final String conversionType) {
		if (actionResolver != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Post.postOrSaveResult(Events.conversionAction(Player.getJoueur(), conversionType));
				}
			}).start();
		}
	}

	/**
	 * Wraps the bonus as a one-key JSON object, for example {"infinite_lives": 30}, and posts it
	 * from a background thread; nothing is sent without a platform resolver.
	 */
	public void sendMatchableRetentionAction(final String bonusType, final int bonusValue) {
		if (actionResolver != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					JSONObject bonus_info = new JSONObject();
					try {
						bonus_info.put(bonusType, bonusValue);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Post.postOrSaveResult(Events.retentionAction(Player.getJoueur(), bonus_info));
				}
			}).start();
		}
	}

	/**
	 * Installs swipes, the stage and the back key as one multiplexer; called once, from the
	 * delayed task in init().
	 */
	private void setInput() {
		InputProcessor backProcessor = new InputProcessor() {

			@Override
			public boolean keyDown(int keycode) {

				// Escape and the Android back key close the topmost open window first; with none
				// open they leave for the splash screen, maybe showing an interstitial.
				if (keycode == Keys.ESCAPE || keycode == Keys.BACK) {
					if (windowPleaseHelpUs) {
						popPleaseHelpUs.remove();
						windowPleaseHelpUs = false;
						buttonsareclickable = true;
						checkIfProgressToNextLevel();
					} else if (windowGetMoreLives) {
						hud.closePopWatch();
					} else if (windowSettings && !windowCredits) {
						hud.closePopSettings();
					} else if (windowCredits && windowCredits) {
						hud.closePopCredits();
					} else if (ads_am != null) {
						// With the first-interstitial flag clear and the session no longer than
						// PPPA.interstitialDelay, no ad is shown and the exit waits for the tap
						// gate; otherwise the ad is shown before leaving.
						if (!player.getFirstInterstitial() && timersession.getTimeElapsed() <= PPPA.interstitialDelay) {
							if(buttonsareclickable)
							goToSplash();
						} else {
							// Clearing the flag means later back presses in short sessions skip
							// the interstitial.
							player.setFirstInterstitial(false);
							ads_am.showInterstitial();
							if (deltadna != null) {
								deltadna.adShow("AdMob", "notSet", "notSet", "shown", "Interstitial",
										player.getLastUnlockedLevel(), player.getLastUnlockedLevel());
							}
							if (ninja != null)
								ninja.logAdClick("AdMob");
							sendMatchableConversion("interstitial");
							goToSplash();
						}
					} else {
						if(buttonsareclickable)
						goToSplash();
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
			public boolean touchDown(int screenX, int screenY, int pointer, int button) {
				return false;
			}

			@Override
			public boolean touchUp(int screenX, int screenY, int pointer, int button) {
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

		// A left-to-right swipe opens the previous chapter and right-to-left the next; nothing
		// happens at the first or last chapter.
		SwipeDetector sd = new SwipeDetector(new SwipeDetector.DirectionListener() {
			@Override
			public void onLeftToRight() {
				if (chapterID > 1) {
					goToPreviousChapter();
				}
			}

			@Override
			public void onRightToLeft() {
				if (chapterID < levelData.getLastChapterID()) {
					goToNextChapter();
				}
			}
		});

		// The swipe detector sees events first, then the stage's widgets, then the back-key
		// handler, which returns false and so marks nothing handled.
		InputMultiplexer multiplexer = new InputMultiplexer(sd, stage, backProcessor);
		Gdx.input.setInputProcessor(multiplexer);
		// Keeps the Android back key from closing the app so the handler above can use it.
		Gdx.input.setCatchBackKey(true);
	}

	/**
	 * Clears to black each frame, updates the HUD before the stage acts, then draws.
	 */
	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// Resets the batch to its default shader, so a shader left on it by a label during the
		// last frame does not carry over.
		batch.setShader(null);
		update();
		hud.update();
		stage.act(delta);
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {
		// true centres the camera, so the 600 by 1000 minimum world stays centred on any screen
		// shape.
		stage.getViewport().update(width, height, true);
	}

	@Override
	public void hide() {

	}

	/**
	 * Only the ad interface with pause and resume hooks is forwarded; when it is null nothing else
	 * happens.
	 */
	@Override
	public void pause() {
		Gdx.app.log("PPPA", "pausing from WorldmapGlobal.java");
		if (ads_ac != null)
			ads_ac.pause();
	}

	@Override
	public void resume() {
		Gdx.app.log("PPPA", "resuming from WorldmapGlobal.java");
		if (ads_ac != null)
			ads_ac.resume();
	}

	/**
	 * Clears the stage actors and the HUD; called from the navigation actions after the next
	 * screen is set.
	 */
	@Override
	public void dispose() {
		hud.dispose();
		stage.clear();
	}

	public PPPA getGame() {
		return game;
	}

	public Stage getStage() {
		return stage;
	}

	public LevelData getLevelData() {
		return levelData;
	}

	public Player getPlayer() {
		return player;
	}

	/**
	 * Needs the level list to be built first; an empty list makes get(-1) throw
	 * IndexOutOfBoundsException.
	 */
	public int getLastButtonZIndex() {
		return levels.get(levels.size() - 1).getZIndex();
	}

	public AnalyticsInterface getAnalytics() {
		return analytics;
	}

	public ActionResolverInterface getActionResolver() {
		return actionResolver;
	}

	public AdsAdmobInterface getAds_am() {
		return ads_am;
	}

	public AdsAdcolonyInterface getAds_ac() {
		return ads_ac;
	}

	public AdsVungleInterface getAds_vu() {
		return ads_vu;
	}

	public DeltaDNAInterface getDeltadna() {
		return deltadna;
	}

	public NinjaInterface getNinja() {
		return ninja;
	}
}
