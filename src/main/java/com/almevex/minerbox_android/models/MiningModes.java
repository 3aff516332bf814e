/*
 * Holds one set of mining fee settings that Gson reads from JSON using the @SerializedName keys,
 * and implements Serializable so an instance can go through Java object serialization. Every
 * numeric field is a Double wrapper, not a primitive. A key missing from the payload therefore
 * leaves its field null instead of zero, and callers that unbox a getter must check for null
 * first.
 */
package com.almevex.minerbox_android.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Each amount has a matching ...Per field with the same stem: fee and feePer, txFee and txFeePer,
 * plus the Auto and Manual pairs. The class stores each pair as two independent values and never
 * derives one from the other.
 */
public class MiningModes implements Serializable {

    @SerializedName("fee")
    @Expose
    private Double fee;
    @SerializedName("feePer")
    @Expose
    private Double feePer;
    /**
     * system is the only String field, and toString prints it first.
     */
    @SerializedName("system")
    @Expose
    private String system;
    @SerializedName("txFee")
    @Expose
    private Double txFee;
    @SerializedName("txFeeAuto")
    @Expose
    private Double txFeeAuto;
    @SerializedName("txFeeAutoPer")
    @Expose
    private Double txFeeAutoPer;
    @SerializedName("txFeeManual")
    @Expose
    private Double txFeeManual;
    @SerializedName("txFeeManualPer")
    @Expose
    private Double txFeeManualPer;
    @SerializedName("txFeePer")
    @Expose
    private Double txFeePer;

    /**
     * No args constructor for use in serialization
     */
    public MiningModes() {
    }

    /**
     * Every getter and setter is plain field access with no validation, so setters accept null,
     * zero and negative values exactly as given.
     */
    public Double getFee() {
        return fee;
    }

    public void setFee(Double fee) {
        this.fee = fee;
    }

    public Double getFeePer() {
        return feePer;
    }

    public void setFeePer(Double feePer) {
        this.feePer = feePer;
    }

    public String getSystem() {
        return system;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public Double getTxFee() {
        return txFee;
    }

    public void setTxFee(Double txFee) {
        this.txFee = txFee;
    }

    public Double getTxFeeAuto() {
        return txFeeAuto;
    }

    public void setTxFeeAuto(Double txFeeAuto) {
        this.txFeeAuto = txFeeAuto;
    }

    public Double getTxFeeAutoPer() {
        return txFeeAutoPer;
    }

    public void setTxFeeAutoPer(Double txFeeAutoPer) {
        this.txFeeAutoPer = txFeeAutoPer;
    }

    public Double getTxFeeManual() {
        return txFeeManual;
    }

    public void setTxFeeManual(Double txFeeManual) {
        this.txFeeManual = txFeeManual;
    }

    public Double getTxFeeManualPer() {
        return txFeeManualPer;
    }

    public void setTxFeeManualPer(Double txFeeManualPer) {
        this.txFeeManualPer = txFeeManualPer;
    }

    public Double getTxFeePer() {
        return txFeePer;
    }

    public void setTxFeePer(Double txFeePer) {
        this.txFeePer = txFeePer;
    }

    /**
     * The fields appear in a different order from their declarations: system first, then the four
     * ...Per values, then the four plain amounts. Keep this in mind when comparing log lines
     * against the field list.
     */
    @Override
    public String toString() {
        return "MiningModes{" +
                "system='" + system + '\'' +
                ", feePer=" + feePer +
                ", txFeePer=" + txFeePer +
                ", txFeeManualPer=" + txFeeManualPer +
                ", txFeeAutoPer=" + txFeeAutoPer +
                ", fee=" + fee +
                ", txFee=" + txFee +
                ", txFeeManual=" + txFeeManual +
                ", txFeeAuto=" + txFeeAuto +
                '}';
    }
}
