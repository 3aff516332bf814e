/*
 * Offers a single-choice list of the fixed intervals "5", "10", "15" and "20". The initially
 * checked row comes from the "checkedItem" intent extra, defaulting to 0. A tap moves the check
 * mark to the tapped row, and a back press returns the chosen position, not the interval text, as
 * "checkedItem" with RESULT_OK. The toolbox, nav dot and bottom navigation are hidden on this
 * screen.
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

import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseIntervalActivity extends DefaultActivity {

    /**
     * Index into the interval names, 0 to 3 for the shown list.
     */
    private int checkedItem;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_item);
        Global.setActionBarTitle(this, getString(R.string.choose_interval));
        createSharesList();
        toolbox.setVisibility(View.GONE);
        navDot.setVisibility(View.GONE);
        baseNavigation.setVisibility(View.GONE);
    }

    @Override
    public final void onResume() {
        super.onResume();
        tintNavItem(0);
    }

    @SuppressWarnings("rawtypes")
    private void createSharesList() {
        checkedItem = getIntent().getIntExtra("checkedItem", 0);


        List<Map<String, String>> data = new ArrayList<>();
        // The result is an index into this array, so the caller maps it back; e.g. choosing "15"
        // returns 2.
        String[] names = {"5", "10", "15", "20"};
        ListView list = findViewById(R.id.list);
        list.setVisibility(View.VISIBLE);

        String[] from = {"value"};
        int[] to = {R.id.item_tv};

        for (String name : names) {
            String key = name;
            String value = name;

            HashMap<String, String> m = new HashMap<>();
            m.put("key", key);
            m.put("value", value);
            data.add(m);
        }
        SimpleAdapter simpleAdapter = new SimpleAdapter(this, data, R.layout.item_choose_list, from, to) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ImageView v = view.findViewById(R.id.item_iv);
                if (checkedItem == position) v.setVisibility(View.VISIBLE);
                else v.setVisibility(View.GONE);
                return view;
            }
        };
        list.setAdapter(simpleAdapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view,
                                    int position, long id) {
                ChooseIntervalActivity.this.onItemClick(list, arg0, view, position, id);
            }
        });

    }

    /**
     * Visible rows are children indexed from the first visible position; e.g. with first visible
     * 1, position 3 maps to child 2. An off-screen position instead gets a view freshly built by
     * the adapter and detached from the list, and getView sets that row's mark from checkedItem
     * when it is later shown.
     */
    private View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }


    public static void onIntervalItemClick(ChooseIntervalActivity chooseIntervalActivity, ListView listView, AdapterView parent, View v, int position, long id) {
        chooseIntervalActivity.onItemClick(listView, parent, v, position, id);
    }

    @SuppressWarnings("rawtypes")
    private void onItemClick(ListView listView, AdapterView parent, View v, int position, long id) {
        // The old mark is cleared before checkedItem is reassigned, because getViewByPosition
        // locates the old row through checkedItem. Tapping the checked row hides and then shows
        // the same mark, so it stays checked.
        View view = getViewByPosition(checkedItem, listView);
        view.findViewById(R.id.item_iv).setVisibility(View.GONE);
        checkedItem = position;
        v.findViewById(R.id.item_iv).setVisibility(View.VISIBLE);
    }


    /**
     * Returns only the position; the activity finishes right after setting the result.
     */
    private void save() {
        Intent intent = new Intent();
        intent.putExtra("checkedItem", checkedItem);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        save();
    }

}
