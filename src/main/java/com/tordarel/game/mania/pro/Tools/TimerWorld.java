package com.tordarel.game.mania.pro.Tools;

import com.badlogic.gdx.utils.TimeUtils;

/**
 * Despite the constructor parameter's name, secsToWait is compared against a millisecond
 * difference, so the wait is in milliseconds. Dividing by 1 leaves the value unchanged.
 */
public class TimerWorld {

    public long start = 0;
    long secsToWait;

    public TimerWorld(long secsToWait) {
        this.secsToWait = secsToWait;
        start();
    }

    public void start() {
        start = TimeUtils.millis() / 1;
    }

    public boolean hasCompleted() {
        return (TimeUtils.millis() / 1 - start) >= secsToWait;
    }

    public long getTimeElapsed() {
        return TimeUtils.millis() / 1 - start;
    }
}
