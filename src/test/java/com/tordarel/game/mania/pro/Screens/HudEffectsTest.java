/*
 * Reuses a GameTest instance's helpers and its class-level server setup to open a real level and
 * drive its LevelHud directly. It checks the star gauges after a score passes a star and falls
 * back, the ultra gauge's blink action and the fps label. A second test runs StarsShower and
 * StarsHalo on a separate Stage stepped by hand and checks three things: their stars are gone once
 * stopped, halo stars sit below a given image, and a Spotlight image is placed from the middle of
 * its box.
 */
package com.tordarel.game.mania.pro.Screens;

import static com.tordarel.game.mania.pro.GameHarness.find;
import static com.tordarel.game.mania.pro.GameHarness.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.tordarel.game.mania.pro.Effects.Spotlight;
import com.tordarel.game.mania.pro.Effects.StarsHalo;
import com.tordarel.game.mania.pro.Effects.StarsShower;
import com.tordarel.game.mania.pro.GameHarness;
import com.tordarel.game.mania.pro.Model.ShaderLabel;
import com.tordarel.game.mania.pro.Model.StarHaloed;
import com.tordarel.game.mania.pro.Model.StarShowered;
import com.tordarel.game.mania.pro.Tools.Assets;
import com.tordarel.game.mania.pro.View.LevelHud;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The level's HUD (star gauges, ultra gauge blink, fps label) and the star effects, on the real
 * screens driven with GameTest's helpers.
 */
public class HudEffectsTest {
    /**
     * JUnit does not run this instance's setup; it only serves as a holder of helpers and state
     * for the tests here.
     */
    GameTest g = new GameTest();

    @BeforeClass
    public static void servers() throws Exception {
        // GameTest's @BeforeClass does not run for this class, so the servers and properties are
        // set here by hand.
        GameTest.servers();
    }

    @Test
    public void starFallingBackShowsItsGaugeNotTheFullStarBlinkStopsAndFpsShows() {
        g.game("lastunlockedlevel", 9);
        Level level = g.openLevel(g.toMap(), 9);
        g.ready(level);
        LevelHud hud = level.hud;
        for (int star = 1; star <= 3; star++) {
            // Heights go up in stars, so star + 0.5 passes star number star and star - 0.5 falls
            // back below it.
            hud.setStarsHeight(star + 0.5f); // this star passed
            hud.setStarsHeight(star - 0.5f); // the ideal score grew: back into it
            assertFalse(GameHarness.<Image>get(hud, "worldstargaugefull" + star).isVisible());
            assertTrue(GameHarness.<Image>get(hud, "worldstargauge" + star).isVisible());
        }

        // Half the maximum ultra starts a blink, seen as exactly one action on the white gauge
        // image.
        level.currentUltra = level.ULTRAMAX / 2;
        hud.updateUltraGauge();
        Image white = get(hud, "ultraGaugeWhite");
        assertEquals(1, white.getActions().size);
        hud.removeAnimationUltraGauge();
        assertEquals(0, white.getActions().size);

        hud.updateFPS();
        // Under the harness the label reads "fps: 0".
        assertEquals("fps: 0", GameHarness.<ShaderLabel>get(hud, "lfps").label.getText().toString());
    }

    @Test
    public void stoppedEndlessShowerAndHaloEndHaloGoesBehindALowImageSpotlightOpensFromTheCentre() {
        g.game();
        ChapterMap map = g.toMap();
        // A separate 600 by 1000 stage sharing the map's batch keeps the effects' actors apart
        // from the map's.
        Stage stage = new Stage(new FitViewport(600, 1000), map.stage.getBatch());
        StarsShower shower = new StarsShower(100, 100, 1, 1, stage);
        StarsHalo halo = new StarsHalo(300, 300, 50, stage);
        act(stage, 1);
        assertTrue(find(stage.getRoot(), StarShowered.class).size() > 0);
        assertTrue(find(stage.getRoot(), StarHaloed.class).size() > 0);
        shower.stop();
        halo.stop();
        act(stage, 3); // past each star's life
        assertEquals(0, find(stage.getRoot(), StarShowered.class).size());
        assertEquals(0, find(stage.getRoot(), StarHaloed.class).size());

        stage.clear();
        Image image = new Image(Assets.i.worldmisc.star1);
        stage.addActor(image);
        // Given an image, the halo's stars are placed below it in z order.
        new StarsHalo(300, 300, 300, stage, 1.6f, 0, image); // as the level complete banner's
        for (StarHaloed star : find(stage.getRoot(), StarHaloed.class))
            assertTrue(star.getZIndex() < image.getZIndex());

        Spotlight spot = new Spotlight(100, 200, 80, 60, Spotlight.TYPE.OPENING);
        // 140 = 100 + 80 / 2 and 230 = 200 + 60 / 2: the image starts at the centre of the box.
        assertEquals(140, spot.image.getX(), 0.01f);
        assertEquals(230, spot.image.getY(), 0.01f);
    }

    static void act(Stage stage, float seconds) {
        // Steps the stage by the harness's fixed DELTA until the given time is covered, with no
        // rendering.
        for (float t = 0; t < seconds; t += GameHarness.DELTA) stage.act(GameHarness.DELTA);
    }
}
