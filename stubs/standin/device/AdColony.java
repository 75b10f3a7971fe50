// Stands in for the AdColony rewarded-video SDK behind AdsAdcolonyInterface: a shown video "plays"
// to the end, its callbacks coming in the order a watched video gives them, each on its own frame.
package standin.device;

import com.badlogic.gdx.Gdx;
import com.tordarel.game.mania.pro.Device.AdsAdcolonyInterface;

public class AdColony implements AdsAdcolonyInterface {
    Callback callback;

    @Override
    public void showAdColony() {
        Gdx.app.log("AdColony", "video plays");
        final Callback c = callback;
        Gdx.app.postRunnable(new Runnable() {
            public void run() {
                c.onStarted();
                Gdx.app.postRunnable(new Runnable() {
                    public void run() {
                        c.onSuccess();
                        Gdx.app.postRunnable(new Runnable() {
                            public void run() {
                                c.onFinished();
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void initAdColony(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void getZoneStatus() {
    }

    @Override
    public Boolean isConfigured() {
        return callback != null;
    }
}
