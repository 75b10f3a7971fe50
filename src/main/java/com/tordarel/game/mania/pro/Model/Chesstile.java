/*
 * Provides a square board-tile actor that is built in one of two ways. Given a dark level, it
 * draws a rounded black square into a Pixmap, uploads it as a Texture and tints it white at 0.3 or
 * 0.2 alpha. Given a chapter and a position, it uses that chapter's grass region, scaled 1.15 and
 * nudged up, and lets touches pass through. draw renders the region at BoardMetrics.side around
 * its centre, and switches to the pixel colour shader while flashin is true.
 */
package com.tordarel.game.mania.pro.Model;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.tordarel.game.mania.pro.Tools.Assets;
import com.tordarel.game.mania.pro.Tools.BoardMetrics;

import java.util.Random;

public class Chesstile extends Actor {
    float width,height ;
    TextureAtlas.AtlasRegion atlasregion;
    TextureRegion textureRegion;
    int darklevel;
    Texture texture;
    Boolean flashin = false;
    Pixmap pixmap;
    float x,y;
    Random random;
    int chapterID;

    public Chesstile() {
    }

    public Chesstile(int darklevel) {
        width = BoardMetrics.side;
        height = BoardMetrics.side;
        this.darklevel = darklevel;
        // The corner radius is 10% of the side, so a side of 80 gives a radius of 8, well under
        // the half-side limit the rounded shape needs.
        float radius = BoardMetrics.side * 10 / 100;
        switch(darklevel){
            case 0:
                // Levels 0 and 1 build the same texture and differ only in the alpha set by
                // setDarkLevel. The Pixmap kept in the field is disposed once the Texture has been
                // created from it.
                texture = new Texture(getPixmapRoundedRectangle((int)BoardMetrics.side,(int)BoardMetrics.side, (int)radius, Color.valueOf("000000")),Pixmap.Format.RGBA8888,true);
                pixmap.dispose();
                break;
            case 1:
                texture = new Texture(getPixmapRoundedRectangle((int)BoardMetrics.side,(int)BoardMetrics.side, (int)radius, Color.valueOf("000000")),Pixmap.Format.RGBA8888,true);
                pixmap.dispose();
                break;
        }

        setDarkLevel();
        textureRegion = new TextureRegion(texture);


    }

    public Chesstile(int chapterID, float x, float y) {
        random = new Random();
        this.chapterID = chapterID;
        getGrassTr();
        setX(x);
        setY(y);
        width = BoardMetrics.side;
        height = BoardMetrics.side;
        // The 1.15 scale grows around the centre, because draw passes width/2 and height/2 as the
        // origin. The tile is then raised by 2% of its side.
        setScale(1.15f);
        setY(getY() + 2*width/100);
        setTouchable(Touchable.disabled);
    }

    public void setDarkLevel(){
        switch(darklevel){
            case 0:
                setColor(1, 1, 1, 0.3f);
                break;
            case 1:
                setColor(1, 1, 1, 0.2f);
                break;
        }
    }

    /**
     * Returns the same alpha that setDarkLevel applies: 0.3 for level 0 and 0.2 for any other
     * level.
     */
    public float getDarkLevel(){
        float temp = 0.2f;
        switch(darklevel){
            case 0:
                temp=0.3f;
                break;
        }
        return temp;
    }


    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The shader is cleared both before and after drawing, so the flash shader never carries
        // over to the next actor in the same batch.
        batch.setShader(null);// Reset to default
        if(flashin){
            // Prepare to use the shader
            batch.setShader(Assets.i.shaders.shaderColorPixel);
            // Set Color to white
            batch.setColor(Color.WHITE);
        }
        Color c = getColor();
        batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
        batch.draw(textureRegion, getX(), getY(), width/2, height/2, width , height , getScaleX(), getScaleY(), getRotation());
        batch.setShader(null);// Reset to default
    }

    private void getGrassTr(){
        // Chapters 1–2 use light green, 3–4 white, 5–6 dark green and 7–8 yellow. Any other
        // chapter leaves textureRegion unset.
        switch(chapterID){
            case 1:
                getGrassChap12();
                break;
            case 2:
                getGrassChap12();
                break;
            case 3:
                textureRegion = Assets.i.grid.grasswhite;
                break;
            case 4:
                textureRegion = Assets.i.grid.grasswhite;
                break;
            case 5:
                textureRegion = Assets.i.grid.grassdarkgreen;
                break;
            case 6:
                textureRegion = Assets.i.grid.grassdarkgreen;
                break;
            case 7:
                textureRegion = Assets.i.grid.grassyellow;
                break;
            case 8:
                textureRegion = Assets.i.grid.grassyellow;
                break;
        }
    }

    private void getGrassChap12(){
        textureRegion = Assets.i.grid.grasslightgreen;
    }


    @Override
    public void act(float delta) {
        super.act(delta);

    }

    /**
     * Two crossing rectangles plus four corner circles make the rounded shape. The r value must be
     * at most half of w and h. The Pixmap is kept in a field; the constructor disposes it once the
     * texture holds it.
     */
    public Pixmap getPixmapRoundedRectangle(int w, int h, int r, Color color) {

        this.pixmap = new Pixmap(w, h, Pixmap.Format.RGBA8888);

        pixmap.setColor(color);

        // With w = h = 80 and r = 8, this band covers rows 8..72 across the full width, and the
        // next band covers columns 8..72 across the full height. Together they leave only the four
        // 8×8 corners, which the circles centred at (8,8), (8,72), (72,8) and (72,72) round off.
        pixmap.fillRectangle(0, r, pixmap.getWidth(), pixmap.getHeight() - (2*r));

        pixmap.fillRectangle(r, 0, pixmap.getWidth() - (2*r), pixmap.getHeight());

        pixmap.fillCircle(r, r, r);
        pixmap.fillCircle(r, pixmap.getHeight() - r, r);
        pixmap.fillCircle(pixmap.getWidth() - r, r, r);
        pixmap.fillCircle(pixmap.getWidth() - r, pixmap.getHeight() - r, r);

        return pixmap;
    }
}
