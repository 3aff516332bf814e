/*
 * Describes one transaction record as Gson reads it from JSON, using short wire keys such as
 * "sts", "ntw", "amnt", "cfms", "adr" and "cur" that map to same-named fields. String ids tie the
 * record to a user, a wallet and a coin, while amount, fee, confirmation count and date are boxed
 * numbers that stay null when their keys are absent. The setters for the numeric fields take
 * primitives, so once a value is set through them it cannot be put back to null that way. toString
 * prints every field except fee.
 */
package com.almevex.minerbox_android.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Transaction {
    @Expose
    @SerializedName(value = "_id")
    private String _id;
    @Expose
    @SerializedName(value = "cId")
    private String cId;
    @Expose
    @SerializedName(value = "txId")
    private String txId;
    @Expose
    @SerializedName(value = "txType")
    private String txType;
    @Expose
    @SerializedName(value = "userId")
    private String userId;
    @Expose
    @SerializedName(value = "walletId")
    private String walletId;
    @Expose
    @SerializedName(value = "type")
    private String type;
    @Expose
    @SerializedName(value = "sts")
    private String sts;
    @Expose
    @SerializedName(value = "ntw")
    private String ntw;
    /**
     * Boxed Double so a missing "amnt" key leaves null; getAmnt therefore can return null, and
     * unboxing it without a check throws.
     */
    @Expose
    @SerializedName(value = "amnt")
    private Double amnt;
    @Expose
    @SerializedName(value = "fee")
    private Double fee;
    /**
     * Confirmation count as a boxed Integer; null means the key was absent, which is different
     * from 0 confirmations.
     */
    @Expose
    @SerializedName(value = "cfms")
    private Integer cfms;
    @Expose
    @SerializedName(value = "adr")
    private String adr;
    @Expose
    @SerializedName(value = "cur")
    private String cur;
    /**
     * Boxed Long read from the "date" key; the code does no conversion, so its unit is whatever
     * the JSON sends.
     */
    @Expose
    @SerializedName(value = "date")
    private Long date;

    public String getAdr() {
        return adr;
    }

    public Double getAmnt() {
        return amnt;
    }

    public Integer getCfms() {
        return cfms;
    }

    public String getCur() {
        return cur;
    }

    public Long getDate() {
        return date;
    }

    public Double getFee() {
        return fee;
    }

    public String getNtw() {
        return ntw;
    }

    public String getSts() {
        return sts;
    }

    public String getTxId() {
        return txId;
    }

    public String getTxType() {
        return txType;
    }

    public String getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public String getWalletId() {
        return walletId;
    }

    public String get_id() {
        return _id;
    }

    public String getcId() {
        return cId;
    }

    public void setAdr(String adr) {
        this.adr = adr;
    }

    /**
     * Takes a primitive double that is autoboxed into the Double field, so this setter can never
     * store null.
     */
    public void setAmnt(double amnt) {
        this.amnt = amnt;
    }

    public void setCfms(int cfms) {
        this.cfms = cfms;
    }

    public void setCur(String cur) {
        this.cur = cur;
    }

    /**
     * Primitive long autoboxed into the Long field; like the other numeric setters here, it cannot
     * clear the value to null.
     */
    public void setDate(long date) {
        this.date = date;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }

    public void setNtw(String ntw) {
        this.ntw = ntw;
    }

    public void setSts(String sts) {
        this.sts = sts;
    }

    public void setTxId(String txId) {
        this.txId = txId;
    }

    public void setTxType(String txType) {
        this.txType = txType;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWalletId(String walletId) {
        this.walletId = walletId;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setcId(String cId) {
        this.cId = cId;
    }

    @Override
    public String toString() {
        return "Transaction{" +
                "_id='" + _id + '\'' +
                ", txId='" + txId + '\'' +
                ", txType='" + txType + '\'' +
                ", userId='" + userId + '\'' +
                ", walletId='" + walletId + '\'' +
                ", cId='" + cId + '\'' +
                ", type='" + type + '\'' +
                ", sts='" + sts + '\'' +
                ", ntw='" + ntw + '\'' +
                ", amnt=" + amnt +
                ", cfms=" + cfms +
                ", adr='" + adr + '\'' +
                ", cur='" + cur + '\'' +
                ", date=" + date +
                '}';
    }
}
