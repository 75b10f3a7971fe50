package com.tordarel.game.mania.pro;

import static org.mockito.Mockito.RETURNS_DEFAULTS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.mockito.Mockito.withSettings;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import java.nio.IntBuffer;

/**
 * Runs the game on libGDX's headless backend, driven frame by frame from the test thread: GL is a
 * mock that reports shaders compiled and linked (and frame buffers complete), the screen is
 * 600x1000, each frame lasts {@link #DELTA} seconds, game files come from the class path.
 */
public class GameHarness {
    public static final float DELTA = 1 / 20f;
    static HeadlessApplication app;
    /** Stands in for the browser: Gdx.net.openURI lands here. */
    public static Net net;
    static InputProcessor processor;
    static PPPA last;

    public final PPPA game;

    /** A game with fresh (cleared) preferences; {@link #start()} creates it. */
    public GameHarness(PPPA game) {
        boot();
        prefs().clear();
        prefs().flush();
        this.game = game;
    }

    /** The game's preference file. */
    public static Preferences prefs() {
        boot();
        return Gdx.app.getPreferences("data");
    }

    public GameHarness start() {
        prefs().flush();
        // the game before this one ends as an app does, so the shared Assets are loaded anew
        if (last != null) last.dispose();
        last = game;
        game.create();
        game.resize(PPPA.WIDTH, PPPA.HEIGHT);
        return this;
    }

    static void boot() {
        if (app != null) return;
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.updatesPerSecond = -1; // no loop of its own: frames are run by frame()
        config.preferencesDirectory = ".prefs/pppa-test/"; // under the user's home, cleared per game
        app = new HeadlessApplication(new ApplicationAdapter() {}, config);

        GL20 gl = mock(GL20.class, withSettings().stubOnly().defaultAnswer(inv -> {
            String name = inv.getMethod().getName();
            if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
                int pname = inv.getArgument(1);
                if (pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS)
                    ((IntBuffer) inv.getArgument(2)).put(0, 1);
                return null;
            }
            if (name.startsWith("glCreate") || name.startsWith("glGen")) return 1;
            if (name.equals("glCheckFramebufferStatus")) return GL20.GL_FRAMEBUFFER_COMPLETE;
            return RETURNS_DEFAULTS.answer(inv);
        }));
        Graphics graphics = mock(Graphics.class, withSettings().stubOnly());
        when(graphics.getWidth()).thenReturn(PPPA.WIDTH);
        when(graphics.getHeight()).thenReturn(PPPA.HEIGHT);
        when(graphics.getBackBufferWidth()).thenReturn(PPPA.WIDTH);
        when(graphics.getBackBufferHeight()).thenReturn(PPPA.HEIGHT);
        when(graphics.getDeltaTime()).thenReturn(DELTA);
        when(graphics.getRawDeltaTime()).thenReturn(DELTA);
        when(graphics.getGL20()).thenReturn(gl);
        when(graphics.getType()).thenReturn(Graphics.GraphicsType.Mock);
        Gdx.gl = Gdx.gl20 = gl;
        Gdx.graphics = graphics;
        net = mock(Net.class);
        Gdx.net = net;
        Gdx.input = new MockInput() {
            @Override
            public void setInputProcessor(InputProcessor p) {
                processor = p;
            }

            @Override
            public InputProcessor getInputProcessor() {
                return processor;
            }
        };
    }

    /** One frame: the runnables posted to the app, then the game's render. */
    public void frame() {
        app.executeRunnables();
        game.render();
    }

    /** Runs frames covering this many seconds of game time. */
    public void run(float seconds) {
        for (float t = 0; t < seconds; t += DELTA) frame();
    }

    /** Runs frames until the condition holds, or until both 10 s of real time and of game time pass. */
    public boolean runUntil(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        for (float t = 0; !condition.getAsBoolean(); t += DELTA) {
            if (System.currentTimeMillis() > end && t > 10) return false;
            frame();
        }
        return true;
    }

    /** A tap at a stage point, through whatever input processor the screen installed. */
    public void tap(float screenX, float screenY) {
        if (processor == null) return;
        processor.touchDown((int) screenX, (int) screenY, 0, 0);
        processor.touchUp((int) screenX, (int) screenY, 0, 0);
    }

    /** A tap on the middle of an actor (screen and stage are both 600x1000). */
    public void tap(Actor actor) {
        Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        p = actor.getStage().stageToScreenCoordinates(p);
        tap(p.x, p.y);
    }

    public void drag(float x1, float y1, float x2, float y2) {
        processor.touchDown((int) x1, (int) y1, 0, 0);
        for (int i = 1; i <= 5; i++)
            processor.touchDragged((int) (x1 + (x2 - x1) * i / 5), (int) (y1 + (y2 - y1) * i / 5), 0);
        processor.touchUp((int) x2, (int) y2, 0, 0);
    }

    /** Every actor of this class under the group, depth first. */
    public static <T extends Actor> java.util.List<T> find(Group group, Class<T> type) {
        java.util.List<T> found = new java.util.ArrayList<T>();
        for (Actor a : group.getChildren()) {
            if (type.isInstance(a)) found.add(type.cast(a));
            if (a instanceof Group) found.addAll(find((Group) a, type));
        }
        return found;
    }

    /** A field of the game's code that the test has no access to, read by reflection. */
    @SuppressWarnings("unchecked")
    public static <T> T get(Object o, String field) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(field);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
