package com.tordarel.game.mania.pro.Tools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;

/**
 * Sits first in an InputMultiplexer and reports horizontal swipes of pointer 0. A swipe must cover
 * at least MIN_WIDTH_SHARE of the screen width and be clearly more horizontal than vertical. Only
 * the touch up that ends a swipe is consumed; taps, drags and keys pass on (InputAdapter returns
 * false for everything else).
 */
public class SwipeDetector extends InputAdapter {

	public interface DirectionListener {
		void onLeftToRight();

		void onRightToLeft();
	}

	static final float MIN_WIDTH_SHARE = 0.12f;
	/**
	 * The horizontal distance must exceed the vertical one by this factor.
	 */
	static final float MIN_SLOPE = 1.5f;

	DirectionListener directionListener;
	int startX, startY;

	public SwipeDetector(DirectionListener directionListener) {
		this.directionListener = directionListener;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		if (pointer == 0) {
			startX = screenX;
			startY = screenY;
		}
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		if (pointer != 0)
			return false;
		int dx = screenX - startX;
		int dy = screenY - startY;
		if (Math.abs(dx) < MIN_WIDTH_SHARE * Gdx.graphics.getWidth() || Math.abs(dx) <= MIN_SLOPE * Math.abs(dy))
			return false;
		if (dx > 0)
			directionListener.onLeftToRight();
		else
			directionListener.onRightToLeft();
		return true;
	}
}
