package com.tordarel.game.mania.pro.Matchable;

import org.json.JSONObject;

/**
 * Builds the events the game reports to the Matchable server, each as JSON text: the event name,
 * the player id, the client time in epoch milliseconds and the call's values, JSONObject arguments
 * nested under their own key.
 */
public class Events {

    public static String startSession(String playerId, String clientVersion) {
        return event("start_session", playerId).put("client_version", clientVersion).toString();
    }

    public static String conversionAction(String playerId, String conversionType) {
        return event("conversion_action", playerId).put("conversion_type", conversionType).toString();
    }

    public static String retentionAction(String playerId, JSONObject bonusInfo) {
        return event("retention_action", playerId).put("bonus_info", bonusInfo).toString();
    }

    public static String startGame(String playerId, int levelId, int maxMoves, int remainingLives, JSONObject targets) {
        return event("start_game", playerId).put("level_id", levelId).put("max_moves", maxMoves)
                .put("remaining_lives", remainingLives).put("targets", targets).toString();
    }

    public static String gameResult(String playerId, int levelId, int result, int movesLeft, int score,
            int remainingLives, int stars, JSONObject targets) {
        return event("game_result", playerId).put("level_id", levelId).put("result", result)
                .put("moves_left", movesLeft).put("score", score).put("remaining_lives", remainingLives)
                .put("stars", stars).put("targets", targets).toString();
    }

    public static String purchase(String playerId, JSONObject purchaseInfo) {
        return event("purchase", playerId).put("purchase_info", purchaseInfo).toString();
    }

    private static JSONObject event(String name, String playerId) {
        return new JSONObject().put("event", name).put("player_id", playerId)
                .put("client_ts", System.currentTimeMillis());
    }
}
