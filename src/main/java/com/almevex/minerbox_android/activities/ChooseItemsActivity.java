/*
 * Serves as a picker whose behavior depends on the "type" extra. For ACCOUNT or SINGLE_ACCOUNT it
 * shows pool accounts from Global.mergeAccountsList in an expandable RecyclerView; for any other
 * type it shows names with icons in a ListView where up to five rows can be checked. The
 * "checkedItems" extra is required, and without it onCreate returns after reading the title and
 * extras. save, reached from a back press or the static bridges, turns account expand states into
 * checkedItems in account mode. It then hands accountList to WidgetConfigureActivity and returns
 * checkedItems with RESULT_OK.
 */
package com.almevex.minerbox_android.activities;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.adapters.AccountWidgetAdapter;
import com.almevex.minerbox_android.models.Account;
import com.almevex.minerbox_android.widget.WidgetConfigureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("rawtypes")
public class ChooseItemsActivity extends DefaultActivity {

    /**
     * Type values that select the account view; any other value, including COIN, takes the list
     * path.
     */
    public static final String ACCOUNT = "account";
    public static final String SINGLE_ACCOUNT = "single_account";
    public static final String COIN = "coin";
    /**
     * Number of true entries in checkedItems in list mode; it is counted only in createItemsList.
     */
    private int checkedItemCount = 0;
    private boolean[] checkedItems;
    /**
     * Id of the widget being configured, or INVALID_APPWIDGET_ID when the extra is absent; passed
     * to Global when building the account data.
     */
    private int widgetId;

    private String type = "";

    private RecyclerView rvAccount;
    private ListView listView;
    private List<Account> accountList = new ArrayList<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_item);
        Global.setActionBarTitle(this, getIntent().getStringExtra("title"));
        type = getIntent().getStringExtra("type");
        checkedItems = getIntent().getBooleanArrayExtra("checkedItems");
        widgetId = getIntent().getIntExtra("widgetId", AppWidgetManager.INVALID_APPWIDGET_ID);
        if (checkedItems == null) return;
        rvAccount = findViewById(R.id.account_list);
        listView = findViewById(R.id.list);
        // The two account modes differ only in the Global data key and the two numbers forwarded
        // to AccountWidgetAdapter.
        if (type.equals(ACCOUNT) || type.equals(SINGLE_ACCOUNT)) {

            listView.setVisibility(View.GONE);
            rvAccount.setVisibility(View.VISIBLE);
            if (type.equals(ACCOUNT))
                createAccountsList("widget", 20, 1);
            else if (type.equals(SINGLE_ACCOUNT))
                createAccountsList("single_account_widget", 1, 6);
        } else {
            rvAccount.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            createItemsList();
        }
        toolbox.setVisibility(View.GONE);
        navDot.setVisibility(View.GONE);
        // INVISIBLE keeps the navigation's space in the layout, unlike the GONE used for the
        // toolbox and nav dot.
        baseNavigation.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onResume() {
        super.onResume();
        tintNavItem(0);
    }

    /**
     * Unlike the graph picker, there is no lower bound here, so every row can be unchecked; only
     * the limit of five applies, with the flipped flag reverted and a toast shown when five are
     * already checked.
     */
    private void onItemClick(AdapterView parent, View v, int position, long id) {
        checkedItems[position] = !checkedItems[position];
        if (checkedItems[position]) {
            if (checkedItemCount < 5) {
                checkedItemCount++;
                v.findViewById(R.id.item_iv).setVisibility(View.VISIBLE);
            } else {
                checkedItems[position] = false;
                Toast.makeText(ChooseItemsActivity.this, R.string.you_selected_too_many, Toast.LENGTH_SHORT).show();
            }
        } else {
            v.findViewById(R.id.item_iv).setVisibility(View.GONE);
            checkedItemCount--;
        }

    }

    /**
     * name is the Global data key, and type and single are passed to AccountWidgetAdapter
     * unchanged. In this mode each Account's expand flag holds its selection, which save later
     * reads back.
     */
    private void createAccountsList(String name, int type, int single) {
        accountList = Global.mergeAccountsList(this, name, widgetId);

        rvAccount.setHasFixedSize(true);
        rvAccount.setLayoutManager(new LinearLayoutManager(this));

        TextView btnEmptyString = findViewById(R.id.empty_string);
        btnEmptyString.setText(getString(R.string.add_pool_account));
        btnEmptyString.setOnClickListener(v -> openAddAccount(v));
        // With no accounts, the empty label is shown instead, and tapping it opens
        // AddAccountActivity.
        if (!accountList.isEmpty()) {

            AccountWidgetAdapter adapter =
                    new AccountWidgetAdapter(this, Global.initAccountData(this, name, accountList, widgetId), accountList, type, single);
            adapter.setCustomParentAnimationViewId(R.id.expendArrow);
            adapter.setParentClickableViewAnimationDefaultDuration();
            adapter.setParentAndIconExpandOnClick(true);
            rvAccount.setAdapter(adapter);
            btnEmptyString.setVisibility(View.GONE);
        } else {
            btnEmptyString.setVisibility(View.VISIBLE);
        }
    }

    private void openAddAccount(View view) {
        Intent intent = new Intent(this, AddAccountActivity.class);
        startActivity(intent);
    }

    private void createItemsList() {
        // Counts the incoming selections so the limit of five in onItemClick starts from the
        // caller's state.
        int length = checkedItems.length;

        for (int i = 0; i < length; i++) {
            if (checkedItems[i]) checkedItemCount++;
        }

        TextView btnEmptyString = findViewById(R.id.empty_string);
        btnEmptyString.setText(getString(R.string.add_coins_to_favorites));
        btnEmptyString.setOnClickListener(v -> openAddFavorite(v));
        // The add-favorites label appears only for the COIN type with an empty array; type is
        // null-checked because it comes straight from the intent extra.
        if (checkedItems.length == 0 && type != null && type.equals(COIN)) {
            btnEmptyString.setVisibility(View.VISIBLE);
        } else btnEmptyString.setVisibility(View.GONE);

        List<Map<String, String>> data = new ArrayList<>();
        String[] names = getIntent().getStringArrayExtra("names");
        String[] icons = getIntent().getStringArrayExtra("icons");
        listView.setVisibility(View.VISIBLE);
        String[] from = {"value", "icon"};
        int[] to = {R.id.item_tv, R.id.coin_logo_iv};

        // Rows are built only when both arrays exist, and a name without a matching icon gets no
        // "icon" entry. E.g. 3 names and 2 icons give a third row with no icon.
        if (names != null && icons != null) {
            for (int i = 0; i < names.length; i++) {
                HashMap<String, String> m = new HashMap<>();
                m.put("value", names[i]);
                if (i < icons.length) m.put("icon", icons[i]);
                data.add(m);
            }
        }
        SimpleAdapter simpleAdapter = new SimpleAdapter(this, data, R.layout.item_choose_coin_list, from, to) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ImageView v = view.findViewById(R.id.item_iv);
                // checkedItems is indexed by position here, so it needs at least as many entries
                // as names.
                if (checkedItems[position]) v.setVisibility(View.VISIBLE);
                else v.setVisibility(View.GONE);
                return view;
            }
        };
        // For the ImageView target (coin_logo_iv) the binder loads the icon string with Glide,
        // null included, and returns true so SimpleAdapter skips its own image binding. For
        // TextViews it returns false, which leaves the default text binding in place.
        simpleAdapter.setViewBinder((view, data1, textRepresentation) -> {
            if (view instanceof ImageView) {
                ImageView iView = (ImageView) view;
                Glide.with(ChooseItemsActivity.this)
                        .load(data1 == null ? null : data1.toString())
                        .into(iView);
                return true;
            }
            return false;
        });
        listView.setAdapter(simpleAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view,
                                    int position, long id) {
                ChooseItemsActivity.this.onItemClick(arg0, view, position, id);
            }
        });

    }

    private void openAddFavorite(View view) {
        Intent intent = new Intent(this, AddFavoriteActivity.class);
        startActivity(intent);
    }

    /**
     * Static bridges that forward to the private handlers, so clicks and saving can be triggered
     * from outside the instance.
     */
    public static void onChooseItemClick(ChooseItemsActivity chooseItemsActivity, AdapterView parent, View v, int position, long id) {
        chooseItemsActivity.onItemClick(parent, v, position, id);
    }

    public static void onSaveItemsClick(ChooseItemsActivity chooseItemsActivity, View view) {
        chooseItemsActivity.save();
    }

    public static void onChooseItemsBackClick(ChooseItemsActivity chooseItemsActivity, View view) {
        chooseItemsActivity.onBackPressed();
    }

    /**
     * In account mode checkedItems is rebuilt from each account's expand flag and replaced by a
     * new array when the sizes differ; e.g. 3 accounts with a 2-entry array give a new 3-entry
     * array. In list mode the toggled array is returned as it is.
     */
    private void save() {
        if (type.equals(ACCOUNT) || type.equals(SINGLE_ACCOUNT)) {

            if (checkedItems.length != accountList.size())
                checkedItems = new boolean[accountList.size()];

            for (int i = 0; i < accountList.size(); i++)
                checkedItems[i] = accountList.get(i).isExpand();
        }
        // accountList is handed to WidgetConfigureActivity through a static field in every mode,
        // before the result is set.
        WidgetConfigureActivity.accountList = accountList;
        Intent intent = new Intent();
        intent.putExtra("checkedItems", checkedItems);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        save();
    }
}
