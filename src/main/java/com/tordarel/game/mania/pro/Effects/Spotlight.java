/*
 * Builds a white rounded-rectangle texture sized to a target area and draws it with a multiplying
 * blend as a spotlight mask. TYPE picks the image's starting bounds: a 1×1 point at the area's
 * centre for OPENING, or a 20× enlargement centred on it for CLOSING. The image is public, so
 * other code can resize it, while draw() only paints it and resets the blend. The owner must call
 * dispose() to free the texture and frame buffer.
 */
package com.tordarel.game.mania.pro.Effects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.tordarel.game.mania.pro.PPPA;

public class Spotlight extends Actor {

    FrameBuffer fbo = new FrameBuffer(Pixmap.Format.RGBA8888, PPPA.WIDTH, PPPA.HEIGHT, false);
    TYPE type;
    public Image image;
    float x, y, width, height;
    Pixmap pixmap;
    TextureRegion tr;
    Texture texture;

    public Spotlight(float x, float y, float width, float height, TYPE type) {

        Pixmap myPixmap = getPixmapRoundedRectangle((int)width,(int)height,30, Color.WHITE);
        // The Alpha pixmap is uploaded as an RGBA8888 texture with mipmaps, so the pixmap can be
        // disposed right after.
        texture = new Texture(myPixmap, Pixmap.Format.RGBA8888, true);
        image = new Image(texture);
        myPixmap.dispose();

        float expansion = 20;

        switch (type) {
            case OPENING:
                // The 1×1 image's corner sits on the area's centre, for example x 100, width 50
                // gives image x 125.
                image.setWidth(1);
                image.setHeight(1);
                image.setX(x + width  / 2);
                image.setY(y + height / 2);
                break;
            case CLOSING:
                image.setWidth(width*expansion);
                image.setHeight(height*expansion);
                // Keeps the enlarged image centred on the area: for x 100 and width 50, the width
                // becomes 1000 and x becomes 100 - 500 + 25 = -375, so the centre is -375 + 500 =
                // 125.
                image.setX(x - ((expansion/2)*width) + width/2);
                image.setY(y - ((expansion/2)*height) + height/2);
                break;

            default:
                break;
        }


    }


    @Override
    public void draw(Batch batch, float parentAlpha) {
        // special blending for the spotlight mask, then back to the default blending
        batch.setBlendFunction(GL20.GL_DST_COLOR, GL20.GL_SRC_ALPHA);
        image.draw(batch, parentAlpha);
        // Without this reset, every actor drawn after the spotlight in the same batch would keep
        // the mask blending.
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
    }

    public void dispose() {
        fbo.dispose();
        texture.dispose();
    }


    /**
     * Two overlapping rectangles form a cross and four circles round its corners; for 200×100 with
     * radius 30, the circles sit at x 30 and 170 and y 30 and 70. Both sides need to be at least 2
     * * radius.
     */
    public Pixmap getPixmapRoundedRectangle(int width, int height, int radius, Color color) {

        pixmap = new Pixmap(width, height, Pixmap.Format.Alpha);

        pixmap.setColor(color);
        pixmap.fillRectangle(0, radius, pixmap.getWidth(), pixmap.getHeight() - 2 * radius);
        pixmap.fillRectangle(radius, 0, pixmap.getWidth() - 2 * radius, pixmap.getHeight());
        pixmap.fillCircle(radius, radius, radius);
        pixmap.fillCircle(radius, pixmap.getHeight() - radius, radius);
        pixmap.fillCircle(pixmap.getWidth() - radius, radius, radius);
        pixmap.fillCircle(pixmap.getWidth() - radius, pixmap.getHeight() - radius, radius);

        return pixmap;
    }

    public enum TYPE{OPENING, CLOSING}
}
