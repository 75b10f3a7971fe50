package com.tordarel.game.mania.pro.Screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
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
import com.tordarel.game.mania.pro.PPPA;
import com.tordarel.game.mania.pro.Tools.Assets;

/**
 * Title screen, the first one shown and the one the map's back key returns to. A tap opens the map
 * of the player's last unlocked chapter; the back key leaves the game. The services are only kept
 * to be handed on to the map, so any of them may be null.
 */
public class Splash implements Screen {

	Stage stage;
	PPPA game;
	Color bgColor;
	/**
	 * Set by the first tap, so taps still queued in the same frame build no second map.
	 */
	Boolean leaving = false;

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

	public Splash(PPPA game, ActionResolverInterface actionResolver, AnalyticsInterface analytics,
			AdsStartappInterface ads_sa, AdsAdcolonyInterface ads_ac, AdsAdmobInterface ads_am, AdsVungleInterface ads_vu,
			IAPInterface iap, GPlayServicesInterface gps, DeltaDNAInterface deltadna, NinjaInterface ninja) {
		this.game = game;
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
	 * The art exists only in the 4:3 form. It is anchored at the bottom and stretched to the stage
	 * width; on taller screens the band above it shows the clear colour, which matches its top.
	 */
	private void init() {
		stage = new Stage(new ExtendViewport(PPPA.WIDTH, PPPA.HEIGHT));
		bgColor = Assets.i.splash.getBgTopPixelColor();

		addFullWidth(Assets.i.splash.background43);
		addFullWidth(Assets.i.splash.foreground43);

		Image title = new Image(Assets.i.splash.title);
		title.setPosition((stage.getWidth() - title.getWidth()) / 2, stage.getHeight() * 0.95f - title.getHeight());
		stage.addActor(title);

		// The "tap" prompt pulses.
		Image labeltap = new Image(Assets.i.splash.labeltap);
		labeltap.setPosition((stage.getWidth() - labeltap.getWidth()) / 2, stage.getHeight() * 0.12f);
		labeltap.addAction(Actions.forever(Actions.sequence(Actions.alpha(0.3f, 0.6f), Actions.alpha(1f, 0.6f))));
		stage.addActor(labeltap);
	}

	private void addFullWidth(TextureRegion tr) {
		Image image = new Image(tr);
		image.setBounds(0, 0, stage.getWidth(), tr.getRegionHeight() * stage.getWidth() / tr.getRegionWidth());
		stage.addActor(image);
	}

	@Override
	public void show() {
		Gdx.input.setInputProcessor(new InputAdapter() {
			@Override
			public boolean keyDown(int keycode) {
				if (keycode == Keys.ESCAPE || keycode == Keys.BACK) {
					Gdx.app.exit();
					return true;
				}
				return false;
			}

			@Override
			public boolean touchUp(int screenX, int screenY, int pointer, int button) {
				goToChapterMap();
				return true;
			}
		});
		// Keeps the Android back key from closing the app so the handler above can use it.
		Gdx.input.setCatchBackKey(true);
	}

	/**
	 * Input stays off until the map installs its own, half a second after it is built.
	 */
	private void goToChapterMap() {
		if (leaving)
			return;
		leaving = true;
		Gdx.input.setInputProcessor(null);
		game.setScreen(new ChapterMap(game, new Player().getLastUnlockedChapter(), actionResolver, analytics, ads_sa,
				ads_ac, ads_am, ads_vu, iap, gps, deltadna, ninja));
		dispose();
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(bgColor.r, bgColor.g, bgColor.b, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		stage.act(delta);
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {
		stage.getViewport().update(width, height, true);
	}

	@Override
	public void hide() {

	}

	@Override
	public void pause() {
		if (ads_ac != null)
			ads_ac.pause();
	}

	@Override
	public void resume() {
		if (ads_ac != null)
			ads_ac.resume();
	}

	@Override
	public void dispose() {
		stage.dispose();
	}
}
