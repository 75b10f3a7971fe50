/*
 * Fixed board cell that draws the mudstain region over itself only while polluted is set, using
 * the cell's own tint and the parent's alpha.
 */
package com.tordarel.game.mania.pro.Model;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.tordarel.game.mania.pro.Tools.Assets;
import com.tordarel.game.mania.pro.Tools.BoardMetrics;

/**
 * Grid cell of BoardMetrics.side that draws the mudstain only when polluted.
 */
public class TopTile extends Actor{

    /**
     * Defaults to false so draw can unbox it safely.
     */
    public Boolean polluted = false;

    float x,y;


    public TopTile(float x, float y) {

        this.x = x;
        this.y = y;

        setBounds(x, y, BoardMetrics.side, BoardMetrics.side);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.setShader(null);

        Color color = getColor();
        // The colour is set even when nothing is drawn, so later draws inherit this tint.
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);


        if (polluted){

            // The origin sits at half a side, so any scale or rotation pivots around the cell's
            // centre.
            batch.draw(Assets.i.worldmisc.mudstain, getX(), getY(), BoardMetrics.side/2f, BoardMetrics.side/2f, BoardMetrics.side, BoardMetrics.side, getScaleX(), getScaleY(), getRotation());
        }


        batch.setShader(null);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

    }
}
