/*
 * Holds the app's fixed values: string keys and labels, subscription product ids, numeric status
 * values, resource-id pairs for comparisons, and a map from server texts to localized strings.
 * Most members are compile-time constants. AD_ENDPOINT, AD_PROVIDER_DATA and the two request-time
 * fields are non-final statics that any code can reassign, so they act as state shared across the
 * process. errorMessageResIds is filled once by createMap while the class initializes.
 */
package com.almevex.minerbox_android;

import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.firebase.crashlytics.internal.model.ImmutableList;
import com.almevex.minerbox_android.models.AdProviderZones;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class Constants {
    public static final String ADS_IMAGE_PATH = "images/ads/";
    public static final int AD_POSITION = 6;
    public static final String AD_ENABLED = "enabled";
    public static final String AD_LIST_LAST_UPDATED_TIME = "adListLastUpdatedTime";
    public static final String ALGORITHM = "algorithm";
    public static final String COIN = "coin";
    public static final String COIN_CONVERTER_TO_FIAT = "coin_converter_to_fiat";
    public static final String COIN_IMAGE_PATH = "images/coins/";
    public static final String COIN_NAME = "name";
    public static final String COIN_SYMBOL = "symbol";
    public static final String COIN_ZILLA = "coinzilla";
    public static final String COIN_ZILLA_AD_ENDPOINT = "https://request-global.czilladx.com/serve/native-app.php?z=";
    public static final String COIN_PRICE_ALL_1 = "CoinPrice_All_1";
    public static final String CONFIRMED = "confirmed";
    public static final String CONVERTER_1 = "Converter_1";
    public static final String CREDIT = "credit";
    public static final String CUR = "cur";
    public static final String CURRENCY = "_currency";
    public static final String FAVORITE = "favorite";
    public static final String FCM_TOKEN_EXPIRE_TIME = "fcm_token_expire_time";
    public static final String FIAT_CONVERTER_TO_COIN = "fiat_converter_to_coin";
    public static final String HAS_UNREAD_OP_MESSAGES = "has_unread_op_messages";
    public static final String LIVE_CHAT_SESSION = "live_chat_session";
    public static final String MINERBOX_PREMIUM = "minerbox_premium";
    /**
     * The monthly ids end in 2 while the yearly ones do not; productTypeList repeats these strings
     * as literals while productList refers to the constants, so a rename has to touch both.
     */
    public static final String MINERBOX_PREMIUM_MONTHLY = "minerbox_premium_monthly2";
    public static final String MINERBOX_PREMIUM_YEARLY = "minerbox_premium_yearly";
    public static final String MINERBOX_STANDARD = "minerbox_standard";
    public static final String MINERBOX_STANDARD_MONTHLY = "minerbox_standard_monthly2";
    public static final String MINERBOX_STANDARD_YEARLY = "minerbox_standard_yearly";
    public static final String NEWS_ALL_1 = "News_All_1";
    public static final String NEWS_ARTICLE_1 = "News_Article_1";
    public static final String NEWS_MYFEED_1 = "News_MyFeed_1";
    public static final String NEWS_TOP_1 = "News_Top_1";
    public static final String NEWS_TWITTER_1 = "News_Twitter_1";
    public static final String ORPHANED = "orphaned";
    public static final String PAID = "paid";
    public static final String PAID_24H = "paid24h";
    public static final String POOLS_IMAGE_PATH = "images/pools/";
    public static final String premiumInfoLink = "https://www.vendor.example/app/active/help/subscriptions_help/";
    public static final String POOL_ACCOUNTS_1 = "PoolAccounts_1";
    public static final String PRICE_MARKET_CAP_USD = "marketCapUsd";
    public static final String PRICE_USD = "marketPriceUSD";
    public static final String RANK = "rank";
    /**
     * The constant names differ from their values: RET_CODE holds the key status, RET_DATA holds
     * data and RET_MSG holds description.
     */
    public static final String RET_CODE = "status";
    public static final String RET_DATA = "data";
    public static final String RET_MSG = "description";
    public static final String REWARD_24H = "reward24h";
    public static final String SINGLE_ACCOUNT_WIDGET = "single_account_widget";
    /**
     * Holds the same value as premiumInfoLink, so both tiers share one value.
     */
    public static final String standardInfoLink = "https://www.vendor.example/app/active/help/subscriptions_help/";
    public static final String TIME = "time";
    /**
     * The three change keys get names starting with an underscore because a Java identifier cannot
     * begin with a digit.
     */
    public static final String _1_HOUR = "change1h";
    public static final String _24_HOURS = "change24h";
    public static final String _7_DAYS = "change7d";
    public static final String TOTAL_BALANCE = "totalBalance";
    public static final String UNCONFIRMED = "unconfirmed";
    public static final String UNPAID = "unpaid";
    public static final String WALLETS_1 = "Wallets_1";
    public static final String WHAT_TO_MINE_1 = "WhatToMine_1";
    public static final int BUILD_VER_CODE = 168;
    public static final int CONNECT_TIME_OUT = 1000;
    /**
     * Numeric status values; STATUS_CODE_SUCCESS is 0, while the other values here sit in the 300s
     * or at 401.
     */
    public static final int FAILED_AUTH = 401;
    public static final int INVALID_PARAMETER = 301;
    public static final int INVALID_POOL_PARAMETER = 302;
    public static final long MONTH_IN_MILISECONDS = 2629800;
    public static final int STANDARD_TIME_OUT = 25000;
    public static final int STATUS_CODE_SUCCESS = 0;
    public static final int TIME_OUT = 25000;
    public static final String WIDGET = "widget";
    public static final String TAG = "MINER_BOX";
    /**
     * Each comparison array holds the greater-than string at index 0 and the less-than string at
     * index 1. The arrow array follows the same order, with up at 0 and down at 1, so a single
     * index selects matching text and icon.
     */
    public static final int[] comparisionCoin = {R.string.price_greater_than, R.string.price_less_than};
    public static final int[] comparisionHashrate = {R.string.accounts_hashrate_greater_than, R.string.accounts_hashrate_less_than};
    public static final int[] comparisionWorkers = {R.string.accounts_workers_count_greater_than, R.string.accounts_workers_count_less_than};
    public static final int[] comparisionReportedHashrate = {R.string.accounts_reported_hashrate_greater_than, R.string.accounts_reported_hashrate_less_than};
    public static final int[] arrow = {R.drawable.arrow_up, R.drawable.arrow_down};
    /**
     * Wrapping Arrays.asList in a new ArrayList gives a list that can grow; final fixes only the
     * reference, so callers can still add or remove keys. A contains check scans the list element
     * by element.
     */
    public static final ArrayList<String> allowedKeys = new ArrayList<>(Arrays.asList("algo", "coins", "coinName", "currency", "priceUSD", "priceBTC", "activeMiners", "activeWorkers", "hashrate", "lastMinedBlockTime", "lastMinedBlockNumber", "currentBlockNumber", "nextBlockNumber", "blocksPerHour", "blocks24h", "netHashrate", "netDifficulty", "netNextDifficulty", "netBlockTimeDur", "netTime", "netRetargetTime", "rewardType", "system", "confirmations", "partPer", "minApThreshold", "maxApThreshold", "fee", "feePer", "txFee", "txFeePer", "txFeeManual", "txFeeManualPer", "txFeeAuto", "txFeeAutoPer", "totalBlocksFound", "totalAltBlocksFound", "curRoundTimeDur", "effortPer", "luckPer", "miningModes", "luckHours", "blocksPending", "blocksOrphaned", "blocksConfirmed", "totalPaid", "blockTime", "minerReward", "blockReward", "blockReward24h", "blocksFound24h"));
    /**
     * These values match CREDIT, ORPHANED, UNCONFIRMED, CONFIRMED, UNPAID, PAID, PAID_24H and
     * TOTAL_BALANCE above, but they are written as literals, so a change to one of those constants
     * does not carry over here.
     */
    public static final ArrayList<String> accountBalanceAllowedKeys = new ArrayList<>(Arrays.asList("credit", "orphaned", "unconfirmed", "confirmed", "unpaid", "paid", "paid24h", "totalBalance"));
    /**
     * Index 0 is null, so the four product ids sit at indices 1 to 4, standard before premium and
     * monthly before yearly; indexing with 0 yields null.
     */
    public static final String[] productTypeList = {null, "minerbox_standard_monthly2", "minerbox_standard_yearly", "minerbox_premium_monthly2", "minerbox_premium_yearly"};
    /**
     * Builds one subs-type product entry per id in the same order as productTypeList indices 1 to
     * 4, so position p here matches index p + 1 there.
     */
    public static final ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.from(QueryProductDetailsParams.Product.newBuilder().setProductId(MINERBOX_STANDARD_MONTHLY).setProductType("subs").build(), QueryProductDetailsParams.Product.newBuilder().setProductId(MINERBOX_STANDARD_YEARLY).setProductType("subs").build(), QueryProductDetailsParams.Product.newBuilder().setProductId(MINERBOX_PREMIUM_MONTHLY).setProductType("subs").build(), QueryProductDetailsParams.Product.newBuilder().setProductId(MINERBOX_PREMIUM_YEARLY).setProductType("subs").build());
    /**
     * Filled by calling createMap during class initialization; createMap reads no other static
     * field, so where this field sits among the others does not matter.
     */
    public static final Map<String, Integer> errorMessageResIds = createMap();
    /**
     * Starts equal to COIN_ZILLA_AD_ENDPOINT but is not final, so it can be reassigned at run time
     * while the constant keeps its first value.
     */
    public static String AD_ENDPOINT = "https://request-global.czilladx.com/serve/native-app.php?z=";
    /**
     * Starts empty and is one list shared by every user of the class.
     */
    public static ArrayList<AdProviderZones> AD_PROVIDER_DATA = new ArrayList<>();
    /**
     * Both request times start at 0 and are plain mutable statics.
     */
    public static long FIRST_REQUEST_TIME = 0;
    public static long LAST_REQUEST_TIME = 0;

    // Maps server message and label texts to their localized string resources
    private static Map<String, Integer> createMap() {
        // Keys are exact English texts, matched case-sensitively and including punctuation such as
        // a trailing exclamation mark, so a text not listed gives null from get. Besides server
        // messages, the map holds field labels such as Algorithm and period labels such as 24h, 3d
        // and 7d.
        HashMap<String, Integer> map = new HashMap<>();
        map.put("Password does not match!", R.string.password_doesnt_match);
        map.put("Failed Authentication!", R.string.failed_auth);
        map.put("Sorry, internal server error!", R.string.sorry_internel_server_error);
        map.put("Server is overloaded, please try again later!", R.string.sorry_is_overloaded);
        map.put("Email Already Exist!", R.string.email_already_exist);
        map.put("Invalid Parameter!", R.string.invalid_parameter);
        map.put("Access Denied!", R.string.access_denied);
        map.put("User not exist!", R.string.user_not_exist);
        map.put("Password is invalid!", R.string.password_invalid);
        map.put("You can resend the request after a while!", R.string.resend_the_request);
        map.put("Verification code is invalid. Please try again!", R.string.verification_code_invalid);
        map.put("Coin Favorite Already Exist!", R.string.coin_favorite_already_exist);
        map.put("Pool Account Already Exist!", R.string.pool_account_already_exist);
        map.put("Pool Account Not Exist!", R.string.pool_account_not_exist);
        map.put("Pool Account Data Not Exist!", R.string.pool_account_data_not_exist);
        map.put("Reached Max Pool Account Count!", R.string.reached_max_pool_account_count);
        map.put("Max Active Account Already Exist!", R.string.max_active_account_already_exist);
        map.put("Pool Statistics Not Exist!", R.string.pool_statistics_not_exist);
        map.put("Pool Information Not Exist!", R.string.pool_information_not_exist);
        map.put("Coin Alert Already Exist!", R.string.coin_alert_already_exist);
        map.put("Coin Alert Not Exist!", R.string.coin_alert_not_exist);
        map.put("Coin Not Exist!", R.string.coin_not_exist);
        map.put("Pool Alert Already Exist!", R.string.pool_alert_already_exist);
        map.put("Pool Alert Not Exist!", R.string.pool_alert_not_exist);
        map.put("Adding Pool Alert Not Allowed!", R.string.added_pool_alert_not_exist);
        map.put("Failed to Add Subscription!", R.string.faild_to_add_subscription);
        map.put("Pool Address Invalid!", R.string.pool_address_invalid);
        map.put("Coin Alert Added", R.string.coin_alert_added);
        map.put("Coin Alert Deleted", R.string.coin_alert_deleted);
        map.put("Algorithm", R.string.algo);
        map.put("Block time", R.string.block_time);
        map.put("Block reward", R.string.block_reward);
        map.put("Difficulty", R.string.difficulty);
        map.put("Difficulty change", R.string.difficulty_change);
        map.put("Estimated rewards", R.string.estimated_rewards);
        map.put("Exchange rate", R.string.exchange_rate);
        map.put("Exchange rate change", R.string.exchange_rate_change);
        map.put("Current", R.string.current);
        // The 24h label maps to the one-day resource, not to a resource named after 24h.
        map.put("24h", R.string.one_d);
        map.put("3d", R.string.three_d);
        map.put("7d", R.string.seven_d);
        map.put("Username", R.string.username);
        map.put("Watcher link", R.string.watcher_link);
        map.put("Wallet address", R.string.wallet_address);
        map.put("Observer link", R.string.observer_link);
        map.put("Username / Wallet address", R.string.username_wallet_address);
        return map;
    }
}
