/*
 * Describes a mining pool as Gson reads it: identity, display data, a set of Boolean flags whose
 * names start with ext, input hints, extra fields and coin ids. It also implements ParentObject
 * from the expandable RecyclerView library, so a pool can act as an expandable parent whose
 * children come from mChildrenList. The fields expand and mChildrenList carry no Gson annotations
 * and are set through their setters. subItems is a separate JSON list and is not what
 * getChildObjectList returns, so keep the two apart when changing either.
 */
package com.almevex.minerbox_android.models;

import com.bignerdranch.expandablerecyclerview.Model.ParentObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Pool implements ParentObject {

    /**
     * poolId is an Integer wrapper. It is null when the key is missing, and == on two ids compares
     * references, which for values outside the small cached range differs from comparing the
     * numbers.
     */
    @SerializedName("poolId")
    @Expose
    private Integer poolId;
    @SerializedName("poolName")
    @Expose
    private String poolName;
    @SerializedName("enabled")
    @Expose
    private Boolean enabled;
    /**
     * The explicit null matches the default value. Gson replaces it with a list when "subItems" is
     * present.
     */
    @SerializedName("subItems")
    @Expose
    private List<SubItem> subItems = null;
    @SerializedName("webUrl")
    @Expose
    private String webUrl;
    @SerializedName("poolIcon")
    @Expose
    private String poolIcon;
    /**
     * All ext flags are Boolean wrappers, so an absent key gives null. Code such as if
     * (pool.getExtHashrate()) must check for null before unboxing.
     */
    @SerializedName("extHashrate")
    @Expose
    private Boolean extHashrate;
    @SerializedName("extWorkers")
    @Expose
    private Boolean extWorkers;
    @SerializedName("extRepHash")
    @Expose
    private Boolean extRepHash;
    @SerializedName("extShares")
    @Expose
    private Boolean extShares;
    @SerializedName("extBalance")
    @Expose
    private Boolean extBalance;
    @SerializedName("extPayouts")
    @Expose
    private Boolean extPayouts;
    @SerializedName("extEstimations")
    @Expose
    private Boolean extEstimations;
    @SerializedName("urlParamAsId")
    @Expose
    private String urlParamAsId;
    @SerializedName("extGroups")
    @Expose
    private Boolean extGroups;
    @SerializedName("acceptChars")
    @Expose
    private String acceptChars;
    @SerializedName("keywords")
    @Expose
    private String keywords;
    @SerializedName("placeholder")
    @Expose
    private String placeholder;
    /**
     * extras holds ExtraField objects and coinIds holds plain strings. Both are null, not empty,
     * when their keys are absent.
     */
    @SerializedName("extras")
    @Expose
    private List<ExtraField> extras;
    @SerializedName("state")
    @Expose
    private String state;
    @SerializedName("shortName")
    @Expose
    private String shortName;
    @SerializedName("extRewards")
    @Expose
    private Boolean extRewards;
    @SerializedName("extBlocks")
    @Expose
    private Boolean extBlocks;
    @SerializedName("guide")
    @Expose
    private String guide;
    @SerializedName("coinIds")
    @Expose
    private List<String> coinIds;
    @SerializedName("hsUnit")
    @Expose
    private String hsUnit;

    /**
     * A primitive that starts false and changes only through setExpand; isExpand reads it back.
     */
    private boolean expand;

    /**
     * Read by getChildObjectList and written by setChildObjectList, both required by ParentObject.
     * It stays null until setChildObjectList is called.
     */
    private List<Object> mChildrenList;

    public String getAcceptChars() {
        return acceptChars;
    }

    @Override
    public List<Object> getChildObjectList() {
        return mChildrenList;
    }

    public List<String> getCoinIds() {
        return coinIds;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public Boolean getExtBalance() {
        return extBalance;
    }

    public Boolean getExtBlocks() {
        return extBlocks;
    }

    public Boolean getExtEstimations() {
        return extEstimations;
    }

    /**
     * getExtGroup and getExtGroups return the same field, and setExtGroup and setExtGroups both
     * write it, so either name pair has the same effect.
     */
    public Boolean getExtGroup() {
        return extGroups;
    }

    public Boolean getExtGroups() {
        return extGroups;
    }

    public Boolean getExtHashrate() {
        return extHashrate;
    }

    public Boolean getExtPayouts() {
        return extPayouts;
    }

    public Boolean getExtRepHash() {
        return extRepHash;
    }

    public Boolean getExtRewards() {
        return extRewards;
    }

    public Boolean getExtShares() {
        return extShares;
    }

    public Boolean getExtWorkers() {
        return extWorkers;
    }

    public List<ExtraField> getExtras() {
        return extras;
    }

    public String getGuide() {
        return guide;
    }

    public String getHsUnit() {
        return hsUnit;
    }

    public String getKeywords() {
        return keywords;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public String getPoolIcon() {
        return poolIcon;
    }

    public Integer getPoolId() {
        return poolId;
    }

    public String getPoolName() {
        return poolName;
    }

    public String getShortName() {
        return shortName;
    }

    public String getState() {
        return state;
    }

    /**
     * Returns the stored JSON list itself, which is separate from the child list exposed through
     * getChildObjectList.
     */
    public List<SubItem> getSubItems() {
        return subItems;
    }

    public String getUrlParamAsId() {
        return urlParamAsId;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setAcceptChars(String acceptChars) {
        this.acceptChars = acceptChars;
    }

    @Override
    public void setChildObjectList(List<Object> list) {
        mChildrenList = list;
    }

    public void setCoinIds(List<String> coinIds) {
        this.coinIds = coinIds;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public void setExtBalance(Boolean extBalance) {
        this.extBalance = extBalance;
    }

    public void setExtBlocks(Boolean extBlocks) {
        this.extBlocks = extBlocks;
    }

    public void setExtEstimations(Boolean extEstimations) {
        this.extEstimations = extEstimations;
    }

    public void setExtGroup(Boolean extGroups) {
        this.extGroups = extGroups;
    }

    public void setExtGroups(Boolean extGroups) {
        this.extGroups = extGroups;
    }

    public void setExtHashrate(Boolean extHashrate) {
        this.extHashrate = extHashrate;
    }

    public void setExtPayouts(Boolean extPayouts) {
        this.extPayouts = extPayouts;
    }

    public void setExtRepHash(Boolean extRepHash) {
        this.extRepHash = extRepHash;
    }

    public void setExtRewards(Boolean extRewards) {
        this.extRewards = extRewards;
    }

    public void setExtShares(Boolean extShares) {
        this.extShares = extShares;
    }

    public void setExtWorkers(Boolean extWorkers) {
        this.extWorkers = extWorkers;
    }

    public void setExtras(List<ExtraField> extras) {
        this.extras = extras;
    }

    public void setGuide(String guide) {
        this.guide = guide;
    }

    public void setHsUnit(String hsUnit) {
        this.hsUnit = hsUnit;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public void setPoolIcon(String poolIcon) {
        this.poolIcon = poolIcon;
    }

    public void setPoolId(Integer poolId) {
        this.poolId = poolId;
    }

    public void setPoolName(String poolName) {
        this.poolName = poolName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setSubItems(List<SubItem> subItems) {
        this.subItems = subItems;
    }

    public void setUrlParamAsId(String urlParamAsId) {
        this.urlParamAsId = urlParamAsId;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    /**
     * Prints every field, including expand and the whole child list, so a large child list makes
     * the output long.
     */
    @Override
    public String toString() {
        return "Pool{" +
                "poolId=" + poolId +
                ", poolName='" + poolName + '\'' +
                ", enabled=" + enabled +
                ", subItems=" + subItems +
                ", webUrl='" + webUrl + '\'' +
                ", poolIcon='" + poolIcon + '\'' +
                ", extHashrate=" + extHashrate +
                ", extWorkers=" + extWorkers +
                ", extRepHash=" + extRepHash +
                ", extShares=" + extShares +
                ", extBalance=" + extBalance +
                ", extPayouts=" + extPayouts +
                ", extEstimations=" + extEstimations +
                ", urlParamAsId='" + urlParamAsId + '\'' +
                ", extGroups=" + extGroups +
                ", acceptChars='" + acceptChars + '\'' +
                ", keywords='" + keywords + '\'' +
                ", placeholder='" + placeholder + '\'' +
                ", extras=" + extras +
                ", state" + state +
                ", shortName='" + shortName + '\'' +
                ", extRewards=" + extRewards +
                ", extBlocks=" + extBlocks +
                ", guide='" + guide + '\'' +
                ", coinIds=" + coinIds +
                ", expand=" + expand +
                ", mChildrenList=" + mChildrenList +
                '}';
    }
}
