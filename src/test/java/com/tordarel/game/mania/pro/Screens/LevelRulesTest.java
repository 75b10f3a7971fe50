package com.tordarel.game.mania.pro.Screens;

import static com.tordarel.game.mania.pro.GameHarness.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.melvovo.constants.EventCodes;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.tordarel.game.mania.pro.Tools.Assets;
import com.tordarel.game.mania.pro.Data.Player;
import com.tordarel.game.mania.pro.Device.NinjaKApi;
import com.tordarel.game.mania.pro.GameHarness;
import org.json.JSONObject;
import com.tordarel.game.mania.pro.Matchable.Events;
import com.tordarel.game.mania.pro.Matchable.Post;
import com.tordarel.game.mania.pro.Model.Barricade;
import com.tordarel.game.mania.pro.Model.Block;
import com.tordarel.game.mania.pro.Model.Chesstile;
import com.tordarel.game.mania.pro.Tools.TimerInfiniteLives;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.EventsServer;

/**
 * Level rules (barricades, the panda bomb, the bonus stage) and what the game reports to its
 * servers, through the real screens, driven with GameTest's helpers.
 */
public class LevelRulesTest {
    static EventsServer kapiEvents;

    GameTest g = new GameTest();

    @BeforeClass
    public static void servers() throws Exception {
        GameTest.servers(); // the Matchable stand-in, matchable.url and matchable.queue
        kapiEvents = EventsServer.start(0);
        System.setProperty("kapi.events.url", "http://127.0.0.1:" + kapiEvents.port() + "/events");
    }

    /** A game past Splash, on the map, with these prefs (name, value ...). */
    ChapterMap map(Object... prefs) {
        g.game(prefs);
        return g.toMap();
    }

    Level open(ChapterMap map, int id) {
        Level level = g.openLevel(map, id);
        if (level.getLevelData().isTuto) settle(level);
        else g.ready(level);
        return level;
    }

    /** A message, if one shows, is touched away (tutorials wait for that); then until the board is idle. */
    void settle(Level level) {
        g.h.run(1);
        waitFor(() -> {
            if (level.popBeingDisplayed) g.h.tap(300, 300); // above the board
            return level.blocksCanBeTapped && !level.currentlyDestroyingBlocks && level.dropDownComplete
                && !level.popBeingDisplayed;
        });
    }

    Block at(Level level, int col, int row) {
        return level.dataBlocks[col][row];
    }

    /** The blocks on the cells (col, row, col, row ...). */
    List<Block> blocks(Level level, int... cells) {
        List<Block> path = new ArrayList<Block>();
        for (int i = 0; i < cells.length; i += 2) path.add(at(level, cells[i], cells[i + 1]));
        return path;
    }

    /** Drags over the blocks on these cells and lets go; those blocks. */
    List<Block> chain(Level level, int... cells) {
        List<Block> path = blocks(level, cells);
        Vector2 p = g.press(level, path);
        level.stage.touchUp((int) p.x, (int) p.y, 0, 0);
        g.h.run(0.2f);
        return path;
    }

    /**
     * Colours A, B, C (a row, B under the barricade) and D (above B, across it) alike and drags A,
     * B, D, C as a move: only A, B, C go, D stays.
     */
    void chainPastBarricade(Level level, int col, int row) {
        settle(level);
        int moves = level.currentmoves;
        for (int[] c : new int[][] {{col - 1, row}, {col + 1, row}, {col, row + 1}})
            at(level, c[0], c[1]).setColorType(at(level, col, row).getColorType());
        List<Block> path = chain(level, col - 1, row, col, row, col, row + 1, col + 1, row);
        waitFor(() -> level.currentmoves == moves + 1);
        settle(level);
        for (Block b : path) assertEquals(b == path.get(2), b.hasParent());
    }

    void waitFor(BooleanSupplier condition) {
        assertTrue(g.h.runUntil(condition));
    }

    @Test
    public void barricadeStopsAChainAndBreaksInOneHitThenFromLevel9InTwo() {
        ChapterMap map = map("lastunlockedlevel", 11);
        Level six = open(map, 6);
        chain(six, 0, 4, 1, 4, 2, 5, 3, 6, 4, 5, 5, 4); // the tutorial's chain
        waitFor(() -> six.currentmoves == 1);
        Barricade b = six.barricades.get(0);
        assertEquals(new Vector2(1, 1), b.tile1);
        int barricades = six.barricades.size();
        chainPastBarricade(six, 1, 1);
        assertEquals(barricades - 1, six.barricades.size());
        assertFalse(six.barricades.contains(b) || b.hasParent());

        toLevels(six);
        waitFor(() -> g.h.game.getScreen() instanceof ChapterMap);
        ChapterMap back = (ChapterMap) g.h.game.getScreen();
        waitFor(() -> back.levels.size() > 0);
        g.h.run(1.5f);
        Level eleven = open(back, 11);
        b = eleven.barricades.get(0);
        assertEquals(new Vector2(1, 2), b.tile1);
        chainPastBarricade(eleven, 1, 2);
        assertTrue(b.broken && eleven.barricades.contains(b) && b.hasParent());
        chainPastBarricade(eleven, 1, 2);
        assertFalse(eleven.barricades.contains(b) || b.hasParent());
    }

    @Test
    public void pandaBombPreviewMarksRowColumnAndNeighboursThenTheBombBlastsThem() {
        Level level = open(map("lastunlockedlevel", 5), 5);
        chain(level, 2, 1, 1, 2, 2, 3, 3, 3, 4, 3, 5, 2); // the tutorial's first chain fills the gauge
        waitFor(() -> level.currentmoves == 1 && level.currentUltra == level.ULTRAMAX);
        settle(level);
        // its second chain of six, ending on (3,4), makes a panda bomb
        Vector2 p = g.press(level, blocks(level, 1, 5, 0, 4, 0, 3, 1, 2, 2, 3, 3, 4));
        Chesstile[][] tiles = get(level.bggrid, "chesstiles");
        for (int c = 0; c < tiles.length; c++)
            for (int r = 0; r < tiles[c].length; r++)
                assertEquals(c + "," + r, c == 3 || r == 4 || Math.abs(c - 3) <= 1 && Math.abs(r - 4) <= 1,
                        GameHarness.<Boolean>get(tiles[c][r], "flashin"));
        level.stage.touchUp((int) p.x, (int) p.y, 0, 0);
        for (Chesstile[] column : tiles)
            for (Chesstile t : column) assertFalse(GameHarness.<Boolean>get(t, "flashin"));

        // the panda lands once the board has dropped down; what it will blast is on the board then
        waitFor(() -> level.target != null && level.target.hasParent());
        Vector2 on = level.LocalizedBombCoordinates;
        List<Block> blasted = new ArrayList<Block>();
        for (int c = 0; c < level.levelnumberofcolumns; c++)
            for (int r = 0; r < level.levelnumberofrows; r++)
                if (c == on.x || r == on.y || Math.abs(c - on.x) <= 1 && Math.abs(r - on.y) <= 1)
                    blasted.add(at(level, c, r));
        assertEquals(7 + 6 + 4, blasted.size());
        waitFor(() -> blasted.stream().noneMatch(b -> b.hasParent()));
        assertEquals(0f, level.currentUltra, 0);
    }

    @Test
    public void aTouchOnALockedBlockStartsNoChainAndRandomLocksReachEveryBlockOrStop() {
        Level level = open(map("lastunlockedlevel", 10), 10);
        settle(level);
        // a tap on a block, then a touch on a locked block drawn onto a block the tapped one could link
        Block tapped = at(level, 2, 3), locked = at(level, 3, 3), next = at(level, 3, 4);
        locked.singleLocked = true;
        next.setColorType(tapped.getColorType());
        int moves = level.currentmoves;
        chain(level, 2, 3);
        Vector2 p = g.press(level, List.of(locked, next));
        assertFalse(next.connected);
        level.stage.touchUp((int) p.x, (int) p.y, 0, 0);
        g.h.run(1);
        assertEquals(moves, level.currentmoves);

        // only the last block of the board can take a lock: it gets it; then none can, and none is made
        Block last = null;
        for (Block b : level.blocks) {
            b.canBeLocked = last == null && b.isVisible() && b.getRow() < level.levelnumberofrows && !b.singleLocked;
            if (b.canBeLocked) last = b;
        }
        level.blocks.swap(level.blocks.indexOf(last, true), level.blocks.size - 1);
        level.generate1RandomDoubleLock();
        assertTrue(last.doubleLocked);
        level.generate1RandomSingleLock();
        assertFalse(last.singleLocked);
    }

    @Test
    public void serversAdviseInfiniteLivesAndBonusStageAndHearOfPlay() {
        g.ninja = new NinjaKApi();
        g.game("lastunlockedlevel", 9, "remaininglives", 1);
        String id = Player.getJoueur();
        for (int i = 0; i < 6; i++) // six losses in a row: the server advises infinitelives30
            Post.postOrSaveResult(Events.gameResult(id, 9, 0, 0, 0, 1, 0, new JSONObject()));
        ChapterMap map = g.toMap();
        waitFor(() -> new Player().getRemainingLives() == 5 && new TimerInfiniteLives().getBonusLengthInMinutes() == 30);
        waitFor(() -> matchable(id, "retention_action", -1) && matchable(id, "start_session", -1));

        // a three-star win: the server advises the bonus stage
        Post.postOrSaveResult(Events.gameResult(id, 5, 1, 3, 9000, 5, 3, new JSONObject()));
        Level nine = open(map, 9);
        waitFor(() -> GameHarness.<Boolean>get(nine, "prescriptBonusStage"));
        nine.goToBonusLevel();
        Level bonus = (Level) g.h.game.getScreen();
        assertEquals(777, bonus.getLvlID());
        g.ready(bonus);
        g.playOut(bonus, true);
        assertNotNull(bonus.winWindow);
        // two seconds after its win popup no end-of-game window opens: levels remain
        long later = System.currentTimeMillis() + 2500;
        g.h.runUntil(() -> System.currentTimeMillis() > later);
        assertTrue(GameHarness.find(bonus.stage.getRoot(), Window.class).stream()
            .noneMatch(w -> w.getBackground() == Assets.i.uiSkin.uiskin.getDrawable("popwindow")));
        assertEquals(9, new Player().getLastUnlockedLevel());
        // its start and result reach the Matchable stand-in, its begin and end (KApi) the events one
        waitFor(() -> matchable(id, "start_game", 777) && matchable(id, "game_result", 777));
        waitFor(() -> kapi(EventCodes.LEVEL_BEGIN, 777) && kapi(EventCodes.LEVEL_END, 777));
    }

    /** Pause, then back to the levels map. */
    void toLevels(Level level) {
        settle(level);
        g.h.tap(GameHarness.<Button>get(level.hud, "bpause"));
        g.h.run(1);
        g.h.tap(GameTest.button(level.stage, "blevelsup"));
    }

    /** Whether the Matchable stand-in holds this event of the player (for this level, unless -1). */
    boolean matchable(String player, String event, int level) {
        for (org.json.JSONObject e : GameTest.matchable.events.getOrDefault(player, List.of()))
            if (event.equals(e.optString("event")) && (level == -1 || e.optInt("level_id") == level)) return true;
        return false;
    }

    /** Whether the events stand-in holds an event of this code for this level. */
    boolean kapi(int code, int level) {
        for (org.json.JSONObject e : kapiEvents.events) {
            org.json.JSONObject data = e.getJSONObject("data");
            if (data.optInt("type") == code && data.optInt("area_id") == level) return true;
        }
        return false;
    }
}
