// Stands in for the Matchable server the game reports play to and asks for advice
// (com.tordarel.game.mania.pro.Matchable.Post): POST /events takes one event (JSON text with its
// player_id), kept per player; GET /result?player_id=... answers {"advisor": ...} computed from
// that player's game results. Plain HTTP on loopback.
package standin.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class MatchableServer extends LoopbackServer {
    /** Advice after 1, 2, ... losses in a row; the last one stays from there on. */
    private static final String[] AFTER_LOSSES =
            {"freemoves3", "freemoves5", "freemoves9", "freebombs1", "freebombs2", "infinitelives30"};
    private static final int LEVELS_PER_CHAPTER = 18;

    /** Every event accepted, by player id, in arrival order. */
    public final Map<String, List<JSONObject>> events = new ConcurrentHashMap<>();

    private MatchableServer(int port) throws IOException {
        super(port);
    }

    /** Starts on 127.0.0.1; port 0 takes any free port. */
    public static MatchableServer start(int port) throws IOException {
        MatchableServer s = new MatchableServer(port);
        s.server.createContext("/events", s::event);
        s.server.createContext("/result", s::result);
        s.server.start();
        return s;
    }

    private void event(HttpExchange ex) throws IOException {
        JSONObject event;
        try {
            event = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            events.computeIfAbsent(event.getString("player_id"), k -> new CopyOnWriteArrayList<>()).add(event);
        } catch (JSONException e) {
            answer(ex, 400, new JSONObject().put("status", "fail").put("message", e.getMessage()));
            return;
        }
        System.out.println("MatchableServer: " + event);
        answer(ex, 200, new JSONObject().put("status", "ok"));
    }

    private void result(HttpExchange ex) throws IOException {
        String player = URLDecoder.decode(ex.getRequestURI().getRawQuery().replaceFirst("^player_id=", ""),
                StandardCharsets.UTF_8);
        String advisor = advisor(events.getOrDefault(player, List.of()));
        System.out.println("MatchableServer: advisor for " + player + " -> " + advisor);
        answer(ex, 200, new JSONObject().put("advisor", advisor));
    }

    /**
     * From the player's game results: losses in a row get free moves, then free bombs, then
     * infinite lives; after a win, a next level 1 or 2 short of a new chapter gets
     * message_nearlythere, three wins in a row message_winstreak, three stars bonuslevel.
     */
    private static String advisor(List<JSONObject> events) {
        JSONObject last = null;
        int wins = 0;
        int losses = 0;
        for (JSONObject e : events) {
            if (!"game_result".equals(e.optString("event"))) continue;
            last = e;
            if (e.optInt("result") == 1) {
                wins++;
                losses = 0;
            } else {
                losses++;
                wins = 0;
            }
        }
        if (last == null) return "none";
        if (losses > 0) return AFTER_LOSSES[Math.min(losses, AFTER_LOSSES.length) - 1];
        int next = (last.optInt("level_id") + 1) % LEVELS_PER_CHAPTER;
        if (next == 0 || next == LEVELS_PER_CHAPTER - 1) return "message_nearlythere";
        if (wins >= 3) return "message_winstreak";
        if (last.optInt("stars") == 3) return "bonuslevel";
        return "none";
    }
}
