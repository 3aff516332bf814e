/*
 * Holds one coin's market data. Gson fills it from the JSON keys named in @SerializedName. Five
 * fields have no annotation (favorite, _24hVolumeUsd, isSelected, rate, position); they keep their
 * defaults of false, null or 0 unless a setter changes them or the JSON has a key equal to the
 * field name. Because the class is Serializable, a whole instance can be written with Java
 * serialization, but that works only if the explorerLinks list object is itself serializable.
 * Getters and setters pass references straight through, with no checks and no copying.
 */
package com.almevex.minerbox_android.models;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CoinPrice implements Serializable {
    @SerializedName("_id")
    private String id;
    @SerializedName("coinId")
    private String coinId;
    /**
     * volumeUSD, maxSupply and totalSupply are boxed Double, so they stay null when the JSON
     * leaves out their key. The primitive double fields get 0.0 instead, which means their getters
     * can't tell a missing value from a real zero.
     */
    @SerializedName("volumeUSD")
    private Double volumeUSD;
    @SerializedName("name")
    private String name;
    @SerializedName("symbol")
    private String symbol;
    /**
     * rank is a primitive int, so a missing key leaves it at 0.
     */
    @SerializedName("rank")
    private int rank;
    @SerializedName("marketCapUsd")
    private double marketCapUsd;
    @SerializedName("icon")
    private String icon;
    @SerializedName("change1h")
    private double percentChange1h;
    @SerializedName("change24h")
    private double percentChange24h;
    @SerializedName("change7d")
    private double percentChange7d;
    @SerializedName("marketPriceUSD")
    private double priceUsd;
    @SerializedName("marketPriceBTC")
    private double priceBtc;
    /**
     * Filled from the JSON key "availableSupply", not a max-supply key, so getMaxSupply and
     * setMaxSupply carry the available-supply figure.
     */
    @SerializedName("availableSupply")
    private Double maxSupply;
    @SerializedName("totalSupply")
    private Double totalSupply;
    @SerializedName("websiteUrl")
    private String websiteUrl;
    @SerializedName("twitterUrl")
    private String twitterUrl;
    @SerializedName("redditUrl")
    private String redditUrl;
    /**
     * Gson builds the list from the JSON array. The getter and setter share this one list with
     * callers.
     */
    @SerializedName("explorerLinks")
    private List<String> explorerLinks;
    @SerializedName("lastUpdated")
    private double lastUpdated;
    /**
     * The five fields below have no JSON name set. They are state that the setters fill, such as
     * the favorite and selection flags, an exchange rate and a list position.
     */
    private boolean favorite;
    private String _24hVolumeUsd;
    private boolean isSelected;
    private double rate;
    private int position;

    public CoinPrice() {
    }

    @Override
    @NonNull
    public String toString() {
        // Prints only the identity, supply, link, name, rank, market-cap and icon fields. Prices,
        // percent changes and the five unannotated fields are left out.
        return "CoinPrice{" +
                "id='" + id + '\'' +
                ", coinId='" + coinId + '\'' +
                ", volumeUSD ='" + volumeUSD + '\'' +
                ", availableSupply='" + totalSupply + '\'' +
                ", totalSupply='" + maxSupply + '\'' +
                ", websiteUrl='" + websiteUrl + '\'' +
                ", twitterUrl='" + twitterUrl + '\'' +
                ", redditUrl='" + redditUrl + '\'' +
                ", explorerLinks='" + explorerLinks + '\'' +
                ", name='" + name + '\'' +
                ", symbol='" + symbol + '\'' +
                ", rank=" + rank +
                ", marketCapUsd=" + marketCapUsd +
                ", icon='" + icon + '\'' +
                '}';
    }

    public String getCoinId() {
        return coinId;
    }

    public List<String> getExplorerLinks() {
        return explorerLinks;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public double getLastUpdated() {
        return lastUpdated;
    }

    /**
     * Boxes the primitive marketCapUsd, so the result is never null. A missing key shows up as
     * 0.0.
     */
    public Double getMarketCapUsd() {
        return marketCapUsd;
    }

    public Double getMaxSupply() {
        return maxSupply;
    }

    public String getName() {
        return name;
    }

    public double getPercentChange1h() {
        return percentChange1h;
    }

    public double getPercentChange24h() {
        return percentChange24h;
    }

    public double getPercentChange7d() {
        return percentChange7d;
    }

    public int getPosition() {
        return position;
    }

    public double getPriceBtc() {
        return priceBtc;
    }

    public double getPriceUsd() {
        return priceUsd;
    }

    public int getRank() {
        return rank;
    }

    public double getRate() {
        return rate;
    }

    public String getRedditUrl() {
        return redditUrl;
    }

    public String getSymbol() {
        return symbol;
    }

    public Double getTotalSupply() {
        return totalSupply;
    }

    public String getTwitterUrl() {
        return twitterUrl;
    }

    public Double getVolumeUSD() {
        return volumeUSD;
    }

    public String getWebsiteUrl() {
        return websiteUrl;
    }

    public String get_24hVolumeUsd() {
        return _24hVolumeUsd;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setCoinId(String coinId) {
        this.coinId = coinId;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show up in this
     * object.
     */
    public void setExplorerLinks(List<String> explorerLinks) {
        this.explorerLinks = explorerLinks;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastUpdated(double lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    /**
     * Unboxes its argument into a primitive field, so the argument must not be null; null throws
     * NullPointerException.
     */
    public void setMarketCapUsd(Double marketCapUsd) {
        this.marketCapUsd = marketCapUsd;
    }

    /**
     * Writes the field that Gson fills from "availableSupply".
     */
    public void setMaxSupply(Double max_supply) {
        this.maxSupply = max_supply;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPercentChange1h(double percent_change_1h) {
        this.percentChange1h = percent_change_1h;
    }

    public void setPercentChange24h(double percent_change_24h) {
        this.percentChange24h = percent_change_24h;
    }

    public void setPercentChange7d(double percent_change_7d) {
        this.percentChange7d = percent_change_7d;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPriceBtc(double priceBtc) {
        this.priceBtc = priceBtc;
    }

    public void setPriceUsd(double priceUsd) {
        this.priceUsd = priceUsd;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * rate is not read from JSON under any annotated key; this setter is where it is supplied.
     */
    public void setRate(double rate) {
        this.rate = rate;
    }

    public void setRedditUrl(String redditUrl) {
        this.redditUrl = redditUrl;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setTotalSupply(Double total_supply) {
        this.totalSupply = total_supply;
    }

    public void setTwitterUrl(String twitterUrl) {
        this.twitterUrl = twitterUrl;
    }

    public void setVolumeUSD(Double volume) {
        this.volumeUSD = volume;
    }

    public void setWebsiteUrl(String websiteUrl) {
        this.websiteUrl = websiteUrl;
    }

    public void set_24hVolumeUsd(String _24hVolumeUsd) {
        this._24hVolumeUsd = _24hVolumeUsd;
    }


}
