/*
 * Holds shared news state as LiveData streams that observers can watch, kept across configuration
 * changes because it is a ViewModel. Each field has a getter for observing, and most have a
 * setter. Setters that use postValue may be called from background threads. Setters that use
 * setValue must run on the main thread.
 */
package com.almevex.minerbox_android.newsFragments;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.almevex.minerbox_android.models.News;
import com.almevex.minerbox_android.models.NewsData;

import java.util.HashMap;

public class NewsViewModel extends ViewModel {

    private MutableLiveData<HashMap<Integer, Integer>> posAndAct = new MutableLiveData<>();
    private MutableLiveData<HashMap<Integer, Boolean>> isBoookmarked = new MutableLiveData<>();
    private MutableLiveData<News> newsMutableLiveData = new MutableLiveData<>();
    private MutableLiveData<String> categoryData = new MutableLiveData<>();
    /**
     * Starts at -1 rather than null, so observers get a value as soon as they attach; setNewsCount
     * replaces it.
     */
    private MutableLiveData<Integer> sourceCount = new MutableLiveData<>(-1);
    private MutableLiveData<NewsData> searchedNewsData = new MutableLiveData<>();
    /**
     * Starts false, so an observer sees a defined refresh state before any setIsRefreshing call.
     */
    private MutableLiveData<Boolean> isRefreshing = new MutableLiveData<>(false);
    private MutableLiveData<NewsData> topNewsSearchedNewsData = new MutableLiveData<>();
    private MutableLiveData<NewsData> allNewsSearchedData = new MutableLiveData<>();
    private MutableLiveData<NewsData> twitterNewsSearchedData = new MutableLiveData<>();

    /**
     * Recreates the field if it is null, so callers always get a non-null LiveData to observe.
     */
    public MutableLiveData<String> getCategoryData() {
        if (categoryData == null) {
            categoryData = new MutableLiveData<>();
        }
        return categoryData;
    }

    /**
     * postValue lets this be called off the main thread; if several calls arrive before dispatch,
     * only the last value is delivered.
     */
    public void setCategoryData(String data) {
        if (categoryData != null) {
            categoryData.postValue(data);
        }
    }

    public MutableLiveData<NewsData> getAllNewsSearchedData() {
        return allNewsSearchedData;
    }

    /**
     * Has no setter here, so the map can only change through the returned MutableLiveData.
     */
    public MutableLiveData<HashMap<Integer, Boolean>> getIsBoookmarked() {
        return isBoookmarked;
    }

    public MutableLiveData<Boolean> getIsRefreshing() {
        return isRefreshing;
    }

    public MutableLiveData<News> getNewsMutableLiveData() {
        return newsMutableLiveData;
    }

    public MutableLiveData<HashMap<Integer, Integer>> getPosAndAct() {
        return posAndAct;
    }

    public MutableLiveData<NewsData> getSearchedNewsData() {
        return searchedNewsData;
    }

    public MutableLiveData<Integer> getSourceCount() {
        return sourceCount;
    }

    public MutableLiveData<NewsData> getTopNewsSearchedNewsData() {
        return topNewsSearchedNewsData;
    }

    public MutableLiveData<NewsData> getTwitterNewsSearchedData() {
        return twitterNewsSearchedData;
    }

    public void setAllNewsSearchedData(NewsData allNewsSearchedData) {
        this.allNewsSearchedData.setValue(allNewsSearchedData);
    }

    /**
     * setValue requires the main thread and notifies active observers before returning.
     */
    public void setIsRefreshing(boolean b) {
        isRefreshing.setValue(b);
    }

    public void setNewsCount(int count) {
        sourceCount.setValue(count);
    }

    public void setNewsMutableLiveData(News news) {
        newsMutableLiveData.postValue(news);
    }

    public void setSearchedNewsData(NewsData searchedNewsData) {
        this.searchedNewsData.postValue(searchedNewsData);
    }

    public void setTopNewsSearchedNewsData(NewsData topNewsSearchedNewsData) {
        this.topNewsSearchedNewsData.setValue(topNewsSearchedNewsData);
    }

    public void setTwitterNewsSearchedData(NewsData twitterNewsSearchedData) {
        this.twitterNewsSearchedData.setValue(twitterNewsSearchedData);
    }

}
