/*
 * Draws the world mudstain region as a square actor of `side` pixels, with its origin at the
 * centre so scale and rotation pivot around the middle. When `destroyin` is true, draw first
 * renders the region through the color-pixel shader in white, then draws it again with the actor's
 * own tint on top. The shader is reset both before and after drawing so neighbouring actors start
 * from the default shader.
 */
package com.tordarel.game.mania.pro.Model;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.tordarel.game.mania.pro.Tools.Assets;

public class Mudstain extends Actor{

    /**
     * Starts null; draw unboxes it, so it must be assigned before the first draw.
     */
    public Boolean destroyin;
    public Color destroyinColor = Color.WHITE;

    ShaderProgram pixel;

    float x,y;

    int side;

    TextureRegion mudstainTr;


    public Mudstain(float x, float y, int side) {

        // Width and height both equal side; side is also kept because draw sizes the region from
        // it rather than from getWidth.
        setBounds(x,y,side,side);
        this.side = side;

        setOrigin(getWidth()/2, getHeight()/2);


        mudstainTr = Assets.i.worldmisc.mudstain;


    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.setShader(null);

        // The shader set here is not cleared before the tinted draw below, so that pass also uses
        // the color-pixel shader.
        if (this.destroyin) {

            batch.setShader(Assets.i.shaders.shaderColorPixel);
            batch.setColor(Color.WHITE);


            //Draw the stain with the color pixel shader
            batch.draw(mudstainTr, getX(), getY(), getOriginX(), getOriginY(), side, side, getScaleX(), getScaleY(), getRotation());
        }


        Color color = getColor();
        // Multiplying by parentAlpha lets a fading parent group fade this stain too.
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);


        //Draw mudstain block
        batch.draw(mudstainTr, getX(), getY(), getOriginX(), getOriginY(), side, side, getScaleX(), getScaleY(), getRotation());

        batch.setShader(null);
    }

    public Color getDestroyinColor() {
        return destroyinColor;
    }

    public void setDestroyinColor(Color destroyinColor) {
        this.destroyinColor = destroyinColor;
    }
}
