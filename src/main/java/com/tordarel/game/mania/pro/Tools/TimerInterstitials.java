/*
 * Measures the wait between interstitials against a persisted start second, with the required gap
 * in seconds given to the constructor and held only in memory.
 */
package com.tordarel.game.mania.pro.Tools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.TimeUtils;

public class TimerInterstitials {
    /**
     * a stopwatch to keep track of the delay between interstitials
     */

    Preferences prefs = Gdx.app.getPreferences("data");

    /**
     * This gap is not saved; only the start second is kept in preferences.
     */
    protected long secsToWait;

    public TimerInterstitials(long secsToWait){
        super();
        this.secsToWait = secsToWait;
    }

    public long getInitTime() { return secsToWait; }

    /**
     * Seconds elapsed since the start.
     */
    public long getTimeElapsed() {
        return TimeUtils.millis() / 1000 - getStart();
    }

    public long getStart() {return prefs.getLong("timerinterstart", TimeUtils.millis() / 1000);}

    public void setStart() {
        prefs.putLong("timerinterstart", TimeUtils.millis() / 1000);
        prefs.flush();
    }

    public boolean hasStarted(){
        return getStart()!= (TimeUtils.millis() / 1000);
    }

    /**
     * The test is strict, so a 120 second wait completes at 121 elapsed seconds. A timer that was
     * never started reads 0 elapsed and stays incomplete for any non-negative wait.
     */
    public boolean hasCompleted() {
        return TimeUtils.millis() / 1000 - getStart() > secsToWait;

    }

    /**
     * Formats as minutes:seconds with hours dropped; for example, 65 gives "1:05" and 9 gives "9".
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
