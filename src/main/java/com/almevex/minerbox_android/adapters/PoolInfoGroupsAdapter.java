/*
 * Builds an expandable list of pool groups. Each parent row is a coin or algorithm group showing a
 * name, an optional logo, hashrate, worker count and one value chosen by the group's sort type.
 * The child row is a ListView of key/value stats: the child object is serialised with Gson, parsed
 * as JSON, and walked in the order of Constants.allowedKeys, and nested mining modes become
 * indented rows. Expanding one parent first collapses every other parent whose isExpand flag is
 * set. The static context from the constructor serves Glide, string lookups and dimensions, while
 * the base class's mContext serves list building.
 */
package com.almevex.minerbox_android.adapters;

import static com.almevex.minerbox_android.Global.formatMilliseconds;
import static com.almevex.minerbox_android.activities.DetailsActivity.formatCredit;
import static com.almevex.minerbox_android.activities.DetailsActivity.formatDate;
import static com.almevex.minerbox_android.activities.DetailsActivity.formatDouble;
import static com.almevex.minerbox_android.activities.DetailsActivity.formatHashrate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.google.gson.GsonBuilder;
import com.almevex.minerbox_android.Constants;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.activities.DetailsActivity;
import com.almevex.minerbox_android.models.CoinsGroupParentDetails;
import com.almevex.minerbox_android.models.MiningModes;
import com.almevex.minerbox_android.models.PoolInfoDetails;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoolInfoGroupsAdapter extends ExpandableRecyclerAdapter<PoolInfoGroupsAdapter.ParentViewHolder,
        PoolInfoGroupsAdapter.ChildViewHolder> {

    /**
     * Static, so each new adapter overwrites it for all instances. It is used for Glide, the
     * hsUnit fallback, some string lookups and the margin in changeListViewHeight.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context context;
    private final LayoutInflater inflater;

    public PoolInfoGroupsAdapter(Context context,
                                 List<ParentObject> parentItemList) {
        super(context, parentItemList);
        PoolInfoGroupsAdapter.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public PoolInfoGroupsAdapter.ParentViewHolder onCreateParentViewHolder(ViewGroup viewGroup) {
        View recipeView = inflater.inflate(R.layout.item_pool_info_parent_list, viewGroup, false);
        return new PoolInfoGroupsAdapter.ParentViewHolder(recipeView);
    }

    @Override
    public PoolInfoGroupsAdapter.ChildViewHolder onCreateChildViewHolder(ViewGroup viewGroup) {
        View ingredientView = inflater.inflate(R.layout.item_pool_info, viewGroup, false);
        return new PoolInfoGroupsAdapter.ChildViewHolder(ingredientView);
    }

    @Override
    public void onBindParentViewHolder(ParentViewHolder parentViewHolder,
                                       int position, Object o) {
        // Every parent object must be a CoinsGroupParentDetails, or this cast throws
        // ClassCastException.
        final CoinsGroupParentDetails poolInfoDetails = (CoinsGroupParentDetails) o;
        Log.i("test_poolInfoDet","poolInfoDetails" + poolInfoDetails);
        // getType must not be null, because a switch on a null String throws NullPointerException.
        // Only "coin" and "algorithm" are handled; any other type leaves the name and logo views
        // as a recycled holder had them.
        switch (poolInfoDetails.getType()) {
            case ("coin"):
                String poolName = poolInfoDetails.getCoinName();
                if (poolInfoDetails.getCurrency() != null) {
                    // For example, coin "Bitcoin" with currency "USD" gives "Bitcoin / USD".
                    poolName += " / " + poolInfoDetails.getCurrency();
                }
                parentViewHolder.poolName.setText(poolName);
                parentViewHolder.poolLogo.setVisibility(View.VISIBLE);

                String poolLogo = poolInfoDetails.getCoinIcon();
                // Icon names without "http" are treated as file names under a fixed image base
                // URL, and full URLs are used unchanged.
                if (poolLogo != null && !poolLogo.contains("http")) {
                    poolLogo = "http://203.0.113.10:3000/images/coins/" + poolLogo;
                }
                if (poolLogo != null) {
                    Glide.with(context)
                            .load(poolLogo)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .signature(new ObjectKey(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)))
                            .into(parentViewHolder.poolLogo);
                }
                break;
            case ("algorithm"):
                parentViewHolder.poolName.setText(poolInfoDetails.getAlgorithm());
                parentViewHolder.poolLogo.setVisibility(View.GONE);
        }


        // The group must carry details; a null here throws NullPointerException on the next call.
        PoolInfoDetails details = poolInfoDetails.getPoolInfoDetails();

        Double hashrate = details.getHashrate();
        if (hashrate != null) {
            parentViewHolder.hashrateText.setVisibility(View.VISIBLE);
            String hsUnit = poolInfoDetails.getPoolInfoDetails().getHsUnit();
            String hr = DetailsActivity.formatHashrate(hashrate, hsUnit);
            parentViewHolder.hashrateText.setText(hr);
        } else {
            parentViewHolder.hashrateText.setVisibility(View.GONE);
        }
        TextView valueTextView = parentViewHolder.valueText;
        PoolInfoDetails.SortType sortType = poolInfoDetails.getSortType();
        String system = poolInfoDetails.getSystem();
        String val = getVal(sortType, system, details);

        // The value view is cleared first, so a recycled holder never shows the previous row's
        // value when getVal returns null.
        valueTextView.setText("");
        if (val != null) {
            valueTextView.setVisibility(View.VISIBLE);
            valueTextView.setText(val);
        } else {
            valueTextView.setVisibility(View.GONE);
        }

        // Active miners take precedence, and active workers are used only when miners are missing.
        Double aDouble = details.getActiveMiners();
        if (aDouble == null) {
            aDouble = details.getActiveWorkers();
        }
        if (aDouble != null) {
            parentViewHolder.workerText.setVisibility(View.VISIBLE);
            // This makes the value view visible again even when getVal returned null, in which
            // case it shows the empty text set above.
            valueTextView.setVisibility(View.VISIBLE);
            parentViewHolder.workerText.setText(DetailsActivity.formatDouble(aDouble, ""));
        } else {
            parentViewHolder.workerText.setVisibility(View.GONE);
        }

        // Groups without children hide the whole item layout; only groups with children get the
        // click that expands or collapses them.
        if (poolInfoDetails.getChildObjectList().isEmpty()) {
            parentViewHolder.itemLayout.setVisibility(View.GONE);
        } else {
            parentViewHolder.itemLayout.setVisibility(View.VISIBLE);
            parentViewHolder.itemLayout.setActivated(true);
            parentViewHolder.itemLayout.setOnClickListener(v -> expandOrCollapse(parentViewHolder, poolInfoDetails, v));
        }
    }

    /**
     * Turns the group's sort type into one formatted value from the details, or returns null when
     * the needed field is missing. ACTIVE_WORKERS needs both workers and miners to be present but
     * formats the workers. The four fee types go to getFee. A null sortType throws
     * NullPointerException in the enum switch.
     */
    private @Nullable
    String getVal(PoolInfoDetails.SortType sortType, String system, PoolInfoDetails details) {
        switch (sortType) {
            case ACTIVE_WORKERS:
                if (details.getActiveWorkers() != null && details.getActiveMiners() != null) {
                    return DetailsActivity.formatDouble(details.getActiveWorkers());
                }
                break;
            case LUCK:
                Double luckPer = details.getLuckPer();
                if (luckPer != null) {
                    return DetailsActivity.formatDouble(luckPer, "");
                }
                break;
            case NET_HASHRATE:
                Double hashrate = details.getNetHashrate();
                if (hashrate != null) {
                    String hsUnit = details.getHsUnit();
                    String hr = DetailsActivity.formatHashrate(hashrate, hsUnit);
                    return hr;
                }
                break;
            case NET_DIFFICULTY:
                Double difficulty = details.getNetDifficulty();
                if (difficulty != null) {
                    return DetailsActivity.formatCredit(difficulty);
                }
                break;
            case EFFORT:
                Double effortPer = details.getEffortPer();
                if (effortPer != null) {
                    return DetailsActivity.formatCredit(effortPer);
                }
                break;
            case COINS:
                Integer coins = details.getCoins();
                if (coins != null) {
                    return DetailsActivity.formatDouble(coins, "");
                }
                break;
            case BLOCKREWARD24H:
                Double blockReward24h = details.getBlockReward24h();
                if (blockReward24h != null) {
                    return DetailsActivity.formatCredit(blockReward24h);
                }
                break;
            case FEE:
            case TX_FEE:
            case TX_MANUAL:
            case TX_AUTO: {
                return getFee(sortType, system, details);
            }
        }
        return null;
    }

    /**
     * Finds the first mining mode whose system equals the group's system. From that mode it
     * returns the absolute fee with no suffix if it is present, else the percentage with a " %"
     * suffix, else null. For example, a mode with fee null and feePer 1.0 gives formatDouble(1.0,
     * " %"). It returns null when system or the mode list is null or no mode matches.
     */
    private @Nullable
    String getFee(PoolInfoDetails.SortType sortType, String system, PoolInfoDetails details) {
        List<MiningModes> miningModes = details.getMiningModes();
        if (system != null && miningModes != null) {
            for (MiningModes mode : miningModes) {
                String system2 = mode.getSystem();
                if (system2 == null || !system2.equals(system)) {
                    continue;
                }
                // Each of the four fee cases returns, so the first matching mode decides the
                // result even when all its fields are null, and later modes with the same system
                // are never read.
                switch (sortType) {
                    case FEE:
                        Double fees = mode.getFee();
                        if (fees != null) {
                            return DetailsActivity.formatDouble(fees, "");
                        }
                        Double feePer = mode.getFeePer();
                        if (feePer != null) {
                            return DetailsActivity.formatDouble(feePer, " %");
                        }
                        return null;
                    case TX_FEE:
                        Double txFee = mode.getTxFee();
                        if (txFee != null) {
                            return DetailsActivity.formatDouble(txFee, "");
                        }
                        Double txFeePer = mode.getTxFeePer();
                        if (txFeePer != null) {
                            return DetailsActivity.formatDouble(txFeePer, " %");
                        }
                        return null;
                    case TX_MANUAL:
                        txFee = mode.getTxFeeManual();
                        if (txFee != null) {
                            return DetailsActivity.formatDouble(txFee, "");
                        }
                        txFeePer = mode.getTxFeeManualPer();
                        if (txFeePer != null) {
                            return DetailsActivity.formatDouble(txFeePer, " %");
                        }
                        return null;
                    case TX_AUTO:
                        txFee = mode.getTxFeeAuto();
                        if (txFee != null) {
                            return DetailsActivity.formatDouble(txFee, "");
                        }
                        txFeePer = mode.getTxFeeAutoPer();
                        if (txFeePer != null) {
                            return DetailsActivity.formatDouble(txFeePer, " %");
                        }
                        return null;
                }
            }
        }
        return null;
    }

    @Override
    public void onBindChildViewHolder(ChildViewHolder childViewHolder, int position,
                                      Object childListItem) {
        // The child's ListView gets a new adapter on every bind, built from scratch.
        createArrayList(childListItem, childViewHolder.listView);
    }

    /**
     * Converts the child object to JSON and adds one row per allowed key that is present, in
     * allowedKeys order. That order matters because some keys depend on values saved on earlier
     * passes of the loop. lastMinedBlockTime must come before lastMinedBlockNumber, priceUSD
     * before priceBTC, and netDifficulty before netNextDifficulty, or the combined texts lose
     * their second part.
     */
    private void createArrayList(Object o, final ListView listView) {
        final ArrayList<HashMap<String, String>> dataList = new ArrayList<>();
        Context context = mContext;
        try {
            // Gson rejects NaN and infinite doubles unless special floating-point values are
            // enabled. With it enabled they are written out and reach the JSON parsing below.
            String s = new GsonBuilder().serializeSpecialFloatingPointValues().create().toJson(o);
            JSONObject jsonRootObject = new JSONObject(s);
            // Holds the formatted local-currency price from priceUSD for the priceBTC row.
            // priceUSD adds no row of its own because formatMiningStats stays null for it.
            String hs = "";
            // stays empty until a non-zero lastMinedBlockTime has been read
            String lastMinedBlockTime = "";
            Global.setIsPoolStats(true);
            // Holds the current netDifficulty once it has been read, as the base for the
            // netNextDifficulty percentage. It stays null if that key is absent.
            Double minersActual = null;
            for (String key : Constants.allowedKeys) {
                String formatMiningStats = null;
                HashMap<String, String> statsMap = new HashMap<>();
                // A unit in the JSON takes precedence. An empty or missing one falls back to
                // Global.getHsUnit with the static context.
                String hsUnit = jsonRootObject.optString("hsUnit");
                if (hsUnit.isEmpty()) {
                    hsUnit = Global.getHsUnit(PoolInfoGroupsAdapter.context);
                }
                if (jsonRootObject.has(key)) {
                    switch (key) {
                        case "lastMinedBlockTime":
                            // The stored value is read as seconds since the epoch, and the elapsed
                            // time in milliseconds is kept as a string. For example, now
                            // 1,700,000,060,000 ms and a stored 1,700,000,000 s give "60000". This
                            // key adds no row itself.
                            Long lastMinedBlockTimeLong = jsonRootObject.optLong(key);
                            if (lastMinedBlockTimeLong != 0L) {
                                Long curTime = System.currentTimeMillis();
                                lastMinedBlockTime = curTime - (lastMinedBlockTimeLong * 1000L) + "";
                            }
                            break;
                        case "priceUSD": {
                            String curSymbol = jsonRootObject.optString("curSymbol");
                            double curRate = jsonRootObject.optDouble("curRate");
                            // The USD price is multiplied by curRate and prefixed with curSymbol.
                            // For example, 2.0 at rate 0.9 with symbol "€" gives "€" plus
                            // formatDouble(1.8, ""). A missing rate makes optDouble return NaN.
                            hs = curSymbol + formatDouble(jsonRootObject.optDouble(key) * curRate, "");
                            break;
                        }
                        case "netRetargetTime":
                            // netRetargetTime is passed to formatMilliseconds unchanged, while the
                            // "dur" keys below are multiplied by 1000.
                            formatMiningStats = formatMilliseconds(context, jsonRootObject.optLong(key));
                            break;
                        default:
                            // only for pool stats
                            if (key.equals("lastMinedBlockNumber")) {
                                // With a saved elapsed time, number 123456 and "60000" give
                                // "123456 (" plus formatMilliseconds(60000) and " ago)", using the
                                // R.string.ago text. Without one, the number is shown alone.
                                final long number = jsonRootObject.optLong(key);

                                if (!lastMinedBlockTime.equals("")) {
                                    long minedBlocTime = Long.parseLong(lastMinedBlockTime);
                                    formatMiningStats = number + " (" + formatMilliseconds(context, minedBlocTime).concat(" " + context.getString(R.string.ago) + ")");
                                } else {
                                    formatMiningStats = String.valueOf(number);
                                }
                                break;
                            }
                            // The checks run in order, so a key containing both "hashrate" and
                            // "dur" is formatted as a hashrate.
                            if (key.toLowerCase().contains("hashrate")) {
                                formatMiningStats = formatHashrate(jsonRootObject.optDouble(key), hsUnit);
                            } else if (key.equals("feesPer") || key.equals("txFeePer") || key.equals("txFeeManualPer") || key.equals("txFeeAutoPer")) {
                                formatMiningStats = formatDouble(jsonRootObject.optDouble(key), " %");
                            } else if (key.equals("miningModes")) {
                                JSONArray jsonArray = jsonRootObject.getJSONArray(key);
                                // The modes' rows go straight into dataList at this key's
                                // position. formatMiningStats stays null, so no separate
                                // miningModes row is added.
                                addMiningModesToList(dataList, jsonArray);
                            } else if (key.toLowerCase().contains("dur")) {
                                // "dur" values are taken as seconds and turned into milliseconds.
                                formatMiningStats = formatMilliseconds(context, jsonRootObject.optLong(key) * 1000);
                            } else if (key.equals("netTime")) {
                                formatMiningStats = formatDate(jsonRootObject.optLong(key));
                            } else if (key.equals("priceBTC")) {
                                // Combines the saved local price with the BTC price as "<local> |
                                // <sign> <btc>". If priceUSD was absent, hs is empty and the text
                                // starts with " | ".
                                formatMiningStats = hs + " | " + "\u0e3f " + formatDouble(jsonRootObject.optDouble(key), "");
                            } else if (key.equals("netDifficulty")) {
                                formatMiningStats = formatCredit(jsonRootObject.optDouble(key));
                                minersActual = jsonRootObject.optDouble(key);
                            } else if (key.equals("effortPer")) {
                                formatMiningStats = formatDouble(jsonRootObject.optDouble(key));
                            } else if (key.equals("netNextDifficulty")) {
                                Double nextDifficulty = jsonRootObject.optDouble(key);
                                Double percentage = null;
                                if (minersActual != null) {
                                    // For example, a netDifficulty of 100 and a next value of 110
                                    // give 110 / 100 * 100 - 100 = 10, shown as " (+" plus
                                    // formatDouble(10, "%)"). Only values above zero get "(+", so
                                    // zero takes the " (-" branch.
                                    percentage = (nextDifficulty / minersActual) * 100 - 100;
                                }
                                String percentageString = "";
                                if (percentage != null) {
                                    String percentageUp = percentage > 0 ? " (+" : " (-";
                                    percentageString = percentageUp + formatDouble(percentage, "%)");
                                }
                                formatMiningStats = formatCredit(jsonRootObject.optDouble(key)).concat(percentageString);
                            } else if (jsonRootObject.get(key) instanceof String) {
                                formatMiningStats = jsonRootObject.optString(key);
                            } else {
                                formatMiningStats = formatDouble(jsonRootObject.optDouble(key));
                            }
                            break;
                    }
                    // A row is added only when text was produced and it is not exactly "NaN ".
                    // This drops lastMinedBlockTime, priceUSD and miningModes as rows of their
                    // own.
                    if (formatMiningStats != null && !formatMiningStats.equals("NaN ")) {

                        // The label is the string resource named exactly like the key, so every
                        // key that can produce a row needs such a resource. getIdentifier returns
                        // 0 when none exists.
                        statsMap.put("key", context.getString(context.getResources().getIdentifier(key, "string", context.getPackageName())));
                        statsMap.put("value", formatMiningStats);
                        if (key.equals("priceBTC")) {
                            // The priceBTC row is relabelled with the general price string because
                            // it carries both prices.
                            statsMap.put("key", PoolInfoGroupsAdapter.context.getString(R.string.price));

                        }
                        dataList.add(statsMap);
                    }
                } else if (key.equals("lastMinedBlockNumber") && !lastMinedBlockTime.equals("")) {
                    // no block number available, show the time since the last mined block instead
                    long minedBlocTime = Long.parseLong(lastMinedBlockTime);
                    String minedBlockTime = formatMilliseconds(context, minedBlocTime).concat(" " + PoolInfoGroupsAdapter.context.getString(R.string.ago));
                    // This row's label comes from the resource named "lastMinedBlockTime", though
                    // it sits at lastMinedBlockNumber's position in the order.
                    statsMap.put("key", context.getString(context.getResources().getIdentifier("lastMinedBlockTime", "string", context.getPackageName())));
                    statsMap.put("value", minedBlockTime);
                    dataList.add(statsMap);
                }
            }
            // Binds each map's "key" and "value" entries to key_tv and value_tv in
            // item_pool_stats_list.
            ListAdapter dataListAdapter = new SimpleAdapter(
                    mContext, dataList, R.layout.item_pool_stats_list,
                    new String[]{"key", "value"},
                    new int[]{R.id.key_tv, R.id.value_tv}
            ) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View v = super.getView(position, convertView, parent);
                    return v;
                }
            };
            listView.setAdapter(dataListAdapter);

            // Posting runs the height change after the current pass, once the new adapter is
            // attached, and fixes the ListView to the total height of its rows.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    changeListViewHeight(listView, dataList.size());
                }
            });

        } catch (JSONException e) {
            // A JSONException skips setAdapter, so the ListView keeps whatever adapter it had
            // before.
            e.printStackTrace();
        }
    }

    // this method is to add mining modes data to list
    private void addMiningModesToList(final ArrayList<HashMap<String, String>> dataList, JSONArray jsonArray) {
        Context context = mContext;
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject miningMode = jsonArray.getJSONObject(i);
                for (String idx : Constants.allowedKeys) {
                    String miningModeVal;
                    HashMap<String, String> miningModeMap = new HashMap<>();
                    if (miningMode.has(idx)) {
                        if (idx.equals("feePer") || idx.equals("txFeePer") || idx.equals("txFeeManualPer") || idx.equals("txFeeAutoPer")) {
                            miningModeVal = formatDouble(miningMode.optDouble(idx), " %");
                        } else if (miningMode.get(idx) instanceof String) {
                            miningModeVal = miningMode.optString(idx);
                        } else {
                            miningModeVal = formatDouble(miningMode.optDouble(idx));
                        }

                        if (miningModeVal != null && !miningModeVal.equals("NaN ")) {

                            // As above, each mode key that yields a value needs a string resource
                            // with the same name.
                            int resId = context.getResources().getIdentifier(idx, "string", context.getPackageName());
                            String miningModeKey = context.getString(resId);

                            if (!idx.equals("system")) {
                                miningModeKey = "     " + miningModeKey;
                            }
                            miningModeMap.put("key", miningModeKey);
                            miningModeMap.put("value", miningModeVal);

                            dataList.add(miningModeMap);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // A JSON error stops the remaining modes, but rows added before it stay in dataList.
            e.printStackTrace();
        }
    }


    /**
     * Measures each row with a new view from the adapter under an UNSPECIFIED spec, sums the
     * heights, and adds twice standard_small_margin_size. For example, 3 rows of 48 px and an 8 px
     * margin give 144 + 16 = 160 px. adapterDataSize must not exceed the adapter's count.
     */
    private void changeListViewHeight(ListView listView, int adapterDataSize) {

        View listItem;
        int itemListHeight;
        int totalListHeight = 0;

        int pxMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        ListAdapter adapter = listView.getAdapter();
        for (int i = 0; i < adapterDataSize; i++) {
            listItem = adapter.getView(i, null, listView);
            listItem.measure(pxMeasureSpec, pxMeasureSpec);

            itemListHeight = listItem.getMeasuredHeight();
            totalListHeight += itemListHeight;
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = (int) (totalListHeight + context.getResources().getDimension(R.dimen.standard_small_margin_size) * 2);
        listView.setLayoutParams(params);
    }

    void expandOrCollapse(ParentViewHolder parentViewHolder, CoinsGroupParentDetails poolInfoDetails, View v) {
        try {
            // The arrow is disabled for touch, but performClick still calls any click listener set
            // on it, so this call is how a tap on the item layout reaches that handling.
            parentViewHolder.expandArrow.performClick();
            // A false flag means this parent is opening. The others are collapsed before this one
            // is flagged, so collapse() does not close it too. An open parent only has its flag
            // cleared.
            if (!poolInfoDetails.isExpand()) {
                collapse();
                poolInfoDetails.setExpand(true);
            } else {
                poolInfoDetails.setExpand(false);
            }
        } catch (IndexOutOfBoundsException e) {
            // An IndexOutOfBoundsException is printed and leaves the flags as they were when it
            // was thrown.
            e.printStackTrace();
        }
    }

    /**
     * Walks the library's item list. For each parent flagged as expanded, it clears the flag and
     * calls onParentItemClickListener with its index so the library toggles it closed.
     */
    private void collapse() {
        for (int i = 0; i < mItemList.size(); i++) {
            Object parentObject = mItemList.get(i);
            if (parentObject instanceof CoinsGroupParentDetails) {
                CoinsGroupParentDetails poolInfoDetails = (CoinsGroupParentDetails) parentObject;
                if (poolInfoDetails.isExpand()) {
                    poolInfoDetails.setExpand(!poolInfoDetails.isExpand());
                    onParentItemClickListener(i);
                }
            }
        }
    }

    public static class ParentViewHolder extends com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder {
        public final LinearLayout itemLayout;
        public final ImageView poolLogo;
        public final TextView poolName;
        public final TextView hashrateText;
        public final TextView workerText;
        public final TextView valueText;
        public final ImageView expandArrow;

        public ParentViewHolder(final View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.itemLayout);
            poolLogo = itemView.findViewById(R.id.pool_logo_iv);
            poolName = itemView.findViewById(R.id.pool_tv);
            hashrateText = itemView.findViewById(R.id.hs_tv);
            workerText = itemView.findViewById(R.id.worker_tv);
            valueText = itemView.findViewById(R.id.val_tv);
            expandArrow = itemView.findViewById(R.id.expendArrow);
            // The arrow ignores touch clicks and is reached only through performClick in
            // expandOrCollapse.
            expandArrow.setEnabled(false);

        }
    }

    public static class ChildViewHolder extends com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder {
        /**
         * The single ListView is filled by createArrayList and sized by changeListViewHeight.
         */
        public final ListView listView;

        public ChildViewHolder(View itemView) {
            super(itemView);
            listView = itemView.findViewById(R.id.listView);
        }
    }
}
