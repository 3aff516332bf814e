/*
 * Extends GraphModel with six nullable Double readings that Gson fills. A key missing from the
 * JSON leaves its field null, so callers must check before unboxing. toString prints only these
 * six fields, not any state inherited from GraphModel.
 */
package com.almevex.minerbox_android.models;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class HashrateGraphModel extends GraphModel {

  @SerializedName("curHs")
  private Double curHs;
  @SerializedName("averageHs")
  private Double averageHs;
  @SerializedName("cHs")
  private Double cHs;
  @SerializedName("aHs")
  private Double aHs;
  /**
   * The JSON key is "rpHs", but the field and its accessors getrHs and setrHs use the name rHs.
   */
  @SerializedName("rpHs")
  private Double rHs;
  @SerializedName("rlHs")
  private Double rlHs;

  public Double getAverageHs() {
    return averageHs;
  }

  public Double getCurHs() {
    return curHs;
  }

  public Double getRlHs() {
    return rlHs;
  }

  public Double getaHs() {
    return aHs;
  }

  public Double getcHs() {
    return cHs;
  }

  public Double getrHs() {
    return rHs;
  }

  public void setAverageHs(Double averageHs) {
    this.averageHs = averageHs;
  }

  public void setCurHs(Double curHs) {
    this.curHs = curHs;
  }

  public void setRlHs(Double rlHs) {
    this.rlHs = rlHs;
  }

  public void setaHs(Double aHs) {
    this.aHs = aHs;
  }

  public void setcHs(Double cHs) {
    this.cHs = cHs;
  }

  public void setrHs(Double rHs) {
    this.rHs = rHs;
  }

  @NonNull
  @Override public String toString() {
    return "HashrateGraphModel{" +
            "curHs=" + curHs +
            ", averageHs=" + averageHs +
            ", cHs=" + cHs +
            ", aHs=" + aHs +
            ", rHs=" + rHs +
            ", rlHs=" + rlHs +
            '}';
  }
}
