// Stands in for the AdMob SDK behind AdsAdmobInterface: interstitial and video are set up,
// requested and shown; a shown ad reports closed on the next frame.
package standin.device;

import com.badlogic.gdx.Gdx;
import com.tordarel.game.mania.pro.Device.AdsAdmobInterface;

/**
 * showVideo and showInterstitial use the callback given to initVideo or initInter, so each init
 * must come first; the two request methods only log and load nothing.
 */
public class AdMob implements AdsAdmobInterface {
    AdmobVideoCallback video;
    AdmobInterCallback inter;

    @Override
    public void showVideo() {
        Gdx.app.log("AdMob", "video shown");
        final AdmobVideoCallback c = video;
        Gdx.app.postRunnable(new Runnable() {
            public void run() {
                c.onAdClosed();
            }
        });
    }

    @Override
    public Boolean isVideoInitiated() {
        return video != null;
    }

    @Override
    public void initVideo(AdmobVideoCallback video) {
        this.video = video;
    }

    @Override
    public void initInter(AdmobInterCallback inter) {
        this.inter = inter;
    }

    @Override
    public Boolean isInterInitiated() {
        return inter != null;
    }

    @Override
    public void requestNewVideo() {
        Gdx.app.log("AdMob", "video requested");
    }

    @Override
    public void requestNewInterstitial() {
        Gdx.app.log("AdMob", "interstitial requested");
    }

    @Override
    public void showInterstitial() {
        Gdx.app.log("AdMob", "interstitial shown");
        final AdmobInterCallback c = inter;
        Gdx.app.postRunnable(new Runnable() {
            public void run() {
                c.onAdClosed();
            }
        });
    }
}
