/*
 * Declares progress and account event logging: level begin and end, player points and death,
 * login, logout, account creation, ad clicks and store purchases.
 */
package com.tordarel.game.mania.pro.Device;

public interface NinjaInterface {
    void levelBegin(int lastUnlockedLevel, int levelId);

    void levelEnd(int lastUnlockedLevel, int levelId);

    void createAccount();

    void logLogin();

    void logLogout();

    void playerPoints(int lastUnlockedLevel, int stars);

    void init();

    void logPlayerDeath(int levelId);

    void logAdClick(String code);

    void storeBuyItem();
}
