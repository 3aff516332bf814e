/*
 * Holds one payout or block record parsed by Gson, with each annotated field bound to the JSON key
 * named in its @SerializedName. Numbers, times and flags use boxed types, so a key missing from
 * the input leaves its field null and its getter returns null. Fields with no annotations (val1 to
 * val5, date, amountStr, hasType, hasBlock) are never read from JSON when Gson is set to require
 * @Expose, so they hold only what their setters put in. Each getter and setter reads or writes one
 * field directly, with no checks or conversion.
 */
package com.almevex.minerbox_android.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PoolPayout {
    /**
     * Boxed Double, so a missing "amount" key stays null, and unboxing it into a primitive double
     * then throws NullPointerException.
     */
    @SerializedName("amount")
    @Expose
    private Double amount;

    /**
     * Typed as String, so Gson keeps the value as text, and a JSON number under this key is stored
     * in its string form.
     */
    @SerializedName("blocks")
    @Expose
    private String blocks;

    @SerializedName("cur")
    @Expose
    private String cur;

    /**
     * Holds the raw "paidOn" number with no unit or time-zone conversion applied here.
     */
    @SerializedName("paidOn")
    @Expose
    private Long paidOn;

    @SerializedName("id")
    @Expose
    private String id;

    /**
     * The accessors are named getcId and setcId, following the lowercase letter that starts the
     * field name.
     */
    @SerializedName("cId")
    @Expose
    private String cId;

    @SerializedName("type")
    @Expose
    private String type;

    /**
     * startBlock, endBlock, block and blockNumber are all Strings, so any numeric ordering or
     * arithmetic on them needs parsing first.
     */
    @SerializedName("startBlock")
    @Expose
    private String startBlock;

    @SerializedName("endBlock")
    @Expose
    private String endBlock;

    @SerializedName("block")
    @Expose
    private String block;

    @SerializedName("txHash")
    @Expose
    private String txHash;

    /**
     * confirmations and cfms come from separate keys, and neither is filled from the other.
     */
    @SerializedName("confirmations")
    @Expose
    private String confirmations;

    @SerializedName("address")
    @Expose
    private String address;

    /**
     * The fee fields are stored exactly as read, and no method here computes one from another.
     */
    @SerializedName("networkFee")
    @Expose
    private Double networkFee;

    @SerializedName("networkFeePer")
    @Expose
    private Double networkFeePer;

    @SerializedName("txFee")
    @Expose
    private Double txFee;

    @SerializedName("txFeePer")
    @Expose
    private Double txFeePer;

    @SerializedName("txId")
    @Expose
    private String txId;

    @SerializedName("mixin")
    @Expose
    private String mixin;

    @SerializedName("duration")
    @Expose
    private String duration;

    /**
     * dateUnix and timestamp come from separate keys, and neither is turned into the date string
     * by this class.
     */
    @SerializedName("dateUnix")
    @Expose
    private Long dateUnix;

    @SerializedName("sharePer")
    @Expose
    private Double sharePer;

    @SerializedName("blockNumber")
    @Expose
    private String blockNumber;

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("cfms")
    @Expose
    private String cfms;

    /**
     * height is a Double, unlike the block fields above, which are Strings.
     */
    @SerializedName("height")
    @Expose
    private Double height;

    @SerializedName("partPer")
    @Expose
    private Double partPer;

    @SerializedName("timestamp")
    @Expose
    private Long timestamp;

    /**
     * matured, uncle and orphan are boxed Booleans, so each can be true, false or null when its
     * key is absent.
     */
    @SerializedName("matured")
    @Expose
    private Boolean matured;

    @SerializedName("uncle")
    @Expose
    private Boolean uncle;

    @SerializedName("orphan")
    @Expose
    private Boolean orphan;

    /**
     * The field is named luck but binds to the key "luckPer", so renaming the field leaves the key
     * that is read unchanged.
     */
    @SerializedName("luckPer")
    @Expose
    private Double luck;

    @SerializedName("shareDifficulty")
    @Expose
    private Double shareDifficulty;

    @SerializedName("worker")
    @Expose
    private String worker;

    @SerializedName("rewards")
    @Expose
    private Double rewards;


    /**
     * val1 to val5 and date have no meaning assigned in this class; they are plain text slots that
     * are read and written only through their accessors.
     */
    private String val1;
    private String val2;
    private String val3;
    private String val4;
    private String val5;
    private String date;

    /**
     * amountStr is separate from amount, and setAmount does not update it, so the two can hold
     * different values.
     */
    private String amountStr;
    /**
     * coinPrice carries the same annotations as the fields at the top; its place after the
     * unannotated fields makes no difference to Gson.
     */
    @Expose
    @SerializedName("coinPrice")
    private Double coinPrice;

    /**
     * Unlike the boxed flags above, hasType and hasBlock are primitives, so they start as false
     * and can never be null.
     */
    private boolean hasType;

    private boolean hasBlock;

    /**
     * May return null when the "amount" key was missing.
     */
    public Double getAmount() {
        return amount;
    }

    public String getBlocks() {
        return blocks;
    }

    public String getcId() {
        return cId;
    }

    public String getCur() {
        return cur;
    }

    public Long getPaidOn() {
        return paidOn;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getStartBlock() {
        return startBlock;
    }

    public String getEndBlock() {
        return endBlock;
    }

    public String getBlock() {
        return block;
    }

    public String getTxHash() {
        return txHash;
    }

    public String getConfirmations() {
        return confirmations;
    }

    public String getAddress() {
        return address;
    }

    public Double getNetworkFee() {
        return networkFee;
    }

    public Double getNetworkFeePer() {
        return networkFeePer;
    }

    public Double getTxFee() {
        return txFee;
    }

    public Double getTxFeePer() {
        return txFeePer;
    }

    public String getTxId() {
        return txId;
    }

    public String getMixin() {
        return mixin;
    }

    public String getDuration() {
        return duration;
    }

    public Long getDateUnix() {
        return dateUnix;
    }

    public Double getSharePer() {
        return sharePer;
    }

    public String getBlockNumber() {
        return blockNumber;
    }

    public String getStatus() {
        return status;
    }

    public String getCfms() {
        return cfms;
    }

    public Double getHeight() {
        return height;
    }

    public Double getPartPer() {
        return partPer;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public Boolean getMatured() {
        return matured;
    }

    public Boolean getUncle() {
        return uncle;
    }

    public Boolean getOrphan() {
        return orphan;
    }

    public Double getLuck() {
        return luck;
    }

    public Double getShareDifficulty() {
        return shareDifficulty;
    }

    public String getWorker() {
        return worker;
    }

    public Double getRewards() {
        return rewards;
    }

    public String getVal1() {
        return val1;
    }

    public String getVal2() {
        return val2;
    }

    public String getVal3() {
        return val3;
    }

    public String getVal4() {
        return val4;
    }

    public String getVal5() {
        return val5;
    }

    public String getDate() {
        return date;
    }

    /**
     * Named isHasType after the boolean field, and returns false unless setHasType(true) has been
     * called.
     */
    public boolean isHasType() {
        return hasType;
    }

    public boolean isHasBlock() {
        return hasBlock;
    }

    /**
     * Setters store whatever they are given, null included, and do no range or format checks.
     */
    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public void setBlocks(String blocks) {
        this.blocks = blocks;
    }

    public void setcId(String cId) {
        this.cId = cId;
    }

    public void setCur(String cur) {
        this.cur = cur;
    }

    public void setPaidOn(Long paidOn) {
        this.paidOn = paidOn;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setStartBlock(String startBlock) {
        this.startBlock = startBlock;
    }

    public void setEndBlock(String endBlock) {
        this.endBlock = endBlock;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public void setTxHash(String txHash) {
        this.txHash = txHash;
    }

    public void setConfirmations(String confirmations) {
        this.confirmations = confirmations;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setNetworkFee(Double networkFee) {
        this.networkFee = networkFee;
    }

    public void setNetworkFeePer(Double networkFeePer) {
        this.networkFeePer = networkFeePer;
    }

    public void setTxFee(Double txFee) {
        this.txFee = txFee;
    }

    public void setTxFeePer(Double txFeePer) {
        this.txFeePer = txFeePer;
    }

    public void setTxId(String txId) {
        this.txId = txId;
    }

    public void setMixin(String mixin) {
        this.mixin = mixin;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setDateUnix(Long dateUnix) {
        this.dateUnix = dateUnix;
    }

    public void setSharePer(Double sharePer) {
        this.sharePer = sharePer;
    }

    public void setBlockNumber(String blockNumber) {
        this.blockNumber = blockNumber;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCfms(String cfms) {
        this.cfms = cfms;
    }

    public void setHeight(Double height) {
        this.height = height;
    }

    public void setPartPer(Double partPer) {
        this.partPer = partPer;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void setMatured(Boolean matured) {
        this.matured = matured;
    }

    public void setUncle(Boolean uncle) {
        this.uncle = uncle;
    }

    public void setOrphan(Boolean orphan) {
        this.orphan = orphan;
    }

    public void setLuck(Double luck) {
        this.luck = luck;
    }

    public void setShareDifficulty(Double shareDifficulty) {
        this.shareDifficulty = shareDifficulty;
    }

    public void setWorker(String worker) {
        this.worker = worker;
    }

    public void setRewards(Double rewards) {
        this.rewards = rewards;
    }

    public void setVal1(String val1) {
        this.val1 = val1;
    }

    public void setVal2(String val2) {
        this.val2 = val2;
    }

    public void setVal3(String val3) {
        this.val3 = val3;
    }

    public void setVal4(String val4) {
        this.val4 = val4;
    }

    public void setVal5(String val5) {
        this.val5 = val5;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setHasType(boolean hasType) {
        this.hasType = hasType;
    }


    /**
     * Only this setter changes hasBlock, for the same reason as hasType.
     */
    public void setHasBlock(boolean hasBlock) {
        this.hasBlock = hasBlock;
    }

    /**
     * Returns null when "coinPrice" was absent from the input.
     */
    public Double getCoinPrice() {
        return coinPrice;
    }

    public void setCoinPrice(Double coinPrice) {
        this.coinPrice = coinPrice;
    }

    /**
     * Returns only what setAmountStr stored, which is null until that setter is called.
     */
    public String getAmountStr() {
        return amountStr;
    }

    public void setAmountStr(String amountStr) {
        this.amountStr = amountStr;
    }

    /**
     * Prints every field except coinPrice; text fields are wrapped in single quotes, while numbers
     * and flags are not. A null text field prints as 'null' and a null number as null.
     */
    @Override
    public String toString() {
        return "PoolPayout{" +
                "amount=" + amount +
                ", blocks='" + blocks + '\'' +
                ", cur='" + cur + '\'' +
                ", paidOn=" + paidOn +
                ", id='" + id + '\'' +
                ", cId='" + cId + '\'' +
                ", type='" + type + '\'' +
                ", startBlock='" + startBlock + '\'' +
                ", endBlock='" + endBlock + '\'' +
                ", block='" + block + '\'' +
                ", txHash='" + txHash + '\'' +
                ", confirmations='" + confirmations + '\'' +
                ", address='" + address + '\'' +
                ", networkFee=" + networkFee +
                ", networkFeePer=" + networkFeePer +
                ", txFee=" + txFee +
                ", txFeePer=" + txFeePer +
                ", txId='" + txId + '\'' +
                ", mixin='" + mixin + '\'' +
                ", duration='" + duration + '\'' +
                ", dateUnix=" + dateUnix +
                ", sharePer=" + sharePer +
                ", blockNumber='" + blockNumber + '\'' +
                ", status='" + status + '\'' +
                ", cfms='" + cfms + '\'' +
                ", height=" + height +
                ", partPer=" + partPer +
                ", timestamp=" + timestamp +
                ", matured=" + matured +
                ", uncle=" + uncle +
                ", orphan=" + orphan +
                ", luck=" + luck +
                ", shareDifficulty=" + shareDifficulty +
                ", worker='" + worker + '\'' +
                ", rewards=" + rewards +
                ", val1='" + val1 + '\'' +
                ", val2='" + val2 + '\'' +
                ", val3='" + val3 + '\'' +
                ", val4='" + val4 + '\'' +
                ", val5='" + val5 + '\'' +
                ", date='" + date + '\'' +
                ", hasType=" + hasType +
                ", hasBlock=" + hasBlock +
                ", amountStr='" + amountStr + '\'' +
                '}';
    }
}
