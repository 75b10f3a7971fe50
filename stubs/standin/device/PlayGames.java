// Stands in for Google Play Games services behind GPlayServicesInterface: sign-in state and the
// achievements unlocked, recorded in memory.
package standin.device;

import com.badlogic.gdx.Gdx;
import com.tordarel.game.mania.pro.Device.GPlayServicesInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Sign-in and sign-out take effect at once and call the init callback if one is set;
 * checkGooglePlayVersion always gives 0, and showAchievements reports a disconnect straight away.
 */
public class PlayGames implements GPlayServicesInterface {
    public final List<String> unlocked = new ArrayList<String>();
    boolean signedIn;
    Callback callback;

    @Override
    public void disconnectFromLeaderboardUI() {
    }

    @Override
    public void unlockAchievement(String id) {
        Gdx.app.log("PlayGames", "achievement unlocked: " + id);
        unlocked.add(id);
    }

    @Override
    public void signIn() {
        signedIn = true;
        if (callback != null) callback.onLogin();
    }

    @Override
    public void signOut() {
        signedIn = false;
        if (callback != null) callback.onLogout();
    }

    @Override
    public float checkGooglePlayVersion() {
        return 0;
    }

    @Override
    public boolean isSignedIn() {
        return signedIn;
    }

    @Override
    public void showAchievements(CallbackFromLeaderboard callbackFromLeaderboard) {
        Gdx.app.log("PlayGames", "achievements: " + unlocked);
        callbackFromLeaderboard.onDisconnect();
    }

    @Override
    public void init(Callback callback) {
        this.callback = callback;
    }
}
