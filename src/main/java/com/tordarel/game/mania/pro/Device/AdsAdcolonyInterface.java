/*
 * Declares a video-ad service that is initialised with a Callback for its started, success, failed
 * and finished events, then shown, paused and resumed.
 */
package com.tordarel.game.mania.pro.Device;

public interface AdsAdcolonyInterface {

    void showAdColony();

    void initAdColony(Callback callback);

    void pause();

    void resume();

    void getZoneStatus();


    interface Callback{

        void onStarted();

        void onSuccess();

        void onFailed();

        void onFinished();

    }

    Boolean isConfigured();
}
