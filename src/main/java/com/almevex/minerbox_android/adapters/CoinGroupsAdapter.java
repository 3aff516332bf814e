/*
 * Shows coin groups in an expandable list where each parent row carries a coin label and icon and
 * each child row holds a list of balance figures. Parent binding loads the icon and wires the row
 * to toggleParentExpansion, which lets only one group stay open by collapsing the rest through
 * collapse. Child binding builds a key/value list in createBalancesList and sizes its ListView to
 * fit every row. A static Context is shared by all instances and by the static helpers that start
 * other screens.
 */
package com.almevex.minerbox_android.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.activities.CoinConverterActivity;
import com.almevex.minerbox_android.activities.DetailsActivity;
import com.almevex.minerbox_android.activities.RecentCreditsActivity;
import com.almevex.minerbox_android.models.Coin;
import com.almevex.minerbox_android.models.CoinsGroupParentDetails;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class CoinGroupsAdapter extends ExpandableRecyclerAdapter<CoinGroupsAdapter.ParentViewHolder, CoinGroupsAdapter.ChildViewHolder> {
    public final static int DEFAULT_INDEX = 0;
    private final LayoutInflater inflater;
    @SuppressLint("StaticFieldLeak")
    private static Context context;
    private final boolean showCreditsArrow;

    public CoinGroupsAdapter(Context c, List<ParentObject> itemList, boolean showCreditsArrow) {
        super(c, itemList);
        context = c;
        this.showCreditsArrow = showCreditsArrow;
        inflater = LayoutInflater.from(c);
    }

    @Override
    public ParentViewHolder onCreateParentViewHolder(ViewGroup viewGroup) {
        View view = inflater.inflate(R.layout.item_pool_info_parent_list, viewGroup, false);
        return new ParentViewHolder(view);
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup viewGroup) {
        View view = inflater.inflate(R.layout.item_pool_info, viewGroup, false);
        return new ChildViewHolder(view);
    }

    @Override
    public void onBindParentViewHolder(ParentViewHolder parentViewHolder, int position, Object parentObject) {
        // The library hands parents as Object, so every parent in the list must be a
        // CoinsGroupParentDetails or this cast throws.
        CoinsGroupParentDetails coinsGroupParentDetails = (CoinsGroupParentDetails) parentObject;
        String coinName = coinsGroupParentDetails.getCurrency();
        // With a coin name the label reads "name / currency", for example "Bitcoin / BTC"; without
        // one it shows only the currency.
        if (coinsGroupParentDetails.getCoinName() != null)
            coinName = coinsGroupParentDetails.getCoinName() + " / " + coinName;
        parentViewHolder.poolText.setText(coinName);
        String imageUri = coinsGroupParentDetails.getCoinIcon();
        // Icon values that do not contain "http" are treated as bare file names and get the fixed
        // image base path put in front.
        if (imageUri != null && !imageUri.contains("http"))
            imageUri = "http://203.0.113.1:3000/images/coins/".concat(imageUri);
        if (imageUri != null) {
            Glide.with(context)
                    .load(imageUri)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .signature(new ObjectKey(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)))
                    .into(parentViewHolder.logoImage);
        }
        // A group with no children hides its whole row layout, so it can be neither seen nor
        // expanded.
        if (coinsGroupParentDetails.getChildObjectList().isEmpty()) {
            parentViewHolder.itemLayout.setVisibility(View.GONE);
        } else {
            parentViewHolder.itemLayout.setVisibility(View.VISIBLE);
            parentViewHolder.itemLayout.setActivated(true);
            parentViewHolder.itemLayout.setOnClickListener(view -> toggleParentExpansion(this, parentViewHolder, coinsGroupParentDetails, view));
        }
        // The credits arrow and its frame are shown or hidden together, and a click listener is
        // set only when the arrow is shown.
        if (showCreditsArrow) {
            parentViewHolder.arrowFrame.setVisibility(View.VISIBLE);
            parentViewHolder.creditsArrow.setVisibility(View.VISIBLE);
            parentViewHolder.creditsArrow.setOnClickListener(view -> openRecentCredits(coinsGroupParentDetails, view));
        } else {
            parentViewHolder.arrowFrame.setVisibility(View.GONE);
            parentViewHolder.creditsArrow.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindChildViewHolder(ChildViewHolder childViewHolder, int position, Object childObject) {
        if (childObject instanceof Coin)
            createBalancesList((Coin) childObject, childViewHolder.listView);
    }

    public static class ParentViewHolder extends com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder {
        public final ImageView logoImage, expandArrow, creditsArrow;
        public final TextView poolText;
        public final LinearLayout itemLayout;
        public final FrameLayout arrowFrame;

        public ParentViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.itemLayout);
            logoImage = itemView.findViewById(R.id.pool_logo_iv);
            poolText = itemView.findViewById(R.id.pool_tv);
            creditsArrow = itemView.findViewById(R.id.credits_arrow);
            arrowFrame = itemView.findViewById(R.id.arrowFrame);
            expandArrow = itemView.findViewById(R.id.expendArrow);
            // The arrow is disabled so it does not react to taps of its own; toggleParentExpansion
            // fires it through performClick.
            expandArrow.setEnabled(false);
        }
    }

    public static class ChildViewHolder extends com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder {
        public final ListView listView;

        public ChildViewHolder(View itemView) {
            super(itemView);
            listView = itemView.findViewById(R.id.listView);
        }
    }

    /**
     * Adds one key/value row only when the value is non-null; the "key" and "value" map keys must
     * match the from-array given to SimpleAdapter.
     */
    private void addListRaw(ArrayList<HashMap<String, String>> list, Double item, int title) {
        if (item != null) {
            HashMap<String, String> tmp = new HashMap<>();
            tmp.put("key", context.getString(title));
            tmp.put("value", DetailsActivity.formatDouble(item, ""));
            list.add(tmp);
        }
    }

    /**
     * Expects at least two non-null values: a non-zero first value is shown as a date, otherwise a
     * non-zero second value is shown as a duration, and if both are zero no row is added.
     */
    private void addPayoutTime(ArrayList<HashMap<String, String>> list, int title, Long... item) {
        if (item[0] != 0) {
            HashMap<String, String> tmp = new HashMap<>();
            tmp.put("key", context.getString(title));
            tmp.put("value", DetailsActivity.formatDate(item[0]));
            list.add(tmp);
        } else if (item[1] != 0) {
            HashMap<String, String> tmp = new HashMap<>();
            tmp.put("key", context.getString(title));
            tmp.put("value", Global.formatMilliseconds(context, item[1]));
            list.add(tmp);
        }
    }

    private void changeListViewHeight(ListView listView, int size) {
        // getDimension gives pixels and the cast drops the fraction before multiplying, so at
        // 120.5px per row and 3 rows the height is 360.
        int height = (int) context.getResources().getDimension(R.dimen.standard_height_size);
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height * size;
        listView.setLayoutParams(params);
    }

    // Closes every parent item that is currently expanded.
    private void collapse() {
        for (int i = 0; i < mItemList.size(); i++) {
            if (mItemList.get(i) instanceof CoinsGroupParentDetails) {
                CoinsGroupParentDetails tmpCoin = (CoinsGroupParentDetails) mItemList.get(i);
                if (tmpCoin.isExpand()) {
                    tmpCoin.setExpand(!tmpCoin.isExpand());
                    onParentItemClickListener(i);
                }
            }
        }
    }

    /**
     * Row order is fixed: the balance figures, then credit, payout threshold and payout time, each
     * present only when it has a value.
     */
    private void createBalancesList(Coin c, ListView listView) {
        String coinId = c.getCoinId();
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        addListRaw(list, c.getConfirmed(), R.string.confirmed);
        addListRaw(list, c.getUnconfirmed(), R.string.unconfirmed);
        addListRaw(list, c.getOrphaned(), R.string.orphan);
        addListRaw(list, c.getUnpaid(), R.string.unpaid);
        addListRaw(list, c.getPaid(), R.string.paid);
        addListRaw(list, c.getPaid24h(), R.string.paid24h);
        addListRaw(list, c.getTotalBalance(), R.string.totalBalance);
        // Credit goes through its own formatter rather than addListRaw, so its row holds
        // credit-formatted text.
        if (c.getCredit() != null) {
            HashMap<String, String> tmp = new HashMap<>();
            tmp.put("key", context.getString(R.string.credit));
            tmp.put("value", DetailsActivity.formatCredit(c.getCredit()));
            list.add(tmp);
        }
        addListRaw(list, c.getPayoutThreshold(), R.string.payoutThreshold);
        addPayoutTime(list, R.string.nextPayTimeDur, c.getNextPayoutTime(), c.getNextPayoutTimeDur());
        SimpleAdapter adapter = new SimpleAdapter(mContext, list, R.layout.item_with_converter_icon, new String[]{"key", "value"}, new int[]{R.id.key_tv, R.id.value_tv}) {
            // Parses the shown value text back into a number and opens the converter with it as
            // the quantity; coinId is added only when present.
            private void openConverter(String initialPrice, String coinId, View view) {
                double initPrice = DetailsActivity.parseDouble(initialPrice);
                Intent intent = new Intent(mContext, CoinConverterActivity.class);
                intent.putExtra("state", DEFAULT_INDEX);
                intent.putExtra("quantity", initPrice);
                if (coinId != null) {
                    intent.putExtra("coinId", coinId);
                }
                mContext.startActivity(intent);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView t = (TextView) view.findViewById(R.id.value_tv);
                String initialPrice = t.getText().toString();
                // The row type is found by comparing the key label with the localized string, so
                // these checks depend on the titles used when the list was built.
                String tvKey = ((TextView) view.findViewById(R.id.key_tv)).getText().toString();
                ImageView converter = view.findViewById(R.id.converter_iv);
                // The payout time row has no converter icon and its value gets a 10px left padding
                // instead.
                if (tvKey.equals(mContext.getString(R.string.nextPayTimeDur))) {
                    converter.setVisibility(View.GONE);
                    t.setPadding(10, 0, 0, 0);
                    return view;
                } else if (tvKey.equals(mContext.getString(R.string.credit)))
                    converter.setVisibility(View.GONE);
                else {
                    converter.setVisibility(View.VISIBLE);
                    // The listener captures the value text of this row as it is bound, so the
                    // converter opens with the figure the user sees.
                    converter.setOnClickListener(view1 -> openConverter(initialPrice, coinId, view1));
                }
                return view;
            }
        };
        listView.setAdapter(adapter);
        // Fixes the height to fit every row.
        changeListViewHeight(listView, list.size());
    }

    static void toggleParentExpansion(CoinGroupsAdapter cga, ParentViewHolder holder, CoinsGroupParentDetails coin, View view) {
        try {
            // Clicking the arrow lets the library run its own expand or collapse before the
            // group's flag is updated.
            holder.expandArrow.performClick();
            if (!coin.isExpand()) {
                // Before a group opens, every other open group is closed so that at most one stays
                // open at a time.
                cga.collapse();
                coin.setExpand(true);
            } else
                coin.setExpand(false);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    static void openRecentCredits(CoinsGroupParentDetails coin, View view) {
        // Uses the shared static context, so the new screen starts from the Context given to the
        // most recent adapter, with the group's currency and coin id as extras.
        Intent intent = new Intent(context, RecentCreditsActivity.class);
        intent.putExtra("currency", coin.getCurrency());
        intent.putExtra("coinId", coin.getCoinId());
        context.startActivity(intent);
    }

}
