/*
 * Shows a single-choice list of share names passed in the launching intent, marks the chosen row
 * with a check icon, and hands the chosen index back when the user presses back. The starting
 * index comes from the "checkedItem" extra. The checkedItem field is shared by the adapter's
 * getView and the click handler, so redrawn rows and tapped rows agree on which one shows the
 * icon.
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

public class ChooseSharesActivity extends DefaultActivity {
    private int checkedItem;

    private void createSharesList() {
        Intent intent = getIntent();
        // With no extra, the first row starts marked.
        checkedItem = intent.getIntExtra("checkedItem", 0);
        List<HashMap<String, String>> aList = new ArrayList<>();
        String[] sharesArr = getIntent().getStringArrayExtra("shares");
        ListView listView = findViewById(R.id.list);
        listView.setVisibility(View.VISIBLE);
        String[] from = {"value"};
        int[] to = {R.id.item_tv};
        // A missing "shares" extra leaves the list empty.
        if (sharesArr != null) {
            for (String currency : sharesArr) {
                HashMap<String, String> hm = new HashMap<>();
                // Only "value" is bound to item_tv through from/to, so "key" is not displayed.
                hm.put("key", currency);
                hm.put("value", currency);
                aList.add(hm);
            }
        }

        SimpleAdapter adapter = new SimpleAdapter(this, aList, R.layout.item_choose_list, from, to) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ImageView checkbox = view.findViewById(R.id.item_iv);
                // Visibility is set on both branches because ListView recycles row views, and a
                // reused row would otherwise keep the previous row's icon state.
                if (checkedItem == position) {
                    checkbox.setVisibility(View.VISIBLE);
                } else {
                    checkbox.setVisibility(View.GONE);
                }
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> handleItemClick(listView, parent, view, position, id));
    }

    // Returns the on-screen row for the position, or a newly built one when it is scrolled out of view.
    private View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * Delegates to handleItemClick, which the listener set in createSharesList also calls
     * directly.
     */
    public static void onShareItemClick(ChooseSharesActivity chooseSharesActivity, ListView listView, AdapterView<?> parent, View view, int position, long id) {
        chooseSharesActivity.handleItemClick(listView, parent, view, position, id);
    }

    private void handleItemClick(ListView listView, AdapterView<?> parent, View view, int position, long id) {
        // The previous row may be scrolled out of view. In that case the view hidden here is a
        // detached copy, and the real row is hidden later by getView, which reads the updated
        // checkedItem.
        View child = getViewByPosition(checkedItem, listView);
        child.findViewById(R.id.item_iv).setVisibility(View.GONE);
        checkedItem = position;
        // Example: with checkedItem 0, tapping row 2 hides row 0's icon, sets checkedItem to 2 and
        // shows row 2's icon.
        view.findViewById(R.id.item_iv).setVisibility(View.VISIBLE);
    }

    private void save() {
        Intent intent = new Intent();
        // The result uses the same key as the launch extra, so the caller can read it back the
        // same way.
        intent.putExtra("checkedItem", checkedItem);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_item);
        Global.setActionBarTitle(this, getString(R.string.shares));
        createSharesList();
    }

    @Override
    public final void onResume() {
        super.onResume();
        tintNavItem(0);
    }

    @Override
    public void onBackPressed() {
        // super is not called, because save() sets the result and finishes the activity itself.
        save();
    }
}
