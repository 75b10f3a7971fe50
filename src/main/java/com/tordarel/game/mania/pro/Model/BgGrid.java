package com.tordarel.game.mania.pro.Model;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.tordarel.game.mania.pro.Screens.Level;
import com.tordarel.game.mania.pro.Tools.BoardMetrics;

/**
 * The board under the blocks: a checkerboard of dark Chesstiles on every cell without a wall, and
 * grass of the level's chapter on the wall cells and in a ring around the board. The tiles are
 * added to the level's stage before the blocks, so they stay under them, and never take touches.
 */
public class BgGrid {

    Level level;
    int columns, rows;
    /**
     * [column][row]; null on wall cells.
     */
    Chesstile[][] chesstiles;

    public BgGrid(Level level) {
        this.level = level;
        columns = level.getLevelNumberOfColumns();
        rows = level.getLevelNumberOfRows();
        chesstiles = new Chesstile[columns][rows];
    }

    /**
     * Tiles start transparent; showChesstiles fades them in.
     */
    public void displayChesstiles() {
        Wall[][] walls = level.getWalls();
        for (int i = 0; i < columns; i++)
        for (int j = 0; j < rows; j++) {
            if (walls[i][j] == null) {
                Chesstile tile = new Chesstile((i + j) % 2);
                tile.setBounds(i * BoardMetrics.side + BoardMetrics.decalx, j * BoardMetrics.side + BoardMetrics.decaly, BoardMetrics.side, BoardMetrics.side);
                tile.setTouchable(Touchable.disabled);
                tile.getColor().a = 0;
                chesstiles[i][j] = tile;
                level.getStage().addActor(tile);
            }
        }
    }

    public void displayGrassWallsAndSurrounding() {
        // Level 777 uses chapter 3's look, as its background does.
        int chapterID = level.getLvlID() != 777 ? level.getLevelData().getBelongsToChapter() : 3;
        Wall[][] walls = level.getWalls();
        for (int i = -1; i <= columns; i++)
        for (int j = -1; j <= rows; j++) {
            boolean outside = i < 0 || j < 0 || i == columns || j == rows;
            if (outside || walls[i][j] != null) {
                level.getStage().addActor(new Chesstile(chapterID, i * BoardMetrics.side + BoardMetrics.decalx, j * BoardMetrics.side + BoardMetrics.decaly));
            }
        }
    }

    /**
     * The border is the grass ring laid by displayGrassWallsAndSurrounding; nothing more to do.
     */
    public void initBorder() {
    }

    public void showChesstiles() {
        for (int i = 0; i < columns; i++)
        for (int j = 0; j < rows; j++) {
            if (chesstiles[i][j] != null)
                chesstiles[i][j].addAction(Actions.alpha(chesstiles[i][j].getDarkLevel(), 0.5f));
        }
    }

    public void reSetChesstiles() {
        for (int i = 0; i < columns; i++)
        for (int j = 0; j < rows; j++) {
            if (chesstiles[i][j] != null)
                chesstiles[i][j].flashin = false;
        }
    }

    /**
     * Highlights what a panda bomb landing on the cell at stage position (x, y) would blast: its
     * whole row, its whole column and its 8 neighbours.
     */
    public void showPandaBombTiles(float x, float y) {
        int col = Math.round((x - BoardMetrics.decalx) / BoardMetrics.side);
        int row = Math.round((y - BoardMetrics.decaly) / BoardMetrics.side);
        for (int i = 0; i < columns; i++)
        for (int j = 0; j < rows; j++) {
            if (chesstiles[i][j] != null && (i == col || j == row || (Math.abs(i - col) <= 1 && Math.abs(j - row) <= 1)))
                chesstiles[i][j].flashin = true;
        }
    }
}
