// Stand-in for the vets' call server: the WebSocket server at Constants.PORT_WS that matches a patient's call with a connected vet.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pusher.java_websocket.WebSocket;
import com.pusher.java_websocket.handshake.ClientHandshake;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

/**
 * Patient (app): clientRegistration, call, isDoctorResponded, call_end. Vet: vetRegistration, accept, call_end.
 * Messages go to the latest connection of a user / doctor id, so a reconnecting client keeps its calls.
 */
public class CallServer extends LocalWebSocketServer {

    public interface CallListener {
        /** An accepted call has ended; duration counts from the vet's accept. */
        void callEnded(String recordId, String userId, String doctorId, long durationSeconds);
    }

    public static class CallRecord {
        public final String id, userId;
        public final long requestTime;          // ms, when the patient asked
        public volatile String doctorId;        // null until a vet accepts
        public volatile long startTime, endTime; // ms; 0 until accepted / ended
        public volatile long durationSeconds;
        public volatile String sessionId, token;
        final Set<String> offeredTo = ConcurrentHashMap.newKeySet(); // doctor ids

        CallRecord(String id, String userId) {
            this.id = id;
            this.userId = userId;
            this.requestTime = System.currentTimeMillis();
        }

        public boolean isActive() { return doctorId != null && endTime == 0; }
    }

    public final Map<String, CallRecord> records = new ConcurrentHashMap<>();
    public volatile CallListener listener;
    /** Gives each call its record id; the back end sets its own, so the id names the call there too. */
    public volatile Supplier<String> ids;

    private final Map<String, WebSocket> patients = new ConcurrentHashMap<>(); // userId -> connection
    private final Map<String, WebSocket> vets = new ConcurrentHashMap<>();     // doctorId -> connection
    private final Map<WebSocket, String[]> peers = new ConcurrentHashMap<>();  // connection -> {role, id}
    private final AtomicInteger nextId = new AtomicInteger(1);

    private CallServer(int port) {
        super(port);
        ids = () -> String.valueOf(nextId.getAndIncrement());
    }

    /** Starts on the given port (0 = a free one) and returns once the port is bound. */
    public static CallServer start(int port) throws IOException {
        return startBound(new CallServer(port));
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        // any Cookie header (the app sends "session=abcd") is accepted
    }

    @Override
    public synchronized void onMessage(WebSocket conn, String text) {
        JsonObject m;
        try {
            m = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        String recordId = str(m, "call_record_id");
        CallRecord r = records.get(recordId);
        switch (str(m, "message")) {
            case "clientRegistration":
                register(conn, "patient", str(m, "userId"));
                send(conn, msg("registered", "registered", "Yes"));
                break;
            case "vetRegistration": {
                String doctorId = str(m, "doctorId");
                register(conn, "vet", doctorId);
                send(conn, msg("registered", "registered", "Yes"));
                for (CallRecord p : records.values()) { // calls still waiting for a vet
                    if (p.doctorId == null && p.endTime == 0) offer(p, doctorId);
                }
                break;
            }
            case "call": {
                String userId = str(m, "from_id");
                register(conn, "patient", userId);
                if (vets.isEmpty()) {
                    send(conn, msg("busy"));
                    break;
                }
                CallRecord c = new CallRecord(ids.get(), userId);
                records.put(c.id, c);
                boolean anyFree = false;
                for (String doctorId : vets.keySet()) {
                    if (!inCall(doctorId)) anyFree = true;
                }
                send(conn, msg("call", "call_record_id", c.id, "docsCount", String.valueOf(vets.size()),
                        "docStatus", anyFree ? "available" : "busy"));
                for (String doctorId : vets.keySet()) offer(c, doctorId);
                break;
            }
            case "isDoctorResponded":
                if (r == null || r.doctorId == null) {
                    send(conn, msg("busy"));
                    if (r != null && r.endTime == 0) { // unanswered: the call is withdrawn from the vets
                        r.endTime = System.currentTimeMillis();
                        for (String doctorId : r.offeredTo) send(vets.get(doctorId), msg("call_end", "call_record_id", r.id));
                    }
                }
                break;
            case "accept": {
                String[] peer = peers.get(conn);
                String doctorId = peer != null && peer[0].equals("vet") ? peer[1] : str(m, "doctorId");
                if (r == null || r.doctorId != null || r.endTime != 0) {
                    send(conn, msg("busy", "call_record_id", recordId)); // gone or taken by another vet
                    break;
                }
                r.doctorId = doctorId;
                r.startTime = System.currentTimeMillis();
                r.sessionId = "session-" + UUID.randomUUID();
                r.token = "token-" + UUID.randomUUID();
                String activated = msg("call_activated", "session_id", r.id, "get_session_id", r.sessionId, "get_token", r.token);
                send(patients.get(r.userId), activated);
                send(conn, activated);
                break;
            }
            case "call_end": {
                if (r == null || r.endTime != 0) break;
                r.endTime = System.currentTimeMillis();
                r.durationSeconds = r.startTime == 0 ? 0 : (r.endTime - r.startTime) / 1000;
                String[] peer = peers.get(conn);
                String role = peer == null ? "" : peer[0];
                String end = msg("call_end", "call_record_id", r.id);
                if (!role.equals("patient")) send(patients.get(r.userId), end);
                if (!role.equals("vet")) {
                    if (r.doctorId != null) send(vets.get(r.doctorId), end);
                    else for (String doctorId : r.offeredTo) send(vets.get(doctorId), end);
                }
                CallListener l = listener;
                if (l != null && r.doctorId != null) l.callEnded(r.id, r.userId, r.doctorId, r.durationSeconds);
                break;
            }
            default: // unknown messages are ignored
        }
    }

    @Override
    public synchronized void onClose(WebSocket conn, int code, String reason, boolean remote) {
        String[] peer = peers.remove(conn);
        if (peer != null) (peer[0].equals("vet") ? vets : patients).remove(peer[1], conn);
    }

    private void register(WebSocket conn, String role, String id) {
        String[] old = peers.put(conn, new String[]{role, id});
        if (old != null && !(old[0].equals(role) && old[1].equals(id))) {
            (old[0].equals("vet") ? vets : patients).remove(old[1], conn);
        }
        (role.equals("vet") ? vets : patients).put(id, conn);
    }

    private void offer(CallRecord c, String doctorId) {
        c.offeredTo.add(doctorId);
        send(vets.get(doctorId), msg("incoming_call", "call_record_id", c.id, "from_id", c.userId));
    }

    private boolean inCall(String doctorId) {
        for (CallRecord c : records.values()) {
            if (c.isActive() && doctorId.equals(c.doctorId)) return true;
        }
        return false;
    }

    /** {"msg_type":type, k1:v1, ...} */
    private static String msg(String type, String... kv) {
        JsonObject o = new JsonObject();
        o.addProperty("msg_type", type);
        for (int i = 0; i + 1 < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o.toString();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static void send(WebSocket conn, String text) {
        if (conn == null) return;
        try {
            conn.send(text);
        } catch (RuntimeException e) {
            // connection already closed
        }
    }
}
