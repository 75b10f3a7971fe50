/*
 * Renders a pulsing ring that follows a Block. Each one-second cycle fades in to alpha 0.6 over
 * 0.4 s, holds 0.2 s and fades out over 0.4 s, while the ring scales from 0.25 to 0.5 alongside.
 * The sequence then snaps back to scale 0.25 and alpha 0, and the cycle repeats forever. Draw
 * places the ring from the block's position every frame, so b must be non-null whenever it is
 * drawn.
 */
package com.tordarel.game.mania.pro.Model;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.tordarel.game.mania.pro.Tools.Assets;

public class Sonar extends Image {

    public Block b;

    public Sonar(Block block) {


        this.b = block;
        createSonar(block);

    }

    public void createSonar(Block block){

        //Initialization
        setTouchable(Touchable.disabled);

        // The actor takes the sonar region's full pixel size; the scale set below shrinks it.
        setSize(Assets.i.worldmisc.sonar.getRegionWidth(), Assets.i.worldmisc.sonar.getRegionHeight());
        setOrigin(getWidth()/2, getHeight()/2);

        setScale(0.25f);

        // Starts fully transparent so the first fade-in begins from nothing.
        setColor(1,1,1,0);


        //Action of the sonar
        SequenceAction sa = new SequenceAction();
        sa.addAction(Actions.color(new Color(1f, 1f, 1f, 0.6F), 0.4f));
        sa.addAction(Actions.delay(0.2f));
        sa.addAction(Actions.color(new Color(1f, 1f, 1f, 0.0F), 0.4f));

        // The sequence lasts 0.4 + 0.2 + 0.4 = 1 s, matching the parallel scale, so this reset
        // lands as the growth ends.
        sa.addAction(Actions.scaleTo(0.25f, 0.25f, 0f));
        sa.addAction(Actions.color(new Color(1f, 1f, 1f, 0.0F), 0f));

        ParallelAction pa = new ParallelAction();
        pa.addAction(sa);
        pa.addAction(Actions.scaleTo(0.5f, 0.5f, 1f));

        // Each repeat restarts from the 0.25 reset, giving a fresh pulse every second.
        addAction(Actions.forever(pa));

    }


    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.setShader(null);

        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);


        TextureAtlas.AtlasRegion sonar = Assets.i.worldmisc.sonar;

        //Draw the sonar centered on the block
        float x = b.getX() - getWidth()/2 + b.getWidth()/2;
        // Dividing by 2.2 puts the ring centre a little below the block's middle, e.g. height 88
        // gives 40 instead of 44.
        float y = b.getY()- getHeight()/2 + b.getHeight()/2.2f;

        batch.draw(sonar, x, y, getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());

        batch.setShader(null);
    }


    @Override
    public void act(float delta) {
        super.act(delta);

        //Follow the block
        if (b!= null){

            // Only act checks b for null; draw reads b directly.
            setX(b.getX());
            setY(b.getY());
        }
    }
}
