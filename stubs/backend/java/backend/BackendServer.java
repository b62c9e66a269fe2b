// Stand-in for the app's back end: a small in-memory server that does the real work for the endpoints the app calls.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The server, its store and the account endpoints; the other endpoints are registered by
 * AccountRoutes, PetRoutes, VetChatRoutes, ChatRoutes, LostFoundRoutes and CatalogRoutes. Every
 * handler runs while holding this object's lock, so handlers need no locking of their own.
 */
public class BackendServer {

    /** One endpoint: gets the request, returns the reply body (a JSON string, or an object Gson writes). */
    @FunctionalInterface
    public interface Handler {
        Object handle(Request r) throws IOException;
    }

    /** Receives the live events the app listens for on its Pusher channels. */
    public interface EventSink {
        void trigger(String channel, String event, String dataJson);
    }

    /** Query, form, multipart text and JSON body fields in params; multipart file parts in files. */
    public static class Request {
        public final String method;
        public final Map<String, String> params = new HashMap<>();
        public final List<Upload> files = new ArrayList<>();

        Request(String method) {
            this.method = method;
        }

        /** The field's value, "" when absent. */
        public String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        /** The field's value, or fallback when the field was not sent. */
        public String get(String name, String fallback) {
            return params.containsKey(name) ? get(name) : fallback;
        }

        public Upload firstFile() {
            return files.isEmpty() ? null : files.get(0);
        }
    }

    public static class Upload {
        public final String field, filename;
        public final byte[] bytes;

        Upload(String field, String filename, byte[] bytes) {
            this.field = field;
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    // ---- store records (public so tests can read and set them) ----

    public static class Account {
        public String id, firstname, lastname, email, password, phone, role, receiveEmail, picturePath = "";
        public boolean blocked, isProtect;
    }

    /** A vet (seeded); doc_id in the app's requests is a vet id. */
    public static class Vet {
        public String id, name, avatar;
        public boolean online;
    }

    /** A pet; the field names are the keys of view_pet.php (the app's Pet class), plus userId. */
    public static class Pet {
        public String id = "", userId = "", animalName = "", age = "", breed = "", color = "", weight = "",
                sex = "", type = "", selectSpecies = "", image = "", history = "", allergies = "",
                medication = "", diet = "", vaccinated = "", petInsurance = "", petTracker = "",
                veterinarian = "", insuranceCompany = "", policyNumber = "", trackerCompany = "",
                pin_number = "", veterinarian_name = "", veterinarian_phone = "", animalDetail = "", doc_id = "";
        /** Licence: "1"/"0", number, expiry "yyyy-MM-dd"; is_expired is worked out from the expiry date when one is set. */
        public String is_licensed = "0", license_no = "", expiry_date = "", is_expired = "0";
    }

    /** A conversation between a user and a vet about a pet; status "open" or "close". */
    public static class VetThread {
        public String id, userId, petId, docId, status = "open";
        public final List<VetMessage> messages = new CopyOnWriteArrayList<>();
    }

    /** by "P" (patient, the user) or "D" (doctor); type 0 text, 1 image, 2 thread ended. */
    public static class VetMessage {
        public String id, by, text, image = "", created;
        public int type;
        public boolean read;
    }

    /** A user-to-user message about a lost or found report; type 0 text, 1 image (message = its URL). */
    public static class ChatMessage {
        public int id, type;
        public String senderId, receiverId, reportId, message, created;
    }

    /** A lost ("LOST", about one of the user's pets) or found ("FOUND") pet report. */
    public static class Report {
        public String id, userId, tag, petId = "", detail = "", location = "", latitude = "", longitude = "",
                radius = "", species = "", breed = "", color = "", weight = "", sex = "", action = "", date = "";
        /** LOST only: the pet's name, age, type and photo when it was reported. */
        public String petName = "", age = "", type = "", petImage = "";
        public final List<ReportImage> images = new CopyOnWriteArrayList<>();
    }

    public static class ReportImage {
        public String id, url;
    }

    /** A video call with a vet, added by the call server through addCallRecord. */
    public static class CallRecord {
        public String id, userId, petId, doctorId;
        public long durationSeconds;
        public LocalDateTime at;
    }

    static final Gson GSON = new Gson();
    /** A 1x1 PNG served for the seed's pictures. */
    static final byte[] PLACEHOLDER_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    public final Map<String, Vet> vets = new ConcurrentHashMap<>();
    public final Map<String, Pet> pets = new ConcurrentHashMap<>();
    public final Map<String, VetThread> threads = new ConcurrentHashMap<>();
    public final List<ChatMessage> chatMessages = new CopyOnWriteArrayList<>();
    public final Map<String, Report> reports = new ConcurrentHashMap<>();
    public final Map<String, CallRecord> callRecords = new ConcurrentHashMap<>();
    /** Submitted feedback: given_by, table_id, table_name, rating, ans1, ans2. */
    public final List<Map<String, String>> feedback = new CopyOnWriteArrayList<>();
    /** Uploaded files by name, served at baseUrl() + "uploads/" + name. */
    public final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    /** Read-only seed catalogues: categories, companies, rewards, questionnaire, emergency. */
    public final JsonObject catalog = new JsonObject();
    public final Set<String> paidUsers = ConcurrentHashMap.newKeySet(); // billing stand-in: only tests add to it
    /** Where live events go; null drops them. */
    public volatile EventSink events;
    /** Set by startAll. */
    public PusherServer pusher;
    public CallServer calls;

    private final Map<String, Handler> routes = new HashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1);
    private HttpServer server;
    private ExecutorService executor;

    public static BackendServer start(int port) throws IOException {
        BackendServer b = new BackendServer();
        b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        b.loadSeed();
        b.executor = Executors.newFixedThreadPool(4);
        b.server.setExecutor(b.executor);
        b.server.createContext("/", b::dispatch);
        b.server.start();
        return b;
    }

    /** The back end with its Pusher channels server and the vets' call server, joined up. */
    public static BackendServer startAll(int port, int pusherPort, int callPort) throws IOException {
        BackendServer b = start(port);
        b.pusher = PusherServer.start(pusherPort);
        b.events = b.pusher::trigger;
        b.calls = CallServer.start(callPort);
        b.calls.ids = b::newId;
        b.calls.listener = (recordId, userId, doctorId, seconds) -> b.addCallRecord(recordId, userId, "", doctorId, seconds);
        return b;
    }

    public static void main(String[] args) throws Exception {
        BackendServer b = startAll(Integer.getInteger("vetspet.port", 8080),
                Integer.getInteger("vetspet.pusherport", 8082), Integer.getInteger("vetspet.wsport", 8081));
        System.out.println("Backend stand-in listening on " + b.baseUrl() + ", Pusher on " + b.pusher.port()
                + ", calls on " + b.calls.port());
        Thread.currentThread().join();
    }

    public int port() { return server.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        if (pusher != null) pusher.stop();
        if (calls != null) calls.stop();
    }

    private BackendServer() {
        route("/loginprocess.php", r -> login(r.params));
        route("/payment_authentication.php", r ->
                json(Map.of("status", paidUsers.contains(r.get("userId")) ? "success" : "failure")));
        route("/register.php", r -> register(r.params));
        route("/core/forgot_password.php", r -> findByEmail(r.params.get("email")) != null
                ? json(Map.of("success", true, "message", "A reset link has been sent"))
                : json(Map.of("success", false, "message", "No account is registered with this email")));
        AccountRoutes.register(this);
        PetRoutes.register(this);
        VetChatRoutes.register(this);
        ChatRoutes.register(this);
        LostFoundRoutes.register(this);
        CatalogRoutes.register(this);
    }

    void route(String path, Handler h) {
        routes.put(path, h);
    }

    // ---- public API for tests and the call server ----

    /** Records a finished call; returns its id. durationSeconds 0 = never connected (the app hides it). */
    public synchronized String addCallRecord(String userId, String petId, String doctorId, long durationSeconds) {
        return addCallRecord(newId(), userId, petId, doctorId, durationSeconds);
    }

    /** Records a finished call under the id the call server gave it. */
    synchronized String addCallRecord(String id, String userId, String petId, String doctorId, long durationSeconds) {
        CallRecord c = new CallRecord();
        c.id = id;
        c.userId = userId;
        c.petId = petId;
        c.doctorId = doctorId;
        c.durationSeconds = durationSeconds;
        c.at = LocalDateTime.now();
        callRecords.put(c.id, c);
        return c.id;
    }

    /** The thread's vet writes text to the user (pushed on "doctor-patient-"+userId); returns the message JSON, or null if the thread is unknown or closed. */
    public synchronized Map<String, Object> vetMessage(String threadId, String text) {
        VetThread t = threads.get(threadId);
        if (t == null || "close".equals(t.status)) return null;
        return VetChatRoutes.vetWrites(this, t, text, "", 0);
    }

    /** The thread's vet ends it (a type 2 message, pushed); false if the thread is unknown or already closed. */
    public synchronized boolean endThread(String threadId) {
        VetThread t = threads.get(threadId);
        if (t == null || "close".equals(t.status)) return false;
        VetChatRoutes.vetWrites(this, t, "Chat has been ended.", "", 2);
        return true;
    }

    // ---- account endpoints ----

    private String login(Map<String, String> p) {
        Account a = findByEmail(p.get("email_address"));
        if (a == null || !a.password.equals(p.get("password"))) {
            return json(Map.of("status", "failure", "msg", "invalid user"));
        }
        if (a.blocked) {
            return json(Map.of("status", "failure", "msg", "block user"));
        }
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", a.id);
        user.put("firstname", a.firstname);
        user.put("lastname", a.lastname);
        user.put("email_address", a.email);
        user.put("phone_no", a.phone);
        user.put("is_protect", a.isProtect);
        return json(List.of(user));
    }

    private String register(Map<String, String> p) {
        for (String f : new String[] {"firstname", "lastname", "email_address", "password", "phone_no"}) {
            if (p.get(f) == null || p.get(f).isEmpty()) {
                return json(Map.of("status", "failure", "message", "missing fields"));
            }
        }
        if (findByEmail(p.get("email_address")) != null) {
            return json(Map.of("status", "failure", "message", "email already exists"));
        }
        Account a = new Account();
        a.firstname = p.get("firstname");
        a.lastname = p.get("lastname");
        a.email = p.get("email_address");
        a.password = p.get("password");
        a.phone = p.get("phone_no");
        a.role = p.get("role");
        a.receiveEmail = p.get("isRecieveEmail");
        add(a);
        return json(Map.of("status", "success", "message", "registered", "id", a.id));
    }

    // ---- store helpers ----

    String newId() {
        return String.valueOf(nextId.getAndIncrement());
    }

    private void add(Account a) {
        a.id = newId();
        accounts.put(a.id, a);
    }

    Account findByEmail(String email) {
        if (email == null) return null;
        for (Account a : accounts.values()) {
            if (email.equalsIgnoreCase(a.email)) return a;
        }
        return null;
    }

    /** Keeps an uploaded file and returns the URL it is served at. */
    String saveUpload(Upload u) {
        byte[] b = u.bytes;
        String ext;
        if (b.length > 2 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8) ext = "jpg";
        else if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') ext = "png";
        else if (b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') ext = "gif";
        else ext = u.filename.matches(".*\\.[A-Za-z0-9]{1,5}") ? u.filename.substring(u.filename.lastIndexOf('.') + 1).toLowerCase() : "bin";
        String name = newId() + "." + ext;
        uploads.put(name, b);
        return baseUrl() + "uploads/" + name;
    }

    /** Sends a live event if a sink is set; a failing sink does not fail the request. */
    void push(String channel, String event, Object data) {
        EventSink sink = events;
        if (sink == null) return;
        try {
            sink.trigger(channel, event, data instanceof String ? (String) data : json(data));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void loadSeed() throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/seed.json")) {
            if (in == null) throw new IOException("seed.json not found on class path");
            JsonObject root = expand(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))).getAsJsonObject();
            for (JsonElement e : root.getAsJsonArray("accounts")) {
                add(GSON.fromJson(e, Account.class));
            }
            for (JsonElement e : root.getAsJsonArray("vets")) {
                Vet v = GSON.fromJson(e, Vet.class);
                vets.put(v.id, v);
            }
            for (String k : new String[] {"categories", "companies", "rewards", "questionnaire", "emergency"}) {
                catalog.add(k, root.get(k));
            }
        }
    }

    /** Seed strings "uploads/NAME" become full URLs, served as a placeholder picture. */
    private JsonElement expand(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) x.setValue(expand(x.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, expand(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("uploads/")) {
            uploads.putIfAbsent(e.getAsString().substring("uploads/".length()), PLACEHOLDER_PNG);
            return new JsonPrimitive(baseUrl() + e.getAsString());
        }
        return e;
    }

    // ---- small helpers for handlers ----

    public static String json(Object o) { return GSON.toJson(o); }

    /** An ordered JSON object from key, value pairs; null values become "". */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return m;
    }

    /** The number in s, or 0. */
    static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    // ---- HTTP plumbing ----

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/uploads/")) {
                byte[] file = uploads.get(path.substring("/uploads/".length()));
                String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
                String type = Map.of("jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png", "gif", "image/gif")
                        .getOrDefault(ext, "application/octet-stream");
                if (file == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, type, file);
                return;
            }
            Handler h = routes.get(path);
            int status = 200;
            String body;
            if (h == null) {
                status = 404;
                body = json(Map.of("status", "failure", "message", "not found"));
            } else {
                Request r = read(ex);
                try {
                    Object out;
                    synchronized (this) {
                        out = h.handle(r);
                    }
                    body = out instanceof String ? (String) out : json(out);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    status = 500;
                    body = json(Map.of("status", "failure", "message", "server error: " + e));
                }
            }
            send(ex, status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Request read(HttpExchange ex) throws IOException {
        Request r = new Request(ex.getRequestMethod());
        parseForm(ex.getRequestURI().getRawQuery(), r.params);
        if (!"POST".equalsIgnoreCase(r.method)) return r;
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (type.toLowerCase().startsWith("multipart/") && boundary.find()) {
            parseMultipart(body, boundary.group(1), r);
        } else if (type.toLowerCase().contains("json")) {
            try {
                JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (e.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                        JsonElement v = x.getValue();
                        r.params.put(x.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.isJsonNull() ? "" : v.toString());
                    }
                }
            } catch (JsonParseException ignored) {
                // not JSON after all: no fields
            }
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), r.params);
        }
        return r;
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static final Pattern PART_NAME = Pattern.compile("(?i)[;\\s]name=\"([^\"]*)\"");
    private static final Pattern PART_FILENAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");

    /** multipart/form-data: parts with a filename are files (empty ones are dropped), the others text fields. */
    private static void parseMultipart(byte[] body, String boundary, Request r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) return;
            start += 2;
            int next = indexOf(body, delim, start);
            int headersEnd = indexOf(body, blank, start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) return;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, next - 2));
            Matcher name = PART_NAME.matcher(headers);
            Matcher filename = PART_FILENAME.matcher(headers);
            if (name.find()) {
                if (!filename.find()) r.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                else if (content.length > 0) r.files.add(new Upload(name.group(1), filename.group(1), content));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
