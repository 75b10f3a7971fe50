package com.tordarel.game.mania.pro.Matchable;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.StreamUtils;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Talks to the Matchable server, whose address is the system property matchable.url
 * (default http://127.0.0.1:8765). Events that cannot be sent are kept, one JSON text a line, in
 * the file named by the system property matchable.queue (default matchable-queue.txt in libGDX's
 * local storage) and sent, oldest first, before the next event.
 */
public class Post {

    private static final int TIMEOUT_MS = 5000;

    /** Sends the saved events and then this one; whatever is not sent stays saved. */
    public static synchronized void postOrSaveResult(String event) {
        try {
            FileHandle queue = queueFile();
            String saved = queue.exists() ? queue.readString("UTF-8") : "";
            StringBuilder kept = new StringBuilder();
            for (String e : (saved + event).split("\n")) {
                if (kept.length() > 0 || !send(e)) kept.append(e).append('\n');
            }
            queue.writeString(kept.toString(), false, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The server's answer for the player, or null on any failure, for an unassigned ("notset")
     * id, or when its advisor lacks the digits the game parses from its end.
     */
    public static JSONObject getResult(String playerId) {
        if (playerId == null || playerId.contains("notset")) return null;
        try {
            HttpURLConnection c = open("/result?player_id=" + URLEncoder.encode(playerId, "UTF-8"));
            if (c.getResponseCode() != 200) return null;
            JSONObject json;
            try (InputStream in = c.getInputStream()) {
                json = new JSONObject(StreamUtils.copyStreamToString(in, 256, "UTF-8"));
            }
            String advisor = json.optString("advisor");
            if ((advisor.contains("infinitelives") && !advisor.matches(".*\\d\\d"))
                    || ((advisor.contains("freemoves") || advisor.contains("freebombs")) && !advisor.matches(".*\\d")))
                return null;
            return json;
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean send(String event) {
        try {
            HttpURLConnection c = open("/events");
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(event.getBytes("UTF-8"));
            }
            return c.getResponseCode() / 100 == 2;
        } catch (Exception e) {
            return false;
        }
    }

    private static HttpURLConnection open(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(
                System.getProperty("matchable.url", "http://127.0.0.1:8765") + path).openConnection();
        c.setConnectTimeout(TIMEOUT_MS);
        c.setReadTimeout(TIMEOUT_MS);
        return c;
    }

    private static FileHandle queueFile() {
        String path = System.getProperty("matchable.queue");
        return path != null ? new FileHandle(path) : Gdx.files.local("matchable-queue.txt");
    }
}
