package com.almevex.minerbox_android.models;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One slice of the analytics list (/api/analytics/list): a pool (type "0") or a coin (type "1")
 * with its share in percent, and subItems, an object of sub-item id to percent.
 */
public class Analytics {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("symbol")
    private String symbol;
    /**
     * A primitive: a slice without a percent reads as 0, not null.
     */
    @SerializedName("percent")
    private double percent;
    /**
     * Kept as raw JSON. Each key is a sub-item id and its value is that sub-item's percent.
     */
    @SerializedName("subItems")
    private JsonObject subItems;

    /**
     * Set by the app: the list type the item was requested with, and the sub-item ids in the
     * order of the bar chart.
     */
    private String type;
    /**
     * Null until the app sets it. It orders the bars, since the JSON object's keys carry no chart
     * order.
     */
    private ArrayList<String> subItemsIds;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getPercent() {
        return percent;
    }

    public JsonObject getSubItems() {
        return subItems;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSubItemsIds(ArrayList<String> subItemsIds) {
        this.subItemsIds = subItemsIds;
    }

    /**
     * The type is never read from the response, so it stays null until the app sets it.
     */
    public void setType(String type) {
        this.type = type;
    }
}
