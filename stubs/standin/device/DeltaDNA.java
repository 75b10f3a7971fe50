// Stands in for the DeltaDNA SDK behind DeltaDNAInterface: every event is logged.
package standin.device;

import com.badlogic.gdx.Gdx;
import com.tordarel.game.mania.pro.Device.DeltaDNAInterface;

/**
 * Each event method only logs its name and arguments through the shared log helper under the
 * DeltaDNA tag, and nothing is sent; onDestroy and test have empty bodies.
 */
public class DeltaDNA implements DeltaDNAInterface {
    static void log(String event) {
        Gdx.app.log("DeltaDNA", event);
    }

    @Override
    public void init() {
        log("init");
    }

    @Override
    public void newPlayer() {
        log("newPlayer");
    }

    @Override
    public void gameStarted() {
        log("gameStarted");
    }

    @Override
    public void gameEnded(int pointspermove) {
        log("gameEnded " + pointspermove);
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void adShow(String advertiser, String placementID, String placementName, String adReward, String rewardType, int rewardValue, int interevaltime) {
        log("adShow " + advertiser + " " + placementID + " " + placementName + " " + adReward + " " + rewardType + " " + rewardValue + " " + interevaltime);
    }

    @Override
    public void missionStarted(int levelnumber, Boolean restarted) {
        log("missionStarted " + levelnumber + " " + restarted);
    }

    @Override
    public void missionCompleted(int score, Boolean restarted) {
        log("missionCompleted " + score + " " + restarted);
    }

    @Override
    public void missionFailed(int score, Boolean restarted, String reasonToFail) {
        log("missionFailed " + score + " " + restarted + " " + reasonToFail);
    }

    @Override
    public void transaction(String consumeableString, int amount, int itemnumber) {
        log("transaction " + consumeableString + " " + amount + " " + itemnumber);
    }

    @Override
    public void test() {
    }
}
