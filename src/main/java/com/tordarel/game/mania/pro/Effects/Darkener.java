/*
 * Draws one tinted rectangle by stretching the whitepixel region from the assets over the given
 * bounds and colouring it with the given colour.
 */
package com.tordarel.game.mania.pro.Effects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.tordarel.game.mania.pro.PPPA;
import com.tordarel.game.mania.pro.Tools.Assets;

public class Darkener extends Actor {


    /**
     * Allocated on construction but never drawn into here; dispose() releases it.
     */
    FrameBuffer fbo = new FrameBuffer(Pixmap.Format.RGBA8888,PPPA.WIDTH,PPPA.HEIGHT, false);
    Sprite darkener;

    public Darkener(float x, float y, float width, float height, Color c) {
        darkener = new Sprite(Assets.i.assetUi.whitepixel);
        darkener.setBounds(x,y,width,height);
        darkener.setColor(c);
    }


    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The sprite keeps its own bounds, so moving or resizing this actor does not move what is
        // drawn; parentAlpha is applied as an alpha modulation on top of the tint.
        darkener.draw(batch,parentAlpha);
    }

    public void dispose() {
        fbo.dispose();
    }
}
