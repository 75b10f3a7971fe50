/*
 * Builds and runs the layer drawn over the chapter map. It holds the lives counter with its
 * countdown, the star total, the sliding chapter title, the previous and next chapter arrows, and
 * the settings and credits popups, all added as actors to the chapter map's own stage. The
 * constructor takes the stage, player, level data and analytics from the owning ChapterMap and
 * builds the widgets in a fixed order. update is called repeatedly to refresh stars, lives and
 * countdown, and to poll the static video-ad outcome while the watch-video pop is open. Popups
 * work with the map through its buttonsareclickable, windowSettings and windowCredits flags, which
 * listeners here set and clear.
 */
package com.tordarel.game.mania.pro.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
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
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.ui.Window.WindowStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.tordarel.game.mania.pro.Data.LevelData;
import com.tordarel.game.mania.pro.Data.Player;
import com.tordarel.game.mania.pro.Device.ActionResolverInterface;
import com.tordarel.game.mania.pro.Device.AnalyticsInterface;
import com.tordarel.game.mania.pro.Model.ShaderLabel;
import com.tordarel.game.mania.pro.Model.ShaderLabel.FONTTYPE;
import com.tordarel.game.mania.pro.PPPA;
import com.tordarel.game.mania.pro.Screens.ChapterMap;
import com.tordarel.game.mania.pro.Tools.Assets;
import com.tordarel.game.mania.pro.Tools.Pop;
import com.tordarel.game.mania.pro.Tools.TimerSession;

/** This class handles all the UI or HUD displayed on top of the <code>ChapterMap</code> screen. */
public class ChapterMapHud {

	/**
	 * Owning screen. It supplies the stage, player, level data, analytics and ad services, and
	 * holds the shared flags that gate clicks and mark open popups.
	 */
	ChapterMap chapterMap;

	// Scale of the "previous chapter" & "next chapter" buttons, and the height where they are displayed
	float
		bPrevNextChapterScale,
		prevNextChapterHeight
		;

	/**
	 * chapterID is copied from the map in init. It decides whether the previous arrow is hidden
	 * and what the previous and next arrows do.
	 */
	int
		width,
		height,
		chapterID
		;

	/**
	 * Not a separate stage: init takes it from the chapter map, so every HUD actor shares the
	 * map's stage and its input.
	 */
	Stage hudstage;

	public ShaderLabel 
		chapterLabel,
		chapterSubtitleLabel,
		totalstarslabel
		;

	/**
	 * Countdown label whose text update rewrites on every call. It is empty while the player has a
	 * full set of lives.
	 */
	public Label
		delaynextlife
		;

	Button
		bSettings,
		bPreviousChapter,
		bNextChapter,
		bsounds,
		bmusic
		;

	Window window;

	TextButton
		totalstars,
		bemptylives,
		bresetprogress,
		bunlockall,
		lfps
		;

	Window
		popSettings,
		popLaunchAdVideo,
		popCredits
		;

	Player player;
	LevelData levelData;

	Table
		tablelives,
		addlivestable
		;

	AnalyticsInterface analytics;
	public TimerSession timersession;

	Image lives;

	/**
	 * Boxed Booleans. showingPopWatchVideoToGetLives decides whether update polls the ad outcome.
	 * isMusicEnabled is read from the player in init and then kept in step by toggleMusic.
	 */
	Boolean
		showingPopWatchVideoToGetLives,
		isMusicEnabled
		;

	/**
	 * Read from the player in init and flipped by toggleSounds. Each listener checks it before
	 * playing its click sound.
	 */
	public Boolean
		isSoundsEnabled
		;

	/**
	 * Snapshot taken once in createLivesCounter. setLivesImage reads the player directly, not this
	 * field.
	 */
	int
		remaininglives
		;

	/**
	 * Replaced by a new Pop on each popWatchVideoToGetLivesFromChapters call. update, while the
	 * pop is showing, and closePopWatch both go through it, so the pop must have been opened
	 * first.
	 */
	Pop pop;

	/**
	 * The arrow scale is set before init because setPrevNextButtons reads it. The showing flag
	 * starts false so the first update does not touch the not-yet-created pop.
	 */
	public ChapterMapHud(ChapterMap chapterMap) {

		bPrevNextChapterScale = 0.6F;

		this.showingPopWatchVideoToGetLives = false;

		this.chapterMap = chapterMap;

		init();

	}

	/**
	 * Order matters. displayTotalStars must run before displaySettingsButton, which positions
	 * itself from totalstars. createChapterLabel must come before animateChapterLabel. The arrow
	 * height is 675/1000 of the stage height, so a 720-pixel stage puts the arrows at y = 486.
	 */
	private void init() {
		this.chapterID = chapterMap.chapterID;
		this.hudstage = chapterMap.getStage();
		this.prevNextChapterHeight = 675 * this.hudstage.getHeight()/1000;
		this.player = chapterMap.getPlayer();
		this.levelData = chapterMap.getLevelData();
		this.analytics = chapterMap.getAnalytics();
		this.isSoundsEnabled = this.player.getSoundsAreEnabled();
		this.isMusicEnabled = this.player.getMusicIsEnabled();
		createLivesCounter();
		createChapterLabel();
		animateChapterLabel();
		displayTotalStars();
		displaySettingsButton();
		setPrevNextButtons();
		setSoundsButton();
		setMusicButton();

		// When the track is already playing, as when coming back to the map, it keeps its position
		// and only looping is ensured. startMusic would instead stop and restart it from the
		// beginning.
		if (isMusicEnabled) {
			if (!this.getMusic().isPlaying()) {
				startMusic();
			} else {
				this.getMusic().play();
				this.getMusic().setLooping(true);
			}
		}

		// Created last. Its elapsed time is sent with every analytics event fired from this HUD.
		timersession = new TimerSession();
	}

	/**
	 * Per-frame refresh. The stars text, lives image and countdown are rebuilt from the player on
	 * every call, so changes made elsewhere show up without notification.
	 */
	public void update() {

		// While the watch-video pop is shown, refresh its time left and check the video ad outcome.
		if (showingPopWatchVideoToGetLives) {
			pop.updatePopWatchVideoToGetLivesTimeLeft();
			takeCareOfVideoAdOutcome();
		}

		updateTotalStars();

		setLivesImage();
		// The countdown shows only while lives are below TOTALLIVES. At full lives the text is
		// cleared so no stale timer remains.
		if (player.getRemainingLives()<player.TOTALLIVES) {
			delaynextlife.setText(player.getDelayBeforeNextLife());
		} else {
			delaynextlife.setText("");
		}
	}

	/**
	 * Only creates the title and subtitle and adds them to the stage. Their scale, start position
	 * and slide-in are set by animateChapterLabel, which must follow.
	 */
	private void createChapterLabel() {

		ShaderLabel fakeLabel = new ShaderLabel("dfgsdfhgdsfh", Assets.i.fonts.walibi, "black", FONTTYPE.outline);
		fakeLabel.label.setScale(0.01F);
		fakeLabel.setPosition(100, 100);
		this.hudstage.addActor(fakeLabel);

		// With chapterID 3 the text is "Chapter 3". The subtitle text comes from the level data
		// for the same chapter.
		this.chapterLabel = new ShaderLabel("Chapter " + String.valueOf(this.chapterID), Assets.i.fonts.walibi, "444444", FONTTYPE.full);
		this.hudstage.addActor(this.chapterLabel);

		this.chapterSubtitleLabel = new ShaderLabel(this.levelData.getChapterSubtitle(chapterMap.chapterID), Assets.i.fonts.walibi, "darkgray", FONTTYPE.outline);
		this.hudstage.addActor(this.chapterSubtitleLabel);

	}

	/**
	 * Both labels start off-screen to the left, at minus the subtitle's width, and slide to the
	 * horizontal centre at a fixed height. For a 1280x720 stage the title goes to (640, 626.4)
	 * over 0.7 s and the subtitle to (640, 597.6) over 0.5 s. swingOut makes each slightly
	 * overshoot and settle back.
	 */
	private void animateChapterLabel() {

		float scale = 1.7F;
		this.chapterLabel.label.setScale(scale);

		float
		chaptertitleoriginx = -this.chapterSubtitleLabel.getWidth()
		,
		chaptertitleoriginy = this.hudstage.getHeight() * 0.87F
		;

		float
		chaptertitledestx = this.hudstage.getWidth() / 2
		,
		chaptertitledesty = chaptertitleoriginy
		;

		chapterLabel.setPosition(chaptertitleoriginx, chaptertitleoriginy);

		chapterLabel.addAction(Actions.moveTo(chaptertitledestx, chaptertitledesty, 0.7F, Interpolation.swingOut));

		this.chapterSubtitleLabel.label.setScale(1.2F);

		float
		chaptersubtitleoriginx = -this.chapterSubtitleLabel.getWidth(),
		chaptersubtitleoriginy = this.hudstage.getHeight() * 0.83F;

		float
		chaptersubtitledestx = this.hudstage.getWidth() / 2,
		chaptersubtitledesty = chaptersubtitleoriginy;

		this.chapterSubtitleLabel.setPosition(chaptersubtitleoriginx, chaptersubtitleoriginy);

		chapterSubtitleLabel.addAction(Actions.moveTo(chaptersubtitledestx, chaptersubtitledesty, 0.5F, Interpolation.swingOut));

	}

	/**
	 * The button is right-aligned with the star counter's right edge and sits below it, with a gap
	 * of one third of its own height. With the counter at y = 600 and a 90-pixel button, posy =
	 * 600 - 90 - 30 = 480.
	 */
	private void displaySettingsButton() {

		ButtonStyle settingsbs = new ButtonStyle();
		settingsbs.up = Assets.i.uiSkin.uiskin.getDrawable("bsettingsup");
		settingsbs.down = Assets.i.uiSkin.uiskin.getDrawable("bsettingsdown");
		this.bSettings = new Button(settingsbs);

		float
		posx = this.totalstars.getX() + this.totalstars.getWidth() - bSettings.getWidth(),
		posy = this.totalstars.getY() - bSettings.getHeight() - (bSettings.getHeight() / 3)
		;

		this.bSettings.setPosition(posx, posy);

		this.bSettings.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {

				// Clicks are ignored while a popup has set buttonsareclickable to false. This
				// keeps a second settings window from opening over the first.
				if (chapterMap.buttonsareclickable) {
					
					if (isSoundsEnabled)
						Assets.i.sfx.button.play();

					popSettings();

				}

			}

		});

		this.hudstage.addActor(bSettings);
	}

	/**
	 * Builds the HUD sound toggle with an on and an off style and swaps between them on each
	 * click. The click sound plays only after sounds become enabled, so switching them off is
	 * silent. popSettings later replaces bsounds with its own button.
	 */
	private void setSoundsButton() {

		ButtonStyle 
		soundsstyleon = new ButtonStyle()
		,
		soundsstyleoff = new ButtonStyle()
		;

		soundsstyleon.up = Assets.i.uiSkin.uiskin.getDrawable("bsoundsonup");
		soundsstyleon.down = Assets.i.uiSkin.uiskin.getDrawable("bsoundsondown");

		soundsstyleoff.up = Assets.i.uiSkin.uiskin.getDrawable("bsoundsoffup");
		soundsstyleoff.down = Assets.i.uiSkin.uiskin.getDrawable("bsoundsoffdown");

		bsounds = new Button();

		if (isSoundsEnabled)
			bsounds.setStyle(soundsstyleon);
		else
			bsounds.setStyle(soundsstyleoff);

		bsounds.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				if (chapterMap.buttonsareclickable) {
					
					// The toggle runs first so the following checks see the new state.
					toggleSounds();

					if (isSoundsEnabled) {

						Assets.i.sfx.button.play();

						bsounds.setStyle(soundsstyleon);

					} else {

						bsounds.setStyle(soundsstyleoff);

					}
				}

			}

		});

	}

	/**
	 * Same pattern as the sound toggle, except the click sound depends on sounds rather than
	 * music. toggleMusic also starts or stops the chapter-map track.
	 */
	private void setMusicButton() {

		ButtonStyle 
		musicstyleon = new ButtonStyle()
		,
		musicstyleoff = new ButtonStyle()
		;

		musicstyleon.up = Assets.i.uiSkin.uiskin.getDrawable("bmusiconup");
		musicstyleon.down = Assets.i.uiSkin.uiskin.getDrawable("bmusicondown");

		musicstyleoff.up = Assets.i.uiSkin.uiskin.getDrawable("bmusicoffup");
		musicstyleoff.down = Assets.i.uiSkin.uiskin.getDrawable("bmusicoffdown");

		bmusic = new Button();

		if (isMusicEnabled)
			bmusic.setStyle(musicstyleon);
		else
			bmusic.setStyle(musicstyleoff);

		bmusic.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {

				if (chapterMap.buttonsareclickable) {
					
					toggleMusic();

					if (isSoundsEnabled)
						Assets.i.sfx.button.play();

					if (isMusicEnabled) {

						bmusic.setStyle(musicstyleon);

					} else {

						bmusic.setStyle(musicstyleoff);

					}
				}

			}

		});

	}

	/**
	 * Opens a modal settings window. It marks the window open and disables map buttons; the close
	 * button and closePopSettings reverse both. The window is 400 wide, as tall as the popsettings
	 * region, and centred. On a 1280x720 stage with a 500-pixel region, origin = (440, 110).
	 */
	private void popSettings() {

		this.chapterMap.windowSettings = true;
		this.chapterMap.buttonsareclickable = false;

		float
		windowwidth = 400
		,
		windowheight = Assets.i.assetUi.popsettings.getRegionHeight()
		;

		float
		originx = this.hudstage.getWidth() / 2 - (windowwidth / 2)
		,
		originy = this.hudstage.getHeight() / 2 - (windowheight / 2)
		;

		this.popSettings = new Window("",Assets.i.uiSkin.uiskin.get("worldpop",WindowStyle.class));
		this.popSettings.setBackground(Assets.i.uiSkin.uiskin.getDrawable("popsettings"));

		ShaderLabel poptitle = new ShaderLabel("SETTINGS", Assets.i.fonts.walibi, "green", FONTTYPE.outline);

		ButtonStyle bcloses = new ButtonStyle();
		bcloses.up = Assets.i.uiSkin.uiskin.getDrawable("bcloseup");
		bcloses.down = Assets.i.uiSkin.uiskin.getDrawable("bclosedown");
		Button bclose = new Button(bcloses);
		bclose.addListener(new ChangeListener() {
			
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				
				if (isSoundsEnabled)
					Assets.i.sfx.button.play();

				chapterMap.windowSettings = false;

				popSettings.remove();

				chapterMap.buttonsareclickable = true;

			}

		});

		TextButton bshare = new TextButton("", Assets.i.uiSkin.uiskin.get("greenb",TextButtonStyle.class));
		bshare.addListener(new ChangeListener() {
			
			@Override
			public void changed(ChangeEvent event, Actor actor) {

				// Without an action resolver the click does nothing, not even the sound. The share
				// subject and body come from the string bundle, with the app URL passed into the
				// body.
				if (chapterMap.getActionResolver()!=null) {
					
					if (isSoundsEnabled)
						Assets.i.sfx.button.play();

					if (analytics!=null)
						analytics.track("Chapters_Settings_bRate" , "SessionsCount/Length=" + player.getTotalSessions() + "/" + timersession.getTimeElapsed() , "LastUnlockedLevel=" + String.valueOf(player.getLastUnlockedLevel()));

					chapterMap.getActionResolver().shareOnAnything(
							Assets.i.strings.myBundle.format("pleaseshareobject"),
							Assets.i.strings.myBundle.format("pleasesharebody",chapterMap.game.getAppURL())
							);
				}

			}

		});

		ShaderLabel labelshare = new ShaderLabel("Share", Assets.i.fonts.walibi, "green", FONTTYPE.outline);
		labelshare.label.setScale(1.3F);
		// Bottom padding of 45 lifts the label above the button's lower edge. The same padding is
		// used on the Rate, Credits and Ok labels.
		bshare.add(labelshare).align(Align.center).pad(0, 0, 45, 0);

		Image speakershare = new Image(Assets.i.worldmisc.happyfox);
		speakershare.setOrigin(speakershare.getWidth()/2, speakershare.getHeight()/2);
		speakershare.setTouchable(Touchable.disabled);
		speakershare.setScale(0.8F);
		// Both loops last 1.2 s: 0.3+0.5+0.3+0.1 for the jump and 0.3+0.3+0.4+0.2 for the spin.
		// The full turn therefore lands in the same place of every jump. The centred origin makes
		// it spin in place, and disabled touch lets clicks pass through to the button beneath.
		SequenceAction samove2 = new SequenceAction(
				Actions.delay(0.3F),
				Actions.moveBy(0, 50, 0.5F, Interpolation.swingIn),
				Actions.moveBy(0, -50, 0.3F),
				Actions.delay(0.1F)
				);
		SequenceAction sarota2 = new SequenceAction(
				Actions.delay(0.3F),
				Actions.delay(0.3F),
				Actions.rotateBy(-360, 0.4F),
				Actions.delay(0.2F)
				);
		ParallelAction pa2 = new ParallelAction();
		pa2.addAction(Actions.forever(samove2));
		pa2.addAction(Actions.forever(sarota2));
		speakershare.addAction(Actions.forever(pa2));

		TextButton brate = new TextButton("", Assets.i.uiSkin.uiskin.get("greenb",TextButtonStyle.class));
		brate.addListener(new ChangeListener() {
			
			@Override
			public void changed(ChangeEvent event, Actor actor) {

				if (chapterMap.getActionResolver()!=null) {

					if (isSoundsEnabled)
						Assets.i.sfx.button.play();

					if (analytics!=null)
						analytics.track("Chapters_Settings_bRate" , "SessionsCount/Length=" + player.getTotalSessions() + "/" + timersession.getTimeElapsed() , "LastUnlockedLevel=" + String.valueOf(player.getLastUnlockedLevel()));

					// Opens the app URL in the platform's handler. Like Share, it only acts when
					// an action resolver exists.
					Gdx.net.openURI(chapterMap.game.getAppURL());

				}

			}

		});

		ShaderLabel labelrate = new ShaderLabel("Rate", Assets.i.fonts.walibi, "green", FONTTYPE.outline);
		labelrate.label.setScale(1.3F);
		brate.add(labelrate).align(Align.center).pad(0, 0, 45, 0);

		// Bobs 20 pixels down and swings back up in a 1.2 s loop (0.1 + 0.8 + 0.3). It has no
		// rotation, so its origin is left at the default.
		Image speakerrate = new Image(Assets.i.worldmisc.happypig);
		speakerrate.setTouchable(Touchable.disabled);
		speakerrate.setScale(0.8F);
		SequenceAction samove3 = new SequenceAction(
				Actions.moveBy(0, -20, 0.1F),
				Actions.delay(0.8F),
				Actions.moveBy(0, 20, 0.3F, Interpolation.swingIn)
				);

		speakerrate.addAction(Actions.forever(samove3));

		// The popup gets its own smaller sound and music toggles, which overwrite the bsounds and
		// bmusic fields. Their listeners skip the buttonsareclickable check because opening the
		// popup has just set it false.
		ButtonStyle 
		soundsstyleon = new ButtonStyle()
		,
		soundsstyleoff = new ButtonStyle()
		;

		soundsstyleon.up = Assets.i.uiSkin.uiskin.getDrawable("bsoundsonup80");
		soundsstyleon.down = Assets.i.uiSkin.uiskin.getDrawable("bsoundsondown80");

		soundsstyleoff.up = Assets.i.uiSkin.uiskin.getDrawable("bsoundsoffup80");
		soundsstyleoff.down = Assets.i.uiSkin.uiskin.getDrawable("bsoundsoffdown80");

		bsounds = new Button();

		if (isSoundsEnabled)
			bsounds.setStyle(soundsstyleon);
		else
			bsounds.setStyle(soundsstyleoff);

		bsounds.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				toggleSounds();

				if (isSoundsEnabled) {

					Assets.i.sfx.button.play();

					bsounds.setStyle(soundsstyleon);

				} else {

					bsounds.setStyle(soundsstyleoff);

				}

			}

		});

		ButtonStyle 
		musicstyleon = new ButtonStyle()
		,
		musicstyleoff = new ButtonStyle()
		;

		musicstyleon.up = Assets.i.uiSkin.uiskin.getDrawable("bmusiconup80");
		musicstyleon.down = Assets.i.uiSkin.uiskin.getDrawable("bmusicondown80");

		musicstyleoff.up = Assets.i.uiSkin.uiskin.getDrawable("bmusicoffup80");
		musicstyleoff.down = Assets.i.uiSkin.uiskin.getDrawable("bmusicoffdown80");

		bmusic = new Button();

		if (isMusicEnabled)
			bmusic.setStyle(musicstyleon);
		else
			bmusic.setStyle(musicstyleoff);

		bmusic.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				toggleMusic();

				if (isSoundsEnabled)
					Assets.i.sfx.button.play();

				if (isMusicEnabled) {

					bmusic.setStyle(musicstyleon);

				} else {

					bmusic.setStyle(musicstyleoff);

				}

			}

		});

		TextButtonStyle tbsyellow = new TextButtonStyle();
		tbsyellow.up = new TextureRegionDrawable(Assets.i.assetUi.popyellowbup);
		tbsyellow.down = new TextureRegionDrawable(Assets.i.assetUi.popyellowbdown);
		tbsyellow.font = Assets.i.fonts.walibi;
		TextButton bcredits = new TextButton("", Assets.i.uiSkin.uiskin.get("yellowb",TextButtonStyle.class));
		// Removes settings without restoring clicks. popCredits keeps the map buttons disabled
		// until its Ok button reopens settings.
		bcredits.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {

				if (isSoundsEnabled)
					Assets.i.sfx.button.play();

				popSettings.remove();
				popCredits();

			}

		});

		ShaderLabel labelcredits = new ShaderLabel("Credits", Assets.i.fonts.walibi, "brown", FONTTYPE.outline);
		labelcredits.label.setScale(1.1F);
		bcredits.add(labelcredits).align(Align.center).pad(0, 0, 45, 0);

		// Rows from top to bottom: title, close button, Share with the fox, Rate with the pig, the
		// sound and music pair, and Credits. Negative paddings pull actors over their neighbours.
		// For example, the fox's -200 left pad puts it over the Share button.
		this.popSettings.setBounds(originx, originy, windowwidth, windowheight);
		this.popSettings.row().expandX().pad(0, 0, 0, 0).top().colspan(6);
		this.popSettings.add(poptitle).pad(45, 0, 0, 0);

		this.popSettings.row().expandX().pad(0, 0, 0, 0).top().right().colspan(6);
		this.popSettings.add(bclose).pad(-15, 0, 0, 0);

		this.popSettings.row().pad(0, 0, 0, 0).expandX();
		this.popSettings.add(bshare).pad(90, 0, 0, 0).colspan(6);
		this.popSettings.add(speakershare).pad(20, -200, 0, 0).colspan(0);

		this.popSettings.row().pad(0, 0, 0, 0).expandX();
		this.popSettings.add(brate).pad(30, 0, 0, 0).colspan(6);
		this.popSettings.add(speakerrate).pad(-55, -160, 0, 0).colspan(0);

		this.popSettings.row().pad(0, 0, 0, 0).expandX().colspan(3);
		this.popSettings.add(bsounds).pad(30, 0, 0, -90);
		this.popSettings.add(bmusic).pad(30, -90, 0, 0);

		this.popSettings.row().pad(0, 0, 0, 0).expand().colspan(6);
		this.popSettings.add(bcredits).pad(-150, 0, 0, 0);

		this.hudstage.addActor(this.popSettings);

	}

	/**
	 * Shows "stars/goal", for example "12/90". The origin is set to the top-right before shrinking
	 * to 80%. The position is computed after the shrink, so a 200x100 counter becomes 160x80 and,
	 * on a 1280x720 stage, sits at (1110, 630), 10 pixels from the corner.
	 */
	private void displayTotalStars() {

		TextButtonStyle totalstarsstyle = new TextButtonStyle();
		totalstarsstyle.up = Assets.i.uiSkin.uiskin.getDrawable("worldstarscounter");;
		totalstarsstyle.font = Assets.i.fonts.walibi;
		this.totalstars = new TextButton("", totalstarsstyle);

		this.totalstarslabel = new ShaderLabel(
				String.valueOf(player.getTotalStars()) + "/" + String.valueOf(levelData.getTotalStarsGoal()),
				Assets.i.fonts.walibi, "brown", FONTTYPE.outline);

		totalstars.pad(0, 0, 33 ,75);
		totalstars.add(totalstarslabel).align(Align.right);
		totalstars.setOrigin(totalstars.getWidth(), totalstars.getHeight());
		totalstars.setSize(totalstars.getWidth() * 0.8F, totalstars.getHeight() * 0.8F);

		float
		originx = this.hudstage.getWidth() - this.totalstars.getWidth() - 10,
		originy = this.hudstage.getHeight() - this.totalstars.getHeight() - 10;

		this.totalstars.setPosition(originx , originy);
		this.hudstage.addActor(this.totalstars);

	}

	/**
	 * Rebuilt from the player and level data on each update, so the total follows rewards and
	 * unlocks.
	 */
	private void updateTotalStars() {
		totalstarslabel.setText(String.valueOf(player.getTotalStars()) + "/" + String.valueOf(levelData.getTotalStarsGoal()));
	}

	/**
	 * Two tables with the same bounds in the top-left corner. addlivestable stacks the hearts
	 * image under the add-lives button, so the button gets the clicks. tablelives, added later and
	 * so drawn on top, holds the countdown in its bottom-right corner.
	 */
	private void createLivesCounter() {

		ButtonStyle addlivesstyle = new ButtonStyle();
		addlivesstyle.up = Assets.i.uiSkin.uiskin.getDrawable("lvlbaddlivesup");
		addlivesstyle.down = Assets.i.uiSkin.uiskin.getDrawable("lvlbaddlivesdown");
		Button addlivesbutton = new Button(addlivesstyle);

		addlivesbutton.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {

				// Gated like the other map buttons. The add-lives click plays its sound from the
				// player's setting, not the local flag, and logs the current life count before
				// opening the watch-video pop.
				if (chapterMap.buttonsareclickable) {
					if (player.getSoundsAreEnabled())
						Assets.i.sfx.button.play();

					if (analytics!=null)
						analytics.track("Chapters_bAddLives_RemainingLives="+String.valueOf(player.getRemainingLives()) , "SessionsCount/Length=" + player.getTotalSessions() + "/" + timersession.getTimeElapsed() , "LastUnlockedLevel=" + String.valueOf(player.getLastUnlockedLevel()));

					popWatchVideoToGetLivesFromChapters();
				}

			}

		});

		LabelStyle nextlifestyle = new LabelStyle();
		nextlifestyle.font = Assets.i.fonts.debussy32;
		delaynextlife = new Label("", nextlifestyle);
		delaynextlife.setFontScale(1F);

		float
		windowwidth = Assets.i.assetUi.lvllivesbg.getRegionWidth(),
		windowheight = Assets.i.assetUi.lvllivesbg.getRegionHeight(),
		originx = 10,
		originy = this.hudstage.getHeight() - windowheight - 10;
		;

		addlivestable = new Table(Assets.i.uiSkin.uiskin);
		addlivestable.setBounds(originx, originy, windowwidth, windowheight);

		remaininglives = player.getRemainingLives();
		lives = new Image();
		// Must follow the creation of both lives and addlivestable, because setLivesImage writes
		// to both.
		setLivesImage();

		addlivestable.stack(lives,addlivesbutton);

		tablelives = new Table(Assets.i.uiSkin.uiskin);
		tablelives.setBounds(originx, originy, windowwidth, windowheight);

		tablelives.add(delaynextlife).expand().bottom().right().padBottom(8).padRight(18);

		this.hudstage.addActor(addlivestable);
		this.hudstage.addActor(tablelives);

		addlivestable.setVisible(true);
		tablelives.setVisible(true);

	}

	/**
	 * Maps 0 to 5 lives to a hearts drawable; 0 clears it. Every count below 5 uses the
	 * lvllivestimebg background, which leaves room for the countdown; 5 uses lvllivesbg. Any other
	 * value leaves the image and background as they were.
	 */
	private void setLivesImage() {

		switch (player.getRemainingLives()) {

			case 0:
				lives.setDrawable(null);
				addlivestable.setBackground(Assets.i.uiSkin.uiskin.getDrawable("lvllivestimebg"));
			break;
			case 1:
				lives.setDrawable(Assets.i.uiSkin.uiskin.getDrawable("lvl1lives"));
				addlivestable.setBackground(Assets.i.uiSkin.uiskin.getDrawable("lvllivestimebg"));
			break;
			case 2:
				lives.setDrawable(Assets.i.uiSkin.uiskin.getDrawable("lvl2lives"));
				addlivestable.setBackground(Assets.i.uiSkin.uiskin.getDrawable("lvllivestimebg"));
			break;
			case 3:
				lives.setDrawable(Assets.i.uiSkin.uiskin.getDrawable("lvl3lives"));
				addlivestable.setBackground(Assets.i.uiSkin.uiskin.getDrawable("lvllivestimebg"));
			break;
			case 4:
				lives.setDrawable(Assets.i.uiSkin.uiskin.getDrawable("lvl4lives"));
				addlivestable.setBackground(Assets.i.uiSkin.uiskin.getDrawable("lvllivestimebg"));
			break;
			case 5:
				lives.setDrawable(Assets.i.uiSkin.uiskin.getDrawable("lvl5lives"));
				addlivestable.setBackground(Assets.i.uiSkin.uiskin.getDrawable("lvllivesbg"));
			break;
			default:
			break;
		}

	}

	// Debug buttons
	void bottomLeftStuff() {

		// Red text turning white while pressed, shared by every debug button.
		TextButtonStyle stuffs = new TextButtonStyle();
		stuffs.font = Assets.i.fonts.debussy32;
		stuffs.fontColor = Color.RED;
		stuffs.downFontColor = Color.WHITE;

		bemptylives = new TextButton("Empty Lives",stuffs);
		bemptylives.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				player.setRemainingLives(0);
			}

		});

		bunlockall = new TextButton("Unlock All",stuffs);
		bunlockall.getLabel().setFontScale(.75F);
		bunlockall.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				player.unlockAll();
			}

		});

		bresetprogress = new TextButton("Clear Progress",stuffs);
		bresetprogress.getLabel().setFontScale(.75F);
		bresetprogress.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				player.clear();
			}

		});

		// The label holds the frame rate read once at creation and is not refreshed. Clicking it
		// takes one life through player.loose1life.
		lfps = new TextButton(String.valueOf(Gdx.graphics.getFramesPerSecond()),stuffs);
		lfps.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				player.loose1life();
			}

		});
		lfps.setColor(Color.GRAY);

		// Stacks the unlock, clear-progress and frame-rate buttons in padded rows of a
		// default-skin window.
		Window
		windowtmp = new Window("",Assets.i.uiSkin.uiskin);

		windowtmp.row().pad(0, 10, 0, 0);
		windowtmp.add(bunlockall);
		windowtmp.row().pad(10, 10, 0, 0);
		windowtmp.add(bresetprogress);
		windowtmp.row().pad(10, 30, 10, 0);
		windowtmp.add(lfps);

		setPrevNextButtons();

		this.hudstage.addActor(windowtmp);

	}

	/**
	 * Reads the static outcome, then resets it to 0 so it is handled only once. On 1 it grants the
	 * reward, plays the flower sound, restarts music, closes the pop, re-enables clicks and
	 * resumes the map. On 2 it closes the pop and resumes. On 3 it stops music and re-enables
	 * clicks, leaving the pop open. Other non-zero values stay set and are read again on the next
	 * update.
	 */
	public void takeCareOfVideoAdOutcome() {

		// If the video ad is finished successfully, add some lives
		if (PPPA.VideoAdOutcome != 0) {

			if (PPPA.VideoAdOutcome == 1) {

				PPPA.VideoAdOutcome = 0;

				player.addVideoReward();

				if (isSoundsEnabled)
					Assets.i.sfx.flower.play();

				if (isMusicEnabled)
					startMusic();

				this.showingPopWatchVideoToGetLives = false;
				// popLaunchAdVideo is only assigned by popWatchVideoToGetLivesFromChapters, so
				// outcomes 1 and 2 assume that method has run.
				this.popLaunchAdVideo.remove();
				this.chapterMap.buttonsareclickable = true;
				this.getChapterMap().resume();

			} else 

			if (PPPA.VideoAdOutcome == 2) {

				PPPA.VideoAdOutcome = 0;

				this.popLaunchAdVideo.remove();
				this.chapterMap.buttonsareclickable = true;
				this.getChapterMap().resume();

			} else 

			if (PPPA.VideoAdOutcome == 3) {

				PPPA.VideoAdOutcome = 0;

				if (isMusicEnabled)
					stopMusic();

				this.chapterMap.buttonsareclickable = true;

			}

		}

	}

	/**
	 * Both arrows are scaled to 0.6 and placed at prevNextChapterHeight: previous 10 pixels from
	 * the left, next 10 pixels from the right. Each wobbles 15 pixels toward the centre and back
	 * forever, in 1.1 s per cycle.
	 */
	private void setPrevNextButtons() {

		// PREVIOUS CHAPTER BUTTON
		ButtonStyle bsprev = new ButtonStyle();
		bsprev.up = Assets.i.uiSkin.uiskin.getDrawable("lvlselectpreviousarrowup");
		bsprev.down = Assets.i.uiSkin.uiskin.getDrawable("lvlselectpreviousarrowdown");

		this.bPreviousChapter = new Button(bsprev);

		this.bPreviousChapter.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {

				if (chapterMap.buttonsareclickable) {
					if (player.getSoundsAreEnabled())
						Assets.i.sfx.button.play();

					// Chapter 1 leads back to the splash screen instead of a previous chapter. The
					// arrow is also hidden at chapter 1 below.
					if (chapterID > 1) {
						chapterMap.goToPreviousChapter();
					} else if (chapterID == 1) {
						chapterMap.goToSplash();
					}
				}

			}

		});

		this.bPreviousChapter.setSize(this.bPreviousChapter.getWidth() * bPrevNextChapterScale,
				this.bPreviousChapter.getHeight() * bPrevNextChapterScale);

		this.bPreviousChapter.setPosition(10, this.prevNextChapterHeight);

		SequenceAction saprevious = new SequenceAction();
		saprevious.addAction(Actions.moveBy(15, 0, 0.5F, Interpolation.exp10Out));
		saprevious.addAction(Actions.delay(0.1F));
		saprevious.addAction(Actions.moveBy(-15, 0, 0.5F, Interpolation.exp10In));
		this.bPreviousChapter.addAction(Actions.forever(saprevious));

		this.hudstage.addActor(this.bPreviousChapter);

		if (this.chapterID == 1)
			this.bPreviousChapter.setVisible(false);

		// NEXT CHAPTER BUTTON
		ButtonStyle bsnext = new ButtonStyle();
		bsnext.up = Assets.i.uiSkin.uiskin.getDrawable("lvlselectnextarrowup");
		bsnext.down = Assets.i.uiSkin.uiskin.getDrawable("lvlselectnextarrowdown");

		this.bNextChapter = new Button(bsnext);

		this.bNextChapter.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {

				if (chapterMap.buttonsareclickable) {
					if (player.getSoundsAreEnabled())
						Assets.i.sfx.button.play();

					// Below the level data's last chapter ID the arrow advances. When the chapter
					// equals LevelData.LASTCHAPTER it shows the coming-soon label. If neither
					// holds, the click only plays its sound.
					if (chapterID < chapterMap.getLevelData().getLastChapterID()) {
						chapterMap.goToNextChapter();
					} else if (chapterID == LevelData.LASTCHAPTER) {
						popComingSoon();
					}
				}

			}

		});

		this.bNextChapter.setSize(this.bNextChapter.getWidth() * bPrevNextChapterScale,
				this.bNextChapter.getHeight() * bPrevNextChapterScale);

		// The x uses the width after scaling. A 150-pixel arrow shrinks to 90, so on a 1280-wide
		// stage x = 1280 - 90 - 10 = 1180.
		this.bNextChapter.setPosition(this.hudstage.getWidth() - this.bNextChapter.getWidth() - 10 ,
				this.prevNextChapterHeight);

		SequenceAction sanext = new SequenceAction();
		sanext.addAction(Actions.moveBy(-15, 0, 0.5F, Interpolation.exp10Out));
		sanext.addAction(Actions.delay(0.1F));
		sanext.addAction(Actions.moveBy(15, 0, 0.5F, Interpolation.exp10In));
		this.bNextChapter.addAction(Actions.forever(sanext));

		this.hudstage.addActor(this.bNextChapter);

	}

	/**
	 * Places a label up and to the left of the next arrow. It rises 30 pixels over 1 s, easing
	 * out, and removes itself when the move ends, so repeated clicks each add and clean up their
	 * own label.
	 */
	private void popComingSoon() {

		final ShaderLabel labelComingSoon = new ShaderLabel("Coming\nSoon!", Assets.i.fonts.walibi, "black", FONTTYPE.outline);

		labelComingSoon.label.setScale(1.5F);
		labelComingSoon.setPosition(this.bNextChapter.getX() - 50 , this.bNextChapter.getY() + 50);

		SequenceAction samove = new SequenceAction();
		samove.addAction(Actions.moveBy(0, 30, 1, Interpolation.pow2Out));
		samove.addAction(Actions.run(new Runnable() {

			@Override
			public void run() {
				labelComingSoon.remove();
			}

		}));

		SequenceAction safade = new SequenceAction();
		safade.addAction(Actions.delay(0.5F));

		ParallelAction pa = new ParallelAction();
		pa.addAction(samove);
		pa.addAction(safade);

		labelComingSoon.addAction(pa);

		this.hudstage.addActor(labelComingSoon);

	}

	/**
	 * Works like popSettings but is 550 wide and centred. Clicks stay disabled throughout; the Ok
	 * button closes credits and reopens settings, which sets windowSettings and disables clicks
	 * again.
	 */
	private void popCredits() {

		this.chapterMap.windowCredits = true;
		this.chapterMap.buttonsareclickable = false;

		float
		windowheight = Assets.i.assetUi.popsettings.getRegionHeight(),
		windowwidth = 550
		;

		float
		originx = this.hudstage.getWidth() / 2 - (windowwidth / 2),
		originy = this.hudstage.getHeight() / 2 - (windowheight / 2);

		this.popCredits = new Window("",Assets.i.uiSkin.uiskin.get("worldpop",WindowStyle.class));

		this.popCredits.setSkin(Assets.i.uiSkin.uiskin);
		this.popCredits.setBackground(Assets.i.uiSkin.uiskin.getDrawable("popsettings"));
		this.popCredits.setBounds(originx, originy, windowwidth, windowheight);

		ShaderLabel poptitle = new ShaderLabel("Pop Pet Puzzle Adventure", Assets.i.fonts.walibi, "green", FONTTYPE.outline);

		ShaderLabel
		title1 = new ShaderLabel(Assets.i.strings.myBundle.format("credits1title"), Assets.i.fonts.walibi, "brown", FONTTYPE.full),
		label1 = new ShaderLabel(Assets.i.strings.myBundle.format("credits1label"), Assets.i.fonts.walibi, "brown", FONTTYPE.outline);

		ShaderLabel
		title2 = new ShaderLabel(Assets.i.strings.myBundle.format("credits2title"), Assets.i.fonts.walibi, "brown", FONTTYPE.full),
		label2 = new ShaderLabel(Assets.i.strings.myBundle.format("credits2label"), Assets.i.fonts.walibi, "brown", FONTTYPE.outline);

		ShaderLabel
		title3 = new ShaderLabel(Assets.i.strings.myBundle.format("credits3title"), Assets.i.fonts.walibi, "brown", FONTTYPE.full),
		label3 = new ShaderLabel(Assets.i.strings.myBundle.format("credits3label"), Assets.i.fonts.walibi, "brown", FONTTYPE.outline);

		Image speaker = new Image(Assets.i.worldmisc.happybear);
		speaker.setOrigin(speaker.getWidth()/2, speaker.getHeight()/2);
		speaker.setTouchable(Touchable.disabled);

		// The bear's looping jump and spin
		SequenceAction samove = new SequenceAction(
				Actions.moveBy(0, 50, 0.5F, Interpolation.swingIn),
				Actions.moveBy(0, -50, 0.3F),
				Actions.delay(0.1F)
				);
		// The spin loop lasts 0.9 s (0.3 + 0.4 + 0.2), the same as the jump loop (0.5 + 0.3 +
		// 0.1), so the two stay in step every cycle.
		SequenceAction sarota = new SequenceAction(
				Actions.delay(0.3F),
				Actions.rotateBy(-360, 0.4F),
				Actions.delay(0.2F)
				);
		ParallelAction pa = new ParallelAction();
		pa.addAction(Actions.forever(samove));
		pa.addAction(Actions.forever(sarota));
		speaker.addAction(Actions.forever(pa));

		// WINDOW CONTENT
		this.popCredits.setBounds(originx, originy, windowwidth, windowheight);
		// The bear and the title share the first row. The title spans two columns, and its
		// 310-pixel right pad pushes it left of centre. Each credit title and text then takes its
		// own two-column row.
		this.popCredits.row().pad(28, 0, 0, 0);
		this.popCredits.add(speaker).pad(70, 0, 0, -70).left();

		this.popCredits.add(poptitle).top().pad(45, 0, 0, 310).colspan(2);

		this.popCredits.row().pad(30, 0, 0, 0).colspan(2);
		this.popCredits.add(title1);
		this.popCredits.row().pad(40, 0, 0, 0).colspan(2);
		this.popCredits.add(label1);

		this.popCredits.row().pad(50, 0, 0, 0).colspan(2);
		this.popCredits.add(title2);
		this.popCredits.row().pad(38, 0, 0, 0).colspan(2);
		this.popCredits.add(label2);

		this.popCredits.row().pad(60, 0, 0, 0).colspan(2);
		this.popCredits.add(title3);
		this.popCredits.row().pad(75, 0, 0, 0).colspan(2);
		this.popCredits.add(label3);

		TextButton
		uigreenb = new TextButton("", Assets.i.uiSkin.uiskin.get("greenb",TextButtonStyle.class));
		uigreenb.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				if (isSoundsEnabled)
					Assets.i.sfx.button.play();

				chapterMap.windowCredits = false;

				popCredits.remove();
				popSettings();
			}

		});

		ShaderLabel labelok = new ShaderLabel("Ok", Assets.i.fonts.walibi, "green", FONTTYPE.outline);
		uigreenb.add(labelok).align(Align.center).pad(0, 0, 45, 0);

		this.popCredits.row().expand().colspan(2);
		this.popCredits.add(uigreenb).bottom();

		this.hudstage.addActor(this.popCredits);

	}

	public Stage getStage() {
		return this.hudstage;
	}

	public Player getPlayer() {
		return this.chapterMap.getPlayer();
	}

	public ActionResolverInterface getActionResolver() {
		return this.chapterMap.getActionResolver();
	}

	/**
	 * These expose and write the map's shared click gate, which the map-level listeners here check
	 * before acting.
	 */
	public Boolean getButtonsAreClickable() {
		return this.chapterMap.buttonsareclickable;
	}

	public void setButtonsAreClickable(Boolean clickable) {
		this.chapterMap.buttonsareclickable = clickable;
	}

	public void setShowingPopWatchVideoToGetLives(Boolean showing) {
		this.showingPopWatchVideoToGetLives = showing;
	}

	public TextButton getstarcounter() {
		return this.totalstars;
	}

	public AnalyticsInterface getAnalytics() {
		return this.analytics;
	}

	/**
	 * Builds a new Pop with the map's ad and analytics services on every call, then adds the
	 * window it returns to the stage. Replacing pop and popLaunchAdVideo here is what later close
	 * and outcome calls act on.
	 */
	public void popWatchVideoToGetLivesFromChapters() {

		this.pop = new Pop(
				this,
				this.chapterMap.getAds_ac(),
				this.chapterMap.getAds_vu(),
				this.chapterMap.getDeltadna(),
				this.chapterMap.getNinja());

		this.popLaunchAdVideo = this.pop.popWatchVideoToGetLives(this.hudstage.getWidth(), this.hudstage.getHeight(), 1);

		this.hudstage.addActor(this.popLaunchAdVideo);

	}

	/**
	 * Flips the local flag and saves the new value to the player, so the setting persists and the
	 * two stay in step.
	 */
	private void toggleSounds() {

		if (isSoundsEnabled) {
			this.isSoundsEnabled = false;
			this.player.setSoundsAreEnabled(false);
		} else if (!isSoundsEnabled) {
			this.isSoundsEnabled = true;
			this.player.setSoundsAreEnabled(true);
		}

	}

	/**
	 * Like toggleSounds, but also stops the track when disabling and restarts it from the start
	 * when enabling.
	 */
	private void toggleMusic() {

		if (isMusicEnabled) {
			this.isMusicEnabled = false;
			this.player.setMusicIsEnabled(false);
			stopMusic();
		} else if (!isMusicEnabled) {
			this.isMusicEnabled = true;
			this.player.setMusicIsEnabled(true);
			startMusic();
		}

	}

	public Music getMusic() {
		return Assets.i.music.chaptermaps;
	}

	/**
	 * The stop before play makes the track restart from the beginning instead of resuming, then
	 * sets it to loop.
	 */
	public void startMusic() {
		this.getMusic().stop();
		this.getMusic().play();
		this.getMusic().setLooping(true);
	}

	public void stopMusic() {
		this.getMusic().stop();
	}

	public void setWindowGetMoreLives(Boolean open) {
		this.chapterMap.windowGetMoreLives = open;
	}

	public void closePopWatch() {
		this.pop.closePopWatch();
	}

	public void setWindowSettings(Boolean open) {
		this.chapterMap.windowSettings = open;
	}

	/**
	 * Same effect as the popup's close button, but without the click sound.
	 */
	public void closePopSettings() {
		this.chapterMap.windowSettings = false;
		this.popSettings.remove();
		this.chapterMap.buttonsareclickable = true;
	}

	public void setWindowCredits(Boolean open) {
		this.chapterMap.windowCredits = open;
	}

	/**
	 * Unlike closePopSettings, this leaves buttonsareclickable unchanged.
	 */
	public void closePopCredits() {
		this.chapterMap.windowCredits = false;
		this.popCredits.remove();
	}
	
	/**
	 * The height is set from the lvllivesbg region in createLivesCounter.
	 */
	public float getLivesTableHeight() {
		return addlivestable.getHeight();
	}

	public ChapterMap getChapterMap() {
		return chapterMap;
	}

	public void dispose() {
	}

}
