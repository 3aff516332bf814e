/*
 * Holds a mining pool's statistics for one set of credentials: hashrates, share counts and
 * percentages, worker counts, payouts, coins, estimations and rewards. It is a plain data object
 * that Gson fills from JSON and that Java serialization can carry. Each field is bound to a JSON
 * key by @SerializedName, so renaming a Java field is harmless but changing a key string breaks
 * the mapping. getGroupsSize is the only method that computes anything; every other method reads
 * or writes one field directly, and toString renders the fields as one line of text. Boxed numbers
 * stay null when a key is missing, while the long and boolean fields fall back to 0 and false.
 */
package com.almevex.minerbox_android.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization of an instance also writes the Coin, PoolPayout, Estimation, WorkerGroups,
 * SumReward and Reward objects it holds, so each of those types must be serializable as well or
 * writeObject throws NotSerializableException.
 */
public class PoolDetails implements Serializable {
    //region Variables
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("lastSeen")
    private long lastSeen;
    @Expose
    @SerializedName("nextPayoutTime")
    private long nextPayoutTime;
    @Expose
    @SerializedName("nextPayoutTimeDur")
    private long nextPayoutTimeDur;
    @Expose
    @SerializedName("currentHashrate")
    private Double currentHashrate;
    @Expose
    @SerializedName("loaded")
    private boolean loaded;
    @Expose
    @SerializedName("averageHashrate")
    private Double averageHashrate;
    @Expose
    @SerializedName("reportedHashrate")
    private Double reportedHashrate;
    @Expose
    @SerializedName("realHashrate")
    private Double realHashrate;
    @Expose
    @SerializedName("activeWorkers")
    private Integer activeWorkers;
    @Expose
    @SerializedName("allWorkers")
    private Integer allWorkers;
    @Expose
    @SerializedName("validShares")
    private Double validShares;
    @Expose
    @SerializedName("validSharesPer")
    private Double validSharesPer;
    @Expose
    @SerializedName("invalidShares")
    private Double invalidShares;
    @Expose
    @SerializedName("invalidSharesPer")
    private Double invalidSharesPer;
    @Expose
    @SerializedName("staleShares")
    private Double staleShares;
    @Expose
    @SerializedName("staleSharesPer")
    private Double staleSharesPer;
    @Expose
    @SerializedName("pendingShares")
    private Double pendingShares;
    @Expose
    @SerializedName("pendingSharesPer")
    private Double pendingSharesPer;
    @Expose
    @SerializedName("roundShares")
    private Double roundShares;
    @Expose
    @SerializedName("roundSharesPer")
    private Double roundSharesPer;
    @Expose
    @SerializedName("total")
    private Coin total;
    @Expose
    @SerializedName("recentCredits")
    private ArrayList<PoolPayout> recentCredits = new ArrayList<>();
    @Expose
    @SerializedName("coins")
    private ArrayList<Coin> coins = new ArrayList<>();
    @Expose
    @SerializedName("estimations")
    private ArrayList<Estimation> estimations = new ArrayList<>();
    @Expose
    @SerializedName("extBalance")
    private boolean extBalance;
    @Expose
    @SerializedName("extShares")
    private boolean extShares;
    @Expose
    @SerializedName("extWorkers")
    private boolean extWorkers;
    @Expose
    @SerializedName("extHashrate")
    private boolean extHashrate;
    @Expose
    @SerializedName("sharePer")
    private Double sharePer;
    @Expose
    @SerializedName("groups")
    private ArrayList<WorkerGroups> groups = null;
    @Expose
    @SerializedName("subAccount")
    private String subAccount;
    @Expose
    @SerializedName("paymentMethod")
    private String paymentMethod;
    @Expose
    @SerializedName("sumRewards")
    private ArrayList<SumReward> sumRewards = null;
    @Expose
    @SerializedName("rewards")
    private ArrayList<Reward> rewards = new ArrayList<>();
    @Expose
    @SerializedName("expiredSharesPer")
    private Double expiredSharesPer;
    @Expose
    @SerializedName("expiredShares")
    private Double expiredShares;
    @Expose
    @SerializedName("luckPer")
    private Double luck;
    @Expose
    @SerializedName("amount")
    private Double amount;
    @Expose
    @SerializedName("block")
    private Double block;
    @Expose
    @SerializedName("blocks")
    private Double blocks;
    @Expose
    @SerializedName("effortPer")
    private Double effort;
    @Expose
    @SerializedName("period")
    private Double period;

    //endregion

    //region For Groups
    public Integer getGroupsSize() {
        // Returns null, not 0, when groups was never set, so a present but empty list (size 0) and
        // a missing list stay distinguishable; assigning the result to an int unboxes null and
        // throws NullPointerException. With three groups it returns 3.
        if (groups != null) {
            return groups.size();
        } else {
            return null;
        }
    }
    //endregion

    //region Getters
    public Integer getActiveWorkers() {
        return activeWorkers;
    }

    public Integer getAllWorkers() {
        return allWorkers;
    }

    public Double getAmount() {
        return amount;
    }

    public Double getAverageHashrate() {
        return averageHashrate;
    }

    public Double getBlock() {
        return block;
    }

    public Double getBlocks() {
        return blocks;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it change this
     * object; every list getter here works the same way.
     */
    public ArrayList<Coin> getCoins() {
        return coins;
    }

    public Double getCurrentHashrate() {
        return currentHashrate;
    }

    public Double getEffort() {
        return effort;
    }

    public String getEmail() {
        return email;
    }

    public ArrayList<Estimation> getEstimations() {
        return estimations;
    }

    public Double getExpiredShares() {
        return expiredShares;
    }

    public Double getExpiredSharesPer() {
        return expiredSharesPer;
    }

    public ArrayList<WorkerGroups> getGroups() {
        return groups;
    }

    public Double getInvalidShares() {
        return invalidShares;
    }

    public Double getInvalidSharesPer() {
        return invalidSharesPer;
    }

    public long getLastSeen() {
        return lastSeen;
    }

    public Double getLuck() {
        return luck;
    }

    public long getNextPayoutTime() {
        return nextPayoutTime;
    }

    public long getNextPayoutTimeDur() {
        return nextPayoutTimeDur;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public Double getPendingShares() {
        return pendingShares;
    }

    public Double getPendingSharesPer() {
        return pendingSharesPer;
    }

    public Double getPeriod() {
        return period;
    }

    public Double getRealHashrate() {
        return realHashrate;
    }

    public ArrayList<PoolPayout> getRecentCredits() {
        return recentCredits;
    }

    public Double getReportedHashrate() {
        return reportedHashrate;
    }

    public ArrayList<Reward> getRewards() {
        return rewards;
    }

    public Double getRoundShares() {
        return roundShares;
    }

    public Double getRoundSharesPer() {
        return roundSharesPer;
    }

    public Double getSharePer() {
        return sharePer;
    }

    public Double getStaleShares() {
        return staleShares;
    }

    public Double getStaleSharesPer() {
        return staleSharesPer;
    }

    public String getSubAccount() {
        return subAccount;
    }

    public ArrayList<SumReward> getSumRewards() {
        return sumRewards;
    }

    public Coin getTotal() {
        return total;
    }

    public Double getValidShares() {
        return validShares;
    }

    public Double getValidSharesPer() {
        return validSharesPer;
    }

    public boolean isExtBalance() {
        return extBalance;
    }

    public boolean isExtHashrate() {
        return extHashrate;
    }

    public boolean isExtShares() {
        return extShares;
    }

    public boolean isExtWorkers() {
        return extWorkers;
    }

    public boolean isLoaded() {
        return loaded;
    }
    //endregion

    //region Setter
    public void setActiveWorkers(Integer activeWorkers) {
        this.activeWorkers = activeWorkers;
    }

    public void setAllWorkers(Integer allWorkers) {
        this.allWorkers = allWorkers;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public void setAverageHashrate(Double averageHashrate) {
        this.averageHashrate = averageHashrate;
    }

    public void setBlock(Double block) {
        this.block = block;
    }

    public void setBlocks(Double blocks) {
        this.blocks = blocks;
    }

    /**
     * Stores the caller's list reference as is, null included; passing null replaces the
     * empty-list default, and later getCoins calls return null. setRecentCredits, setEstimations
     * and setRewards behave the same way.
     */
    public void setCoins(ArrayList<Coin> coins) {
        this.coins = coins;
    }

    public void setCurrentHashrate(Double currentHashrate) {
        this.currentHashrate = currentHashrate;
    }

    public void setEffort(Double effort) {
        this.effort = effort;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEstimations(ArrayList<Estimation> estimations) {
        this.estimations = estimations;
    }

    public void setExpiredShares(Double expiredShares) {
        this.expiredShares = expiredShares;
    }

    public void setExpiredSharesPer(Double expiredSharesPer) {
        this.expiredSharesPer = expiredSharesPer;
    }

    public void setExtBalance(boolean extBalance) {
        this.extBalance = extBalance;
    }

    public void setExtHashrate(boolean extHashrate) {
        this.extHashrate = extHashrate;
    }

    public void setExtShares(boolean extShares) {
        this.extShares = extShares;
    }

    public void setExtWorkers(boolean extWorkers) {
        this.extWorkers = extWorkers;
    }

    public void setGroups(ArrayList<WorkerGroups> groups) {
        this.groups = groups;
    }

    public void setInvalidShares(Double invalidShares) {
        this.invalidShares = invalidShares;
    }

    public void setInvalidSharesPer(Double invalidSharesPer) {
        this.invalidSharesPer = invalidSharesPer;
    }

    public void setLastSeen(long lastSeen) {
        this.lastSeen = lastSeen;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setLuck(Double luck) {
        this.luck = luck;
    }

    public void setNextPayoutTime(long nextPayoutTime) {
        this.nextPayoutTime = nextPayoutTime;
    }

    public void setNextPayoutTimeDur(long nextPayoutTimeDur) {
        this.nextPayoutTimeDur = nextPayoutTimeDur;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setPendingShares(Double pendingShares) {
        this.pendingShares = pendingShares;
    }

    public void setPendingSharesPer(Double pendingSharesPer) {
        this.pendingSharesPer = pendingSharesPer;
    }

    public void setPeriod(Double period) {
        this.period = period;
    }

    public void setRealHashrate(Double realHashrate) {
        this.realHashrate = realHashrate;
    }

    public void setRecentCredits(ArrayList<PoolPayout> recentCredits) {
        this.recentCredits = recentCredits;
    }

    public void setReportedHashrate(Double reportedHashrate) {
        this.reportedHashrate = reportedHashrate;
    }

    public void setRewards(ArrayList<Reward> rewards) {
        this.rewards = rewards;
    }

    public void setRoundShares(Double roundShares) {
        this.roundShares = roundShares;
    }

    public void setRoundSharesPer(Double roundSharesPer) {
        this.roundSharesPer = roundSharesPer;
    }

    public void setSharePer(Double sharePer) {
        this.sharePer = sharePer;
    }

    public void setStaleShares(Double staleShares) {
        this.staleShares = staleShares;
    }

    public void setStaleSharesPer(Double staleSharesPer) {
        this.staleSharesPer = staleSharesPer;
    }

    public void setSubAccount(String subAccount) {
        this.subAccount = subAccount;
    }

    public void setSumRewards(ArrayList<SumReward> sumRewards) {
        this.sumRewards = sumRewards;
    }

    public void setTotal(Coin total) {
        this.total = total;
    }

    public void setValidShares(Double validShares) {
        this.validShares = validShares;
    }

    public void setValidSharesPer(Double validSharesPer) {
        this.validSharesPer = validSharesPer;
    }
    //endregion


    @Override
    public String toString() {
        // Builds the text by string concatenation, so nested Coin objects and list elements print
        // through their own toString, and null fields print as null. The three String fields are
        // wrapped in single quotes, so a null email appears as email='null'. nextPayoutTimeDur is
        // not part of the output.
        return "PoolDetails{" +
                "email='" + email + '\'' +
                ", lastSeen=" + lastSeen +
                ", nextPayoutTime=" + nextPayoutTime +
                ", currentHashrate=" + currentHashrate +
                ", loaded=" + loaded +
                ", averageHashrate=" + averageHashrate +
                ", reportedHashrate=" + reportedHashrate +
                ", realHashrate=" + realHashrate +
                ", activeWorkers=" + activeWorkers +
                ", allWorkers=" + allWorkers +
                ", validShares=" + validShares +
                ", validSharesPer=" + validSharesPer +
                ", invalidShares=" + invalidShares +
                ", invalidSharesPer=" + invalidSharesPer +
                ", staleShares=" + staleShares +
                ", pendingShares=" + pendingShares +
                ", pendingSharesPer=" + pendingSharesPer +
                ", roundShares=" + roundShares +
                ", roundSharesPer=" + roundSharesPer +
                ", total=" + total +
                ", recentCredits=" + recentCredits +
                ", coins=" + coins +
                ", estimations=" + estimations +
                ", extBalance=" + extBalance +
                ", extShares=" + extShares +
                ", extWorkers=" + extWorkers +
                ", extHashrate=" + extHashrate +
                ", staleSharesPer=" + staleSharesPer +
                ", sharePer=" + sharePer +
                ", groups=" + groups +
                ", subAccount='" + subAccount + '\'' +
                ", paymentMethod='" + paymentMethod + '\'' +
                ", sumRewards=" + sumRewards +
                ", rewards=" + rewards +
                ", expiredSharesPer=" + expiredSharesPer +
                ", expiredShares=" + expiredShares +
                ", luck=" + luck +
                ", amount=" + amount +
                ", block=" + block +
                ", blocks=" + blocks +
                ", period=" + period +
                '}';
    }
}
