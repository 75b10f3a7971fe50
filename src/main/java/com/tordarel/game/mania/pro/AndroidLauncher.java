package com.tordarel.game.mania.pro;

import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.sdk.manager.controller.AdsController;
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
 * Starts the game on Android with the same platform services the desktop start passes, then the
 * ad manager, whose banner joins the window the game has set; the activity's lifecycle goes on to
 * the ad manager.
 */
public class AndroidLauncher extends AndroidApplication {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize(new PPPA(new Device(), new Analytics(), null, new AdColony(), new AdMob(),
                null, new Billing(), new PlayGames(), new DeltaDNA(), new NinjaKApi()));
        SdkInitializer.init(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdsController.getInstance(this).onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AdsController.getInstance(this).onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdsController.getInstance(this).onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdsController.getInstance(this).onResume();
    }
}
