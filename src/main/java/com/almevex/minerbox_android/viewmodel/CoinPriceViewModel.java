/*
 * Holds state for the coin price screens: the pager position, a filter text for the all and
 * favorite lists, and a pair of JSONArray filters to compare. setViewPagerPosition emits only on a
 * real page change, tracked in previousPage. The filter text setters post their values, so a read
 * just after a set may still return the older value.
 */
package com.almevex.minerbox_android.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;

import org.json.JSONArray;

public class CoinPriceViewModel extends ViewModel {

    /**
     * Starts at 0, matching the initial previousPage, so page 0 is never emitted again by the
     * setter.
     */
    private final MutableLiveData<Integer> viewPagerPosition = new MutableLiveData<>(0);

    private MutableLiveData<String> allFilterText = new MutableLiveData<>("");

    private MutableLiveData<String> favoriteFilterText = new MutableLiveData<>("");

    private JSONArray allFilter = new JSONArray();

    private JSONArray allFilterNew = new JSONArray();

    public void setViewPagerPosition(int pagerPosition)
    {
        // Repeated calls with the same page do nothing. For example, setting 1 twice emits once,
        // and setting 0 first emits nothing.
        if (pagerPosition != previousPage)
        {
            viewPagerPosition.setValue(pagerPosition);
            previousPage = pagerPosition;
        }
    }

    public MutableLiveData<String> getAllFilterText() {
        return allFilterText;
    }

    public MutableLiveData<String> getFavoriteFilterText() {
        return favoriteFilterText;
    }

    public MutableLiveData<Integer> getViewPagerPosition()
    {
        return viewPagerPosition;
    }

    /**
     * Mirrors the last value emitted by setViewPagerPosition.
     */
    private int previousPage = 0;

    public JSONArray getAllFilter() {
        return allFilter;
    }

    public void setAllFilter(JSONArray allFilter) {
        this.allFilter = allFilter;
    }

    public JSONArray getAllFilterNew() {
        return allFilterNew;
    }

    public void setAllFilterNew(JSONArray allFilterNew) {
        this.allFilterNew = allFilterNew;
    }

    public boolean isSameFilter()
    {
        // On page 2 the filters are treated as equal without comparing them.
        if (previousPage == 2) return true;
        // Compares the two arrays by their Gson serialized text, not by identity.
        String json1 = new Gson().toJson(allFilter);
        String json2 = new Gson().toJson(allFilterNew);
        return json1.equals(json2);
    }

    public boolean isSameFilterText()
    {
        // Compares the two texts currently held, both starting as an empty string.
        return favoriteFilterText.getValue().equals(allFilterText.getValue()) ||
                allFilterText.getValue().equals(favoriteFilterText.getValue());
    }

    public void setAllFilterText(String allFilterText) {
        // postValue may be called from any thread. The value is applied later on the main thread,
        // and if several posts come before that, only the last one is delivered.
        this.allFilterText.postValue( allFilterText);
    }

    public void setFavoriteFilterText(String favoriteFilterText) {

        this.favoriteFilterText.postValue(favoriteFilterText);
    }
}
