/*
 * Spawns StarHaloed actors at point x, y, passing each a duration and the distance, either as one
 * burst of numStars stars or as repeating waves of six. The work starts inside the constructor,
 * where init stores the point and calls createAndLoop(). In wave mode the first star of each wave
 * schedules the next wave, so waves continue while that star is acted on, until stop() or until
 * totalLength is used up. Stars go to the stage when one is given, otherwise to the Table.
 */
package com.tordarel.game.mania.pro.Effects;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.tordarel.game.mania.pro.Model.StarHaloed;

import java.util.Random;

public class StarsHalo extends Actor {

    Actor actor;
    float x, y, decalx, decaly, distance, currentLength;
    Random r;
    int numStars = 40;
    Stage stage = null; Table tstars = null;

    Boolean continuetoGenerate = true;

    /**
     * -1 means a single burst, 0 means repeat until stop() or until the actor is gone, positive
     * means repeat for that many seconds.
     */
    float totalLength = -1;
    Image image ;

    /**
     * Sets totalLength to 0, so this form repeats until stop() is called.
     */
    public StarsHalo(float x, float y, float distance, Stage stage) {
        this.stage = stage;
        this.totalLength = 0;
        init(x, y, distance, tstars);
    }

    public StarsHalo(float x, float y, float distance, Stage stage, float totalLength, int numStars) {
        this.stage = stage;
        this.totalLength = totalLength;
        this.numStars = numStars;
        init(x, y, distance, tstars);
    }

    public StarsHalo(float x, float y, float distance, Stage stage, float totalLength, int numStars, Image image) {
        this.stage = stage;
        this.totalLength = totalLength;
        this.numStars = numStars;
        this.image = image;
        init(x, y, distance, tstars);
    }

    /**
     * Both Table forms leave stage null, so every star is added to tstars.
     */
    public StarsHalo(float x, float y, float distance, Table tstars) {
        this.tstars = tstars;
        this.totalLength = 0;
        init(x, y, distance, tstars);
    }

    public StarsHalo(float x, float y, float distance, Table tstars, float totalLength) {
        this.tstars = tstars;
        this.totalLength = totalLength;
        init(x, y, distance, tstars);

    }

    private void init(float x, float y, float distance, Table tstars) {
        this.x = x;
        this.y = y;
        this.distance = distance;
        r = new Random();

        createAndLoop();
    }

    public void createAndLoop(){

        float duration = 1f;

        // a single burst of stars, after which this effect removes itself
        if (totalLength == -1) {

            // Burst stars live 0.5 s instead of the 1 s used by wave stars.
            duration = duration / 2;

            for (int i = 0; i < numStars; i++) {


                final StarHaloed star = new StarHaloed(x, y, duration, distance, false);
                star.setName("keep");

                SequenceAction saduration = new SequenceAction();
                saduration.addAction(Actions.delay(duration));
                saduration.addAction(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        star.remove();
                    }
                }));
                star.addAction(saduration);

                if (stage!=null) {
                    stage.addActor(star);
                } else {
                    tstars.addActor(star);
                }

            }
            // The burst is complete once its stars are added, and each star removes itself, so the
            // effect detaches right away and stop() has nothing left to end.
            remove();
            return;

        }



        // The comparison against -1 is exact, so another negative value such as -0.5 lands here
        // and produces a single wave of six with no repeat, since neither later condition holds.
        for (int i = 0; i<6; i++ ) {

            final StarHaloed star = new StarHaloed(x, y, duration, distance,true);

            SequenceAction sainterval = new SequenceAction();
            sainterval.addAction(Actions.delay(0.1f));

            // Only the first star carries the re-trigger, so one wave starts every 0.1 s; since
            // stars live 1 s, about ten waves, roughly 60 stars, are alive at once.
            if (i==0) {
                sainterval.addAction(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        if (totalLength > 0f) {
                            // For totalLength 0.5, currentLength climbs by 0.1 per wave, giving
                            // about five follow-up waves after the first; float rounding in the
                            // sum can drop the last one.
                            currentLength += 0.1f;
                            if (currentLength <= totalLength
                                    && continuetoGenerate) {
                                createAndLoop();
                            }
                        } else
                        if (totalLength == 0 && continuetoGenerate)
                            createAndLoop();

                    }
                }));
            }
            SequenceAction saduration = new SequenceAction();
            saduration.addAction(Actions.delay(duration));
            saduration.addAction(Actions.run(new Runnable() {
                @Override
                public void run() {
                    star.remove();
                }
            }));

            ParallelAction pa = new ParallelAction();
            pa.addAction(sainterval);
            pa.addAction(saduration);
            star.addAction(pa);

            if (stage!=null) {
                stage.addActor(star);
            } else {
                tstars.addActor(star);
            }
            // setZIndex needs the star to have a parent, so this comes after the add; stars are
            // placed four positions below the image, never below index 0, or at the back when
            // there is no image.
            if (image!=null)
            star.setZIndex(Math.max(0, image.getZIndex() - 4));
            else
                star.setZIndex(0);
        }

    }

    public void stop(){
        continuetoGenerate=false;
    }

}
