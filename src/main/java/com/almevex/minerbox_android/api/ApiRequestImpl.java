/*
 * Wraps the app's remote endpoints. Each public method builds a URL from ids, a zone or a request
 * object, and sends it through a new ApiRequest. On success it turns the JSON reply into models,
 * or stores it in Global, Constants or shared preferences, and then passes the raw response to the
 * caller's OnTaskCompleted. Shared state links the methods: createArrayList, reached from
 * getAdvertsList, rebuilds Global.advertsList. getZones writes Constants.AD_PROVIDER_DATA and
 * LAST_REQUEST_TIME. getNativeAD delivers an ad only when Global.getAdById resolves the adId in
 * the reply.
 */
package com.almevex.minerbox_android.api;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.almevex.minerbox_android.Constants;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.activities.JoinCommunityActivity;
import com.almevex.minerbox_android.interfaces.AdvertisementLoaded;
import com.almevex.minerbox_android.interfaces.ISomething;
import com.almevex.minerbox_android.interfaces.OnTaskCompleted;
import com.almevex.minerbox_android.models.AccountBalanceInfo;
import com.almevex.minerbox_android.models.AdProviderData;
import com.almevex.minerbox_android.models.Advert;
import com.almevex.minerbox_android.models.Advertisement;
import com.almevex.minerbox_android.models.CoinPrice;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Api call implementation
 */

public class ApiRequestImpl {


    /**
     * Flattens the provider array into Global.advertsList. A provider with a non-empty "zones"
     * array yields one Advert per zone, each holding the provider fields plus that zone's id and
     * name. Any other provider yields one Advert with no zone. For example, a provider with two
     * zones followed by one without zones gives three entries. Clearing the list first makes a
     * refresh replace the old entries instead of adding to them. A JSONException part way through
     * leaves the list partly rebuilt.
     */
    private void createArrayList(String response) throws JSONException {
        Global.advertsList.clear();
        JSONArray jsonArray = new JSONArray(response);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            // optJSONArray returns null when the key is missing or is not an array, so such
            // providers fall to the else branch.
            JSONArray zones = jsonObject.optJSONArray("zones");

            if (zones != null && zones.length() != 0) {
                for (int j = 0; j < zones.length(); j++) {
                    Advert advert = new Advert();
                    advert.setProviderId(jsonObject.optString("_id"));
                    advert.setProviderName(jsonObject.optString("name"));
                    advert.set_native(jsonObject.optBoolean("native"));
                    advert.setTrack(jsonObject.optBoolean("track"));
                    advert.setShowToSubscribed(jsonObject.optBoolean("showToSubscribed"));
                    advert.setHideDuration(jsonObject.optInt("hideDuration"));
                    JSONObject z = zones.getJSONObject(j);
                    advert.setZoneId(z.optString("_id"));
                    advert.setZoneName(z.optString("name"));
                    Global.advertsList.add(advert);
                }
            } else {
                Advert advert = new Advert();
                advert.setProviderId(jsonObject.optString("_id"));
                advert.setProviderName(jsonObject.optString("name"));
                advert.set_native(jsonObject.optBoolean("native"));
                advert.setTrack(jsonObject.optBoolean("track"));
                advert.setShowToSubscribed(jsonObject.optBoolean("showToSubscribed"));
                advert.setHideDuration(jsonObject.optInt("hideDuration"));
                Global.advertsList.add(advert);
            }
        }
    }


    /**
     * Issues a GET for a native ad of the given zone; the zone id is appended to the query string
     * without encoding.
     */
    public void getAd(Context cxt, String zoneId, JSONObject requestData, OnTaskCompleted onTaskCompleted) {
        new ApiRequest().request(cxt, Request.Method.GET, "https://request-global.czilladx.com/serve/native-app.php?z=" + zoneId, requestData, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response, String msg) {

            }

            @Override
            public void onTaskFailed(String errorMsg) {
            }
        });
    }



    /**
     * Posts the user's saved currency code as {"cur": code} to the coin details endpoint. The
     * URL-encoded id keeps spaces or slashes from changing the path. A null id goes straight to
     * onTaskFailed(null) with no network call.
     */
    public void getCoinById(Context cxt, String id, OnTaskCompleted onTaskCompleted) {
        try {
            if (id != null) {
                // UTF-8 is a charset every Java platform must support, so the
                // UnsupportedEncodingException handler below does not run in practice.
                String encodedID = URLEncoder.encode(id, "UTF-8");
                // The currency is looked up per user id, so switching users changes the code sent.
                String code = Global.loadCurrency(cxt, Global.getUserIdPreferences(cxt)).getCur();
                JSONObject request = new JSONObject();
                try {
                    request.put("cur", code);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String currencyDetailUrl = "http://203.0.113.10:3000/api/v2/coin/" + encodedID + "/details";
                new ApiRequest().request(cxt, Request.Method.POST, currencyDetailUrl, request, onTaskCompleted);
            } else {
                onTaskCompleted.onTaskFailed(null);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Authenticated GET of the user's pool balances. The reply must be a JSON array; its elements
     * are mapped to AccountBalanceInfo and stored per user before the caller is notified.
     */
    public void getBalanceInfo(Context cxt, String auth, String userId, OnTaskCompleted onTaskCompleted) {
        new ApiRequest().requestWithAuth(cxt, Request.Method.GET, "https://203.0.113.10:3000/api/v2/poolAccount/" + userId + "/balanceInfo?widget=1", null, auth, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response, String msg) {
                try {
                    ArrayList<AccountBalanceInfo> balanceInfoList = new ArrayList<>();
                    Gson gson = new Gson();
                    JSONArray jsonarray = new JSONArray(response);
                    for (int i = 0; i < jsonarray.length(); i++) {
                        // Each element is turned back into JSON text so Gson can map it to the
                        // model class.
                        balanceInfoList.add(gson.fromJson(jsonarray.get(i).toString(), AccountBalanceInfo.class));
                    }
                    // The list is saved before the caller's callback runs, so the callback can
                    // read the fresh values from Global.
                    Global.setAccountBalanceInfoList(cxt, Global.getUserIdPreferences(cxt), balanceInfoList);
                    if (onTaskCompleted != null) {
                        onTaskCompleted.onTaskCompleted(response, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTaskFailed(String errorMsg) {
                if (onTaskCompleted != null) {
                    onTaskCompleted.onTaskFailed(errorMsg);
                }
            }
        });
    }

    /**
     * Authenticated POST for the user's favourite coins. The reply holds "results", an array of
     * coins, and optionally "rates", keyed by currency code. The cache flag is passed through
     * unchanged to requestWithAuth.
     */
    public void getFavoriteCoinList(Context cxt, String auth, String userId, OnTaskCompleted onTaskCompleted, boolean cache) {
        new ApiRequest().requestWithAuth(cxt, Request.Method.POST, "https://203.0.113.10:3000/api/v2/userSettings/" + userId + "/coinFavorite/list", null, auth, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response, String msg) {
                try {
                    JSONObject responseJSON = new JSONObject(response);
                    JSONObject btcRates = responseJSON.optJSONObject("rates");
                    JSONArray favoritesArray = responseJSON.optJSONArray("results");
                    ArrayList<CoinPrice> coinPrices = new ArrayList<>();
                    ArrayList<String> coinIds = new ArrayList<>();
                    // Objects.requireNonNull throws NullPointerException when "results" is
                    // missing. That exception is not a JSONException, so the catch below does not
                    // handle it.
                    for (int i = 0; i < Objects.requireNonNull(favoritesArray).length(); i++) {
                        JSONObject jsonobject = favoritesArray.getJSONObject(i);

                        Gson gson = new Gson();
                        CoinPrice coinPrice = gson.fromJson(jsonobject.toString(), CoinPrice.class);
                        coinIds.add(coinPrice.getCoinId());
                        if (btcRates != null) {
                            // Sets each coin's rate to the entry for the user's currency code. For
                            // example, currency "EUR" with rates {"EUR":0.9} gives 0.9. optDouble
                            // yields NaN when the code is absent.
                            coinPrice.setRate(btcRates.optDouble(Global.loadCurrency(cxt, Global.getUserIdPreferences(cxt)).getCur()));
                        }
                        coinPrices.add(coinPrice);
                    }
                    StringBuilder listString = new StringBuilder();
                    for (int j = 0; j < coinPrices.size(); j++) {
                        // Joins names with ", " except after the last one, so [Bitcoin, Ether]
                        // logs as "Bitcoin, Ether".
                        listString.append(coinPrices.get(j).getName()).append((j != (coinPrices.size() - 1)) ? ", " : "");
                    }
                    Log.i("test_api_getFavCoinList", "size:".concat("".concat(String.valueOf(coinPrices.size()))) + " favorites:{ " + listString + " } calling (setCoinsFavoriteId, setCoinPricesList)");
                    // Both the favourite id list and the prices under the "favorite" key are
                    // replaced only after every element parsed.
                    Global.setCoinsFavoriteId(cxt, coinIds);
                    Global.setCoinPricesList(cxt, coinPrices, "favorite");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The caller is notified even when parsing failed, so it must not assume Global
                // was updated.
                if (onTaskCompleted != null) {
                    onTaskCompleted.onTaskCompleted(response, msg);
                }
            }

            @Override
            public void onTaskFailed(String errorMsg) {
                if (onTaskCompleted != null) {
                    onTaskCompleted.onTaskFailed(errorMsg);
                }
            }
        }, cache);
    }

    /**
     * Fetches ad-provider zones, with requestData sent as query parameters. When the five-minute
     * window has not passed, the method returns without calling either callback. For example,
     * lastTime 0 always sends, while lastTime = now - 299000 does not.
     */
    public void getZones(Context cxt, final JSONObject requestData, OnTaskCompleted onTaskCompleted, long lastTime) {
        long now = System.currentTimeMillis();
        // Refresh only when the last request is older than five minutes
        if ((now - lastTime) > 300000L) {
            new ApiRequest().request(cxt, Request.Method.GET, "http://203.0.113.10:3000/api/ad-providers/zones" + Global.requestGetMethodParams(requestData), null, new OnTaskCompleted() {
                @Override
                public void onTaskCompleted(String response, String msg) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Gson gson = new Gson();
                        AdProviderData data = gson.fromJson(jsonObject.toString(), AdProviderData.class);
                        // The zones and the timestamp are written only after a successful parse,
                        // so a failed fetch leaves the previous zones in place.
                        Constants.AD_PROVIDER_DATA = data.getZones();
                        Constants.LAST_REQUEST_TIME = System.currentTimeMillis();
                        if (onTaskCompleted != null) {
                            onTaskCompleted.onTaskCompleted(response, msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (onTaskCompleted != null) {
                            onTaskCompleted.onTaskFailed(null);
                        }
                    }
                }

                @Override
                public void onTaskFailed(String errorMsg) {
                    if (onTaskCompleted != null) {
                        onTaskCompleted.onTaskFailed(errorMsg);
                    }
                }
            });
        }
    }

    /**
     * Sends the edited profile with an authenticated PUT. The reply must contain "_id", "auth" and
     * "name"; getString throws when one is missing. In that case nothing is stored, no toast
     * appears and the caller is not told.
     */
    public void updateUser(Context context, String auth, String userId, JSONObject foromData, OnTaskCompleted onTaskCompleted) {
        new ApiRequest().requestWithAuth(context, Request.Method.PUT, "https://203.0.113.10:3000/api/user/" + userId + "/update", foromData, auth, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response, String msg) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String id = jsonObject.getString("_id");
                    // Shadows the auth parameter; this token comes from the server reply and
                    // replaces the stored one together with the id.
                    String auth = jsonObject.getString("auth");
                    String name = jsonObject.getString("name");
                    Global.setUserPreferences(context, id, auth);
                    Global.setSharedPreferences(context, "name", name);
                    if (onTaskCompleted != null)
                        onTaskCompleted.onTaskCompleted(response, msg);
                    // The toast shows the server message after the caller's callback has run.
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTaskFailed(String errorMsg) {
                // Failures reach the user only as a localized toast; the caller's onTaskFailed is
                // not invoked.
                if (errorMsg != null)
                    Toast.makeText(context, Global.localization(context, errorMsg), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reports ad statistics for one provider zone with a PUT, sending requestData as the body; the
     * trailing false is passed through to ApiRequest.
     */
    public void updateAddsState(Context cxt, final String providerId, String zoneId, JSONObject requestData, OnTaskCompleted onTaskCompleted) {
        new ApiRequest().request(cxt, Request.Method.PUT, "http://203.0.113.10:3000/api/adverts/" + providerId + "/" + zoneId + "/updateStats", requestData, onTaskCompleted, false);
    }

    public void updateAddsState(Context cxt, String providerId, JSONObject requestData, OnTaskCompleted onTaskCompleted) {
        // The same requestData is sent both as query parameters and as the PATCH body.
        new ApiRequest().request(cxt, Request.Method.PATCH, "http://203.0.113.10:3000/api/ad-providers/" + providerId + "/stats" + Global.requestGetMethodParams(requestData), requestData, onTaskCompleted, false);
    }

    /**
     * Asks for ad data with requestData as query parameters and hands the raw response to the
     * caller.
     */
    public void getAdData(Context cxt, JSONObject requestData, OnTaskCompleted onTaskCompleted) {
        new ApiRequest().request(cxt, Request.Method.GET, "http://203.0.113.10:3000/api/ad-providers/ad" + Global.requestGetMethodParams(requestData), null, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response, String msg) {
                onTaskCompleted.onTaskCompleted(response, msg);
            }

            @Override
            public void onTaskFailed(String errorMsg) {
            }
        });
    }

    /**
     * Returns the Volley request that ApiRequest builds, so the caller keeps a handle to it, for
     * example to cancel it.
     */
    public JsonObjectRequest getCoinsList(Context cxt, JSONObject requestData, OnTaskCompleted onTaskCompleted) {
        return new ApiRequest().request(cxt, Request.Method.POST, "http://203.0.113.10:3000/api/coin/list", requestData, onTaskCompleted);
    }

    /**
     * Reloads the advert provider list. The boolean preference "coinzillaenabled" is reset to
     * false before the request. iSomething.doSomething() runs after success, a parse failure or a
     * network failure, so the caller always continues.
     */
    public void getAdvertsList(Context context, ISomething iSomething) {
        Global.setBooleanPreferences(context, "coinzillaenabled", false);
        new ApiRequest().request(context, Request.Method.GET, "http://203.0.113.10:3000/api/adverts/list", null, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response, String msg) {
                try {
                    createArrayList(response);
                    // The update time is stored only when the list was rebuilt without a JSON
                    // error.
                    Global.setSharedPrefLong(context, "adListLastUpdatedTime", System.currentTimeMillis());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                iSomething.doSomething();
            }

            @Override
            public void onTaskFailed(String errorMsg) {
                iSomething.doSomething();
            }
        }, false);
    }

    public void getNativeAD(Context context, Advert advert, AdvertisementLoaded advertisementLoaded) {
        // Fetches the display parameters for an advert's zone, with the zone id and name as path
        // segments.
        new ApiRequest().request(context, Request.Method.GET, "http://203.0.113.10:3000/api/adverts/params/" + advert.getZoneId() + "/" + advert.getZoneName(), null, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response, String msg) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Advertisement add = new Advertisement();
                    add.setTitle(jsonObject.optString("title"));
                    add.setDescriptionShort(jsonObject.optString("shortDesc"));
                    add.setDescription(jsonObject.optString("desc"));
                    add.setUrl(jsonObject.optString("url"));
                    add.setCtaButton(jsonObject.optString("btnName"));
                    add.setZone_id(advert.getZoneId());
                    String icon = jsonObject.optString("icon");
                    // The icon is a file name relative to the server's image folder; an empty
                    // value stays empty, so no URL is built.
                    add.setThumbnail(icon.isEmpty() ? "" : "http://203.0.113.10:3000/images/ads/".concat(icon));
                    // Provider settings come from the locally held Advert for the returned adId.
                    // When no match is found, initAD is not called and the ad is dropped.
                    Advert ad = Global.getAdById(jsonObject.optString("adId"));
                    if (ad != null) {
                        add.setProvider_id(ad.getProviderId());
                        add.setTrack(ad.isTrack());
                        add.setHideDuration(ad.getHideDuration());
                        add.setShowToSubscribed(ad.isShowToSubscribed());
                        advertisementLoaded.initAD(add);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTaskFailed(String errorMsg) {

            }
        }, false);
    }

    public void getWelcomeMessageWithUrl(Context context, OnTaskCompleted onTaskCompleted) {
        // Loads the welcome message and community list from app settings.
        new ApiRequest().request(context, Request.Method.GET, "http://203.0.113.10:3000/api/appSettings/welcomeMessageWithUrl", null, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response, String msg) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    Global.setSharedPrefString(context, "welcomeMessage", jsonObject.optString("welcomeMessage"));
                    // Only on the first run, while the time preference is empty, does this record
                    // the time and add one to the user's info alert count. That count is stored
                    // under the user id plus "info_alertcount", so a count of 2 becomes 3. Later
                    // runs only refresh the message text.
                    if (Global.getSharedPrefString(context, "welcomeMessageTime").isEmpty()) {
                        // System.currentTimeMillis() is divided by 1000 because the formatter
                        // takes seconds.
                        Global.setSharedPrefString(context, "welcomeMessageTime", Global.convertSecondsToDateAndTime(System.currentTimeMillis() / 1000));
                        int userInfoCount = Global.getNotificationCount(context, Global.getUserIdPreferences(context) + "info_alertcount");
                        Global.setNotificationCount(context, Global.getUserIdPreferences(context) + "info_alertcount", ++userInfoCount);
                    }

                    // getJSONObject throws when "communityList" is missing. The message saved
                    // above is kept, and the caller is still notified below.
                    JoinCommunityActivity.setJoinCommunityList(context, jsonObject.getJSONObject("communityList"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (onTaskCompleted != null) {
                    onTaskCompleted.onTaskCompleted(response, msg);
                }
            }

            @Override
            public void onTaskFailed(String errorMsg) {
                if (onTaskCompleted != null) {
                    onTaskCompleted.onTaskFailed(errorMsg);
                }
            }
        });
    }

    /**
     * Like getCoinById, but the currency code comes from the caller and there is no null check.
     * URLEncoder.encode throws NullPointerException for a null id, so callers must pass one.
     */
    public void getCoinPriceDetailsById(Context cxt, String id, String code, OnTaskCompleted onTaskCompleted) {
        try {
            String encodedID = URLEncoder.encode(id, "UTF-8");
            JSONObject request = new JSONObject();
            try {
                request.put("cur", code);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String coinPriceDetailUrl = "http://203.0.113.10:3000/api/v2/coin/" + encodedID + "/getPriceDetails";
            new ApiRequest().request(cxt, Request.Method.POST, coinPriceDetailUrl, request, onTaskCompleted);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
