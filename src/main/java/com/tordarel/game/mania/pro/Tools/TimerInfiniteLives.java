/*
 * Times an infinite lives bonus by keeping its start second and its length in minutes in
 * preferences.
 */
package com.tordarel.game.mania.pro.Tools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.TimeUtils;

public class TimerInfiniteLives extends Actor {
    /**
     * a stopwatch to keep track of the duration of the infinite lives bonus
     */

    Preferences prefs = Gdx.app.getPreferences("data");

    public long getTimeElapsed() {
        return TimeUtils.millis() / 1000 - getStart();
    }

    public long getStart() {return prefs.getLong("timerinfinitelives", TimeUtils.millis() / 1000);}

    public long getBonusLengthInMinutes() {return prefs.getLong("bonuslengthinminutes", -1);}

    public void setBonusLengthInMinutes(int bonuslengthinminutes) {
        prefs.putLong("bonuslengthinminutes", bonuslengthinminutes);
        prefs.flush();
    }

    /**
     * Stores the length before the start, each with its own flush.
     */
    public void setStart( int bonuslengthinminutes ) {
        setBonusLengthInMinutes(bonuslengthinminutes);
        prefs.putLong("timerinfinitelives", TimeUtils.millis() / 1000);
        prefs.flush();
    }

    /**
     * A 30 minute bonus stays active up to and including 1800 elapsed seconds. If no length is
     * stored, the default of -1 gives a limit of -60, so the check is false.
     */
    public boolean isCurrentlyActive() {
        return hasStarted() && (getTimeElapsed()<=getBonusLengthInMinutes()*60);
    }
    public boolean hasStarted(){
        return getStart()!= (TimeUtils.millis() / 1000);
    }
}
