/*
 * Plays a libGDX Animation inside a scene2d Image by swapping the drawable's texture region on
 * every act. It starts from the frame at time zero.
 */
package com.tordarel.game.mania.pro.Tools;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class AnimatedImage extends Image {

    protected Animation<TextureRegion> animation = null;
    private float stateTime = 0f; //the state of the animation
    Boolean isLooping;
    float mydelta;

    public AnimatedImage(Animation<TextureRegion> anim, float delta, Boolean isLooping){
        super(anim.getKeyFrame(0f));
        this.animation = anim;
        this.isLooping = isLooping;
        this.mydelta = delta;
    }

    @Override
    public void act(float delta) {
        // An Image built from a TextureRegion wraps it in a TextureRegionDrawable, so this cast
        // holds as long as the drawable is not replaced.
        TextureRegionDrawable trd = (TextureRegionDrawable) this.getDrawable();
        // stateTime adds up the frame deltas. With looping the key frame wraps around; without it,
        // the image stays on the last frame once the animation ends.
        stateTime += delta;
        trd.setRegion(animation.getKeyFrame(stateTime, isLooping));

        super.act(delta);
    }

}
