/*
 * Tests Post against a MatchableServer on a free loopback port, with system properties telling
 * Post the server's URL and the path of a temporary queue file. Each test gets a fresh server and
 * queue from start, and stop removes them. The tests check three things: a posted result reaches
 * the server and the server's advisor is read back; events posted while the server is down are
 * kept in the queue file and later delivered in order ahead of the next event; and a reply whose
 * advisor the game does not accept gives null.
 */
package com.tordarel.game.mania.pro.Matchable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;
import org.json.JSONObject;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.server.MatchableServer;

public class PostTest {
    private MatchableServer server;
    private File queue;

    @Before
    public void start() throws Exception {
        // The queue file exists and its path is set before the server starts, so every Post call
        // in the test uses this file.
        queue = File.createTempFile("matchable-queue", ".txt");
        System.setProperty("matchable.queue", queue.getPath());
        // Port 0 lets the system choose a free port, so the URL can only be built after start,
        // from port().
        server = MatchableServer.start(0);
        System.setProperty("matchable.url", "http://127.0.0.1:" + server.port());
    }

    @After
    public void stop() {
        server.stop();
        queue.delete();
        // Both properties are cleared so no later test reads this test's deleted queue or stopped
        // server.
        System.clearProperty("matchable.queue");
        System.clearProperty("matchable.url");
    }

    @Test
    public void eventArrivesAndTheServersAdvisorComesBack() {
        JSONObject targets = new JSONObject();
        targets.put("POINTS", 1200);
        Post.postOrSaveResult(Events.gameResult("p1", 5, 0, 0, 800, 4, 0, targets));

        // This is read right after postOrSaveResult returns, so the test relies on the event
        // having been sent by then.
        List<org.json.JSONObject> events = server.events.get("p1");
        assertEquals(1, events.size());
        assertEquals("game_result", events.get(0).getString("event"));
        assertEquals(1200, events.get(0).getJSONObject("targets").getInt("POINTS"));
        assertEquals("freemoves3", Post.getResult("p1").get("advisor"));
        // A player with nothing on record gets null, not an empty advisor.
        assertNull(Post.getResult("notset"));
    }

    @Test
    public void eventsKeptWhileServerIsDownAreSentOldestFirstBeforeTheNext() throws Exception {
        // Stopping the server first makes both following posts fail, so they go to the queue, and
        // getResult answers null.
        server.stop();
        Post.postOrSaveResult(Events.startSession("p2", "1.0"));
        Post.postOrSaveResult(Events.conversionAction("p2", "rate_game"));
        assertNull(Post.getResult("p2"));

        // The restarted server has a new port, so the URL property has to be set again or Post
        // would keep calling the dead one.
        server = MatchableServer.start(0);
        System.setProperty("matchable.url", "http://127.0.0.1:" + server.port());
        Post.postOrSaveResult(Events.startGame("p2", 3, 20, 5, new JSONObject()));

        List<org.json.JSONObject> events = server.events.get("p2");
        assertEquals(3, events.size());
        assertEquals("start_session", events.get(0).getString("event"));
        assertEquals("conversion_action", events.get(1).getString("event"));
        assertEquals("start_game", events.get(2).getString("event"));
        // An empty queue file shows the two kept events were removed once they were delivered.
        assertEquals(0, queue.length());
    }

    @Test
    public void advisorWithoutTheDigitsTheGameParsesIsNotHandedOn() throws Exception {
        // A bare JDK server answers every /result request with one fixed advisor, so only
        // getResult's check of the advisor decides the outcome.
        HttpServer bad = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        bad.createContext("/result", ex -> {
            byte[] body = "{\"advisor\":\"infinitelives5\"}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        bad.start();
        System.setProperty("matchable.url", "http://127.0.0.1:" + bad.getAddress().getPort());
        try {
            assertNull(Post.getResult("p3"));
        } finally {
            // stop(0) runs in finally so the port is freed even when the assertion fails.
            bad.stop(0);
        }
    }
}
