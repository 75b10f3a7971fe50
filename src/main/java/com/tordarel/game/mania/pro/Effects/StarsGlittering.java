/*
 * Spawns a chain of star images over a rectangle, one after another, each spinning and shrinking
 * before it removes itself. The constructors only record the area, taken from explicit numbers, an
 * Image or a Block, along with the stage. The first star appears when createAndLoopStars() is
 * called, and each star then schedules the next, so generation runs until stop() clears
 * continuetoGenerate. When this actor is itself on a stage, act() keeps x and y on the followed
 * Image or Block, so later stars follow a moving target while width and height stay fixed.
 */
package com.tordarel.game.mania.pro.Effects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.tordarel.game.mania.pro.Model.Block;
import com.tordarel.game.mania.pro.Tools.Assets;

import java.util.Random;

public class StarsGlittering extends Actor {

    TextureRegion tr1, tr2, tr3;

    Image image;
    Block block;

    /**
     * Seconds until generation stops on its own; zero or less means no timer.
     */
    float totaldelay = 0;
    /**
     * The public tuning fields are read each time a star is made, so a change takes effect from
     * the next star: durationdelay is a star's lifetime, intervaldelay the gap before the next
     * star, rotation the base spin.
     */
    public float durationdelay = 0.9f;
    public float intervaldelay = 0.5f;
    public int rotation = 10;
    Boolean continuetoGenerate = true;


    public float x, y, width, height;
    Stage stage; int levelnumberofrows;

    Random r;

    public StarsGlittering(float x, float y, float width, float height, Stage stage, int levelnumberofrows){

        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.stage = stage;
        this.levelnumberofrows = levelnumberofrows;

        init();
    }

    /**
     * Takes a stage and a delay but no area, so width and height stay 0.
     */
    public StarsGlittering(final Stage stage, float delay){

        this.stage = stage;
        this.totaldelay = delay;

        init();
    }

    public StarsGlittering(Image image, Stage stage, int levelnumberofrows){

        this.image = image;
        this.x = image.getX();
        this.y = image.getY();
        this.width = image.getWidth();
        this.height = image.getHeight();
        this.stage = stage;
        this.levelnumberofrows = levelnumberofrows;

        init();
    }

    public StarsGlittering(Block block, Stage stage, int levelnumberofrows) {

        this.block = block;
        this.x = block.getX();
        this.y = block.getY();
        this.width = block.getWidth();
        this.height = block.getHeight();
        this.stage = stage;
        this.levelnumberofrows = levelnumberofrows;

        init();


    }

    private void init(){

        tr1 = Assets.i.worldmisc.star1;
        tr2 = Assets.i.worldmisc.star2;
        tr3 = Assets.i.worldmisc.star3;

        r = new Random();

        // The sleep runs on its own thread, and stop() is posted back to the render thread; an
        // interrupt ends the sleep early but still posts the stop.
        if (totaldelay>0f) {

            // stop generating stars once the delay has passed
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {Thread.sleep((long) (totaldelay * 1000));} catch (InterruptedException e) {}
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            stop();
                        }
                    });

                }
            }).start();
        }
    }

    public void createAndLoopStars(){
        Image ui;

        // nextInt(3) yields 0 to 2, so each of the three regions is equally likely.
        int indexSelectStar = r.nextInt(3);
        switch (indexSelectStar){
            case 0:
                ui = new Image(tr1);
                // The origin at the region's centre makes rotation and scaling pivot around the
                // middle of the star.
                ui.setOrigin(tr1.getRegionWidth()/2, tr1.getRegionHeight()/2);
                break;
            case 1:
                ui = new Image(tr2);
                ui.setOrigin(tr2.getRegionWidth()/2, tr2.getRegionHeight()/2);
                break;
            case 2:
                ui = new Image(tr3);
                ui.setOrigin(tr3.getRegionWidth()/2, tr3.getRegionHeight()/2);
                break;
            default:
                ui = new Image(tr1);
        }
        ui.setTouchable(Touchable.disabled);
        // nextInt needs width and height of at least 1 after the cast; for x 100 and width 60,
        // nextInt(60) gives 0 to 59, so the star's x falls between 91 and 150.
        ui.setPosition(
                r.nextInt((int) ((width))) + x-width*0.15f,
                r.nextInt((int) ((height))) + y-height*0.15f

        );

        ParallelAction pa1 = new ParallelAction();
        // With rotation 10, each 0.1 s step turns the star by nextInt(10) + 5, that is 5 to 14
        // degrees, while the scale bounces down to 0.4 over durationdelay.
        pa1.addAction(Actions.forever(Actions.rotateBy(r.nextInt(rotation) + rotation/2, 0.1f)));
        pa1.addAction(Actions.scaleTo(0.4f, 0.4f, durationdelay, Interpolation.bounceIn));

        SequenceAction sa1 = new SequenceAction();
        // The next star is spawned from this star's actions, so intervaldelay must stay below
        // durationdelay: if removal came first, the removed star would no longer be acted on and
        // the chain would end. With the defaults of 0.5 and 0.9, about two stars overlap.
        sa1.addAction(Actions.delay(intervaldelay));
        sa1.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                if (continuetoGenerate)
                createAndLoopStars();
            }
        }));

        SequenceAction sa2 = new SequenceAction();
        sa2.addAction(Actions.delay(durationdelay));
        final Image starImage = ui;
        sa2.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                starImage.remove();
            }
        }));


        ParallelAction PA = new ParallelAction();
        PA.addAction(pa1);
        PA.addAction(sa1);
        PA.addAction(sa2);
        ui.addAction(PA);

        stage.addActor(ui);
        // setZIndex only works once the star has a parent, so this must come after addActor; it
        // lifts the star just above the block when the block's index is above zero.
        if (block != null && block.getZIndex()>0)
        ui.setZIndex(block.getZIndex() + 1);

        // Stars for a block whose row equals levelnumberofrows are still added and keep the chain
        // going, but are hidden.
        if (block != null && block.getRow() == levelnumberofrows){
            ui.setVisible(false);
        }
    }

    public void stop(){
        continuetoGenerate=false;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Only position is refreshed here; the spawn area's size stays as captured by the
        // constructor.
        if (block!=null) {
            x = block.getX();
            y = block.getY();
        }

        if (image!=null){
            x = image.getX();
            y = image.getY();
        }
    }
}
