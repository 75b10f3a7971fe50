package com.tordarel.game.mania.pro.Screens;

import static com.tordarel.game.mania.pro.GameHarness.get;
import static com.tordarel.game.mania.pro.GameHarness.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.contains;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.tordarel.game.mania.pro.Data.Player;
import com.tordarel.game.mania.pro.Device.NinjaInterface;
import com.tordarel.game.mania.pro.GameHarness;
import org.json.JSONObject;
import com.tordarel.game.mania.pro.Matchable.Events;
import com.tordarel.game.mania.pro.Matchable.Post;
import com.tordarel.game.mania.pro.Model.Block;
import com.tordarel.game.mania.pro.PPPA;
import com.tordarel.game.mania.pro.Tools.Assets;
import com.tordarel.game.mania.pro.Tools.BoardMetrics;
import com.tordarel.game.mania.pro.Tools.Pop;
import com.tordarel.game.mania.pro.Tools.TimerFreeze;
import com.tordarel.game.mania.pro.Tools.TimerSession;
import com.tordarel.game.mania.pro.View.ChapterMapHud;

import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.device.AdColony;
import standin.device.AdMob;
import standin.device.Analytics;
import standin.device.Billing;
import standin.device.DeltaDNA;
import standin.device.Device;
import standin.device.PlayGames;
import standin.server.MatchableServer;

/**
 * The game's jobs through its real screens (PPPA -> Splash -> ChapterMap -> Level) on the headless
 * backend, with the platform-service stand-ins and the Matchable stand-in server on loopback.
 */
public class GameTest {
    /**
     * Static, so one server serves every test in the class; LevelRulesTest also reads its recorded
     * events.
     */
    static MatchableServer matchable;

    PlayGames gps = new PlayGames();
    /**
     * A spy keeps Device's behaviour but lets the settings test verify shareOnAnything.
     */
    Device device = spy(new Device());
    /**
     * Null unless a test sets it before game() builds the PPPA.
     */
    NinjaInterface ninja;
    /**
     * Set by game(); every helper below uses this harness, so game() has to be called first.
     */
    GameHarness h;

    @BeforeClass
    public static void servers() throws Exception {
        matchable = MatchableServer.start(0);
        System.setProperty("matchable.url", "http://127.0.0.1:" + matchable.port());
        File queue = File.createTempFile("matchable-queue", ".txt");
        // One queue file serves the whole JVM run and is deleted only on exit, so events kept by
        // one test can still be in it for the next.
        queue.deleteOnExit();
        System.setProperty("matchable.queue", queue.getPath());
    }

    /** A fresh game whose preferences hold these int keys (name, value, name, value ...). */
    GameHarness game(Object... prefsKeyValues) {
        h = new GameHarness(new PPPA(device, new Analytics(), null, new AdColony(), new AdMob(), null,
                new Billing(), gps, new DeltaDNA(), ninja));
        // Arguments come in name, value pairs: game("lastunlockedlevel", 9) stores
        // lastunlockedlevel = 9 before start(). An odd count overruns the array, and a non-Integer
        // value fails the cast.
        for (int i = 0; i < prefsKeyValues.length; i += 2)
            prefs().putInteger((String) prefsKeyValues[i], (Integer) prefsKeyValues[i + 1]);
        return h.start();
    }

    /** From Splash, a tap, then the map once its input is installed. */
    ChapterMap toMap() {
        // Only valid while Splash is showing, that is, straight after game().
        assertTrue(h.game.getScreen() instanceof Splash);
        h.tap(300, 500);
        ChapterMap map = (ChapterMap) h.game.getScreen();
        // The map's level list fills some frames after the screen change, so the test waits for it
        // before touching buttons.
        assertTrue(h.runUntil(() -> map.levels.size() > 0));
        h.run(1.5f); // the level buttons spring in
        return map;
    }

    Level openLevel(ChapterMap map, int id) {
        // The list holds only this chapter's levels. In a chapter whose first level id is 1,
        // levelsBefore gives 0, so level 9 is index 8.
        h.tap(map.levels.get(id - levelsBefore(map) - 1).getButton());
        assertTrue(h.runUntil(() -> h.game.getScreen() instanceof Level));
        return (Level) h.game.getScreen();
    }

    int levelsBefore(ChapterMap map) {
        // Assumes level ids run on across chapters, so the first id minus one counts the levels in
        // earlier chapters.
        return map.levelData.getFirstLevelIdInWorld(map.chapterID) - 1;
    }

    /** Past the intro (or tutorial start) until the board takes touches. */
    void ready(Level level) {
        h.run(0.5f);
        // A level with an intro message needs one more tap to dismiss it before the board takes
        // touches.
        if (level.introMessage != null) {
            h.run(0.5f);
            h.tap(300, 500);
        }
        // The board counts as ready only when taps are allowed and no destruction, drop-down or
        // popup is still running.
        assertTrue(h.runUntil(() -> level.blocksCanBeTapped && !level.currentlyDestroyingBlocks
                && level.dropDownComplete && !level.popBeingDisplayed));
    }

    /**
     * Drags the longest chain of up to five (no bombs come from it) or else the shortest chain of
     * three the board has; false if none.
     */
    boolean playChain(Level level, boolean longest) {
        List<Block> best = null;
        for (int c = 0; c < level.levelnumberofcolumns; c++)
            for (int r = 0; r < level.levelnumberofrows; r++) {
                List<Block> chain = new ArrayList<Block>();
                chain(level, level.dataBlocks[c][r], chain, longest ? 5 : 3);
                // == compares longest with the result of >. For longest, a chain replaces best
                // only if it is strictly longer; otherwise only if it is not longer, so with a cap
                // of 3 the last three-chain found wins.
                if (chain.size() >= 3 && (best == null || (longest == chain.size() > best.size())))
                    best = chain;
            }
        if (best == null) return false;
        Vector2 p = press(level, best);
        // Releasing on the last block ends the move; the 0.2 s run lets the game process it.
        level.stage.touchUp((int) p.x, (int) p.y, 0, 0);
        h.run(0.2f);
        return true;
    }

    /** Presses the first block and drags over the others, a frame each; the last one's screen point. */
    Vector2 press(Level level, List<Block> path) {
        Vector2 p = screen(level, path.get(0));
        level.stage.touchDown((int) p.x, (int) p.y, 0, 0);
        // The loop also drags over the first block, and it runs a frame after each drag so the
        // game registers every block in order.
        for (Block b : path) {
            p = screen(level, b);
            level.stage.touchDragged((int) p.x, (int) p.y, 0);
            h.frame();
        }
        return p;
    }

    /** Extends the chain from b, depth first, keeping the longest path up to max blocks. */
    void chain(Level level, Block b, List<Block> path, int max) {
        // A cell ends the path if it is empty, already in it, beyond the playable rows, picked,
        // locked, of type 5 or above, or not grabbable (a null canBegrabed counts as no). It also
        // ends the path if its colour differs from the first block's.
        if (b == null || path.contains(b) || b.getRow() >= level.levelnumberofrows || b.picked || b.singleLocked
                || b.doubleLocked || b.getType() >= 5 || !Boolean.TRUE.equals(b.canBegrabed)
                || (!path.isEmpty() && !path.get(0).getColorType().equals(b.getColorType())))
            return;
        List<Block> best = new ArrayList<Block>(path);
        best.add(b);
        List<Block> here = new ArrayList<Block>(best);
        // All eight neighbours are tried; dc = dr = 0 is b itself and is rejected by contains. The
        // search stops early once best reaches max.
        for (int dc = -1; dc <= 1 && best.size() < max; dc++)
            for (int dr = -1; dr <= 1 && best.size() < max; dr++) {
                int c = b.getCol() + dc, r = b.getRow() + dr;
                if (c < 0 || r < 0 || c >= level.levelnumberofcolumns || r >= level.levelnumberofrows) continue;
                // Each branch starts from a copy of the path ending at b, so branches never share
                // a list.
                List<Block> longer = new ArrayList<Block>(here);
                chain(level, level.dataBlocks[c][r], longer, max);
                if (longer.size() > best.size()) best = longer;
            }
        // The caller's list is the result: it is overwritten with the best path, so a caller
        // passing [A] with b and one same-coloured neighbour C gets [A, b, C].
        path.clear();
        path.addAll(best);
    }

    static Vector2 screen(Level level, Block b) {
        // The cell's centre in stage units: the board offset plus col (or row) times the side,
        // plus half a side. Stage touch methods take screen coordinates, hence the conversion.
        Vector2 p = new Vector2(BoardMetrics.decalx + b.getCol() * BoardMetrics.side + BoardMetrics.side / 2, BoardMetrics.decaly + b.getRow() * BoardMetrics.side + BoardMetrics.side / 2);
        return level.stage.stageToScreenCoordinates(p);
    }

    /** Plays chains until the level is won or lost. */
    void playOut(Level level, boolean toWin) {
        // At most 200 tries, ending early once the level is won or a popup, such as the loss
        // offer, shows.
        for (int i = 0; i < 200 && !level.levelwon && !level.popBeingDisplayed; i++) {
            assertTrue(h.runUntil(() -> (level.blocksCanBeTapped && !level.currentlyDestroyingBlocks
                    && level.dropDownComplete) || level.levelwon || level.popBeingDisplayed));
            if (level.levelwon || level.popBeingDisplayed) break;
            // With no chain on the board it waits a second and tries again.
            if (!playChain(level, toWin)) h.run(1);
        }
        // Three seconds let the end-of-level windows appear before the caller checks them.
        h.run(3);
    }

    /** The button with this text-button style or "up" drawable (skin names). */
    static Button button(Stage stage, String style) {
        // A name that is a TextButtonStyle in the skin is matched by style identity; any other
        // name is matched against the button's up drawable. The first match is returned, and null
        // if none matches.
        for (Button b : GameHarness.find(stage.getRoot(), Button.class))
            if (Assets.i.uiSkin.uiskin.has(style, TextButton.TextButtonStyle.class)
                    ? b.getStyle() == Assets.i.uiSkin.uiskin.get(style, TextButton.TextButtonStyle.class)
                    : b.getStyle().up == Assets.i.uiSkin.uiskin.getDrawable(style))
                return b;
        return null;
    }

    @Test
    public void assetsAllLoad() {
        game();
        assertTrue(Assets.i.hasFinishedLoading());
        assertNotNull(Assets.i.music);
        assertNotNull(Assets.i.sfx);
        assertNotNull(Assets.i.strings.myBundle);
    }

    @Test
    public void startTapOpensMapOfLastUnlockedChapterAndChaptersChange() {
        game("lastunlockedchapter", 2, "lastunlockedlevel", 19, "amountOfPleaseHelpUs", 1); // no help popup
        ChapterMap map = toMap();
        assertEquals(2, map.chapterID);

        h.drag(500, 500, 100, 500); // right to left: next chapter
        assertTrue(h.runUntil(() -> h.game.getScreen() != map));
        ChapterMap next = (ChapterMap) h.game.getScreen();
        assertEquals(3, next.chapterID);

        assertTrue(h.runUntil(() -> next.levels.size() > 0));
        h.tap(GameHarness.<Button>get(next.hud, "bPreviousChapter"));
        assertTrue(h.runUntil(() -> h.game.getScreen() != next));
        assertEquals(2, ((ChapterMap) h.game.getScreen()).chapterID);
    }

    @Test
    public void lockedLevelRefusesUnlockedOpensThenAChainMovesScoreMovesAndGoal() {
        game("lastunlockedlevel", 9);
        ChapterMap map = toMap();
        // Index 9 is level 10, one past lastunlockedlevel 9, so the tap must leave the map in
        // place.
        h.tap(map.levels.get(9).getButton()); // level 10, locked
        h.run(1);
        assertTrue(h.game.getScreen() == map);

        Level level = openLevel(map, 9);
        h.run(0.5f);
        assertNotNull(level.introMessage);
        ready(level);
        int goal = level.getManqueAGagner();
        assertTrue(playChain(level, true));
        // One chain counts as one move and scores points.
        assertTrue(h.runUntil(() -> level.currentmoves == 1 && level.player.getCurrentPoints() > 0));
        assertTrue(level.getManqueAGagner() < goal);
    }

    @Test
    public void winSavesStarsUnlocksNextLevelAndAchievement() {
        game("lastunlockedlevel", 9);
        Level level = openLevel(toMap(), 9);
        ready(level);
        playOut(level, true);
        assertNotNull(level.winWindow);
        Player player = new Player();
        assertTrue(player.getStarsScored(9) > 0);
        // Winning level 9 raises the last unlocked level to 10.
        assertEquals(10, player.getLastUnlockedLevel());
        assertTrue(gps.unlocked.size() > 0);
    }

    @Test
    public void loseOffersSixMovesUnpaidCloseCostsALifeAndAdvisorGivesBonusMoves() {
        game("lastunlockedlevel", 9);
        // an earlier loss on record, so the advice does not wait on this game's own result
        Post.postOrSaveResult(Events.gameResult(device.getID(), 9, 0, 0, 0, 5, 0, new JSONObject()));
        Level level = openLevel(toMap(), 9);
        ready(level);
        playOut(level, false);
        assertTrue(level.popBeingDisplayed);
        assertNotNull(button(level.stage, "greenb"));
        int moves = level.currentmoves;

        h.tap(button(level.stage, "greenb")); // +6 moves: the billing stand-in answers unpaid
        h.run(1);
        assertEquals(moves, level.currentmoves);
        assertTrue(level.popBeingDisplayed);

        // the Matchable stand-in advises free moves after losses
        assertTrue(h.runUntil(() -> level.player.getRetMoves() > 0));
        h.tap(button(level.stage, "bcloseup"));
        assertTrue(h.runUntil(() -> h.game.getScreen() instanceof ChapterMap));
        // Closing the unpaid offer takes a life, leaving four.
        assertEquals(4, new Player().getRemainingLives());

        ChapterMap map = (ChapterMap) h.game.getScreen();
        assertTrue(h.runUntil(() -> map.levels.size() > 0));
        h.run(1.5f);
        Level again = openLevel(map, 9);
        // The bonus moves granted by the advice show their tutorial when the level is opened
        // again.
        assertTrue(h.runUntil(() -> again.tutoBonusMoves != null));
    }

    @Test
    public void pauseSoundToggleStaysAndRestartCostsALife() {
        game("lastunlockedlevel", 9);
        Level level = openLevel(toMap(), 9);
        ready(level);
        h.tap(GameHarness.<Button>get(level.hud, "bpause"));
        h.run(1);
        h.tap(button(level.stage, "bsoundsonup"));
        assertFalse(new Player().getSoundsAreEnabled());
        h.tap(button(level.stage, "breplayup"));
        assertTrue(h.runUntil(() -> h.game.getScreen() != level));
        assertEquals(4, new Player().getRemainingLives());
        assertFalse(((Level) h.game.getScreen()).isSoundsEnabled);
    }

    @Test
    public void noLivesOffersVideoWhichGrantsLivesAndTimerGivesOneBack() {
        game("remaininglives", 0);
        ChapterMap map = toMap();
        h.tap(map.levels.get(0).getButton());
        h.run(0.5f);
        // With no lives the level does not open; the map shows the watch-video popup instead.
        assertTrue(h.game.getScreen() == map);
        ChapterMapHud hud = map.hud;
        assertTrue(GameHarness.<Boolean>get(hud, "showingPopWatchVideoToGetLives"));
        // the connectivity check answers (the Matchable stand-in is up), then OK plays the video
        h.run(1);
        h.tap(button(map.stage, "greenb"));
        assertTrue(h.runUntil(() -> new Player().getRemainingLives() == 2));

        prefs().putInteger("remaininglives", 4);
        // 2701 s is just past the 2700 s a life takes, so one life comes back and the count
        // reaches the full 5.
        prefs().putLong("timerworldstart", System.currentTimeMillis() / 1000 - 2701);
        prefs().flush();
        h.run(0.5f);
        assertEquals(5, new Player().getRemainingLives());
    }

    @Test
    public void videoFromTheLevelSendsOneConversionAndAQuickSecondAcceptAsksForTheConnection() {
        game("lastunlockedlevel", 9);
        Level level = openLevel(toMap(), 9);
        ready(level);
        Pop pop = GameHarness.get(level, "pop");
        // The popup is added straight from the level's Pop, so the test does not have to lose to
        // get it.
        level.stage.addActor(pop.popWatchVideoToGetLives(level.stage.getWidth(), level.stage.getHeight(), 0));
        h.run(1); // the connectivity check answers
        int before = watchVideoConversions();
        h.tap(button(level.stage, "greenb"));
        // offered again and accepted before the new check answers
        level.stage.addActor(pop.popWatchVideoToGetLives(level.stage.getWidth(), level.stage.getHeight(), 0));
        h.tap(button(level.stage, "greenb"));
        assertTrue(h.runUntil(() -> watchVideoConversions() > before));
        h.run(1);
        // Only one watch_video conversion reaches the server, although the offer was accepted
        // twice.
        assertEquals(before + 1, watchVideoConversions());
    }

    int watchVideoConversions() {
        int n = 0;
        // Events are kept per player id, and each is matched on its JSON text.
        for (Object e : matchable.events.getOrDefault(Player.getJoueur(), new ArrayList<>()))
            if (e.toString().contains("\"conversion_type\":\"watch_video\"")) n++;
        return n;
    }

    @Test
    public void fullLivesWaitIsInMillisecondsAndAFreezeLeavesTheSessionStart() {
        game("remaininglives", 3);
        long now = System.currentTimeMillis() / 1000;
        prefs().putLong("timerworldstart", now - 700);
        prefs().putLong("timersessionstart", now - 600);
        prefs().flush();
        // 2000 s to the next life, then 2700 s for the last one
        assertEquals(4700000, new Player().getMillisBeforeFullLife(), 2000);
        new TimerFreeze().setStart();
        // Starting a freeze leaves the session start alone, so 600 s still elapse, within 2 s.
        assertEquals(600, new TimerSession().getTimeElapsed(), 2);
    }

    @Test
    public void settingsRateOpensTheStoreShareGoesToTheDeviceAndCreditsOpen() {
        game();
        ChapterMap map = toMap();
        h.tap(GameHarness.<Button>get(map.hud, "bSettings"));
        h.run(1);
        // Every greenb button in settings is tapped, so both rate and share are exercised;
        // GameHarness.net must be a mock for verify to work.
        for (TextButton b : GameHarness.find(map.stage.getRoot(), TextButton.class))
            if (b.getStyle() == Assets.i.uiSkin.uiskin.get("greenb", TextButton.TextButtonStyle.class)) h.tap(b);
        verify(GameHarness.net, atLeastOnce()).openURI(PPPA.URLPLAYSTORE);
        verify(device).shareOnAnything(anyString(), contains(PPPA.URLPLAYSTORE));

        h.tap(GameHarness.<Button>get(map.hud, "bSettings"));
        h.run(1);
        // The yellowb button is the one that opens the credits.
        for (TextButton b : GameHarness.find(map.stage.getRoot(), TextButton.class))
            if (b.getStyle() == Assets.i.uiSkin.uiskin.get("yellowb", TextButton.TextButtonStyle.class)) h.tap(b);
        assertTrue(map.windowCredits);
    }
}
