/*
 * Holds a currency entry that Gson fills from the keys cur, symbol, cost and flag. The fields are
 * public, so code can read or write them directly as well as through the getters and setters,
 * which add no checks. cost is a primitive, so it becomes 0.0 when its key is missing.
 */
package com.almevex.minerbox_android.models;

import com.google.gson.annotations.SerializedName;

public class Currency {

  @SerializedName("cur") public String cur;
  @SerializedName("symbol") public String symbol;
  @SerializedName("cost") public double cost;
  @SerializedName("flag") public String flag;

  public Currency() {
  }

  @Override public String toString() {
    return "Currency{" +
        "cur='" + cur + '\'' +
        ", symbol='" + symbol + '\'' +
        ", cost=" + cost +
        ", flag='" + flag + '\'' +
        '}';
  }

  public double getCost() {
    return cost;
  }

  public String getCur() {
    return cur;
  }

  public String getFlag() {
    return flag;
  }

  public String getSymbol() {
    return symbol;
  }

  public void setCost(double cost) {
    this.cost = cost;
  }

  public void setCur(String cur) {
    this.cur = cur;
  }

  public void setFlag(String flag) {
    this.flag = flag;
  }

  public void setSymbol(String symbol) {
    this.symbol = symbol;
  }

}
