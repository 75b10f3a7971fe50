/*
 * Declares two ad kinds, video and interstitial, each with an init that takes a close callback, an
 * initiated check, a request for a new ad and a show call.
 */
package com.tordarel.game.mania.pro.Device;

public interface AdsAdmobInterface {


    void showVideo();


    Boolean isVideoInitiated();



    void initVideo(AdmobVideoCallback video);
    void initInter(AdmobInterCallback inter);



    Boolean isInterInitiated();

    void requestNewVideo();

    void requestNewInterstitial();

    void showInterstitial();

    interface AdmobVideoCallback{
        void onAdClosed();
    }

    interface AdmobInterCallback{
        void onAdClosed();
    }


}
