// Part of the server stand-in (see StubServer): users and sign-in, app settings, pool accounts,
// pool data and alerts, balances and widgets, subscription, notifications, wallets and addresses.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import server.StubServer.ApiError;
import server.StubServer.Req;

final class AccountRoutes {
    private static final String[] BALANCE_KEYS = {"unpaid", "paid", "confirmed", "unconfirmed", "immatureReward", "reward24h", "totalBalance"};
    private final State st;
    private final Random random = new Random();

    private AccountRoutes(State st) {
        this.st = st;
    }

    static void register(StubServer s, State st) {
        AccountRoutes a = new AccountRoutes(st);
        // users
        s.route("POST", "/api/user/login", false, a::login);
        s.route("POST", "/api/user/register", false, a::register);
        s.route("POST", "/api/user/forgotpassword", false, a::forgotPassword);
        s.route("POST", "/api/user/verifyPassCode", false, a::verifyPassCode);
        s.route("POST", "/api/user/{id}/resetPassword", false, a::resetPassword);
        s.route("PUT", "/api/user/{userId}/update", true, a::updateUser);
        s.route("POST", "/api/user/{userId}/logout", true, r -> {
            st.tokens.remove(r.authToken);
            return new JsonObject();
        });
        s.route("GET", "/api/user/{userId}/state", true, r -> J.obj("_id", J.s(r.user, "_id"), "plan", st.planName(r.user)));
        s.route("POST", "/api/user/{userId}/deviceInfo", true, r -> {
            r.user.add("device", J.obj("deviceModel", r.str("deviceModel"), "appVersion", r.str("appVersion"),
                    "deviceFCMToken", r.str("deviceFCMToken"), "deviceType", r.str("deviceType")));
            return new JsonObject();
        });
        s.route("GET", "/api/user/currencyMode/list", false, r -> {
            JsonArray out = new JsonArray();
            for (JsonObject f : st.fiats) {
                out.add(J.obj("cur", J.s(f, "currency"), "symbol", J.s(f, "symbol"), "cost", J.d(f, "price"), "flag", J.s(f, "flag")));
            }
            return out;
        });
        s.route("PUT", "/api/user/{userId}/currencyMode/update", true, r -> {
            String cur = r.need("currencyMode");
            st.ratesFor(cur);
            r.user.addProperty("currencyMode", cur);
            return J.obj("currencyMode", cur);
        });
        s.route("GET", "/api/user/infoMsg", false, r -> J.array(List.of(J.obj("infoMsg", r.user == null || J.b(r.user, "infoMsg")))));
        s.route("PUT", "/api/user/{userId}/infoMsg/update", true, r -> {
            r.user.addProperty("infoMsg", r.bool("infoMsg", true));
            return J.obj("infoMsg", J.b(r.user, "infoMsg"));
        });
        // catalogue and settings
        s.route("GET", "/api/type/poolTypeList", false, r -> {
            JsonArray out = new JsonArray();
            for (JsonObject p : st.pools) {
                JsonObject o = p.deepCopy();
                o.remove("stats");
                out.add(o);
            }
            return out;
        });
        s.route("GET", "/api/appSettings/welcomeMessageWithUrl", false, r -> J.child(st.seed, "appSettings").deepCopy());
        s.route("GET", "/api/appSettings/communityList", false, r -> J.child(J.child(st.seed, "appSettings"), "communityList").deepCopy());
        s.route("POST", "/api/userRequests/newPoolRequest", false, a::newPoolRequest);
        // pool accounts
        s.route("GET", "/api/poolAccount/{userId}/list", true, r -> {
            // Accounts beyond the plan's limit (after a subscription lapsed) are kept inactive, the last ones.
            int active = 0;
            for (JsonObject acc : a.accountsOf(r.user)) {
                if (J.b(acc, "active") && ++active > J.i(st.plan(r.user), "maxAccountCount")) acc.addProperty("active", false);
            }
            JsonArray out = new JsonArray();
            for (JsonObject acc : a.accountsOf(r.user)) out.add(a.accountView(acc));
            return out;
        });
        s.route("GET", "/api/poolAccount/{userId}/{accountId}/read", true, r -> a.accountView(a.account(r, r.p("accountId"))));
        s.route("PUT", "/api/poolAccount/{userId}/updateOrders", true, a::updateOrders);
        s.route("POST", "/api/poolAccount/{userId}/{accountId}/activate", true, a::activate);
        s.route("DELETE", "/api/poolAccount/{userId}/{accountId}/delete", true, r -> {
            JsonObject acc = a.account(r, r.p("accountId"));
            st.accounts.remove(acc);
            // The orders left close up, so they stay the list's positions.
            int order = 0;
            for (JsonObject x : a.accountsOf(r.user)) x.addProperty("order", order++);
            st.poolAlerts.removeIf(al -> J.s(al, "poolId").equals(J.s(acc, "_id")));
            throw a.done("Pool Account Deleted");
        });
        s.route("POST", "/api/poolAccount/{userId}/add", true, r -> a.saveAccount(r, null));
        s.route("PUT", "/api/poolAccount/{userId}/{accountId}/update", true, r -> a.saveAccount(r, a.account(r, r.p("accountId"))));
        s.route("POST", "/api/poolData/{poolType}/{userId}/status", true, r -> {
            if (a.minerFor(a.poolOf(r), r.str("poolSubItem"), r.str("poolAccountId"), a.extras(r)) == null) {
                throw new ApiError("Pool Address Invalid!");
            }
            return J.obj("valid", true);
        });
        // pool data
        s.route("POST", "/api/poolData/{poolType}/{userId}/{accountId}/settings", true, r -> a.details(a.minerOf(r)));
        s.route("POST", "/api/poolData/{poolType}/{userId}/stats", true, a::poolStats);
        s.route("POST", "/api/poolData/{poolType}/{userId}/{accountId}/payouts", true, a::payouts);
        s.route("POST", "/api/poolData/{poolType}/{userId}/{accountId}/history", true, a::history);
        s.route("POST", "/api/poolData/{poolType}/{userId}/{accountId}/workers", true, r -> a.workers(a.minerOf(r)));
        // pool alerts
        s.route("POST", "/api/poolAlert/{poolType}/{userId}/list", true, r -> {
            JsonObject acc = a.account(r, r.need("poolId"));
            JsonArray out = new JsonArray();
            for (JsonObject al : st.poolAlerts) if (J.s(al, "poolId").equals(J.s(acc, "_id"))) out.add(al.deepCopy());
            return out;
        });
        s.route("POST", "/api/poolAlert/{poolType}/{userId}/add", true, a::addPoolAlert);
        s.route("PUT", "/api/poolAlert/{poolType}/{userId}/{alertId}/update", true, a::updatePoolAlert);
        s.route("DELETE", "/api/poolAlert/{poolType}/{userId}/{alertId}/delete", true, r -> {
            st.poolAlerts.remove(a.poolAlert(r));
            throw a.done("Pool Alert Deleted");
        });
        // balances and widgets
        s.route("GET", "/api/v2/poolAccount/{userId}/balanceInfo", true, a::balanceInfo);
        s.route("POST", "/api/v2/widget/{userId}/info", true, a::widgetInfo);
        // subscription
        s.route("GET", "/api/subscription/{userId}/get", true, a::subscription);
        s.route("GET", "/api/subscription/get", false, r -> a.counts());
        s.route("POST", "/api/subscription/{userId}/add", true, a::addSubscription);
        // notifications
        s.route("GET", "/api/notification/{userId}/{type}/list", true, a::notifications);
        s.route("DELETE", "/api/notification/{userId}/deleteByType/{type}", true, r -> {
            String type = r.p("type");
            st.notifications.removeIf(n -> a.mine(r, n) && (type.equals("all") || a.typeOf(n).startsWith(type)));
            return new JsonObject();
        });
        s.route("DELETE", "/api/notification/{userId}/delete/{id}", true, r -> {
            if (!st.notifications.removeIf(n -> a.mine(r, n) && J.s(n, "_id").equals(r.p("id")))) throw new ApiError("Invalid Parameter!");
            return new JsonObject();
        });
        s.route("POST", "/api/notification/{userId}/save", true, a::saveNotifications);
        // wallets
        s.route("GET", "/api/addresses/types", false, r -> J.arr(st.seed, "walletTypes").deepCopy());
        s.route("POST", "/api/addresses/{userId}", true, r -> a.saveWallet(r, null));
        s.route("PUT", "/api/addresses/{userId}/{walletId}", true, r -> a.saveWallet(r, a.wallet(r, r.p("walletId"))));
        s.route("GET", "/api/addresses/{userId}", true, r -> {
            JsonArray list = new JsonArray();
            st.wallets.stream().filter(w -> J.s(w, "userId").equals(J.s(r.user, "_id")))
                    .sorted(java.util.Comparator.comparingDouble(w -> J.d(w, "order"))).forEach(w -> list.add(a.walletView(w)));
            return list;
        });
        s.route("DELETE", "/api/addresses/{userId}/{walletId}", true, r -> {
            st.wallets.remove(a.wallet(r, r.p("walletId")));
            return J.obj("status", 0);
        });
        s.route("GET", "/api/wallets/{userId}/{walletId}", true, r -> a.walletData(a.wallet(r, r.p("walletId"))));
        s.route("PUT", "/api/wallets/{userId}/{walletId}", true, r -> a.walletData(a.wallet(r, r.p("walletId"))));
        s.route("POST", "/api/wallets/{userId}/{walletType}", true, a::addWalletCoin);
        s.route("GET", "/api/wallets/{userId}/{walletId}/transactions", true, a::transactions);
    }

    /** A success that only carries a description: the envelope with status 0 and empty data. */
    private ApiError done(String description) {
        return new ApiError(0, description);
    }

    // ---- users ----

    private Object login(Req r) {
        String email = r.need("email");
        String password = r.need("password");
        JsonObject u = st.userByEmail(email);
        if (u == null) throw new ApiError("User not exist!");
        if (!J.s(u, "password").equals(password)) throw new ApiError("Password is invalid!");
        u.add("device", J.obj("deviceFCMToken", r.str("deviceFCMToken"), "deviceType", r.str("deviceType")));
        return J.obj("_id", J.s(u, "_id"), "auth", st.issueToken(u), "name", J.s(u, "name"), "email", J.s(u, "email"),
                "currencyMode", J.s(u, "currencyMode"), "infoMsg", J.b(u, "infoMsg"));
    }

    private Object register(Req r) {
        String email = r.need("email");
        String name = r.need("name");
        String password = r.need("password");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ApiError("Invalid Parameter!");
        if (st.userByEmail(email) != null) throw new ApiError("Email Already Exist!");
        JsonObject u = st.addUser(email, name, password);
        return J.obj("_id", J.s(u, "_id"), "auth", st.issueToken(u), "name", name, "currencyMode", J.s(u, "currencyMode"));
    }

    private Object forgotPassword(Req r) {
        JsonObject u = st.userByEmail(r.need("email"));
        if (u == null) throw new ApiError("User not exist!");
        JsonObject last = st.passCodes.get(J.s(u, "email"));
        long now = st.now();
        if (last != null && now - J.d(last, "sentAt") < 60) {
            throw new ApiError(315, "You can resend the request after a while!",
                    J.obj("attemptsTimeoutSeconds", 60 - (now - (long) J.d(last, "sentAt"))));
        }
        st.passCodes.put(J.s(u, "email"), J.obj("code", String.format("%06d", random.nextInt(1000000)), "sentAt", now, "userId", J.s(u, "_id")));
        throw done("Verification code sent");
    }

    private Object verifyPassCode(Req r) {
        JsonObject u = st.userByEmail(r.need("email"));
        if (u == null) throw new ApiError("User not exist!");
        if (!r.need("passCode").equals(st.passCodeOf(J.s(u, "email")))) {
            throw new ApiError("Verification code is invalid. Please try again!");
        }
        return J.obj("_id", J.s(u, "_id"));
    }

    private Object resetPassword(Req r) {
        JsonObject u = st.userById(r.p("id"));
        if (u == null) throw new ApiError("User not exist!");
        if (!r.need("passCode").equals(st.passCodeOf(J.s(u, "email")))) {
            throw new ApiError("Verification code is invalid. Please try again!");
        }
        u.addProperty("password", r.need("newPassword"));
        st.passCodes.remove(J.s(u, "email"));
        st.dropTokens(u);
        throw done("Password changed");
    }

    private Object updateUser(Req r) {
        String name = r.str("name");
        String newPassword = r.str("newPassword");
        if (newPassword != null && !newPassword.isEmpty()) {
            if (!J.s(r.user, "password").equals(r.str("password"))) throw new ApiError("Password does not match!");
            r.user.addProperty("password", newPassword);
        }
        if (name != null && !name.isEmpty()) r.user.addProperty("name", name);
        st.dropTokens(r.user);
        throw new ApiError(0, "Profile Updated", J.obj("_id", J.s(r.user, "_id"), "auth", st.issueToken(r.user), "name", J.s(r.user, "name")));
    }

    private Object newPoolRequest(Req r) {
        String name = r.need("newPoolName").trim();
        for (JsonObject p : st.pools) {
            if (J.s(p, "poolName").equalsIgnoreCase(name)) throw new ApiError("Pool Account Already Exist!");
        }
        for (JsonObject q : st.poolRequests) {
            if (J.s(q, "newPoolName").equalsIgnoreCase(name)) {
                q.addProperty("votes", J.i(q, "votes") + 1);
                return q.deepCopy();
            }
        }
        JsonObject q = J.obj("_id", st.newId(), "userId", r.str("userId") == null ? "0" : r.str("userId"), "newPoolName", name, "votes", 1);
        st.poolRequests.add(q);
        return q.deepCopy();
    }

    // ---- pool accounts ----

    private List<JsonObject> accountsOf(JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject acc : st.accounts) if (J.s(acc, "userId").equals(J.s(user, "_id"))) list.add(acc);
        list.sort(Comparator.comparingInt(acc -> J.i(acc, "order")));
        return list;
    }

    private JsonObject account(Req r, String accountId) {
        for (JsonObject acc : accountsOf(r.user)) if (J.s(acc, "_id").equals(accountId)) return acc;
        throw new ApiError("Pool Account Not Exist!");
    }

    private JsonObject poolOf(Req r) {
        String type = r.p("poolType") != null ? r.p("poolType") : r.need("poolType");
        JsonObject pool;
        try {
            pool = st.pool(Integer.parseInt(type));
        } catch (NumberFormatException e) {
            pool = null;
        }
        if (pool == null || !J.b(pool, "enabled")) throw new ApiError("Invalid Parameter!");
        return pool;
    }

    private JsonObject extras(Req r) {
        JsonElement e = r.body.get("extras");
        if (e != null && e.isJsonPrimitive()) e = JsonParser.parseString(e.getAsString());
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** What the pool knows of the miner named by these credentials, or null. */
    private JsonObject minerFor(JsonObject pool, String subItem, String poolAccountId, JsonObject extras) {
        if (J.arr(pool, "subItems").size() > 0 && (subItem == null || subItem.isEmpty())) throw new ApiError("Invalid Parameter!");
        if (poolAccountId == null || poolAccountId.trim().isEmpty()) throw new ApiError("Invalid Parameter!");
        for (JsonObject f : J.objects(J.arr(pool, "extras"))) {
            if (!J.b(f, "optional") && J.s(extras, J.s(f, "id")).isEmpty()) throw new ApiError("Invalid Parameter!");
        }
        for (JsonObject m : st.miners) {
            if (J.i(m, "poolType") != J.i(pool, "poolId")) continue;
            if (m.has("poolSubItem") && !J.s(m, "poolSubItem").equals(subItem)) continue;
            if (!J.s(m, "poolAccountId").equalsIgnoreCase(poolAccountId.trim())) continue;
            boolean ok = true;
            for (String key : J.child(m, "extras").keySet()) ok &= J.s(J.child(m, "extras"), key).equals(J.s(extras, key));
            if (ok) return m;
        }
        return null;
    }

    private JsonObject minerOfAccount(JsonObject acc) {
        try {
            return minerFor(st.pool(J.i(acc, "poolType")), J.s(acc, "poolSubItem"), J.s(acc, "poolAccountId"), J.child(acc, "extras"));
        } catch (ApiError e) {
            return null;
        }
    }

    /** The miner behind the request's {accountId}, checked against {poolType}. */
    private JsonObject minerOf(Req r) {
        JsonObject acc = account(r, r.p("accountId"));
        if (!J.s(acc, "poolType").equals(r.p("poolType"))) throw new ApiError("Pool Account Not Exist!");
        JsonObject m = minerOfAccount(acc);
        if (m == null) throw new ApiError("Pool Account Data Not Exist!");
        return m;
    }

    private JsonObject accountView(JsonObject acc) {
        JsonObject o = acc.deepCopy();
        JsonObject m = minerOfAccount(acc);
        o.addProperty("invalidCredentials", m == null);
        o.addProperty("loaded", true);
        if (m != null && J.b(acc, "active")) {
            int active = 0;
            double hs = 0;
            for (JsonObject w : J.objects(J.arr(m, "workers"))) {
                if (J.b(w, "active")) active++;
                hs += J.d(w, "currentHashrate");
            }
            o.addProperty("workersCount", active);
            o.addProperty("currentHashrate", hs);
        }
        return o;
    }

    private Object saveAccount(Req r, JsonObject existing) {
        JsonObject pool = poolOf(r);
        String subItem = r.str("poolSubItem");
        String poolAccountId = r.str("poolAccountId");
        JsonObject extras = extras(r);
        JsonObject miner = minerFor(pool, subItem, poolAccountId, extras);
        for (JsonObject acc : accountsOf(r.user)) {
            if (acc != existing && J.i(acc, "poolType") == J.i(pool, "poolId") && J.s(acc, "poolSubItem").equals(subItem == null ? "" : subItem)
                    && J.s(acc, "poolAccountId").equalsIgnoreCase(poolAccountId.trim())) {
                throw new ApiError("Pool Account Already Exist!");
            }
        }
        List<JsonObject> mine = accountsOf(r.user);
        JsonObject acc = existing;
        if (acc == null) {
            if (mine.size() >= J.i(st.plan(r.user), "maxAccountCount")) throw new ApiError("Reached Max Pool Account Count!");
            int order = 0;
            long active = mine.stream().filter(x -> J.b(x, "active")).count();
            for (JsonObject x : mine) order = Math.max(order, J.i(x, "order") + 1);
            acc = J.obj("_id", st.newId(), "userId", J.s(r.user, "_id"), "order", order, "active", active < J.i(st.plan(r.user), "maxAccountCount"));
            st.accounts.add(acc);
            for (int type = 0; type <= 3; type++) {
                st.poolAlerts.add(J.obj("_id", st.newId(), "userId", J.s(r.user, "_id"), "poolId", J.s(acc, "_id"), "alertType", type,
                        "comparison", 0, "value", 0, "repeat", true, "enabled", false, "isAuto", true));
            }
        }
        acc.addProperty("poolType", J.i(pool, "poolId"));
        if (subItem != null && !subItem.isEmpty()) acc.addProperty("poolSubItem", Integer.parseInt(subItem));
        else acc.remove("poolSubItem");
        acc.addProperty("poolAccountId", poolAccountId.trim());
        String label = r.str("poolAccountLabel");
        acc.addProperty("poolAccountLabel", label == null || label.isEmpty() ? J.s(pool, "poolName") : label);
        acc.add("extras", extras);
        acc.addProperty("invalidCredentials", miner == null);
        throw done(existing == null ? "Pool Account Added" : "Pool Account Updated");
    }

    private Object updateOrders(Req r) {
        JsonElement e = r.body.get("poolAccounts");
        if (e != null && e.isJsonPrimitive()) e = JsonParser.parseString(e.getAsString());
        if (e == null || !e.isJsonObject()) throw new ApiError("Invalid Parameter!");
        JsonObject orders = e.getAsJsonObject();
        for (String id : orders.keySet()) account(r, id);
        for (String id : orders.keySet()) account(r, id).addProperty("order", orders.get(id).getAsInt());
        return new JsonObject();
    }

    private Object activate(Req r) {
        JsonObject acc = account(r, r.p("accountId"));
        if (!J.b(acc, "active")) {
            long active = accountsOf(r.user).stream().filter(x -> J.b(x, "active")).count();
            if (active >= J.i(st.plan(r.user), "maxAccountCount")) throw new ApiError("Max Active Account Already Exist!");
            acc.addProperty("active", true);
            // Just activated, its pool data is read afresh: the app polls /read for it.
            return J.obj("_id", J.s(acc, "_id"), "loaded", false);
        }
        return J.obj("_id", J.s(acc, "_id"), "loaded", true);
    }

    // ---- pool data ----

    private static double per(double part, double total) {
        return total == 0 ? 0 : part * 100 / total;
    }

    /** The website of the miner's pool, or of its sub-pool when that has one. */
    private String siteOf(JsonObject m) {
        JsonObject pool = st.pool(J.i(m, "poolType"));
        for (JsonObject sub : J.objects(J.arr(pool, "subItems"))) {
            if (J.s(sub, "id").equals(J.s(m, "poolSubItem")) && !J.s(sub, "webUrl").isEmpty()) return J.s(sub, "webUrl");
        }
        return J.s(pool, "webUrl");
    }

    private JsonArray workers(JsonObject m) {
        JsonArray out = new JsonArray();
        int n = 0;
        for (JsonObject w : J.objects(J.arr(m, "workers"))) {
            JsonObject o = w.deepCopy();
            o.remove("lastSeenAgo");
            double v = J.d(w, "validShares"), i = J.d(w, "invalidShares"), s = J.d(w, "staleShares"), all = v + i + s;
            o.addProperty("workerId", J.s(m, "poolAccountId") + "." + (++n));
            // the pool's referral link for this worker
            o.addProperty("referral", siteOf(m) + "/?ref=" + J.s(o, "workerId"));
            o.addProperty("lastSeen", st.now() - J.i(w, "lastSeenAgo"));
            o.addProperty("validSharesPer", per(v, all));
            o.addProperty("invalidSharesPer", per(i, all));
            o.addProperty("staleSharesPer", per(s, all));
            out.add(o);
        }
        return out;
    }

    private JsonObject coinFigures(JsonObject c) {
        JsonObject coin = st.coin(J.s(c, "coinId"));
        JsonObject o = c.deepCopy();
        double usd = coin == null ? 0 : J.d(coin, "marketPriceUSD");
        o.addProperty("name", coin == null ? "" : J.s(coin, "name"));
        o.addProperty("currency", coin == null ? "" : J.s(coin, "symbol"));
        o.addProperty("icon", coin == null ? "" : J.s(coin, "icon"));
        o.addProperty("priceUSD", usd);
        o.addProperty("priceBTC", st.usd("bitcoin") == 0 ? 0 : usd / st.usd("bitcoin"));
        o.addProperty("totalBalance", J.d(c, "unpaid") + J.d(c, "immatureReward"));
        double left = J.d(c, "payoutThreshold") - J.d(c, "unpaid");
        if (J.d(c, "reward24h") > 0) {
            long dur = left <= 0 ? 0 : (long) (left / J.d(c, "reward24h") * State.DAY);
            o.addProperty("nextPayoutTime", st.now() + dur);
            o.addProperty("nextPayoutTimeDur", dur * 1000);
        }
        return o;
    }

    private JsonObject details(JsonObject m) {
        JsonArray workers = workers(m);
        double cur = 0, avg = 0, rep = 0, v = 0, i = 0, s = 0;
        int active = 0;
        long lastSeen = 0;
        for (JsonObject w : J.objects(workers)) {
            cur += J.d(w, "currentHashrate");
            avg += J.d(w, "averageHashrate");
            rep += J.d(w, "reportedHashrate");
            v += J.d(w, "validShares");
            i += J.d(w, "invalidShares");
            s += J.d(w, "staleShares");
            if (J.b(w, "active")) active++;
            lastSeen = Math.max(lastSeen, (long) J.d(w, "lastSeen"));
        }
        JsonArray coins = new JsonArray();
        JsonArray estimations = new JsonArray();
        for (JsonObject c : J.objects(J.arr(m, "coins"))) {
            JsonObject fig = coinFigures(c);
            coins.add(fig);
            JsonObject coin = st.coin(J.s(c, "coinId"));
            JsonArray net = coin == null ? new JsonArray() : J.arr(coin, "netHashrate");
            if (net.size() > 0 && J.d(coin, "blockTime") > 0) {
                double perMin = cur / net.get(0).getAsDouble() * 60 / J.d(coin, "blockTime") * J.d(coin, "blockReward");
                estimations.add(J.obj("name", J.s(coin, "name"), "type", "current", "cId", J.s(coin, "coinId"), "coinsPerMin", perMin,
                        "usdPerMin", perMin * J.d(fig, "priceUSD"), "btcPerMin", perMin * J.d(fig, "priceBTC")));
            }
        }
        double all = v + i + s;
        JsonArray rewards = rewards(m);
        JsonArray sums = new JsonArray();
        for (int days : new int[]{1, 7, 30}) {
            double amount = 0, luck = 0;
            int blocks = 0;
            for (JsonObject rw : J.objects(rewards)) {
                if (st.now() - J.d(rw, "timestamp") <= days * State.DAY) {
                    amount += J.d(rw, "rewards");
                    luck += J.d(rw, "luckPer");
                    blocks++;
                }
            }
            // the app reads the period in seconds
            sums.add(J.obj("period", days * State.DAY, "block", blocks, "amount", amount, "luckPer", blocks == 0 ? 0 : luck / blocks));
        }
        JsonObject out = J.obj("loaded", true, "email", J.s(m, "email"), "lastSeen", lastSeen, "paymentMethod", J.s(m, "paymentMethod"),
                "currentHashrate", cur, "averageHashrate", avg, "reportedHashrate", rep, "activeWorkers", active, "allWorkers", workers.size(),
                "validShares", v, "invalidShares", i, "staleShares", s, "validSharesPer", per(v, all), "invalidSharesPer", per(i, all),
                "staleSharesPer", per(s, all), "coins", coins, "estimations", estimations, "rewards", rewards, "sumRewards", sums,
                "recentCredits", credits(m), "groups", groups(m, workers));
        if (J.b(st.pool(J.i(m, "poolType")), "extBlocks")) {
            // the blocks that the pool lists: their count, mean luck and amount
            double blocksAmount = 0, blocksLuck = 0;
            for (JsonObject rw : J.objects(rewards)) {
                blocksAmount += J.d(rw, "rewards");
                blocksLuck += J.d(rw, "luckPer");
            }
            out.addProperty("block", rewards.size());
            out.addProperty("amount", blocksAmount);
            out.addProperty("luckPer", rewards.size() == 0 ? 0 : blocksLuck / rewards.size());
        }
        return out;
    }

    /** The pool's groups of workers, each with its workers' counts, hashrate and stale share. */
    private JsonArray groups(JsonObject m, JsonArray workers) {
        JsonArray out = new JsonArray();
        for (JsonObject g : J.objects(J.arr(m, "groups"))) {
            int all = 0, active = 0;
            double cur = 0, stale = 0, shares = 0;
            for (JsonObject w : J.objects(workers)) {
                if (!J.s(w, "groupId").equals(J.s(g, "groupId"))) continue;
                all++;
                if (J.b(w, "active")) active++;
                cur += J.d(w, "currentHashrate");
                stale += J.d(w, "staleShares");
                shares += J.d(w, "validShares") + J.d(w, "invalidShares") + J.d(w, "staleShares");
            }
            out.add(J.obj("groupId", J.s(g, "groupId"), "groupName", J.s(g, "groupName"), "allWorkers", all, "activeWorkers", active,
                    "currentHashrate", cur, "staleSharesPer", Math.round(per(stale, shares) * 100) / 100.0));
        }
        return out;
    }

    private JsonArray rewards(JsonObject m) {
        JsonArray out = new JsonArray();
        String first = J.s(J.objects(J.arr(m, "coins")).stream().findFirst().orElse(new JsonObject()), "coinId");
        for (JsonObject rw : J.objects(J.arr(m, "rewards"))) {
            JsonObject o = rw.deepCopy();
            // the block's coin (the pool's first unless the block names one)
            JsonObject coin = st.coin(rw.has("coinId") ? J.s(rw, "coinId") : first);
            o.addProperty("cId", coin == null ? "" : J.s(coin, "coinId"));
            o.addProperty("cur", coin == null ? "" : J.s(coin, "symbol"));
            o.remove("hoursAgo");
            o.addProperty("timestamp", st.now() - (long) (J.d(rw, "hoursAgo") * 3600));
            o.addProperty("matured", J.d(rw, "hoursAgo") >= 2);
            o.addProperty("orphan", false);
            o.addProperty("uncle", false);
            out.add(o);
        }
        return out;
    }

    private JsonArray credits(JsonObject m) {
        JsonArray out = new JsonArray();
        JsonObject first = J.objects(J.arr(m, "coins")).stream().findFirst().orElse(new JsonObject());
        JsonObject coin = st.coin(J.s(first, "coinId"));
        double blockTime = coin == null ? 60 : Math.max(1, J.d(coin, "blockTime"));
        double total = 0;
        for (JsonObject rw : J.objects(J.arr(m, "rewards"))) total += J.d(rw, "rewards");
        for (JsonObject rw : J.objects(rewards(m))) {
            long cfms = (long) ((st.now() - J.d(rw, "timestamp")) / blockTime);
            out.add(J.obj("amount", J.d(rw, "rewards"), "blockNumber", (long) J.d(rw, "height"), "cfms", cfms, "cur", J.s(rw, "cur"),
                    "cId", J.s(rw, "cId"), "dateUnix", (long) J.d(rw, "timestamp"), "sharePer", per(J.d(rw, "rewards"), total),
                    "status", J.b(rw, "matured") ? "confirmed" : "immature", "type", "block"));
        }
        return out;
    }

    private Object payouts(Req r) {
        JsonObject m = minerOf(r);
        String type = r.str("type") == null ? "0" : r.str("type");
        if (type.equals("1")) return credits(m);
        if (type.equals("2")) return rewards(m);
        JsonArray out = new JsonArray();
        JsonObject first = J.objects(J.arr(m, "coins")).stream().findFirst().orElse(new JsonObject());
        JsonObject coin = st.coin(J.s(first, "coinId"));
        List<JsonObject> list = J.objects(J.arr(m, "payouts"));
        list.sort(Comparator.comparingDouble(p -> J.d(p, "daysAgo")));
        for (JsonObject p : list) {
            long paidOn = st.now() - (long) (J.d(p, "daysAgo") * State.DAY);
            out.add(J.obj("amount", J.d(p, "amount"), "paidOn", paidOn, "dateUnix", paidOn, "txHash", J.s(p, "txHash"), "txId", J.s(p, "txHash"),
                    "cur", coin == null ? "" : J.s(coin, "symbol"), "cId", J.s(first, "coinId"), "type", "payout", "status", "confirmed",
                    "coinPrice", coin == null ? 0 : st.priceAt(coin, paidOn), "address", J.s(m, "poolAccountId")));
        }
        return out;
    }

    /** Hourly series ending now: the pool's total and each worker's share of it. */
    private Object history(Req r) {
        JsonObject m = minerOf(r);
        boolean shares = "1".equals(r.str("type"));
        JsonArray hist = J.arr(m, "hashrateHistory");
        List<JsonObject> workers = J.objects(workers(m));
        double curTotal = 0;
        for (JsonObject w : workers) curTotal += J.d(w, "currentHashrate") + J.d(w, "averageHashrate");
        JsonArray out = new JsonArray();
        List<String> names = new ArrayList<>();
        names.add("total");
        for (JsonObject w : workers) names.add(J.s(w, "worker"));
        for (int k = 0; k < names.size(); k++) {
            JsonObject w = k == 0 ? null : workers.get(k - 1);
            double share = w == null ? 1 : per(J.d(w, "currentHashrate") + J.d(w, "averageHashrate"), curTotal) / 100;
            JsonArray data = new JsonArray();
            double sum = 0;
            for (int h = 0; h < hist.size(); h++) {
                long time = st.now() - (hist.size() - 1 - h) * 3600L;
                double hs = hist.get(h).getAsDouble() * share;
                sum += hs;
                if (shares) {
                    double valid = hs / 1e6 * 3.6, part = w == null ? 0.004 : per(J.d(w, "invalidShares"), J.d(w, "validShares") + 1) / 100;
                    data.add(J.obj("time", time, "validSh", valid, "invalidSh", valid * part, "staleSh", valid * part * 2, "expiredSh", 0));
                } else {
                    data.add(J.obj("time", time, "curHs", hs, "averageHs", sum / (h + 1),
                            "rpHs", w == null ? hs : J.d(w, "reportedHashrate") > 0 ? hs : 0));
                }
            }
            out.add(J.obj("name", names.get(k), "data", data));
        }
        return out;
    }

    private Object poolStats(Req r) {
        JsonObject pool = poolOf(r);
        String sub = r.str("poolSubItem");
        String symbol = null;
        for (JsonObject si : J.objects(J.arr(pool, "subItems"))) if (J.s(si, "id").equals(sub)) symbol = J.s(si, "shortName");
        JsonObject stats = J.child(pool, "stats");
        JsonArray coins = new JsonArray();
        for (JsonObject c : J.objects(J.arr(stats, "coins"))) {
            if (symbol != null && !symbol.equals(J.s(c, "currency"))) continue;
            JsonObject o = c.deepCopy();
            JsonObject coin = st.coin(J.s(c, "coinId"));
            if (coin != null) {
                double poolHs = J.d(c, "hashrate"), net = J.arr(coin, "netHashrate").get(0).getAsDouble();
                o.addProperty("priceUSD", J.d(coin, "marketPriceUSD"));
                o.addProperty("priceBTC", J.d(coin, "marketPriceUSD") / st.usd("bitcoin"));
                o.addProperty("icon", J.s(coin, "icon"));
                o.addProperty("blockReward", J.d(coin, "blockReward"));
                o.addProperty("blockTime", J.d(coin, "blockTime") * net / poolHs);
                o.addProperty("lastMinedBlockTime", st.now() - J.i(c, "lastMinedBlockTime"));
            }
            o.addProperty("hsUnit", J.s(stats, "hsUnit"));
            coins.add(o);
        }
        return J.obj("coins", coins, "algos", new JsonArray(), "lastSeen", st.now(), "hsUnit", J.s(stats, "hsUnit"), "rates", st.rates());
    }

    // ---- pool alerts ----

    private JsonObject poolAlert(Req r) {
        for (JsonObject al : st.poolAlerts) {
            if (J.s(al, "_id").equals(r.p("alertId")) && J.s(al, "userId").equals(J.s(r.user, "_id"))) return al;
        }
        throw new ApiError("Pool Alert Not Exist!");
    }

    private Object addPoolAlert(Req r) {
        if (st.planName(r.user).equals("free")) throw new ApiError("Adding Pool Alert Not Allowed!");
        JsonObject acc = account(r, r.need("poolId"));
        int type = r.integer("alertType", -1);
        if (type < 0 || type > 3) throw new ApiError("Invalid Parameter!");
        double value = r.number("value", Double.NaN);
        if (Double.isNaN(value)) throw new ApiError("Invalid Parameter!");
        int comparison = r.integer("comparison", 0);
        for (JsonObject al : st.poolAlerts) {
            if (J.s(al, "poolId").equals(J.s(acc, "_id")) && !J.b(al, "isAuto") && J.i(al, "alertType") == type
                    && J.i(al, "comparison") == comparison && J.d(al, "value") == value) {
                throw new ApiError("Pool Alert Already Exist!");
            }
        }
        st.poolAlerts.add(J.obj("_id", st.newId(), "userId", J.s(r.user, "_id"), "poolId", J.s(acc, "_id"), "alertType", type,
                "comparison", comparison, "value", value, "repeat", r.bool("repeat", false), "enabled", r.bool("enabled", true), "isAuto", false));
        throw done("Pool Alert Added");
    }

    private Object updatePoolAlert(Req r) {
        JsonObject al = poolAlert(r);
        if (!J.b(al, "isAuto") && st.planName(r.user).equals("free")) throw new ApiError("Adding Pool Alert Not Allowed!");
        al.addProperty("value", r.number("value", J.d(al, "value")));
        al.addProperty("repeat", r.bool("repeat", J.b(al, "repeat")));
        al.addProperty("enabled", r.bool("enabled", J.b(al, "enabled")));
        al.addProperty("comparison", r.integer("comparison", J.i(al, "comparison")));
        throw done("Pool Alert Updated");
    }

    // ---- balances, widgets ----

    private Object balanceInfo(Req r) {
        boolean widget = "1".equals(r.str("widget"));
        JsonArray out = new JsonArray();
        for (JsonObject acc : accountsOf(r.user)) {
            JsonObject m = minerOfAccount(acc);
            if (m == null) continue;
            JsonArray coins = new JsonArray();
            for (JsonObject c : J.objects(J.arr(m, "coins"))) {
                JsonObject fig = coinFigures(c);
                if (widget) {
                    List<String> params = new ArrayList<>();
                    for (String k : BALANCE_KEYS) if (fig.has(k)) params.add(k);
                    coins.add(J.obj("coinId", J.s(fig, "coinId"), "name", J.s(fig, "name"), "currency", J.s(fig, "currency"),
                            "priceBTC", J.d(fig, "priceBTC"), "params", params));
                } else {
                    coins.add(fig);
                }
            }
            JsonObject o = J.obj("_id", J.s(acc, "_id"), "coins", coins);
            if (!widget) o.addProperty("poolAccountLabel", J.s(acc, "poolAccountLabel"));
            out.add(o);
        }
        return out;
    }

    private List<String> ids(Req r) {
        JsonElement e = r.body.get("ids");
        if (e != null && e.isJsonPrimitive()) e = JsonParser.parseString(e.getAsString());
        if (e == null || !e.isJsonArray()) throw new ApiError("Invalid Parameter!");
        List<String> ids = new ArrayList<>();
        for (JsonElement x : e.getAsJsonArray()) ids.add(x.getAsString());
        return ids;
    }

    private Object widgetInfo(Req r) {
        List<String> ids = ids(r);
        JsonArray results = new JsonArray();
        if ("1".equals(r.str("type"))) {
            for (String id : ids) {
                JsonObject c = st.coin(id);
                if (c != null) results.add(st.coinPrice(c));
            }
        } else {
            for (JsonObject acc : accountsOf(r.user)) {
                if (!ids.contains(J.s(acc, "_id"))) continue;
                JsonObject view = accountView(acc);
                JsonObject m = minerOfAccount(acc);
                JsonArray coins = new JsonArray();
                if (m != null) for (JsonObject c : J.objects(J.arr(m, "coins"))) coins.add(coinFigures(c));
                results.add(J.obj("poolId", J.s(acc, "_id"), "poolType", J.i(acc, "poolType"), "poolAccountLabel", J.s(acc, "poolAccountLabel"),
                        "currentHashrate", J.d(view, "currentHashrate"), "workersCount", J.i(view, "workersCount"), "coins", coins));
            }
        }
        return J.obj("rates", st.rates(), "results", results);
    }

    // ---- subscription ----

    private JsonObject counts() {
        JsonObject plans = J.child(st.seed, "plans");
        return J.obj("standardAccountCount", J.i(J.child(plans, "standard"), "maxAccountCount"),
                "premiumAccountCount", J.i(J.child(plans, "premium"), "maxAccountCount"));
    }

    private Object subscription(Req r) {
        JsonObject s = st.subscriptionOf(r.user);
        JsonObject plan = st.plan(r.user);
        JsonObject o = counts();
        o.addProperty("subscriptionType", J.i(s, "subscriptionType"));
        o.addProperty("subscriptionState", J.i(s, "subscriptionState"));
        o.addProperty("promoType", 0);
        o.addProperty("purchaseToken", J.s(s, "purchaseToken"));
        o.addProperty("maxAccountCount", J.i(plan, "maxAccountCount"));
        o.addProperty("maxConvertCoinCount", J.i(plan, "maxConvertCoinCount"));
        // the store of this app's users (no other platform here) and whether the trial was taken
        o.addProperty("store", "Google");
        o.addProperty("trialState", J.i(s, "trialState"));
        return o;
    }

    /** No purchase can be verified here: restoring with nothing ends the subscription; nothing is granted. */
    private Object addSubscription(Req r) {
        String token = r.str("purchaseToken");
        JsonObject s = st.subscriptions.get(J.s(r.user, "_id"));
        if (token == null || token.isEmpty()) {
            if (!"1".equals(r.str("restore"))) throw new ApiError("Failed to Add Subscription!");
            st.subscriptions.remove(J.s(r.user, "_id"));
            return subscription(r);
        }
        if (s == null || !J.s(s, "purchaseToken").equals(token)) throw new ApiError("Failed to Add Subscription!");
        return subscription(r);
    }

    // ---- notifications ----

    private boolean mine(Req r, JsonObject n) {
        return J.s(n, "userId").equals(J.s(r.user, "_id"));
    }

    /** The tab a notification is listed under: the four pool alert kinds are the app's "pool" type. */
    private String typeOf(JsonObject n) {
        String type = J.s(J.child(n, "data"), "notificationType");
        return type.matches("(worker|hashrate|payout|repHash)_alert") ? "pool_alert" : type;
    }

    private Object notifications(Req r) {
        String type = r.p("type");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject n : st.notifications) if (mine(r, n) && (type.equals("all") || typeOf(n).startsWith(type))) list.add(n);
        list.sort(Comparator.comparingDouble((JsonObject n) -> J.d(n, "sentDate")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject n : list) {
            JsonObject o = n.deepCopy();
            o.remove("userId");
            out.add(o);
        }
        return out;
    }

    private Object saveNotifications(Req r) {
        JsonElement e = r.body.get("notifications");
        if (e != null && e.isJsonPrimitive()) e = JsonParser.parseString(e.getAsString());
        if (e == null || !e.isJsonArray()) throw new ApiError("Invalid Parameter!");
        int saved = 0;
        for (JsonObject n : J.objects(e.getAsJsonArray())) {
            JsonElement data = n.get("data");
            if (data != null && data.isJsonPrimitive()) data = JsonParser.parseString(data.getAsString());
            st.notifications.add(J.obj("_id", st.newId(), "userId", J.s(r.user, "_id"), "title", J.s(n, "title"), "content", J.s(n, "content"),
                    "sentDate", (long) J.d(n, "sentDate"), "data", data != null && data.isJsonObject() ? data : new JsonObject()));
            saved++;
        }
        return J.obj("count", saved);
    }

    // ---- wallets ----

    private JsonObject walletType(String type) {
        for (JsonObject t : J.objects(J.arr(st.seed, "walletTypes"))) if (J.s(t, "type").equals(type) && J.b(t, "enabled")) return t;
        throw new ApiError("Invalid Parameter!");
    }

    private JsonObject wallet(Req r, String id) {
        for (JsonObject w : st.wallets) if (J.s(w, "_id").equals(id) && J.s(w, "userId").equals(J.s(r.user, "_id"))) return w;
        throw new ApiError("Invalid Parameter!");
    }

    /** The exchange or address account these credentials open, or null. */
    private JsonObject walletAccount(JsonObject w) {
        JsonObject creds = J.child(w, "credentials");
        for (JsonObject a : J.objects(J.arr(st.seed, "walletAccounts"))) {
            if (!J.s(a, "type").equals(J.s(w, "type"))) continue;
            for (String k : creds.keySet()) if (J.s(creds, k).equalsIgnoreCase(J.s(a, "credential"))) return a;
        }
        return null;
    }

    private Object saveWallet(Req r, JsonObject existing) {
        String type = existing != null ? J.s(existing, "type") : r.need("type");
        JsonObject wt = walletType(type);
        JsonElement c = r.body.get("credentials");
        if (c != null && c.isJsonPrimitive()) c = JsonParser.parseString(c.getAsString());
        JsonObject creds = c != null && c.isJsonObject() ? c.getAsJsonObject() : new JsonObject();
        for (JsonObject f : J.objects(J.arr(wt, "fields"))) {
            if (!J.b(f, "optional") && J.s(creds, J.s(f, "id")).isEmpty()) throw new ApiError("Invalid Parameter!");
        }
        String coinId = r.str("coinId");
        if (type.equals("coin")) st.needCoin(coinId);
        for (JsonObject w : st.wallets) {
            if (w != existing && J.s(w, "userId").equals(J.s(r.user, "_id")) && J.s(w, "type").equals(type)
                    && J.child(w, "credentials").equals(creds) && J.s(w, "coinId").equals(coinId == null ? "" : coinId)) {
                throw new ApiError("Wallet Already Exist!");
            }
        }
        JsonObject w = existing;
        if (w == null) {
            String id = st.newId();
            long order = st.wallets.stream().filter(x -> J.s(x, "userId").equals(J.s(r.user, "_id"))).count();
            w = J.obj("_id", id, "walletId", id, "userId", J.s(r.user, "_id"), "type", type, "order", order);
            st.wallets.add(w);
        }
        w.add("credentials", creds);
        w.addProperty("description", r.str("description") == null ? J.s(wt, "name") : r.str("description"));
        if (coinId != null) w.addProperty("coinId", coinId);
        if (r.str("currency") != null) w.addProperty("currency", r.str("currency"));
        throw new ApiError(0, existing == null ? "Wallet Added" : "Wallet Updated", walletView(w));
    }

    /** A wallet as the app lists it: its fields, the type's name and icon, and its coin. */
    private JsonObject walletView(JsonObject w) {
        JsonObject wt = walletType(J.s(w, "type"));
        JsonObject o = w.deepCopy();
        if (!J.s(w, "coinId").isEmpty() && st.coin(J.s(w, "coinId")) != null) o.add("coinPrice", st.coin(J.s(w, "coinId")).deepCopy());
        o.addProperty("invalidCredentials", walletAccount(w) == null);
        o.addProperty("hasWallet", true);
        o.addProperty("walletLoaded", true);
        o.addProperty("poolName", J.s(wt, "name"));
        o.addProperty("poolIcon", J.s(wt, "walletIcon"));
        return o;
    }

    private Object walletData(JsonObject w) {
        JsonObject acc = walletAccount(w);
        JsonArray balances = new JsonArray();
        double totalUsd = 0;
        if (acc != null) {
            for (JsonObject b : J.objects(J.arr(acc, "balances"))) {
                JsonObject coin = st.coin(J.s(b, "coinId"));
                if (coin == null || (J.s(w, "type").equals("coin") && !J.s(w, "coinId").isEmpty() && !J.s(w, "coinId").equals(J.s(b, "coinId")))) continue;
                double usd = J.d(coin, "marketPriceUSD");
                totalUsd += usd * J.d(b, "available");
                balances.add(J.obj("availableBalance", String.valueOf(J.d(b, "available")), "coinId", J.s(coin, "coinId"), "name", J.s(coin, "name"),
                        "currency", J.s(coin, "symbol"), "priceUSD", usd, "depositEnabled", !J.s(w, "type").equals("coin")));
            }
        }
        JsonObject sub = J.obj("type", "spot", "name", acc == null ? J.s(w, "description") : J.s(acc, "name"), "lastUpdated", st.now(),
                "totalBalance", J.obj("value", totalUsd, "currency", "USD", "priceUSD", totalUsd), "balances", balances);
        List<String> historyTypes = new ArrayList<>();
        if (acc != null) for (JsonObject t : J.objects(J.arr(acc, "transactions"))) if (!historyTypes.contains(J.s(t, "txType"))) historyTypes.add(J.s(t, "txType"));
        return J.obj("_id", J.s(w, "_id"), "exchange", J.s(walletType(J.s(w, "type")), "name"), "wallets", J.array(List.of(sub)),
                "historyTypes", historyTypes, "coins", J.arr(w, "coins").deepCopy(), "rates", st.rates());
    }

    private Object addWalletCoin(Req r) {
        JsonObject w = wallet(r, r.need("walletId"));
        JsonObject coin = st.needCoin(r.need("coinId"));
        for (JsonObject c : J.objects(J.arr(w, "coins"))) if (J.s(c, "coinId").equals(J.s(coin, "coinId"))) return c.deepCopy();
        // One deposit address per network the coin runs on (its own chain when the seed names none).
        JsonArray addresses = new JsonArray();
        List<String> networks = new ArrayList<>();
        for (JsonElement n : J.arr(coin, "networks")) networks.add(n.getAsString());
        if (networks.isEmpty()) networks.add(J.s(coin, "symbol"));
        for (String network : networks) {
            String key = J.s(w, "_id") + J.s(coin, "coinId") + (network.equals(J.s(coin, "symbol")) ? "" : network);
            String address = J.s(coin, "symbol").toLowerCase() + Integer.toHexString(key.hashCode());
            addresses.add(J.obj("network", network, "address", address));
        }
        JsonObject c = J.obj("coinId", J.s(coin, "coinId"), "currency", r.str("currency") == null ? J.s(coin, "symbol") : r.str("currency"),
                "addresses", addresses);
        JsonArray list = J.arr(w, "coins");
        list.add(c);
        w.add("coins", list);
        return c.deepCopy();
    }

    private Object transactions(Req r) {
        JsonObject w = wallet(r, r.p("walletId"));
        JsonObject acc = walletAccount(w);
        String currency = r.str("currency"), status = r.str("status"), txType = r.str("txType");
        double from = r.number("startDate", 0), to = r.number("endDate", Double.MAX_VALUE);
        JsonArray txs = new JsonArray();
        List<String> statuses = new ArrayList<>();
        List<String> coinIds = new ArrayList<>();
        double total = 0;
        List<JsonObject> all = acc == null ? List.of() : J.objects(J.arr(acc, "transactions"));
        for (JsonObject t : all) {
            JsonObject coin = st.coin(J.s(t, "cId"));
            if (coin == null || (txType != null && !txType.isEmpty() && !txType.equals(J.s(t, "txType")))) continue;
            if (!statuses.contains(J.s(t, "sts"))) statuses.add(J.s(t, "sts"));
            if (!coinIds.contains(J.s(t, "cId"))) coinIds.add(J.s(t, "cId"));
            long date = st.now() - (long) (J.d(t, "daysAgo") * State.DAY);
            if (currency != null && !currency.isEmpty() && !currency.equalsIgnoreCase(J.s(coin, "symbol"))) continue;
            if (status != null && !status.isEmpty() && !status.equals(J.s(t, "sts"))) continue;
            if (date < from || date > to) continue;
            JsonObject o = t.deepCopy();
            o.remove("daysAgo");
            o.addProperty("_id", J.s(w, "_id") + "-" + all.indexOf(t));
            o.addProperty("txId", Integer.toHexString(o.toString().hashCode()));
            o.addProperty("type", J.s(t, "txType"));
            o.addProperty("userId", J.s(r.user, "_id"));
            o.addProperty("walletId", J.s(w, "_id"));
            o.addProperty("cur", J.s(coin, "symbol"));
            o.addProperty("adr", J.s(coin, "symbol").toLowerCase() + "-address");
            o.addProperty("date", date);
            total += J.d(t, "amnt") * J.d(coin, "marketPriceUSD");
            txs.add(o);
        }
        JsonArray filterCoins = new JsonArray();
        for (String id : coinIds) {
            JsonObject coin = st.coin(id);
            filterCoins.add(J.obj("coinId", id, "name", J.s(coin, "name"), "symbol", J.s(coin, "symbol"), "icon", J.s(coin, "icon")));
        }
        return J.obj("transactions", txs, "statuses", statuses, "filterCoins", filterCoins, "count", txs.size(),
                "totalBalance", J.obj("value", total, "currency", "USD", "priceUSD", total));
    }
}
