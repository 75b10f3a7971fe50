/*
 * Draws a chain overlay on a board cell. SINGLE shows the silver chain, and DOUBLE shows silver
 * with gold drawn on top. While destroyin is true, the top chain is drawn through the pixel colour
 * shader in white, so it flashes before it is removed. Otherwise both chains use the actor's tint
 * and the parent alpha.
 */
package com.tordarel.game.mania.pro.Model;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.tordarel.game.mania.pro.Tools.Assets;
import com.tordarel.game.mania.pro.Tools.BoardMetrics;

public class Lock extends Actor {
    /**
     * Must be assigned before the first draw: it is a Boolean object that draw unboxes.
     */
    public Boolean destroyin;
    TextureRegion silverLockTr, goldLockTr;
    ShaderProgram pixel;
    float x, y;
    TYPE type;
    public Color destroyinColor = Color.WHITE;

    public Lock(float x, float y, TYPE type) {
        // The bounds span one cell of BoardMetrics.side, and the origin at the centre makes scale
        // and rotation actions act around the cell's middle.
        setBounds(x, y, BoardMetrics.side, BoardMetrics.side);
        this.type = type;

        setOrigin(getWidth()/2, getHeight()/2);

        silverLockTr = Assets.i.worldmisc.chainsilver;
        goldLockTr = Assets.i.worldmisc.chaingold;

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.setShader(null);// Reset to default
        if (destroyin) {
            switch (type) {
                case SINGLE:
                    batch.setShader(Assets.i.shaders.shaderColorPixel);
                    batch.setColor(Color.WHITE);
                    batch.draw(silverLockTr, getX(), getY(), getOriginX(), getOriginY(), BoardMetrics.side, BoardMetrics.side, getScaleX(), getScaleY(), getRotation());
                    break;
                case DOUBLE:
                    // For DOUBLE, the silver chain is drawn normally first, and only the gold
                    // chain on top gets the flash shader.
                    batch.draw(silverLockTr, getX(), getY(), getOriginX(), getOriginY(), BoardMetrics.side, BoardMetrics.side, getScaleX(), getScaleY(), getRotation());

                    batch.setShader(Assets.i.shaders.shaderColorPixel);
                    batch.setColor(Color.WHITE);
                    batch.draw(goldLockTr, getX(), getY(), getOriginX(), getOriginY(), BoardMetrics.side, BoardMetrics.side, getScaleX(), getScaleY(), getRotation());
                    break;
            }
        } else {
            Color c = getColor();
            batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);


            switch (type) {
                case SINGLE:
                    batch.draw(silverLockTr, getX(), getY(), getOriginX(), getOriginY(), BoardMetrics.side, BoardMetrics.side, getScaleX(), getScaleY(), getRotation());
                    break;
                case DOUBLE:
                    batch.draw(silverLockTr, getX(), getY(), getOriginX(), getOriginY(), BoardMetrics.side, BoardMetrics.side, getScaleX(), getScaleY(), getRotation());
                    batch.draw(goldLockTr, getX(), getY(), getOriginX(), getOriginY(), BoardMetrics.side, BoardMetrics.side, getScaleX(), getScaleY(), getRotation());
                    break;
            }
        }

        // The shader is cleared again so that actors drawn after the lock do not inherit the flash
        // shader.
        batch.setShader(null);// Reset to default
    }

    public enum TYPE {
        SINGLE, DOUBLE
    }

    public Color getDestroyinColor() {
        return destroyinColor;
    }

    public void setDestroyinColor(Color destroyinColor) {
        this.destroyinColor = destroyinColor;
    }
}
