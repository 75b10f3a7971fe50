/*
 * Declares game-event reporting: new player, game start, game end with points per move, mission
 * start, completion and failure, ad shows with reward details, item transactions and a destroy
 * hook.
 */
package com.tordarel.game.mania.pro.Device;

public interface DeltaDNAInterface {


    void init();

    void newPlayer();

    void gameStarted();

    void gameEnded(int pointspermove);

    void onDestroy();

    void adShow(String advertiser, String placementID, String placementName, String adReward, String rewardType, int rewardValue, int interevaltime);

    void missionStarted(int levelnumber, Boolean restarted);

    void missionCompleted(int score, Boolean restarted);

    void missionFailed(int score, Boolean restarted, String reasonToFail);

    void transaction(String consumeableString, int amount, int itemnumber);

    void test();
}
