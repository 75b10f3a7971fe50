/*
 * Times the wait before the next life from a start second kept in preferences, compared with a
 * wait given to the constructor.
 */
package com.tordarel.game.mania.pro.Tools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.TimeUtils;

public class TimerLives extends Actor {
    /**
     * a stopwatch to keep track of the wait before the next life
     */

    Preferences prefs = Gdx.app.getPreferences("data");

    protected long secsToWait;

    public TimerLives(long secsToWait){
        super();
        this.secsToWait = secsToWait;
    }

    public long getInitTime() { return secsToWait; }

    public long getTimeElapsed() {
        return TimeUtils.millis() / 1000 - getStart();
    }

    /**
     * Falls back to the current second when nothing is stored, so elapsed reads 0 and hasStarted
     * is false until a start is saved.
     */
    public long getStart() {return prefs.getLong("timerworldstart", TimeUtils.millis() / 1000);}

    public void setStart() {
        prefs.putLong("timerworldstart", TimeUtils.millis() / 1000);
        prefs.flush();
    }

    /**
     * Stores a caller-given start in epoch seconds; for example, a value 100 seconds in the past
     * makes elapsed read 100 at once.
     */
    public void setStart( long time ) {
        prefs.putLong("timerworldstart", time);
        prefs.flush();
    }

    public boolean hasStarted(){
        return getStart()!= (TimeUtils.millis() / 1000);
    }

    /**
     * Strictly greater: with a 300 second wait, this is true only from 301 elapsed seconds.
     */
    public boolean hasCompleted() {
        return TimeUtils.millis() / 1000 - getStart() > secsToWait;

    }

    /**
     * For example, 600 gives "10:00" and 7 gives "7"; any whole hours are discarded.
     */
    public String convertSecsToString(long initsecs){
        String label;
        String seconds;
        String minutes;
        if (initsecs%60<10 && initsecs%3600/60>=1) seconds = "0"+ String.valueOf(initsecs%60);
        else seconds = String.valueOf(initsecs%60);
        minutes = String.valueOf(initsecs%3600/60);

        label = seconds;
        if (initsecs%3600/60!=0) label = minutes + ":" + seconds;

        return label;
    }
}
