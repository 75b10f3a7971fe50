/*
 * Fixed board obstacle: the constructor builds both the actor bounds and a separate collision
 * Rectangle from one position, and draw renders nothing.
 */
package com.tordarel.game.mania.pro.Model;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.tordarel.game.mania.pro.Tools.BoardMetrics;

/**
 * Invisible collision tile of BoardMetrics.side at a fixed position.
 */
public class Wall extends Image{

    protected int height;
    protected int width;

    protected Vector2 position;
    protected Rectangle bounds;

    public Wall(Vector2 position) {

        this.position = position;

        // The actor bounds and the Rectangle start identical, but the setters below change only
        // the stored fields.
        setBounds(this.position.x, this.position.y, BoardMetrics.side, BoardMetrics.side);

        bounds = new Rectangle(this.position.x, this.position.y, BoardMetrics.side, BoardMetrics.side);

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

    }

    public Vector2 getPosition() {
        return position;
    }

    /**
     * Replaces the stored vector only; neither the actor nor the Rectangle moves.
     */
    public void setPosition(Vector2 position) {
        this.position = position;
    }

    public Rectangle getBounds() {
        return bounds;
    }

    /**
     * Stores the given Rectangle reference; the rotation argument is not used.
     */
    public void setBounds(Rectangle bounds, float rotation) {
        this.bounds = bounds;
    }

    public void dispose() {

    }
}
