/*
 * A stopwatch counted in whole seconds whose start is kept under a preferences key, so it survives
 * restarts. Until setStart is called, getStart falls back to the current time, so elapsed reads 0
 * and hasStarted reads false.
 */
package com.tordarel.game.mania.pro.Tools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.TimeUtils;

public class TimerFreeze {
    /**
     * a stopwatch whose start time (in seconds) is persisted in the preferences
     */

    Preferences prefs = Gdx.app.getPreferences("data");

    public long getTimeElapsed() {
        return TimeUtils.millis() / 1000 - getStart();
    }

    public long getStart() {return prefs.getLong("timerfreezestart", TimeUtils.millis() / 1000);}

    public void setStart( ) {
        prefs.putLong("timerfreezestart", TimeUtils.millis() / 1000);
        prefs.flush();
    }
    public boolean hasStarted(){
        return getStart()!= (TimeUtils.millis() / 1000);
    }

    /**
     * Drops whole hours and pads seconds only when minutes are shown; for example, 125 gives
     * "2:05", 45 gives "45" and 3725 gives "2:05".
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
