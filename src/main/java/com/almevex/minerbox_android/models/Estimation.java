/*
 * Holds an earnings estimate for one coin. Gson fills six @Expose fields: three nullable Double
 * rates, plus name, type and coinId, which is read from the key "cId". The other four fields (btc,
 * value, usd, period) have no annotation and hold whatever their setters store. Getters and
 * setters pass values through unchanged.
 */
package com.almevex.minerbox_android.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Estimation {
  /**
   * The three rates are boxed Double, so each one is null when the JSON leaves it out. Callers
   * that unbox a rate must check it for null first.
   */
  @Expose
  @SerializedName("coinsPerMin") private Double coinsPerMin;
  @Expose
  @SerializedName("usdPerMin") private Double usdPerMin;
  @Expose
  @SerializedName("btcPerMin") private Double btcPerMin;
  @Expose
  @SerializedName("name") private String name;
  @Expose
  @SerializedName("type") private String type;
  @Expose
  @SerializedName("cId") private String coinId;
  /**
   * btc is a primitive double, while usd is a String and value is a nullable Double. So setBtc
   * takes a number, setUsd takes text, and getValue may return null.
   */
  private double btc;
  private Double value;
  private String usd;
  private String period;

  public Estimation() {
  }

  public double getBtc() {
    return btc;
  }

  public Double getBtcPerMin() {
    return btcPerMin;
  }

  public String getCoinId() {
    return coinId;
  }

  public Double getCoinsPerMin() {
    return coinsPerMin;
  }

  public String getName() {
    return name;
  }

  public String getPeriod() {
    return period;
  }

  public String getType() {
    return type;
  }

  public String getUsd() {
    return usd;
  }

  public Double getUsdPerMin() {
    return usdPerMin;
  }

  public Double getValue() {
    return value;
  }

  public void setBtc(double btc) {
    this.btc = btc;
  }

  public void setBtcPerMin(Double btcPerMin) {
    this.btcPerMin = btcPerMin;
  }

  public void setCoinId(String coinId) {
    this.coinId = coinId;
  }

  public void setCoinsPerMin(Double coinsPerMin) {
    this.coinsPerMin = coinsPerMin;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setPeriod(String period) {
    this.period = period;
  }

  public void setType(String type) {
    this.type = type;
  }

  public void setUsd(String usd) {
    this.usd = usd;
  }

  public void setUsdPerMin(Double usdPerMin) {
    this.usdPerMin = usdPerMin;
  }

  public void setValue(Double value) {
    this.value = value;
  }

  @Override
  public String toString() {
    return "Estimation{" +
            "coinId='" + coinId + '\'' +
            ", name='" + name + '\'' +
            ", type='" + type + '\'' +
            ", usdPerMin=" + usdPerMin +
            ", btcPerMin=" + btcPerMin +
            ", coinsPerMin=" + coinsPerMin +
            ", period='" + period + '\'' +
            ", btc='" + btc + '\'' +
            ", usd='" + usd + '\'' +
            ", valute=" + value +
            '}';
  }

}
