// Stands in for the phone's platform layer behind ActionResolverInterface (toasts, alert box,
// sharing, alarm, store links, connectivity, device id, app version) on the desktop.
package standin.device;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.tordarel.game.mania.pro.Device.ActionResolverInterface;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public class Device implements ActionResolverInterface {
    static final String TAG = "Device";
    /** The project version (pom.xml). */
    static final String VERSION = "1.0";

    @Override
    public void showShortToast(CharSequence text) {
        Gdx.app.log(TAG, "toast: " + text);
    }

    @Override
    public void showLongToast(CharSequence text) {
        Gdx.app.log(TAG, "toast: " + text);
    }

    /** Whether the configured Matchable server answers. */
    @Override
    public Boolean isConnected() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("matchable.url", "http://127.0.0.1:8765")).openConnection();
            c.setConnectTimeout(2000);
            c.setReadTimeout(2000);
            c.getResponseCode();
            c.disconnect();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Checks off the render thread; the answer comes back on the render thread. */
    @Override
    public void checkConnection(final Callback callback) {
        new Thread(new Runnable() {
            public void run() {
                final boolean connected = isConnected();
                Gdx.app.postRunnable(new Runnable() {
                    public void run() {
                        if (connected) callback.onSuccess();
                        else callback.onFailed();
                    }
                });
            }
        }).start();
    }

    @Override
    public void shareOnFacebook(String text) {
        Gdx.app.log(TAG, "share on facebook: " + text);
    }

    @Override
    public void shareOnTwitter(String text) {
        Gdx.app.log(TAG, "share on twitter: " + text);
    }

    @Override
    public void shareOnAnything(String mimetype, String text) {
        Gdx.app.log(TAG, "share (" + mimetype + "): " + text);
    }

    @Override
    public void setAlarm() {
        Gdx.app.log(TAG, "alarm set");
    }

    @Override
    public void openUri(String uri) {
        Gdx.net.openURI(uri);
    }

    @Override
    public String getClientVersion() {
        return VERSION;
    }

    @Override
    public void showAlertBox(String title, String message, String okString) {
        Gdx.app.log(TAG, "alert: " + title + " / " + message + " [" + okString + "]");
    }

    @Override
    public String getIdThread() {
        return getID();
    }

    /** A generated id, kept in Preferences so it stays the same across starts. */
    @Override
    public String getID() {
        Preferences prefs = Gdx.app.getPreferences("device");
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.putString("id", id);
            prefs.flush();
        }
        return id;
    }
}
