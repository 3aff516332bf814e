/*
 * A settings screen that edits the inputs for a mining-profitability request and hands them back
 * to WhatToMineActivity through that activity's static fields. onCreate fetches the difficulty
 * options, and only when that response is parsed does init wire up the views, the spinner and the
 * GPU/ASIC tabs. Model and algorithm lists are fetched per type and difficulty, cached in static
 * lists, and reordered so previously saved choices come first. Save builds
 * WhatToMineActivity.params from the chosen items, cost and difficulty, then closes the screen.
 * Guests are sent to login or sign-up instead.
 */
package com.almevex.minerbox_android.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.almevex.minerbox_android.DividerItemDecoration;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.NumberTextWatcher;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.adapters.GPUListAdapter;
import com.almevex.minerbox_android.adapters.GPUModelsListAdapter;
import com.almevex.minerbox_android.adapters.NoPaddingArrayAdapter;
import com.almevex.minerbox_android.api.ApiRequest;
import com.almevex.minerbox_android.interfaces.OnTaskCompleted;
import com.almevex.minerbox_android.models.Algorithm;
import com.almevex.minerbox_android.models.Model;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NotifyDataSetChanged")
public class WTMSettingsActivity extends DefaultActivity implements GPUModelsListAdapter.IChange {

  /**
   * Static caches of the fetched algorithm lists, one per type, kept across instances of this
   * screen; createArrayList fills them, and a difficulty change empties them because each list is
   * fetched for one difficulty.
   */
  private static final List<Algorithm> gpuList = new ArrayList<>();
  private static final List<Algorithm> asicList = new ArrayList<>();
  /**
   * Difficulty options parsed by setSettings, each a map of "value" (String) and "default"
   * (Boolean); initTypes reads them by index, so their order is the spinner's order.
   */
  private static final List<HashMap<String, Object>> settingsList = new ArrayList<>();

  /**
   * Mirrors whether the save item was enabled after the last spinner selection.
   */
  public static boolean isChangedDiff = false;

  private Menu settingsMenu;
  private RecyclerView recView;
  private ImageView progressBar;
  private SearchView searchView;
  private TextView clear;
  private TextView textView;
  private LinearLayout content_layout;
  private TabLayout types_layout_tabLayout;
  private GPUListAdapter algosListAdapter;
  private GPUModelsListAdapter gpuModelsListAdapter;
  private EditText electricityCostEt;

  /**
   * Stays empty until the spinner reports a selection; requestDifficulty then falls back to the
   * stored difficulty.
   */
  private String newDif = "";
  private String newCostValue = "";

  /**
   * Runs only from setSettings, after settingsList is filled, because initTypes builds the spinner
   * from it.
   */
  private void init() {
    content_layout = findViewById(R.id.content_layout);
    recView = findViewById(R.id.rec_view);
    // Landscape gets a 136dp minimum list height and a 24dp bottom margin on the list's parent;
    // onConfigurationChanged repeats this when the device rotates.
    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      recView.setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 136, getResources().getDisplayMetrics()));
      LinearLayout linearLayout = (LinearLayout) recView.getParent();
      LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
      params.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
    }

    electricityCostEt = findViewById(R.id.value_et);
    electricityCostEt.setText(DetailsActivity.formatDouble(WhatToMineActivity.electricityCost, ""));
    electricityCostEt.addTextChangedListener(new NumberTextWatcher(electricityCostEt, new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        newCostValue = editable.toString();

        // Save is enabled only when the typed text differs from String.valueOf the stored cost;
        // with a stored 0.1, typing "0.10" enables it because the strings differ.
        setEnabled(!newCostValue.equals(String.valueOf(WhatToMineActivity.electricityCost)));
      }
    }));

    searchView = findViewById(R.id.searchView);
    // On expand, the search view is constrained to start after the clear button, and its private
    // "mSearchPlate" view is reached by reflection to restyle it; any reflection failure is only
    // printed.
    searchView.setOnSearchClickListener(v -> {
      ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) searchView.getLayoutParams();
      layoutParams.startToEnd = R.id.btn_clear;
      searchView.setLayoutParams(layoutParams);

      try {
        Field field = searchView.getClass().getDeclaredField("mSearchPlate");
        field.setAccessible(true);
        View view = (View) field.get(searchView);
        view.setBackground(ContextCompat.getDrawable(this, R.drawable.tabs_selected_background));
        view.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.wtmSettingsItems)));
      } catch (Exception e) {
        e.printStackTrace();
      }
    });
    searchView.setOnCloseListener(() -> {
      ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) searchView.getLayoutParams();
      // Undoes the expand layout; returning false leaves SearchView's default close behaviour in
      // place.
      layoutParams.startToEnd = ConstraintLayout.LayoutParams.UNSET;
      searchView.setLayoutParams(layoutParams);
      searchView.setBackground(null);
      return false;
    });
    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
      @Override
      public boolean onQueryTextSubmit(String query) {
        return false;
      }

      @Override
      public boolean onQueryTextChange(String newText) {
        // Filters whichever list is on screen: the models adapter only for GPU on sub-tab 0,
        // otherwise the algorithms adapter. The null checks cover lists that have not loaded yet.
        if (WhatToMineActivity.isGPU) {
          if (WhatToMineActivity.tabSelectedPos == 0) {
            if (gpuModelsListAdapter != null) gpuModelsListAdapter.getFilter().filter(newText);
          } else {
            if (algosListAdapter != null) algosListAdapter.getFilter().filter(newText);
          }
        } else {
          if (algosListAdapter != null) algosListAdapter.getFilter().filter(newText);
        }
        return false;
      }
    });

    TextView metricTV = findViewById(R.id.metric_tv);
    metricTV.setText(Global.loadCurrency(this, Global.getUserIdPreferences(this)).getCur().concat(getString(R.string._kwh)));

    // Nothing is loaded here; the spinner listener set in initTypes calls showGpuTab or
    // showAsicTab, and Android's Spinner reports its initial selection once.
    initTypes();

    TabLayout gpuAsicTabLayout = findViewById(R.id.gpu_asic);
    TabLayout.Tab tGPU = gpuAsicTabLayout.getTabAt(0);
    TabLayout.Tab tASIC = gpuAsicTabLayout.getTabAt(1);
    if (tGPU != null && tASIC != null) {
      // The tab is selected before the listener below is attached, so this only restores the
      // highlighted tab and loads nothing.
      if (WhatToMineActivity.isGPU) tGPU.select();
      else tASIC.select();
    }
    gpuAsicTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        Global.hideKeyboard(WTMSettingsActivity.this);
        progressBar.setVisibility(View.GONE);
        // Clears the query without submitting it, so a filter typed for the old list does not
        // carry over.
        searchView.setQuery("", false);
        switch (tab.getPosition()) {
          case 0:
            WhatToMineActivity.isGPU = true;
            showGpuTab();
            break;
          case 1:
            WhatToMineActivity.isGPU = false;
            showAsicTab();
            break;
        }
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {
      }

      @Override
      public void onTabReselected(TabLayout.Tab tab) {
      }
    });

    clear = findViewById(R.id.btn_clear);
    clear.setOnClickListener(WTMSettingsActivity.this::onClearClicked);

    // For guests the cost field cannot take focus, and a tap opens login or sign-up instead.
    if (!Global.getLogin(this)) {
      electricityCostEt.setClickable(true);
      electricityCostEt.setFocusable(false);
      electricityCostEt.setOnClickListener(WTMSettingsActivity.this::onRegisterClicked);
    }
  }

  private String requestDifficulty() {
    return newDif.isEmpty() ? WhatToMineActivity.difficulty : newDif;
  }

  /**
   * Hides the list and clear button while loading; on success createModelsList rebuilds modelsList
   * and shows it, while on failure only the progress view is hidden and the list stays hidden.
   */
  private void getModelsList() {
    Global.animateProgressView(progressBar);
    recView.setVisibility(View.GONE);
    clear.setVisibility(View.INVISIBLE);

    new ApiRequest().request(this, 0, "http://203.0.113.10:3000/api/whatmine/models/" + requestDifficulty(), null, new OnTaskCompleted() {
      @Override
      public void onTaskCompleted(String json, String message) {
        createModelsList(json);

        progressBar.setVisibility(View.GONE);
      }

      @Override
      public void onTaskFailed(String message) {
        progressBar.setVisibility(View.GONE);
      }
    });
  }

  /**
   * type is "GPU" or "ASIC" and selects both the endpoint and which cache createArrayList fills.
   */
  private void getGPUAlgos(String type) {
    Global.animateProgressView(progressBar);
    recView.setVisibility(View.GONE);
    clear.setVisibility(View.INVISIBLE);

    new ApiRequest().request(this, 0, "http://203.0.113.10:3000/api/whatmine/algos/" + type + "/" + requestDifficulty(), null, new OnTaskCompleted() {
      @Override
      public void onTaskCompleted(String json, String message) {
        // createArrayList also overwrites WhatToMineActivity.algorithmList; initAlgosList later
        // resets it from the cache.
        createArrayList(json, type);
        progressBar.setVisibility(View.GONE);
        // GPU algorithms are shown only while the GPU type and its algorithm sub-tab are chosen.
        // ASIC has only the algorithm list, shown while the ASIC type is chosen.
        if (type.equals("GPU")) {
          if (WhatToMineActivity.isGPU && WhatToMineActivity.tabSelectedPos != 0) initAlgosList(gpuList, true);
        } else if (!WhatToMineActivity.isGPU) initAlgosList(asicList, false);
      }

      @Override
      public void onTaskFailed(String message) {
        progressBar.setVisibility(View.GONE);
      }
    });
  }

  /**
   * On failure only the progress view is hidden, and init is not run.
   */
  private void getSettings() {
    Global.animateProgressView(progressBar);

    new ApiRequest().request(this, 0, "http://203.0.113.10:3000/api/whatmine/settings", null, new OnTaskCompleted() {
      @Override
      public void onTaskCompleted(String json, String message) {

        setSettings(json);

        progressBar.setVisibility(View.GONE);
      }

      @Override
      public void onTaskFailed(String message) {
        progressBar.setVisibility(View.GONE);
      }
    });
  }

  private void initTypes() {
    types_layout_tabLayout = findViewById(R.id.types_layout);
    textView = findViewById(R.id.textTest);

    // Restores the GPU sub-tab; its selection listener is attached later by showGpuTab.
    types_layout_tabLayout.selectTab(types_layout_tabLayout.getTabAt(WhatToMineActivity.tabSelectedPos));

    Spinner spinner = findViewById(R.id.difficulty_sp);
    // Labels are localized, but positions match settingsList, so a spinner index maps straight to
    // a raw value.
    String[] spinnerArray = new String[settingsList.size()];
    for (int i = 0; i < settingsList.size(); i++) {
      spinnerArray[i] = Global.localization(this, String.valueOf(settingsList.get(i).get("value")));
      // Only when no difficulty is stored, the first entry flagged default is taken, since
      // difficulty is non-null afterwards; with entries a(false), b(true), c(true), b is chosen.
      if (WhatToMineActivity.difficulty == null && (boolean) settingsList.get(i).get("default")) {
        WhatToMineActivity.difficulty = String.valueOf(settingsList.get(i).get("value"));
      }
    }
    NoPaddingArrayAdapter spinnerArrayAdapter = new NoPaddingArrayAdapter(this, R.layout.item_dropdown_spinner, spinnerArray);
    spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    spinner.setAdapter(spinnerArrayAdapter);
    for (int i = 0; i < settingsList.size(); i++) {
      // Compares raw values, not labels; if several match, the last wins, and with no match the
      // spinner keeps its first position.
      if (Objects.equals(settingsList.get(i).get("value"), WhatToMineActivity.difficulty)) {
        spinner.setSelection(i);
        textView.setText(spinnerArray[i]);
      }
    }
    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
        // Stores the raw value, not the localized label the spinner shows.
        newDif = String.valueOf(settingsList.get(i).get("value"));
        setEnabled(!newDif.equals(WhatToMineActivity.difficulty));
        isChangedDiff = settingsMenu.findItem(R.id.save).isEnabled();
        // All cached lists are cleared because they belong to the old difficulty, so the current
        // screen below fetches them again.
        WhatToMineActivity.modelsList.clear();
        gpuList.clear();
        asicList.clear();
        if (WhatToMineActivity.isGPU) showGpuTab();
        else showAsicTab();
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });

    findViewById(R.id.difficulty_ll).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Global.showAlertDialog(WTMSettingsActivity.this, spinnerArray, textView, spinnerArrayAdapter, spinner, true);
      }
    });
  }

  /**
   * Slides the sub-tabs and content back to their resting place, attaches the sub-tab listener,
   * then shows the current sub-tab from cache or fetches it.
   */
  private void showGpuTab() {
    types_layout_tabLayout.setVisibility(View.VISIBLE);
    types_layout_tabLayout.animate()
      .translationY(0)
      .alpha(1.0f)
      .setDuration(300)
      .setListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          super.onAnimationEnd(animation);
          types_layout_tabLayout.setVisibility(View.VISIBLE);
        }
      });

    content_layout.animate()
      .translationY(0)
      .setDuration(300);


    types_layout_tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        Global.hideKeyboard(WTMSettingsActivity.this);
        progressBar.setVisibility(View.GONE);
        // Kept static so WhatToMineActivity, save and later visits see which sub-tab is open: 0 is
        // models, any other position is algorithms.
        WhatToMineActivity.tabSelectedPos = tab.getPosition();
        searchView.setQuery("", false);

        if (WhatToMineActivity.tabSelectedPos == 0) {
          if (WhatToMineActivity.modelsList.isEmpty()) getModelsList();
          else initGpuModelsList();
        } else {
          if (gpuList.isEmpty()) getGPUAlgos("GPU");
          else initAlgosList(gpuList, true);
        }
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {
      }

      @Override
      public void onTabReselected(TabLayout.Tab tab) {
      }
    });

    if (WhatToMineActivity.tabSelectedPos == 0) {
      if (WhatToMineActivity.modelsList.isEmpty()) {
        getModelsList();
      } else {
        initGpuModelsList();
      }
    } else {
      if (gpuList.isEmpty()) {
        getGPUAlgos("GPU");
      } else {
        initAlgosList(gpuList, true);
      }
    }
  }

  /**
   * The sub-tabs slide up half their height while fading, and the content moves up their full
   * height to close the gap; with 96px tabs that is -48 and -96. INVISIBLE keeps their layout
   * space.
   */
  private void showAsicTab() {
    types_layout_tabLayout.animate()
      .translationY(-(float) types_layout_tabLayout.getHeight() / 2)
      .alpha(0.0f)
      .setDuration(300)
      .setListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          super.onAnimationEnd(animation);
          types_layout_tabLayout.setVisibility(View.INVISIBLE);
        }
      });

    content_layout.animate()
      .translationY(-types_layout_tabLayout.getHeight())
      .setDuration(300);

    // ASIC has only an algorithm list, so the models request is never made here.
    if (asicList.isEmpty()) getGPUAlgos("ASIC");
    else initAlgosList(asicList, false);
  }

  private void initGpuModelsList() {
    // An empty or failed fetch leaves the list hidden.
    if (WhatToMineActivity.modelsList.isEmpty()) return;

    // Reorders and reselects modelsList before the adapter is built over it.
    setModelDefaults();

    recView.setVisibility(View.VISIBLE);
    clear.setVisibility(View.VISIBLE);
    gpuModelsListAdapter = new GPUModelsListAdapter(WhatToMineActivity.modelsList, this);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    recView.setAdapter(gpuModelsListAdapter);
    recView.addItemDecoration(new DividerItemDecoration(AppCompatResources.getDrawable(this, R.drawable.line_divider)));
    recView.setLayoutManager(layoutManager);
  }

  /**
   * addAll copies references, so the selection and values that setAlgoDefaults writes land on the
   * same objects held in gpuList or asicList.
   */
  private void initAlgosList(List<Algorithm> newAlgoList, boolean isItGPU) {
    if (newAlgoList.isEmpty()) return;

    WhatToMineActivity.algorithmList.clear();
    WhatToMineActivity.algorithmList.addAll(newAlgoList);

    // The saved selections used are those of the type being shown.
    if (isItGPU) setAlgoDefaults(WhatToMineActivity.infoGpuAlgosList);
    else setAlgoDefaults(WhatToMineActivity.infoAsicAlgosList);

    recView.setVisibility(View.VISIBLE);
    clear.setVisibility(View.VISIBLE);

    algosListAdapter = new GPUListAdapter(this);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    recView.setAdapter(algosListAdapter);
    recView.setLayoutManager(layoutManager);
  }

  private void onClearClicked(View view) {
    clearAllSelection();
  }

  /**
   * Static bridges that take the activity and forward to its private click handlers.
   */
  public static void onClearClicked(WTMSettingsActivity wtmSettingsActivity, View view) {
    wtmSettingsActivity.onClearClicked(view);
  }

  public static void onRegisterClicked(WTMSettingsActivity wtmSettingsActivity, View view) {
    wtmSettingsActivity.onRegisterClicked(view);
  }

  /**
   * isRegistration decides between LoginActivity and SignUpActivity.
   */
  private void onRegisterClicked(View view) {
    Intent intent = Global.isRegistration(this) ?
      new Intent(WTMSettingsActivity.this, LoginActivity.class) :
      new Intent(WTMSettingsActivity.this, SignUpActivity.class);
    startActivity(intent);
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_wtmsettings);
    Global.setActionBarTitle(this, getString(R.string.settings));
    hideMinerIdLayout();

    // The progress view is found before getSettings because that request's callbacks hide it.
    progressBar = findViewById(R.id.chat_progress_bar);

    getSettings();
  }

  @Override
  public void onBackPressed() {
    // Marks that the screen closed without saving; calculate bypasses this method so its true
    // value survives.
    WhatToMineActivity.fromSaveButton = false;
    super.onBackPressed();
  }

  @Override
  public void onConfigurationChanged(@NonNull Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      recView.setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 136, getResources().getDisplayMetrics()));
      LinearLayout linearLayout = (LinearLayout) recView.getParent();
      LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
      params.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
    } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
      // Portrait only restores the same 24dp bottom margin and leaves any minimum height set in
      // landscape.
      LinearLayout linearLayout = (LinearLayout) recView.getParent();
      LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
      params.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_save, menu);

    // Kept for setEnabled, which reaches the save item through it.
    settingsMenu = menu;

    // Save starts disabled until the cost or difficulty changes.
    menu.findItem(R.id.save).setEnabled(false);

    return true;
  }

  @Override
  public void setEnabled(boolean isItUpdated) {
    settingsMenu.findItem(R.id.save).setEnabled(isItUpdated);
  }

  private void clearAllSelection() {
    // Models keep a selection and a count, both reset; algorithms only hold a selection flag here.
    if (WhatToMineActivity.isGPU && WhatToMineActivity.tabSelectedPos == 0) {
      for (Model model : WhatToMineActivity.modelsList) {
        model.setSelected(false);
        model.setCount(0);
      }
      if (gpuModelsListAdapter != null) gpuModelsListAdapter.notifyDataSetChanged();
    } else {
      for (Algorithm algorithm : WhatToMineActivity.algorithmList) algorithm.setSelected(false);
      // The rows show the adapter's copies, which save commits: those are cleared too.
      if (algosListAdapter != null) algosListAdapter.clearSelection();
    }
  }

  private void save() {
    Global.hideKeyboard(WTMSettingsActivity.this);
    // Set before any branch, including the guest redirect.
    Global.isBackPressed = true;

    // A null tab layout means init never ran because settings did not load, so nothing is saved.
    if (types_layout_tabLayout != null) {
      if (Global.getLogin(WTMSettingsActivity.this)) {
        // Models mode is requested when sub-tab 0 is open; calculate also checks the type.
        calculate(WhatToMineActivity.tabSelectedPos == 0);
      } else {
        WhatToMineActivity.params = null;

        Intent intent = Global.isRegistration(this) ?
          new Intent(WTMSettingsActivity.this, LoginActivity.class) :
          new Intent(WTMSettingsActivity.this, SignUpActivity.class);
        startActivity(intent);
      }
    }
  }

  @SuppressLint("NonConstantResourceId")
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.save:
        save();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Skips disabled models and emits one {modelId, count} object per selected one; it is rebuilt on
   * every call, so calculate's two calls read the list twice.
   */
  private JSONArray getModelsArray() {
    JSONArray jsonResults = new JSONArray();
    for (int i = 0; i < WhatToMineActivity.modelsList.size(); i++) {
      if (WhatToMineActivity.modelsList.get(i).isDisabled()) continue;
      if (WhatToMineActivity.modelsList.get(i).isSelected()) {
        JSONObject jsonObject = new JSONObject();
        try {
          jsonObject.put("modelId", WhatToMineActivity.modelsList.get(i).getId());
          jsonObject.put("count", WhatToMineActivity.modelsList.get(i).getCount());
          jsonResults.put(jsonObject);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
    return jsonResults;
  }

  /**
   * Same walk over algorithmList, emitting algoId, hs and w for each selected, enabled algorithm.
   */
  private JSONArray getAlgosArray() {
    JSONArray jsonResults = new JSONArray();
    for (int i = 0; i < WhatToMineActivity.algorithmList.size(); i++) {
      if (WhatToMineActivity.algorithmList.get(i).isDisabled()) continue;
      if (WhatToMineActivity.algorithmList.get(i).isSelected()) {
        JSONObject jsonObject = new JSONObject();
        try {
          jsonObject.put("algoId", WhatToMineActivity.algorithmList.get(i).getAlgoId());
          jsonObject.put("hs", WhatToMineActivity.algorithmList.get(i).getHs());
          jsonObject.put("w", WhatToMineActivity.algorithmList.get(i).getW());
          android.util.Log.i("wtm_settings", "hs:" + WhatToMineActivity.algorithmList.get(i).getHs());
          jsonResults.put(jsonObject);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
    return jsonResults;
  }

  private void calculate(boolean isGPU) {
    // An empty cost field returns without a dialog and leaves params as they were.
    if (electricityCostEt.getText().toString().isEmpty()) return;

    WhatToMineActivity.params = new JSONObject();
    try {
      double cost = DetailsActivity.parseDouble(electricityCostEt.getText().toString());

      // Models are sent only for the GPU type with sub-tab 0 open; ASIC, or the GPU algorithm
      // sub-tab, sends algorithms.
      if (WhatToMineActivity.isGPU && isGPU) {
        if (getModelsArray().length() == 0) {
          // params is reset to null before the dialog, so WhatToMineActivity never sees a
          // half-built object.
          WhatToMineActivity.params = null;
          showNoItemsSelectedDialog();
          return;
        }

        WhatToMineActivity.params.put("models", getModelsArray());
        WhatToMineActivity.params.put("isByModel", true);
      } else {
        if (algosListAdapter == null) {
          WhatToMineActivity.params = null;
          showNoItemsSelectedDialog();
          return;
        }
        // Runs before getAlgosArray so the array is read after the adapter has applied its
        // options.
        algosListAdapter.setNewOptions();

        if (getAlgosArray().length() == 0) {
          WhatToMineActivity.params = null;
          showNoItemsSelectedDialog();
          return;
        }

        WhatToMineActivity.params.put("algos", getAlgosArray());
        WhatToMineActivity.params.put("isByModel", false);
      }

      if (WhatToMineActivity.isGPU) WhatToMineActivity.params.put("type", "GPU");
      else WhatToMineActivity.params.put("type", "ASIC");
      WhatToMineActivity.params.put("cost", cost);
      // Commits the spinner's choice as the stored difficulty.
      WhatToMineActivity.difficulty = newDif;
      WhatToMineActivity.params.put("difficulty", WhatToMineActivity.difficulty);

      // setModelDefaults and setAlgoDefaults restore from these lists the next time lists are
      // shown.
      WhatToMineActivity.infoGpuAlgosList.clear();
      WhatToMineActivity.infoAsicAlgosList.clear();
      WhatToMineActivity.infoModelsList.clear();

      WhatToMineActivity.fromSaveButton = true;
      // Calls the superclass directly, skipping this class's onBackPressed, so fromSaveButton
      // stays true.
      super.onBackPressed();
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  private void createModelsList(String json) {
    WhatToMineActivity.modelsList.clear();

    try {
      JSONArray jsonArray = new JSONArray(json);
      for (int i = 0; i < jsonArray.length(); i++) {
        JSONObject jsonObject = jsonArray.getJSONObject(i);
        Model model = new Model();
        model.setId(jsonObject.getInt("modelId"));
        model.setName(jsonObject.getString("name"));
        // A count of 0 forces the model unselected whatever the server sent, so {selected:true,
        // count:0} arrives unselected; a missing flag reads as false.
        model.setSelected(jsonObject.optBoolean("selected"));
        int count = jsonObject.optInt("count");
        if (count == 0) {
          model.setSelected(false);
        }
        model.setCount(count);
        model.setDisabled(jsonObject.optBoolean("disabled"));
        WhatToMineActivity.modelsList.add(model);
      }
      initGpuModelsList();
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  private void createArrayList(String json, String type) {
    WhatToMineActivity.algorithmList.clear();
    JSONArray jsonArray;
    try {
      jsonArray = new JSONArray(json);
      Log.d("Tag", "json" + json);
      for (int i = 0; i < jsonArray.length(); i++) {
        JSONObject jsonObject = jsonArray.getJSONObject(i);
        Algorithm algo = new Algorithm();
        algo.setAlgoId(jsonObject.getInt("algoId"));
        algo.setName(jsonObject.getString("name"));
        algo.setUnit(jsonObject.getString("unit"));
        // hs and w are required: a missing value throws and stops parsing, and the type's cache is
        // then not refreshed.
        algo.setHs(jsonObject.getDouble("hs"));
        algo.setW(jsonObject.getDouble("w"));
        algo.setDisabled(jsonObject.optBoolean("disabled"));

        WhatToMineActivity.algorithmList.add(algo);
        Log.i("wtm_settings_crArrList", "hs:" + algo.getHs());
      }

      // Only "GPU" and "ASIC" fill a cache; any other type leaves both unchanged.
      if (type.equals("GPU")) {
        gpuList.clear();
        gpuList.addAll(WhatToMineActivity.algorithmList);
      } else if (type.equals("ASIC")) {
        asicList.clear();
        asicList.addAll(WhatToMineActivity.algorithmList);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * With no saved models every selection and count is reset. Otherwise saved models come first, in
   * modelsList order, selected with their saved counts, followed by the rest. For example, list
   * [A, B, C] with C saved at count 2 becomes [C(2), A, B].
   */
  private void setModelDefaults() {
    if (WhatToMineActivity.infoModelsList.isEmpty()) {
      for (Model model : WhatToMineActivity.modelsList) {
        model.setSelected(false);
        model.setCount(0);
      }
    } else {
      List<Model> items = new ArrayList<>();
      mainLoop:
      for (Model model : WhatToMineActivity.modelsList) {
        for (Model modelD : WhatToMineActivity.infoModelsList) {
          if (model.getId() == modelD.getId()) {
            model.setSelected(true);
            model.setCount(modelD.getCount());
            items.add(model);
            continue mainLoop;
          }
          // Each non-matching saved entry resets the model, so a model ends unselected unless a
          // match jumps to the next model.
          model.setSelected(false);
          model.setCount(0);
        }
      }


      // Appends the models not already placed, keeping their order.
      for (Model model : WhatToMineActivity.modelsList) if (!items.contains(model)) items.add(model);
      WhatToMineActivity.modelsList.clear();
      WhatToMineActivity.modelsList.addAll(items);
    }
  }

  /**
   * Unlike setModelDefaults, an empty saved list leaves the current selection untouched. Matches
   * are selected and take the saved w and hs, then move to the front; the others follow in their
   * order.
   */
  private void setAlgoDefaults(List<Algorithm> defAlgoList) {
    if (defAlgoList.isEmpty()) return;

    List<Algorithm> items = new LinkedList<>();

    mainLoop:
    for (Algorithm algorithm : WhatToMineActivity.algorithmList) {
      for (Algorithm defAlgo : defAlgoList) {
        if (algorithm.getAlgoId() == defAlgo.getAlgoId()) {
          algorithm.setSelected(true);
          android.util.Log.i("wtm_settings_setAlgoDef", "defAlgo hs:" + defAlgo.getHs());
          android.util.Log.i("wtm_settings_setAlgoDef", "algo hs:" + algorithm.getHs());
          algorithm.setW(defAlgo.getW());
          algorithm.setHs(defAlgo.getHs());
          items.add(algorithm);
          continue mainLoop;
        }

        algorithm.setSelected(false);
      }
    }

    for (Algorithm algorithm : WhatToMineActivity.algorithmList) if (!items.contains(algorithm)) items.add(algorithm);
    WhatToMineActivity.algorithmList.clear();
    WhatToMineActivity.algorithmList.addAll(items);
  }

  private void setSettings(String json) {
    settingsList.clear();

    try {
      JSONObject jsonObject = new JSONObject(json);
      // A missing "difficulties" array leaves settingsList empty, but init still runs with an
      // empty spinner; only a malformed response skips init.
      JSONArray jsonArray = jsonObject.optJSONArray("difficulties");
      if (jsonArray != null) {
        for (int i = 0; i < jsonArray.length(); i++) {
          JSONObject object = jsonArray.getJSONObject(i);
          HashMap<String, Object> hashMap = new HashMap<>();
          hashMap.put("value", object.optString("value"));
          hashMap.put("default", object.optBoolean("default"));
          settingsList.add(hashMap);
        }
      }
      init();
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  private void showNoItemsSelectedDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(WTMSettingsActivity.this);
    builder.setTitle(getString(R.string.no_item_selected));
    builder.setPositiveButton(getString(R.string.ok), WTMSettingsActivity::onDialogOkClicked);
    AlertDialog dialog = builder.create();
    // The window exists once create() has run, so the dialog background can be set before show.
    Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(R.drawable.background_dialog);
    // Styled on show because getButton returns the button only once the dialog is shown.
    dialog.setOnShowListener(dialogInterface -> configureDialogButton(dialog, dialogInterface));
    dialog.show();
  }

  @Override
  public final void onResume() {
    super.onResume();
    tintNavItem(3);
  }

  /**
   * Does nothing; the dialog closes itself when the button is pressed.
   */
  static void onDialogOkClicked(DialogInterface dialog, int which) {
  }

  static void configureDialogButton(AlertDialog dialog, DialogInterface dialogInterface) {
    Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
    button.setAllCaps(false);
  }
}
