/*
 * Describes a coin group row for an expandable list. Implementing ParentObject lets the
 * bignerdranch expandable RecyclerView adapter get the group's children through getChildObjectList
 * and setChildObjectList. Gson fills the five @Expose fields from JSON. Setters supply the rest:
 * children, pool details, sort type, currency symbol and rate, system, type and the expand flag.
 */
package com.almevex.minerbox_android.models;

import com.bignerdranch.expandablerecyclerview.Model.ParentObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CoinsGroupParentDetails implements ParentObject {

  @Expose
  @SerializedName("coinId")
  private String coinId;
  @Expose
  @SerializedName("algo")
  private String algorithm;
  @Expose
  @SerializedName("coinName")
  private String coinName;
  @Expose
  @SerializedName("icon")
  private String coinIcon;
  @Expose
  @SerializedName("currency")
  private String currency;


  /**
   * Starts as NAME, so a new instance already has a sort order before setSortType is called.
   */
  private PoolInfoDetails.SortType sortType = PoolInfoDetails.SortType.NAME;
  /**
   * Stays null until setChildObjectList runs, so getChildObjectList returns null for a freshly
   * parsed instance.
   */
  private List<Object> mChildrenList;
  private PoolInfoDetails mPoolInfoDetails;
  private String system;
  private String curSymbol;
  private double curRate;
  private String type;
  private boolean expand;

  @Override
  public String toString() {
    // Embeds the toString of the pool details and of every child, so the output grows with the
    // size of the child list.
    return "CoinsGroupParentDetails{" +
            "algorithm='" + algorithm + '\'' +
            ", coinName='" + coinName + '\'' +
            ", coinIcon='" + coinIcon + '\'' +
            ", currency='" + currency + '\'' +
            ", coinId='" + coinId + '\'' +
            ", curSymbol='" + curSymbol + '\'' +
            ", curRate=" + curRate +
            ", type='" + type + '\'' +
            ", expand=" + expand +
            ", poolInfoDetails=" + mPoolInfoDetails +
            ", mChildrenList=" + mChildrenList +
            ", sortType=" + sortType +
            ", system='" + system + '\'' +
            '}';
  }

  public String getAlgorithm() {
    return algorithm;
  }

  @Override
  public List<Object> getChildObjectList() {
    return mChildrenList;
  }

  public String getCoinIcon() {
    return coinIcon;
  }

  public String getCoinId() {
    return coinId;
  }

  public String getCoinName() {
    return coinName;
  }

  public double getCurRate() {
    return curRate;
  }

  public String getCurSymbol() {
    return curSymbol;
  }

  public String getCurrency() {
    return currency;
  }

  public PoolInfoDetails getPoolInfoDetails() {
    return mPoolInfoDetails;
  }

  public PoolInfoDetails.SortType getSortType() {
    return sortType;
  }

  public String getSystem() {
    return system;
  }

  public String getType() {
    return type;
  }

  public boolean isExpand() {
    return expand;
  }

  public void setAlgorithm(String algorithm) {
    this.algorithm = algorithm;
  }

  @Override
  public void setChildObjectList(List<Object> list) {
    mChildrenList = list;
  }

  public void setCoinIcon(String coinIcon) {
    this.coinIcon = coinIcon;
  }

  public void setCoinId(String coinId) {
    this.coinId = coinId;
  }

  public void setCoinName(String coin) {
    this.coinName = coin;
  }

  public void setCurRate(double curRate) {
    this.curRate = curRate;
  }

  public void setCurSymbol(String curSymbol) {
    this.curSymbol = curSymbol;
  }

  public void setCurrency(String currency) {
    this.currency = currency;
  }

  public void setExpand(boolean expand) {
    this.expand = expand;
  }

  public void setPoolInfoDetails(PoolInfoDetails poolInfoDetails) {
    this.mPoolInfoDetails = poolInfoDetails;
  }

  public void setSortType(PoolInfoDetails.SortType sortType) {
    this.sortType = sortType;
  }

  public void setSystem(String system) {
    this.system = system;
  }

  public void setType(String type) {
    this.type = type;
  }
}
