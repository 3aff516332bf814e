/*
 * Holds one mining worker's statistics as Gson reads them from the JSON keys in each
 * SerializedName, with most numbers boxed so a missing value stays null, plus eight text fields
 * for share figures that carry no Gson annotations. Static compareWorkers orders two workers by a
 * chosen SortType and direction. compareByType picks the metric, and the private sort helper
 * compares two Doubles with null read as zero. sort(SortType, int) wraps the choice in a
 * WorkerSortComparator. The nested SortType enum pairs each sort key with a text key and a mutable
 * flag, and toMyEnum turns a saved name back into a constant.
 */
package com.almevex.minerbox_android.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.almevex.minerbox_android.activities.WorkerSortComparator;

import java.util.Comparator;

public class Worker {
    /**
     * The only primitive among the mapped numbers, so a missing lastSeen key leaves 0 rather than
     * null.
     */
    @Expose
    @SerializedName(value = "lastSeen")
    private long lastSeen;
    @Expose
    @SerializedName(value = "workerId")
    private String workerId;
    @Expose
    @SerializedName(value = "groupId")
    private String groupId;
    /**
     * Boxed, so an absent firstConnect stays null; callers must check it before unboxing it into a
     * long.
     */
    @Expose
    @SerializedName(value = "firstConnect")
    private Long firstConnect;
    @Expose
    @SerializedName(value = "worker")
    private String worker;
    @Expose
    @SerializedName(value = "diff")
    private Double difficulty;
    @Expose
    @SerializedName(value = "balance")
    private Double balance;
    @Expose
    @SerializedName(value = "paid")
    private Double paid;
    @Expose
    @SerializedName(value = "password")
    private String password;
    @Expose
    @SerializedName(value = "algo")
    private String algorithm;
    @Expose
    @SerializedName(value = "referral")
    private String referral;
    /**
     * Current, reported, real and average hashrates are four separate boxed readings, each with
     * its own SortType constant.
     */
    @Expose
    @SerializedName(value = "currentHashrate")
    private Double currentHashrate;
    @Expose
    @SerializedName(value = "reportedHashrate")
    private Double reportedHashrate;
    @Expose
    @SerializedName(value = "realHashrate")
    private Double realHashrate;
    /**
     * Each share count has a companion percentage field; both are boxed and may be null, which the
     * comparison below reads as 0.
     */
    @Expose
    @SerializedName(value = "validShares")
    private Double validShares;
    @Expose
    @SerializedName(value = "validSharesPer")
    private Double validSharesPer;
    @Expose
    @SerializedName(value = "invalidShares")
    private Double invalidShares;
    @Expose
    @SerializedName(value = "invalidSharesPer")
    private Double invalidSharesPer;
    @Expose
    @SerializedName(value = "expiredShares")
    private Double expiredShares;
    @Expose
    @SerializedName(value = "expiredSharesPer")
    private Double expiredSharesPer;
    @Expose
    @SerializedName(value = "pendingShares")
    private Double pendingShares;
    @Expose
    @SerializedName(value = "pendingSharesPer")
    private Double pendingSharesPer;
    @Expose
    @SerializedName(value = "staleShares")
    private Double staleShares;
    @Expose
    @SerializedName(value = "staleSharesPer")
    private Double staleSharesPer;
    @Expose
    @SerializedName(value = "roundShares")
    private Double roundShares;
    @Expose
    @SerializedName(value = "roundSharesPer")
    private Double roundSharesPer;
    @Expose
    @SerializedName(value = "monitor")
    private String monitor;
    /**
     * A Boolean that may be null when the key is absent; unboxing it in a condition without a
     * check throws NullPointerException.
     */
    @Expose
    @SerializedName(value = "active")
    private Boolean active;
    @Expose
    @SerializedName(value = "averageHashrate")
    private Double averageHashrate;
    @Expose
    @SerializedName(value = "temperature")
    private Double temperature;
    /**
     * luckPer is the figure the LUCK sort uses; luckHours is not used by any comparison here.
     */
    @Expose
    @SerializedName(value = "luckPer")
    private Double luckPer;
    @Expose
    @SerializedName(value = "luckHours")
    private Double luckHours;
    /**
     * Mapped from the JSON key efficiencyPer, and the one mapped field that toString leaves out.
     */
    @Expose
    @SerializedName(value = "efficiencyPer")
    private Double efficiency;
    @Expose
    @SerializedName(value = "loadPer")
    private Double loadPer;
    @Expose
    @SerializedName(value = "participationPer")
    private Double participationPer;
    @Expose
    @SerializedName(value = "mode")
    private String mode;

    /**
     * These text forms carry no Gson annotations, and nothing in this class sets them except their
     * setters. They are separate from the numeric fields of the same names.
     */
    private String validSharesStr;
    private String invalidSharesStr;
    private String staleSharesStr;
    private String staleSharesPerStr;
    private String pendingSharesStr;
    private String pendingSharesPerStr;
    private String roundSharesStr;
    private String expiredSharesStr;

    /**
     * Builds a new WorkerSortComparator on each call from the sort type, the direction and a fixed
     * third argument of 1. This overload shares its name with the private Double helper but has a
     * different parameter list.
     */
    public static Comparator<Worker> sort(SortType sortType, int dir) {
        return new WorkerSortComparator(sortType, dir, 1);
    }

    // dir is 1 for ascending and -1 for descending order
    private static int compareByType(SortType sortType, int dir, Worker w0, Worker w1) {
        // Each numeric case reads the same getter from both workers and hands the pair to the
        // Double helper. A null sortType throws NullPointerException at the switch.
        switch (sortType) {
            case BALANCE:
                return sort(dir, w0.getBalance(), w1.getBalance());
            case PAID:
                return sort(dir, w0.getPaid(), w1.getPaid());
            case CURRENT_HASHRATE:
                return sort(dir, w0.getCurrentHashrate(), w1.getCurrentHashrate());
            case REPORTED_HASHRATE:
                return sort(dir, w0.getReportedHashrate(), w1.getReportedHashrate());
            case REAL_HASHRATE:
                return sort(dir, w0.getRealHashrate(), w1.getRealHashrate());
            case AVERAGE_HASHRATE:
                return sort(dir, w0.getAverageHashrate(), w1.getAverageHashrate());
            case DIFFICULTY:
                return sort(dir, w0.getDifficulty(), w1.getDifficulty());
            case VALID_SHARES:
                return sort(dir, w0.getValidShares(), w1.getValidShares());
            case INVALID_SHARES:
                return sort(dir, w0.getInvalidShares(), w1.getInvalidShares());
            case PENDING_SHARES:
                return sort(dir, w0.getPendingShares(), w1.getPendingShares());
            case STALE_SHARES:
                // falls back to the percentages when either absolute value is missing
                Double staleShares0 = w0.getStaleShares();
                Double staleShares1 = w1.getStaleShares();
                // When this branch is taken, both sides switch to percentages, so the two workers
                // are always measured on the same metric. Example with dir 1: w0 has 5 stale
                // shares at 2.0 percent, and w1 has no count at 1.0 percent. The code compares 2.0
                // with 1.0 and returns 1.
                if (staleShares0 == null || staleShares1 == null) {
                    staleShares0 = w0.getStaleSharesPer();
                    staleShares1 = w1.getStaleSharesPer();
                }
                return sort(dir, staleShares0, staleShares1);
            case LUCK:
                return sort(dir, w0.getLuckPer(), w1.getLuckPer());
            case WORKER_NAME:
                String worker0 = w0.getWorker();
                String worker1 = w1.getWorker();
                // A null name on either side makes the pair compare as equal, and equal names
                // return 0 before compareTo runs.
                if (worker0 == null || worker1 == null || worker0.equals(worker1))
                    return 0;
                // String.compareTo is case-sensitive and compares character by character, so with
                // dir 1 Rig10 comes before Rig2 because 1 sorts before 2. Its result can be any
                // int, and multiplying by dir flips the sign for descending order.
                return dir * worker0.compareTo(worker1);
        }
        // Reached by no current SortType, since each has a case above; a constant without a case
        // would compare every pair as equal.
        return 0;
    }

    // missing values are treated as zero
    private static int sort(int dir, Double v0, Double v1) {
        // Nulls become 0.0, so a worker missing a value ranks as zero. With dir -1, v0 null and v1
        // 3.5 give 0.0 < 3.5, which returns 1 and places v0 after v1.
        v0 = v0 == null ? 0.0d : v0;
        v1 = v1 == null ? 0.0d : v1;
        // Double.equals compares bit patterns, so two NaN values count as equal while 0.0 and -0.0
        // do not. A NaN against any number is never less, so it returns dir.
        if (v0.equals(v1))
            return 0;
        // The result is always -dir, 0 or dir, never the larger magnitudes the name comparison may
        // give.
        return v0 < v1 ? -1 * dir : dir;
    }

    /**
     * Public entry that forwards to compareByType unchanged. Directions other than 1 or -1 only
     * scale the numeric results, and a dir of 0 makes every pair compare equal.
     */
    public static int compareWorkers(SortType sortType, int dir, Worker w0, Worker w1) {
        return compareByType(sortType, dir, w0, w1);
    }

    public long getLastSeen() {
        return lastSeen;
    }

    public String getWorkerId() {
        return workerId;
    }

    public String getGroupId() {
        return groupId;
    }

    public Long getFirstConnect() {
        return firstConnect;
    }

    public String getWorker() {
        return worker;
    }

    public Double getDifficulty() {
        return difficulty;
    }

    public Double getBalance() {
        return balance;
    }

    public Double getPaid() {
        return paid;
    }

    public String getPassword() {
        return password;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public String getReferral() {
        return referral;
    }

    public Double getCurrentHashrate() {
        return currentHashrate;
    }

    public Double getReportedHashrate() {
        return reportedHashrate;
    }

    public Double getRealHashrate() {
        return realHashrate;
    }

    public Double getValidShares() {
        return validShares;
    }

    public Double getValidSharesPer() {
        return validSharesPer;
    }

    public Double getInvalidShares() {
        return invalidShares;
    }

    public Double getInvalidSharesPer() {
        return invalidSharesPer;
    }

    public Double getExpiredShares() {
        return expiredShares;
    }

    public Double getExpiredSharesPer() {
        return expiredSharesPer;
    }

    public Double getPendingShares() {
        return pendingShares;
    }

    public Double getPendingSharesPer() {
        return pendingSharesPer;
    }

    public Double getStaleShares() {
        return staleShares;
    }

    public Double getStaleSharesPer() {
        return staleSharesPer;
    }

    public Double getRoundShares() {
        return roundShares;
    }

    public Double getRoundSharesPer() {
        return roundSharesPer;
    }

    public String getMonitor() {
        return monitor;
    }

    public Boolean getActive() {
        return active;
    }

    public Double getAverageHashrate() {
        return averageHashrate;
    }

    public Double getTemperature() {
        return temperature;
    }

    public Double getLuckPer() {
        return luckPer;
    }

    public Double getLuckHours() {
        return luckHours;
    }

    public Double getEfficiency() {
        return efficiency;
    }

    public Double getLoadPer() {
        return loadPer;
    }

    public Double getParticipationPer() {
        return participationPer;
    }

    public String getMode() {
        return mode;
    }

    public void setLastSeen(long lastSeen) {
        this.lastSeen = lastSeen;
    }

    public void setWorkerId(String workerId) {
        this.workerId = workerId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setFirstConnect(Long firstConnect) {
        this.firstConnect = firstConnect;
    }

    public void setWorker(String worker) {
        this.worker = worker;
    }

    public void setDifficulty(Double difficulty) {
        this.difficulty = difficulty;
    }

    public void setBalance(Double balance) {
        this.balance = balance;
    }

    public void setPaid(Double paid) {
        this.paid = paid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    public void setReferral(String referral) {
        this.referral = referral;
    }

    public void setCurrentHashrate(Double currentHashrate) {
        this.currentHashrate = currentHashrate;
    }

    public void setReportedHashrate(Double reportedHashrate) {
        this.reportedHashrate = reportedHashrate;
    }

    public void setRealHashrate(Double realHashrate) {
        this.realHashrate = realHashrate;
    }

    public void setValidShares(Double validShares) {
        this.validShares = validShares;
    }

    public void setValidSharesPer(Double validSharesPer) {
        this.validSharesPer = validSharesPer;
    }

    public void setInvalidShares(Double invalidShares) {
        this.invalidShares = invalidShares;
    }

    public void setInvalidSharesPer(Double invalidSharesPer) {
        this.invalidSharesPer = invalidSharesPer;
    }

    public void setExpiredShares(Double expiredShares) {
        this.expiredShares = expiredShares;
    }

    public void setExpiredSharesPer(Double expiredSharesPer) {
        this.expiredSharesPer = expiredSharesPer;
    }

    public void setPendingShares(Double pendingShares) {
        this.pendingShares = pendingShares;
    }

    public void setPendingSharesPer(Double pendingSharesPer) {
        this.pendingSharesPer = pendingSharesPer;
    }

    public void setStaleShares(Double staleShares) {
        this.staleShares = staleShares;
    }

    public void setStaleSharesPer(Double staleSharesPer) {
        this.staleSharesPer = staleSharesPer;
    }

    public void setRoundShares(Double roundShares) {
        this.roundShares = roundShares;
    }

    public void setRoundSharesPer(Double roundSharesPer) {
        this.roundSharesPer = roundSharesPer;
    }

    public void setMonitor(String monitor) {
        this.monitor = monitor;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public void setAverageHashrate(Double averageHashrate) {
        this.averageHashrate = averageHashrate;
    }

    public void setTemperature(Double temperature) {
        this.temperature = temperature;
    }

    public void setLuckPer(Double luckPer) {
        this.luckPer = luckPer;
    }

    public void setLuckHours(Double luckHours) {
        this.luckHours = luckHours;
    }

    public void setEfficiency(Double efficiency) {
        this.efficiency = efficiency;
    }

    public void setLoadPer(Double loadPer) {
        this.loadPer = loadPer;
    }

    public void setParticipationPer(Double participationPer) {
        this.participationPer = participationPer;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getValidSharesStr() {
        return validSharesStr;
    }

    public String getInvalidSharesStr() {
        return invalidSharesStr;
    }

    public String getStaleSharesStr() {
        return staleSharesStr;
    }

    public String getStaleSharesPerStr() {
        return staleSharesPerStr;
    }

    public String getPendingSharesStr() {
        return pendingSharesStr;
    }

    public String getPendingSharesPerStr() {
        return pendingSharesPerStr;
    }

    public String getRoundSharesStr() {
        return roundSharesStr;
    }

    public String getExpiredSharesStr() {
        return expiredSharesStr;
    }

    public void setValidSharesStr(String validSharesStr) {
        this.validSharesStr = validSharesStr;
    }

    public void setInvalidSharesStr(String invalidSharesStr) {
        this.invalidSharesStr = invalidSharesStr;
    }

    public void setStaleSharesStr(String staleSharesStr) {
        this.staleSharesStr = staleSharesStr;
    }

    public void setStaleSharesPerStr(String staleSharesPerStr) {
        this.staleSharesPerStr = staleSharesPerStr;
    }

    public void setPendingSharesStr(String pendingSharesStr) {
        this.pendingSharesStr = pendingSharesStr;
    }

    public void setPendingSharesPerStr(String pendingSharesPerStr) {
        this.pendingSharesPerStr = pendingSharesPerStr;
    }

    public void setRoundSharesStr(String roundSharesStr) {
        this.roundSharesStr = roundSharesStr;
    }

    public void setExpiredSharesStr(String expiredSharesStr) {
        this.expiredSharesStr = expiredSharesStr;
    }

    @Override
    public String toString() {
        return "Worker{" +
                "lastSeen=" + lastSeen +
                ", workerId='" + workerId + '\'' +
                ", groupId='" + groupId + '\'' +
                ", firstConnect=" + firstConnect +
                ", worker='" + worker + '\'' +
                ", difficulty=" + difficulty +
                ", balance=" + balance +
                ", paid=" + paid +
                ", password='" + password + '\'' +
                ", algorithm='" + algorithm + '\'' +
                ", referral='" + referral + '\'' +
                ", currentHashrate=" + currentHashrate +
                ", reportedHashrate=" + reportedHashrate +
                ", realHashrate=" + realHashrate +
                ", validShares=" + validShares +
                ", validSharesPer=" + validSharesPer +
                ", invalidShares=" + invalidShares +
                ", invalidSharesPer=" + invalidSharesPer +
                ", expiredShares=" + expiredShares +
                ", expiredSharesPer=" + expiredSharesPer +
                ", pendingShares=" + pendingShares +
                ", pendingSharesPer=" + pendingSharesPer +
                ", staleShares=" + staleShares +
                ", staleSharesPer=" + staleSharesPer +
                ", roundShares=" + roundShares +
                ", roundSharesPer=" + roundSharesPer +
                ", monitor='" + monitor + '\'' +
                ", active=" + active +
                ", averageHashrate=" + averageHashrate +
                ", temperature=" + temperature +
                ", luckPer=" + luckPer +
                ", luckHours=" + luckHours +
                ", loadPer=" + loadPer +
                ", participationPer=" + participationPer +
                ", mode='" + mode + '\'' +
                ", validSharesStr='" + validSharesStr + '\'' +
                ", invalidSharesStr='" + invalidSharesStr + '\'' +
                ", staleSharesStr='" + staleSharesStr + '\'' +
                ", staleSharesPerStr='" + staleSharesPerStr + '\'' +
                ", pendingSharesStr='" + pendingSharesStr + '\'' +
                ", pendingSharesPerStr='" + pendingSharesPerStr + '\'' +
                ", roundSharesStr='" + roundSharesStr + '\'' +
                ", expiredSharesStr='" + expiredSharesStr + '\'' +
                '}';
    }

    /**
     * A three-way filter choice; nothing in this class reads it.
     */
    public enum FilterType {
        ALL, ACTIVE, INACTIVE
    }

    /**
     * Each constant pairs a text key with a state flag that starts false. Enum constants exist
     * once per class loader, so setState changes the flag for every holder of that constant.
     */
    public enum SortType {
        WORKER_NAME(false, "worker_name"),
        CURRENT_HASHRATE(false, "current_hashrate"),
        REPORTED_HASHRATE(false, "reported_hashrate"),
        AVERAGE_HASHRATE(false, "average_hashrate"),
        REAL_HASHRATE(false, "real_hashrate"),
        VALID_SHARES(false, "valid_shares"),
        INVALID_SHARES(false, "invalid_shares"),
        STALE_SHARES(false, "stale_shares"),
        PENDING_SHARES(false, "pending_shares"),
        LUCK(false, "luck"),
        DIFFICULTY(false, "diff"),
        BALANCE(false, "balance"),
        PAID(false, "paid");

        private boolean state;
        /**
         * Holds a lower-case text key such as worker_name, not an int; toMyEnum does not accept
         * it.
         */
        private final String stringResId;

        SortType(boolean state, String stringResId) {
            this.state = state;
            this.stringResId = stringResId;
        }

        /**
         * valueOf needs the exact, case-sensitive constant name: LUCK gives LUCK, while luck or
         * the text key worker_name throw and fall back to WORKER_NAME. A null argument also
         * throws, and catching Exception turns it into the same fallback.
         */
        public static SortType toMyEnum(String sortType) {
            try {
                return valueOf(sortType);
            } catch (Exception e) {
                return WORKER_NAME;
            }
        }

        public String getStringResId() {
            return stringResId;
        }

        public boolean isState() {
            return state;
        }

        /**
         * Changes the shared constant itself, so the new flag is seen by all code that uses this
         * SortType until it is set again.
         */
        public void setState(boolean state) {
            this.state = state;
        }
    }
}
