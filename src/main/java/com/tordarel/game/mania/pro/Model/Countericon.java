package com.tordarel.game.mania.pro.Model;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.tordarel.game.mania.pro.Tools.Assets;

/**
 * HUD goal icon, sized to its region and drawn about its origin so it can be scaled and rotated.
 * While blinkin is set it is drawn flat white.
 */
public class Countericon extends Actor {

    public Boolean blinkin = false;
    TextureRegion tr;

    public Countericon(TextureRegion tr) {
        this.tr = tr;
        setSize(tr.getRegionWidth(), tr.getRegionHeight());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.setShader(null);// Reset to default
        if (blinkin) {
            batch.setShader(Assets.i.shaders.shaderColorPixel);
            batch.setColor(Color.WHITE);
        } else {
            Color c = getColor();
            batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
        }
        batch.draw(tr, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
        batch.setShader(null);// Reset to default
    }
}
