/*
 * Exercises KApi against a local events server whose URL is passed in through the
 * "kapi.events.url" system property, and tests the LazyProcessingThread on its own. The tests
 * check that a recorded event arrives with its code, that recorders return false without a thread
 * or a date, and that a failing item does not stop the items after it.
 */
package com.melvovo.kapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melvovo.constants.EventCodes;
import com.melvovo.thread.LazyProcessingThread;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.server.EventsServer;

public class KApiTest {
    private EventsServer server;

    @Before
    public void start() throws Exception {
        server = EventsServer.start(0);
        // The property is set after the server starts so its port is known, and it is cleared in
        // stop.
        System.setProperty("kapi.events.url", "http://127.0.0.1:" + server.port() + "/events");
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty("kapi.events.url");
    }

    @Test
    public void recordedLevelBeginReachesTheEventsServerWithItsCode() throws Exception {
        assertTrue(new KApi(42, 7, "tok").levelBegin(new Date(), "p1", "-1", 3, -1, 5, 0, 0, 0, null));
        // Delivery is asynchronous: this polls up to 100 times at 50 ms (5 s) and then reads the
        // first event, and get(0) throws if none arrived.
        for (int i = 0; i < 100 && server.events.isEmpty(); i++) Thread.sleep(50);

        JSONObject data = server.events.get(0).getJSONObject("data");
        assertEquals(String.valueOf(EventCodes.LEVEL_BEGIN), data.getString("type"));
        // The 5 passed as sixth argument is expected back as the string area_id.
        assertEquals("5", data.getString("area_id"));
    }

    @Test
    public void recordersReturnFalseWithoutThreadOrDate() throws Exception {
        // A token the URI rejects: construction fails before building a thread; destroy clears
        // one an earlier instance left, so this is the state of a first failed construction.
        KApi failed = new KApi(1, 1, "bad token");
        Method destroy = KApi.class.getDeclaredMethod("destroy");
        destroy.setAccessible(true);
        // destroy is private, so it is reached by reflection.
        destroy.invoke(failed);
        assertFalse(failed.logLogout(new Date(), "p1", "-1"));

        KApi kapi = new KApi(1, 1, "tok");
        // Only the date differs between these two calls, so a null date alone makes the recorder
        // refuse.
        assertFalse(kapi.logLogout(null, "p1", "-1"));
        assertTrue(kapi.logLogout(new Date(), "p1", "-1"));
    }

    @Test
    public void eventThreadGoesOnAfterAnItemFails() throws Exception {
        List<String> done = new CopyOnWriteArrayList<>();
        LazyProcessingThread<String> thread = new LazyProcessingThread<>(item -> {
            if (item.isEmpty()) throw new IllegalStateException("cannot post");
            done.add(item);
        });
        // The empty item throws in the worker, yet "next" must still be handled, and only it lands
        // in done.
        assertTrue(thread.put(""));
        assertTrue(thread.put("next"));
        for (int i = 0; i < 100 && done.isEmpty(); i++) Thread.sleep(20);
        thread.interrupt();
        assertEquals(List.of("next"), done);
    }
}
