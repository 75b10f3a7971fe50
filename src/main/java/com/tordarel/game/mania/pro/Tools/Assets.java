/*
 * Loads and exposes every texture atlas, font, string bundle, shader, sound and music track the
 * game draws or plays, through one shared Assets instance. init queues all files on a libGDX
 * AssetManager and blocks until they are loaded. It then gives each atlas's textures linear
 * filtering and wraps each atlas or manager in a small inner holder class whose final fields name
 * the regions or sounds. The chapter-map and level-background atlases come in two aspect variants,
 * and init picks one of each by comparing the screen ratio with two thresholds, so only the
 * matching holder field is filled. init must run before any holder field is read, and dispose
 * releases what the manager and the fonts hold.
 */
package com.tordarel.game.mania.pro.Tools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.I18NBundle;
import com.tordarel.game.mania.pro.PPPA;

/**
 * Acts as the AssetManager's error listener and is disposable, so the same object that loads the
 * assets also reports load failures and frees them.
 */
public class Assets implements AssetErrorListener, Disposable {
	/**
	 * Built eagerly when the class is first used, and the constructor is private, so this is the
	 * only instance; all holder fields stay null until init is called on it.
	 */
	public static final Assets i = new Assets();
	
	/**
	 * Log tag for the debug and error messages below, taken from the class's full name.
	 */
	public static final String TAG = Assets.class.getName();

	/**
	 * Owns every asset queued in init; the holders built from atlases and from the manager keep
	 * references into it, so they are valid only until dispose clears it.
	 */
	private AssetManager assetManager;
	/**
	 * Threshold for the chapter-map atlas: a screen ratio strictly above it selects the 169
	 * variant, otherwise the 43 variant is used.
	 */
	public float screenRatioMiddle		= 1.57f; // screen assets
	
	// asset ratios @ 43 / 169 ids
	public float screenRatioMiddleForLevelGrid 	= 1.6f;
	/**
	 * Threshold for the level-background atlas, compared the other way round: a ratio strictly
	 * below it selects the 169 variant, a ratio at or above it the 43 variant.
	 */
	public float screenRatioMiddleForLevelBg 	= 1.67f;
	// final assets
	public AssetChapterMaps43		chaptermaps43;
	/**
	 * Exactly one of chaptermaps43 and chaptermaps169 is non-null after init, depending on the
	 * ratio test, so callers must check the same condition or test for null before use.
	 */
	public AssetChapterMaps169		chaptermaps169;
	public AssetSplash				splash;
	public AssetFonts				fonts;
	public AssetStrings 			strings;
	public AssetBlocks				blocks;
	public AssetAnimations 			animations;
	public AssetShaders 			shaders;
	public AssetUi 					assetUi;
	public AssetUi2 				assetUi2;
	public AssetUiSkin				uiSkin;
	public AssetWorldMisc			worldmisc;
	public AssetBravos 				bravos;
	public AssetGrid				grid;
	/**
	 * As with the chapter maps, init fills only one of levelsBg43 and levelsBg169, and the other
	 * stays null.
	 */
	public AssetLevelsBg43 			levelsBg43;
	public AssetLevelsBg169			levelsBg169;
	/**
	 * sfx and music only hold references to Sound and Music objects owned by the AssetManager;
	 * they are freed when dispose clears the manager, not separately.
	 */
	public AssetMusic 				music;
	public AssetSfx					sfx;
		
	/**
	 * Creates the manager without queuing anything; loading only starts in init, and the ratio
	 * threshold is reset to the same value its field initializer already gives.
	 */
	private Assets() {
		assetManager = new AssetManager();
		screenRatioMiddle		= 1.57f;
	}
	
	/**
	 * Compares the manager's float progress with exactly 1, so it reports true only once every
	 * queued asset has finished; any partial progress such as 0.99 gives false.
	 */
	public Boolean hasFinishedLoading() {
		if (assetManager.getProgress()==1) return true;
		else return false;
	}
	
	/**
	 * Queues all files, waits for them synchronously, applies filtering and then builds the holder
	 * objects; every step after loading depends on the files being in the manager, and the holders
	 * depend on each other in the order they are created.
	 */
	public void init () {
		// The listener is set before anything is queued so that any load failure reaches error
		// below. For the ratio tests that follow, a ratio of 1.6 picks chaptermaps169 (1.6 > 1.57)
		// and levelsbg169 (1.6 < 1.67); 1.78 picks chaptermaps169 and levelsbg43; 1.33 picks
		// chaptermaps43 and levelsbg169.
		assetManager.setErrorListener(this);

		// loads the correct atlas according to the ratio
		if (PPPA.getScreenRatio()>screenRatioMiddle)   assetManager.load("data/chaptermaps169/chaptermaps169.atlas", TextureAtlas.class);
		else assetManager.load("data/chaptermaps43/chaptermaps43.atlas", TextureAtlas.class);

		// loads the correct atlas according to the ratio
		if (PPPA.getScreenRatio()<screenRatioMiddleForLevelBg) assetManager.load("data/levelsbg169/levelsbg169.atlas", TextureAtlas.class);
		else assetManager.load("data/levelsbg43/levelsbg43.atlas", TextureAtlas.class);
		
		// load all assets	
		assetManager.load("data/blocks/blocks.atlas", TextureAtlas.class);
		// The remaining atlases are queued whatever the screen ratio; the UI atlas queued here
		// feeds both AssetUi and the scene2d skin.
		assetManager.load("data/ui/ui.atlas", TextureAtlas.class);
		assetManager.load("data/ui2/ui2.atlas", TextureAtlas.class);
		assetManager.load("data/splash/splash.atlas", TextureAtlas.class);
		assetManager.load("data/animations/animations.atlas", TextureAtlas.class);
		assetManager.load("data/worldmisc/worldmisc.atlas", TextureAtlas.class);
		assetManager.load("data/bravos/bravos.atlas", TextureAtlas.class);
		assetManager.load("data/grid/grid.atlas", TextureAtlas.class);
		
		// i18n language bundles
		assetManager.load("data/strings/MyBundle", I18NBundle.class); // Default is  Locale.getDefault()
		
		// sfx
		assetManager.load("data/sfx/babydoo.mp3", Sound.class);
		// Each sound path queued here must also be fetched by the same path in AssetSfx, because
		// AssetManager.get throws for a path that was never loaded.
		assetManager.load("data/sfx/babydowui.mp3", Sound.class);
		assetManager.load("data/sfx/babyoupapa.mp3", Sound.class);
		assetManager.load("data/sfx/babywouai.mp3", Sound.class);
		assetManager.load("data/sfx/babyyeah.mp3", Sound.class);
		assetManager.load("data/sfx/bounce1.mp3", Sound.class);
		assetManager.load("data/sfx/bounce2.mp3", Sound.class);
		assetManager.load("data/sfx/bounce3.mp3", Sound.class);
		assetManager.load("data/sfx/bubble1.mp3", Sound.class);
		assetManager.load("data/sfx/bubble2.mp3", Sound.class);
		assetManager.load("data/sfx/bubble3.mp3", Sound.class);
		assetManager.load("data/sfx/boom.mp3", Sound.class);
		assetManager.load("data/sfx/boompanda.mp3", Sound.class);
		assetManager.load("data/sfx/button.mp3", Sound.class);
		assetManager.load("data/sfx/chain.mp3", Sound.class);
		assetManager.load("data/sfx/cheering.mp3", Sound.class);
		assetManager.load("data/sfx/connect1.mp3", Sound.class);
		assetManager.load("data/sfx/connect2.mp3", Sound.class);
		assetManager.load("data/sfx/connect3.mp3", Sound.class);
		assetManager.load("data/sfx/connect4.mp3", Sound.class);
		assetManager.load("data/sfx/connect5.mp3", Sound.class);
		assetManager.load("data/sfx/connect6.mp3", Sound.class);
		assetManager.load("data/sfx/connect7.mp3", Sound.class);
		assetManager.load("data/sfx/connect8.mp3", Sound.class);
		assetManager.load("data/sfx/connect9.mp3", Sound.class);
		assetManager.load("data/sfx/connect10.mp3", Sound.class);
		assetManager.load("data/sfx/connect11.mp3", Sound.class);
		assetManager.load("data/sfx/connect12.mp3", Sound.class);
		assetManager.load("data/sfx/connect13.mp3", Sound.class);
		assetManager.load("data/sfx/connect14.mp3", Sound.class);
		assetManager.load("data/sfx/connect15.mp3", Sound.class);
		assetManager.load("data/sfx/connect16.mp3", Sound.class);
		assetManager.load("data/sfx/connect17.mp3", Sound.class);
		assetManager.load("data/sfx/impact.mp3", Sound.class);
		assetManager.load("data/sfx/intro.mp3", Sound.class);
		assetManager.load("data/sfx/flower.mp3", Sound.class);
		assetManager.load("data/sfx/lose.mp3", Sound.class);
		assetManager.load("data/sfx/missilelaunch.mp3", Sound.class);
		assetManager.load("data/sfx/missilelock.mp3", Sound.class);
		assetManager.load("data/sfx/nature.mp3", Sound.class);
		assetManager.load("data/sfx/open.mp3", Sound.class);
		assetManager.load("data/sfx/lose.mp3", Sound.class);
		assetManager.load("data/sfx/pop1.mp3", Sound.class);
		assetManager.load("data/sfx/pop2.mp3", Sound.class);
		assetManager.load("data/sfx/star1.mp3", Sound.class);
		assetManager.load("data/sfx/star2.mp3", Sound.class);
		assetManager.load("data/sfx/star3.mp3", Sound.class);
		assetManager.load("data/sfx/wood.mp3", Sound.class);
		assetManager.load("data/sfx/yawn.mp3", Sound.class);
		assetManager.load("data/sfx/yipee.mp3", Sound.class);
		
		// music
		assetManager.load("data/music/chaptermaps.mp3", Music.class);	
		// Music is queued as Music rather than Sound, so the manager returns a streaming track
		// object for these two paths.
		assetManager.load("data/music/levels.mp3", Music.class);	
		
		while (assetManager.update()) assetManager.getProgress();
		// wait until they are finished loading
		assetManager.finishLoading();
		
		// finishLoading has blocked until the queue drained, so this debug count covers every
		// asset the manager now holds; it only prints when the application log level allows debug
		// output.
		Gdx.app.debug(TAG, "# of assets loaded: " + assetManager.getAssetNames().size);
		
		// get atlas then set filter
		TextureAtlas splashAtlas = assetManager.get("data/splash/splash.atlas");
		
		// Both variants start null and only the branch chosen by the ratio test is filled,
		// matching the one atlas that was queued; the other local stays null and must not be
		// touched.
		TextureAtlas chaptermaps169atlas = null;
		TextureAtlas chaptermaps43atlas = null;
		// This repeats the exact comparison used when queuing, so get only asks for the atlas that
		// was actually loaded; if the two tests ever differed, get would throw for an unloaded
		// path.
		if (PPPA.getScreenRatio()>screenRatioMiddle)   chaptermaps169atlas = assetManager.get("data/chaptermaps169/chaptermaps169.atlas");
		else chaptermaps43atlas = assetManager.get("data/chaptermaps43/chaptermaps43.atlas");
		
		// Same pairing as above for the level backgrounds: the comparison must match the one used
		// when the atlas was queued.
		TextureAtlas levelsbg169atlas = null;
		TextureAtlas levelsbg43atlas = null;
		if (PPPA.getScreenRatio()<screenRatioMiddleForLevelBg) levelsbg169atlas = assetManager.get("data/levelsbg169/levelsbg169.atlas");
		else levelsbg43atlas = assetManager.get("data/levelsbg43/levelsbg43.atlas");
			
		// get with only a path returns the loaded object typed by the assignment; each of these
		// atlases was queued unconditionally, so these lookups always find them.
		TextureAtlas blocksAtlas = assetManager.get("data/blocks/blocks.atlas");
		TextureAtlas animationsAtlas = assetManager.get("data/animations/animations.atlas");
		TextureAtlas worldmiscAtlas = assetManager.get("data/worldmisc/worldmisc.atlas");
		TextureAtlas bravosAtlas = assetManager.get("data/bravos/bravos.atlas");
		TextureAtlas ui1Atlas = assetManager.get("data/ui/ui.atlas");
		TextureAtlas ui2Atlas = assetManager.get("data/ui2/ui2.atlas");
		TextureAtlas gridAtlas = assetManager.get("data/grid/grid.atlas");
		
		// give linear interpolation
		for (Texture t : splashAtlas.getTextures()) {
			// Linear minification and magnification smooth the scaled atlas pages instead of
			// showing nearest-pixel blockiness; each atlas may span several page textures, so
			// every page is set.
			t.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		}
		
		// Filtering follows the same ratio branch, so the loop only runs over the atlas local that
		// is non-null.
		if (PPPA.getScreenRatio()>screenRatioMiddle)   for (Texture t : chaptermaps169atlas.getTextures()) {
			t.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		}else for (Texture t : chaptermaps43atlas.getTextures()) {
			t.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		}
		

		// Same rule for the level backgrounds: the branch must agree with the one that filled
		// levelsbg169atlas or levelsbg43atlas.
		if (PPPA.getScreenRatio()<screenRatioMiddleForLevelBg)   for (Texture t : levelsbg169atlas.getTextures()) {
			t.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		} else for (Texture t : levelsbg43atlas.getTextures()) {
			t.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		}
		
		// The remaining atlases were always loaded, so their pages are filtered without any ratio
		// test.
		for (Texture t : blocksAtlas.getTextures()) {
			t.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		}
		for (Texture t : animationsAtlas.getTextures()) {
			t.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		}
		for (Texture t : worldmiscAtlas.getTextures()) {
			t.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		}
		for (Texture t : bravosAtlas.getTextures()) {
			t.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		}
		for (Texture t : ui1Atlas.getTextures()) {
			t.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		}
		for (Texture t : ui2Atlas.getTextures()) {
			t.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		}
		for (Texture t : gridAtlas.getTextures()) {
			t.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		}
	
		// create game resource object
		fonts = new AssetFonts();
		// Fonts are built first because AssetUiSkin, created further down, reads fonts.walibi and
		// fonts.debussy32 through the outer instance; moving the skin above this line would make
		// it read null fonts.
		splash = new AssetSplash(splashAtlas);
		
		// The holder is built from whichever atlas local the ratio test filled, so only one of the
		// two chapter-map fields is assigned.
		if (PPPA.getScreenRatio()>screenRatioMiddle)   chaptermaps169 = new AssetChapterMaps169(chaptermaps169atlas);
		else chaptermaps43 = new AssetChapterMaps43(chaptermaps43atlas);
		
		// Only one of the level-background holders is assigned, using the same comparison as when
		// loading.
		if (PPPA.getScreenRatio()<screenRatioMiddleForLevelBg)   levelsBg169 = new AssetLevelsBg169(levelsbg169atlas);
		else levelsBg43 = new AssetLevelsBg43(levelsbg43atlas);
		
		blocks = new AssetBlocks(blocksAtlas);
		animations = new AssetAnimations(animationsAtlas);
		worldmisc = new AssetWorldMisc(worldmiscAtlas);
		bravos = new AssetBravos(bravosAtlas);
		assetUi = new AssetUi(ui1Atlas);
		assetUi2 = new AssetUi2(ui2Atlas);
		// The skin is built from the same UI atlas as assetUi, so its drawable names are the
		// region names looked up there, and it also uses the fonts and createRGBADrawable of this
		// instance.
		uiSkin = new AssetUiSkin(ui1Atlas);
		// The bundle in AssetStrings is created directly from the file handle, not taken from the
		// copy loaded by the manager.
		strings = new AssetStrings(assetManager);
		// Shaders compile when this holder is constructed, so init has to run on the thread that
		// owns the GL context.
		shaders = new AssetShaders();
		grid = new AssetGrid(gridAtlas);
		// sfx and music read their objects from the manager, which works only because
		// finishLoading above has already completed.
		sfx = new AssetSfx(assetManager);
		music = new AssetMusic(assetManager);
		
	}
	
	// make sure all queued assets are finished loading
	public void finishLoading(){
		// Blocks until every queued asset is loaded; it returns at once if the queue is already
		// empty, as after init.
		assetManager.finishLoading();
	}

	public void logProgress(){
	}
	
	// color for plain gdx scene2d
	public Drawable createDrawable(Color color) {
        // Draws one pixel of the given colour into a 1x1 RGBA pixmap and uploads it as a texture;
        // when drawn, the sprite stretches that single pixel to any size, giving a flat colour
        // fill for scene2d backgrounds.
        Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap.setColor(color);
        pixmap.drawPixel(0, 0);
        return new SpriteDrawable(new Sprite(new Texture(pixmap)));
	}
	public Drawable createRGBADrawable(int r, int g, int b, float a) {
        // Same single-pixel fill, but the int r, g and b are widened to float and read on the
        // 0-to-1 scale alongside a; the skin below calls it with 0, 0, 0 and an alpha of 0.7 or 0
        // for black overlays.
        Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap.setColor(r, g, b, a);
        pixmap.drawPixel(0, 0);
        return new SpriteDrawable(new Sprite(new Texture(pixmap)));
	}

	// dispose asset manager AND instance specific assets
	@Override
	public void dispose() {
		// clear unloads every asset the manager holds, which covers atlases, sounds, music and the
		// loaded bundle; the two fonts were made outside the manager and are disposed by hand.
		// fonts must be non-null, so this expects init to have run.
		assetManager.clear();
		fonts.walibi.dispose();
		fonts.debussy32.dispose();
	}
	
	@Override
	public void error(AssetDescriptor asset, Throwable throwable) {
		// Called by the manager when a queued asset fails to load; it only logs the descriptor and
		// the cause at error level and does not rethrow.
		Gdx.app.error(TAG, "Couldn't load asset '"+asset+"'", throwable);
	}
		
	// ============= creation of final assets
	public class AssetFonts {
		/**
		 * The two fonts are loaded straight from files rather than through the manager, which is
		 * why dispose frees them separately.
		 */
		public final BitmapFont walibi;
		public final BitmapFont debussy32;
		public AssetFonts () {
			// The true argument asks for mipmaps, which the MipMapLinearLinear minification filter
			// set on the next line needs in order to sample smaller levels when the font is scaled
			// down.
			Texture walibi22t = new Texture(Gdx.files.internal("data/fonts/walibi22.png"), true);
			walibi22t.setFilter(TextureFilter.MipMapLinearLinear, TextureFilter.Linear);
			// Builds the font over a region covering the mipmapped texture, so it uses the
			// filtering set above; false keeps the y axis pointing up.
			walibi = new BitmapFont(Gdx.files.internal("data/fonts/walibi22.fnt"), new TextureRegion(walibi22t), false);
			// This font loads its own page image named inside the .fnt file, so it keeps the
			// texture's default filtering.
			debussy32 = new BitmapFont(Gdx.files.internal("data/fonts/debussy.fnt"), false);
		}
	}
	
	public class AssetStrings {
		/**
		 * Holds the localized strings; createBundle with only a base handle picks the files for
		 * the default locale.
		 */
		public final I18NBundle myBundle;
		public AssetStrings (AssetManager am) {
			// The manager argument is not read; the bundle is built directly from this base path,
			// without an extension.
			FileHandle baseFileHandle = Gdx.files.internal("data/strings/MyBundle");
			myBundle = I18NBundle.createBundle(baseFileHandle);
		}
	}

	public class AssetSplash {
		/**
		 * Splash-screen regions looked up by name; findRegion returns null if the atlas has no
		 * region with that name.
		 */
		public final AtlasRegion background43;
		public final AtlasRegion foreground43;
		public final AtlasRegion labeltap;
		public final AtlasRegion title;
		
		public AssetSplash (TextureAtlas atlas) {
			background43 = atlas.findRegion("background43");
			foreground43 = atlas.findRegion("foreground43");
			labeltap = atlas.findRegion("labeltap");
			title = atlas.findRegion("title");
		}
		public Color getBgTopPixelColor () {
			// Parses a fixed hex string, returning a new Color object on each call, so callers may
			// change the result freely.
			return Color.valueOf("e7b45d");
		}
	}

	/**
	 * Regions for the eight chapter maps in the 169 atlas; it is only built when the ratio test
	 * selected that atlas.
	 */
	public class AssetChapterMaps169 {
		public final AtlasRegion chapter1map169;
		public final AtlasRegion chapter2map169;
		public final AtlasRegion chapter3map169;
		public final AtlasRegion chapter4map169;
		public final AtlasRegion chapter5map169;
		public final AtlasRegion chapter6map169;
		public final AtlasRegion chapter7map169;
		public final AtlasRegion chapter8map169;
		public AssetChapterMaps169 (TextureAtlas atlas) {
			chapter1map169 = atlas.findRegion("chapter1map169");
			chapter2map169 = atlas.findRegion("chapter2map169");
			chapter3map169 = atlas.findRegion("chapter3map169");
			chapter4map169 = atlas.findRegion("chapter4map169");
			chapter5map169 = atlas.findRegion("chapter5map169");
			chapter6map169 = atlas.findRegion("chapter6map169");
			chapter7map169 = atlas.findRegion("chapter7map169");
			chapter8map169 = atlas.findRegion("chapter8map169");
		}
		
		/**
		 * Maps chapter ids 1 to 8 onto their regions; any other id, such as 0 or 9, falls through
		 * to chapter 1's map rather than returning null.
		 */
		public AtlasRegion getMap (int chapterId) {
			switch (chapterId) {
			case 1:
				return chapter1map169;		
			case 2:
				return chapter2map169;
			case 3:
				return chapter3map169;
			case 4:
				return chapter4map169;
			case 5:
				return chapter5map169;
			case 6:
				return chapter6map169;
			case 7:
				return chapter7map169;
			case 8:
				return chapter8map169;		
			default: 	
				// Default case shown here: for example getMap(12) returns chapter1map169.
				return chapter1map169;
			}
		}
	}

	/**
	 * Same eight-chapter layout for the 43 atlas, built only when the ratio is at or below the
	 * chapter-map threshold.
	 */
	public class AssetChapterMaps43 {
		public final AtlasRegion chapter1map43;
		public final AtlasRegion chapter2map43;
		public final AtlasRegion chapter3map43;
		public final AtlasRegion chapter4map43;
		public final AtlasRegion chapter5map43;
		public final AtlasRegion chapter6map43;
		public final AtlasRegion chapter7map43;
		public final AtlasRegion chapter8map43;
		
		public AssetChapterMaps43 (TextureAtlas atlas) {
			chapter1map43 = atlas.findRegion("chapter1map43");
			chapter2map43 = atlas.findRegion("chapter2map43");
			chapter3map43 = atlas.findRegion("chapter3map43");
			chapter4map43 = atlas.findRegion("chapter4map43");
			chapter5map43 = atlas.findRegion("chapter5map43");
			chapter6map43 = atlas.findRegion("chapter6map43");
			chapter7map43 = atlas.findRegion("chapter7map43");
			chapter8map43 = atlas.findRegion("chapter8map43");
		}
		
		/**
		 * Ids 1 to 8 return their own map, and any other id returns chapter 1's map, so callers
		 * never get null from an out-of-range id.
		 */
		public AtlasRegion getMap (int chapterId) {
			switch (chapterId) {
			case 1:
				return chapter1map43;		
			case 2:
				return chapter2map43;
			case 3:
				return chapter3map43;
			case 4:
				return chapter4map43;
			case 5:
				return chapter5map43;
			case 6:
				return chapter6map43;
			case 7:
				return chapter7map43;
			case 8:
				return chapter8map43;		
			default: 	
				return chapter1map43;
			}
		}
	}

	/**
	 * The five block types by index 0 to 4, each with a plain and a connected region; the index
	 * order fixes which animal region each block number draws.
	 */
	public class AssetBlocks {
		public final AtlasRegion block0;
		public final AtlasRegion block1;
		public final AtlasRegion block2;
		public final AtlasRegion block3;
		public final AtlasRegion block4;
		
		public final AtlasRegion connectedblock0;
		public final AtlasRegion connectedblock1;
		public final AtlasRegion connectedblock2;
		public final AtlasRegion connectedblock3;
		public final AtlasRegion connectedblock4;

		public AssetBlocks (TextureAtlas atlas) {
			block0 = atlas.findRegion("bear");
			block1 = atlas.findRegion("tiger");
			block2 = atlas.findRegion("pig");
			block3 = atlas.findRegion("fox");
			block4 = atlas.findRegion("rabbit");
			connectedblock0 = atlas.findRegion("bearconnected");
			connectedblock1 = atlas.findRegion("tigerconnected");
			connectedblock2 = atlas.findRegion("pigconnected");
			connectedblock3 = atlas.findRegion("foxconnected");
			connectedblock4 = atlas.findRegion("rabbitconnected");
		}

		/**
		 * Returns the plain region for indexes 0 to 4; any other index returns block1, so
		 * getBlock(7) gives the region named tiger.
		 */
		public AtlasRegion getBlock (int index) {
			AtlasRegion toReturn;
			switch (index) {
			case 0:
				toReturn = block0;			
				break;
			case 1:
				toReturn = block1;			
				break;			
			case 2:
				toReturn = block2;			
				break;				
			case 3:
				toReturn = block3;			
				break;				
			case 4:
				toReturn = block4;			
				break;							
			default: 	
				// The fallback here is block1, while getConnectedBlock below falls back to
				// connectedblock0, so an out-of-range index draws different animals in the two
				// states.
				toReturn = block1;	
			}
			return toReturn;	
		}
			
		/**
		 * Returns the connected region for indexes 0 to 4; for any other index it returns
		 * connectedblock0, so getConnectedBlock(7) gives bearconnected.
		 */
		public AtlasRegion getConnectedBlock (int index) {
			AtlasRegion toReturn;
			switch (index) {
			case 0:
				toReturn = connectedblock0;			
				break;
			case 1:
				toReturn = connectedblock1;					
				break;			
			case 2:
				toReturn = connectedblock2;					
				break;				
			case 3:
				toReturn = connectedblock3;					
				break;				
			case 4:
				toReturn = connectedblock4;			
				break;						
			default: 	
				// The fallback is index 0's region, unlike getBlock above.
				toReturn = connectedblock0;	
			}
			return toReturn;
		}
	}

	/**
	 * Keeps the atlas itself so frame regions can be looked up by name when they are requested,
	 * not only when the holder is built.
	 */
	public class AssetAnimations {
		public final AtlasRegion blop0001;
		/**
		 * Frame count for the blop sequence; getBlopFrames builds names from 1 up to this value.
		 */
		int numframesblop = 10;
		int numframessmoke = 1;

		/**
		 * Package-private reference kept for the lookups in getBlopFrames.
		 */
		TextureAtlas atlas;
		
		public AssetAnimations (TextureAtlas atlas) {
			this.atlas = atlas;
			blop0001 = atlas.findRegion("blop0001");
		}
		/**
		 * Builds a new array on each call, looking every frame up by name, so callers can keep or
		 * change the array without affecting later calls.
		 */
		public TextureRegion[] getBlopFrames () {
			TextureRegion[] blopframes = new TextureRegion[numframesblop];
			for (int i = 0; i < numframesblop; i++) {
				// Pads the frame number to four digits: i from 0 to 8 gives blop0001 to blop0009,
				// and i = 9 gives blop0010; the two prefixes only cover frame numbers up to 99.
				if (i<9) blopframes[i] = atlas.findRegion("blop000"+String.valueOf(i+1));
				else blopframes[i] = atlas.findRegion("blop00"+String.valueOf(i+1));
			}
			return blopframes;
		}
		
	}

	/**
	 * Named regions for world objects such as barricades, bombs, chains and star icons, each
	 * looked up once from the worldmisc atlas; a missing name leaves its field null.
	 */
	public class AssetWorldMisc {
		public final AtlasRegion barricadehori;
		public final AtlasRegion barricadehoribroken;
		public final AtlasRegion barricadeverti;
		public final AtlasRegion barricadevertibroken;
		public final AtlasRegion barricaderockshori;
		public final AtlasRegion barricaderocksverti;
		public final AtlasRegion bombasleep;
		public final AtlasRegion bombbubble;
		public final AtlasRegion bombghost;
		public final AtlasRegion bomboffhorizontal;
		public final AtlasRegion bomboffsurrounding;
		public final AtlasRegion bomboffvertical;
		public final AtlasRegion bombpandaghost;
		public final AtlasRegion bombpanda;
		public final AtlasRegion chainsilver;
		public final AtlasRegion chaingold;
		public final AtlasRegion cloud;
		public final AtlasRegion blocker;
		public final AtlasRegion mudstain;
		public final AtlasRegion flower;
		public final AtlasRegion happybear;
		public final AtlasRegion happyfox;
		public final AtlasRegion happypig;
		public final AtlasRegion happyrabbit;
		public final AtlasRegion happytiger;
		public final AtlasRegion link;
		public final AtlasRegion linkoutline;
		public final AtlasRegion sonar;
		public final AtlasRegion speaker;
		public final AtlasRegion speakerhappy;
		public final AtlasRegion speakersad;
		public final AtlasRegion star1;
		public final AtlasRegion star2;
		public final AtlasRegion star3;
		public final AtlasRegion target;

		public AssetWorldMisc (TextureAtlas atlas) {
			barricadehori = atlas.findRegion("barricadehori");
			barricadehoribroken = atlas.findRegion("barricadehoribroken");
			barricadeverti = atlas.findRegion("barricadeverti");
			barricadevertibroken = atlas.findRegion("barricadevertibroken");
			barricaderockshori = atlas.findRegion("barricaderockshori");
			barricaderocksverti = atlas.findRegion("barricaderocksverti");
			bombasleep  = atlas.findRegion("bombasleep");
			bombbubble = atlas.findRegion("bombbubble");
			bombghost = atlas.findRegion("bombghost");
			bomboffhorizontal = atlas.findRegion("bomboffhorizontal");
			bomboffsurrounding = atlas.findRegion("bomboffsurrounding");
			bomboffvertical = atlas.findRegion("bomboffvertical");
			bombpandaghost = atlas.findRegion("bombpandaghost");
			bombpanda = atlas.findRegion("bombpanda");
			chainsilver	= atlas.findRegion("chainsilver");
			chaingold = atlas.findRegion("chaingold");
			cloud = atlas.findRegion("cloud");
			blocker	= atlas.findRegion("blocker");
			mudstain = atlas.findRegion("mudstain");
			flower = atlas.findRegion("flower");
			happybear = atlas.findRegion("happybear");
			happyfox = atlas.findRegion("happyfox");
			happypig = atlas.findRegion("happypig");
			happyrabbit = atlas.findRegion("happyrabbit");
			happytiger = atlas.findRegion("happytiger");
		    link = atlas.findRegion("link");
		    linkoutline = atlas.findRegion("linkoutline");
		    sonar = atlas.findRegion("sonar");
		    speaker = atlas.findRegion("speaker");
		    speakerhappy = atlas.findRegion("speakerhappy");
		    speakersad = atlas.findRegion("speakersad");
		    star1 = atlas.findRegion("star1");
		    star2 = atlas.findRegion("star2");
		    star3 = atlas.findRegion("star3");
		    target = atlas.findRegion("target");
		}
	}

	/**
	 * Named regions for buttons, counters, popups and level-select arrows from the UI atlas; each
	 * field holds the region whose name matches its own, with one exception below.
	 */
	public class AssetUi {
		public final AtlasRegion bclosedown;
		public final AtlasRegion bcloseup;
		public final AtlasRegion binfodown;
		public final AtlasRegion binfoup;
		public final AtlasRegion bleveldown;
		public final AtlasRegion blevelsup;
		public final AtlasRegion bnextdown;
		public final AtlasRegion bnextup;
		public final AtlasRegion bpausedown;
		public final AtlasRegion bpauseup;
		public final AtlasRegion bplaydown;
		public final AtlasRegion bplayup;
		public final AtlasRegion bprevdown;
		public final AtlasRegion bprevup;
		public final AtlasRegion breplaydown;
		public final AtlasRegion breplayup;
		public final AtlasRegion bsettingsup;
		public final AtlasRegion bsettingsdown;
		
		public final AtlasRegion bsquareblackdown;
		public final AtlasRegion bsquareblackup;
		public final AtlasRegion bsquaregreendown;
		public final AtlasRegion bsquaregreenup;
		public final AtlasRegion bsquarereddown;
		public final AtlasRegion bsquareredup;
		public final AtlasRegion bsquareyellowdown;
		public final AtlasRegion bsquareyellowup;
		public final AtlasRegion counterbar;
		public final AtlasRegion countericonflower;
		public final AtlasRegion countericonpollu;
		public final AtlasRegion countericonstar;
		public final AtlasRegion countermoves;
		public final AtlasRegion counterscoregauge;
		public final AtlasRegion countericonultra;
		public final AtlasRegion counterultragauge;
		public final AtlasRegion counterultragaugewhite;
		public final AtlasRegion finger;
		public final AtlasRegion greenarrow;
		public final AtlasRegion message;
		public final AtlasRegion halostar;
		public final AtlasRegion iconkm;
		public final AtlasRegion icongpsgreen;
		public final AtlasRegion icongpsgrey;
		public final AtlasRegion lvl1lives;
		public final AtlasRegion lvl2lives;
		public final AtlasRegion lvl3lives;
		public final AtlasRegion lvl4lives;
		public final AtlasRegion lvl5lives;
		public final AtlasRegion lvlbaddlivesdown;
		public final AtlasRegion lvlbaddlivesup;
		public final AtlasRegion lvllivesbg;
		public final AtlasRegion lvllivestimebg;
		public final AtlasRegion lvlselectnextarrowdown;
		public final AtlasRegion lvlselectnextarrowup;
		public final AtlasRegion lvlselectpreviousarrowdown;
		public final AtlasRegion lvlselectpreviousarrowup;
		public final AtlasRegion lvlselectstar1;
		public final AtlasRegion lvlselectstar2;
		public final AtlasRegion lvlselectstar3;
		public final AtlasRegion popbblackdown;
		public final AtlasRegion popbblackup;
		public final AtlasRegion popbdown;
		public final AtlasRegion popyellowbdown;
		public final AtlasRegion popyellowbup;
		public final AtlasRegion popbubble;
		public final AtlasRegion popbup;
		public final AtlasRegion popintro;
		public final AtlasRegion popspeaker;
		public final AtlasRegion popsettings;
		public final AtlasRegion popwinbg;
		public final AtlasRegion popwindow;
		public final AtlasRegion popwindowsimple;
		public final AtlasRegion popwinstar;
		public final AtlasRegion spotlight;
		public final AtlasRegion whitepixel;
		
		public AssetUi (TextureAtlas atlas) {
			bclosedown = atlas.findRegion("bclosedown");
			bcloseup = atlas.findRegion("bcloseup");
			binfodown = atlas.findRegion("binfodown");
			binfoup = atlas.findRegion("binfoup");
			// The field is named bleveldown but reads the region named blevelsdown, pairing it
			// with blevelsup on the next line.
			bleveldown = atlas.findRegion("blevelsdown");
			blevelsup = atlas.findRegion("blevelsup");
			bnextdown = atlas.findRegion("bnextdown");
			bnextup = atlas.findRegion("bnextup");
			bpausedown = atlas.findRegion("bpausedown");
			bpauseup = atlas.findRegion("bpauseup");
			bplaydown = atlas.findRegion("bplaydown");
		    bplayup = atlas.findRegion("bplayup");
		    bprevdown = atlas.findRegion("bprevdown");
		    bprevup = atlas.findRegion("bprevup");
		    breplaydown = atlas.findRegion("breplaydown");
		    breplayup = atlas.findRegion("breplayup");
		    bsettingsup = atlas.findRegion("bsettingsup");
		    bsettingsdown = atlas.findRegion("bsettingsdown");
		    bsquareblackdown = atlas.findRegion("bsquareblackdown");
		    bsquareblackup = atlas.findRegion("bsquareblackup");
		    bsquaregreendown = atlas.findRegion("bsquaregreendown");
		    bsquaregreenup = atlas.findRegion("bsquaregreenup");
		    bsquarereddown = atlas.findRegion("bsquarereddown");
		    bsquareredup = atlas.findRegion("bsquareredup");
		    bsquareyellowdown = atlas.findRegion("bsquareyellowdown");
		    bsquareyellowup = atlas.findRegion("bsquareyellowup");
		    counterbar = atlas.findRegion("counterbar");
		    countericonflower = atlas.findRegion("countericonflower");
		    countericonpollu = atlas.findRegion("countericonpollu");
		    countericonstar = atlas.findRegion("countericonstar");
		    countermoves = atlas.findRegion("countermoves");
		    counterscoregauge = atlas.findRegion("counterscoregauge");
		    countericonultra = atlas.findRegion("countericonultra");
		    counterultragauge = atlas.findRegion("counterultragauge");
		    counterultragaugewhite = atlas.findRegion("counterultragaugewhite");
		    finger = atlas.findRegion("finger");
		    greenarrow = atlas.findRegion("greenarrow");
		    message = atlas.findRegion("message");
		    halostar = atlas.findRegion("halostar");
		    iconkm = atlas.findRegion("iconkm");
		    icongpsgreen = atlas.findRegion("icongpsgreen");
		    icongpsgrey	= atlas.findRegion("icongpsgrey");
		    lvl1lives = atlas.findRegion("lvl1lives");
		    lvl2lives = atlas.findRegion("lvl2lives");
		    lvl3lives = atlas.findRegion("lvl3lives");
		    lvl4lives = atlas.findRegion("lvl4lives");
		    lvl5lives = atlas.findRegion("lvl5lives");
		    lvlbaddlivesdown = atlas.findRegion("lvlbaddlivesdown");
		    lvlbaddlivesup = atlas.findRegion("lvlbaddlivesup");
		    lvllivesbg = atlas.findRegion("lvllivesbg");
		    lvllivestimebg = atlas.findRegion("lvllivestimebg");
		    lvlselectnextarrowdown = atlas.findRegion("lvlselectnextarrowdown");
		    lvlselectnextarrowup = atlas.findRegion("lvlselectnextarrowup");
		    lvlselectpreviousarrowdown = atlas.findRegion("lvlselectpreviousarrowdown");
		    lvlselectpreviousarrowup = atlas.findRegion("lvlselectpreviousarrowup");
		    lvlselectstar1 = atlas.findRegion("lvlselectstar1");
		    lvlselectstar2 = atlas.findRegion("lvlselectstar2");
		    lvlselectstar3	= atlas.findRegion("lvlselectstar3");
		    popbblackdown = atlas.findRegion("popbblackdown");
		    popbblackup = atlas.findRegion("popbblackup");
		    popbdown = atlas.findRegion("popbdown");
		    popyellowbdown = atlas.findRegion("popyellowbdown");
		    popyellowbup = atlas.findRegion("popyellowbup");
		    popbubble = atlas.findRegion("popbubble");
		    popbup = atlas.findRegion("popbup");
		    popintro = atlas.findRegion("popintro");
		    popspeaker = atlas.findRegion("popspeaker");
		    popsettings = atlas.findRegion("popsettings");
		    popwinbg = atlas.findRegion("popwinbg");
		    popwindow = atlas.findRegion("popwindow");
		    popwindowsimple = atlas.findRegion("popwindowsimple");
		    popwinstar = atlas.findRegion("popwinstar");
		    spotlight = atlas.findRegion("spotlight");
		    whitepixel = atlas.findRegion("whitepixel");
			
		}
	}

	/**
	 * The four regions taken from the second UI atlas, one field per region name.
	 */
	public class AssetUi2 {

		public final AtlasRegion markbombarde;
		public final AtlasRegion worldstarfull;
		public final AtlasRegion worldstarholder;
		public final AtlasRegion worldstarinprogress;
	
		public AssetUi2 (TextureAtlas atlas) {
			markbombarde = atlas.findRegion("markbombarde");
			worldstarfull = atlas.findRegion("worldstarfull");
			worldstarholder = atlas.findRegion("worldstarholder");
			worldstarinprogress = atlas.findRegion("worldstarinprogress");
		}
	}

	
	/**
	 * Regions for the praise banners; a missing region name gives a null field rather than an
	 * error.
	 */
	public class AssetBravos {
		public final AtlasRegion levelcomplete;
		public final AtlasRegion nice;
		public final AtlasRegion superb;
		public final AtlasRegion awesome;
		public final AtlasRegion pandastic;
		public final AtlasRegion fabulous;
		public final AtlasRegion excellent;
		public final AtlasRegion yourock;

		public AssetBravos (TextureAtlas atlas) {
			// The field levelcomplete reads the region named levelcompleted.
			levelcomplete = atlas.findRegion("levelcompleted");
			nice = atlas.findRegion("nice");
			superb = atlas.findRegion("superb");
			awesome = atlas.findRegion("awesome");
			pandastic = atlas.findRegion("pandastic");
			fabulous = atlas.findRegion("fabulous");
			excellent = atlas.findRegion("excellent");
			yourock = atlas.findRegion("yourock");
		}
	}


	// scene2d skin
	public class AssetUiSkin {
		/**
		 * scene2d Skin combining the UI atlas regions, the two fonts and named styles, so widgets
		 * can be built by style name.
		 */
		public final Skin uiskin;
		public AssetUiSkin (TextureAtlas atlas) {
			uiskin = new Skin();
			// Registers every region of the UI atlas under its own name, which is what lets
			// getDrawable("popbup") and the other lookups below resolve.
			uiskin.addRegions(atlas);
			// The walibi font is registered under the name walibi26, and every style below looks
			// it up by that name.
			uiskin.add("walibi26", fonts.walibi);
			uiskin.add("debussy32", fonts.debussy32);
	
			// window
			Window.WindowStyle defaultws = new Window.WindowStyle();
			defaultws.titleFont = uiskin.getFont("walibi26");
			// Skin stores styles by type and name, so "default" can be reused here for Window,
			// Label and TextButton styles without clashing.
			uiskin.add("default", defaultws);
			
			Window.WindowStyle worldpop = new Window.WindowStyle();
			worldpop.titleFont = uiskin.getFont("walibi26");
			// stageBackground is drawn across the stage behind a modal window; a black fill at 0.7
			// alpha darkens the scene behind this style's windows.
			worldpop.stageBackground = createRGBADrawable(0, 0, 0, 0.7f);
			uiskin.add("worldpop", worldpop);
			
			Window.WindowStyle nodark = new Window.WindowStyle();
			nodark.titleFont = uiskin.getFont("walibi26");
			// Same window style, but the stage background is fully transparent, so nothing behind
			// the window is darkened.
			nodark.stageBackground = createRGBADrawable(0, 0, 0, 0);
			uiskin.add("nodark", nodark);
	
	
			// label
			Label.LabelStyle defaultls = new Label.LabelStyle();
			defaultls.font = uiskin.getFont("walibi26");
			// Default label style uses the walibi font; the next style, named debussy32, uses the
			// other font.
			uiskin.add("default",defaultls);
	
			Label.LabelStyle debussy32 = new Label.LabelStyle();
			debussy32.font = uiskin.getFont("debussy32");
			uiskin.add("debussy32",debussy32);
			
	
			
			// buttons
			
			// default
			TextButton.TextButtonStyle defaulttbs = new TextButton.TextButtonStyle();
			defaulttbs.font = uiskin.getFont("walibi26");
			uiskin.add("default", defaulttbs);
	
			// panda green style
			TextButton.TextButtonStyle greenb = new TextButton.TextButtonStyle();
			// up and down drawables are the UI atlas regions popbup and popbdown, which the skin
			// found through addRegions, so renaming an atlas region breaks this lookup.
			greenb.up = uiskin.getDrawable("popbup");
			greenb.down = uiskin.getDrawable("popbdown");
			greenb.font = uiskin.getFont("walibi26");
			uiskin.add("greenb", greenb);
			
			// panda green style yellow
			TextButton.TextButtonStyle yellowb = new TextButton.TextButtonStyle();
			yellowb.up = uiskin.getDrawable("popyellowbup");
			yellowb.down = uiskin.getDrawable("popyellowbdown");
			yellowb.font = uiskin.getFont("walibi26");
			uiskin.add("yellowb", yellowb);
			
			// panda green style black
			TextButton.TextButtonStyle blackbtbs = new TextButton.TextButtonStyle();
			blackbtbs.up = uiskin.getDrawable("popbblackup");
			blackbtbs.down = uiskin.getDrawable("popbblackdown");
			blackbtbs.font = uiskin.getFont("walibi26");
			uiskin.add("blackb", blackbtbs);
	
			// closeb
			TextButton.TextButtonStyle closebtbs = new TextButton.TextButtonStyle();
			// This style sets only the up and down drawables from the close-button regions, with
			// no font.
			closebtbs.up = uiskin.getDrawable("bcloseup");
			closebtbs.down = uiskin.getDrawable("bclosedown");
			
			uiskin.add("closeb", closebtbs);
		}
	}

	/**
	 * Four level backgrounds from the 169 atlas, shared by pairs of chapters; built only when the
	 * ratio is below the level-background threshold.
	 */
	public class AssetLevelsBg169 {
		public final AtlasRegion bg1at169;
		public final AtlasRegion bg2at169;
		public final AtlasRegion bg3at169;
		public final AtlasRegion bg4at169;
		
		public AssetLevelsBg169 (TextureAtlas atlas) {
			bg1at169 = atlas.findRegion("bg1at169");
			bg2at169 = atlas.findRegion("bg2at169");
			bg3at169 = atlas.findRegion("bg3at169");
			bg4at169 = atlas.findRegion("bg4at169");
		}

		/**
		 * Chapters share backgrounds in pairs: 1 and 2 give bg1, 3 and 4 bg2, 5 and 6 bg3, 7 and 8
		 * bg4; any other index returns bg1.
		 */
		public AtlasRegion getBg (int index) {
			AtlasRegion toReturn;
			switch (index) {
			// For example getBg(6) reaches case 6 and returns bg3at169, the same as getBg(5).
			case 1:
					toReturn = bg1at169;			
				break;				
			case 2:
					toReturn = bg1at169;			
				break;			
			case 3:
					toReturn = bg2at169;			
				break;								
			case 4:
					toReturn = bg2at169;			
				break;
			case 5:
					toReturn = bg3at169;					
				break;						
			case 6:
					toReturn = bg3at169;			
				break;				
			case 7:
					toReturn = bg4at169;			
				break;										
			case 8:
					toReturn = bg4at169;			
				break;					
			default: 	
				toReturn = bg1at169;	
			}
			return toReturn;
		}
		/**
		 * Gives the fill colour paired with each background, using the same chapter pairs as
		 * getBg; indexes outside 1 to 8 get a colour of their own rather than chapter 1's.
		 */
		public Color getColorBg (int index) {
			Color toReturn;
			switch (index) {
			case 1:
					toReturn = Color.valueOf("c4e830");			
				break;				
			case 2:
					toReturn = Color.valueOf("c4e830");			
				break;			
			case 3:
					toReturn = Color.valueOf("F2FFFF");			
				break;								
			case 4:
					toReturn = Color.valueOf("F2FFFF");			
				break;
			case 5:
					toReturn = Color.valueOf("7ea800");				
				break;						
			case 6:
					toReturn = Color.valueOf("7ea800");			
				break;				
			case 7:
					toReturn = Color.valueOf("ffe664");		
				break;										
			case 8:
					toReturn = Color.valueOf("ffe664");			
				break;					
			default: 	
				// Color.valueOf parses the string on each call and returns a new Color, so callers
				// may modify it.
				toReturn = Color.valueOf("bad72c");	
			}
			return toReturn;
		}
	}

	/**
	 * Same four backgrounds from the 43 atlas, built when the ratio is at or above the
	 * level-background threshold.
	 */
	public class AssetLevelsBg43 {
		public final AtlasRegion bg1at43;
		public final AtlasRegion bg2at43;
		public final AtlasRegion bg3at43;
		public final AtlasRegion bg4at43;
		
		public AssetLevelsBg43 (TextureAtlas atlas) {
			bg1at43 = atlas.findRegion("bg1at43");
			bg2at43 = atlas.findRegion("bg2at43");
			bg3at43 = atlas.findRegion("bg3at43");
			bg4at43 = atlas.findRegion("bg4at43");
		}

		/**
		 * Same pairing as the 169 version: (1,2) bg1, (3,4) bg2, (5,6) bg3, (7,8) bg4, and bg1 for
		 * any other index.
		 */
		public AtlasRegion getBg (int index) {
			AtlasRegion toReturn;
			switch (index) {
			case 1:
					toReturn = bg1at43;			
				break;				
			case 2:
					toReturn = bg1at43;			
				break;			
			case 3:
					toReturn = bg2at43;			
				break;								
			case 4:
					toReturn = bg2at43;			
				break;
			case 5:
					toReturn = bg3at43;					
				break;						
			case 6:
					toReturn = bg3at43;			
				break;				
			case 7:
					toReturn = bg4at43;			
				break;										
			case 8:
					toReturn = bg4at43;			
				break;					
			default: 	
				toReturn = bg1at43;	
			}
			return toReturn;
		}
		/**
		 * The colours per index are the same as in AssetLevelsBg169, so either holder gives the
		 * same fill for a given chapter.
		 */
		public Color getColorBg (int index) {
			Color toReturn;
			switch (index) {
			case 1:
					toReturn = Color.valueOf("c4e830");			
				break;				
			case 2:
					toReturn = Color.valueOf("c4e830");			
				break;			
			case 3:
					toReturn = Color.valueOf("F2FFFF");			
				break;								
			case 4:
					toReturn = Color.valueOf("F2FFFF");			
				break;
			case 5:
					toReturn = Color.valueOf("7ea800");				
				break;						
			case 6:
					toReturn = Color.valueOf("7ea800");			
				break;				
			case 7:
					toReturn = Color.valueOf("ffe664");		
				break;										
			case 8:
					toReturn = Color.valueOf("ffe664");			
				break;					
			default: 	
				toReturn = Color.valueOf("bad72c");	
				}
			return toReturn;
			}
		}
	
	/**
	 * The four grid tile regions, looked up by name from the grid atlas.
	 */
	public class AssetGrid {
		public final AtlasRegion grasslightgreen;
		public final AtlasRegion grasswhite;
		public final AtlasRegion grassdarkgreen;
		public final AtlasRegion grassyellow;

		public AssetGrid(TextureAtlas atlas) {
			grasslightgreen = atlas.findRegion("grasslightgreen");
			grasswhite = atlas.findRegion("grasswhite");
			grassdarkgreen = atlas.findRegion("grassdarkgreen");
			grassyellow = atlas.findRegion("grassyellow");
		}
	}
	
	/**
	 * Holds three shader programs compiled when the holder is constructed; they are not added to
	 * the manager, so dispose does not free them.
	 */
	public class AssetShaders {
	    /**
	     * Vertex shader using the attribute and uniform names SpriteBatch supplies (a_position,
	     * a_color, a_texCoord0, u_projTrans), so the program can be set on a batch; it passes
	     * colour and texture coordinates through and projects the position.
	     */
	    String vertexShaderColorPixel = "attribute vec4 a_position;\n" +
	                                    "attribute vec4 a_color;\n" +
	                                    "attribute vec2 a_texCoord0;\n" +
	                                    "uniform mat4 u_projTrans;\n" +
	                                    "varying vec4 v_color;\n" +
	                                    "varying vec2 v_texCoords;\n" +
	                                    "\n" +
	                                    "void main()\n" +
	                                    "{\n" +
	                                    "   v_color = a_color;\n" +
	                                    "   v_texCoords = a_texCoord0;\n" +
	                                    "   gl_Position =  u_projTrans * a_position;\n" +
	                                    "}\n";
	    /**
	     * Fragment shader that multiplies the vertex colour by only the texture's alpha, so every
	     * visible texel takes the batch colour; a texel of alpha 0.5 drawn with white (1,1,1,1)
	     * comes out as (0.5,0.5,0.5,0.5).
	     */
	    String fragmentShaderColorPixel = "#ifdef GL_ES\n" +
	                                      "#define LOWP lowp\n" +
	                                      "precision mediump float;\n" +
	                                      "#else\n" +
	                                      "#define LOWP \n" +
	                                      "#endif\n" +
	                                      "varying LOWP vec4 v_color;\n" +
	                                      "varying vec2 v_texCoords;\n" +
	                                      "uniform sampler2D u_texture;\n" +
	                                      "void main()\n" +
	                                      "{\n" +
	                                      "  gl_FragColor = v_color * texture2D(u_texture, v_texCoords).a;\n" +
	                                      "}";
	
	    /**
	     * Compiled from the two strings above; it stays assigned even when compilation fails, so
	     * callers get a program that only logged its error.
	     */
	    public ShaderProgram shaderColorPixel;

	    /**
	     * Loaded from shader files in the data folder rather than inline strings.
	     */
	    public ShaderProgram fontOutline;
	    public ShaderProgram fontFull;
	   
	    public AssetShaders () {
	        // pedantic is a static flag on ShaderProgram; with it false, setting a uniform or
	        // attribute the shader does not declare is ignored instead of throwing, and this
	        // affects every program, not just these three.
	        ShaderProgram.pedantic = false;
	        shaderColorPixel = new ShaderProgram(vertexShaderColorPixel, fragmentShaderColorPixel);
	        // A compile failure is only logged with the driver's log text; construction carries on
	        // and the program is still assigned.
	        if (!shaderColorPixel.isCompiled()){
	            Gdx.app.log("Problem loading shader:", shaderColorPixel.getLog());
	        }

	            ShaderProgram.pedantic = false;
	            // Reads both stages from internal files; a failed compile is reported under the
	            // fontOutline tag and the program stays assigned.
	            fontOutline = new ShaderProgram(Gdx.files.internal("data/shaders/fontOutline.vert"),
	                Gdx.files.internal("data/shaders/fontOutline.frag"));
	            if (!fontOutline.isCompiled()) {
	                Gdx.app.error("fontOutline", "compilation failed:\n" + fontOutline.getLog());
	            }
	            
	            ShaderProgram.pedantic = false;
	            // Same pattern for fontFull: loaded from two internal files, with failures logged
	            // under its own tag.
	            fontFull = new ShaderProgram(Gdx.files.internal("data/shaders/fontFull.vert"),
	                Gdx.files.internal("data/shaders/fontFull.frag"));
	            if (!fontFull.isCompiled()) {
	                Gdx.app.error("fontFull", "compilation failed:\n" + fontFull.getLog());
	            }
	    }
	}

	/**
	 * One field per sound effect, each fetched from the manager by the same path init queued.
	 */
	public class AssetSfx {
		public final Sound babydoo;
		public final Sound babydowui;
		public final Sound babyoupapa;
		public final Sound babywouai;
		public final Sound babyyeah;
		public final Sound bounce1;
		public final Sound bounce2;
		public final Sound bounce3;
		public final Sound bubble1;
		public final Sound bubble2;
		public final Sound bubble3;
		public final Sound boom;
		public final Sound boompanda;
		public final Sound button;
		public final Sound chain;
		public final Sound cheering;
		public final Sound connect1;
		public final Sound connect2;
		public final Sound connect3;
		public final Sound connect4;
		public final Sound connect5;
		public final Sound connect6;
		public final Sound connect7;
		public final Sound connect8;
		public final Sound connect9;
		public final Sound connect10;
		public final Sound connect11;
		public final Sound connect12;
		public final Sound connect13;
		public final Sound connect14;
		public final Sound connect15;
		public final Sound connect16;
		public final Sound connect17;
		public final Sound impact;
		public final Sound intro;
		public final Sound flower;
		public final Sound lose;
		public final Sound missilelaunch;
		public final Sound missilelock;
		public final Sound nature;
		public final Sound open;
		public final Sound pop1;
		public final Sound pop2;
		public final Sound star1;
		public final Sound star2;
		public final Sound star3;
		public final Sound wood;
		public final Sound yawn;
		public final Sound yipee;
		
		/**
		 * Each get throws if its path was not loaded, so this must run after finishLoading and
		 * every path here needs a matching load call in init.
		 */
		public AssetSfx (AssetManager am) {
			babydoo = am.get("data/sfx/babydoo.mp3", Sound.class);
			babydowui = am.get("data/sfx/babydowui.mp3", Sound.class);
			babyoupapa = am.get("data/sfx/babyoupapa.mp3", Sound.class);
			babywouai = am.get("data/sfx/babywouai.mp3", Sound.class);
			babyyeah = am.get("data/sfx/babyyeah.mp3", Sound.class);
			
			bounce1 = am.get("data/sfx/bounce1.mp3", Sound.class);
			bounce2 = am.get("data/sfx/bounce2.mp3", Sound.class);
			bounce3 = am.get("data/sfx/bounce3.mp3", Sound.class);
			
			bubble1 = am.get("data/sfx/bubble1.mp3", Sound.class);
			bubble2 = am.get("data/sfx/bubble2.mp3", Sound.class);
			bubble3 = am.get("data/sfx/bubble3.mp3", Sound.class);
			
			boom = am.get("data/sfx/boom.mp3", Sound.class);
			
			boompanda = am.get("data/sfx/boompanda.mp3", Sound.class);
			
			button = am.get("data/sfx/button.mp3", Sound.class);
			
			chain = am.get("data/sfx/chain.mp3", Sound.class);
			
			cheering = am.get("data/sfx/cheering.mp3", Sound.class);
			
			connect1 = am.get("data/sfx/connect1.mp3", Sound.class);
			connect2 = am.get("data/sfx/connect2.mp3", Sound.class);
			connect3 = am.get("data/sfx/connect3.mp3", Sound.class);
			connect4 = am.get("data/sfx/connect4.mp3", Sound.class);
			connect5 = am.get("data/sfx/connect5.mp3", Sound.class);
			connect6 = am.get("data/sfx/connect6.mp3", Sound.class);
			connect7 = am.get("data/sfx/connect7.mp3", Sound.class);
			connect8 = am.get("data/sfx/connect8.mp3", Sound.class);
			connect9 = am.get("data/sfx/connect9.mp3", Sound.class);
			connect10 = am.get("data/sfx/connect10.mp3", Sound.class);
			connect11 = am.get("data/sfx/connect11.mp3", Sound.class);
			connect12 = am.get("data/sfx/connect12.mp3", Sound.class);
			connect13 = am.get("data/sfx/connect13.mp3", Sound.class);
			connect14 = am.get("data/sfx/connect14.mp3", Sound.class);
			connect15 = am.get("data/sfx/connect15.mp3", Sound.class);
			connect16 = am.get("data/sfx/connect16.mp3", Sound.class);
			connect17 = am.get("data/sfx/connect17.mp3", Sound.class);
			
			impact = am.get("data/sfx/impact.mp3", Sound.class);
			
			intro = am.get("data/sfx/intro.mp3", Sound.class);
		
			flower = am.get("data/sfx/flower.mp3", Sound.class);
			
			// Fetched once, even though init queues the same path twice.
			lose = am.get("data/sfx/lose.mp3", Sound.class);
			
			missilelaunch = am.get("data/sfx/missilelaunch.mp3", Sound.class);
			
			missilelock = am.get("data/sfx/missilelock.mp3", Sound.class);
		
			nature = am.get("data/sfx/nature.mp3", Sound.class);
			
			open = am.get("data/sfx/open.mp3", Sound.class);

			pop1 = am.get("data/sfx/pop1.mp3", Sound.class);
			pop2 = am.get("data/sfx/pop2.mp3", Sound.class);

			star1 = am.get("data/sfx/star1.mp3", Sound.class);
			star2 = am.get("data/sfx/star2.mp3", Sound.class);
			star3 = am.get("data/sfx/star3.mp3", Sound.class);

			wood = am.get("data/sfx/wood.mp3", Sound.class);

			yawn = am.get("data/sfx/yawn.mp3", Sound.class);
			yipee = am.get("data/sfx/yipee.mp3", Sound.class);
		}
	}
	
	/**
	 * The two music tracks, fetched from the manager like the sound effects; the manager still
	 * owns them and frees them on clear.
	 */
	public class AssetMusic {
		public final Music chaptermaps;
		public final Music levels;

		/**
		 * Both paths must have been queued as Music in init and fully loaded, or get throws.
		 */
		public AssetMusic (AssetManager am) {
			chaptermaps = am.get("data/music/chaptermaps.mp3", Music.class);
			levels = am.get("data/music/levels.mp3", Music.class);

		}
	}
	
}
