/*
 * Draws text with a BitmapFont through one of two custom shaders, choosing between them by
 * FONTTYPE and feeding the chosen one a colour resolved from a string key at construction. An
 * internal scene2d Label holds the current text, scale and measured size. Each draw copies the
 * label's scale onto the font, binds the shader, sets its colour uniform and draws the label text
 * relative to the actor's x and y. The text is centred on x, or ends at x when isAlignRight is
 * set.
 */
package com.tordarel.game.mania.pro.Model;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.tordarel.game.mania.pro.Tools.Assets;

public class ShaderLabel extends Actor {

    BitmapFont font;
    public CharSequence string;
    Float scale = 1f;
    float wrapwidth = 0;

    public Label label;

    public Color fontColor;

    ShaderProgram fontOutlineShader, fontFullShader;

    FONTTYPE type;

    public Boolean isAlignRight = false;


    public ShaderLabel(CharSequence string, BitmapFont font, String fontColor, FONTTYPE type) {

        // The colour is resolved before init, so it is ready before the shaders are fetched.
        this.fontColor = getFontColor(fontColor);

        init(string, font, type);
    }

    public ShaderLabel(CharSequence string, BitmapFont font, String fontColor, FONTTYPE type, float wrapwidth) {


        this.fontColor = getFontColor(fontColor);
        this.wrapwidth = wrapwidth;

        init(string, font, type);
    }


    private void init(CharSequence string, BitmapFont font, FONTTYPE type){

        this.string = string;
        this.font = font;
        this.type = type;


        fontOutlineShader = Assets.i.shaders.fontOutline;
        fontFullShader = Assets.i.shaders.fontFull;

        // The Label shares this font; its text, scale and minimum size drive every draw and width
        // query.
        Label.LabelStyle ls = new Label.LabelStyle();
        ls.font = font;
        label = new Label(string, ls);

    }


    @Override
    public void draw(Batch batch, float parentAlpha) {

        batch.setShader(null);


        // The BitmapFont data is shared by anything drawing with this font object, so the scale is
        // reapplied on every draw.
        font.getData().setScale(label.getScaleX(), label.getScaleY());

        if (type  == FONTTYPE.outline){
            batch.setShader(fontOutlineShader);

            // The uniform is set after setShader, which binds the program while the batch is
            // drawing.
            fontOutlineShader.setUniformf("u_outlineColor", fontColor);

        }else if(type == FONTTYPE.full){

            batch.setShader(fontFullShader);


            fontFullShader.setUniformf("v_color", fontColor);


        }


        if(isAlignRight){
            // Right alignment starts the text one full width left of x, e.g. width 120 at x 400
            // starts at 280.
            font.draw(batch, label.getText(), getX() - label.getMinWidth(), getY() + label.getMinHeight() / 2.2f);
        }else {
            // Centred: width 120 at x 400 starts at 340; y is raised by min height / 2.2, e.g. 44
            // gives 20.
            font.draw(batch, label.getText(), getX() - label.getMinWidth() / 2, getY() + label.getMinHeight() / 2.2f);

        }

        // Leaves the batch white at the parent's alpha for the actors drawn next.
        batch.setColor(1,1,1, parentAlpha);
        batch.setShader(null);

    }

    /**GET COLOR FROM STRING PARAMETER**/
    public Color getFontColor(String outlineColorString){

        // Keys are tested with contains in the order below and the first match wins; a key
        // matching none returns this all-zero colour. The white, dark-gray and gray branches
        // return the shared libGDX constants, so callers must not modify the result.
        Color color = new Color();

        if(outlineColorString.contains("brown")){

            color = Color.valueOf("725605");

        }else if(outlineColorString.contains("white")){

            color = Color.WHITE;

        }else if(outlineColorString.contains("black")){

            color = Color.valueOf("444444");

        }else if(outlineColorString.contains("darkgray")){

            color = Color.DARK_GRAY;

        }else if(outlineColorString.contains("gray")){

            color = Color.GRAY;

        }else if(outlineColorString.contains("green")){

            color = Color.valueOf("3F6605");

        }else if(outlineColorString.contains("red")){

            color = Color.valueOf("d32c12");
        }else if(outlineColorString.contains("blackblack")){

            color = Color.BLACK;
        }else if(outlineColorString.contains("blue")){

            color = Color.valueOf("014C60");
        }else if(outlineColorString.contains("uiblue")){

            color = Color.valueOf("004758");
        }else if(outlineColorString.contains("444444")){

            color = Color.valueOf("444444");
        }

        return color;
    }

    public Color getOutlineColor(Color color){

        return color;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    public void setText(CharSequence text) {
        // Only the label is updated; the public string field keeps the constructor text.
        label.setText(text);
    }

    public float getMyWidth(){

        // Measured at the font's current data scale, which draw sets from the label.
        return getBoundsWidth(label.getText());
    }


    /**GET TEXT WIDTH**/
    public float getBoundsWidth(com.badlogic.gdx.utils.StringBuilder bound) {
        // A fresh GlyphLayout is built on each call, and the width reflects whatever scale the
        // font holds at that moment.
        GlyphLayout gl = new GlyphLayout();
        gl.setText(font, bound);
        return gl.width;
    }

    public float getBoundsHeight(com.badlogic.gdx.utils.StringBuilder bound) {
        GlyphLayout gl = new GlyphLayout();
        gl.setText(font, bound);

        return gl.height;
    }

    /**
     * outline drives fontOutline through u_outlineColor; full drives fontFull through v_color.
     */
    public enum FONTTYPE {
        outline, full
    }
}
