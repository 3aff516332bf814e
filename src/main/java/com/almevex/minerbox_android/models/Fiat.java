/*
 * Holds a fiat currency entry that Gson fills from the @Expose keys currency, flag, price, show
 * and symbol. price and show are primitives, so a missing key leaves price at 0.0 and show at
 * false. The accessors pass values through without checks, and toString lists all five fields.
 */
package com.almevex.minerbox_android.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Fiat {

  @Expose @SerializedName("currency") private String currency;
  @Expose @SerializedName("flag") private String flag;
  @Expose @SerializedName("price") private double price;
  @Expose @SerializedName("show") private boolean show;
  @Expose @SerializedName("symbol") private String symbol;

  public String getCurrency() {
    return currency;
  }

  public String getFlag() {
    return flag;
  }

  public double getPrice() {
    return price;
  }

  public String getSymbol() {
    return symbol;
  }

  public boolean isShow() {
    return show;
  }

  public void setCurrency(String currency) {
    this.currency = currency;
  }

  public void setFlag(String flag) {
    this.flag = flag;
  }

  public void setPrice(double price) {
    this.price = price;
  }

  public void setShow(boolean show) {
    this.show = show;
  }

  public void setSymbol(String symbol) {
    this.symbol = symbol;
  }

  @Override
  public String toString() {
    return "Fiat{" +
            "currency='" + currency + '\'' +
            ", price=" + price +
            ", flag='" + flag + '\'' +
            ", symbol='" + symbol + '\'' +
            ", show=" + show +
            '}';
  }
}
