// The one stand-in server program: starts every stand-in server on loopback and prints where each
// listens, with the setting that points a client at it. Ports come from system properties
// (matchable.port, events.port, analytics.port; 0 takes any free port). Stops on Ctrl-C.
package standin.server;

import java.util.ArrayList;
import java.util.List;

public final class StandInServers {
    public static void main(String[] args) throws Exception {
        List<Runnable> stops = new ArrayList<>();

        MatchableServer matchable = MatchableServer.start(Integer.getInteger("matchable.port", 8765));
        stops.add(matchable::stop);
        System.out.println("MatchableServer: -Dmatchable.url=http://127.0.0.1:" + matchable.port());

        EventsServer events = EventsServer.start(Integer.getInteger("events.port", 8766));
        stops.add(events::stop);
        System.out.println("EventsServer: -Dkapi.events.url=http://127.0.0.1:" + events.port() + "/events");

        // HTTPS: its key comes from -Djavax.net.ssl.keyStore (the build's analytics-tls.p12, password standin)
        AnalyticsServer analytics = AnalyticsServer.start(Integer.getInteger("analytics.port", 8443));
        stops.add(analytics::stop);
        System.out.println("AnalyticsServer: ServerConfig.host = \"127.0.0.1:" + analytics.port() + "\"");

        Runtime.getRuntime().addShutdownHook(new Thread(() -> stops.forEach(Runnable::run)));
    }
}
