/*
 * Holds one payout record that Gson parses from JSON, with plain getters and setters and a
 * toString for logging. Fields with @SerializedName and @Expose are filled from the matching JSON
 * keys. date, amountStr, hasType and hasBlock have neither annotation, so they are skipped when
 * Gson is built to require @Expose and are otherwise mapped by field name. No field is computed
 * from another; callers set the text and flag fields themselves.
 */
package com.almevex.minerbox_android.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Payout {
    @SerializedName("address")
    @Expose
    private String address;
    /**
     * A primitive double, so a payout with no amount key reads as 0.0 rather than null, unlike the
     * boxed Double and Long fields.
     */
    @SerializedName("amount")
    @Expose
    private double amount;
    @SerializedName("block")
    @Expose
    private String block;
    @SerializedName("confirmations")
    @Expose
    private String confirmations;
    private String date;
    @SerializedName("duration")
    @Expose
    private String duration;
    @SerializedName("endBlock")
    @Expose
    private String endBlock;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("mixin")
    @Expose
    private String mixin;
    /**
     * Boxed so that a missing key stays null; callers that unbox getNetworkFee, getTxFeePer or
     * getTxFee must check for null first.
     */
    @SerializedName("networkFee")
    @Expose
    private Double networkFee;
    /**
     * Boxed Long, so getPaidOn returns null when the key is absent.
     */
    @SerializedName("paidOn")
    @Expose
    private Long paidOn;
    @SerializedName("startBlock")
    @Expose
    private String startBlock;
    @SerializedName("txFeePer")
    @Expose
    private Double txFeePer;
    @SerializedName("txHash")
    @Expose
    private String txHash;
    @SerializedName("txId")
    @Expose
    private String txId;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("cur")
    @Expose
    private String cur;
    @SerializedName("cId")
    @Expose
    private String cId;
    @SerializedName("txFee")
    @Expose
    private Double txFee;

    /**
     * Formatted amount text supplied through setAmountStr; getAmount keeps the numeric value
     * separately.
     */
    private String amountStr;

    /**
     * Both flags start false and change only through setHasType and setHasBlock; the class never
     * derives them from type or block.
     */
    private boolean hasType, hasBlock;


    public String getAddress() {
        return this.address;
    }

    /**
     * Returns 0.0 both for a zero amount and for a missing one.
     */
    public double getAmount() {
        return this.amount;
    }

    public String getBlock() {
        return this.block;
    }

    public String getConfirmations() {
        return this.confirmations;
    }

    public String getDate() {
        return this.date;
    }

    public String getDuration() {
        return this.duration;
    }

    public String getEndBlock() {
        return this.endBlock;
    }

    public String getId() {
        return this.id;
    }

    public String getMixin() {
        return this.mixin;
    }

    public Double getNetworkFee() {
        return this.networkFee;
    }

    /**
     * May return null; unboxing it into a long then throws NullPointerException.
     */
    public Long getPaidOn() {
        return this.paidOn;
    }

    public String getStartBlock() {
        return this.startBlock;
    }

    public Double getTxFeePer() {
        return this.txFeePer;
    }

    public String getTxHash() {
        return this.txHash;
    }

    public String getTxId() {
        return this.txId;
    }

    public String getType() {
        return this.type;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public void setConfirmations(String confirmations) {
        this.confirmations = confirmations;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setEndBlock(String endBlock) {
        this.endBlock = endBlock;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMixin(String mixin) {
        this.mixin = mixin;
    }

    public void setNetworkFee(Double networkFee) {
        this.networkFee = networkFee;
    }

    /**
     * Overloaded with setPaidOn(long) below; a Long argument, including null, selects this one.
     */
    public void setPaidOn(Long paidOn) {
        this.paidOn = paidOn;
    }

    public void setStartBlock(String startBlock) {
        this.startBlock = startBlock;
    }

    public void setTxFeePer(Double txFeePer) {
        this.txFeePer = txFeePer;
    }

    public void setTxHash(String txHash) {
        this.txHash = txHash;
    }

    public void setTxId(String txId) {
        this.txId = txId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAmountStr(String amountStr) {
        this.amountStr = amountStr;
    }

    public boolean isHasType() {
        return hasType;
    }

    public void setHasType(boolean hasType) {
        this.hasType = hasType;
    }

    public boolean isHasBlock() {
        return hasBlock;
    }

    public void setHasBlock(boolean hasBlock) {
        this.hasBlock = hasBlock;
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

    /**
     * A primitive argument selects this overload, and the value is boxed when stored, so getPaidOn
     * then returns a non-null Long.
     */
    public void setPaidOn(long paidOn) {
        this.paidOn  = paidOn;
    }

    @Override
    public String toString() {
        // Prints nulls as null and quotes the string fields; txFee, txFeePer and amountStr are not
        // included.
        return "Payout{" +
                "paidOn=" + paidOn +
                ", id='" + id + '\'' +
                ", cId='" + cId + '\'' +
                ", cur='" + cur + '\'' +
                ", type='" + type + '\'' +
                ", startBlock='" + startBlock + '\'' +
                ", endBlock='" + endBlock + '\'' +
                ", block='" + block + '\'' +
                ", amount=" + amount +
                ", txHash='" + txHash + '\'' +
                ", confirmations='" + confirmations + '\'' +
                ", address='" + address + '\'' +
                ", networkFee=" + networkFee +
                ", txId='" + txId + '\'' +
                ", mixin='" + mixin + '\'' +
                ", duration='" + duration + '\'' +
                ", date='" + date + '\'' +
                ", hasType=" + hasType +
                ", hasBlock=" + hasBlock +
                '}';
    }

    public Double getTxFee() {
        return txFee;
    }

    public void setTxFee(Double txFee) {
        this.txFee = txFee;
    }
}
