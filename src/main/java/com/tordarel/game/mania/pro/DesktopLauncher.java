package com.tordarel.game.mania.pro;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.tordarel.game.mania.pro.Device.NinjaKApi;

import standin.device.AdColony;
import standin.device.AdMob;
import standin.device.Analytics;
import standin.device.Billing;
import standin.device.DeltaDNA;
import standin.device.Device;
import standin.device.PlayGames;

/**
 * Starts the game on the desktop (LWJGL3) with the platform-service stand-ins and the KApi-backed
 * metrics.
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle(PPPA.TITLE);
        config.setWindowedMode(PPPA.WIDTH, PPPA.HEIGHT);
        new Lwjgl3Application(new PPPA(new Device(), new Analytics(), null, new AdColony(), new AdMob(),
                null, new Billing(), new PlayGames(), new DeltaDNA(), new NinjaKApi()), config);
        System.exit(0); // KApi's event thread never ends by itself
    }
}
