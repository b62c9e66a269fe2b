// Stand-in for the Pusher channels server: speaks the Pusher WebSocket protocol (connect, subscribe, ping) and delivers events sent with trigger().
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pusher.java_websocket.WebSocket;
import com.pusher.java_websocket.handshake.ClientHandshake;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PusherServer extends LocalWebSocketServer {

    private final Map<WebSocket, Set<String>> subscriptions = new ConcurrentHashMap<>(); // connection -> channels
    private final AtomicInteger nextSocket = new AtomicInteger(1);

    private PusherServer(int port) {
        super(port);
    }

    /** Starts on the given port (0 = a free one) and returns once the port is bound. */
    public static PusherServer start(int port) throws IOException {
        return startBound(new PusherServer(port));
    }

    /** Sends {"event":event,"channel":channel,"data":dataJson} to every connection subscribed to channel. */
    public void trigger(String channel, String event, String dataJson) {
        String msg = message(event, channel, dataJson);
        for (Map.Entry<WebSocket, Set<String>> e : subscriptions.entrySet()) {
            if (e.getValue().contains(channel)) send(e.getKey(), msg);
        }
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        subscriptions.put(conn, ConcurrentHashMap.newKeySet());
        String socketId = nextSocket.getAndIncrement() + "." + (100000 + (int) (Math.random() * 900000));
        JsonObject data = new JsonObject();
        data.addProperty("socket_id", socketId);
        data.addProperty("activity_timeout", 120);
        send(conn, message("pusher:connection_established", null, data.toString()));
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        String event;
        JsonObject data;
        try { // data comes as an object from pusher-java-client 1.8.0; a JSON string is accepted too
            JsonObject msg = JsonParser.parseString(text).getAsJsonObject();
            event = msg.has("event") ? msg.get("event").getAsString() : "";
            JsonElement d = msg.get("data");
            data = d == null || d.isJsonNull() ? new JsonObject()
                    : d.isJsonObject() ? d.getAsJsonObject() : JsonParser.parseString(d.getAsString()).getAsJsonObject();
        } catch (RuntimeException e) {
            return; // not a Pusher message
        }
        String channel = data.has("channel") ? data.get("channel").getAsString() : null;
        Set<String> subs = subscriptions.computeIfAbsent(conn, k -> ConcurrentHashMap.newKeySet());
        switch (event) {
            case "pusher:subscribe":
                if (channel == null) break;
                // Any channel is subscribed without checking an auth signature, whereas Pusher
                // refuses private- and presence- channels unless the subscribe data carries a
                // valid auth.
                subs.add(channel);
                send(conn, message("pusher_internal:subscription_succeeded", channel, "{}"));
                break;
            case "pusher:unsubscribe":
                if (channel != null) subs.remove(channel);
                break;
            case "pusher:ping":
                send(conn, message("pusher:pong", null, "{}"));
                break;
            // Client events are dropped here; Pusher instead relays client- events on private and
            // presence channels to the channel's other subscribers when the app has client events
            // enabled.
            default: // other events (client-*) are ignored
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        subscriptions.remove(conn);
    }

    private static String message(String event, String channel, String data) {
        JsonObject m = new JsonObject();
        m.addProperty("event", event);
        if (channel != null) m.addProperty("channel", channel);
        m.addProperty("data", data);
        return m.toString();
    }

    private static void send(WebSocket conn, String text) {
        try {
            conn.send(text);
        } catch (RuntimeException e) {
            // connection already closed
        }
    }
}
