/*
 * Holds one block reward parsed by Gson from the keys named in @SerializedName, with every field
 * boxed so that a missing key stays null. getFields relies on those nulls: it skips each null
 * field and joins the rest into a bracketed text list of key/value entries.
 */
package com.almevex.minerbox_android.models;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Reward {

    @SerializedName("height")
    @Expose
    private Double height;
    @SerializedName("timestamp")
    @Expose
    private Long timestamp;
    @SerializedName("matured")
    @Expose
    private Boolean matured;
    @SerializedName("orphan")
    @Expose
    private Boolean orphan;
    @SerializedName("uncle")
    @Expose
    private Boolean uncle;
    /**
     * Binds to the key "luckPer", while getFields labels this value "luck".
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
     * Appends one "{key : k, value : v}," entry for each non-null field in a fixed order: height,
     * time, worker, difficulty, luck, reward, mature, orphaned, uncle. Some of these labels differ
     * from the JSON keys. Keys and values are written unquoted. Example: with only height 5.0 and
     * worker "w1" set, the result is "[{key : height, value : 5.0},{key : worker, value : w1}]";
     * with no field set, it is "[]".
     */
    public String getFields() {
        String res = "[";
        if (height != null) {
            res += "{key : height, value : " + height.toString() + "},";
        }
        if (timestamp != null) {
            res += "{key : time, value : " + timestamp.toString() + "},";
        }
        if (worker != null) {
            res += "{key : worker, value : " + worker + "},";
        }
        if (shareDifficulty != null) {
            res += "{key : difficulty, value : " + shareDifficulty.toString() + "},";
        }
        if (luck != null) {
            res += "{key : luck, value : " + luck.toString() + "},";
        }
        if (rewards != null) {
            res += "{key : reward, value : " + rewards.toString() + "},";
        }

        if (matured != null) {
            res += "{key : mature, value : " + matured.toString() + "},";
        }

        if (orphan != null) {
            res += "{key : orphaned, value : " + orphan.toString() + "},";
        }

        if (uncle != null) {
            res += "{key : uncle, value : " + uncle.toString() + "},";
        }

        // "[" alone has length 1, so a longer string means at least one entry was added and its
        // trailing comma is cut off; with no entries, nothing is removed.
        if (res.length() > 1) {
            res = res.substring(0, res.length() - 1);
        }

        res = res + "]";

        return res;
    }

    public Double getHeight() {
        return height;
    }

    public Double getLuck() {
        return luck;
    }

    public Double getRewards() {
        return rewards;
    }

    public Double getShareDifficulty() {
        return shareDifficulty;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public Boolean getUncle() {
        return uncle;
    }

    public String getWorker() {
        return worker;
    }

    /**
     * Unboxes matured, so it throws NullPointerException when the key was missing and setMatured
     * was never called.
     */
    public boolean isMatured() {
        return matured;
    }

    /**
     * Unboxes orphan, so it throws NullPointerException when orphan is null.
     */
    public boolean isOrphan() {
        return orphan;
    }

    public void setHeight(Double height) {
        this.height = height;
    }

    public void setLuck(Double luck) {
        this.luck = luck;
    }

    /**
     * Takes a primitive, so once it has been called, isMatured can no longer throw.
     */
    public void setMatured(boolean matured) {
        this.matured = matured;
    }

    public void setOrphan(boolean orphan) {
        this.orphan = orphan;
    }

    public void setRewards(Double rewards) {
        this.rewards = rewards;
    }

    public void setShareDifficulty(Double shareDifficulty) {
        this.shareDifficulty = shareDifficulty;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUncle(Boolean uncle) {
        this.uncle = uncle;
    }

    public void setWorker(String worker) {
        this.worker = worker;
    }

    @NonNull
    @Override
    public String toString() {
        return "Reward{" +
                "height=" + height +
                ", timestamp=" + timestamp +
                ", matured=" + matured +
                ", orphan=" + orphan +
                ", luck=" + luck +
                ", shareDifficulty=" + shareDifficulty +
                ", worker='" + worker + '\'' +
                ", rewards=" + rewards +
                '}';
    }
}
