package com.tordarel.game.mania.pro;

import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.sdk.manager.controller.SdkInitializer;
import com.tordarel.game.mania.pro.Device.NinjaKApi;

import standin.device.AdColony;
import standin.device.AdMob;
import standin.device.Analytics;
import standin.device.Billing;
import standin.device.DeltaDNA;
import standin.device.Device;
import standin.device.PlayGames;

/**
 * Starts the game on Android: the ad manager first, then the game with the same platform services
 * the desktop start passes.
 */
public class AndroidLauncher extends AndroidApplication {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkInitializer.init(this);
        initialize(new PPPA(new Device(), new Analytics(), null, new AdColony(), new AdMob(),
                null, new Billing(), new PlayGames(), new DeltaDNA(), new NinjaKApi()));
    }
}
