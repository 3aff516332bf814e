/*
 * Shows the pool catalogue in an expandable list with a search field that filters it as the user
 * types. A "request new pool" form can be laid over the list as a fragment in fragmentContainer.
 * The same container decides what Back does: while it is visible, Back removes the fragment and
 * hides it, and only otherwise leaves the screen. onSubmitClick and fragmentInvisible add and
 * remove that fragment and show and hide the container together.
 */
package com.almevex.minerbox_android.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.adapters.PoolsAdapter;
import com.almevex.minerbox_android.fragments.RequestNewPoolFragment;

/**
 * Pool catalogue loaded by Splash: search pools and sub-pools and pick one; PoolsAdapter checks the
 * account limit and goes on to EditAccountActivity, which adds the account. A pool that is missing
 * can be asked for in RequestNewPoolFragment, shown over the list.
 */
public class AddAccountActivity extends DefaultActivity implements SearchView.OnQueryTextListener {

    /**
     * Holds both the full catalogue and the filtered view of it, so the search field only talks to
     * this adapter.
     */
    private PoolsAdapter poolsAdapter;
    /**
     * Its visibility is the flag for whether the request form is open; onBackPressed checks it.
     */
    private FrameLayout fragmentContainer;
    private SearchView searchView;
    private TextView emptyString;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_account);
        Global.setActionBarTitle(this, getString(R.string.add_pool_account));

        RecyclerView recyclerView = findViewById(R.id.pools_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Touches on the list hide the keyboard.
        recyclerView.setOnTouchListener(new BaseTouchListener(this, 1));
        // isSearch is a static flag shared by every PoolsAdapter. It is reset before the adapter
        // is built so a search state left by an earlier screen does not carry into this one.
        PoolsAdapter.isSearch = false;
        poolsAdapter = new PoolsAdapter(this, Global.initData(this), Global.getPoolTypeList(this));
        poolsAdapter.setCustomParentAnimationViewId(R.id.expendArrow);
        poolsAdapter.setParentClickableViewAnimationDefaultDuration();
        poolsAdapter.setParentAndIconExpandOnClick(true);
        recyclerView.setAdapter(poolsAdapter);

        emptyString = findViewById(R.id.empty_string);
        // This is set once, from the unfiltered catalogue. Filtering later does not change it
        // here.
        emptyString.setVisibility(poolsAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);

        searchView = findViewById(R.id.search_pool);
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint(getString(R.string.search));
        searchView.setOnQueryTextListener(this);

        fragmentContainer = findViewById(R.id.fragment_container);
        findViewById(R.id.request_new_pool_tv).setOnClickListener(new ActivityNavClickListener(this, 0));
    }

    /**
     * Shows the form for asking the server to support a pool that the catalogue lacks.
     */
    public static void onSubmitClick(AddAccountActivity activity, View view) {
        Global.hideKeyboard(activity);
        // The fragment is added only if none is there yet, so tapping twice does not stack two
        // forms. The container is shown in either case.
        if (activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            activity.getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new RequestNewPoolFragment()).commit();
        }
        activity.fragmentContainer.setVisibility(View.VISIBLE);
    }

    public static boolean onContentTouch(AddAccountActivity activity, View view, MotionEvent event) {
        Global.hideKeyboard(activity);
        // Returning false leaves the touch unconsumed, so the list still scrolls after the
        // keyboard is hidden.
        return false;
    }

    /**
     * Called by RequestNewPoolFragment on cancel and after the request was sent.
     */
    public void fragmentInvisible() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment != null) {
            // The form fragment is removed rather than only hidden, so the next onSubmitClick
            // builds a fresh, empty form.
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
        fragmentContainer.setVisibility(View.GONE);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        Global.hideKeyboard(this);
        // Returning false keeps SearchView's default submit handling. Filtering already follows
        // each text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Each keystroke hands the whole current text to the adapter's filter. An empty text gives
        // back the full catalogue, as the filter defines it.
        poolsAdapter.getFilter().filter(newText);
        return false;
    }

    @Override
    public void onBackPressed() {
        // While the request form is open, Back closes only the form and keeps the user on the pool
        // list.
        if (fragmentContainer.getVisibility() == View.VISIBLE) {
            Global.hideKeyboard(this);
            fragmentInvisible();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public final void onResume() {
        super.onResume();
        tintNavItem(0);
    }
}
