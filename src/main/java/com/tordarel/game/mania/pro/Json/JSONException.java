package com.tordarel.game.mania.pro.Json;

/**
 * The game's JSON exception: org.json's, under the package the game imports.
 */
public class JSONException extends org.json.JSONException {

    public JSONException(String message) {
        super(message);
    }
}
