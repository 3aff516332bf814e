/*
 * Shows a miner's pool workers in a swipe-to-refresh list that can be filtered, sorted and
 * searched. onCreate reads the per-miner keys from shared preferences, then defers
 * startInitialLoad, which requests the workers and sets up the search view. Each response goes
 * through createArrayList. That method parses the JSON into the full workers list, copies all or
 * the filtered entries into the displayed workersList, rebuilds the sort spinner from the fields
 * present, and reapplies the current search query. Filter and sort choices are saved under keys
 * built from the miner id, pool and sub, so each combination keeps its own settings.
 */
package com.almevex.minerbox_android.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.adapters.NoPaddingArrayAdapter;
import com.almevex.minerbox_android.adapters.WorkersAdapter;
import com.almevex.minerbox_android.api.ApiRequest;
import com.almevex.minerbox_android.interfaces.OnTaskCompleted;
import com.almevex.minerbox_android.models.Worker;
import com.almevex.minerbox_android.models.Worker.FilterType;
import com.almevex.minerbox_android.models.Worker.SortType;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONObject;

import static com.almevex.minerbox_android.Global.getSharedPrefFilterType;
import static com.almevex.minerbox_android.Global.getSharedPrefString;
import static com.almevex.minerbox_android.Global.getSharedPrefWorkerSortType;
import static com.almevex.minerbox_android.Global.getUserAuthPreferences;
import static com.almevex.minerbox_android.Global.getUserIdPreferences;
import static com.almevex.minerbox_android.Global.setSharedPrefFilterType;
import static com.almevex.minerbox_android.Global.setSharedPrefWorkerSortType;
import static com.almevex.minerbox_android.Global.showAlertDialog;
import static com.almevex.minerbox_android.models.Worker.FilterType.ACTIVE;
import static com.almevex.minerbox_android.models.Worker.FilterType.ALL;
import static com.almevex.minerbox_android.models.Worker.FilterType.INACTIVE;

public class WorkersActivity extends DefaultActivity implements SwipeRefreshLayout.OnRefreshListener, SearchView.OnQueryTextListener {

    /**
     * Preference key for the filter choice, built in initValues; it stays null until then, so
     * filter and clearFilter must not run earlier.
     */
    private String FILTER_TYPE;
    private TextView active_tv, inactive_tv, emptyString_tv, spinnerTextView;
    private ImageView sortArrow;
    private LinearLayout filterLayout;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView recyclerView;
    private MenuItem filterMenuItem;
    private SearchView searchView;
    private Spinner sortSp;
    /**
     * Rows the adapter shows. It is final and only cleared and refilled, so every adapter built
     * over it keeps seeing the current rows.
     */
    private final List<Worker> workersList = new ArrayList<>();
    private final String SORT_TYPE = "worker_sort_type";
    private String minerId, pool, sub;
    private WorkersAdapter workersAdapter;
    /**
     * Full parsed response, before filtering. filter, clearFilter and sortTypesOf all start from
     * it.
     */
    private List<Worker> workers = new ArrayList<>();
    /**
     * Toggled by the filter menu item to choose between showing and hiding the filter bar.
     */
    private boolean isFilterLayoutShow = false;
    private SortType sortType;
    private SortType[] sortTypesArray;
    /**
     * Defaults to ALL, but initValues replaces it with the saved value before any data arrives.
     */
    private FilterType filterType = ALL;

    private void changeSortArrowIcon(boolean state) {
        // A false state selects the down arrow and a true state selects the up arrow, matching the
        // order sign chosen in sortList.
        int drawable = !state ? getResources().getIdentifier("@drawable/ic_arrow_down", "drawable", getPackageName())
                : getResources().getIdentifier("@drawable/ic_arrow_up", "drawable", getPackageName());

        sortArrow.setImageResource(drawable);
    }

    /**
     * Handles each successful response, both on first load and on pull-to-refresh.
     */
    @SuppressLint({"ClickableViewAccessibility", "NotifyDataSetChanged"})
    private void createArrayList(String response) {
        Type type = new TypeToken<List<Worker>>() {
        }.getType();
        // Replaces the reference rather than the contents, so the displayed list must be refilled
        // from it below.
        workers = new Gson().fromJson(response, type);

        workersList.clear();

        // With no filter, every worker is shown in response order and a fresh adapter is animated
        // in; otherwise filter selects the rows, sorts them and either notifies or creates the
        // adapter.
        if (filterType == ALL) {
            workersList.addAll(workers);
            showOrHideBadgeOnMenuFilterIcon(false);
            runAnimation();
        } else {
            filter();
            showOrHideBadgeOnMenuFilterIcon(true);
        }

        createSortTypeList();

        // Reapplies any text already in the search box, so a refresh does not drop an active
        // search.
        onQueryTextSubmit(searchView.getQuery().toString());
        // Hide the keyboard when the list is touched
        recyclerView.setOnTouchListener(this::hideKeyboardOnTouch);
        // Typing is enabled only here, so the search box accepts no text input until a response
        // has been handled.
        searchView.setInputType(InputType.TYPE_CLASS_TEXT);
    }

    private void createSortTypeList() {
        initSpinner(sortTypesOf(workers));
    }

    /** The sort types that the workers' data allows; WorkersGroupsActivity offers the same. */
    static Set<SortType> sortTypesOf(List<Worker> workers) {
        // A LinkedHashSet collapses repeats and keeps first-seen order. For example, if the first
        // worker has only a name and valid shares, WORKER_NAME comes before VALID_SHARES, whatever
        // later workers add. An empty worker list yields an empty set, which hides the sort
        // controls.
        Set<SortType> sortTypeSet = new LinkedHashSet<>();
        for (Worker worker : workers) {
            if (worker.getWorker() != null) sortTypeSet.add(SortType.WORKER_NAME);
            if (worker.getCurrentHashrate() != null) sortTypeSet.add(SortType.CURRENT_HASHRATE);
            if (worker.getReportedHashrate() != null) sortTypeSet.add(SortType.REPORTED_HASHRATE);
            if (worker.getAverageHashrate() != null) sortTypeSet.add(SortType.AVERAGE_HASHRATE);
            if (worker.getRealHashrate() != null) sortTypeSet.add(SortType.REPORTED_HASHRATE);
            if (worker.getValidShares() != null) sortTypeSet.add(SortType.VALID_SHARES);
            if (worker.getInvalidShares() != null) sortTypeSet.add(SortType.INVALID_SHARES);
            // Either the stale count or the stale percentage is enough to offer stale-share
            // sorting.
            if (worker.getStaleShares() != null || worker.getStaleSharesPer() != null)
                sortTypeSet.add(SortType.STALE_SHARES);
            if (worker.getLuckPer() != null) sortTypeSet.add(SortType.LUCK);
        }
        return sortTypeSet;
    }

    @SuppressLint("NotifyDataSetChanged")
    private void filter() {
        boolean activeState = filterType == ACTIVE;
        setSharedPrefFilterType(WorkersActivity.this, FILTER_TYPE, activeState ? ACTIVE : INACTIVE);

        List<Worker> list = new ArrayList<>();
        for (int i = 0; i < workers.size(); i++) {

            // Keeps workers whose active flag equals the chosen state, e.g. ACTIVE keeps only
            // workers whose getActive() is true.
            if (activeState == workers.get(i).getActive()) {
                list.add(workers.get(i));
            }
        }

        workersList.clear();
        workersList.addAll(list);

        showOrHideEmptyString(list.isEmpty());
        sortList();

        // Stops the spinner here too, because filtering can finish a refresh cycle on its own.
        mSwipeRefreshLayout.setRefreshing(false);
        // Before any adapter exists, runAnimation builds one over the freshly filtered
        // workersList.
        if (workersAdapter != null) {
            workersAdapter.notifyDataSetChanged();
        } else {
            runAnimation();
        }
    }

    /**
     * Maps a sort type to its spinner index. An unknown or null type falls back to index 0; for
     * example, a saved LUCK with the array [WORKER_NAME, CURRENT_HASHRATE] selects WORKER_NAME.
     */
    private int getPosition(SortType sortType) {
        for (int i = 0; i < sortTypesArray.length; i++) {
            if (sortType == sortTypesArray[i]) return i;
        }
        return 0;
    }

    private void getWorkersData() {
        // Hidden while loading; filter or runAnimation shows it again if the result is empty.
        emptyString_tv.setVisibility(View.GONE);

        String token = getUserAuthPreferences(WorkersActivity.this);
        String miner_id = getUserIdPreferences(WorkersActivity.this);
        String minerBox_id = getSharedPrefString(WorkersActivity.this, "_id");

        // The request body carries only the sub item. String.valueOf turns a null sub into the
        // text "null".
        Map<String, String> data = new HashMap<>();
        data.put("poolSubItem", String.valueOf(sub));
        JSONObject jsonData = new JSONObject(data);
        String url = "https://203.0.113.10:3000/api/poolData/" + pool + "/" + miner_id + "/" + minerBox_id + "/workers";
        ApiRequest apiRequest = new ApiRequest();
        apiRequest.requestWithAuth(WorkersActivity.this, 1, url, jsonData, token, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response, String calledServiceName) {
                // createArrayList reads searchView, so initSearchView must have run before any
                // response is handled.
                createArrayList(response);
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onTaskFailed(String message) {
                mSwipeRefreshLayout.setRefreshing(false);
                // A failure without a message only stops the spinner; otherwise a localized toast
                // is shown.
                if (message != null) {
                    Toast.makeText(WorkersActivity.this, Global.localization(WorkersActivity.this, message), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void hideFilterLayout() {
        isFilterLayoutShow = false;
        // Slides the bar up by half its height while fading it out, then makes it INVISIBLE so it
        // keeps its space.
        filterLayout.animate().translationYBy(0).translationY(-filterLayout.getHeight() / 2).alpha(0)
                .setDuration(500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        filterLayout.setVisibility(View.INVISIBLE);
                    }
                }).start();

        if (mSwipeRefreshLayout != null) {
            // Moves the list up by the bar's full height to cover the gap. For example, with a 200
            // px bar the bar ends at -100 and the list at -200; showFilterLayout moves both back
            // to 0.
            mSwipeRefreshLayout.animate().translationY(-filterLayout.getHeight()).setDuration(500);
        }
    }

    private void initSearchView() {
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = findViewById(R.id.searchWorker);
        // Fails fast if the search service is unavailable, before its searchable info is read.
        Objects.requireNonNull(searchManager);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(this);

        searchView.setQueryHint(getResources().getString(R.string.search));
        searchView.setIconifiedByDefault(false);
        // Starts with input disabled; createArrayList switches it to text once data is loaded.
        searchView.setInputType(InputType.TYPE_NULL);
    }

    /**
     * Rebuilt after every response, because the available sort types depend on which fields the
     * workers carry.
     */
    private void initSpinner(Set<SortType> sortTypeSet) {
        LinearLayout layout = findViewById(R.id.sort_layout);
        sortArrow = findViewById(R.id.sort_arrow);
        int sortTypeSetSize = sortTypeSet.size();

        if (sortTypeSet.size() > 0) {
            layout.setVisibility(View.VISIBLE);
            sortArrow.setOnClickListener(this::onSortArrowClick);

            sortTypesArray = new SortType[sortTypeSetSize];
            // Array order follows the set's insertion order, and this same order ties spinner
            // positions to sort types in getPosition and onItemSelected.
            sortTypesArray = sortTypeSet.toArray(sortTypesArray);
            String[] sortArrayOptions = new String[sortTypeSetSize];
            for (int i = 0; i < sortTypeSetSize; i++) {
                // Each label comes from the string resource named by the sort type's
                // getStringResId.
                sortArrayOptions[i] = getString(getResources().getIdentifier(sortTypesArray[i].getStringResId(), "string", getPackageName()));
            }

            // The spinner itself stays invisible; spinnerTextView opens showAlertDialog with the
            // same options and adapter to make the choice.
            sortSp.setVisibility(View.INVISIBLE);
            ArrayAdapter<String> adapter = new NoPaddingArrayAdapter(this, R.layout.item_dropdown_spinner, sortArrayOptions);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sortSp.setAdapter(adapter);
            sortSp.setSelection(getPosition(sortType));

            sortSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Guards against a position from a stale adapter after the array was rebuilt
                    // with fewer types.
                    if (i < sortTypesArray.length) {
                        sortType = sortTypesArray[i];
                        // Saves the choice under "worker_sort_type" plus minerId, pool and sub.
                        // For example, minerId "m1", pool "p" and sub "s" give the key
                        // "worker_sort_typem1_p_s".
                        setSharedPrefWorkerSortType(WorkersActivity.this, SORT_TYPE + minerId + "_" + pool + "_" + sub, sortType);
                        changeSortArrowIcon(sortType.isState());
                        sortList();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

            spinnerTextView.setOnClickListener(view -> showAlertDialog(WorkersActivity.this, sortArrayOptions, spinnerTextView, adapter, sortSp));
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Must run before the views are used, because filter, initSpinner and onItemSelected rely on
     * these keys and the restored sort and filter types.
     */
    private void initValues() {
        minerId = getSharedPrefString(WorkersActivity.this, "current_user_id");
        pool = getSharedPrefString(WorkersActivity.this, "current_user_pool");
        sub = getSharedPrefString(WorkersActivity.this, "current_user_sub");
        sortType = getSharedPrefWorkerSortType(WorkersActivity.this, SORT_TYPE + minerId + "_" + pool + "_" + sub);
        FILTER_TYPE = "filter_type" + minerId + "_" + pool + "_" + sub;
        // The filter key follows the same pattern as the sort key, e.g. "filter_typem1_p_s".
        filterType = getSharedPrefFilterType(WorkersActivity.this, FILTER_TYPE);
    }

    /**
     * These static helpers each forward to the private instance method of the same name on the
     * given activity.
     */
    public static void onSortArrowClick(WorkersActivity workersActivity, View view) {
        workersActivity.onSortArrowClick(view);
    }

    public static void startInitialLoad(WorkersActivity workersActivity) {
        workersActivity.startInitialLoad();
    }

    public static boolean hideKeyboardOnTouch(WorkersActivity workersActivity, View v, MotionEvent event) {
        return workersActivity.hideKeyboardOnTouch(v, event);
    }

    /**
     * Flips the ascending/descending flag stored on the current sort type, updates the arrow and
     * re-sorts. It uses sortType without a null check.
     */
    private void onSortArrowClick(View view) {
        boolean isState = !sortType.isState();
        sortType.setState(isState);
        changeSortArrowIcon(isState);
        sortList();
    }

    /**
     * Shows the refresh indicator first, then starts the request and prepares the search view that
     * the response handler needs.
     */
    private void startInitialLoad() {
        mSwipeRefreshLayout.setRefreshing(true);
        getWorkersData();
        initSearchView();
    }

    @SuppressLint("NotifyDataSetChanged")
    private void runAnimation() {
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.recyclerview_animation);
        recyclerView.setLayoutAnimation(controller);
        workersAdapter = new WorkersAdapter(workersList);
        showOrHideEmptyString(workersList.isEmpty());
        recyclerView.setAdapter(workersAdapter);
        workersAdapter.notifyDataSetChanged();
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void selectFilterButton(@Nullable TextView activeTextView) {

        // A null argument clears both buttons, which is the ALL state; otherwise only the given
        // button is highlighted.
        if (activeTextView != null) {
            if (activeTextView.equals(active_tv)) {
                active_tv.setBackground(getResources().getDrawable(R.drawable.button_background));
                inactive_tv.setBackground(getResources().getDrawable(R.drawable.tv_background));
            } else if (activeTextView.equals(inactive_tv)) {
                inactive_tv.setBackground(getResources().getDrawable(R.drawable.button_background));
                active_tv.setBackground(getResources().getDrawable(R.drawable.tv_background));
            }
        } else {
            inactive_tv.setBackground(getResources().getDrawable(R.drawable.tv_background));
            active_tv.setBackground(getResources().getDrawable(R.drawable.tv_background));
        }
    }

    private void showFilterLayout() {
        isFilterLayoutShow = true;
        // Reverses hideFilterLayout: the bar slides from half its height above back to 0 and fades
        // in over 300 ms.
        filterLayout.animate().translationYBy(-filterLayout.getHeight() / 2).translationY(0).alpha(1)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        filterLayout.setVisibility(View.VISIBLE);
                        // The buttons are highlighted only after the animation ends, from the
                        // current filterType.
                        selectFilterButton(filterType == ACTIVE ? active_tv : filterType == INACTIVE ? inactive_tv : null);
                    }
                }).start();

        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.animate().translationY(0).setDuration(300);
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void showOrHideBadgeOnMenuFilterIcon(boolean show) {
        // Does nothing until onCreateOptionsMenu has stored the item, so a badge request made
        // earlier is not shown.
        if (filterMenuItem != null) {
            if (show) {
                filterMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_filter_list_with_badge));
            } else {
                filterMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_filter_list));
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private void sortList() {
        // A null sort type counts as descending. A true state gives order 1, and any other case
        // gives -1.
        boolean state = sortType != null && sortType.isState();
        int order = state ? 1 : -1;

        // Collections.sort throws IllegalArgumentException when the comparator breaks its
        // contract. The exception is printed, and the adapter is still notified and the search
        // reapplied.
        try {
            Collections.sort(workersList, Worker.sort(sortType, order));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        if (workersAdapter != null) {
            workersAdapter.notifyDataSetChanged();
        }
        // Re-running the search keeps the adapter's filtered view consistent with the new order.
        onQueryTextSubmit(searchView.getQuery().toString());
    }

    @SuppressLint("NotifyDataSetChanged")
    public void clearFilter() {
        selectFilterButton(null);
        filterType = ALL;
        setSharedPrefFilterType(WorkersActivity.this, FILTER_TYPE, filterType);
        workersList.clear();
        workersList.addAll(workers);
        showOrHideEmptyString(workersList.isEmpty());
        runAnimation();
    }

    @SuppressLint({"NonConstantResourceId", "NotifyDataSetChanged"})
    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first; only the two filter buttons are handled
        // here.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.active_filter_tv:
                // Pressing a filter that is not yet applied turns it on; pressing the one already
                // applied clears the filter back to ALL.
                if (filterType != ACTIVE) {
                    filterType = ACTIVE;
                    filter();
                    selectFilterButton(active_tv);
                    showOrHideBadgeOnMenuFilterIcon(true);
                } else {
                    showOrHideBadgeOnMenuFilterIcon(false);
                    clearFilter();
                }
                break;

            case R.id.inactive_filter_tv:
                if (filterType != INACTIVE) {
                    filterType = INACTIVE;
                    filter();
                    selectFilterButton(inactive_tv);
                    showOrHideBadgeOnMenuFilterIcon(true);
                } else {
                    showOrHideBadgeOnMenuFilterIcon(false);
                    clearFilter();
                }
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workers);
        Global.setActionBarTitle(WorkersActivity.this, getString(R.string.workers));
        initValues();

        recyclerView = findViewById(R.id.worker_list);
        // Declared fixed size, so item changes do not trigger a relayout of the RecyclerView
        // itself.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        mSwipeRefreshLayout = findViewById(R.id.swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);

        filterLayout = findViewById(R.id.filter_ll);
        active_tv = findViewById(R.id.active_filter_tv);
        inactive_tv = findViewById(R.id.inactive_filter_tv);
        emptyString_tv = findViewById(R.id.empty_string);
        spinnerTextView = findViewById(R.id.textTest);
        sortSp = findViewById(R.id.options_tv);

        // Posted to the view's queue so the refresh indicator is set once the layout is attached,
        // rather than during onCreate.
        mSwipeRefreshLayout.post(this::startInitialLoad);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_filter, menu);
        filterMenuItem = menu.findItem(R.id.menu_filter);
        return true;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_filter) {
            // The menu item toggles the filter bar using the isFilterLayoutShow flag.
            if (isFilterLayoutShow) hideFilterLayout();
            else showFilterLayout();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        Global.hideKeyboard(this);
        super.onPause();
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Unlike submit, a change is forwarded even when the text is empty, so clearing the box
        // restores the adapter's unfiltered rows.
        if (!workers.isEmpty()) {
            if (workersAdapter != null) {
                try {
                    workersAdapter.getFilter().filter(newText);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Returning false leaves the SearchView's default handling in place.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // An empty query is ignored here, which lets createArrayList and sortList call this safely
        // when the box is blank.
        if (!workers.isEmpty() && !query.isEmpty()) {
            if (workersAdapter != null) {
                try {
                    workersAdapter.getFilter().filter(query);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh re-requests the data; the response handler stops the spinner.
        getWorkersData();
    }

    @Override
    public final void onResume() {
        super.onResume();
        tintNavItem(0);
    }

    /**
     * When the list is empty, the message replaces the whole swipe layout.
     */
    public void showOrHideEmptyString(boolean show) {
        if (show) {
            emptyString_tv.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setVisibility(View.GONE);
        } else {
            emptyString_tv.setVisibility(View.GONE);
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        }
    }

    private boolean hideKeyboardOnTouch(View v, MotionEvent event) {
        Global.hideKeyboard(WorkersActivity.this);
        // Returning false lets the touch continue to the RecyclerView, so scrolling still works
        // after the keyboard is hidden.
        return false;
    }

}
