package com.tordarel.game.mania.pro.Device;

import com.melvovo.kapi.KApi;
import com.tordarel.game.mania.pro.Data.Player;
import com.tordarel.game.mania.pro.PPPA;

import java.util.Date;

/**
 * Records the game's metrics through KApi, each method through the recorder of its name, for the
 * player Player.getJoueur() at the time of the call. The client id, app id and token are the
 * system properties kapi.client.id, kapi.app.id and kapi.token; the events URL is KApi's
 * kapi.events.url.
 */
public class NinjaKApi implements NinjaInterface {
    /** What KApi takes for an id the game does not have (character, shard, store, ...). */
    private static final String NONE = "-1";

    private KApi kapi;

    @Override
    public void init() {
        kapi = new KApi(Long.getLong("kapi.client.id", 1), Long.getLong("kapi.app.id", 1),
                System.getProperty("kapi.token", "pppa"));
    }

    /** The birth date is not known: KApi formats it and cannot take null, so it gets the epoch. */
    @Override
    public void createAccount() {
        kapi.loadAccountCreate(new Date(), Player.getJoueur(), null, null, null, null, new Date(0), 0, PPPA.DEVICE, null);
    }

    @Override
    public void logLogin() {
        kapi.logLogin(new Date(), Player.getJoueur(), NONE, -1, PPPA.DEVICE, -1, null);
    }

    @Override
    public void logLogout() {
        kapi.logLogout(new Date(), Player.getJoueur(), NONE);
    }

    /** The game passes its last unlocked level and the level played. */
    @Override
    public void levelBegin(int lastUnlockedLevel, int levelId) {
        kapi.levelBegin(new Date(), Player.getJoueur(), NONE, lastUnlockedLevel, -1, levelId, 0, 0, 0, null);
    }

    /** The game passes its last unlocked level and the level played. */
    @Override
    public void levelEnd(int lastUnlockedLevel, int levelId) {
        kapi.levelEnd(new Date(), Player.getJoueur(), NONE, lastUnlockedLevel, -1, levelId, 0, 0, 0, null);
    }

    /** The game passes its last unlocked level and the stars won. */
    @Override
    public void playerPoints(int lastUnlockedLevel, int stars) {
        kapi.playerPoints(new Date(), Player.getJoueur(), NONE, -1, lastUnlockedLevel, stars, false, "stars");
    }

    /** The game passes the level lost for want of moves. */
    @Override
    public void logPlayerDeath(int levelId) {
        kapi.logPlayerDeath(new Date(), Player.getJoueur(), NONE, -1, -1, "out_of_moves", levelId, 0, 0, 0, null);
    }

    @Override
    public void logAdClick(String code) {
        Date now = new Date();
        kapi.logAdClick(now, Player.getJoueur(), code, now);
    }

    /** The game's one purchase: six more moves. */
    @Override
    public void storeBuyItem() {
        kapi.storeBuyItem(new Date(), Player.getJoueur(), NONE, NONE, NONE, -1, -1, -1, "sixmoves", 0.99f, 0, null, 0, 0);
    }
}
