// Stands in for the game-metrics events service com.melvovo.kapi.KApi posts to (through JsonPost):
// POST /events?client_id&app_id&app_pwd&api_client with an EventObj as JSON ({"data": {"type": ...},
// "timestamp": ...}); answers {"status":"ok","message":...} when it could read and store the event,
// {"status":"fail_other","message":...} when not. Plain HTTP on loopback.
package standin.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventsServer extends LoopbackServer {
    /** Every event stored, as posted, in arrival order. */
    public final List<JSONObject> events = new CopyOnWriteArrayList<>();

    private EventsServer(int port) throws IOException {
        super(port);
    }

    /** Starts on 127.0.0.1; port 0 takes any free port. */
    public static EventsServer start(int port) throws IOException {
        EventsServer s = new EventsServer(port);
        s.server.createContext("/events", s::event);
        s.server.start();
        return s;
    }

    private void event(HttpExchange ex) throws IOException {
        JSONObject event;
        String type;
        try {
            event = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            type = event.getJSONObject("data").getString("type");
            event.getString("timestamp");
        } catch (JSONException e) {
            answer(ex, 400, new JSONObject().put("status", "fail_other").put("message", e.getMessage()));
            return;
        }
        events.add(event);
        System.out.println("EventsServer: " + ex.getRequestURI().getRawQuery() + " " + event);
        answer(ex, 200, new JSONObject().put("status", "ok").put("message", "stored event type " + type));
    }
}
