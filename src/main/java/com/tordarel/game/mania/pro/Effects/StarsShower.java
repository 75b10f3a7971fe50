/*
 * Spawns StarShowered actors over a rectangle, one at a time on the given stage, each removed two
 * seconds after it appears. The constructor starts the chain right away. After a short delay each
 * star creates the next one, so the shower runs until stop(), or with the second constructor until
 * currentLength passes totalLength.
 */
package com.tordarel.game.mania.pro.Effects;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.tordarel.game.mania.pro.Model.StarShowered;

import java.util.Random;

public class StarsShower extends Actor {


    Actor actor;
    float x;
    float y;
    float decalx, decaly, currentLength, totalLength;
    Random r;

    Boolean continuetoGenerate = true;

    float width, height;

    Stage stage;

    public StarsShower(float x, float y, float width, float height, Stage stage){
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.stage = stage;
        // A negative totalLength selects the endless form in the callback below.
        totalLength = -1;

        r = new Random();
        createAndLoop();

    }

    public StarsShower(float x, float y, float width, float height, Stage stage, float totalLength){
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.stage = stage;
        this.totalLength = totalLength;

        r = new Random();
        createAndLoop();

    }


    public void createAndLoop(){

        float duration = 2f;

        final StarShowered star = new StarShowered(x, y, width, height, duration);

        SequenceAction sainterval = new SequenceAction();
        // At usual frame rates this delay is shorter than one frame, so spawning is paced by
        // frames rather than by this value.
        sainterval.addAction(Actions.delay(0.005f));
        sainterval.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                // Each spawn adds 0.005 s, so totalLength 1 gives about 200 stars; stop() ends
                // either form.
                if (totalLength>=0f) {
                    currentLength += 0.005f;
                    // A totalLength of 0 lets only the first star appear, because the first step
                    // already raises currentLength to 0.005.
                    if (currentLength <= totalLength && continuetoGenerate) {
                        createAndLoop();
                    }
                }  else if (continuetoGenerate) {
                    createAndLoop();

                }

            }
        }));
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

        stage.addActor(star);
        // setZIndex needs the star to be on the stage already; index 1 keeps it near the back,
        // behind most other actors.
        star.setZIndex(1);

            // The exact float comparison only matches a totalLength given as 0.08f; those stars
            // are moved to index 300, or to the top when the stage has fewer children.
            if (totalLength == 0.08f)
        star.setZIndex(300);

    }

    public void stop(){
        continuetoGenerate = false;
    }
}
