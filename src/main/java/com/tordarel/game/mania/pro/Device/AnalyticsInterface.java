/*
 * Declares an analytics service with init, stop and check, a test switch, and three track
 * overloads of growing detail.
 */
package com.tordarel.game.mania.pro.Device;

public interface AnalyticsInterface {


    void init();

    void stop();

    void check();

    void track(String name, String screen);

    void track(String name, String category, String label);

    void track(String catergory, String action, String label, Long value);

    void isTest(Boolean test);
}
