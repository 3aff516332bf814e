/*
 * Holds one mining pool's statistics as parsed from JSON by Gson, plus three unannotated fields
 * that callers fill in through setters, and supplies the ordering used to sort lists of pools. A
 * caller picks a SortType and a direction multiplier. compare hands these to compareByType, which
 * picks a name, numeric or fee comparison. The four fee types search both objects' mining mode
 * lists for entries of one payout system. SortType constants also carry a mutable flag and system
 * list, which every user of the enum shares because enum constants are singletons. Most numeric
 * comparisons count a missing value as zero.
 */
package com.almevex.minerbox_android.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Every JSON-backed field is a wrapper type, so a key absent from the JSON leaves it null. The
 * comparison helpers either turn such a null into zero or treat the pair as equal.
 */
public class PoolInfoDetails implements Serializable{

    /**
     * Parsing reads the JSON key algo whatever this field is named, because SerializedName fixes
     * the key; the same holds for every annotated field below.
     */
    @SerializedName("algo")
    @Expose
    private String algorithm;

    /**
     * Unlike the other sortable counters this is an Integer, so the COINS case converts it to
     * Double before comparing. A null on either side makes the pair compare equal rather than
     * counting as zero.
     */
    @SerializedName("coins")
    @Expose
    private Integer coins;

    @SerializedName("coinName")
    @Expose
    private String coinName;

    @SerializedName("icon")
    @Expose
    private String coinIcon;

    @SerializedName("currency")
    @Expose
    private String currency;

    /**
     * luckHours and the block, payout and reward texts below are kept as raw strings; no SortType
     * reads any of them, so they play no part in ordering.
     */
    @SerializedName("luckHours")
    @Expose
    private String luckHours;

    @SerializedName("blocksOrphaned")
    @Expose
    private String blocksOrphaned;

    @SerializedName("blocksPending")
    @Expose
    private String blocksPending;

    @SerializedName("blocksConfirmed")
    @Expose
    private String blocksConfirmed;

    @SerializedName("totalPaid")
    @Expose
    private String totalPaid;

    @SerializedName("blockTime")
    @Expose
    private String blockTime;

    @SerializedName("minerReward")
    @Expose
    private String minerReward;

    @SerializedName("blockReward")
    @Expose
    private String blockReward;

    @SerializedName("hsUnit")
    @Expose
    private String hsUnit;

    @SerializedName("priceUSD")
    @Expose
    private Double priceUSD;

    @SerializedName("priceBTC")
    @Expose
    private Double priceBTC;

    /**
     * Counts of miners and workers are stored as Double; ACTIVE_MINERS and ACTIVE_WORKERS compare
     * them through sort(int, Double, Double), which reads null as 0.
     */
    @SerializedName("activeMiners")
    @Expose
    private Double activeMiners;

    @SerializedName("activeWorkers")
    @Expose
    private Double activeWorkers;

    /**
     * Sorted by HASHRATE. A pool with no value here ranks together with pools reporting exactly 0,
     * because the helper substitutes 0 for null.
     */
    @SerializedName("hashrate")
    @Expose
    private Double hashrate;

    @SerializedName("lastMinedBlockTime")
    @Expose
    private Double lastMinedBlockTime;

    @SerializedName("netRetargetTime")
    @Expose
    private Double netRetargetTime;

    @SerializedName("lastMinedBlockNumber")
    @Expose
    private Integer lastMinedBlockNumber;

    @SerializedName("currentBlockNumber")
    @Expose
    private Double currentBlockNumber;

    @SerializedName("nextBlockNumber")
    @Expose
    private Double nextBlockNumber;

    @SerializedName("netNextDifficulty")
    @Expose
    private Double netNextDifficulty;

    @SerializedName("blocksPerHour")
    @Expose
    private Double blocksPerHour;

    /**
     * NET_HASHRATE and NET_DIFFICULTY order pools by this field and the next one.
     */
    @SerializedName("netHashrate")
    @Expose
    private Double netHashrate;

    @SerializedName("netDifficulty")
    @Expose
    private Double netDifficulty;

    @SerializedName("netBlockTimeDur")
    @Expose
    private Double netBlockTimeDur;

    @SerializedName("netTime")
    @Expose
    private Double netTime;

    @SerializedName("partPer")
    @Expose
    private Double partPer;

    @SerializedName("rewardType")
    @Expose
    private String rewardType;

    @SerializedName("payoutSystem")
    @Expose
    private String payoutSystem;

    @SerializedName("confirmations")
    @Expose
    private Double confirmations;

    @SerializedName("minApThreshold")
    @Expose
    private Double minApThreshold;

    @SerializedName("maxApThreshold")
    @Expose
    private Double maxApThreshold;

    @SerializedName("totalBlocksFound")
    @Expose
    private Double totalBlocksFound;

    @SerializedName("totalAltBlocksFound")
    @Expose
    private Double totalAltBlocksFound;

    @SerializedName("curRoundTimeDur")
    @Expose
    private Double curRoundTimeDur;

    /**
     * Read by the EFFORT sort, while blockReward24h and luckPer below feed BLOCKREWARD24H and
     * LUCK. LUCK uses luckPer, not the luckHours string.
     */
    @SerializedName("effortPer")
    @Expose
    private Double effortPer;

    @SerializedName("blockReward24h")
    @Expose
    private Double blockReward24h;

    @SerializedName("luckPer")
    @Expose
    private Double luckPer;

    @SerializedName("blocks24h")
    @Expose
    private Integer blocks24h;

    @SerializedName("blocksFound24h")
    @Expose
    private Integer blocksFound24h;

    /**
     * Each element is expected to describe one payout system with its fee values; the fee sorts
     * pair up elements from two pools by that system string. Stays null unless JSON or
     * setMiningModes supplies a list, and sortFees needs it non-null on both objects.
     */
    @SerializedName("miningModes")
    @Expose
    private List<MiningModes> miningModes = null;

    /**
     * The following three fields have neither SerializedName nor Expose. They are filled through
     * their setters, and name drives the NAME sort.
     */
    private String name;
    private String curSymbol;
    /**
     * A primitive, so it reads 0.0 until setCurRate is called, unlike the wrapper fields, which
     * read null.
     */
    private double curRate;

    /**
     * Each constant selects one comparison in compareByType. The first ten compare a per-pool
     * value directly; the last four compare fees inside the mining mode matching a payout system.
     */
    public enum SortType {
        NAME(false, "name"), HASHRATE(false, "hashrate"), ACTIVE_MINERS(false, "activeMiners"),
        ACTIVE_WORKERS(false, "activeWorkers"), NET_HASHRATE(false, "netHashrate"), NET_DIFFICULTY(false, "netDifficulty"),
        EFFORT(false, "effort"), BLOCKREWARD24H(false, "blockReward24h"), LUCK(false, "luck"), COINS(false, "coins"),

        FEE(false, "fee", new ArrayList<>()), TX_FEE(false, "txFee", new ArrayList<>()), TX_MANUAL(false, "txFeeManual", new ArrayList<>()),
        TX_AUTO(false, "txFeeAuto", new ArrayList<>());

        /**
         * Mutable on a shared constant, so a change through setState is seen by every holder of
         * that constant for the life of the process.
         */
        private boolean state;
        /**
         * Holds the short key string written in the constant list, such as hashrate for HASHRATE;
         * neither toMyEnum nor compareByType reads it.
         */
        private final String stringResId;
        /**
         * Null for the ten constants built with the two-argument constructor and an empty list for
         * the four fee constants until setSystem replaces it.
         */
        private ArrayList<String> systems;

        SortType(boolean state, String stringResId, ArrayList<String> systems) {
            this.state = state;
            this.stringResId = stringResId;
            this.systems = systems;
        }

        /**
         * Looks up by constant name, which is case-sensitive. toMyEnum("HASHRATE") gives HASHRATE,
         * but toMyEnum("hashrate") makes valueOf throw, so it yields NAME. A null argument also
         * ends in the catch and yields NAME.
         */
        public static SortType toMyEnum(String myEnumString) {
            try {
                return valueOf(myEnumString);
            } catch (Exception ex) {
                return NAME;
            }
        }

        /**
         * Leaves systems null, so getSystems on any of the ten non-fee constants returns null
         * unless setSystem was called.
         */
        SortType(boolean state, String stringResId) {
            this.state = state;
            this.stringResId = stringResId;
        }

        public String getStringResId() {
            return stringResId;
        }

        public ArrayList<String> getSystems() {
            return systems;
        }

        public boolean isState() {
            return state;
        }

        /**
         * Alters the single shared constant rather than a copy, so the new state is visible
         * wherever this SortType is used.
         */
        public void setState(boolean state) {
            this.state = state;
        }

        /**
         * Swaps the list held by the shared constant. Later changes made by the caller to the
         * passed list show through getSystems, since the reference itself is stored.
         */
        public void setSystem(ArrayList<String> systems) {
            this.systems = systems;
        }
    }

    /**
     * Returns a PoolInfoDetailsComparator built from the three arguments. Note that the argument
     * order here, with system before ascending, differs from compare, which takes ascending before
     * system.
     */
    public static Comparator<PoolInfoDetails> sort(final SortType sortType, String system,
                                                   final int ascending) {
        return new PoolInfoDetailsComparator(sortType, system, ascending);
    }

    /**
     * Public entry point that only forwards to compareByType. ascending acts as a multiplier: 1
     * puts smaller values first, -1 reverses the order, and 0 makes every pair compare equal.
     */
    public static int compare(SortType sortType, int ascending, String system, PoolInfoDetails o1, PoolInfoDetails o2) {
        return compareByType(sortType, ascending, system, o1, o2);
    }

    /**
     * Dispatches on sortType and returns a value whose sign follows the Comparator convention,
     * already scaled by ascending. Any case that does not return inside the switch falls to the
     * final return 0.
     */
    private static int compareByType(SortType sortType, int ascending, String system, PoolInfoDetails o1, PoolInfoDetails o2) {
        switch (sortType) {
            case NAME: {
                // getName is dereferenced on o1 directly, so NAME ordering needs a non-null name
                // on o1. The equals check short-circuits identical names to 0 before compareTo.
                if (o1.getName().equals(o2.getName())) {
                    return 0;
                }
                // For names "Alpha" and "Beta" compareTo gives a negative value. With ascending =
                // 1 Alpha comes first; with ascending = -1 the sign flips and Beta comes first.
                return o1.getName().compareTo(o2.getName()) * ascending;
            }
            // This case and the numeric ones below all defer to sort(int, Double, Double), which
            // handles nulls as zero and applies the direction.
            case HASHRATE: {
                return sort(ascending, o1.getHashrate(), o2.getHashrate());
            }
            case ACTIVE_MINERS: {
                return sort(ascending, o1.getActiveMiners(), o2.getActiveMiners());
            }
            case ACTIVE_WORKERS: {
                return sort(ascending, o1.getActiveWorkers(), o2.getActiveWorkers());
            }
            case NET_HASHRATE: {
                return sort(ascending, o1.getNetHashrate(), o2.getNetHashrate());
            }
            case NET_DIFFICULTY: {
                return sort(ascending, o1.getNetDifficulty(), o2.getNetDifficulty());
            }
            case EFFORT: {
                return sort(ascending, o1.getEffortPer(), o2.getEffortPer());
            }
            case BLOCKREWARD24H: {
                return sort(ascending, o1.getBlockReward24h(), o2.getBlockReward24h());
            }
            case LUCK: {
                return sort(ascending, o1.getLuckPer(), o2.getLuckPer());
            }
            case COINS: {
                if (o1.getCoins() != null && o2.getCoins() != null) {
                    // intValue unwraps the Integer and Double.valueOf boxes it again, so the
                    // shared Double helper can be used. For coins 3 and 7 with ascending = 1 the
                    // result is -1.
                    return sort(ascending, Double.valueOf(o1.getCoins().intValue()),
                            Double.valueOf(o2.getCoins().intValue()));
                } else {
                    return 0;
                }
            }
            // The four fee cases share one body. When system is null the block ends without
            // returning and control reaches the final return 0, so every pair compares equal.
            case FEE:
            case TX_FEE:
            case TX_MANUAL:
            case TX_AUTO: {
                if (system != null) {
                    return sortFees(sortType, system, ascending, o1, o2);
                }
            }
        }
        return 0;
    }

    // Compares the fees of the mining mode whose system matches the given one on both sides.
    private static int sortFees(SortType sortType, String system, int ascending, PoolInfoDetails o1, PoolInfoDetails o2) {
        // Both mining mode lists must be non-null, because the for-each loops dereference them. An
        // empty list on either side means no match, and the result is 0.
        List<MiningModes> miningModes1 = o1.getMiningModes();
        List<MiningModes> miningModes2 = o2.getMiningModes();

        for (MiningModes modes1 : miningModes1) {
            String system1 = modes1.getSystem();
            // A mode without a system can never match, so it is skipped on this side and likewise
            // on the other side below.
            if (system1 == null) {
                continue;
            } else {
                for (MiningModes modes2 : miningModes2) {
                    String system2 = modes2.getSystem();
                    if (system2 == null) {
                        continue;
                    } else if (system1.equals(system2) && system1.equals(system)) {
                        // Only the four fee constants reach this method, and each one picks the
                        // absolute fee and its percentage twin from the matched modes.
                        switch (sortType) {
                            case FEE:
                                return sortFee(ascending, modes1.getFee(), modes2.getFee(), modes1.getFeePer(), modes2.getFeePer());
                            case TX_FEE:
                                return sortFee(ascending, modes1.getTxFee(), modes2.getTxFee(), modes1.getTxFeePer(), modes2.getTxFeePer());
                            case TX_MANUAL:
                                return sortFee(ascending, modes1.getTxFeeManual(), modes2.getTxFeeManual(),
                                        modes1.getTxFeeManualPer(), modes2.getTxFeeManualPer());
                            case TX_AUTO:
                                return sortFee(ascending, modes1.getTxFeeAuto(), modes2.getTxFeeAuto(), modes1.getTxFeeAutoPer(),
                                        modes2.getTxFeeAutoPer());
                        }
                    }
                }
            }
        }
        // Reached when no mode on either side carries the requested system, so pools lacking that
        // system rank as equal to each other and to everything else.
        return 0;
    }

    /**
     * Shared numeric comparator. Nulls become 0 first, so for val1 = null, val2 = 2.5 and
     * ascending = 1 it compares 0 against 2.5 and returns -1.
     */
    private static int sort(int ascending, Double val1, Double val2) {
        if (val1 == null) {
            val1 = 0d;
        }
        if (val2 == null) {
            val2 = 0d;
        }
        // Double.equals is used instead of ==, so two NaN values count as equal here.
        if (val1.equals(val2)) {
            return 0;
        } else if (val1 < val2) {
            // val1 is the smaller value, so the sign is negative when ascending is 1 and positive
            // when it is -1. The following return covers val1 being the larger value.
            return (-1) * ascending;
        }
        return ascending;
    }

    // Falls back to the percentage fees when either absolute fee is missing.
    private static int sortFee(int ascending, Double feeDbl1, Double feeDbl2, Double feePer1, Double feePer2) {
        // Example: fee1 = null, fee2 = 0.5, feePer1 = 1.0 and feePer2 = 2.0 compare 1.0 against
        // 2.0, so the result is -ascending. Both absolute fees are ignored even though one of them
        // exists.
        Double val1, val2;
        if (feeDbl1 == null || feeDbl2 == null) {
            val1 = feePer1;
            val2 = feePer2;

        } else {
            val1 = feeDbl1;
            val2 = feeDbl2;
        }
        // A percentage that is also null is turned into 0 inside sort, so a pool with no fee data
        // at all ranks like a zero fee.
        return sort(ascending, val1, val2);
    }

    /**
     * The getters return the parsed values unchanged, including null for any key missing from the
     * JSON.
     */
    public String getAlgorithm() {
        return algorithm;
    }

    /**
     * A null here makes the COINS comparison treat the pair as equal.
     */
    public Integer getCoins() {
        return coins;
    }

    public String getCoinName() {
        return coinName;
    }

    public String getCoinIcon() {
        return coinIcon;
    }

    public String getCurrency() {
        return currency;
    }

    public String getLuckHours() {
        return luckHours;
    }

    public String getBlocksOrphaned() {
        return blocksOrphaned;
    }

    public String getBlocksPending() {
        return blocksPending;
    }

    public String getBlocksConfirmed() {
        return blocksConfirmed;
    }

    public String getTotalPaid() {
        return totalPaid;
    }

    public String getBlockTime() {
        return blockTime;
    }

    public String getMinerReward() {
        return minerReward;
    }

    public String getBlockReward() {
        return blockReward;
    }

    public String getHsUnit() {
        return hsUnit;
    }

    public Double getPriceUSD() {
        return priceUSD;
    }

    public Double getPriceBTC() {
        return priceBTC;
    }

    /**
     * Read by the ACTIVE_MINERS case of compareByType.
     */
    public Double getActiveMiners() {
        return activeMiners;
    }

    public Double getActiveWorkers() {
        return activeWorkers;
    }

    /**
     * Read by the HASHRATE case; callers receive the boxed value and must handle null themselves.
     */
    public Double getHashrate() {
        return hashrate;
    }

    public Double getLastMinedBlockTime() {
        return lastMinedBlockTime;
    }

    public Double getNetRetargetTime() {
        return netRetargetTime;
    }

    public Integer getLastMinedBlockNumber() {
        return lastMinedBlockNumber;
    }

    public Double getCurrentBlockNumber() {
        return currentBlockNumber;
    }

    public Double getNextBlockNumber() {
        return nextBlockNumber;
    }

    public Double getNetNextDifficulty() {
        return netNextDifficulty;
    }

    public Double getBlocksPerHour() {
        return blocksPerHour;
    }

    public Double getNetHashrate() {
        return netHashrate;
    }

    public Double getNetDifficulty() {
        return netDifficulty;
    }

    public Double getNetBlockTimeDur() {
        return netBlockTimeDur;
    }

    public Double getNetTime() {
        return netTime;
    }

    public Double getPartPer() {
        return partPer;
    }

    public String getRewardType() {
        return rewardType;
    }

    public String getPayoutSystem() {
        return payoutSystem;
    }

    public Double getConfirmations() {
        return confirmations;
    }

    public Double getMinApThreshold() {
        return minApThreshold;
    }

    public Double getMaxApThreshold() {
        return maxApThreshold;
    }

    public Double getTotalBlocksFound() {
        return totalBlocksFound;
    }

    public Double getTotalAltBlocksFound() {
        return totalAltBlocksFound;
    }

    public Double getCurRoundTimeDur() {
        return curRoundTimeDur;
    }

    /**
     * Read by the EFFORT case.
     */
    public Double getEffortPer() {
        return effortPer;
    }

    public Double getBlockReward24h() {
        return blockReward24h;
    }

    public Double getLuckPer() {
        return luckPer;
    }

    public Integer getBlocks24h() {
        return blocks24h;
    }

    public Integer getBlocksFound24h() {
        return blocksFound24h;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it also change this object
     * and the fee sorts that read it.
     */
    public List<MiningModes> getMiningModes() {
        return miningModes;
    }

    /**
     * The value the NAME sort compares; it is only set through setName, never by the JSON mapping
     * annotations.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCurSymbol() {
        return curSymbol;
    }

    public void setCurSymbol(String curSymbol) {
        this.curSymbol = curSymbol;
    }

    /**
     * Returns 0.0 until setCurRate has been called.
     */
    public double getCurRate() {
        return curRate;
    }

    public void setCurRate(double curRate) {
        this.curRate = curRate;
    }

    /**
     * The setters store their argument as is, with no checks, so null values can be put back into
     * fields that the sorts read.
     */
    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    public void setCoins(Integer coins) {
        this.coins = coins;
    }

    public void setCoinName(String coinName) {
        this.coinName = coinName;
    }

    public void setCoinIcon(String coinIcon) {
        this.coinIcon = coinIcon;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setLuckHours(String luckHours) {
        this.luckHours = luckHours;
    }

    public void setBlocksOrphaned(String blocksOrphaned) {
        this.blocksOrphaned = blocksOrphaned;
    }

    public void setBlocksPending(String blocksPending) {
        this.blocksPending = blocksPending;
    }

    public void setBlocksConfirmed(String blocksConfirmed) {
        this.blocksConfirmed = blocksConfirmed;
    }

    public void setTotalPaid(String totalPaid) {
        this.totalPaid = totalPaid;
    }

    public void setBlockTime(String blockTime) {
        this.blockTime = blockTime;
    }

    public void setMinerReward(String minerReward) {
        this.minerReward = minerReward;
    }

    public void setBlockReward(String blockReward) {
        this.blockReward = blockReward;
    }

    public void setHsUnit(String hsUnit) {
        this.hsUnit = hsUnit;
    }

    public void setPriceUSD(Double priceUSD) {
        this.priceUSD = priceUSD;
    }

    public void setPriceBTC(Double priceBTC) {
        this.priceBTC = priceBTC;
    }

    public void setActiveMiners(Double activeMiners) {
        this.activeMiners = activeMiners;
    }

    public void setActiveWorkers(Double activeWorkers) {
        this.activeWorkers = activeWorkers;
    }

    public void setHashrate(Double hashrate) {
        this.hashrate = hashrate;
    }

    public void setLastMinedBlockTime(Double lastMinedBlockTime) {
        this.lastMinedBlockTime = lastMinedBlockTime;
    }

    public void setNetRetargetTime(Double netRetargetTime) {
        this.netRetargetTime = netRetargetTime;
    }

    public void setLastMinedBlockNumber(Integer lastMinedBlockNumber) {
        this.lastMinedBlockNumber = lastMinedBlockNumber;
    }

    public void setCurrentBlockNumber(Double currentBlockNumber) {
        this.currentBlockNumber = currentBlockNumber;
    }

    public void setNextBlockNumber(Double nextBlockNumber) {
        this.nextBlockNumber = nextBlockNumber;
    }

    public void setNetNextDifficulty(Double netNextDifficulty) {
        this.netNextDifficulty = netNextDifficulty;
    }

    public void setBlocksPerHour(Double blocksPerHour) {
        this.blocksPerHour = blocksPerHour;
    }

    public void setNetHashrate(Double netHashrate) {
        this.netHashrate = netHashrate;
    }

    public void setNetDifficulty(Double netDifficulty) {
        this.netDifficulty = netDifficulty;
    }

    public void setNetBlockTimeDur(Double netBlockTimeDur) {
        this.netBlockTimeDur = netBlockTimeDur;
    }

    public void setNetTime(Double netTime) {
        this.netTime = netTime;
    }

    public void setPartPer(Double partPer) {
        this.partPer = partPer;
    }

    public void setRewardType(String rewardType) {
        this.rewardType = rewardType;
    }

    public void setPayoutSystem(String payoutSystem) {
        this.payoutSystem = payoutSystem;
    }

    public void setConfirmations(Double confirmations) {
        this.confirmations = confirmations;
    }

    public void setMinApThreshold(Double minApThreshold) {
        this.minApThreshold = minApThreshold;
    }

    public void setMaxApThreshold(Double maxApThreshold) {
        this.maxApThreshold = maxApThreshold;
    }

    public void setTotalBlocksFound(Double totalBlocksFound) {
        this.totalBlocksFound = totalBlocksFound;
    }

    public void setTotalAltBlocksFound(Double totalAltBlocksFound) {
        this.totalAltBlocksFound = totalAltBlocksFound;
    }

    public void setCurRoundTimeDur(Double curRoundTimeDur) {
        this.curRoundTimeDur = curRoundTimeDur;
    }

    public void setEffortPer(Double effortPer) {
        this.effortPer = effortPer;
    }

    public void setBlockReward24h(Double blockReward24h) {
        this.blockReward24h = blockReward24h;
    }

    public void setLuckPer(Double luckPer) {
        this.luckPer = luckPer;
    }

    public void setBlocks24h(Integer blocks24h) {
        this.blocks24h = blocks24h;
    }

    public void setBlocksFound24h(Integer blocksFound24h) {
        this.blocksFound24h = blocksFound24h;
    }

    /**
     * Stores the caller's list reference; later edits to that list are seen by sortFees.
     */
    public void setMiningModes(List<MiningModes> miningModes) {
        this.miningModes = miningModes;
    }

    /**
     * Builds a debug string from the parsed fields followed by name, curSymbol and curRate. Nulls
     * print as null, and miningModes is rendered through the list's own toString.
     */
    @Override
    public String toString() {
        return "PoolInfoDetails{" +
                "algorithm='" + algorithm + '\'' +
                ", coins=" + coins +
                ", coinName='" + coinName + '\'' +
                ", coinIcon='" + coinIcon + '\'' +
                ", currency='" + currency + '\'' +
                ", luckHours='" + luckHours + '\'' +
                ", blocksOrphaned='" + blocksOrphaned + '\'' +
                ", blocksPending='" + blocksPending + '\'' +
                ", blocksConfirmed='" + blocksConfirmed + '\'' +
                ", totalPaid='" + totalPaid + '\'' +
                ", blockTime='" + blockTime + '\'' +
                ", minerReward='" + minerReward + '\'' +
                ", blockReward='" + blockReward + '\'' +
                ", hsUnit='" + hsUnit + '\'' +
                ", priceUSD=" + priceUSD +
                ", priceBTC=" + priceBTC +
                ", activeMiners=" + activeMiners +
                ", activeWorkers=" + activeWorkers +
                ", hashrate=" + hashrate +
                ", lastMinedBlockTime=" + lastMinedBlockTime +
                ", netRetargetTime=" + netRetargetTime +
                ", lastMinedBlockNumber=" + lastMinedBlockNumber +
                ", currentBlockNumber=" + currentBlockNumber +
                ", nextBlockNumber=" + nextBlockNumber +
                ", netNextDifficulty=" + netNextDifficulty +
                ", blocksPerHour=" + blocksPerHour +
                ", netHashrate=" + netHashrate +
                ", netDifficulty=" + netDifficulty +
                ", netBlockTimeDur=" + netBlockTimeDur +
                ", netTime=" + netTime +
                ", rewardType='" + rewardType + '\'' +
                ", payoutSystem='" + payoutSystem + '\'' +
                ", confirmations=" + confirmations +
                ", minApThreshold=" + minApThreshold +
                ", maxApThreshold=" + maxApThreshold +
                ", totalBlocksFound=" + totalBlocksFound +
                ", totalAltBlocksFound=" + totalAltBlocksFound +
                ", curRoundTimeDur=" + curRoundTimeDur +
                ", effortPer=" + effortPer +
                ", blockReward24h=" + blockReward24h +
                ", luckPer=" + luckPer +
                ", blocks24h=" + blocks24h +
                ", blocksFound24h=" + blocksFound24h +
                ", miningModes=" + miningModes +
                ", name='" + name + '\'' +
                ", curSymbol='" + curSymbol + '\'' +
                ", curRate=" + curRate +
                '}';
    }
}
