/*
 * Shows the current miner's pool history as either a hashrate line chart or a shares bar chart,
 * chosen by the "graph" intent extra. onCreate restores saved settings and sends one request
 * through ApiRequest.requestWithAuth. The response is parsed into per-worker lists and turned into
 * selectable "worker - type" series labels. It is then drawn through updateGraph, which filters
 * the cached lists by the chosen time range before charting. The from/to range, the day/week/month
 * preset flags and the selected labels are kept in shared preferences under keys built from the
 * graph type, miner id, pool id and sub, so each combination restores its own view. The date and
 * time dialogs, the series chooser activity and the preset buttons all write the same from/to
 * fields and end by redrawing.
 */
package com.almevex.minerbox_android.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.api.ApiRequest;
import com.almevex.minerbox_android.interfaces.OnTaskCompleted;
import com.almevex.minerbox_android.models.GraphModel;
import com.almevex.minerbox_android.models.HashrateGraphModel;
import com.almevex.minerbox_android.models.SharesGraphModel;
import com.almevex.minerbox_android.models.WorkerData;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives clicks on its buttons, date fields, clear icons and range toggle through onClick, since
 * each of them is given this activity as its listener.
 */
public class GraphActivity extends DefaultActivity {

    private ImageView progress_bar, from_date_clear, to_date_clear, dateRangeIv;
    /**
     * Reassigned for every series in showHashrateGraph, so it ends up as the last series built;
     * the chart's selection listener switches highlight lines on for that one only.
     */
    private LineDataSet dataSet;
    private BarChart barChart;
    private LineChart lineChart;
    private boolean isShowDateRangeLayout;
    private LinearLayout chartLayout, priceLayout;
    private LinearLayout dateRangeLayout;
    private Button _1_Day, _1_Month, _1_Week, workers_list_btn, shares_btn;
    private TextView upPriceTv, downPriceTv, downTimeTv, upTimeTv, tv_date_from, tv_date_to;
    /**
     * Parsed server response per worker, kept unfiltered; every redraw filters a fresh copy by the
     * current range, so changing dates or presets never needs a new request.
     */
    private final List<WorkerData<HashrateGraphModel>> workersHashrateDataList = new ArrayList<>();
    private final List<WorkerData<SharesGraphModel>> workersSharesDataList = new ArrayList<>();
    /**
     * Every series label, "<worker> - <type>", built from the first model of each worker;
     * checkedItems is indexed in step with this list.
     */
    private final List<String> names = new ArrayList<>();
    /**
     * Labels picked by the user, in names order; a label's position here picks its color and fill,
     * and the entry builders parse each label back into worker and type.
     */
    private final List<String> namesSelected = new ArrayList<>();
    /**
     * whichGraph is "hashrate" or "shares" and drives every branch between the two charts;
     * fromDateAndTime and toDateAndTime hold the text shown in the from/to fields.
     */
    private String miner_id, fromDateAndTime, toDateAndTime, whichGraph;
    /**
     * Checked flags parallel to names; null until a response has produced labels, and the chooser
     * buttons do nothing while it is null or empty.
     */
    private boolean[] checkedItems;
    private int poolId, sub;
    private int[] colors;
    /**
     * which_button is true while the from side is being edited and false for the to side;
     * datePicker, timePicker and setTime all branch on it.
     */
    private boolean isSetOneDay, isSetOneWeek, isSetOneMonth, which_button;
    /**
     * Y range across redraws, reset in onActivityResult when the selection changes and widened in
     * getChartHighlights.
     */
    private float chartMinY = Float.MAX_VALUE;
    private float chartMaxY = Float.MIN_VALUE;
    private String date_time = "";
    /**
     * These hold epoch seconds (calendar milliseconds divided by 1000), the unit getWorkerData
     * compares model times against; 0 means no bound on that side.
     */
    private long fromMilliseconds = 0, toMilliseconds = 0;
    /**
     * newYear/newMonth/newDay hold the date just chosen, with a zero-based month as Calendar uses,
     * and are compared with the from/to parts to detect a range inside one day.
     */
    private int newYear = 0, newMonth = 0, newDay = 0, fromYear, toYear, fromMonth, toMonth, fromDay,
            toDay, fromHour, toHour, mHour, mMinute;
    /**
     * Stays true until some label is selected, either restored by initValues or defaulted to the
     * first label after the first response.
     */
    private boolean statusStart = true;
    private String hsUnit = null;
    /**
     * Top y value of the drawn data as set by getChartHighlights; both marker views compare a
     * highlighted point against it to place the marker above or below.
     */
    private Float max = null;

    @SuppressLint("WrongViewCast")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every view lookup there reads from it.
        setContentView(R.layout.activity_graph_fly_pool);
        hsUnit = Global.getHsUnit(this);
        colors = getResources().getIntArray(R.array.colors);
        initViews();
        // initGraph reads whichGraph, poolId and sub, which initViews fills, so this order is
        // required.
        initGraph();
    }

    /**
     * Sets a preset range that ends now and starts timeMilliseconds earlier. The to side becomes
     * today at the current hour and minute. The from calendar is moved to now minus one second
     * minus the span, its date read, then one second added back; for 86400000 (24 hours) from
     * lands at this time yesterday. The from label shows 00:00, but fromMilliseconds keeps the
     * calendar's exact instant.
     */
    private void setDateAndTime(long timeMilliseconds) {
        Calendar c = Calendar.getInstance();
        newYear = c.get(Calendar.YEAR);
        newMonth = c.get(Calendar.MONTH);
        newDay = c.get(Calendar.DAY_OF_MONTH);
        // date_time is the dd/MM/yyyy text that the from/to setters put before the time; day 5
        // with month index 2 gives "05/03/" followed by the year, since Calendar months start at
        // 0.
        date_time = addZero(newDay) + "/" + addZero(newMonth + 1) + "/" + newYear;
        toYear = newYear;
        toMonth = newMonth;
        toDay = newDay;
        // Runs before the from side is updated, so setToDateAndTime still compares against
        // whatever from date is currently stored.
        setToDateAndTime(c, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
        c.setTimeInMillis((System.currentTimeMillis() - 1000) - (timeMilliseconds));
        newYear = c.get(Calendar.YEAR);
        newMonth = c.get(Calendar.MONTH);
        newDay = c.get(Calendar.DAY_OF_MONTH);
        date_time = addZero(newDay) + "/" + addZero(newMonth + 1) + "/" + newYear;
        fromYear = newYear;
        fromMonth = newMonth;
        fromDay = newDay;
        c.setTimeInMillis((c.getTimeInMillis() + 1000));
        // Routes the following setter call to the from side, as a date dialog would.
        which_button = true;
        setFromDateAndTime(c, 0, 0);
    }

    /**
     * Restores the saved selection for this graph, miner, pool and sub from preferences and maps
     * it onto checkedItems by exact label match. When nothing was saved, checkedItems and
     * statusStart are left untouched, so initGraph can apply its default of the first label.
     */
    private void initValues() {
        namesSelected.clear();
        namesSelected.addAll(Global.getSharedPrefStringArrayList(GraphActivity.this,
                whichGraph + "_selected_names_" + miner_id + "_" + poolId + "_" + sub));
        // The low/high panel is filled by getChartHighlights only for a single selected series, so
        // it is hidden when two or more are chosen.
        if (namesSelected.size() <= 1) {
            priceLayout.setVisibility(View.VISIBLE);
        } else {
            priceLayout.setVisibility(View.GONE);
        }
        if (!namesSelected.isEmpty()) {
            statusStart = false;
            // A fresh array sized to names with only the matching positions set: for names [A, B,
            // C] and saved [C] the flags become false, false, true; saved labels missing from
            // names set nothing.
            checkedItems = new boolean[names.size()];
            for (int i = 0; i < namesSelected.size(); i++) {
                for (int j = 0; j < names.size(); j++) {
                    if (namesSelected.get(i).equals(names.get(j))) {
                        checkedItems[j] = true;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Opens the chooser with the current labels and flags under request code 1; onActivityResult
     * handles this code and code 2 the same way.
     */
    private void chooseWorkers() {
        if (checkedItems != null && checkedItems.length > 0) {
            Intent intent = new Intent(GraphActivity.this, ChooseGraphItemsActivity.class);
            String[] graphItems = names.toArray(new String[0]);
            intent.putExtra("names", graphItems);
            intent.putExtra("title", getString(R.string.hashrate));
            intent.putExtra("checkedItems", checkedItems);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Shares version of chooseWorkers, using request code 2 and the shares title.
     */
    private void chooseShares() {
        if (checkedItems != null && checkedItems.length > 0) {
            Intent intent = new Intent(GraphActivity.this, ChooseGraphItemsActivity.class);
            String[] names1 = names.toArray(new String[0]);
            intent.putExtra("names", names1);
            intent.putExtra("title", getString(R.string.shares));
            intent.putExtra("checkedItems", checkedItems);
            startActivityForResult(intent, 2);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        tintNavItem(0);
    }

    /**
     * Pads one-digit values with a leading zero for the date and time labels: 7 gives "07", 12
     * stays "12".
     */
    private String addZero(int value) {
        String valueString;
        if (value < 10) {
            valueString = "0" + value;
        } else {
            valueString = String.valueOf(value);
        }
        return valueString;
    }

    /**
     * Dispatches the activity's own click targets after DefaultActivity's handling. Each preset
     * button toggles: a second click on an active preset clears both bounds, while a first click
     * applies the range and highlights that button.
     */
    @Override
    @SuppressLint({"UseCompatLoadingForDrawables", "NonConstantResourceId"})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.workers_list_btn:
                chooseWorkers();
                break;
            case R.id.shares_btn:
                chooseShares();
                break;
            case R.id._1_day:
                // initPresetButtonsBg clears every preset flag, which is why this flag is only set
                // after it.
                if (isSetOneDay) {
                    clearDate(_1_Day);
                    isSetOneDay = false;
                } else {
                    setDateAndTime(86400000);
                    initPresetButtonsBg(_1_Day, _1_Week, _1_Month);
                    isSetOneDay = true;
                }
                // Saved so filterData can reapply the preset relative to the current time on the
                // next load.
                Global.setSharedPrefBoolean(GraphActivity.this, whichGraph + "_one_day" + miner_id + "_" + poolId + "_" + sub, isSetOneDay);
                break;
            case R.id._1_week:
                if (isSetOneWeek) {
                    clearDate(_1_Week);
                    isSetOneWeek = false;
                } else {
                    setDateAndTime(604800000);
                    initPresetButtonsBg(_1_Week, _1_Day, _1_Month);
                    isSetOneWeek = true;
                }
                Global.setSharedPrefBoolean(GraphActivity.this, whichGraph + "_one_week" + miner_id + "_" + poolId + "_" + sub, isSetOneWeek);
                break;
            case R.id._1_month:
                if (isSetOneMonth) {
                    clearDate(_1_Month);
                    isSetOneMonth = false;
                } else {
                    // 2629800000 ms is 30.4375 days.
                    setDateAndTime(2629800000L);
                    initPresetButtonsBg(_1_Month, _1_Week, _1_Day);
                    isSetOneMonth = true;
                }
                Global.setSharedPrefBoolean(GraphActivity.this, whichGraph + "_one_month" + miner_id + "_" + poolId + "_" + sub, isSetOneMonth);
                break;
            case R.id.from_date_clear:
                // Clearing one bound turns any preset off, since the range is no longer a preset;
                // the other bound stays as it is.
                setInitialBg(_1_Day, _1_Month, _1_Week);
                initFromDate();
                updateGraph();
                break;
            case R.id.to_date_clear:
                setInitialBg(_1_Day, _1_Month, _1_Week);
                initToDate();
                updateGraph();
                break;
            case R.id.date_range:
                if (isShowDateRangeLayout) {
                    hideDateRangeLayout();
                } else {
                    showDateRangeLayout();
                }
                break;
            case R.id.tv_date_from:
                // Date dialogs open only once the visible chart holds data.
                if ((whichGraph.equals("hashrate") && lineChart.getData() != null)
                        || (whichGraph.equals("shares") && barChart.getData() != null)) {
                    which_button = true;
                    datePicker();
                }
                break;
            case R.id.tv_date_to:
                if ((whichGraph.equals("hashrate") && lineChart.getData() != null)
                        || (whichGraph.equals("shares") && barChart.getData() != null)) {
                    which_button = false;
                    datePicker();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens a date dialog for the side named by which_button, preselecting that side's stored date
     * or today. A pick stores the date in new* and in the from or to parts, then chains into
     * timePicker starting at 00:00 for from or 23:59 for to. The from side is limited to the to
     * date, or to now when there is none; the to side is limited to now.
     */
    private void datePicker() {
        int dayOfMonth, month, year;
        Calendar calendar = Calendar.getInstance();
        if (which_button) {
            if (fromYear != 0) {
                year = fromYear;
                month = fromMonth;
                dayOfMonth = fromDay;
            } else {
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            }
        } else {
            if (toMilliseconds == 0) {
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            } else {
                // Stored bounds are seconds, so they are multiplied by 1000 for Calendar and the
                // picker.
                calendar.setTimeInMillis(toMilliseconds * 1000L);
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            }
        }
        DatePickerDialog datePickerDialog = new DatePickerDialog(GraphActivity.this, R.style.DialogTheme,
                (view, year1, monthOfYear, dayOfMonth1) -> {
                    date_time = addZero(dayOfMonth1) + "/" + addZero(monthOfYear + 1) + "/" + year1;
                    newYear = year1;
                    newMonth = monthOfYear;
                    newDay = dayOfMonth1;
                    if (which_button) {
                        fromYear = year1;
                        fromMonth = monthOfYear;
                        fromDay = dayOfMonth1;
                    } else {
                        toYear = year1;
                        toMonth = monthOfYear;
                        toDay = dayOfMonth1;
                    }
                    if (which_button) {
                        timePicker(0, 0);
                    } else {
                        timePicker(23, 59);
                    }
                }, year, month, dayOfMonth);
        if (which_button) {
            if (toMilliseconds == 0) {
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            } else {
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(toMilliseconds * 1000L);
                datePickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());
            }
        } else {
            if (fromMilliseconds != 0) {
                Calendar c = Calendar.getInstance();
                c.set(fromYear, fromMonth, fromDay);
                if (System.currentTimeMillis() > c.getTimeInMillis()) {
                    datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());
                }
            }
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            // This later call sets the minimum that the dialog ends up with; with no from date it
            // is 0, the epoch.
            datePickerDialog.getDatePicker().setMinDate(fromMilliseconds * 1000L);
        }
        // If the allowed window is empty, with the minimum not before the maximum, no dialog is
        // shown.
        if (datePickerDialog.getDatePicker().getMinDate() < datePickerDialog.getDatePicker().getMaxDate()) {
            datePickerDialog.show();
        }

    }

    /**
     * Takes the chooser's checked flags and rebuilds namesSelected in names order. The flags are
     * used only when their count equals the label count, otherwise the selection ends up empty.
     * The y range is reset as soon as one checked label is found, then the selection is saved and
     * the chart redrawn.
     */
    @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            checkedItems = data.getBooleanArrayExtra("checkedItems");
            namesSelected.clear();
            if (names.size() == checkedItems.length) {
                for (int i = 0; i < checkedItems.length; i++) {
                    if (checkedItems[i]) {
                        chartMaxY = Float.MIN_VALUE;
                        chartMinY = Float.MAX_VALUE;
                        namesSelected.add(names.get(i));
                    }
                }
            }
            if (namesSelected.size() <= 1) {
                priceLayout.setVisibility(View.VISIBLE);
            } else {
                priceLayout.setVisibility(View.GONE);
            }
            Global.setSharedPrefStringArrayList(GraphActivity.this,
                    whichGraph + "_selected_names_" + miner_id + "_" + poolId + "_" + sub, namesSelected);
            updateGraph();
        }
    }

    /**
     * Shows a 24-hour time dialog preset to hour:minute. The chosen time is merged with
     * newYear/newMonth/newDay, any preset highlight is cleared, and setTime passes the result to
     * the from or to side. Seconds are set to 0, while milliseconds keep the value
     * Calendar.getInstance had.
     */
    @SuppressLint("WrongConstant")
    private void timePicker(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        int mHour;
        int mMinute;
        mHour = hour;
        mMinute = minute;
        this.mHour = mHour;
        this.mMinute = mMinute;
        TimePickerDialog timePickerDialog = new TimePickerDialog(GraphActivity.this, R.style.DialogTheme,
                (view, hourOfDay, minute1) -> {
                    this.mHour = hourOfDay;
                    this.mMinute = minute1;
                    calendar.set(newYear, newMonth, newDay, hourOfDay, minute1, 0);
                    setInitialBg(_1_Day, _1_Month, _1_Week);
                    setTime(calendar, hourOfDay, minute1);
                }, this.mHour, this.mMinute, true);
        timePickerDialog.show();
    }

    /**
     * Puts all three preset buttons back to the plain background and clears and saves all three
     * preset flags, whichever buttons are passed in.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void setInitialBg(Button b1, Button b2, Button b3) {
        b1.setBackground(getResources().getDrawable(R.drawable.tv_background));
        b2.setBackground(getResources().getDrawable(R.drawable.tv_background));
        b3.setBackground(getResources().getDrawable(R.drawable.tv_background));
        isSetOneDay = false;
        isSetOneWeek = false;
        isSetOneMonth = false;
        Global.setSharedPrefBoolean(GraphActivity.this, whichGraph + "_one_day" + miner_id + "_" + poolId + "_" + sub, isSetOneDay);
        Global.setSharedPrefBoolean(GraphActivity.this, whichGraph + "_one_week" + miner_id + "_" + poolId + "_" + sub, isSetOneWeek);
        Global.setSharedPrefBoolean(GraphActivity.this, whichGraph + "_one_month" + miner_id + "_" + poolId + "_" + sub, isSetOneMonth);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_refresh, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.refresh:
                // Redraws from the cached response with the current range; no new request is sent.
                updateGraph();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setTime(Calendar calendar, int hour, int minute) {
        if (which_button) {
            setFromDateAndTime(calendar, hour, minute);
        } else {
            setToDateAndTime(calendar, hour, minute);
        }
    }

    /**
     * Applies a from time. When a to date exists on the same day and the chosen hour is after
     * toHour, the time dialog reopens at toHour:00 instead. Otherwise fromMilliseconds becomes the
     * calendar's epoch seconds, the label and fromHour are updated and the chart redrawn. The
     * label text and seconds are saved afterwards in every branch.
     */
    private void setFromDateAndTime(Calendar calendar, int hour, int minute) {
        fromDateAndTime = date_time + " " + addZero(hour) + ":" + addZero(minute);
        if (toMilliseconds != 0) {
            if (newYear == toYear && newMonth == toMonth && newDay == toDay) {
                // Only hours are compared: from 14:50 against to 14:10 is accepted, because 14 is
                // not greater than 14.
                if (hour > toHour) {
                    timePicker(toHour, 0);
                } else {
                    fromMilliseconds = calendar.getTimeInMillis() / 1000;
                    tv_date_from.setText(fromDateAndTime);
                    this.fromHour = hour;
                    updateGraph();
                }
            } else {
                fromMilliseconds = calendar.getTimeInMillis() / 1000;
                tv_date_from.setText(fromDateAndTime);
                this.fromHour = hour;
                updateGraph();
            }
        } else {
            fromMilliseconds = calendar.getTimeInMillis() / 1000;
            tv_date_from.setText(fromDateAndTime);
            this.fromHour = hour;
            updateGraph();
        }
        Global.setSharedPrefString(GraphActivity.this, whichGraph + "_from_date_and_time" + miner_id + "_" + poolId + "_" + sub, fromDateAndTime);
        Global.setSharedPrefLong(GraphActivity.this, whichGraph + "_from_milliseconds" + miner_id + "_" + poolId + "_" + sub, fromMilliseconds);
        if (!fromDateAndTime.isEmpty()) {
            from_date_clear.setVisibility(View.VISIBLE);
        } else {
            from_date_clear.setVisibility(View.GONE);
        }
    }

    /**
     * Applies a to time, mirroring setFromDateAndTime: a to time on the from day with an hour
     * before fromHour reopens the dialog at fromHour:00, and otherwise the bound, label and toHour
     * are set and the chart redrawn.
     */
    private void setToDateAndTime(Calendar calendar, int hour, int minute) {
        toDateAndTime = date_time + " " + addZero(hour) + ":" + addZero(minute);
        if (fromMilliseconds != 0) {
            if (newYear == fromYear && newMonth == fromMonth && newDay == fromDay) {
                if (hour < fromHour) {
                    timePicker(fromHour, 0);
                } else {
                    toMilliseconds = calendar.getTimeInMillis() / 1000;
                    tv_date_to.setText(toDateAndTime);
                    this.toHour = hour;
                    updateGraph();
                }
            } else {
                toMilliseconds = calendar.getTimeInMillis() / 1000;
                tv_date_to.setText(toDateAndTime);
                this.toHour = hour;
                updateGraph();
            }
        } else {
            toMilliseconds = calendar.getTimeInMillis() / 1000;
            tv_date_to.setText(toDateAndTime);
            this.toHour = hour;
            updateGraph();
        }
        Global.setSharedPrefLong(GraphActivity.this, whichGraph + "_to_milliseconds" + miner_id + "_" + poolId + "_" + sub, toMilliseconds);
        Global.setSharedPrefString(GraphActivity.this, whichGraph + "_to_date_and_time" + miner_id + "_" + poolId + "_" + sub, toDateAndTime);
        if (!toDateAndTime.isEmpty()) {
            to_date_clear.setVisibility(View.VISIBLE);
        } else {
            to_date_clear.setVisibility(View.GONE);
        }
    }

    /**
     * Finds views and wires listeners, then reads the current miner id, pool and sub from
     * preferences and restores this graph's saved range and preset flags. Integer.parseInt throws
     * NumberFormatException if the pool or sub preference is not a number, and requireNonNull
     * throws when the intent carries no extras.
     */
    @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
    private void initViews() {
        // set menu
        workers_list_btn = findViewById(R.id.workers_list_btn);
        shares_btn = findViewById(R.id.shares_btn);
        shares_btn.setOnClickListener(this);
        workers_list_btn.setOnClickListener(this);
        // end set menu
        barChart = findViewById(R.id.bar_chart);
        lineChart = findViewById(R.id.line_chart);
        // start set line chart prices
        priceLayout = findViewById(R.id.prices_ll);
        downPriceTv = findViewById(R.id.down_price_tv);
        downTimeTv = findViewById(R.id.down_time_tv);
        upPriceTv = findViewById(R.id.up_price_tv);
        upTimeTv = findViewById(R.id.up_time_tv);
        lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // dataSet is the last series built, so only its highlight lines turn on after a
                // tap.
                dataSet.setDrawHighlightIndicators(true);
            }

            @Override
            public void onNothingSelected() {
            }
        });
        // end set line chart prices
        tv_date_from = findViewById(R.id.tv_date_from);
        tv_date_to = findViewById(R.id.tv_date_to);
        tv_date_from.setOnClickListener(this);
        tv_date_to.setOnClickListener(this);
        progress_bar = findViewById(R.id.chat_progress_bar);
        // These three values and whichGraph form every preference key read and written in this
        // activity.
        miner_id = Global.getSharedPrefString(this, "current_user_id");
        poolId = Integer.parseInt(Global.getSharedPrefString(this, "current_user_pool"));
        sub = Integer.parseInt(Global.getSharedPrefString(this, "current_user_sub"));
        Bundle bundle = getIntent().getExtras();
        // Any value other than "hashrate" or "shares" leaves the title unchanged and makes
        // updateGraph draw nothing.
        whichGraph = Objects.requireNonNull(bundle).getString("graph");
        if (whichGraph != null) {
            if (whichGraph.equals("hashrate")) {
                Global.setActionBarTitle(this, getString(R.string.hashrates));
            } else if (whichGraph.equals("shares")) {
                Global.setActionBarTitle(this, getString(R.string.shares));
            }
        }
        // initialization & get all date time data from shared preferences
        fromDateAndTime = Global.getSharedPrefString(GraphActivity.this,
                whichGraph + "_from_date_and_time" + miner_id + "_" + poolId + "_" + sub);
        toDateAndTime = Global.getSharedPrefString(GraphActivity.this,
                whichGraph + "_to_date_and_time" + miner_id + "_" + poolId + "_" + sub);
        fromMilliseconds = Global.getSharedPrefLong(GraphActivity.this, whichGraph + "_from_milliseconds" + miner_id + "_" + poolId + "_" + sub);
        toMilliseconds = Global.getSharedPrefLong(GraphActivity.this, whichGraph + "_to_milliseconds" + miner_id + "_" + poolId + "_" + sub);
        isSetOneDay = Global.getSharedPrefBoolean(GraphActivity.this, whichGraph + "_one_day" + miner_id + "_" + poolId + "_" + sub);
        isSetOneWeek = Global.getSharedPrefBoolean(GraphActivity.this, whichGraph + "_one_week" + miner_id + "_" + poolId + "_" + sub);
        isSetOneMonth = Global.getSharedPrefBoolean(GraphActivity.this, whichGraph + "_one_month" + miner_id + "_" + poolId + "_" + sub);
        // The range panel starts open only when a preset was saved.
        boolean isDateRangeShow = isSetOneDay || isSetOneWeek || isSetOneMonth;
        from_date_clear = findViewById(R.id.from_date_clear);
        to_date_clear = findViewById(R.id.to_date_clear);
        from_date_clear.setOnClickListener(this);
        to_date_clear.setOnClickListener(this);
        // Only the labels are restored here; filtering uses the numeric bounds loaded above.
        if (!fromDateAndTime.isEmpty()) {
            from_date_clear.setVisibility(View.VISIBLE);
            tv_date_from.setText(fromDateAndTime);
        } else {
            from_date_clear.setVisibility(View.GONE);
        }
        if (!toDateAndTime.isEmpty()) {
            to_date_clear.setVisibility(View.VISIBLE);
            tv_date_to.setText(toDateAndTime);
        } else {
            to_date_clear.setVisibility(View.GONE);
        }
        chartLayout = findViewById(R.id.chart_layout);
        dateRangeLayout = findViewById(R.id.date_range_layout);
        dateRangeIv = findViewById(R.id.date_range);
        // Both show and hide use chartLayout, priceLayout, dateRangeLayout and dateRangeIv, so all
        // four must be found before this call.
        if (isDateRangeShow) {
            showDateRangeLayout();
        } else {
            hideDateRangeLayout();
        }
        // initialization buttons
        _1_Day = findViewById(R.id._1_day);
        _1_Week = findViewById(R.id._1_week);
        _1_Month = findViewById(R.id._1_month);
        dateRangeIv.setOnClickListener(this);
        _1_Day.setOnClickListener(this);
        _1_Week.setOnClickListener(this);
        _1_Month.setOnClickListener(this);
    }

    /**
     * Resets every from field to the unset state (0 and empty text) and saves it, so the next load
     * has no lower bound; callers redraw themselves.
     */
    private void initFromDate() {
        tv_date_from.setText("");
        from_date_clear.setVisibility(View.GONE);
        fromYear = 0;
        fromMonth = 0;
        fromDay = 0;
        fromHour = 0;
        fromDateAndTime = "";
        fromMilliseconds = 0;
        Global.setSharedPrefString(GraphActivity.this, whichGraph + "_from_date_and_time" + miner_id + "_" + poolId + "_" + sub, fromDateAndTime);
        Global.setSharedPrefLong(GraphActivity.this, whichGraph + "_from_milliseconds" + miner_id + "_" + poolId + "_" + sub, fromMilliseconds);
    }

    /**
     * To-side counterpart of initFromDate.
     */
    private void initToDate() {
        tv_date_to.setText("");
        to_date_clear.setVisibility(View.GONE);
        toYear = 0;
        toMonth = 0;
        toDay = 0;
        toHour = 0;
        toDateAndTime = "";
        toMilliseconds = 0;
        Global.setSharedPrefString(GraphActivity.this, whichGraph + "_to_date_and_time" + miner_id + "_" + poolId + "_" + sub, toDateAndTime);
        Global.setSharedPrefLong(GraphActivity.this, whichGraph + "_to_milliseconds" + miner_id + "_" + poolId + "_" + sub, toMilliseconds);
    }

    /**
     * Builds one line per selected label from the filtered workers and shows the line chart in
     * place of the bar chart. X values are model time / 100 and the axis formatter multiplies by
     * 100000 to get milliseconds: a time of 360000 s gives x 3600 and a label instant of 360000000
     * ms. With no workers left after filtering, the chart is cleared so that it shows its no-data
     * text.
     */
    @SuppressLint("SetTextI18n")
    private void showHashrateGraph(List<WorkerData<HashrateGraphModel>> workersList) {
        // Reloaded because showSharesGraph switches colors to the transparent set.
        colors = getResources().getIntArray(R.array.colors);
        Global.setActionBarTitle(this, getString(R.string.hashrates));
        barChart.setVisibility(View.GONE);
        lineChart.setVisibility(View.VISIBLE);
        if (workersList.size() != 0) {
            lineChart.getXAxis().setDrawLabels(true);
            lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
            lineChart.getXAxis().setAvoidFirstLastClipping(false);
            lineChart.getXAxis().setTextSize(9f);
            lineChart.getXAxis().setLabelCount(7);
            lineChart.getXAxis().setGranularity(1f);
            lineChart.getXAxis().setGranularityEnabled(true);
            lineChart.getXAxis().setTextColor(getResources().getColor(R.color.textColorPrimaryDark));
            lineChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
                @SuppressLint("SimpleDateFormat")
                private final SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm");

                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // x counts hundreds of seconds, so x * 100000 is milliseconds; the HH:mm text
                    // uses the device's default time zone.
                    Date date = new Date((long) (value * 100000));
                    return mFormat.format(date);
                }
            });
            // Axis labels and point values both go through DetailsActivity.formatHashrate with the
            // unit read in onCreate.
            lineChart.getAxisLeft().setValueFormatter(this::formatHashrateAxis);
            lineChart.getAxisLeft().setLabelCount(7);
            lineChart.getAxisRight().setDrawLabels(false);
            lineChart.getDescription().setEnabled(false);
            lineChart.getLegend().setTextColor(getResources().getColor(R.color.textColorPrimaryDark));
            lineChart.getLegend().setWordWrapEnabled(true);
            lineChart.getAxisLeft().setTextColor(getResources().getColor(R.color.textColorPrimaryDark));
            // One entry list per selected label in the same order, possibly empty, so index i
            // pairs a list with namesSelected.get(i).
            List<List<Entry>> entries = getHashrateChartEntries(workersList);
            ArrayList<ILineDataSet> dataSetsList = new ArrayList<>();
            for (int i = 0; i < namesSelected.size(); i++) {
                if (entries.size() > i) {
                    dataSet = new LineDataSet(entries.get(i), namesSelected.get(i));
                    dataSet.setValueFormatter(this::formatHashrateValue);
                    dataSet.setMode(LineDataSet.Mode.LINEAR);
                    dataSet.setDrawCircles(false);
                    dataSet.setDrawHighlightIndicators(false);
                    // Filled areas only appear with one or two series, the first and second
                    // getting different fill drawables; three or more get slightly thicker lines
                    // and no fill.
                    if (namesSelected.size() < 3) {
                        dataSet.setFillAlpha(110);
                        dataSet.setDrawFilled(true);
                        dataSet.setLineWidth(1f);
                        switch (i) {
                            case 0:
                                dataSet.setFillDrawable(ContextCompat.getDrawable(GraphActivity.this, R.drawable.chart_fill));
                                break;
                            case 1:
                                dataSet.setFillDrawable(ContextCompat.getDrawable(GraphActivity.this, R.drawable.chart_fill_green));
                                break;
                        }
                    } else {
                        dataSet.setLineWidth(1.5f);
                    }
                    // R.array.colors needs at least as many entries as there are selected labels.
                    dataSet.setColor(colors[i]);
                    dataSet.setValueTextColor(i + 5);
                    dataSetsList.add(dataSet);
                }
            }
            progress_bar.setVisibility(View.GONE);
            lineChart.setVisibility(View.VISIBLE);
            // The chooser button is made visible only when there is more than one label to pick
            // from.
            if (names.size() > 1) {
                workers_list_btn.setVisibility(View.VISIBLE);
            }
            LineData lineData = new LineData(dataSetsList);
            lineChart.setData(lineData);
            // Besides the highlight, this fills the low/high panel for a single series and sets
            // max, which the marker reads when placing itself.
            List<Highlight> highlights = getChartHighlights(lineData);
            LineChartMarkerView mv = new LineChartMarkerView(GraphActivity.this, R.layout.custom_marker_view_layout);
            // Raises the limit on how many values the chart may hold and still draw value labels.
            lineChart.setMaxVisibleValueCount(10000000);
            lineChart.highlightValues(highlights.toArray(new Highlight[0]));
            lineChart.setMarkerView(mv);
            lineChart.invalidate();
            lineChart.animateXY(1400, 1400);
        } else {
            // Reached when filtering left no worker.
            lineChart.setNoDataTextColor(getResources().getColor(R.color.textColorPrimaryDark));
            lineChart.clear();
            lineChart.invalidate();
            progress_bar.setVisibility(View.GONE);
        }
    }

    /**
     * Static forms that take the activity explicitly and forward to the private formatters; the
     * method references in showHashrateGraph bind to the two-argument and four-argument instance
     * versions.
     */
    public static String formatHashrateAxis(GraphActivity graphActivity, float value, AxisBase axis) {
        return graphActivity.formatHashrateAxis(value, axis);
    }

    public static String formatHashrateValue(GraphActivity graphActivity, float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return graphActivity.formatHashrateValue(value, entry, dataSetIndex, viewPortHandler);
    }

    private String formatHashrateAxis(float value, AxisBase axis) {
        return DetailsActivity.formatHashrate(value, hsUnit);
    }

    private String formatHashrateValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return DetailsActivity.formatHashrate(value, hsUnit);
    }

    /**
     * Bar counterpart of showHashrateGraph: it swaps the two charts, uses the transparent color
     * set, and draws one bar set per selected label with value labels off on the same
     * hundreds-of-seconds x axis. setLabelCount(7, true) forces exactly seven evenly spaced x
     * labels.
     */
    @SuppressLint("SetTextI18n")
    private void showSharesGraph(List<WorkerData<SharesGraphModel>> workersList) {
        colors = getResources().getIntArray(R.array.colors_transparent);
        progress_bar.setVisibility(View.GONE);
        Global.setActionBarTitle(this, getString(R.string.shares));
        lineChart.setVisibility(View.GONE);
        barChart.setVisibility(View.VISIBLE);
        if (workersList.size() != 0) {
            barChart.getXAxis().setDrawLabels(true);
            barChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
            barChart.getXAxis().setAvoidFirstLastClipping(true);
            barChart.getXAxis().setTextSize(9f);
            barChart.getXAxis().setLabelCount(7, true);
            barChart.getXAxis().setTextColor(getResources().getColor(R.color.textColorPrimaryDark));
            barChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
                @SuppressLint("SimpleDateFormat")
                private final SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm");

                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    Date date = new Date((long) (value * 100000));
                    return mFormat.format(date);
                }
            });
            barChart.getAxisRight().setDrawLabels(false);
            barChart.getAxisLeft().setTextColor(getResources().getColor(R.color.textColorPrimaryDark));
            barChart.getDescription().setEnabled(false);
            barChart.getLegend().setTextColor(getResources().getColor(R.color.textColorPrimaryDark));
            barChart.getLegend().setWordWrapEnabled(true);
            List<List<BarEntry>> entries = getSharesChartEntries(workersList);
            ArrayList<IBarDataSet> dataSetsList = new ArrayList<>();
            for (int i = 0; i < namesSelected.size(); i++) {
                if (entries.size() > i) {
                    BarDataSet dataSet = new BarDataSet(entries.get(i), namesSelected.get(i));
                    dataSet.setDrawValues(false);
                    dataSet.setColor(colors[i]);
                    dataSet.setValueTextColor(i + 5);
                    dataSetsList.add(dataSet);
                }
            }
            BarData barData = new BarData(dataSetsList);
            // Bars are 5 x-units wide, which is 500 seconds at the time / 100 scale.
            barData.setBarWidth(5);
            barChart.setData(barData);
            barChart.setVisibility(View.VISIBLE);
            barChart.invalidate();
            barChart.animateX(1400);
            if (names.size() > 1) {
                shares_btn.setVisibility(View.VISIBLE);
            }
            // Same highlight pass as the line chart, so max and the low/high panel come from the
            // bar data here.
            List<Highlight> highlights = getChartHighlights(barData);
            BarChartMarkerView mv = new BarChartMarkerView(GraphActivity.this, R.layout.custom_marker_view_layout);
            barChart.setMaxVisibleValueCount(10000000);
            barChart.highlightValues(highlights.toArray(new Highlight[0]));
            barChart.setMarkerView(mv);
        } else {
            barChart.setNoDataTextColor(getResources().getColor(R.color.textColorPrimaryDark));
            barChart.clear();
            barChart.invalidate();
            progress_bar.setVisibility(View.GONE);
        }
    }


    /**
     * Scans every entry of every data set. For a single selected label, the first entry equal to
     * the set's minimum gets an up-arrow icon and fills the low value and time views, and the
     * first entry at its maximum gets a down arrow and fills the high views. A flat set, with
     * minimum equal to maximum, instead yields one highlight in the middle of its x range, and
     * only if nothing was recorded before it, so the list holds at most one highlight. max is
     * reset on entry and left null if no entry matched.
     */
    private <T extends BarLineScatterCandleBubbleData<? extends IBarLineScatterCandleBubbleDataSet<? extends Entry>>> ArrayList<Highlight> getChartHighlights(T data) {
        ArrayList<Highlight> highlights = new ArrayList<>();
        Float chartMin = null;
        max = null;
        for (int j = 0; j < data.getDataSetCount(); j++) {
            int xMin = (int) data.getDataSetByIndex(j).getXMin();
            int xMax = (int) data.getDataSetByIndex(j).getXMax();
            float minPrice = data.getDataSetByIndex(j).getYMin();
            float maxPrice = data.getDataSetByIndex(j).getYMax();
            int entryCount = data.getDataSetByIndex(j).getEntryCount();
            for (int i = 0; i < entryCount; i++) {
                float dataY = data.getDataSetByIndex(j).getEntryForIndex(i).getY();
                float dataX = data.getDataSetByIndex(j).getEntryForIndex(i).getX();
                if (minPrice == maxPrice) {
                    // flat data set: a single highlight in the middle of the x range
                    if (max == null && chartMin == null) {
                        // Middle of the x range: xMin 1000 and xMax 1300 give 150 + 1000 = 1150.
                        float xVal = (xMax - xMin) / 2.0f + xMin;
                        highlights.add(new Highlight(xVal, dataY, j));
                        max = maxPrice;
                        chartMin = minPrice;
                    }
                } else {
                    if (dataY == minPrice) {
                        // chartMin is still null only for the first minimum found, which keeps the
                        // icon and texts on that entry.
                        if (chartMin == null && namesSelected.size() == 1) {
                            data.getDataSetByIndex(j).getEntryForXValue(dataX, Float.NaN).
                                    setIcon(ContextCompat.getDrawable(GraphActivity.this, R.drawable.ic_arrow_drop_up));
                            downPriceTv.setText(DetailsActivity.formatHashrate(dataY, hsUnit));
                            // The cast comes before the multiplication, so x is truncated and then
                            // scaled back to the model's time units (x was time / 100).
                            downTimeTv.setText(DetailsActivity.formatDate((long) dataX * 100));
                        }
                        chartMin = minPrice;
                    } else if (dataY == maxPrice) {
                        if (max == null && namesSelected.size() == 1) {
                            data.getDataSetByIndex(j).getEntryForXValue(dataX, Float.NaN).
                                    setIcon(ContextCompat.getDrawable(GraphActivity.this, R.drawable.ic_arrow_drop_down));
                            upTimeTv.setText(DetailsActivity.formatDate((long) dataX * 100));
                            upPriceTv.setText(DetailsActivity.formatHashrate(dataY, hsUnit));
                        }
                        max = maxPrice;
                    }
                    if (chartMaxY <= maxPrice) {
                        chartMaxY = maxPrice;
                    }
                    if (chartMaxY == 0f) {
                        chartMaxY = 1f;
                    }
                    if (chartMinY >= minPrice) {
                        chartMinY = minPrice;
                    }
                }
            }
        }
        return highlights;
    }


    /**
     * Marker drawn at a highlighted point. refreshContent fills the value and time texts and picks
     * an offset, then getOffsetForDrawingAtPoint moves that offset so the marker stays inside the
     * line chart. As an inner class it reads the activity's max, hsUnit and lineChart.
     */
    public class LineChartMarkerView extends MarkerView {
        private MPPointF mOffset;

        /**
         * Field initializers run after the MarkerView constructor has inflated the layout, so
         * these lookups find the layout's text views.
         */
        private final TextView tvContent = findViewById(R.id.tvContent);
        private final TextView tvDate = findViewById(R.id.tvDate);

        public LineChartMarkerView(Context context, int layoutResource) {
            super(context, layoutResource);
        }

        @Override
        public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
            // Relies on refreshContent having set mOffset. Example: a marker 100 wide at posX 20
            // with offset x -50 would start at -30, so offset x becomes -20 and its left edge sits
            // at 0.
            float width = getWidth();
            float height = getHeight();
            float x = posX;
            float y = posY;
            if ((this.mOffset.x + x) < 0.0F) {
                this.mOffset.x = -x;
            } else if (lineChart != null && x + width + this.mOffset.x > lineChart.getWidth()) {
                this.mOffset.x = lineChart.getWidth() - x - width;
            }
            if ((this.mOffset.y + y) < 0.0F) {
                this.mOffset.y = -y;
            } else if (lineChart != null && y + height + this.mOffset.y > lineChart.getHeight()) {
                this.mOffset.y = lineChart.getHeight() - y - height;
            }
            return this.mOffset;
        }

        @Override
        @SuppressLint("SimpleDateFormat")
        public void refreshContent(Entry e, Highlight highlight) {
            java.text.DateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
            // Turns x back into milliseconds, as the axis formatter does.
            String time = df.format(new Date((long) highlight.getX() * 100000));
            String hsData = DetailsActivity.formatHashrate(highlight.getY(), hsUnit);
            tvContent.setText(hsData);
            tvDate.setText(time);
            // A marker at the maximum sits above its point, 1.2 heights up; any other sits just
            // below, 0.2 heights down. Both are centered horizontally.
            if (max != null && max == highlight.getY()) {
                mOffset = new MPPointF(-(float) (getWidth() / 2), -(getHeight() * 1.2f));
            } else {
                mOffset = new MPPointF(-(float) (getWidth() / 2), (getHeight() * 0.2f));
            }
            // Lets MarkerView measure and lay out again after the texts change.
            super.refreshContent(e, highlight);
        }

        @Override
        public MPPointF getOffset() {
            return this.mOffset;
        }
    }

    /**
     * Same layout and clamping as LineChartMarkerView, bounded by the bar chart instead and
     * showing the raw y value.
     */
    public class BarChartMarkerView extends MarkerView {
        private MPPointF mOffset;

        private final TextView tvContent = findViewById(R.id.tvContent);
        private final TextView tvDate = findViewById(R.id.tvDate);

        public BarChartMarkerView(Context context, int layoutResource) {
            super(context, layoutResource);
        }

        @Override
        @SuppressLint("SimpleDateFormat")
        public void refreshContent(Entry e, Highlight highlight) {
            java.text.DateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
            String time = df.format(new Date((long) highlight.getX() * 100000));
            // %s on a float prints its Float.toString form, so a count of 12 shows as 12.0.
            tvContent.setText(String.format("%s", highlight.getY()));
            tvDate.setText(time);
            if (max != null && max == highlight.getY()) {
                mOffset = new MPPointF(-(float) (getWidth() / 2), -(getHeight() * 1.2f));
            } else {
                mOffset = new MPPointF(-(float) (getWidth() / 2), (getHeight() * 0.2f));
            }
            super.refreshContent(e, highlight);
        }

        @Override
        public MPPointF getOffset() {
            return this.mOffset;
        }

        @NonNull
        @Override
        public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
            float width = getWidth();
            float height = getHeight();
            float x = posX;
            float y = posY;
            if ((this.mOffset.x + x) < 0.0F) {
                this.mOffset.x = -x;
            } else if (barChart != null && x + width + this.mOffset.x > barChart.getWidth()) {
                this.mOffset.x = barChart.getWidth() - x - width;
            }
            if ((this.mOffset.y + y) < 0.0F) {
                this.mOffset.y = -y;
            } else if (barChart != null && y + height + this.mOffset.y > barChart.getHeight()) {
                this.mOffset.y = barChart.getHeight() - y - height;
            }
            return this.mOffset;
        }
    }


    /**
     * Rebuilds names from the parsed hashrate workers. For each worker only its first model is
     * inspected, and each value kind present there (current, average, reported, real) adds one
     * "<worker> - <type>" label. A worker named "All" uses the localized all string and a null
     * name becomes empty. A worker with null data adds nothing and instead triggers a redraw and
     * hides the progress bar.
     */
    private void createWorkersItemList() {
        names.clear();
        for (WorkerData<HashrateGraphModel> data : workersHashrateDataList) {
            String name = data.getName();
            List<HashrateGraphModel> list = data.getData();
            if (list != null) {
                for (HashrateGraphModel model : list) {
                    if (name != null) {
                        if (name.equals("All")) {
                            name = getString(R.string.all);
                        }
                    } else {
                        name = "";
                    }
                    // Either getter of a pair counts, matching the fallbacks used in
                    // getHashrateChartEntries.
                    if (model.getcHs() != null || model.getCurHs() != null) {
                        names.add(name + " - " + getString(R.string.current));
                    }
                    if (model.getaHs() != null || model.getAverageHs() != null) {
                        names.add(name + " - " + getString(R.string.average));
                    }
                    if (model.getrHs() != null) {
                        names.add(name + " - " + getString(R.string.reported));
                    }
                    if (model.getRlHs() != null) {
                        names.add(name + " - " + getString(R.string.real));
                    }
                    // Only the first model decides which kinds a worker offers; later models are
                    // not checked.
                    break;
                }
            } else {
                updateGraph();
                progress_bar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shares counterpart of createWorkersItemList. A worker without data adds no names.
     */
    private void createSharesItemList() {
        names.clear();
        for (WorkerData<SharesGraphModel> data : workersSharesDataList) {
            String name = data.getName();
            if (data.getData() == null) {
                continue;
            }
            for (SharesGraphModel model : data.getData()) {
                if (name != null) {
                    if (name.equals("All")) {
                        name = getString(R.string.all);
                    }
                } else {
                    name = "";
                }
                // Each pair of getters is checked together, in the same way as the fallbacks in
                // getSharesChartEntries.
                if (model.getvShares() != null || model.getValidShares() != null) {
                    names.add(name + " - " + getString(R.string.valid));
                }
                if (model.getiShares() != null || model.getInvalidShares() != null) {
                    names.add(name + " - " + getString(R.string.invalid));
                }
                if (model.getsShares() != null || model.getStaleShares() != null) {
                    names.add(name + " - " + getString(R.string.stale));
                }
                if (model.geteShares() != null || model.getExpiredShares() != null) {
                    names.add(name + " - " + getString(R.string.expired));
                }
                break;
            }
        }
    }

    /**
     * Parses each selected name back into worker and type and collects one entry list per match.
     * For "Rig1 - Current", lastIndexOf('-') is 5, so the name is "Rig1" and the type starts at 7.
     * Worker names containing '-' still split at the last dash. A selection with no matching
     * worker gets an empty list, so the lists stay aligned with namesSelected.
     */
    private List<List<Entry>> getHashrateChartEntries(List<WorkerData<HashrateGraphModel>> workersList) {
        List<List<Entry>> entries = new ArrayList<>();
        List<Entry> graphEntries;
        Double hS;
        for (int i = 0; i < namesSelected.size(); i++) {
            for (WorkerData<HashrateGraphModel> data : workersList) {
                String name = namesSelected.get(i);
                if (name == null) {
                    continue;
                }
                int index = name.lastIndexOf("-");
                // The labels built in createWorkersItemList always contain " - ", and this split
                // relies on it; index - 1 also drops the space before the dash.
                name = name.substring(0, index - 1);
                index = index + 2;
                String valuesType = namesSelected.get(i).substring(index, namesSelected.get(i).length());
                if (name.equals(getString(R.string.all))) {
                    name = "All";
                }
                if (name.equals(data.getName() != null ? data.getName() : "")) {
                    graphEntries = new ArrayList<>();
                    for (HashrateGraphModel entry : data.getData()) {
                        float x = entry.getTime() / 100;
                        // Default for a type that matches none of the four strings.
                        hS = entry.getCurHs();
                        if (valuesType.equals(getString(R.string.current))) {
                            hS = entry.getcHs();
                            if (hS == null) {
                                hS = entry.getCurHs();
                            }
                        }
                        if (valuesType.equals(getString(R.string.average))) {
                            hS = entry.getaHs();
                            if (hS == null) {
                                hS = entry.getAverageHs();
                            }
                        }
                        // Reported and real have one getter each and no fallback.
                        if (valuesType.equals(getString(R.string.reported))) {
                            hS = entry.getrHs();
                        }
                        if (valuesType.equals(getString(R.string.real))) {
                            hS = entry.getRlHs();
                        }
                        // Points without a value for the chosen type are skipped.
                        if (hS != null) {
                            // The Double becomes a float through its string form.
                            graphEntries.add(new Entry(x, Float.parseFloat(String.valueOf(hS))));
                        }
                    }
                    entries.add(graphEntries);
                    break;
                }
            }
            if (entries.size() <= i) {
                entries.add(new ArrayList<>());
            }
        }
        return entries;
    }


    /**
     * Shares counterpart of getHashrateChartEntries, splitting each label on " - " instead: "Rig1
     * - Valid" gives worker "Rig1" and type "Valid". Each type tries its short getter first and
     * then the long one, and an unknown type falls back to getValidShares. Null values are
     * skipped, and an unmatched label gets an empty list so the lists stay aligned with
     * namesSelected.
     */
    private List<List<BarEntry>> getSharesChartEntries(List<WorkerData<SharesGraphModel>> workersList) {
        List<List<BarEntry>> entries = new ArrayList<>();
        List<BarEntry> graphEntries;
        Double share;
        for (int i = 0; i < namesSelected.size(); i++) {
            for (WorkerData<SharesGraphModel> data : workersList) {
                String name = namesSelected.get(i);
                if (name == null) {
                    continue;
                }
                // Splits at the first " - ", whereas the hashrate version splits at the last dash.
                String[] nameSplit = name.split(" - ");
                String valuesType = nameSplit[1];
                name = nameSplit[0];
                if (name.equals(getString(R.string.all))) {
                    name = "All";
                }
                if (name.equals(data.getName() != null ? data.getName() : "")) {
                    graphEntries = new ArrayList<>();
                    for (SharesGraphModel entry : data.getData()) {
                        float time = entry.getTime() / 100;
                        share = entry.getValidShares();
                        if (valuesType.equals(getString(R.string.valid))) {
                            share = entry.getvShares();
                            if (share == null) {
                                share = entry.getValidShares();
                            }
                        }
                        if (valuesType.equals(getString(R.string.invalid))) {
                            share = entry.getiShares();
                            if (share == null) {
                                share = entry.getInvalidShares();
                            }
                        }
                        if (valuesType.equals(getString(R.string.stale))) {
                            share = entry.getsShares();
                            if (share == null) {
                                share = entry.getStaleShares();
                            }
                        }
                        if (valuesType.equals(getString(R.string.expired))) {
                            share = entry.geteShares();
                            if (share == null) {
                                share = entry.getExpiredShares();
                            }
                        }
                        if (share != null) {
                            graphEntries.add(new BarEntry(time, Float.parseFloat(String.valueOf(share))));
                        }
                    }
                    entries.add(graphEntries);
                    break;
                }
            }
            if (entries.size() <= i) {
                entries.add(new ArrayList<>());
            }
        }
        return entries;
    }

    /**
     * Removes both bounds, redraws the full history and resets button b's background; the caller
     * clears and saves its own preset flag.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void clearDate(Button b) {
        initFromDate();
        initToDate();
        updateGraph();
        b.setBackground(this.getResources().getDrawable(R.drawable.tv_background));
    }

    /**
     * setInitialBg resets all three buttons and flags first, then only b1 gets the active
     * background.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void initPresetButtonsBg(Button b1, Button b2, Button b3) {
        setInitialBg(b1, b2, b3);
        b1.setBackground(this.getResources().getDrawable(R.drawable.button_background));
    }

    /**
     * Reapplies a saved preset relative to the current time, checked in day, week, month order, so
     * only the first flag found applies. setDateAndTime's setters redraw, so only the branch with
     * no preset calls updateGraph itself.
     */
    private void filterData() {
        if (isSetOneDay) {
            setDateAndTime(86400000);
            initPresetButtonsBg(_1_Day, _1_Week, _1_Month);
            // Set again because initPresetButtonsBg cleared every flag.
            isSetOneDay = true;
            Global.setSharedPrefBoolean(GraphActivity.this, whichGraph + "_one_day" + miner_id + "_" + poolId + "_" + sub, true);
        } else if (isSetOneWeek) {
            setDateAndTime(604800000);
            initPresetButtonsBg(_1_Week, _1_Day, _1_Month);
            isSetOneWeek = true;
            Global.setSharedPrefBoolean(GraphActivity.this, whichGraph + "_one_week" + miner_id + "_" + poolId + "_" + sub, true);
        } else if (isSetOneMonth) {
            setDateAndTime(2629800000L);
            initPresetButtonsBg(_1_Month, _1_Week, _1_Day);
            isSetOneMonth = true;
            Global.setSharedPrefBoolean(GraphActivity.this, whichGraph + "_one_month" + miner_id + "_" + poolId + "_" + sub, true);
        } else {
            updateGraph();
        }
    }

    /**
     * Limits each worker's models to the stored bounds in epoch seconds, both ends inclusive: with
     * from 1000 and to 2000, times 999 and 2001 are dropped while 1000 and 2000 stay. Workers with
     * null data or nothing left are omitted, and each kept worker is a new WorkerData object. With
     * no bounds, the result is a new list holding the same worker objects.
     */
    private <T extends GraphModel> List<WorkerData<T>> getWorkerData(List<WorkerData<T>> workersList) {
        List<WorkerData<T>> workerList = new ArrayList<>();
        if (fromMilliseconds == 0 && toMilliseconds == 0) {
            workerList.addAll(workersList);
        } else if (fromMilliseconds != 0) {
            for (WorkerData<T> workerData : workersList) {
                if (workerData.getData() == null) {
                    continue;
                }
                List<T> workerDataList = new ArrayList<>();
                if (toMilliseconds != 0) {
                    for (T model : workerData.getData()) {
                        if ((model.getTime() >= fromMilliseconds) && (model.getTime() <= toMilliseconds)) {
                            workerDataList.add(model);
                        }
                    }
                } else {
                    for (T model : workerData.getData()) {
                        if (model.getTime() >= fromMilliseconds) {
                            workerDataList.add(model);
                        }
                    }
                }
                if (workerDataList.size() != 0) {
                    WorkerData<T> data = new WorkerData<>();
                    data.setName(workerData.getName());
                    data.setData(workerDataList);
                    workerList.add(data);
                }
            }
        } else {
            for (WorkerData<T> workerData : workersList) {
                if (workerData.getData() == null) {
                    continue;
                }
                List<T> workerDataList = new ArrayList<>();
                if (toMilliseconds != 0) {
                    for (T model : workerData.getData()) {
                        if (model.getTime() <= toMilliseconds) {
                            workerDataList.add(model);
                        }
                    }
                }
                if (workerDataList.size() != 0) {
                    WorkerData<T> data = new WorkerData<>();
                    data.setName(workerData.getName());
                    data.setData(workerDataList);
                    workerList.add(data);
                }
            }
        }
        return workerList;
    }

    /**
     * Single redraw entry point: filters the cached list for the current graph type and hands it
     * to the matching chart.
     */
    private void updateGraph() {
        if (whichGraph.equals("hashrate")) {
            showHashrateGraph(getWorkerData(workersHashrateDataList));
        } else if (whichGraph.equals("shares")) {
            showSharesGraph(getWorkerData(workersSharesDataList));
        }
    }

    /**
     * Parses the response as a JSON array and converts each element with Gson into a WorkerData of
     * hashrate models, using a TypeToken so the generic element type is kept. The list is cleared
     * first; on a JSONException the stack trace is printed and the elements parsed so far stay.
     */
    private void createWorkersHashrateDataList(String response) {
        try {
            workersHashrateDataList.clear();
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                GsonBuilder gsonBuilder = new GsonBuilder();
                Gson gson = gsonBuilder.create();
                Type workerDataType = new TypeToken<WorkerData<HashrateGraphModel>>() {
                }.getType();
                WorkerData<HashrateGraphModel> workerData;
                workerData = gson.fromJson(jsonArray.get(i).toString(), workerDataType);
                workersHashrateDataList.add(workerData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as createWorkersHashrateDataList, but for shares models.
     */
    private void createWorkersSharesDataList(String response) {
        try {
            workersSharesDataList.clear();
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                GsonBuilder gsonBuilder = new GsonBuilder();
                Gson gson = gsonBuilder.create();
                Type workerDataType = new TypeToken<WorkerData<SharesGraphModel>>() {
                }.getType();
                WorkerData<SharesGraphModel> workerData;
                workerData = gson.fromJson(jsonArray.get(i).toString(), workerDataType);
                workersSharesDataList.add(workerData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the progress animation and posts poolSubItem and a type ("1" for shares, "0"
     * otherwise) to the history endpoint for this pool, user and miner, with the stored token. On
     * success the response is parsed for the current graph type, the labels rebuilt and the saved
     * selection restored, and on a first run the first label is selected; filterData then draws.
     * On failure the progress bar is hidden and filterData draws from whatever lists are held.
     */
    @SuppressLint("SetTextI18n")
    private void initGraph() {
        Global.animateProgressView(progress_bar);
        String token = Global.getUserAuthPreferences(this);
        String userId = Global.getUserIdPreferences(this);
        String poolIdStr = String.valueOf(poolId);
        // The miner id in the request path comes from the "_id" preference, while preference keys
        // use "current_user_id".
        String minerId = Global.getSharedPrefString(this, "_id");
        String isShareChartId = "";
        if (whichGraph.equals("shares")) {
            isShareChartId = "1";
        } else {
            isShareChartId = "0";
        }
        Map<String, String> params = new HashMap<>();
        params.put("poolSubItem", String.valueOf(sub));
        params.put("type", isShareChartId);
        JSONObject postparams = new JSONObject(params);
        String url = "https://203.0.113.10:3000/api/poolData/" + poolIdStr + "/" + userId + "/" + minerId + "/history";
        new ApiRequest().requestWithAuth(this, 1, url, postparams, token, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response, String refreshToken) {
                if (whichGraph != null) {
                    if (whichGraph.equals("hashrate")) {
                        lineChart.invalidate();
                        createWorkersHashrateDataList(response);
                        createWorkersItemList();
                    } else if (whichGraph.equals("shares")) {
                        barChart.invalidate();
                        createWorkersSharesDataList(response);
                        createSharesItemList();
                    }
                }
                // Must follow the label rebuild, because it matches saved labels against the new
                // names.
                initValues();
                // names.get(0) needs at least one label, which the isEmpty check ensures.
                if (statusStart && !names.isEmpty()) {
                    statusStart = false;
                    checkedItems = new boolean[names.size()];
                    checkedItems[0] = true;
                    namesSelected.add(names.get(0));
                }
                filterData();
            }

            @Override
            public void onTaskFailed(String message) {
                progress_bar.setVisibility(View.GONE);
                filterData();
            }
        });
    }

    /**
     * Marks the panel open, tints the toggle icon, fades the panel in as it slides to its resting
     * position, and moves the chart and price layouts back to 0.
     */
    private void showDateRangeLayout() {
        isShowDateRangeLayout = true;
        dateRangeLayout.setVisibility(View.VISIBLE);
        dateRangeIv.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        dateRangeLayout.animate()
                .translationYBy(-(dateRangeLayout.getHeight() / 2))
                .translationY(0)
                .alpha(1.0f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Leaves the panel visible once the animation ends, since the hide
                        // animation's listener makes it INVISIBLE.
                        dateRangeLayout.setVisibility(View.VISIBLE);
                    }
                })
                .start();
        chartLayout.animate()
                .translationY(0)
                .setDuration(300);
        priceLayout.animate()
                .translationY(0)
                .setDuration(300);
    }

    private void hideDateRangeLayout() {
        isShowDateRangeLayout = false;
        int height = dateRangeLayout.getHeight();
        // Before the first layout pass the height is 0, so only the flag changes and nothing
        // moves.
        if (height == 0) {
            return;
        }
        dateRangeIv.setColorFilter(ContextCompat.getColor(this, R.color.textColorPrimary), PorterDuff.Mode.MULTIPLY);
        dateRangeLayout.animate()
                .translationYBy(0)
                .translationY(-dateRangeLayout.getHeight() / 2.0f)
                .alpha(0.0f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        dateRangeLayout.setVisibility(View.INVISIBLE);
                    }
                })
                .start();
        // The chart and prices move up by the panel's full height to fill its space, while the
        // panel itself slides up half its height and fades out.
        chartLayout.animate()
                .translationY(-dateRangeLayout.getHeight())
                .setDuration(300);
        priceLayout.animate()
                .translationY(-dateRangeLayout.getHeight())
                .setDuration(300);
    }
}
