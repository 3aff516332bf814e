// Stand-in for the app's own backend (which can't be had), for the outside ad network's native
// ad endpoint and for the Play store's web page of the app: an in-process HTTP server on 127.0.0.1
// answering every endpoint the app calls in the envelope {status, description, data}, from the
// state in State (seeded from seed.json).
// The app reaches it through api/ServerAddress (system property minerbox.server).
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

    /** A failed answer: the envelope's status and description. */
    public static class ApiError extends RuntimeException {
        final int status;
        final Object data;

        public ApiError(int status, String description, Object data) {
            super(description);
            this.status = status;
            this.data = data;
        }

        public ApiError(int status, String description) {
            this(status, description, null);
        }

        public ApiError(String description) {
            this(1, description);
        }
    }

    /** An answer sent as is, outside the envelope. */
    public static class Raw {
        final String contentType;
        final byte[] body;

        public Raw(String contentType, byte[] body) {
            this.contentType = contentType;
            this.body = body;
        }
    }

    public interface Handler {
        Object handle(Req req);
    }

    /** One request: path parameters, query, JSON body and the signed-in user when checked. */
    public static class Req {
        public final String method;
        public final Map<String, String> path = new HashMap<>();
        public final Map<String, String> query = new HashMap<>();
        public JsonObject body = new JsonObject();
        public String authToken;
        public JsonObject user;

        Req(String method) {
            this.method = method;
        }

        /** A value from the body, else the query; null when absent. */
        public String str(String name) {
            JsonElement e = body.get(name);
            if (e != null && !e.isJsonNull()) {
                return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return query.get(name);
        }

        public String need(String name) {
            String v = str(name);
            if (v == null || v.isEmpty()) throw new ApiError("Invalid Parameter!");
            return v;
        }

        public int integer(String name, int def) {
            String v = str(name);
            if (v == null || v.isEmpty()) return def;
            try {
                return (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                throw new ApiError("Invalid Parameter!");
            }
        }

        public double number(String name, double def) {
            String v = str(name);
            if (v == null || v.isEmpty()) return def;
            try {
                return Double.parseDouble(v);
            } catch (NumberFormatException e) {
                throw new ApiError("Invalid Parameter!");
            }
        }

        public boolean bool(String name, boolean def) {
            String v = str(name);
            return v == null || v.isEmpty() ? def : Boolean.parseBoolean(v) || v.equals("1");
        }

        public String p(String name) {
            return path.get(name);
        }
    }

    private static class Route {
        final String method;
        final String[] parts;
        final boolean auth;
        final Handler handler;
        final int literals;

        Route(String method, String pattern, boolean auth, Handler handler) {
            this.method = method;
            this.parts = pattern.substring(1).split("/");
            this.auth = auth;
            this.handler = handler;
            int n = 0;
            for (String s : parts) if (!s.startsWith("{")) n++;
            this.literals = n;
        }

        boolean matches(String[] segs, Map<String, String> out) {
            if (segs.length != parts.length) return false;
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{")) out.put(parts[i].substring(1, parts[i].length() - 1), segs[i]);
                else if (!parts[i].equals(segs[i])) return false;
            }
            return true;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final State state;
    private HttpServer http;
    private ExecutorService executor;
    private final java.util.concurrent.atomic.AtomicLong requests = new java.util.concurrent.atomic.AtomicLong();
    private final java.util.concurrent.atomic.AtomicInteger inFlight = new java.util.concurrent.atomic.AtomicInteger();

    public StubServer(State state) {
        this.state = state;
        AccountRoutes.register(this, state);
        MarketRoutes.register(this, state);
    }

    /** Adds a route; {name} segments are path parameters, literal segments win over them. */
    public void route(String method, String pattern, boolean auth, Handler handler) {
        routes.add(new Route(method, pattern, auth, handler));
    }

    /** Starts a server seeded from the default data file on a free port of 127.0.0.1. */
    public static StubServer start() throws IOException {
        return start(0);
    }

    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(State.load(State.defaultSeed()));
        server.listen(port);
        return server;
    }

    public static StubServer start(Path seed, int port) throws IOException {
        StubServer server = new StubServer(State.load(seed));
        server.listen(port);
        return server;
    }

    private void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newFixedThreadPool(4);
        http.setExecutor(executor);
        http.createContext("/", this::exchange);
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The base to put in the system property minerbox.server, e.g. http://127.0.0.1:40123. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public State getState() {
        return state;
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (executor != null) executor.shutdownNow();
    }

    /**
     * The only way a subscription comes into being here: a test's own call. type 1–2 standard,
     * 3–4 premium (monthly, yearly); state 1 subscribed, 2 active but, 3 canceled, 7 grace.
     */
    public void setSubscription(String email, int type, int subscriptionState, String purchaseToken) {
        synchronized (state) {
            state.setSubscription(email, type, subscriptionState, purchaseToken);
        }
    }

    /** Adds count made-up coins ranked after the seed's, for a test that needs a long price list. */
    public void addCoins(int count) {
        synchronized (state) {
            state.addCoins(count);
        }
    }

    /** The pass code last sent to an e-mail by forgotpassword (what the mail would carry). */
    public String getPassCode(String email) {
        synchronized (state) {
            return state.passCodeOf(email);
        }
    }

    /** A copy of the stored user with that e-mail (name, password, device, ...), or null. */
    public JsonObject getUser(String email) {
        synchronized (state) {
            JsonObject user = state.userByEmail(email);
            return user == null ? null : user.deepCopy();
        }
    }

    /** Ends every session of that user, as a server does after a password change elsewhere. */
    public void endSessions(String email) {
        synchronized (state) {
            state.dropTokens(state.userByEmail(email));
        }
    }

    /** The market moves: a coin's price in USD, as the next answers compute it. */
    public void setCoinPrice(String coinId, double usd) {
        synchronized (state) {
            state.needCoin(coinId).addProperty("marketPriceUSD", usd);
        }
    }

    /** The store publishes a version of the app: its store page lists that version, updated now. */
    public void setStoreVersion(String version) {
        synchronized (state) {
            JsonObject app = J.child(state.seed, "storeApp");
            app.addProperty("version", version);
            app.addProperty("updated", System.currentTimeMillis() / 1000);
        }
    }

    /** How often an ad counter was counted ("providerId:imp", "providerId:click", "czilla-imp:zone"). */
    public int getAdCount(String key) {
        synchronized (state) {
            return state.adCounters.getOrDefault(key, 0);
        }
    }

    /** How many notifications the server keeps for the user with that e-mail. */
    public int getNotificationCount(String email) {
        synchronized (state) {
            String id = J.s(state.userByEmail(email), "_id");
            int count = 0;
            for (JsonObject n : state.notifications) if (J.s(n, "userId").equals(id)) count++;
            return count;
        }
    }

    /** How many requests have come in; a host waits for this to settle. */
    public long requestCount() {
        return requests.get();
    }

    /** Whether a request is being answered now. */
    public boolean busy() {
        return inFlight.get() > 0;
    }

    private boolean held;

    /** Holds the answers until release(), as a network's delay would while a screen opens (the host). */
    public synchronized void hold() {
        held = true;
    }

    public synchronized void release() {
        held = false;
        notifyAll();
    }

    /** A held answer waits for release(), at most 20 s (the app's clients give up after 25 s). */
    private synchronized void awaitRelease() {
        long end = System.currentTimeMillis() + 20000;
        while (held && System.currentTimeMillis() < end) {
            try {
                wait(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private void exchange(HttpExchange ex) throws IOException {
        requests.incrementAndGet();
        inFlight.incrementAndGet();
        try {
            awaitRelease();
            answer(ex);
        } finally {
            inFlight.decrementAndGet();
        }
    }

    private void answer(HttpExchange ex) throws IOException {
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            Object answer = dispatch(ex);
            if (answer instanceof Raw raw) {
                out = raw.body;
                type = raw.contentType;
            } else {
                out = envelope(0, "", answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (ApiError e) {
            out = envelope(e.status, e.getMessage(), e.data).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            e.printStackTrace();
            out = envelope(500, "Sorry, internal server error!", new JsonObject()).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String envelope(int status, String description, Object data) {
        JsonObject env = new JsonObject();
        env.addProperty("status", status);
        env.addProperty("description", description);
        env.add("data", data == null ? new JsonObject() : J.of(data));
        return env.toString();
    }

    private Object dispatch(HttpExchange ex) throws IOException {
        String rawPath = ex.getRequestURI().getRawPath();
        String[] segs = rawPath.replaceAll("^/+|/+$", "").split("/");
        for (int i = 0; i < segs.length; i++) segs[i] = URLDecoder.decode(segs[i], StandardCharsets.UTF_8);
        Req req = new Req(ex.getRequestMethod().toUpperCase());
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String pair : q.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                req.query.put(k, v);
            }
        }
        String text = readAll(ex.getRequestBody()).trim();
        if (text.startsWith("{")) {
            try {
                req.body = JsonParser.parseString(text).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new ApiError("Invalid Parameter!");
            }
        }
        req.authToken = ex.getRequestHeaders().getFirst("auth");

        Route best = null;
        Map<String, String> bestParams = null;
        for (Route r : routes) {
            Map<String, String> params = new HashMap<>();
            if (r.method.equals(req.method) && r.matches(segs, params) && (best == null || r.literals > best.literals)) {
                best = r;
                bestParams = params;
            }
        }
        if (best == null) throw new ApiError(404, "Not found: " + req.method + " " + rawPath);
        req.path.putAll(bestParams);
        synchronized (state) {
            if (best.auth) {
                JsonObject user = state.userByToken(req.authToken);
                String userId = req.p("userId");
                if (user == null || (userId != null && !userId.equals(J.s(user, "_id")))) {
                    throw new ApiError(401, "Failed Authentication!");
                }
                req.user = user;
            } else {
                req.user = state.userByToken(req.authToken);
            }
            return best.handler.handle(req);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        in.transferTo(buf);
        return buf.toString(StandardCharsets.UTF_8);
    }

    /** Runs the stand-in on its own: args [port] [seed file]; prints the base URL. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StubServer server = args.length > 1 ? start(Path.of(args[1]), port) : start(port);
        System.out.println("Server stand-in on " + server.getBaseUrl()
                + " (run the app with -D" + "minerbox.server=" + server.getBaseUrl() + ")");
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
    }
}
