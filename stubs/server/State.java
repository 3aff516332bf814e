// Part of the server stand-in (see StubServer): the state it keeps in memory, seeded from
// seed.json (coins with price history, fiat rates, pool types, what each pool knows of its miners,
// wallet types and wallet accounts, algorithms, GPU models, ads, news), plus what users create.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class State {
    static final double DAY = 86400;

    final JsonObject seed;
    /** Epoch seconds of "now" for the seed's relative times (daysAgo, hoursAgo, history ending today). */
    final long startSeconds = System.currentTimeMillis() / 1000;
    private long nextId = 1;

    final List<JsonObject> coins;
    final List<JsonObject> fiats;
    final List<JsonObject> pools;
    final List<JsonObject> miners;
    final List<JsonObject> news;

    final List<JsonObject> users = new ArrayList<>();
    final Map<String, String> tokens = new HashMap<>();
    final List<JsonObject> accounts = new ArrayList<>();
    final List<JsonObject> poolAlerts = new ArrayList<>();
    final List<JsonObject> coinAlerts = new ArrayList<>();
    final List<JsonObject> wallets = new ArrayList<>();
    final List<JsonObject> notifications = new ArrayList<>();
    final List<JsonObject> poolRequests = new ArrayList<>();
    final Map<String, JsonObject> subscriptions = new HashMap<>();
    final Map<String, JsonObject> passCodes = new HashMap<>();
    final Map<String, Integer> adCounters = new HashMap<>();

    State(JsonObject seed) {
        this.seed = seed;
        coins = J.objects(J.arr(seed, "coins"));
        for (JsonObject c : coins) {
            JsonArray h = J.arr(c, "history");
            c.addProperty("marketPriceUSD", h.size() == 0 ? 0 : h.get(h.size() - 1).getAsDouble());
            c.addProperty("_id", c.get("coinId").getAsString());
            c.addProperty("icon", J.s(c, "symbol").toLowerCase() + ".png");
            c.addProperty("lastUpdated", startSeconds);
        }
        fiats = J.objects(J.arr(seed, "fiats"));
        pools = J.objects(J.arr(seed, "pools"));
        miners = J.objects(J.arr(seed, "miners"));
        news = J.objects(J.arr(seed, "news"));
        for (JsonObject n : news) {
            String id = newId();
            n.addProperty("_id", id);
            n.addProperty("newsId", id);
            n.addProperty("lang", "en");
            n.addProperty("pubDate", startSeconds - (long) (J.d(n, "hoursAgo") * 3600));
            n.addProperty("link", "https://news.example/" + id);
            n.addProperty("watched", 0);
            n.add("likedBy", new JsonArray());
            n.add("dislikedBy", new JsonArray());
            n.add("bookmarkedBy", new JsonArray());
        }
        for (JsonObject u : J.objects(J.arr(seed, "users"))) {
            JsonObject user = addUser(J.s(u, "email"), J.s(u, "name"), J.s(u, "password"));
            user.addProperty("currencyMode", J.s(u, "currencyMode"));
            // The seeded users have saved the what-to-mine defaults once; a new user has none.
            user.add("whatToMine", J.child(seed, "wtmDefaults").deepCopy());
        }
    }

    /** The data file beside the sources (or the file named by the system property minerbox.seed). */
    static Path defaultSeed() {
        String p = System.getProperty("minerbox.seed");
        return Path.of(p != null ? p : "stubs/server/seed.json");
    }

    /** Reads the class path resource server/seed.json when it is shipped there, else the file at path. */
    static State load(Path path) throws IOException {
        InputStream in = System.getProperty("minerbox.seed") == null ? State.class.getResourceAsStream("seed.json") : null;
        if (in == null) in = Files.newInputStream(path);
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new State(JsonParser.parseReader(r).getAsJsonObject());
        }
    }

    String newId() {
        return String.format("5e%022x", nextId++);
    }

    // ---- users, tokens, subscription ----

    JsonObject addUser(String email, String name, String password) {
        JsonObject u = J.obj("_id", newId(), "email", email.trim().toLowerCase(), "name", name, "password", password,
                "currencyMode", "USD", "infoMsg", true, "favorites", new JsonArray(), "newsSources", new JsonArray());
        users.add(u);
        return u;
    }

    JsonObject userByEmail(String email) {
        for (JsonObject u : users) if (J.s(u, "email").equalsIgnoreCase(email == null ? "" : email.trim())) return u;
        return null;
    }

    JsonObject userById(String id) {
        for (JsonObject u : users) if (J.s(u, "_id").equals(id)) return u;
        return null;
    }

    JsonObject userByToken(String token) {
        return token == null ? null : userById(tokens.get(token));
    }

    String issueToken(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, J.s(user, "_id"));
        return token;
    }

    void dropTokens(JsonObject user) {
        tokens.values().removeIf(id -> id.equals(J.s(user, "_id")));
    }

    void setSubscription(String email, int type, int subscriptionState, String purchaseToken) {
        JsonObject u = userByEmail(email);
        if (u == null) throw new IllegalArgumentException("no user " + email);
        subscriptions.put(J.s(u, "_id"), J.obj("subscriptionType", type, "subscriptionState", subscriptionState,
                "purchaseToken", purchaseToken == null ? "" : purchaseToken));
    }

    /** The subscription record of a user: state 0, type 0 and no token unless a test set one. */
    JsonObject subscriptionOf(JsonObject user) {
        JsonObject s = user == null ? null : subscriptions.get(J.s(user, "_id"));
        return s != null ? s : J.obj("subscriptionType", 0, "subscriptionState", 0, "purchaseToken", "");
    }

    /** "free", "standard" or "premium": states 1, 2 and 7 grant the type's plan. */
    String planName(JsonObject user) {
        JsonObject s = subscriptionOf(user);
        int st = J.i(s, "subscriptionState");
        int type = J.i(s, "subscriptionType");
        if (st != 1 && st != 2 && st != 7) return "free";
        return type >= 3 ? "premium" : type >= 1 ? "standard" : "free";
    }

    JsonObject plan(JsonObject user) {
        return J.child(J.child(seed, "plans"), planName(user));
    }

    String passCodeOf(String email) {
        JsonObject pc = passCodes.get(email == null ? "" : email.trim().toLowerCase());
        return pc == null ? null : J.s(pc, "code");
    }

    // ---- coins and rates ----

    /** Adds count made-up coins ranked after the others ("Coin 11", "Coin 12", ...), each with a falling price history. */
    void addCoins(int count) {
        int rank = 0;
        for (JsonObject c : coins) rank = Math.max(rank, J.i(c, "rank"));
        for (int i = 0; i < count; i++) {
            rank++;
            double price = 1000.0 / rank;
            JsonArray history = new JsonArray();
            for (int day = 13; day >= 0; day--) history.add(price * (1 + day / 100.0));
            coins.add(J.obj("coinId", "coin-" + rank, "_id", "coin-" + rank, "name", "Coin " + rank, "symbol", "C" + rank,
                    "icon", "c" + rank + ".png", "rank", rank, "marketPriceUSD", price, "marketCapUsd", price * 1e6,
                    "volumeUSD", price * 1e4, "change1h", 0.0, "change24h", -1.0, "change7d", -7.0, "algorithm", "SHA-256",
                    "lastUpdated", startSeconds, "history", history));
        }
    }

    JsonObject coin(String coinId) {
        for (JsonObject c : coins) if (J.s(c, "coinId").equals(coinId)) return c;
        return null;
    }

    JsonObject needCoin(String coinId) {
        JsonObject c = coin(coinId);
        if (c == null) throw new StubServer.ApiError("Coin Not Exist!");
        return c;
    }

    double usd(String coinId) {
        JsonObject c = coin(coinId);
        return c == null ? 0 : J.d(c, "marketPriceUSD");
    }

    /** USD per coin at an epoch second, linear between the daily history points (the last one is today). */
    double priceAt(JsonObject coin, double seconds) {
        JsonArray h = J.arr(coin, "history");
        if (h.size() == 0) return 0;
        double pos = (h.size() - 1) - (startSeconds - seconds) / DAY;
        if (pos <= 0) return h.get(0).getAsDouble();
        if (pos >= h.size() - 1) return h.get(h.size() - 1).getAsDouble();
        int i = (int) Math.floor(pos);
        double f = pos - i;
        return h.get(i).getAsDouble() * (1 - f) + h.get(i + 1).getAsDouble() * f;
    }

    /** The coin as the app reads a CoinPrice: USD and BTC prices now. */
    JsonObject coinPrice(JsonObject c) {
        JsonObject o = c.deepCopy();
        o.remove("history");
        o.remove("netHashrate");
        double btc = usd("bitcoin");
        o.addProperty("marketPriceBTC", btc == 0 ? 0 : J.d(c, "marketPriceUSD") / btc);
        o.add("explorerLinks", J.array(List.of("https://explorer.example/" + J.s(c, "coinId") + "/")));
        o.addProperty("websiteUrl", "https://" + J.s(c, "coinId") + ".example");
        return o;
    }

    /** Units of each currency per US dollar: the fiats of the data file, and BTC. */
    JsonObject rates() {
        JsonObject r = new JsonObject();
        for (JsonObject f : fiats) r.addProperty(J.s(f, "currency"), J.d(f, "price"));
        double btc = usd("bitcoin");
        if (btc > 0) r.addProperty("BTC", 1 / btc);
        return r;
    }

    /** Rates answered to a request naming a currency: that currency must be known. */
    JsonObject ratesFor(String cur) {
        JsonObject r = rates();
        if (cur != null && !cur.isEmpty() && !r.has(cur)) throw new StubServer.ApiError("Invalid Parameter!");
        return r;
    }

    JsonObject pool(int poolId) {
        for (JsonObject p : pools) if (J.i(p, "poolId") == poolId) return p;
        return null;
    }

    /** The clock in epoch seconds: the seed's relative times (seconds ago, hours ago) are counted from it. */
    long now() {
        return System.currentTimeMillis() / 1000;
    }
}
