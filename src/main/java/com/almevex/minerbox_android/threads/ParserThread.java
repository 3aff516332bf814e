/*
 * Reads subscription details from a JSON string and copies them into a caller-supplied JSONObject,
 * which it changes in place. It also stores maxConvertCoinCount in integer preferences through
 * Global. Five keys are required and one is optional. Its run method returns nothing, so callers
 * see the result only in that object.
 */
package com.almevex.minerbox_android.threads;

import android.content.Context;

import com.almevex.minerbox_android.Global;

import org.json.JSONException;
import org.json.JSONObject;

public class ParserThread implements Runnable {
    private JSONObject object;
    private String input;
    private Context context;

    public ParserThread(Context context, JSONObject object, String input) {
        this.context = context;
        this.object = object;
        this.input = input;
    }

    @Override
    public void run() {
        try {
            // All five required values are read before any put. If one is missing or has the wrong
            // type, the JSONException is caught below and the object is left unchanged.
            JSONObject jsonObj = new JSONObject(input);
            int subscriptionType = jsonObj.getInt("subscriptionType");
            int maxAccountCount = jsonObj.getInt("maxAccountCount");
            int subscriptionState = jsonObj.getInt("subscriptionState");
            int promoType = jsonObj.getInt("promoType");
            String purchaseToken = jsonObj.getString("purchaseToken");
            try {
                // optInt falls back to 0 when the key is absent, so a response without it writes 0
                // to both the object and the preferences. Its own catch lets a failure here skip
                // only this value.
                int maxConvertCoinCount = jsonObj.optInt("maxConvertCoinCount");
                object.put("maxConvertCoinCount", maxConvertCoinCount);
                Global.setIntegerPreferences(context, "maxConvertCoinCount", maxConvertCoinCount);
            }catch (Exception e){
                e.printStackTrace();
            }
            // These writes overwrite any earlier values under the same keys in the shared object.
            object.put("maxAccountCount", maxAccountCount);
            object.put("subscriptionType", subscriptionType);
            object.put("promoType", promoType);
            object.put("subscriptionState", subscriptionState);
            object.put("purchaseToken", purchaseToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
