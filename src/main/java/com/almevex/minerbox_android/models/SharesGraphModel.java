/*
 * Extends GraphModel with share counts that Gson reads from two parallel sets of keys. Long names
 * such as "validSh" go into validShares, and short ones such as "vSh" go into vShares. The two
 * sets are separate fields, and neither is copied into or derived from the other. An input that
 * uses only one set therefore leaves the other four fields null.
 */
package com.almevex.minerbox_android.models;

import com.google.gson.annotations.SerializedName;

public class SharesGraphModel extends GraphModel {
    /**
     * Boxed Doubles, so any absent key leaves its field null, and unboxing that field then throws
     * NullPointerException.
     */
    @SerializedName("validSh")
    private Double validShares;
    @SerializedName("invalidSh")
    private Double invalidShares;
    @SerializedName("staleSh")
    private Double staleShares;
    @SerializedName("expiredSh")
    private Double expiredShares;
    /**
     * The accessors for the short-key fields follow the field names, giving getvShares and
     * setvShares with a lowercase letter after get and set.
     */
    @SerializedName("vSh")
    private Double vShares;
    @SerializedName("iSh")
    private Double iShares;
    @SerializedName("sSh")
    private Double sShares;
    @SerializedName("eSh")
    private Double eShares;

    public Double getExpiredShares() {
        return expiredShares;
    }

    public Double getInvalidShares() {
        return invalidShares;
    }

    public Double getStaleShares() {
        return staleShares;
    }

    public Double getValidShares() {
        return validShares;
    }

    public Double geteShares() {
        return eShares;
    }

    public Double getiShares() {
        return iShares;
    }

    public Double getsShares() {
        return sShares;
    }

    public Double getvShares() {
        return vShares;
    }

    public void setExpiredShares(Double expiredShares) {
        this.expiredShares = expiredShares;
    }

    public void setInvalidShares(Double invalidShares) {
        this.invalidShares = invalidShares;
    }

    public void setStaleShares(Double staleShares) {
        this.staleShares = staleShares;
    }

    public void setValidShares(Double validShares) {
        this.validShares = validShares;
    }

    public void seteShares(Double eShares) {
        this.eShares = eShares;
    }

    public void setiShares(Double iShares) {
        this.iShares = iShares;
    }

    public void setsShares(Double sShares) {
        this.sShares = sShares;
    }

    public void setvShares(Double vShares) {
        this.vShares = vShares;
    }

    /**
     * Prints only the eight fields declared here; it does not call super.toString(), so inherited
     * fields are left out.
     */
    @Override
    public String toString() {
        return "SharesGraphModel{" +
                "validShares=" + validShares +
                ", invalidShares=" + invalidShares +
                ", staleShares=" + staleShares +
                ", expiredShares=" + expiredShares +
                ", vShares=" + vShares +
                ", iShares=" + iShares +
                ", sShares=" + sShares +
                ", eShares=" + eShares +
                '}';
    }
}
