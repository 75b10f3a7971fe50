package com.tordarel.game.mania.pro.Screens;

import static com.tordarel.game.mania.pro.GameHarness.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.math.Vector2;
import com.tordarel.game.mania.pro.Data.LevelData;
import com.tordarel.game.mania.pro.Model.Block;
import com.tordarel.game.mania.pro.PPPA;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The chapter arithmetic of the map, and each tutorial played to its end through the real Level
 * screen, opened from the chapter map, with GameTest's helpers.
 */
public class TutorialsTest {

    /**
     * Per tutorial level: its moves ("|" between moves; cells "col,row" dragged as a chain, one
     * cell tapped, "*" any chain; "field:" first waits for that field of the Tuto to be set, as a
     * player waits for the finger), then what marks the Tuto's end: its last message is set and
     * its last step flag holds this value.
     */
    static final Object[][] TUTORIALS = {
            {1, "2,5 3,5 4,5|2,2 3,2 4,3 5,3|*", "message3", "duringStep4", false},
            {2, "1,2 2,3 3,2 4,3 5,4 4,5", "m1", "duringStep1", false},
            {3, "1,3 2,2 3,1 4,2 4,3 3,4|m2:2,2 3,3 4,2|m3:3,3|*", "m4", "duringStep4", false},
            {4, "1,5|*", "m2", "duringStep2", false},
            {5, "2,1 1,2 2,3 3,3 4,3 5,2|m2:1,5 0,4 0,3 1,2 2,3 3,4|m3:*", "m3", "duringStep4", false},
            {6, "0,4 1,4 2,5 3,6 4,5 5,4|*", "message2", "duringStep2", false},
            {7, "*", "message1", "duringStep1", false},
            {8, "*", "message1", "duringStep2", true},
            {12, "*", "message1", "duringStep2", true},
            {14, "*|*", "message2", "duringStep3", true},
            {15, "*", "message1", "duringStep2", true},
            {18, "*", "message1", "duringStep2", true},
            {19, "*|*|*", "message3", "duringStep4", false},
            {55, "*|*|*", "m2", "duringStep3", true},
    };

    @Test
    public void chaptersAre18LevelsUpToLevel129() {
        LevelData data = new LevelData(1);
        int[] first = {1, 19, 37, 55, 73, 91, 109, 127};
        for (int c = 1; c <= 8; c++) {
            assertEquals(first[c - 1], data.getFirstLevelIdInWorld(c));
            assertEquals(c < 8 ? 18 : 3, data.getNumberOfLevelsInChapter(c));
        }
        assertEquals(1, data.getChapterOfLevel(18));
        assertEquals(2, data.getChapterOfLevel(19));
        assertEquals(8, data.getChapterOfLevel(127));
        assertEquals(8, data.getChapterOfLevel(129));
        assertEquals(129, data.getLastLevelID());
        assertEquals(PPPA.lastLevel, data.getLastLevelID());
        assertEquals(8, data.getLastChapterID());
        assertEquals(387, data.getTotalStarsGoal());
    }

    @Test
    public void tutorialsRunToTheirEnd() throws Exception {
        GameTest.servers();
        GameTest g = new GameTest();
        g.game();
        ChapterMap map = g.toMap();
        for (Object[] t : TUTORIALS) {
            Level level = play(g, map, t, false);
            // only Tuto55 hands the level back to normal play
            assertEquals((Integer) t[0] != 55, level.getLevelData().isTuto);
            map = back(g, level);
        }
    }

    /**
     * Tuto1, 2, 6 and 5 (to its second step) with the app paused and resumed while each guided
     * move's blocks burst: once the guided steps end no block stays dimmed. Then Tuto5's third
     * move made before its last message comes: that message still leaves.
     */
    @Test
    public void guidedStepsEndWellAfterAPauseOrAQuickMove() throws Exception {
        GameTest.servers();
        GameTest g = new GameTest();
        g.game();
        ChapterMap map = g.toMap();
        for (Object[] t : new Object[][] {TUTORIALS[0], TUTORIALS[1], TUTORIALS[5],
                {5, "2,1 1,2 2,3 3,3 4,3 5,2|m2:1,5 0,4 0,3 1,2 2,3 3,4", "m2", "duringStep2", false}}) {
            Level level = play(g, map, t, true);
            for (Block b : level.getBlocks()) assertFalse(t[0] + " " + b.getCol() + "," + b.getRow(), b.setback);
            map = back(g, level);
        }
        Level level = play(g, map, new Object[] {5, "2,1 1,2 2,3 3,3 4,3 5,2|m2:1,5 0,4 0,3 1,2 2,3 3,4|*",
                "m3", "duringStep4", false}, false);
        assertTrue(g.h.runUntil(() -> !level.popBeingDisplayed));
    }

    /** Opens the tutorial level from the map and plays its moves to its end mark, maybe pausing in each. */
    static Level play(GameTest g, ChapterMap map, Object[] t, boolean pause) {
        int id = (Integer) t[0];
        ChapterMap shown = map;
        // the map takes touches (and so a level button) once it has set up its input
        assertTrue(g.h.runUntil(() -> ((InputMultiplexer) Gdx.input.getInputProcessor()).getProcessors()
                .contains(shown.stage, true)));
        map.goingToLevelId = id; // what a level button does once it lets the player in
        map.goToLevel();
        assertTrue(g.h.runUntil(() -> g.h.game.getScreen() instanceof Level));
        Level level = (Level) g.h.game.getScreen();
        assertTrue(g.h.runUntil(() -> get(level, "tuto" + id) != null));
        Object tuto = get(level, "tuto" + id);

        String[] moves = ((String) t[1]).split("\\|");
        for (int m = 0; m < moves.length; m++) {
            String move = moves[m];
            if (move.contains(":")) {
                String field = move.substring(0, move.indexOf(':'));
                assertTrue(id + " " + field, g.h.runUntil(() -> get(tuto, field) != null));
                move = move.substring(move.indexOf(':') + 1);
            }
            idle(g, level);
            if (move.equals("*")) {
                assertTrue(g.playChain(level, false));
            } else {
                List<Block> path = new ArrayList<Block>();
                for (String cell : move.split(" ")) {
                    String[] cr = cell.split(",");
                    Block b = level.dataBlocks[Integer.parseInt(cr[0])][Integer.parseInt(cr[1])];
                    assertNotNull(id + " " + cell, b);
                    path.add(b);
                }
                Vector2 p = g.press(level, path);
                level.stage.touchUp((int) p.x, (int) p.y, 0, 0);
            }
            if (pause) {
                level.pauseApp();
                g.h.run(0.3f);
                g.h.tap(GameTest.button(level.stage, "bplayup"));
            }
            int done = m + 1;
            assertTrue(id + " move " + done, g.h.runUntil(() -> level.getCurrentMoves() == done));
        }
        assertTrue("end of tuto" + id, g.h.runUntil(() -> get(tuto, (String) t[2]) != null
                && t[4].equals(get(tuto, (String) t[3])) && !level.currentlyDestroyingBlocks));
        return level;
    }

    static ChapterMap back(GameTest g, Level level) {
        level.goToChapterMaps();
        assertTrue(g.h.runUntil(() -> g.h.game.getScreen() instanceof ChapterMap));
        return (ChapterMap) g.h.game.getScreen();
    }

    /** Until the board takes a move; a tutorial message, if up, is touched away first. */
    static void idle(GameTest g, Level level) {
        g.h.frame(); // the Tuto acts on the board first
        assertTrue(g.h.runUntil(() -> {
            if (level.popBeingDisplayed) g.h.tap(300, 300);
            return level.blocksCanBeTapped && !level.currentlyDestroyingBlocks && level.dropDownComplete
                    && !level.currentlyGenerating1Bomb && !level.popBeingDisplayed;
        }));
    }
}
