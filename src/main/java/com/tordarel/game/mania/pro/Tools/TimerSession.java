/*
 * Keeps the start second of the current session in preferences, so the length can be read from any
 * instance. Pop sends it with its analytics events.
 */
package com.tordarel.game.mania.pro.Tools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.TimeUtils;

public class TimerSession {
    /**
     * a stopwatch to keep track of the length of the current session
     */

    Preferences prefs = Gdx.app.getPreferences("data");

    public long getTimeElapsed() {
        return TimeUtils.millis() / 1000 - getStart();
    }

    public long getStart() {return prefs.getLong("timersessionstart", TimeUtils.millis() / 1000);}

    public void setStart( ) {
        prefs.putLong("timersessionstart", TimeUtils.millis() / 1000);
        prefs.flush();
    }
    /**
     * Also false within the very second setStart ran, since the stored start then equals the
     * current time.
     */
    public boolean hasStarted(){
        return getStart()!= (TimeUtils.millis() / 1000);
    }

    /**
     * For example, 61 gives "1:01" and 59 gives "59"; whole hours are dropped.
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
