/*
 * init takes a Callback with login and logout hooks, and showAchievements takes a
 * CallbackFromLeaderboard with a disconnect hook; isSignedIn and checkGooglePlayVersion answer
 * without a callback.
 */
package com.tordarel.game.mania.pro.Device;

/**
 * Connects to Google Play services:
 * achievements, leaderboard and sign-in
 */
public interface GPlayServicesInterface {

    void disconnectFromLeaderboardUI();

    void unlockAchievement(String achievementId);

    void signIn();

    void signOut();

    float checkGooglePlayVersion();

    boolean isSignedIn();

    void showAchievements(CallbackFromLeaderboard callbackFromLeaderboard);

    void init(Callback callback);

    interface CallbackFromLeaderboard{
        void onDisconnect();
    }

    interface Callback{

        void onLogin();

        void onLogout();

    }
}
