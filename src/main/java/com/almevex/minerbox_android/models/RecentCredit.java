/*
 * Holds one recent credit entry that Gson parses from JSON, with getters, setters and a toString.
 * Every numeric field is boxed, so any key missing from the JSON leaves its field null. amountStr
 * and val1 to val5 carry no annotations. Callers set them through their setters, or Gson maps them
 * by field name when it is not restricted to @Expose fields.
 */
package com.almevex.minerbox_android.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RecentCredit {
    @SerializedName("amount")
    @Expose
    private Double amount;
    @SerializedName("blockNumber")
    @Expose
    private String blockNumber;
    @SerializedName("cfms")
    @Expose
    private String cfms;
    @SerializedName("cur")
    @Expose
    private String cur;
    /**
     * Boxed Long; getDateUnix returns null when the key is absent, so check before unboxing.
     */
    @SerializedName("dateUnix")
    @Expose
    private Long dateUnix;
    @SerializedName("sharePer")
    @Expose
    private Double sharePer;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("type")
    @Expose
    private String type;

    @SerializedName("cId")
    @Expose
    private String cId;

    @Override
    public String toString() {
        // Lists amount, dateUnix, sharePer, blockNumber, type, status, cfms and val1 to val5; cur,
        // cId and amountStr are not printed, and cfms appears without quotes.
        return "RecentCredit{" +
                "amount=" + amount +
                ", dateUnix=" + dateUnix +
                ", sharePer=" + sharePer +
                ", blockNumber='" + blockNumber + '\'' +
                ", type='" + type + '\'' +
                ", status='" + status + '\'' +
                ", cfms=" + cfms +
                ", val1='" + val1 + '\'' +
                ", val2='" + val2 + '\'' +
                ", val3='" + val3 + '\'' +
                ", val4='" + val4 + '\'' +
                ", val5='" + val5 + '\'' +
                '}';
    }

    /**
     * Text set through setAmountStr; it is independent of the numeric amount, which this class
     * never converts.
     */
    private String amountStr;

    /**
     * val1 to val5 are plain string slots filled by their setters; they start null, and toString
     * prints them.
     */
    private String val1;

    private String val2;

    private String val3;

    private String val4;

    private String val5;


    public String getCfms() {
        return this.cfms;
    }

    public Long getDateUnix() {
        return this.dateUnix;
    }

    public Double getSharePer() {
        return this.sharePer;
    }

    public String getStatus() {
        return this.status;
    }

    public String getType() {
        return this.type;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public void setBlockNumber(String blockNumber) {
        this.blockNumber = blockNumber;
    }

    public void setCfms(String cfms) {
        this.cfms = cfms;
    }

    public void setDateUnix(Long dateUnix) {
        this.dateUnix = dateUnix;
    }

    public void setSharePer(Double sharePer) {
        this.sharePer = sharePer;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAmountStr(String amountStr) {
        this.amountStr = amountStr;
    }

    public String getVal1() {
        return val1;
    }

    public void setVal1(String val1) {
        this.val1 = val1;
    }

    public String getVal2() {
        return val2;
    }

    public void setVal2(String val2) {
        this.val2 = val2;
    }

    public String getVal3() {
        return val3;
    }

    public void setVal3(String val3) {
        this.val3 = val3;
    }

    public String getVal4() {
        return val4;
    }

    public void setVal4(String val4) {
        this.val4 = val4;
    }

    public String getVal5() {
        return val5;
    }

    public void setVal5(String val5) {
        this.val5 = val5;
    }

    public String getBlockNumber() {
        return blockNumber;
    }

    /**
     * Returns the boxed value, which is null for a credit with no amount key.
     */
    public Double getAmount() {
        return amount;
    }

    public String getAmountStr() {
        return amountStr;
    }

    public String getCur() {
        return cur;
    }

    public void setCur(String cur) {
        this.cur = cur;
    }

    public String getcId() {
        return cId;
    }

    public void setcId(String cId) {
        this.cId = cId;
    }
}
