// Stand-in for the app's back end: a small in-memory server that does the real work for the endpoints the app calls.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class BackendServer {

    /** One endpoint: gets the request parameters (and the exchange if needed), returns the JSON reply body. */
    @FunctionalInterface
    public interface Handler {
        String handle(Map<String, String> params, HttpExchange exchange) throws IOException;
    }

    public static class Account {
        public String id, firstname, lastname, email, password, phone, role, receiveEmail;
        public boolean blocked, isProtect;
    }

    private static final Gson GSON = new Gson();

    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    public final Set<String> paidUsers = ConcurrentHashMap.newKeySet(); // billing stand-in: only tests add to it
    private final Map<String, Handler> routes = new HashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1);
    private HttpServer server;
    private ExecutorService executor;

    public static BackendServer start(int port) throws IOException {
        BackendServer b = new BackendServer();
        b.loadSeed();
        b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        b.executor = Executors.newFixedThreadPool(4);
        b.server.setExecutor(b.executor);
        b.server.createContext("/", b::dispatch);
        b.server.start();
        return b;
    }

    public static void main(String[] args) throws Exception {
        BackendServer b = start(Integer.getInteger("vetspet.port", 8080));
        System.out.println("Backend stand-in listening on " + b.baseUrl());
        Thread.currentThread().join();
    }

    public int port() { return server.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private BackendServer() {
        routes.put("/loginprocess.php", (p, ex) -> login(p));
        routes.put("/payment_authentication.php", (p, ex) ->
                json(Map.of("status", paidUsers.contains(p.get("userId")) ? "success" : "failure")));
        routes.put("/register.php", (p, ex) -> register(p));
        routes.put("/core/forgot_password.php", (p, ex) -> findByEmail(p.get("email")) != null
                ? json(Map.of("success", true, "message", "A reset link has been sent"))
                : json(Map.of("success", false, "message", "No account is registered with this email")));
    }

    // ---- endpoints ----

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

    private synchronized String register(Map<String, String> p) {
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

    // ---- store ----

    private void add(Account a) {
        a.id = String.valueOf(nextId.getAndIncrement());
        accounts.put(a.id, a);
    }

    private Account findByEmail(String email) {
        if (email == null) return null;
        for (Account a : accounts.values()) {
            if (email.equalsIgnoreCase(a.email)) return a;
        }
        return null;
    }

    private void loadSeed() throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/seed.json")) {
            if (in == null) throw new IOException("seed.json not found on class path");
            JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonArray list = root.getAsJsonArray("accounts");
            for (JsonElement e : list) {
                add(GSON.fromJson(e, Account.class));
            }
        }
    }

    // ---- HTTP plumbing ----

    public static String json(Object o) { return GSON.toJson(o); }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            Handler h = routes.get(ex.getRequestURI().getPath());
            int status = 200;
            String body;
            if (h == null) {
                status = 404;
                body = json(Map.of("status", "failure", "message", "not found"));
            } else {
                Map<String, String> params = new HashMap<>();
                parseForm(ex.getRequestURI().getRawQuery(), params);
                if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                    parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
                }
                body = h.handle(params, ex);
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            ex.close();
        }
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
}
