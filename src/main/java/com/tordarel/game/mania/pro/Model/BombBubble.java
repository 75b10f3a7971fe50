/*
 * Shows a pulsing bubble image beside a block and keeps it attached as the block moves. The
 * drawing spot lives in its own x and y, which act recomputes from the block every frame. draw
 * uses those fields instead of the Image position, so moving the Image itself has no visible
 * effect.
 */
package com.tordarel.game.mania.pro.Model;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.tordarel.game.mania.pro.Tools.Assets;

public class BombBubble extends Image
{
    public BombBubble(Block block){
        this.block = block;
        // Anchors the bubble 60% across and 7.5% up the block: a block at (100, 200) with size 80
        // puts it at (148, 206).
        x = block.getX()+0.6f*block.getWidth();
        y = block.getY()+0.075f*block.getHeight();
        createBombBubble();
    }
    //=========================================
    //========== Attributs et methodes
    //=========================================
    Block block;
    float x,y;

    public void createBombBubble(){

        setTouchable(Touchable.disabled);
        setSize(Assets.i.worldmisc.bombbubble.getRegionWidth(),Assets.i.worldmisc.bombbubble.getRegionHeight());
        // With the origin at the lower-left corner, the pulse grows up and right from the anchor
        // point.
        setOrigin(0,0);
        setScale(0.8f);

        // One pulse lasts 3.3s: it grows to 1 over 1.7s, holds for 0.2s, then shrinks back to 0.8
        // over 1.4s with pow3In.
        SequenceAction saScale = new SequenceAction();
        saScale.addAction(Actions.scaleTo(1f,1f,1.7f));
        saScale.addAction(Actions.delay(0.2f));
        saScale.addAction(Actions.scaleTo(0.8f,0.8f, 1.4f, Interpolation.pow3In));
        addAction(Actions.forever(saScale));

    }

    @Override
    public void draw(Batch batch, float parentAlpha){
        batch.setShader(null);
        Color color = getColor();
        batch.setColor(color.r,color.g,color.b,color.a*parentAlpha);
        batch.draw(Assets.i.worldmisc.bombbubble, x, y,getOriginX(),getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
        batch.setShader(null);
    }

    @Override
    public void act(float delta){
        super.act(delta);
        // Re-anchoring every frame keeps the bubble on a block that is falling, shaking or
        // nodding. A null block leaves the last computed spot.
        if(block!=null){
            x = block.getX()+0.6f*block.getWidth();
            y = block.getY()+0.075f*block.getHeight();
        }
    }

}
