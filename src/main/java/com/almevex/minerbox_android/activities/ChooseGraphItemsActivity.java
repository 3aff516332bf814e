/*
 * Lets the user choose which graph items to show, from names and a boolean array passed in the
 * launching intent, keeping between one and five items checked. Each tap flips one entry of
 * checkedItems and updates that row's check mark, with the change undone if it would break either
 * limit. A back press returns the array as the "checkedItems" result with RESULT_OK and finishes
 * the activity.
 */
package com.almevex.minerbox_android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseGraphItemsActivity extends DefaultActivity {

    /**
     * Number of true entries in checkedItems, counted from the incoming array and kept in step by
     * onItemClick.
     */
    private int chooseItemsCount = 0;
    private boolean[] checkedItems;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_item);
        createItemsList();
    }

    @Override
    public final void onResume() {
        super.onResume();
        tintNavItem(0);
    }

    @SuppressWarnings("rawtypes")
    private void createItemsList() {
        // Read before the adapter is built because getView and onItemClick index this array by
        // list position, so it needs at least as many entries as names.
        checkedItems = getIntent().getBooleanArrayExtra("checkedItems");
        Global.setActionBarTitle(this, getIntent().getStringExtra("title"));

        List<Map<String, String>> data = new ArrayList<>();
        String[] names = getIntent().getStringArrayExtra("names");
        ListView list = findViewById(R.id.list);
        list.setVisibility(View.VISIBLE);

        String[] from = {"value"};
        int[] to = {R.id.item_tv};

        if (names != null) {
            for (String name : names) {
                String key = name;
                String value = name;

                HashMap<String, String> m = new HashMap<>();
                m.put("key", key);
                m.put("value", value);
                data.add(m);
            }
        }

        // Counting the incoming selections makes the limits in onItemClick start from the caller's
        // state; e.g. an array with two true entries allows three more picks.
        if (checkedItems != null) {
            for (int i = 0; i < checkedItems.length; i++) {
                if (checkedItems[i])
                    chooseItemsCount++;
            }
        }

        SimpleAdapter simpleAdapter = new SimpleAdapter(this, data, R.layout.item_choose_list, from, to) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ImageView v = view.findViewById(R.id.item_iv);
                // Both branches set visibility because list rows are recycled.
                if (checkedItems[position]) v.setVisibility(View.VISIBLE);
                else v.setVisibility(View.GONE);
                return view;
            }
        };
        list.setAdapter(simpleAdapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view,
                                    int position, long id) {
                ChooseGraphItemsActivity.this.onItemClick(arg0, view, position, id);
            }
        });

    }

    public static void onGraphItemClick(ChooseGraphItemsActivity chooseGraphItemsActivity, AdapterView parent, View v, int position, long id) {
        chooseGraphItemsActivity.onItemClick(parent, v, position, id);
    }

    @SuppressWarnings("rawtypes")
    private void onItemClick(AdapterView parent, View v, int position, long id) {
        // The flag is flipped first and reverted when a limit applies. E.g. with 5 checked,
        // tapping an unchecked row sets it true, sees a count of 5, sets it back to false and
        // shows a toast.
        checkedItems[position] = !checkedItems[position];
        if (checkedItems[position]) {
            if (chooseItemsCount < 5) {
                chooseItemsCount++;
                v.findViewById(R.id.item_iv).setVisibility(View.VISIBLE);
            } else {
                checkedItems[position] = false;
                Toast.makeText(ChooseGraphItemsActivity.this, R.string.you_selected_too_many, Toast.LENGTH_SHORT).show();
            }
        } else {
            // Unchecking the last checked item (count 1) puts the flag back to true, so the mark
            // stays visible and the count stays at 1.
            if (chooseItemsCount - 1 != 0) {
                v.findViewById(R.id.item_iv).setVisibility(View.GONE);
                chooseItemsCount--;
            } else checkedItems[position] = true; // at least one item stays selected
        }

    }

    /**
     * The only call to save comes from onBackPressed, so leaving this screen always reports
     * RESULT_OK with the current array.
     */
    private void save() {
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
