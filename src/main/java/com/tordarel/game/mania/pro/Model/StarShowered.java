/*
 * Spawns one falling star particle at a point, with a random launch velocity and a random downward
 * gravity. While it shrinks toward scale 0.1 and fades out over `duration`, each act step moves it
 * by its velocity and pulls the vertical velocity down by gravity times delta. A non-null myColor
 * draws it through the color-pixel shader in that colour.
 */
package com.tordarel.game.mania.pro.Model;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.tordarel.game.mania.pro.Tools.Assets;

import java.util.Random;

public class StarShowered extends Image {

    TextureRegion tr;

    Stage stage;
    Random r = new Random();
    float x,y, width, height, duration;

    Vector2 dest, initialVelocity = new Vector2();
    Vector2 gravity;


    Color myColor;
    public StarShowered(float x, float y, float width, float height, float duration) {


        this.width = width;
        this.height = height;
        this.x = x;
        this.y = y;
        this.duration = duration;


        tr = Assets.i.assetUi2.worldstarfull;


        setTouchable(Touchable.disabled);



            setPosition(x, y);

        // Width and height are still zero here, so the origin is the bottom-left corner and
        // shrinking pulls toward it.
        setOrigin(getWidth()/2, getHeight()/2);

        // Integer division makes x from 0–9 minus 4, giving -4 to 5; y is 5 to 9.
        initialVelocity = new Vector2(r.nextInt(20)/2 - 4, r.nextInt(5) + 5);
        // Gravity ranges from -10 to -20.
        gravity = new Vector2(0, - (r.nextInt(11) + 10));



        animateStar();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.setShader(null);



        if (myColor != null){

            batch.setShader(Assets.i.shaders.shaderColorPixel);
            batch.setColor(myColor);
            // Drawn at the region's pixel size, not the actor size.
            batch.draw(tr, getX(), getY(), getOriginX(), getOriginY(), tr.getRegionWidth(), tr.getRegionHeight(), getScaleX(), getScaleY(), getRotation());

        }else{

            Color color = getColor();
            batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
            batch.draw(tr, getX(), getY(), getOriginX(), getOriginY(), tr.getRegionWidth(), tr.getRegionHeight(), getScaleX(), getScaleY(), getRotation());

        }
        batch.setShader(null);
    }





    public void animateStar(){


        ParallelAction pa = new ParallelAction();
        // Scale and fade are separate actions, so they run at the same time; the empty parallel
        // action finishes at once.
        addAction(Actions.scaleTo(0.1F, 0.1F, duration));
        addAction(Actions.fadeOut(duration));

        addAction(pa);


    }



    private void fall(float deltaTime) {

        // Position advances by the velocity once per frame, without delta, so speed depends on
        // frame rate.
        setX(getX() + initialVelocity.x);
        setY(getY() + initialVelocity.y);

        // e.g. vy 8, gravity -15 at 1/60 s drops vy by 0.25 a frame, so the star rises for 32
        // frames.
        initialVelocity.y += gravity.y * deltaTime;

    }


    /**GET STAR TEXTUREREGION
     *=============**/
    public TextureAtlas.AtlasRegion getRandomStarTr(){

        TextureAtlas.AtlasRegion tr;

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

        // Each of the five colours is equally likely.
        switch (r.nextInt(5)){


            case 0 : color = Color.WHITE;break;

            case 1 : color = Color.RED;break;

            case 2 : color = Color.BLUE;break;

            case 3 : color = Color.CYAN;break;

            case 4 : color = Color.YELLOW;break;

            default:
                color = Color.WHITE;
        }


        return color;
    }


    @Override
    public void act(float delta) {
        super.act(delta);
        // Falling continues every frame, even after the fade completes.
        fall(delta);
    }
}
