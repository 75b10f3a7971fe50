/*
 * Draws the connector between two neighbouring blocks. The constructor places, rotates and
 * stretches it in x from where nextBlock lies relative to currentBlock. draw paints a white
 * outline region and then the same shape tinted with the block colour on top. animeFlow adds an
 * endless pulse in height that keeps the stretch chosen for a straight or a diagonal link.
 */
package com.tordarel.game.mania.pro.Model;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.tordarel.game.mania.pro.Tools.Assets;

public class Link extends Actor {
    Block currentBlock, nextBlock;
    float side;
    TextureRegion trLink, trLinkOutline;
    Color blockColor;

    float scaleHypoX, scaleHypoY;
    float scaleHoriVertiX, scaleHoriVertiY;


    public Link(Block currentBlock, Block nextBlock, float side, Color blockColor) {
        trLink = Assets.i.worldmisc.link;
        trLinkOutline = Assets.i.worldmisc.linkoutline;

        this.currentBlock = currentBlock;
        this.nextBlock = nextBlock;
        this.side = side;
        this.blockColor = blockColor;
        setTouchable(Touchable.disabled);
        // The origin is the centre of the side×side region, so the rotation and scale chosen in
        // addLink turn and stretch the link around its centre.
        setOriginX(side/2);
        setOriginY(side/2);
        addLink();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.setShader(null);// Reset to default
        Color c = getColor();
        batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
        // The outline is always drawn in plain white, and the inner region is then drawn over it
        // in blockColor.
        batch.setColor(Color.WHITE);
        batch.draw(trLinkOutline, getX(), getY(), getOriginX(), getOriginY(), side, side, getScaleX(), getScaleY(), getRotation());
        batch.setColor(blockColor);
        batch.draw(trLink, getX(), getY(), getOriginX(), getOriginY(), side, side, getScaleX(), getScaleY(), getRotation());
        batch.setShader(null);// Reset to default
    }


    /**
     * Sorts the direction by offsets. A gap of more than side/2 counts as a step, and a gap within
     * ±side/3 counts as aligned. With side 100 and currentBlock at (0,0), a nextBlock at (100,100)
     * gives position (50,50), rotation 45 and scaleX 1.6. A nextBlock at (100,10) gives a
     * horizontal link at (50,0) with rotation 0 and scaleX 0.8. An offset between side/3 and
     * side/2 matches no branch, so position, rotation and scale stay at the actor defaults.
     */
    public void addLink(){
        scaleHoriVertiX = 0.8f;
        scaleHoriVertiY = 1f;
        // Diagonal links use twice the straight x-scale, because they span the longer distance
        // between corner-adjacent blocks.
        scaleHypoX = 1.6f;
        scaleHypoY = 1f;

        // Right
        if(nextBlock.getX() > currentBlock.getX()+side/2){
            if(nextBlock.getY() > currentBlock.getY()+side/2){
                setPosition(currentBlock.getX()+side/2, currentBlock.getY()+side/2);
                setRotation(45);
                setScaleX(scaleHypoX);
            }else if(nextBlock.getY() < currentBlock.getY()-side/2){
                setPosition(currentBlock.getX()+side/2, currentBlock.getY()-side/2);
                setRotation(-45);
                setScaleX(scaleHypoX);
            }else if(nextBlock.getY() >= currentBlock.getY()-side/3 && nextBlock.getY() <= currentBlock.getY()+side/3){
                setPosition(currentBlock.getX()+side/2, currentBlock.getY());
                setRotation(0);
                setScaleX(scaleHoriVertiX);
            }
            // Left
        }else if(nextBlock.getX() < currentBlock.getX()-side/2){
            if(nextBlock.getY() > currentBlock.getY()+side/2){
                setPosition(currentBlock.getX()-side/2, currentBlock.getY()+side/2);
                setRotation(135);
                setScaleX(scaleHypoX);
            }else if(nextBlock.getY() < currentBlock.getY()-side/2){
                setPosition(currentBlock.getX()-side/2, currentBlock.getY()-side/2);
                setRotation(-135);
                setScaleX(scaleHypoX);
            }else if(nextBlock.getY() >= currentBlock.getY()-side/3 && nextBlock.getY() <= currentBlock.getY()+side/3){
                setPosition(currentBlock.getX()-side/2, currentBlock.getY());
                setRotation(180);
                setScaleX(scaleHoriVertiX);
            }
            // Down && Up
        }else if(nextBlock.getX() >= currentBlock.getX()-side/3 && nextBlock.getX() <= currentBlock.getX()+side/3){
            if(nextBlock.getY() > currentBlock.getY()+side/2){
                setPosition(currentBlock.getX(), currentBlock.getY()+side/2);
                setRotation(90);
                setScaleX(scaleHoriVertiX);
            }else if(nextBlock.getY() < currentBlock.getY()-side/2){
                setPosition(currentBlock.getX(), currentBlock.getY()-side/2);
                setRotation(-90);
                setScaleX(scaleHoriVertiX);
            }
        }
    }

    /**
     * Uses the rotation to tell straight links (0, 180, 90, -90) from diagonals. It then swells
     * scaleY to 1.5 and back to 1 over 0.5 seconds each, keeping the matching scaleX so the link
     * keeps its length while it pulses.
     */
    public void animeFlow(){
        SequenceAction sa = new SequenceAction();

        if(getRotation() == 0 || getRotation() == 180 || getRotation() == 90 || getRotation() == -90){
            sa.addAction(Actions.scaleTo(scaleHoriVertiX, 1.5f, 0.5f));
            sa.addAction(Actions.scaleTo(scaleHoriVertiX, scaleHoriVertiY, 0.5f));
        }else{
            sa.addAction(Actions.scaleTo(scaleHypoX, 1.5f, 0.5f));
            sa.addAction(Actions.scaleTo(scaleHypoX, scaleHypoY, 0.5f));
        }

        addAction(Actions.forever(sa));
    }

}
