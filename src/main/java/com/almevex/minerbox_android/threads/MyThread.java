/*
 * Parses a JSON array string of pools on a Runnable and files the results into two caller-supplied
 * lists, then saves both through Global. Each pool has its sub-items sorted with
 * SubItem.alphabeticallySort before it is filed. Enabled pools go into both lists and disabled
 * ones only into the second. The lists are appended to, never cleared, so the caller owns their
 * starting contents.
 */
package com.almevex.minerbox_android.threads;

import android.content.Context;

import com.google.gson.Gson;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.models.Pool;
import com.almevex.minerbox_android.models.SubItem;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MyThread implements Runnable {

    private Context context;
    private List<Pool> list1;
    private List<Pool> list2;
    private String output;

    public MyThread(Context context, String output, List<Pool> list1, List<Pool> list2) {
        this.context = context;
        this.output = output;
        this.list1 = list1;
        this.list2 = list2;
    }

    @Override
    public void run() {
        Gson gson = new Gson();
        try {
            // If output is not a JSON array, or an element is not an object, the catch below ends
            // the run; neither list is saved to Global, though pools added before the failure stay
            // in them.
            JSONArray jsonArray2 = new JSONArray(output);
            for (int i = 0; i < jsonArray2.length(); i++) {
                Pool type = gson.fromJson(jsonArray2.getJSONObject(i).toString(), Pool.class);
                List<SubItem> temp = type.getSubItems();
                // The list from getSubItems is sorted in place and then set back, so the pool
                // keeps its sub-items in sorted order.
                Collections.sort(temp, SubItem.alphabeticallySort);
                type.setSubItems(temp);
                if (type.getEnabled()) {
                    list1.add(type);
                }
                list2.add(type);
            }
            // Both saves happen only after every element has been parsed.
            Global.setPoolTypeList(context, list1);
            Global.setAllPoolTypeList(context, list2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
