package com.tordarel.game.mania.pro.Json;

/**
 * The game's JSON object: org.json's, under the package the game imports.
 */
public class JSONObject extends org.json.JSONObject {

    public JSONObject() {
        super();
    }

    public JSONObject(String source) {
        super(source);
    }
}
