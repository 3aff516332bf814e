/*
 * Lists feature requests in a RecyclerView and lets the user sort them or open a form to request a
 * new one. The list is filled with fifteen generated Feature objects. Tapping the status or rating
 * header re-sorts that shared list in place and tells the adapter to redraw. The add button hides
 * itself and opens RequestNewFeatureFragment on the back stack, and pressing back pops the
 * fragment and shows the button again.
 */
package com.almevex.minerbox_android.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.adapters.FeatureAdapter;
import com.almevex.minerbox_android.fragments.RequestNewFeatureFragment;
import com.almevex.minerbox_android.models.Feature;

import java.util.ArrayList;
import java.util.Collections;

public class RequestNewFeatureActivity extends DefaultActivity {
    private FeatureAdapter adapter;
    /**
     * The adapter and both sort methods share this list, so sorting it reorders what the
     * RecyclerView shows.
     */
    private final ArrayList<Feature> arrayList = new ArrayList<>();
    private Button addFeature;
    /**
     * These are sort direction flags, and each tap negates one before it is used: starting from 1,
     * the first tap passes -1, the next passes 1, and so on.
     */
    private int statusOrder = 1, ratingOrder = 1;

    private void init() {
        TextView status = findViewById(R.id.status);
        TextView rating = findViewById(R.id.rating);
        status.setOnClickListener(v -> sortByStatus());
        rating.setOnClickListener(v -> sortByRating());
    }

    private void initFeatureList() {
        final RecyclerView recyclerView = findViewById(R.id.list_feature);
        // This is sample data: ratings run from 10 to 24, and status cycles through i % 5, so each
        // of the values 0 to 4 appears three times.
        for (int i = 0; i < 15; i++) {
            Feature feature = new Feature();
            feature.setDescription("Android developers build mobile applications on the most widely-used mobile platform in the world. You guessed it: Android! They build apps that run on both smartphones and tablets and can even run on Android smartphones or TVs. Android is a mobile operating system created by Google.");
            feature.setRating(10 + i);
            feature.setStatus(i % 5);
            arrayList.add(feature);
        }

        adapter = new FeatureAdapter(arrayList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // Back first pops the form fragment off the back stack, then restores the add button that
        // openFragment hid.
        super.onBackPressed();
        addFeature.setVisibility(View.VISIBLE);
        Global.hideKeyboard(this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_new_feature);
        Global.setActionBarTitle(this, getString(R.string.request_new_feature));
        init();
        initFeatureList();
        // This is the only assignment of addFeature, and both openFragment and onBackPressed rely
        // on it being set.
        addFeature = findViewById(R.id.add_feature);
        addFeature.setOnClickListener(v -> openFragment());
    }

    @Override
    public final void onResume() {
        super.onResume();
        tintNavItem(4);
    }

    private void openFragment() {
        addFeature.setVisibility(View.GONE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The arguments are enter, exit, popEnter and popExit in that order, so showing the form
        // and popping it reuse the same pair of animations.
        transaction.setCustomAnimations(R.anim.exit_to_bottom, R.anim.enter_from_bottom,
                R.anim.exit_to_bottom, R.anim.enter_from_bottom);
        transaction.replace(R.id.fragment_container, new RequestNewFeatureFragment());
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private void sortByRating() {
        ratingOrder = -ratingOrder;
        Collections.sort(arrayList, Feature.ratingComparator(ratingOrder));
        adapter.notifyDataSetChanged();
    }

    private void sortByStatus() {
        statusOrder = -statusOrder;
        Collections.sort(arrayList, Feature.statusComparator(statusOrder));
        adapter.notifyDataSetChanged();
    }
}
