// Stands in for the app-analytics service com.mivatia.sdk.appanalyticstracker reports to: the init
// request (SdkInitializer2) and the session requests (SessionTracker), over HTTPS on loopback at the
// paths ServerConfig names. Its key is the certificate the build generates (analytics-tls.p12 in the
// build folder), found through javax.net.ssl.keyStore; clients trust it through javax.net.ssl.trustStore.
package standin.server;

import com.mivatia.sdk.appanalyticstracker.ServerConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public final class AnalyticsServer {
    private final HttpsServer server;
    private final AtomicInteger ids = new AtomicInteger();
    private final Set<String> users = ConcurrentHashMap.newKeySet();
    /** Every session request received, its form fields by name, in arrival order. */
    public final List<Map<String, String>> sessions = new CopyOnWriteArrayList<>();

    private AnalyticsServer(HttpsServer server) {
        this.server = server;
    }

    /** Starts on 127.0.0.1; port 0 takes any free port. */
    public static AnalyticsServer start(int port) throws Exception {
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        AnalyticsServer s = new AnalyticsServer(https);
        String base = "/" + ServerConfig.basePath + "/";
        https.createContext(base + ServerConfig.initEndpoint, s::init);
        https.createContext(base + ServerConfig.sessionEndpoint, s::session);
        https.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Issues a user id to the app named by package_name. */
    private void init(HttpExchange ex) throws IOException {
        Map<String, String> form = form(ex);
        String userId = "user-" + ids.incrementAndGet();
        users.add(userId);
        System.out.println("AnalyticsServer: init " + form.get("package_name") + " -> " + userId);
        answer(ex, new JSONObject().put("status", "true").put("userId", userId));
    }

    /** Stores a session of a user it issued; a session without a device object gets a new one. */
    private void session(HttpExchange ex) throws IOException {
        Map<String, String> form = form(ex);
        sessions.add(form);
        if (!users.contains(form.get("userId"))) {
            answer(ex, new JSONObject().put("status", "false"));
            return;
        }
        String objectId = form.get("deviceObject");
        if (objectId.isEmpty()) {
            objectId = "device-" + ids.incrementAndGet();
        }
        System.out.println("AnalyticsServer: " + form.get("type") + " session of " + objectId);
        answer(ex, new JSONObject().put("status", "true").put("object_id", objectId));
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return form;
    }

    private static void answer(HttpExchange ex, JSONObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
