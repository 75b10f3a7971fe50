/*
 * Measures wall-clock milliseconds since the last start() call, which the constructor makes, and
 * hasCompleted() reports true once at least msToWait have passed.
 */
package com.tordarel.game.mania.pro.Tools;

import com.badlogic.gdx.utils.TimeUtils;

/**
 * The wait is in milliseconds.
 */
public class TimerWorld {

    public long start = 0;
    long msToWait;

    public TimerWorld(long msToWait) {
        this.msToWait = msToWait;
        start();
    }

    public void start() {
        start = TimeUtils.millis();
    }

    public boolean hasCompleted() {
        return (TimeUtils.millis() - start) >= msToWait;
    }

    public long getTimeElapsed() {
        return TimeUtils.millis() - start;
    }
}
