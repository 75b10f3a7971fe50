// Stands in for the analytics service behind AnalyticsInterface: every event is logged.
package standin.device;

import com.badlogic.gdx.Gdx;
import com.tordarel.game.mania.pro.Device.AnalyticsInterface;

/**
 * check and isTest have empty bodies; each track overload logs its arguments joined with " | ".
 */
public class Analytics implements AnalyticsInterface {
    static final String TAG = "Analytics";

    @Override
    public void init() {
        Gdx.app.log(TAG, "init");
    }

    @Override
    public void stop() {
        Gdx.app.log(TAG, "stop");
    }

    @Override
    public void check() {
    }

    @Override
    public void track(String name, String screen) {
        Gdx.app.log(TAG, name + " | " + screen);
    }

    @Override
    public void track(String name, String category, String label) {
        Gdx.app.log(TAG, name + " | " + category + " | " + label);
    }

    @Override
    public void track(String catergory, String action, String label, Long value) {
        Gdx.app.log(TAG, catergory + " | " + action + " | " + label + " | " + value);
    }

    @Override
    public void isTest(Boolean test) {
    }
}
