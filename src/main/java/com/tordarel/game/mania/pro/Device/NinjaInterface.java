package com.tordarel.game.mania.pro.Device;

/**
 * Player progress, login and death events for this analytics service.
 */
public interface NinjaInterface {
    void levelBegin(int level, int mode);

    void levelEnd(int points, int score);

    void createAccount();

    void logLogin();

    void logLogout();

    void playerPoints(int fruitshit, int fruitsmissed);

    void init();

    void logPlayerDeath(int missedfruitscount);

    void logAdClick(String code);

    void storeBuyItem();
}
