// Part of the server stand-in (see StubServer): coins and their history, favourites, coin alerts,
// converter and exchange rates, analytics, what-to-mine, the app's own ads, the outside ad
// network's native ad (under /czilladx), news, and the Play store's web page of the app
// (/store/apps/details), which lists its current version.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import server.StubServer.ApiError;
import server.StubServer.Raw;
import server.StubServer.Req;

/**
 * Binds each market, alert, ad, news and store path to a handler over one shared State: register
 * creates a single MarketRoutes and passes its methods or lambdas to StubServer.route, flagging
 * the paths that carry a userId. Handlers read fixed data from the seed and change live State data
 * in place, such as favourites, coin alerts, news reactions and the counters that rotate ads.
 * Errors, and also alert saves and deletes, end by throwing ApiError, the latter with code 0.
 * Images, the outside network's ad and the store page go back as Raw bytes.
 */
final class MarketRoutes {
    private final State st;

    private MarketRoutes(State st) {
        this.st = st;
    }

    static void register(StubServer s, State st) {
        MarketRoutes m = new MarketRoutes(st);
        // coins
        s.route("POST", "/api/coin/list", false, m::coinList);
        s.route("POST", "/api/v2/coin/{coinId}/details", false, r -> {
            JsonObject o = st.coinPrice(st.needCoin(r.p("coinId")));
            o.add("rates", st.ratesFor(r.str("cur")));
            return o;
        });
        s.route("POST", "/api/v2/coin/{coinId}/getPriceDetails", false, r -> J.obj("marketPriceUSD",
                J.d(st.needCoin(r.p("coinId")), "marketPriceUSD"), "rates", st.ratesFor(r.str("cur"))));
        s.route("POST", "/api/v2/coin/getHistory/{coinId}/{period}", false, m::history);
        s.route("POST", "/api/coin/{coinId}/getDatePrice", false, r -> {
            JsonObject coin = st.needCoin(r.p("coinId"));
            double date = r.number("date", Double.NaN);
            if (Double.isNaN(date) || date > st.now() + 60) throw new ApiError("Invalid Parameter!");
            return J.obj("price", st.priceAt(coin, date), "date", (long) date, "rates", st.ratesFor(r.str("cur")));
        });
        s.route("POST", "/api/v2/coin/manyCoin", false, r -> {
            JsonArray results = new JsonArray();
            for (String id : m.list(r, "coinIds")) results.add(st.coinPrice(st.needCoin(id)));
            return J.obj("rates", st.ratesFor(r.str("cur")), "results", results);
        });
        // favourites
        s.route("POST", "/api/v2/userSettings/{userId}/coinFavorite/list", true, r -> {
            JsonArray results = new JsonArray();
            for (JsonElement id : J.arr(r.user, "favorites")) {
                JsonObject c = st.coin(id.getAsString());
                if (c != null) results.add(st.coinPrice(c));
            }
            return J.obj("rates", st.rates(), "results", results);
        });
        s.route("POST", "/api/userSettings/{userId}/coinFavorite/add", true, r -> {
            JsonObject c = st.needCoin(r.need("coinId"));
            JsonArray fav = J.arr(r.user, "favorites");
            if (fav.contains(c.get("coinId"))) throw new ApiError("Coin Favorite Already Exist!");
            fav.add(J.s(c, "coinId"));
            return st.coinPrice(c);
        });
        s.route("POST", "/api/userSettings/{userId}/coinFavorite/delete", true, r -> {
            JsonArray fav = J.arr(r.user, "favorites");
            if (!fav.remove(J.of(r.need("coinId")))) throw new ApiError("Coin Not Exist!");
            return fav.deepCopy();
        });
        // coin alerts
        s.route("POST", "/api/v2/coinAlert/{userId}/list", true, m::coinAlerts);
        s.route("POST", "/api/coinAlert/{userId}/add", true, r -> m.saveCoinAlert(r, null));
        s.route("PUT", "/api/coinAlert/{userId}/{alertId}/update", true, r -> m.saveCoinAlert(r, m.coinAlert(r)));
        s.route("DELETE", "/api/coinAlert/{userId}/{alertId}/delete", true, r -> {
            st.coinAlerts.remove(m.coinAlert(r));
            throw new ApiError(0, "Coin Alert Deleted");
        });
        s.route("POST", "/api/coinAlert/{userId}/deleteAllByCoin", true, r -> {
            String coinId = r.need("coinId");
            if (!st.coinAlerts.removeIf(a -> m.mine(r, a) && J.s(a, "coinId").equals(coinId))) throw new ApiError("Coin Alert Not Exist!");
            throw new ApiError(0, "Coin Alert Deleted");
        });
        // converter, rates, analytics
        s.route("GET", "/api/converter/configs", false, r -> J.i(st.plan(null), "maxConvertCoinCount"));
        s.route("GET", "/api/exchangeRates/get", false, r -> J.obj("rates", J.array(st.fiats)));
        s.route("POST", "/api/analytics/list", false, m::analytics);
        s.route("POST", "/api/analytics/{userId}/list", true, m::analytics);
        // what to mine
        s.route("GET", "/api/whatmine/settings", false, r -> {
            JsonArray out = new JsonArray();
            for (JsonElement d : J.arr(st.seed, "difficulties")) out.add(J.obj("value", d.getAsString(), "default", out.size() == 0));
            return J.obj("difficulties", out);
        });
        s.route("GET", "/api/whatmine/models/{difficulty}", false, m::models);
        s.route("GET", "/api/whatmine/algos/{type}/{difficulty}", false, m::algos);
        s.route("GET", "/api/whatmine/{userId}/defaults", true, r -> {
            // A user who never saved settings has no defaults: the app then opens its settings.
            JsonObject saved = J.child(r.user, "whatToMine");
            if (saved.size() == 0) throw new ApiError("No defaults saved!");
            return m.calculate(saved, J.s(r.user, "currencyMode"));
        });
        s.route("POST", "/api/whatmine/defaults", false, r -> m.calculate(J.child(st.seed, "wtmDefaults"), r.str("cur")));
        s.route("POST", "/api/whatmine/{userId}/calculate", true, r -> {
            JsonObject result = m.calculate(r.body, J.s(r.user, "currencyMode"));
            r.user.add("whatToMine", r.body.deepCopy());
            return result;
        });
        // the app's own ads
        s.route("GET", "/api/adverts/list", false, r -> {
            JsonArray out = new JsonArray();
            for (JsonObject p : m.providers()) {
                JsonObject o = p.deepCopy();
                o.remove("redirectParam");
                out.add(o);
            }
            return out;
        });
        s.route("GET", "/api/ad-providers/zones", false, m::zones);
        s.route("GET", "/api/ad-providers/ad", false, m::ad);
        s.route("GET", "/api/adverts/params/{zoneId}/{zoneName}", false, m::advertParams);
        s.route("PATCH", "/api/ad-providers/{providerId}/stats", false, r -> m.count(r, r.need("actionType")));
        s.route("PUT", "/api/adverts/{providerId}/{zoneId}/updateStats", false, r -> m.count(r, r.str("click") != null ? "click" : "imp"));
        // the outside ad network, reached through the address rewrite
        s.route("GET", "/czilladx/serve/native-app.php", false, m::coinzilla);
        s.route("GET", "/czilladx/serve/impression.php", false, r -> {
            st.adCounters.merge("czilla-imp:" + r.str("z"), 1, Integer::sum);
            return new Raw("application/json", "{}".getBytes(StandardCharsets.UTF_8));
        });
        // the Play store's page of an app, reached through the address rewrite
        s.route("GET", "/store/apps/details", false, m::storePage);
        // images: a plain square in a colour of its own for each name (no art is shipped)
        s.route("GET", "/images/{file}", false, r -> image(r.p("file")));
        s.route("GET", "/images/{dir}/{file}", false, r -> image(r.p("dir") + "/" + r.p("file")));
        // news
        s.route("GET", "/api/news/list", false, m::news);
        s.route("GET", "/api/news/{userId}/list", true, m::news);
        s.route("GET", "/api/news/{newsId}", false, r -> {
            JsonObject n = m.newsItem(r.p("newsId"));
            return J.obj("_id", J.s(n, "_id"), "source", J.s(n, "source"), "lang", J.s(n, "lang"), "pubDate", (long) J.d(n, "pubDate"),
                    "title", J.s(n, "title"), "creator", J.s(n, "creator"), "link", J.s(n, "link"), "categories", J.arr(n, "categories"),
                    "image", J.s(n, "image"), "content", J.s(n, "content"));
        });
        s.route("GET", "/api/news/{userId}/sources", true, r -> {
            List<String> all = new ArrayList<>();
            for (JsonObject src : J.objects(J.arr(st.seed, "newsSources"))) all.add(J.s(src, "name"));
            return J.obj("all", all, "added", J.arr(r.user, "newsSources"));
        });
        s.route("PUT", "/api/news/{userId}/addSource", true, r -> m.source(r, true));
        s.route("PUT", "/api/news/{userId}/removeSource", true, r -> m.source(r, false));
        s.route("PUT", "/api/news/{id}/{userId}/{action}", true, m::newsAction);
        s.route("PATCH", "/api/news/{id}/watched", false, r -> {
            JsonObject n = m.newsItem(r.p("id"));
            n.addProperty("watched", J.i(n, "watched") + 1);
            return J.obj("watched", J.i(n, "watched"));
        });
    }

    private boolean mine(Req r, JsonObject o) {
        return J.s(o, "userId").equals(J.s(r.user, "_id"));
    }

    /** A list parameter sent as a JSON array (or as its text). */
    private List<String> list(Req r, String name) {
        JsonElement e = r.body.get(name);
        if (e != null && e.isJsonPrimitive()) e = JsonParser.parseString(e.getAsString());
        if (e == null || !e.isJsonArray()) throw new ApiError("Invalid Parameter!");
        List<String> out = new ArrayList<>();
        for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsString());
        return out;
    }

    private static JsonElement parsed(String text) {
        try {
            return text == null || text.isEmpty() ? null : JsonParser.parseString(text);
        } catch (RuntimeException e) {
            throw new ApiError("Invalid Parameter!");
        }
    }

    // ---- coins ----

    private static int compare(JsonObject a, JsonObject b, String key) {
        JsonElement x = a.get(key), y = b.get(key);
        if (x == null || y == null) return x == null ? (y == null ? 0 : 1) : -1;
        if (x.getAsJsonPrimitive().isNumber() && y.getAsJsonPrimitive().isNumber()) return Double.compare(x.getAsDouble(), y.getAsDouble());
        return x.getAsString().compareToIgnoreCase(y.getAsString());
    }

    private Object coinList(Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : st.coins) list.add(st.coinPrice(c));
        String search = r.str("search");
        if (search != null && !search.trim().isEmpty()) {
            String q = search.trim().toLowerCase(Locale.ROOT);
            list.removeIf(c -> !J.s(c, "name").toLowerCase(Locale.ROOT).contains(q) && !J.s(c, "symbol").toLowerCase(Locale.ROOT).contains(q));
        }
        JsonElement filter = parsed(r.str("filter"));
        if (filter != null) {
            if (!filter.isJsonArray()) throw new ApiError("Invalid Parameter!");
            for (JsonObject f : J.objects(filter.getAsJsonArray())) {
                String key = J.s(f, "name");
                double from = J.s(f, "from").isEmpty() ? -Double.MAX_VALUE : J.d(f, "from");
                double to = J.s(f, "to").isEmpty() ? Double.MAX_VALUE : J.d(f, "to");
                list.removeIf(c -> !c.has(key) || J.d(c, key) < from || J.d(c, key) > to);
            }
        }
        String sortKey = "rank";
        int order = 1;
        JsonElement sort = parsed(r.str("sort"));
        if (sort != null && sort.isJsonObject() && sort.getAsJsonObject().has("name")) {
            sortKey = J.s(sort.getAsJsonObject(), "name");
            order = J.i(sort.getAsJsonObject(), "order") < 0 ? -1 : 1;
        }
        String key = sortKey;
        int dir = order;
        list.sort((a, b) -> dir * compare(a, b, key));
        int count = list.size();
        int skip = Math.max(0, r.integer("skip", 0));
        int limit = r.integer("limit", count);
        List<JsonObject> page = list.subList(Math.min(skip, count), Math.min(count, skip + Math.max(0, limit)));
        JsonArray results = new JsonArray();
        boolean brief = "1".equals(r.str("short"));
        for (JsonObject c : page) {
            results.add(brief ? J.obj("_id", J.s(c, "_id"), "coinId", J.s(c, "coinId"), "name", J.s(c, "name"), "symbol", J.s(c, "symbol"),
                    "icon", J.s(c, "icon"), "rank", J.i(c, "rank"), "marketPriceUSD", J.d(c, "marketPriceUSD"),
                    "marketCapUsd", J.d(c, "marketCapUsd"), "change1h", J.d(c, "change1h"), "change24h", J.d(c, "change24h"),
                    "change7d", J.d(c, "change7d")) : c);
        }
        return J.obj("count", count, "rates", st.ratesFor(r.str("cur")), "results", results);
    }

    private Object history(Req r) {
        JsonObject coin = st.needCoin(r.p("coinId"));
        Map<String, Double> days = Map.of("24h", 1.0, "1w", 7.0, "1m", 30.0, "3m", 90.0, "6m", 180.0, "1y", 365.0, "all", 1e9);
        Double window = days.get(r.p("period"));
        if (window == null) throw new ApiError("Invalid Parameter!");
        long now = st.now();
        double first = st.startSeconds - (J.arr(coin, "history").size() - 1) * State.DAY;
        double from = Math.max(first, now - window * State.DAY);
        int steps = window <= 1 ? 24 : window <= 7 ? 28 : 30;
        JsonObject btc = st.coin("bitcoin");
        JsonArray results = new JsonArray();
        for (int i = 0; i <= steps; i++) {
            double t = from + (now - from) * i / steps;
            double usd = st.priceAt(coin, t);
            double btcUsd = btc == null ? 0 : st.priceAt(btc, t);
            results.add(J.obj("date", (long) t, "usd", usd, "btc", btcUsd == 0 ? 0 : usd / btcUsd));
        }
        return J.obj("rates", st.ratesFor(r.str("cur")), "results", results);
    }

    // ---- coin alerts ----

    private JsonObject coinAlert(Req r) {
        for (JsonObject a : st.coinAlerts) if (mine(r, a) && J.s(a, "_id").equals(r.p("alertId"))) return a;
        throw new ApiError("Coin Alert Not Exist!");
    }

    private Object saveCoinAlert(Req r, JsonObject existing) {
        JsonObject coin = existing != null ? st.needCoin(J.s(existing, "coinId")) : st.needCoin(r.need("coinId"));
        double value = r.number("value", Double.NaN);
        if (Double.isNaN(value) || value < 0) throw new ApiError("Invalid Parameter!");
        int comparison = r.integer("comparison", 0);
        for (JsonObject a : st.coinAlerts) {
            if (a != existing && mine(r, a) && J.s(a, "coinId").equals(J.s(coin, "coinId")) && J.i(a, "comparison") == comparison && J.d(a, "value") == value) {
                throw new ApiError("Coin Alert Already Exist!");
            }
        }
        JsonObject a = existing;
        if (a == null) {
            a = J.obj("_id", st.newId(), "userId", J.s(r.user, "_id"), "coinId", J.s(coin, "coinId"), "cur", J.s(r.user, "currencyMode"));
            st.coinAlerts.add(a);
        }
        a.addProperty("value", value);
        a.addProperty("comparison", comparison);
        a.addProperty("repeat", r.bool("repeat", false));
        a.addProperty("enabled", r.bool("enabled", true));
        throw new ApiError(0, existing == null ? "Coin Alert Added" : "Coin Alert Updated");
    }

    private Object coinAlerts(Req r) {
        Map<String, JsonArray> byCoin = new LinkedHashMap<>();
        for (JsonObject a : st.coinAlerts) {
            if (!mine(r, a)) continue;
            byCoin.computeIfAbsent(J.s(a, "coinId"), k -> new JsonArray()).add(J.obj("_id", J.s(a, "_id"), "comparison", J.i(a, "comparison"),
                    "value", J.d(a, "value"), "repeat", J.b(a, "repeat"), "enabled", J.b(a, "enabled"), "cur", J.s(a, "cur")));
        }
        JsonArray results = new JsonArray();
        byCoin.forEach((coinId, alerts) -> results.add(J.obj("coin", st.coinPrice(st.coin(coinId)), "alerts", alerts)));
        return J.obj("rates", st.rates(), "results", results);
    }

    // ---- analytics: shares of pool accounts per pool, and of favourites per coin, over all users ----

    private Object analytics(Req r) {
        String type = r.need("type");
        JsonObject extra = J.child(st.seed, "analytics");
        Map<String, Map<String, Double>> counts = new LinkedHashMap<>();
        if (type.equals("0")) {
            JsonObject seeded = J.child(extra, "extraAccounts");
            for (String pool : seeded.keySet()) {
                for (String sub : J.child(seeded, pool).keySet()) counts.computeIfAbsent(pool, k -> new LinkedHashMap<>()).merge(sub, J.d(J.child(seeded, pool), sub), Double::sum);
            }
            for (JsonObject acc : st.accounts) counts.computeIfAbsent(J.s(acc, "poolType"), k -> new LinkedHashMap<>()).merge(J.s(acc, "poolSubItem"), 1.0, Double::sum);
        } else if (type.equals("1")) {
            JsonObject seeded = J.child(extra, "extraFavorites");
            for (String coin : seeded.keySet()) counts.computeIfAbsent(coin, k -> new LinkedHashMap<>()).put("", J.d(seeded, coin));
            for (JsonObject u : st.users) {
                for (JsonElement id : J.arr(u, "favorites")) counts.computeIfAbsent(id.getAsString(), k -> new LinkedHashMap<>()).merge("", 1.0, Double::sum);
            }
        } else {
            throw new ApiError("Invalid Parameter!");
        }
        double total = 0;
        for (Map<String, Double> m : counts.values()) for (double v : m.values()) total += v;
        List<JsonObject> items = new ArrayList<>();
        for (Map.Entry<String, Map<String, Double>> e : counts.entrySet()) {
            double sum = e.getValue().values().stream().mapToDouble(Double::doubleValue).sum();
            JsonObject subItems = new JsonObject();
            if (type.equals("0")) {
                e.getValue().forEach((sub, v) -> {
                    if (!sub.isEmpty()) subItems.addProperty(sub, v * 100 / sum);
                });
                JsonObject pool = st.pool(Integer.parseInt(e.getKey()));
                if (pool == null) continue;
                items.add(J.obj("id", e.getKey(), "name", J.s(pool, "poolName"), "symbol", J.s(pool, "shortName"), "percent", sum * 100 / total, "subItems", subItems));
            } else {
                JsonObject coin = st.coin(e.getKey());
                if (coin == null) continue;
                for (JsonObject pool : st.pools) if (J.arr(pool, "coinIds").contains(coin.get("coinId"))) subItems.addProperty(J.s(pool, "poolId"), 0.0);
                for (String poolId : subItems.keySet()) subItems.addProperty(poolId, 100.0 / subItems.size());
                items.add(J.obj("id", e.getKey(), "name", J.s(coin, "name"), "symbol", J.s(coin, "symbol"), "percent", sum * 100 / total, "subItems", subItems));
            }
        }
        items.sort(Comparator.comparingDouble((JsonObject o) -> J.d(o, "percent")).reversed());
        return J.array(items);
    }

    // ---- what to mine ----

    private static double unit(String unit) {
        String u = unit == null ? "" : unit.trim().toUpperCase(Locale.ROOT);
        return u.startsWith("K") ? 1e3 : u.startsWith("M") ? 1e6 : u.startsWith("G") ? 1e9 : u.startsWith("T") ? 1e12 : u.startsWith("P") ? 1e15 : 1;
    }

    private int difficultyIndex(String difficulty) {
        JsonArray list = J.arr(st.seed, "difficulties");
        for (int i = 0; i < list.size(); i++) if (list.get(i).getAsString().equals(difficulty)) return i;
        throw new ApiError("Invalid Parameter!");
    }

    private JsonObject algorithm(int algoId) {
        for (JsonObject a : J.objects(J.arr(st.seed, "algorithms"))) if (J.i(a, "algoId") == algoId) return a;
        throw new ApiError("Invalid Parameter!");
    }

    /** An algorithm with no coin to mine at this difficulty is shown disabled. */
    private boolean mineable(JsonObject algo, int difficulty) {
        for (JsonObject c : st.coins) {
            if (J.s(c, "algorithm").equals(J.s(algo, "name")) && J.arr(c, "netHashrate").size() > difficulty) return true;
        }
        return false;
    }

    private Object models(Req r) {
        int difficulty = difficultyIndex(r.p("difficulty"));
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        for (JsonObject m : J.objects(J.arr(J.child(st.seed, "wtmDefaults"), "models"))) counts.put(J.i(m, "modelId"), J.i(m, "count"));
        JsonArray out = new JsonArray();
        for (JsonObject m : J.objects(J.arr(st.seed, "gpuModels"))) {
            boolean any = false;
            for (String algoId : J.child(m, "algos").keySet()) any |= mineable(algorithm(Integer.parseInt(algoId)), difficulty);
            int count = counts.getOrDefault(J.i(m, "modelId"), 0);
            out.add(J.obj("modelId", J.i(m, "modelId"), "name", J.s(m, "name"), "count", count, "selected", count > 0, "disabled", !any));
        }
        return out;
    }

    private Object algos(Req r) {
        String type = r.p("type");
        if (!type.equals("GPU") && !type.equals("ASIC")) throw new ApiError("Invalid Parameter!");
        int difficulty = difficultyIndex(r.p("difficulty"));
        JsonArray out = new JsonArray();
        for (JsonObject a : J.objects(J.arr(st.seed, "algorithms"))) {
            if (J.b(a, "gpu") != type.equals("GPU")) continue;
            out.add(J.obj("algoId", J.i(a, "algoId"), "name", J.s(a, "name"), "unit", J.s(a, "unit"), "hs", J.d(a, "hs"), "w", J.d(a, "w"),
                    "disabled", !mineable(a, difficulty)));
        }
        return out;
    }

    /**
     * Revenue and profit per day in USD for each coin the chosen rigs can mine: the rigs' share of
     * the network hash rate (at the chosen difficulty) times the coins mined per day, less the power
     * they draw at the electricity cost (given in the user's currency per kWh).
     */
    private JsonObject calculate(JsonObject params, String cur) {
        String type = J.s(params, "type").isEmpty() ? "GPU" : J.s(params, "type");
        boolean byModel = J.b(params, "isByModel");
        String difficulty = J.s(params, "difficulty").isEmpty() ? "Current" : J.s(params, "difficulty");
        int di = difficultyIndex(difficulty);
        double cost = J.d(params, "cost");
        if (cost < 0 || (byModel && !type.equals("GPU")) || (!type.equals("GPU") && !type.equals("ASIC"))) throw new ApiError("Invalid Parameter!");
        JsonObject rates = st.ratesFor(cur);
        double rate = cur == null || cur.isEmpty() ? 1 : J.d(rates, cur);
        Map<String, double[]> power = new LinkedHashMap<>();
        JsonArray chosen = new JsonArray();
        if (byModel) {
            for (JsonObject sel : J.objects(J.arr(params, "models"))) {
                int count = J.i(sel, "count");
                JsonObject model = null;
                for (JsonObject m : J.objects(J.arr(st.seed, "gpuModels"))) if (J.i(m, "modelId") == J.i(sel, "modelId")) model = m;
                if (model == null) throw new ApiError("Invalid Parameter!");
                if (count <= 0) continue;
                chosen.add(J.obj("modelId", J.i(model, "modelId"), "count", count, "name", J.s(model, "name")));
                JsonObject algos = J.child(model, "algos");
                for (String id : algos.keySet()) {
                    JsonObject a = algorithm(Integer.parseInt(id));
                    JsonArray hw = algos.getAsJsonArray(id);
                    double[] p = power.computeIfAbsent(J.s(a, "name"), k -> new double[2]);
                    p[0] += count * hw.get(0).getAsDouble() * unit(J.s(a, "unit"));
                    p[1] += count * hw.get(1).getAsDouble();
                }
            }
        } else {
            for (JsonObject sel : J.objects(J.arr(params, "algos"))) {
                JsonObject a = algorithm(J.i(sel, "algoId"));
                if (J.b(a, "gpu") != type.equals("GPU")) throw new ApiError("Invalid Parameter!");
                String u = J.s(sel, "unit").isEmpty() ? J.s(a, "unit") : J.s(sel, "unit");
                chosen.add(J.obj("algoId", J.i(a, "algoId"), "hs", J.d(sel, "hs"), "w", J.d(sel, "w"), "name", J.s(a, "name"), "unit", u));
                double[] p = power.computeIfAbsent(J.s(a, "name"), k -> new double[2]);
                p[0] += J.d(sel, "hs") * unit(u);
                p[1] += J.d(sel, "w");
            }
        }
        if (chosen.size() == 0) throw new ApiError("Invalid Parameter!");
        List<JsonObject> coins = new ArrayList<>();
        for (JsonObject c : st.coins) {
            double[] p = power.get(J.s(c, "algorithm"));
            JsonArray net = J.arr(c, "netHashrate");
            if (p == null || p[0] <= 0 || net.size() <= di || J.d(c, "blockTime") <= 0) continue;
            double perDay = p[0] / net.get(di).getAsDouble() * State.DAY / J.d(c, "blockTime") * J.d(c, "blockReward");
            double revenue = perDay * J.d(c, "marketPriceUSD");
            double profit = revenue - p[1] * 24 / 1000 * cost / rate;
            JsonObject details = J.obj("Block time", J.d(c, "blockTime") + " s", "Block reward", J.d(c, "blockReward"),
                    "Difficulty", net.get(di).getAsDouble(), "Exchange rate", J.d(c, "marketPriceUSD"), "Estimated rewards", perDay);
            coins.add(J.obj("coinId", J.s(c, "coinId"), "coinName", J.s(c, "name"), "coinIcon", J.s(c, "icon"), "symbol", J.s(c, "symbol"),
                    "algorithm", J.s(c, "algorithm"), "revenue", revenue, "profit", profit, "details", details));
        }
        coins.sort(Comparator.comparingDouble((JsonObject o) -> J.d(o, "profit")).reversed());
        JsonObject by = J.obj("cost", cost, "difficulty", difficulty, "isByModel", byModel, "type", type);
        by.add(byModel ? "models" : "algos", chosen);
        return J.obj("coins", J.array(coins), "rates", rates, "calculatedBy", by, "lastUpdated", st.startSeconds);
    }

    // ---- ads ----

    private List<JsonObject> providers() {
        return J.objects(J.arr(st.seed, "adProviders"));
    }

    private List<JsonObject> adsOf(JsonObject provider) {
        if (J.s(provider, "name").equals("coinzilla")) return J.objects(J.arr(J.child(st.seed, "coinzillaAds"), J.s(provider, "redirectParam")));
        List<JsonObject> ads = new ArrayList<>();
        for (JsonObject a : J.objects(J.arr(st.seed, "ads"))) if (J.s(a, "providerId").equals(J.s(provider, "_id"))) ads.add(a);
        return ads;
    }

    /** The provider serving a zone to this viewer, or null. */
    private JsonObject providerFor(String zone, boolean subscribed) {
        for (JsonObject p : providers()) {
            if (subscribed && !J.b(p, "showToSubscribed")) continue;
            if (adsOf(p).isEmpty()) continue;
            for (JsonObject z : J.objects(J.arr(p, "zones"))) if (J.s(z, "name").equals(zone) || J.s(z, "_id").equals(zone)) return p;
        }
        return null;
    }

    private JsonObject nextAd(String key, List<JsonObject> ads) {
        int n = st.adCounters.merge("next:" + key, 1, Integer::sum) - 1;
        return ads.get(n % ads.size());
    }

    private Object zones(Req r) {
        boolean subscribed = "1".equals(r.str("subscribed"));
        JsonArray out = new JsonArray();
        for (JsonObject p : providers()) {
            if ((subscribed && !J.b(p, "showToSubscribed")) || adsOf(p).isEmpty()) continue;
            for (JsonObject z : J.objects(J.arr(p, "zones"))) out.add(J.obj("zone", J.s(z, "name"), "hideDuration", J.i(p, "hideDuration")));
        }
        return J.obj("activeZones", out);
    }

    private Object ad(Req r) {
        String zone = r.need("zone");
        JsonObject p = providerFor(zone, "1".equals(r.str("subscribed")));
        if (p == null) throw new ApiError("Invalid Parameter!");
        JsonObject o = J.obj("providerId", J.s(p, "_id"), "native", J.b(p, "native"), "track", J.b(p, "track"), "zone", zone);
        if (J.s(p, "name").equals("coinzilla")) {
            o.addProperty("providerName", J.s(p, "name"));
            o.addProperty("redirectParam", J.s(p, "redirectParam"));
        } else {
            JsonObject a = nextAd(zone, adsOf(p));
            o.add("ad", J.obj("title", J.s(a, "title"), "shortDesc", J.s(a, "shortDesc"), "desc", J.s(a, "desc"), "icon", J.s(a, "icon"),
                    "buttonName", J.s(a, "buttonName"), "url", J.s(a, "url")));
        }
        return o;
    }

    private Object advertParams(Req r) {
        JsonObject p = providerFor(r.p("zoneName"), false);
        if (p == null || J.s(p, "name").equals("coinzilla")) throw new ApiError("Invalid Parameter!");
        JsonObject a = nextAd(r.p("zoneName"), adsOf(p));
        return J.obj("title", J.s(a, "title"), "shortDesc", J.s(a, "shortDesc"), "desc", J.s(a, "desc"), "url", J.s(a, "url"),
                "btnName", J.s(a, "buttonName"), "icon", J.s(a, "icon"), "adId", J.s(p, "_id"));
    }

    private Object count(Req r, String action) {
        String provider = r.p("providerId");
        if (providers().stream().noneMatch(p -> J.s(p, "_id").equals(provider))) throw new ApiError("Invalid Parameter!");
        if (!action.equals("imp") && !action.equals("click")) throw new ApiError("Invalid Parameter!");
        int n = st.adCounters.merge(provider + ":" + action, 1, Integer::sum);
        return J.obj(action, n);
    }

    /** The outside network's native ad: {"ad": {...}} as is, outside the envelope. */
    private Object coinzilla(Req r) {
        String z = r.str("z");
        List<JsonObject> ads = J.objects(J.arr(J.child(st.seed, "coinzillaAds"), z == null ? "" : z));
        JsonObject body = new JsonObject();
        if (!ads.isEmpty()) {
            int n = st.adCounters.merge("czilla:" + z, 1, Integer::sum);
            JsonObject ad = ads.get((n - 1) % ads.size()).deepCopy();
            ad.addProperty("impressionUrl", "https://request-global.czilladx.com/serve/impression.php?z=" + z + "&n=" + n);
            body.add("ad", ad);
        }
        return new Raw("application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The store's page of the app named by id: its "Additional information" rows (updated, size,
     * installs, current version, required Android), each a div.hAyfc holding its label and then
     * its value in span > div > span. The listing is the seed's storeApp.
     */
    private Raw storePage(Req r) {
        JsonObject app = J.child(st.seed, "storeApp");
        if (!J.s(app, "id").equals(r.str("id"))) throw new ApiError(404, "Not found");
        long updated = app.has("updated") ? (long) J.d(app, "updated") : st.startSeconds - (long) (J.d(app, "updatedDaysAgo") * State.DAY);
        String[][] rows = {
                {"Updated", java.time.format.DateTimeFormatter.ofPattern("MMM d, yyyy", Locale.US)
                        .format(java.time.Instant.ofEpochSecond(updated).atZone(java.time.ZoneOffset.UTC))},
                {"Size", J.s(app, "size")},
                {"Installs", J.s(app, "installs")},
                {"Current Version", J.s(app, "version")},
                {"Requires Android", J.s(app, "requiresAndroid")}};
        StringBuilder page = new StringBuilder("<html><body><div>");
        for (String[] row : rows) {
            page.append("<div class=\"hAyfc\"><div>").append(row[0]).append("</div><span><div><span>")
                    .append(row[1]).append("</span></div></span></div>");
        }
        page.append("</div></body></html>");
        return new Raw("text/html; charset=utf-8", page.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Raw image(String name) {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(32, 32, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (name.hashCode() & 0x7f7f7f);
        for (int y = 0; y < 32; y++) for (int x = 0; x < 32; x++) img.setRGB(x, y, rgb);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, "png", out);
        } catch (java.io.IOException e) {
            throw new ApiError(500, "Sorry, internal server error!");
        }
        return new Raw("image/png", out.toByteArray());
    }

    // ---- news ----

    private JsonObject newsItem(String id) {
        for (JsonObject n : st.news) if (J.s(n, "_id").equals(id)) return n;
        throw new ApiError("Invalid Parameter!");
    }

    private String sourceType(String source) {
        for (JsonObject s : J.objects(J.arr(st.seed, "newsSources"))) if (J.s(s, "name").equals(source)) return J.s(s, "sourceType");
        return "";
    }

    private Object news(Req r) {
        int tab = r.integer("tab", 4);
        String uid = r.user == null || r.p("userId") == null ? null : J.s(r.user, "_id");
        JsonArray added = r.user == null ? new JsonArray() : J.arr(r.user, "newsSources");
        String search = r.str("search"), category = r.str("category"), sourceType = r.str("sourceType");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject n : st.news) {
            if (search != null && !search.isEmpty() && !J.s(n, "title").toLowerCase(Locale.ROOT).contains(search.toLowerCase(Locale.ROOT))) continue;
            if (category != null && !category.isEmpty() && !J.arr(n, "categories").contains(J.of(category))) continue;
            if (sourceType != null && !sourceType.isEmpty() && !sourceType(J.s(n, "source")).equals(sourceType)) continue;
            if (tab == 0 && uid != null && added.size() > 0 && !added.contains(n.get("source"))) continue;
            if (tab == 3 && (uid == null || !J.arr(n, "bookmarkedBy").contains(J.of(uid)))) continue;
            if (tab == 5 && !sourceType(J.s(n, "source")).equals("twitter")) continue;
            list.add(n);
        }
        Comparator<JsonObject> byDate = Comparator.comparingDouble((JsonObject n) -> J.d(n, "pubDate")).reversed();
        list.sort(tab == 1 ? Comparator.comparingInt((JsonObject n) -> likes(n)).reversed().thenComparing(byDate) : byDate);
        int count = list.size();
        int skip = Math.max(0, r.integer("skip", 0));
        int limit = r.integer("limit", 20);
        JsonArray results = new JsonArray();
        for (JsonObject n : list.subList(Math.min(skip, count), Math.min(count, skip + Math.max(0, limit)))) {
            boolean liked = uid != null && J.arr(n, "likedBy").contains(J.of(uid));
            boolean disliked = uid != null && J.arr(n, "dislikedBy").contains(J.of(uid));
            results.add(J.obj("_id", J.s(n, "_id"), "newsId", J.s(n, "newsId"), "watched", J.i(n, "watched"), "liked", likes(n),
                    "disliked", J.arr(n, "dislikedBy").size(), "userAction", liked ? 1 : disliked ? 2 : 0, "source", J.s(n, "source"),
                    "lang", J.s(n, "lang"), "title", J.s(n, "title"), "pubDate", (long) J.d(n, "pubDate"), "image", J.s(n, "image"),
                    "isBookmarked", uid != null && J.arr(n, "bookmarkedBy").contains(J.of(uid))));
        }
        return J.obj("count", count, "results", results);
    }

    private int likes(JsonObject n) {
        return J.i(n, "likes") + J.arr(n, "likedBy").size();
    }

    private Object source(Req r, boolean add) {
        String source = r.need("source");
        if (sourceType(source).isEmpty()) throw new ApiError("Invalid Parameter!");
        JsonArray added = J.arr(r.user, "newsSources");
        if (add && !added.contains(J.of(source))) added.add(source);
        if (!add && !added.remove(J.of(source))) throw new ApiError("Invalid Parameter!");
        r.user.add("newsSources", added);
        // The app reads only the status of this answer (its callbacks expect no data).
        return JsonNull.INSTANCE;
    }

    private Object newsAction(Req r) {
        JsonObject n = newsItem(r.p("id"));
        JsonElement uid = J.of(J.s(r.user, "_id"));
        JsonArray liked = J.arr(n, "likedBy"), disliked = J.arr(n, "dislikedBy"), bookmarked = J.arr(n, "bookmarkedBy");
        switch (r.p("action")) {
            case "like" -> {
                disliked.remove(uid);
                if (!liked.contains(uid)) liked.add(uid);
            }
            case "unlike" -> liked.remove(uid);
            case "dislike" -> {
                liked.remove(uid);
                if (!disliked.contains(uid)) disliked.add(uid);
            }
            case "undislike" -> disliked.remove(uid);
            case "bookmark" -> {
                if (!bookmarked.contains(uid)) bookmarked.add(uid);
            }
            case "unbookmark" -> bookmarked.remove(uid);
            default -> throw new ApiError(404, "Not found");
        }
        // The app reads only the status of this answer (its callbacks expect no data).
        return JsonNull.INSTANCE;
    }
}
