/*
 * Shows the current account's workers in pool groups, with a sort choice, a search box and pull to
 * refresh. onCreate reads the account's miner id, pool and sub from shared preferences and, from
 * them, the saved sort type. It then queues a runnable on the refresh layout. getWorkersData posts
 * the sub to the pool's workers endpoint. On an answer it replaces the shared workers list,
 * rebuilds the sort spinner from the new workers, then calls showGroups, which sorts the list and
 * builds a new adapter. Sorting, the arrow and the spinner all read and change the one sortType
 * field.
 */
package com.almevex.minerbox_android.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.adapters.GroupsAdapter;
import com.almevex.minerbox_android.adapters.NoPaddingArrayAdapter;
import com.almevex.minerbox_android.api.ApiRequest;
import com.almevex.minerbox_android.interfaces.OnTaskCompleted;
import com.almevex.minerbox_android.models.Worker;
import com.almevex.minerbox_android.models.Worker.SortType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import static com.almevex.minerbox_android.Global.getSharedPrefString;
import static com.almevex.minerbox_android.Global.getSharedPrefWorkerSortType;
import static com.almevex.minerbox_android.Global.setSharedPrefWorkerSortType;

/**
 * The workers of an account grouped as the pool groups them (the groups are stored by
 * DetailsFragment): search, sort and pull to refresh, with the same sort setting as WorkersActivity.
 */
public class WorkersGroupsActivity extends DefaultActivity implements SwipeRefreshLayout.OnRefreshListener, SearchView.OnQueryTextListener {

    /**
     * Prefix of the preference key for the sort type; the full key adds miner id, pool and sub,
     * e.g. ids "a", "p", "s" give "worker_sort_typea_p_s", so each account and sub keeps its own
     * sort.
     */
    private final String SORT_TYPE = "worker_sort_type";
    /**
     * Cleared and refilled in place on each answer; showGroups sorts this same list and hands it
     * to the adapter.
     */
    private final List<Worker> workers = new ArrayList<>();
    private String minerId, pool, sub;
    private SortType sortType;
    /**
     * Starts empty, so the spinner listener's bounds check rejects every position until
     * initSpinner fills it; spinner position i stands for sortTypesArray[i].
     */
    private SortType[] sortTypesArray = new SortType[0];
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView recyclerView;
    private GroupsAdapter groupsAdapter;
    private SearchView searchView;
    private ImageView sortArrow;
    private Spinner sortSp;
    private TextView emptyString_tv, spinnerTextView;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workers_groups);
        Global.setActionBarTitle(this, getString(R.string.groups));

        minerId = getSharedPrefString(this, "current_user_id");
        pool = getSharedPrefString(this, "current_user_pool");
        sub = getSharedPrefString(this, "current_user_sub");
        // May be null: onSortArrowClick, showGroups and initSpinner each check for that before
        // using it.
        sortType = getSharedPrefWorkerSortType(this, SORT_TYPE + minerId + "_" + pool + "_" + sub);

        recyclerView = findViewById(R.id.groups_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setOnTouchListener(new BaseTouchListener(this, 10));
        mSwipeRefreshLayout = findViewById(R.id.swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        emptyString_tv = findViewById(R.id.empty_string);
        spinnerTextView = findViewById(R.id.textTest);
        sortSp = findViewById(R.id.options_tv);
        sortArrow = findViewById(R.id.sort_arrow);
        sortArrow.setOnClickListener(new ActivityNavClickListener(this, 8));
        searchView = findViewById(R.id.searchWorker);
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint(getString(R.string.search));
        searchView.setOnQueryTextListener(this);

        // Posted rather than run here, so it runs on the main thread after onCreate returns.
        mSwipeRefreshLayout.post(new WorkersGroupsRunnable(this, 0));
    }

    public static void refreshWorkersGroups(WorkersGroupsActivity activity) {
        // Shows the spinner itself; the pull gesture shows it on its own before onRefresh. Both
        // paths end in stopRefreshing, on an answer or on a failure.
        activity.mSwipeRefreshLayout.setRefreshing(true);
        activity.getWorkersData();
    }

    public static void stopRefreshing(WorkersGroupsActivity activity) {
        activity.mSwipeRefreshLayout.setRefreshing(false);
    }

    public static void onSortArrowClick(WorkersGroupsActivity activity, View view) {
        if (activity.sortType == null) return;
        // Flips the direction on the shared sortType: showGroups sorts with 1 when the state is
        // true (arrow up) and with -1 otherwise. This method does not write the preference.
        boolean isState = !activity.sortType.isState();
        activity.sortType.setState(isState);
        activity.changeSortArrowIcon(isState);
        activity.showGroups();
    }

    public static boolean onRecyclerTouch(WorkersGroupsActivity activity, View view, MotionEvent event) {
        Global.hideKeyboard(activity);
        // Hides the keyboard on every touch and returns false, so the event is not marked as
        // handled.
        return false;
    }

    private void getWorkersData() {
        String token = Global.getUserAuthPreferences(this);
        String userId = Global.getUserIdPreferences(this);
        String minerBoxId = getSharedPrefString(this, "_id");
        Map<String, String> data = new HashMap<>();
        // String.valueOf turns a null sub into the text "null".
        data.put("poolSubItem", String.valueOf(sub));
        String url = "https://203.0.113.10:3000/api/poolData/" + pool + "/" + userId + "/" + minerBoxId + "/workers";
        new ApiRequest().requestWithAuth(this, 1, url, new JSONObject(data), token, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response, String calledServiceName) {
                // Gson gives null for an empty response, so the null check below leaves the list
                // empty, and the empty text shows.
                List<Worker> list = new Gson().fromJson(response, new TypeToken<List<Worker>>() {
                }.getType());
                workers.clear();
                if (list != null) workers.addAll(list);
                // The spinner is rebuilt first, so the sort types offered match the new workers
                // before showGroups sorts them.
                initSpinner();
                showGroups();
                stopRefreshing(WorkersGroupsActivity.this);
            }

            @Override
            public void onTaskFailed(String message) {
                // A failure keeps the workers already shown; a toast appears only when there is a
                // message.
                stopRefreshing(WorkersGroupsActivity.this);
                if (message != null) {
                    Toast.makeText(WorkersGroupsActivity.this, Global.localization(WorkersGroupsActivity.this, message), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sorts the workers and rebuilds the groups from them, then applies the search text.
     */
    private void showGroups() {
        if (sortType != null) {
            try {
                // Collections.sort throws IllegalArgumentException when a comparator breaks its
                // contract; it is caught, and the groups are still built from the list as it
                // stands.
                Collections.sort(workers, Worker.sort(sortType, sortType.isState() ? 1 : -1));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // A new adapter on every call (answer, arrow, spinner), with the layout animation reloaded
        // so the rows animate in again.
        groupsAdapter = new GroupsAdapter(this, Global.initGroupsData(this, workers), workers, true);
        groupsAdapter.setCustomParentAnimationViewId(R.id.expendArrow);
        groupsAdapter.setParentClickableViewAnimationDefaultDuration();
        groupsAdapter.setParentAndIconExpandOnClick(false);
        recyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(this, R.anim.recyclerview_animation));
        recyclerView.setAdapter(groupsAdapter);
        // Emptiness is judged before the search filter, so a query that matches nothing does not
        // show the empty text.
        boolean empty = groupsAdapter.getItemCount() == 0;
        emptyString_tv.setVisibility(empty ? View.VISIBLE : View.GONE);
        String query = searchView.getQuery().toString();
        // Reapplies the search box's text to the new adapter, so a refresh or a new sort keeps the
        // filter.
        if (!query.isEmpty()) groupsAdapter.getFilter().filter(query);
    }

    private void initSpinner() {
        // With no sort types the whole sort row is hidden, and sortTypesArray keeps its earlier
        // contents.
        Set<SortType> sortTypeSet = WorkersActivity.sortTypesOf(workers);
        LinearLayout layout = findViewById(R.id.sort_layout);
        if (sortTypeSet.isEmpty()) {
            layout.setVisibility(View.GONE);
            return;
        }
        layout.setVisibility(View.VISIBLE);
        sortTypesArray = sortTypeSet.toArray(new SortType[0]);
        String[] options = new String[sortTypesArray.length];
        int selected = 0;
        for (int i = 0; i < sortTypesArray.length; i++) {
            options[i] = getString(getResources().getIdentifier(sortTypesArray[i].getStringResId(), "string", getPackageName()));
            // selected stays 0 when sortType is null or not among the offered types.
            if (sortTypesArray[i] == sortType) selected = i;
        }
        ArrayAdapter<String> adapter = new NoPaddingArrayAdapter(this, R.layout.item_dropdown_spinner, options);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sortSp.setAdapter(adapter);
        sortSp.setSelection(selected);
        if (sortType != null) changeSortArrowIcon(sortType.isState());
        sortSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Picking the current type again does nothing. A new type is saved under the key
                // read in onCreate, and the arrow shows that type's own state.
                if (i < sortTypesArray.length && sortTypesArray[i] != sortType) {
                    sortType = sortTypesArray[i];
                    setSharedPrefWorkerSortType(WorkersGroupsActivity.this, SORT_TYPE + minerId + "_" + pool + "_" + sub, sortType);
                    changeSortArrowIcon(sortType.isState());
                    showGroups();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        spinnerTextView.setOnClickListener(view -> Global.showAlertDialog(this, options, spinnerTextView, adapter, sortSp));
    }

    private void changeSortArrowIcon(boolean state) {
        // Up when the state is true, down otherwise, matching the sign showGroups uses.
        sortArrow.setImageResource(state ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
    }

    @Override
    public void onRefresh() {
        getWorkersData();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        Global.hideKeyboard(this);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Before the first answer there is no adapter, so typing does nothing; showGroups applies
        // the text later.
        if (groupsAdapter != null && !workers.isEmpty()) groupsAdapter.getFilter().filter(newText);
        return false;
    }

    @Override
    public final void onPause() {
        // The keyboard is hidden before the activity pauses.
        Global.hideKeyboard(this);
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        tintNavItem(0);
    }
}
