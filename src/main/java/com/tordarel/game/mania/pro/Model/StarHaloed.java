/*
 * Spawns a halo star centred on a point, at a random scale of 0.5–0.8 and a random rotation. It
 * moves to a random point on a circle around its start over `duration`, fading out during the last
 * quarter. Looping stars move linearly; the others ease out with pow3Out. A non-null myColor
 * replaces the actor colour when drawing.
 */
package com.tordarel.game.mania.pro.Model;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.tordarel.game.mania.pro.Tools.Assets;

import java.util.Random;

public class StarHaloed extends Image {

    TextureRegion tr;

    Stage stage;
    Random r = new Random();
float x,y, duration, distance;

    Boolean isLooping;
    Color myColor;


    public StarHaloed(float x, float y, float duration, float distance, Boolean isLooping) {

        this.duration = duration;
        this.distance = distance;
        this.isLooping = isLooping;


        tr = Assets.i.assetUi.halostar;


        // nextInt(4) gives 0–3, so scale is 0.5, 0.6, 0.7 or 0.8.
        float scale = (r.nextInt(4) + 5) / 10f;


            // Width is already scaled and setScale applies the scale again at draw, e.g. a 64 px
            // region at 0.5 gives width 32 and is drawn at 16.
            setWidth(tr.getRegionWidth() * scale);
            setHeight(tr.getRegionHeight() * scale);


        setTouchable(Touchable.disabled);

        setScale(scale);
        setX(x);
        setY(y);
        // Shifts by half the size so the given x,y becomes the star's centre.
        setPosition(getX() - getWidth()/2, getY() - getHeight()/2);

        // Rotation is a whole number of degrees from 0 to 89.
        setRotation(r.nextInt(90));

        animateStar();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.setShader(null);



        if (myColor != null){


            batch.setColor(myColor.r, myColor.g, myColor.b, myColor.a * parentAlpha);
            batch.draw(tr, getX(), getY(), getWidth()/2, getHeight()/2, getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());

        }else{

            Color color = getColor();
            batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
            batch.draw(tr, getX(), getY(), getWidth()/2, getHeight()/2, getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());

        }
        batch.setShader(null);
    }





    public void animateStar(){

        SequenceAction sa1 = new SequenceAction();
        // The fade fills the final quarter, e.g. duration 2 waits 1.5 s and then fades for 0.5 s.
        sa1.addAction(Actions.delay(duration*6/8));
        sa1.addAction(Actions.fadeOut(duration*2/8));


        // Radius runs from distance/3 to just under 4·distance/3, e.g. distance 60 gives 20–79.
        // The distance must be at least 1, or nextInt throws.
        float rayon = (r.nextInt((int) distance) + distance/3);

        int angle = r.nextInt(360);
        // Offsets are taken from the bottom-left corner after centring, so the whole sprite
        // travels along the chosen angle.
        float destx = getX() + (float) Math.cos(Math.toRadians(angle)) * rayon;
        float desty = getY() + (float) Math.sin(Math.toRadians(angle)) * rayon;


        ParallelAction pa = new ParallelAction();
        pa.addAction(sa1);

        // isLooping is unboxed here, so it must be non-null.
        if (isLooping){
            pa.addAction(Actions.moveTo(destx, desty, duration));

        }else {
            pa.addAction(Actions.moveTo(destx, desty, duration, Interpolation.pow3Out));

        }

        addAction(pa);




    }

    /**GET STAR TEXTUREREGION
     *=============**/
    public TextureAtlas.AtlasRegion getRandomStarTr(){

        TextureAtlas.AtlasRegion tr;

        // Uniformly picks one of the three star regions.
        switch (r.nextInt(3)){


            case 0 : tr = Assets.i.worldmisc.star1;break;

            case 1 : tr = Assets.i.worldmisc.star2;break;

            case 2 : tr = Assets.i.worldmisc.star3;break;

            default:
                tr = Assets.i.worldmisc.star1;
        }

        return tr;
    }

    /**GET STAR COLOR
     =============**/
    public Color getRandomColor(){

        Color color;

        // nextInt(2) yields 0 or 1 only, so the result is yellow or white with equal odds.
        switch (r.nextInt(2)){


            case 0 : color = Color.YELLOW;break;

            case 1 : color = Color.WHITE;break;

            case 2 : color = Color.CYAN;break;

            case 4 : color = Color.PINK;break;

            default:
                color = Color.WHITE;
        }


        return color;
    }



    @Override
    public void act(float delta) {
        super.act(delta);
    }
}
