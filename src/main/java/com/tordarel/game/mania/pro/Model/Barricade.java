package com.tordarel.game.mania.pro.Model;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.tordarel.game.mania.pro.Tools.Assets;
import com.tordarel.game.mania.pro.Tools.BoardMetrics;

/**
 * Fence on the edge between two neighbouring cells. tile1 is the lower-left cell: HORI lies between
 * tile1 and the cell above it, VERTI between tile1 and the cell to its right. The actor is a square
 * of BoardMetrics.side centred on the middle of that edge.
 */
public class Barricade extends Actor {

    public SENS sens;
    public Vector2 tile1, tile2;
    /**
     * Set when one source has already hit it this turn; the level clears it every turn.
     */
    public Boolean markedForDamage = false;
    /**
     * False means it never breaks; it is then drawn as rocks.
     */
    public Boolean destroyable;
    /**
     * Set by the first of the two hits it takes from level 9 on.
     */
    public Boolean broken = false;

    public Barricade(int col, int row, SENS sens, boolean destroyable) {
        this.sens = sens;
        this.destroyable = destroyable;
        tile1 = new Vector2(col, row);
        if (sens == SENS.HORI) {
            tile2 = new Vector2(col, row + 1);
            setBounds(col * BoardMetrics.side + BoardMetrics.decalx, (row + 1) * BoardMetrics.side + BoardMetrics.decaly - BoardMetrics.side / 2, BoardMetrics.side, BoardMetrics.side);
        } else {
            tile2 = new Vector2(col + 1, row);
            setBounds((col + 1) * BoardMetrics.side + BoardMetrics.decalx - BoardMetrics.side / 2, row * BoardMetrics.side + BoardMetrics.decaly, BoardMetrics.side, BoardMetrics.side);
        }
        setOrigin(getWidth() / 2, getHeight() / 2);
        // Anything touchable over a cell would hide its block from the level's stage.hit lookups.
        setTouchable(Touchable.disabled);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.setShader(null);// Reset to default

        Color c = getColor();
        batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);

        TextureRegion tr;
        if (!destroyable)
            tr = sens == SENS.HORI ? Assets.i.worldmisc.barricaderockshori : Assets.i.worldmisc.barricaderocksverti;
        else if (broken)
            tr = sens == SENS.HORI ? Assets.i.worldmisc.barricadehoribroken : Assets.i.worldmisc.barricadevertibroken;
        else
            tr = sens == SENS.HORI ? Assets.i.worldmisc.barricadehori : Assets.i.worldmisc.barricadeverti;
        batch.draw(tr, getX(), getY(), getOriginX(), getOriginY(), BoardMetrics.side, BoardMetrics.side, getScaleX(), getScaleY(), getRotation());

        batch.setShader(null);// Reset to default
    }

    public enum SENS {
        HORI, VERTI
    }
}
