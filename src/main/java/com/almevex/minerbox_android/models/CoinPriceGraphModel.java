/*
 * One sample for a price chart: a long time paired with a USD value and a BTC value. It can be
 * filled through the three-argument constructor or field by field after the empty one.
 */
package com.almevex.minerbox_android.models;

public class CoinPriceGraphModel {
  private long time;
  private double usd;
  private double btc;

  public CoinPriceGraphModel() {
  }

  public CoinPriceGraphModel(long time, double usd, double btc) {
    this.time = time;
    this.usd = usd;
    this.btc = btc;
  }

  public double getBtc() {
    return btc;
  }

  public long getTime() {
    return time;
  }

  public double getUsd() {
    return usd;
  }

  public void setBtc(double btc) {
    this.btc = btc;
  }

  public void setTime(long time) {
    this.time = time;
  }

  public void setUsd(double usd) {
    this.usd = usd;
  }


  }
