/*
 * Displays a blocker image as a scene2d actor and can turn it into a short cloud that drifts and
 * fades. Its bounds are two thirds of the cell side, but draw always paints the texture at the
 * full side size from the actor position. The texture rotates around the centre of the smaller
 * bounds.
 */
package com.tordarel.game.mania.pro.Model;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.tordarel.game.mania.pro.Tools.Assets;

import java.util.Random;

public class Blocker extends Actor
{
    public Blocker(float x, float y, int side){
        // Uses integer division: a side of 100 gives 200/3 = 66 for width and height, while draw
        // still paints at 100.
        setBounds(x,y,2*side/3,2*side/3);
        this.side = side;
        setOrigin(getWidth()/2,getHeight()/2);
        tr = Assets.i.worldmisc.blocker;
    }
    
    //=========================================
    //========== Methodes override
    //=========================================
    @Override
    public void draw(Batch batch, float parentAlpha){
        batch.setShader(null);
        Color color = getColor();
        batch.setColor(color.r,color.g,color.b,color.a*parentAlpha);
        batch.draw(tr, this.getX(), this.getY(),this.getOriginX(),this.getOriginY(), side, side, this.getScaleX(), this.getScaleY(), this.getRotation());
        batch.setShader(null);
    }

    /**
     * Tilts to -45 degrees, drifts 10 units up and right over 0.5s, and fades over 0.8s. exp5In
     * keeps it nearly opaque until late in the fade. setSize shrinks only the bounds, because draw
     * uses side.
     */
    public void create1ExplosiveCloud(){
        float angle = -45f;
        setRotation(angle);
        setSize(getWidth()*2/3,getHeight()*2/3);
        ParallelAction pa = new ParallelAction();
        pa.addAction(Actions.moveBy(10f,10f, 0.5f));
        pa.addAction(Actions.fadeOut(0.8f, Interpolation.exp5In));
        addAction(pa);
    }

    //=========================================
    //========== Variables et attributs
    //=========================================
    public Boolean destroyin;
    public Color destroyinColor = Color.WHITE;
    ShaderProgram pixel;
    float x;
    float y;
    Random r = new Random();
    int side;
    TextureRegion tr;

    //==============================================================================================
    //======================================== Methodes Setters and Getters ========================
    //==============================================================================================

    public Color getDestroyinColor() {
        return destroyinColor;
    }

    public void setDestroyinColor(Color destroyinColor) {
        this.destroyinColor = destroyinColor;
    }
}
