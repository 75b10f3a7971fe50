/*
 * Checks JsonPost against a loopback HTTP server started for each test. The server records every
 * request body and answers with whatever JSON the test put in reply, while a handler on the
 * JsonPost logger collects records, so tests can assert what was logged instead of thrown. post()
 * sends one EventObj with data type "1" and the epoch date. The last test parses an EventObj with
 * a non-UTC default time zone.
 */
package com.melvovo.kapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvovo.models.EventObj;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class JsonPostTest {
    /**
     * The tests expect JsonPost to log to the logger named after its class; the handler below is
     * attached to it.
     */
    private static final Logger LOG = Logger.getLogger(JsonPost.class.getName());
    private HttpServer server;
    private final List<String> bodies = new ArrayList<>();
    private String reply;
    private final List<LogRecord> warnings = new ArrayList<>();
    private final Handler handler = new Handler() {
        @Override public void publish(LogRecord r) { warnings.add(r); }
        @Override public void flush() { }
        @Override public void close() { }
    };

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, which post() reads back from the server
        // address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/events", exchange -> {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(out);
            bodies.add(out.toString(StandardCharsets.UTF_8));
            // reply must be set before post(); a null reply would throw inside this exchange
            // handler.
            byte[] answer = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        LOG.addHandler(handler);
    }

    @After
    public void stop() {
        // Loggers are process-wide, so the handler is removed here or it would keep collecting
        // records after this test.
        LOG.removeHandler(handler);
        server.stop(0);
    }

    private void post() throws Exception {
        EventObj event = new EventObj();
        event.getDataMap().put("type", "1");
        // Date(0) is the epoch, so the body must carry "1970-01-01T00:00:00.000Z".
        event.setDateObj(new Date(0));
        new JsonPost<EventObj>("http://127.0.0.1:" + server.getAddress().getPort() + "/events?client_id=1").execute(event);
    }

    @Test
    public void postsEventAsJsonAndReadsStatusReply() throws Exception {
        reply = "{\"status\":\"ok\",\"message\":\"stored\"}";
        post();
        assertEquals(1, bodies.size());
        assertTrue(bodies.get(0), bodies.get(0).contains("\"data\":{\"type\":\"1\"}"));
        assertTrue(bodies.get(0), bodies.get(0).contains("\"timestamp\":\"1970-01-01T00:00:00.000Z\""));
        assertTrue(warnings.isEmpty());
    }

    @Test
    public void unreadableStatusReplyIsLoggedNotThrown() throws Exception {
        reply = "{\"status\":\"maybe\",\"message\":\"?\"}";
        post();
        assertEquals(1, bodies.size());
        // An unknown status is expected to be logged with its exception attached while post()
        // still returns normally.
        assertTrue(warnings.get(0).getThrown() != null);
    }

    @Test
    public void refusedImportIsLoggedAsAFailure() throws Exception {
        reply = "{\"status\":\"fail_store\",\"message\":\"store down\"}";
        post();
        assertEquals(1, bodies.size());
        // A refused status gives exactly one warning record.
        assertEquals(1, warnings.size());
    }

    @Test
    public void timestampReadsBackAsTheSameInstantInAnyZone() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // New York is behind UTC, so reading the timestamp in the default zone would shift the
        // hour; the string must come back unchanged, and finally restores the zone.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            String json = "{\"data\":{\"type\":\"1\"},\"timestamp\":\"2012-03-04T05:06:07.089Z\"}";
            assertEquals("2012-03-04T05:06:07.089Z", new ObjectMapper().readValue(json, EventObj.class).getTimeStamp());
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
