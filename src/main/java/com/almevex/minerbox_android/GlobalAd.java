/*
 * Static helpers that fetch, fill in and report advertisements for a named zone. getAd asks the
 * backend for a zone's ad and sends along whether the user holds either subscription. It then
 * builds an Advertisement directly from the reply or, when the reply names the coinzilla provider,
 * fetches the ad from the provider endpoint through getCoinzillaAD. Both paths deliver the result
 * to an AdvertisementLoaded listener. requestImpression and updateAddsState report views back to
 * the backend. updateAdvert refreshes zone data and reports a zone's stored hide duration from
 * Constants.AD_PROVIDER_DATA.
 */
package com.almevex.minerbox_android;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.almevex.minerbox_android.api.ApiRequestImpl;
import com.almevex.minerbox_android.api.ApiRequestSecure;
import com.almevex.minerbox_android.interfaces.AdvertisementLoaded;
import com.almevex.minerbox_android.interfaces.OnTaskCompleted;
import com.almevex.minerbox_android.models.AdProviderNewAdData;
import com.almevex.minerbox_android.models.AdProviderZones;
import com.almevex.minerbox_android.models.Advert;
import com.almevex.minerbox_android.models.Advertisement;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import util.UrlBuilder;

public class GlobalAd {

    public static void getAd(Context context, String zone, AdvertisementLoaded listener) {
        JSONObject params = new JSONObject();
        // The user counts as subscribed when either the premium or the standard subscription is
        // active. The flag is sent as 1 or 0.
        boolean subscribed = Global.getSubscription(context, "minerbox_premium") || Global.getSubscription(context, "minerbox_standard");
        try {
            params.put("zone", zone);
            params.put("subscribed", subscribed ? 1 : 0);
            params.put("deviceType", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new ApiRequestImpl().getAdData(context, params, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String data, String msg) {
                AdProviderNewAdData response = new Gson().fromJson(data, AdProviderNewAdData.class);

                // A reply with no provider name carries the ad itself, and its fields are copied
                // one by one into an Advertisement.
                if (response.getProviderName() == null){
                    Advertisement adData = new Advertisement();
                    adData.setZone(response.getZone());
                    adData.setTrack(response.isTrack());
                    adData.setTitle(response.getAd().getTitle());
                    adData.setDescription(response.getAd().getDesc());
                    adData.setDescriptionShort(response.getAd().getShortDesc());
                    adData.setThumbnail(response.getAd().getIcon());
                    adData.setCtaButton(response.getAd().getButtonName());
                    adData.setUrl(response.getAd().getUrl());
                    adData.setProvider_id(response.getProviderId());
                    // Subscribers get the zone's hide duration from Global.getNewAdById when it is
                    // non-zero. Otherwise no hide duration is set.
                    if (subscribed && Global.getNewAdById(zone).getHideDuration() != 0)
                        adData.setHideDuration(Global.getNewAdById(zone).getHideDuration());
                    adData.setShowToSubscribed(true);
                    // The listener receives the ad after a 1000 ms delay. new Handler() binds to
                    // the current thread's Looper, so this callback must run on a thread that has
                    // one.
                    new Handler().postDelayed(() -> listener.initAD(adData), 1000);
                } else {
                    // Only the provider name coinzilla, in any letter case, is handled. Its
                    // redirect parameter becomes the query of the provider request, and any other
                    // provider name yields no ad.
                    if (response.getProviderName().equalsIgnoreCase("coinzilla")) {
                        String params = response.getRedirectParam();
                        Advert ad = new Advert();
                        ad.setProviderId(response.getProviderId());
                        ad.setProviderName(response.getProviderName());
                        ad.set_native(response.isNative());
                        ad.setTrack(response.isTrack());
                        ad.setZoneName(response.getZone());
                        if (subscribed && Global.getNewAdById(zone).getHideDuration() != 0)
                            ad.setHideDuration(Global.getNewAdById(zone).getHideDuration());
                        getCoinzillaAD(context, ad, params, listener);
                    }
                }
            }

            // A failed backend request never reaches the listener.
            @Override
            public void onTaskFailed(String error) {

            }
        });
    }

    /**
     * Sends a GET, with 25000 passed to ApiRequestSecure, to Constants.AD_ENDPOINT extended with
     * params by UrlBuilder.build. The "ad" object of the reply is parsed into an Advertisement.
     * Provider id, zone id, tracking flag, zone name and any non-zero hide duration are then
     * copied onto it from advert.
     */
    public static void getCoinzillaAD(Context context, Advert advert, String params, AdvertisementLoaded listener) {
        new ApiRequestSecure(context, 25000).simpleRequest(context,
                Request.Method.GET,
                UrlBuilder.build(new StringBuilder(), Constants.AD_ENDPOINT, params),
                null, new OnTaskCompleted() {
                    @Override
                    public void onTaskCompleted(String data, String msg) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            Gson gson = new Gson();
                            Advertisement adData;
                            // The inner catch covers a reply without an "ad" object, and the outer
                            // catch covers a body that is not JSON. In both cases the listener is
                            // not called.
                            try {
                                adData = gson.fromJson(jsonObject.getJSONObject("ad").toString(), Advertisement.class);
                                // When advert is null, the parsed ad goes to the listener
                                // unchanged.
                                if (advert != null) {
                                    adData.setProvider_id(advert.getProviderId());
                                    adData.setZone_id(advert.getZoneId());
                                    adData.setTrack(advert.isTrack());
                                    adData.setZone(advert.getZoneName());
                                    if (advert.getHideDuration() != 0)
                                        adData.setHideDuration(advert.getHideDuration());
                                }
                                listener.initAD(adData);
                                // A non-null message from the request layer is shown as a short
                                // toast, after the ad has been delivered.
                                if (msg != null)
                                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onTaskFailed(String error) {
                        if (error != null)
                            Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * The impression URL is fetched only when present, and no response callback is attached.
     * Separately, tracked ads send an "imp" action for their provider id and zone. The two steps
     * are independent, so an ad may trigger either, both or neither.
     */
    public static void requestImpression(Context context, Advertisement data) {
        if (data.getImpressionUrl() != null)
            new ApiRequestSecure(context, 25000).simpleRequest(context, Request.Method.GET, data.getImpressionUrl(), null, null);
        if (data.isTrack())
            updateAddsState(context, data.getProvider_id(), "imp", data.getZone());
    }

    /**
     * Requests zone data with the subscription flag and a timestamp. The timestamp is the current
     * time while Constants.LAST_REQUEST_TIME is 0, and that stored value otherwise. The reply is
     * forwarded to listener only when zone matches an entry in Constants.AD_PROVIDER_DATA,
     * ignoring case.
     */
    public static void updateAdvert(Context context, String zone, OnTaskCompleted listener) {
        try {
            boolean subscribed = Global.getSubscription(context, "minerbox_premium") || Global.getSubscription(context, "minerbox_standard");
            new ApiRequestImpl().getZones(context, new JSONObject().put("subscribed", subscribed ? 1 : 0), new OnTaskCompleted() {
                @Override
                public void onTaskCompleted(String data, String msg) {
                    for (AdProviderZones item : Constants.AD_PROVIDER_DATA)
                        if (item.getZone().equalsIgnoreCase(zone) && listener != null) {
                            listener.onTaskCompleted(data, msg);
                            break;
                        }
                }

                @Override
                public void onTaskFailed(String error) {
                    if (listener != null) listener.onTaskFailed(error);
                }
            }, Constants.LAST_REQUEST_TIME == 0 ? System.currentTimeMillis() : Constants.LAST_REQUEST_TIME);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This lookup does not use the request's reply. The first entry matching zone passes its
        // hide duration to the listener as a string, for example "30" for a stored duration of 30,
        // with an empty message.
        for (AdProviderZones zones : Constants.AD_PROVIDER_DATA) {
            if (zones.getZone().equalsIgnoreCase(zone)) {
                listener.onTaskCompleted(String.valueOf(zones.getHideDuration()), "");
                break;
            }
        }
    }

    /**
     * Reports an action such as "imp" for the given ad id, with deviceType "0" and the zone sent
     * as string values. Neither the reply nor a failure is passed on.
     */
    public static void updateAddsState(Context context, String addId, String actionType, String zone) {
        Map<String, String> map = new HashMap<>();
        map.put("actionType", actionType);
        map.put("deviceType", "0");
        map.put("zone", zone);
        JSONObject params = new JSONObject(map);
        new ApiRequestImpl().updateAddsState(context, addId, params, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String data, String msg) {

            }

            @Override
            public void onTaskFailed(String error) {

            }
        });
    }
}
