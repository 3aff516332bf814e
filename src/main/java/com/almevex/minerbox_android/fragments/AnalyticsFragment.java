/*
 * Shows how a mining portfolio is split across pools (type "0") or coins (type "1") as a pie
 * chart. The data comes from the static lists in AnalyticsActivity, and selecting a slice drills
 * into a horizontal bar chart of that item's sub-items. init polls until those lists hold data,
 * then initPieChart builds the pie and selectDefaultItem highlights a slice. The highlight fires
 * onValueSelected, which writes the chosen index back into AnalyticsActivity's static fields and
 * calls setPieChartLegend and initBarChart. MY_COLORS, filled by initPieChart, colors the slices,
 * the bars and both legend swatches, so every legend call depends on the pie having been built
 * first.
 */
package com.almevex.minerbox_android.fragments;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static com.almevex.minerbox_android.activities.AnalyticsActivity.coinAnalyticsList;
import static com.almevex.minerbox_android.activities.AnalyticsActivity.poolAnalyticsList;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.activities.AnalyticsActivity;
import com.almevex.minerbox_android.activities.BaseActivity;
import com.almevex.minerbox_android.activities.CoinDetailsActivity;
import com.almevex.minerbox_android.activities.ManageSubscriptionActivity;
import com.almevex.minerbox_android.models.Analytics;
import com.almevex.minerbox_android.models.Pool;
import com.almevex.minerbox_android.models.SubItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The fragment itself listens only to the pie chart; the bar chart gets the separate
 * barChartValueSelected listener, so the two charts' selections are handled apart.
 */
public class AnalyticsFragment extends Fragment implements OnChartValueSelectedListener {

    private View view;
    private PieChart pieChart;
    private HorizontalBarChart barChart;
    private LinearLayout barChartLayout;
    private LinearLayout pieChartLayout;
    /**
     * "0" selects pools and "1" selects coins; this default stays when the fragment is created
     * without an arguments bundle.
     */
    private String type = "0";
    private Context context;
    /**
     * These two flags are static, so every instance shares them. onCreateView clears both,
     * initPieChart sets only the flag for its own type, and onResume rebuilds the pie unless both
     * are set.
     */
    private static boolean isVisiblePoolPieChart;
    private static boolean isVisibleCoinPieChart;
    private ImageView legendArrow;
    private ImageView arrow;
    /**
     * Holds the palette for the current type. It is null until initPieChart runs, and legend code
     * indexes it directly.
     */
    private int[] MY_COLORS;


    /**
     * The label is recovered through the x-axis formatter because initBarChart rewrote each
     * entry's x to its sorted position. That same position picks the swatch color.
     */
    private final OnChartValueSelectedListener barChartValueSelected = new OnChartValueSelectedListener() {
        @Override
        public void onValueSelected(Entry e, Highlight h) {
            String label = barChart.getXAxis().getValueFormatter().getFormattedValue(e.getX(), barChart.getXAxis());
            setBarChartLegend(label, (int) e.getX());
        }

        @Override
        public void onNothingSelected() {
            // Only the legend is hidden; the bar chart itself stays on screen.
            view.findViewById(R.id.bar_chart_legend_layout).setVisibility(View.INVISIBLE);
        }
    };


    public AnalyticsFragment() {

    }

    /**
     * Slides the bar chart down by half its height while fading it. It sets GONE only when the
     * animation ends, so the layout keeps its space until then.
     */
    private void barChartInvisible() {

        if (arrow.getAnimation() != null) {
            arrow.getAnimation().cancel();
            // Cancelling the blink animation does not undo the alpha that showArrowIv set to 1, so
            // alpha is zeroed by hand.
            arrow.setAlpha(0);
        }

        // Starting a new animate() with setListener replaces any listener left by barChartVisible,
        // so an interrupted show cannot set VISIBLE after this hide.
        barChartLayout.animate().translationY(barChart.getHeight() / 2f).alpha(0.0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                barChartLayout.setVisibility(GONE);
            }
        });


        arrow.setVisibility(GONE);
    }

    /**
     * Reverses barChartInvisible. The view must be VISIBLE before the fade-in starts, or the
     * animation would run on a hidden view.
     */
    private void barChartVisible() {
        if (arrow.getAnimation() != null) {
            arrow.getAnimation().cancel();
        }

        barChartLayout.setVisibility(View.VISIBLE);
        barChart.invalidate();

        barChartLayout.animate().translationY(0).alpha(1.0f).setDuration(200).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                barChartLayout.setVisibility(View.VISIBLE);
            }
        });

        // The arrow check runs 250 ms later, after the 200 ms animation has ended, so showArrowIv
        // measures the layout with the bar chart in place.
        new Handler().postDelayed(this::showArrowIv, 250);
    }

    /**
     * Paints the view's background, or white when it has none, and then the view itself onto a new
     * ARGB bitmap of the size the caller gives. It returns null when either size is zero or
     * negative, such as before layout.
     */
    private Bitmap getBitmapFromView(View view, int height, int width) {

        if (height > 0 && width > 0) {

            Bitmap returnedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(returnedBitmap);
            Drawable bgDrawable = view.getBackground();
            if (bgDrawable != null) {
                bgDrawable.draw(canvas);
            } else {
                canvas.drawColor(Color.WHITE);
            }
            view.draw(canvas);

            return returnedBitmap;
        }

        return null;
    }

    /**
     * Chart x values arrive as floats, so any index outside the list gives an empty label. For
     * example, x = 3 with three names gives "".
     */
    private static String labelAt(ArrayList array, float x, AxisBase axis) {
        return x >= 0 && x < array.size() ? (String) array.get((int) x) : "";
    }

    public static String formatAxisLabel(ArrayList array, float x, AxisBase axis) {
        return labelAt(array, x, axis);
    }

    /**
     * Scans the coin list for a matching symbol and skips entries with a null symbol or name. When
     * nothing matches, the symbol itself is returned so the legend still shows text.
     */
    private String getCoinNameBySymbol(String symbol) {

        for (Analytics analytics : coinAnalyticsList) {
            if (analytics.getSymbol() != null && analytics.getName() != null) {
                if (analytics.getSymbol().equals(symbol)) {
                    return analytics.getName();
                }
            }
        }

        return symbol;
    }

    /**
     * The id "1000" is the aggregate bucket and maps to the localized "others" string. Known pools
     * give their short name when set, otherwise the full name. A null or unknown id gives null,
     * which becomes a null pie label.
     */
    private String getPoolNameById(String id) {

        if (id == null) {
            return null;
        }

        if (id.equals("1000")) {
            return context.getString(R.string.others);
        }

        for (Pool pool : Global.getAllPoolTypeList(context)) {
            if (String.valueOf(pool.getPoolId()).equals(id)) {
                if (pool.getShortName() != null) {
                    return pool.getShortName();
                } else {
                    return pool.getPoolName();
                }
            }
        }

        return null;
    }

    /**
     * Turns the pie label produced by getPoolNameById back into the full pool name. Labels that
     * are already full names, or unknown, pass through unchanged.
     */
    private String getPoolNameByShortName(String name) {

        for (Pool pool : Global.getAllPoolTypeList(context)) {
            if (pool.getShortName() != null) {
                if (pool.getShortName().equals(name)) {
                    return pool.getPoolName();
                }
            }
        }

        return name;
    }

    /**
     * The "1000" bucket never has a site. A matching pool with an empty URL does not end the scan,
     * so a later pool with the same id can still supply one.
     */
    private String getPoolWebURL(String id) {

        if (id == null || id.equals("1000")) {
            return null;
        }

        for (Pool pool : Global.getAllPoolTypeList(context)) {
            if (String.valueOf(pool.getPoolId()).equals(id)) {
                if (pool.getWebUrl() != null && !pool.getWebUrl().isEmpty()) {
                    return pool.getWebUrl();
                }
            }
        }

        return null;
    }

    /**
     * Handler() binds to the calling thread's looper, here the main thread. The retry repeats
     * every 500 ms for as long as both lists stay empty.
     */
    private void init() {

        if (coinAnalyticsList.isEmpty() && poolAnalyticsList.isEmpty()) {
            // Data not loaded yet: try again later
            new Handler().postDelayed(this::init, 500);
        } else {
            initPieChart();
            selectDefaultItem();
        }

    }

    /**
     * The selected item's sub-items map a numeric sub-item id to a percent. Each id is turned into
     * a bar, and the bars are sorted by percent and relabelled by position. The id order is stored
     * back on the Analytics object. A null item does nothing, and an empty or missing sub-item map
     * hides the chart.
     */
    private void initBarChart(Analytics analytics, String coinPoolName) {

        if (analytics != null) {
            if (analytics.getSubItems() != null) {
                if (analytics.getSubItems().size() > 0) {

                    float axisTextSize = (Global.isTablet(context)) ? 12f : 9f;

                    // The value axis is fixed to 0–100 because the values are percentages.
                    barChart.getAxisLeft().setAxisMinimum(0f);
                    barChart.getAxisLeft().setAxisMaximum(100);
                    barChart.getAxisLeft().setSpaceMin(0.8f);
                    barChart.getAxisLeft().setSpaceMax(0.8f);
                    barChart.getAxisLeft().setSpaceTop(20f);
                    barChart.getAxisLeft().setTextSize(axisTextSize);


                    DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.getDefault());
                    DecimalFormat decimalFormat = new DecimalFormat("#,###,###.#", otherSymbols);
                    barChart.getAxisLeft().setValueFormatter(new PercentFormatter(decimalFormat));
                    barChart.getAxisRight().setDrawLabels(false);
                    barChart.setOnChartValueSelectedListener(barChartValueSelected);


                    barChart.getAxisLeft().setTextColor(context.getResources().getColor(R.color.textColorPrimaryDark));


                    barChart.getDescription().setEnabled(false);
                    barChart.getLegend().setEnabled(false);


                    barChart.setExtraTopOffset(10f);
                    barChart.setExtraRightOffset(25);


                    List<BarEntry> barEntries = new ArrayList<>();
                    ArrayList<String> coinPoolNames = new ArrayList<>();
                    List<String> coinPoolIds = new ArrayList<>();
                    BarDataSet iBarDataSet = null;

                    try {
                        // The sub-items are rendered to text, parsed by Gson and reparsed into
                        // org.json only to iterate their keys. Text that is not a JSON object
                        // throws, which the catch below absorbs, leaving the chart unchanged.
                        JsonElement object = JsonParser.parseString(analytics.getSubItems().toString()).getAsJsonObject();
                        JSONObject jsonObject = new JSONObject(object.toString());
                        Iterator<String> keys = jsonObject.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            final String name;

                            // In coin mode the sub-items are pools found by id. In pool mode they
                            // are sub-items of the selected pool, found by that pool's pie label.
                            if (type.equals("1")) {
                                name = getSubItemNameById(key);
                            } else if (type.equals("0")) {
                                name = getSubItemNameById(coinPoolName, key);
                            } else {
                                name = null;
                            }

                            if (name != null) {
                                // The key is parsed as the temporary x value, so keys must be
                                // numeric. optDouble gives NaN for a missing or non-numeric value.
                                barEntries.add(new BarEntry(Float.parseFloat(key), Float.parseFloat(String.valueOf(jsonObject.optDouble(key)))));
                            } else {
                                // A single id with no known name hides the whole bar chart instead
                                // of drawing a partial one.
                                barChartInvisible();

                                return;
                            }
                        }

                        // Sorts by percent ascending, so position 0 holds the smallest share.
                        Collections.sort(barEntries, AnalyticsFragment::compareByY);


                        // Each entry's original id is read from its x before that x is overwritten
                        // in the same pass. Example: {"7": 10, "3": 60} sorts to ids 7 then 3,
                        // which get x 0 and 1, so label 0 is the name of id 7.
                        for (int i = 0; i < barEntries.size(); i++) {
                            final String id = String.valueOf((int) barEntries.get(i).getX());
                            final String name;

                            if (type.equals("1")) {
                                name = getSubItemNameById(id);
                            } else if (type.equals("0")) {
                                name = getSubItemNameById(coinPoolName, id);
                            } else {
                                name = null;
                            }

                            if (name != null) {
                                coinPoolIds.add(id);
                                coinPoolNames.add(name);

                                barEntries.get(i).setX(i);
                            }

                        }

                        // The cast holds because coinPoolIds was created as an ArrayList.
                        analytics.setSubItemsIds((ArrayList<String>) coinPoolIds);

                        XAxis xAxis = barChart.getXAxis();
                        xAxis.setDrawGridLines(true);
                        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                        xAxis.setGranularityEnabled(true);
                        xAxis.setGranularity(1f);
                        // One label per bar; granularity 1 stops the axis from adding labels
                        // between bars.
                        xAxis.setLabelCount(coinPoolNames.size());
                        xAxis.setTextColor(context.getResources().getColor(R.color.textColorPrimaryDark));
                        xAxis.setValueFormatter((value, axis) -> labelAt(coinPoolNames, value, axis));

                        if (type.equals("1")) {
                            BarDataSet barDataSet = new BarDataSet(barEntries, "");
                            iBarDataSet = barDataSet;
                        } else if (type.equals("0")) {
                            BarDataSet barDataSet = new BarDataSet(barEntries, "");
                            iBarDataSet = barDataSet;
                        }

                        iBarDataSet.setColors(MY_COLORS);
                        iBarDataSet.setDrawValues(false);

                        Highlight highlight = new Highlight(0, 0, 0);
                        barChart.highlightValues(new Highlight[]{highlight});

                        // The legend starts on the last position, which after the ascending sort
                        // is the highest share, and uses palette color size − 1.
                        setBarChartLegend(xAxis.getValueFormatter().getFormattedValue(coinPoolNames.size() - 1, xAxis), coinPoolNames.size() - 1);

                        BarData barData = new BarData(iBarDataSet);
                        // Bars sit one unit apart, so a width of 0.9 leaves a 0.1 gap between
                        // them.
                        barData.setBarWidth(0.9f);

                        barChart.getAxisLeft().setLabelCount(5);
                        barChart.setData(barData);
                        barChart.invalidate();
                        barChart.animateXY(1400, 1400);

                        // Chart height grows with the number of bars
                        float val = context.getResources().getDimension(R.dimen.medium_icon_size);
                        // Example: with a 48 px icon dimension and 4 bars, the chart gets 5 × 48 =
                        // 240 px, with one extra slot for the axis.
                        val *= (coinPoolNames.size() + 1);

                        barChart.getLayoutParams().height = (int) val;

                        barChartVisible();

                    } catch (Exception e) {
                        // Any parsing or lookup failure only prints the stack trace. The chart
                        // stays as it was, and the show animation is skipped.
                        e.printStackTrace();
                    }

                } else {
                    barChartInvisible();
                }

            } else {
                barChartInvisible();

            }
        }
    }

    /**
     * Builds one entry per list item, in list order, so an entry's index equals its list index;
     * onValueSelected relies on this to map h.getX() back to an item. The cast requires the host
     * activity to extend BaseActivity.
     */
    private void initPieChart() {

        ((BaseActivity) context).hideProgressBar();

        pieChartLayout.setVisibility(View.VISIBLE);
        pieChart.setVisibility(View.VISIBLE);
        // With percent values the chart divides each value by the total, so slice labels are
        // shares even if the inputs do not add up to 100.
        pieChart.setUsePercentValues(true);

        ArrayList<PieEntry> entries = new ArrayList<>();

        if (type.equals("1")) {
            for (int i = 0; i < coinAnalyticsList.size(); i++) {


                // Parses the textual form of the percent, so the value must print as a number.
                float value = Float.parseFloat(String.valueOf(coinAnalyticsList.get(i).getPercent()));

                String label = coinAnalyticsList.get(i).getSymbol();
                if (label == null) {
                    label = context.getString(R.string.others);
                }

                PieEntry pieEntry = new PieEntry(value, label);
                entries.add(pieEntry);


                // The flag is set inside the loop, so it stays false when the list is empty.
                isVisibleCoinPieChart = true;
            }

            MY_COLORS = context.getResources().getIntArray(R.array.coin_chart_colors);
        }


        if (type.equals("0")) {
            for (int i = 0; i < poolAnalyticsList.size(); i++) {

                float value = Float.parseFloat(String.valueOf(poolAnalyticsList.get(i).getPercent()));
                String label = getPoolNameById(poolAnalyticsList.get(i).getId());

                PieEntry pieEntry = new PieEntry(value, label);
                entries.add(pieEntry);


                isVisiblePoolPieChart = true;
            }

            MY_COLORS = context.getResources().getIntArray(R.array.chart_colors);
        }


        // Boxes the palette into a List for setColors; the chart cycles through it when there are
        // more slices than colors.
        ArrayList<Integer> colors = new ArrayList<>();

        for (int c : MY_COLORS) {
            colors.add(c);
        }


        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setColors(colors);
        dataSet.setSliceSpace(1f);


        // Places each value label outside its slice on a two-part leader line.
        dataSet.setValueLinePart1OffsetPercentage(80.f);
        dataSet.setValueLinePart1Length(1.2f);
        dataSet.setValueLinePart2Length(0.6f);
        dataSet.setValueLineColor(ContextCompat.getColor(context, R.color.textColorPrimaryDark));
        dataSet.setValueTextColor(ContextCompat.getColor(context, R.color.textColorPrimaryDark));

        dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

        pieChart.setExtraOffsets(20.f, 20.f, 20.f, 20.f);

        float textSize = (Global.isTablet(context)) ? 12f : 9f;


        PieData data = new PieData(dataSet);
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.getDefault());
        DecimalFormat decimalFormat = new DecimalFormat("#,###,###.#", otherSymbols);
        data.setValueFormatter(new PercentFormatter(decimalFormat));
        data.setValueTextSize(textSize);
        data.setValueTextColor(ContextCompat.getColor(context, R.color.textColorPrimary));


        pieChart.setDrawSlicesUnderHole(true);
        pieChart.setData(data);


        pieChart.setOnChartValueSelectedListener(this);
        pieChart.setEntryLabelColor(ContextCompat.getColor(context, R.color.textColorPrimaryDark));
        pieChart.setEntryLabelTextSize(textSize);
        pieChart.getLegend().setEnabled(false);
        pieChart.setDescription(null);
        pieChart.animateXY(1400, 1400);

        pieChart.setDrawHoleEnabled(true);
        // A transparent circle of radius 100 colored like the background, around a small hole of
        // radius 10, makes the pie blend into the screen.
        pieChart.setTransparentCircleRadius(100);
        pieChart.setTransparentCircleColor(ContextCompat.getColor(context, R.color.colorBackground));
        pieChart.setHoleRadius(10);
        pieChart.setHoleColor(ContextCompat.getColor(context, R.color.colorBackground));
    }

    /**
     * A coin item opens its detail screen and a pool item opens its web site. The stored index is
     * bounds-checked because the list can be shorter than it.
     */
    private void onPieLegendClick(View v) {

        if (type.equals("1")) {
            if (coinAnalyticsList.size() > AnalyticsActivity.selectedCoinItemIndex) {
                startCoinDetailsActivity(coinAnalyticsList.get(AnalyticsActivity.selectedCoinItemIndex).getId());
            }
        } else if (type.equals("0")) {
            if (poolAnalyticsList.size() > AnalyticsActivity.selectedPoolItemIndex) {
                String webURL = getPoolWebURL(poolAnalyticsList.get(AnalyticsActivity.selectedPoolItemIndex).getId());
                Global.openLink(context, webURL);
            }
        }

    }

    /**
     * The type is kept in the arguments bundle so it survives fragment recreation; onCreateView
     * reads it back.
     */
    public static AnalyticsFragment newInstance(String type){

        Bundle args = new Bundle();
        args.putString("type", type);

        AnalyticsFragment fragment = new AnalyticsFragment();
        fragment.setArguments(args);

        return fragment;
    }



    /**
     * Subscribers get their previous selection restored. Others get the first item that has
     * sub-items, and nothing is highlighted when no item has any. highlightValue with true calls
     * onValueSelected, which draws the legend and the bar chart.
     */
    private void selectDefaultItem() {
        try {
            if (Global.getSubscription(context, "minerbox_standard") || Global.getSubscription(context, "minerbox_premium")) {
                if (type.equals("1")) {
                    // For a pie chart the Highlight's x is the entry index, which equals the list
                    // index.
                    Highlight highlight = new Highlight(AnalyticsActivity.selectedCoinItemIndex, 0f, 0);

                    if (coinAnalyticsList.size() > 0) {
                        pieChart.highlightValue(highlight, true);
                    }
                }
                if (type.equals("0")) {
                    Highlight highlight2 = new Highlight(AnalyticsActivity.selectedPoolItemIndex, 0f, 0);

                    if (poolAnalyticsList.size() > 0) {
                        pieChart.highlightValue(highlight2, true);
                    }

                }
            } else {
                if (type.equals("1")) {
                    for (int i = 0; i < coinAnalyticsList.size(); i++) {
                        if (coinAnalyticsList.get(i).getSubItems() != null && coinAnalyticsList.get(i).getSubItems().size() > 0) {
                            Highlight highlight = new Highlight(i, 0f, 0);
                            pieChart.highlightValue(highlight, true);
                            break;
                        }
                    }
                }
                if (type.equals("0")) {
                    for (int i = 0; i < poolAnalyticsList.size(); i++) {
                        if (poolAnalyticsList.get(i).getSubItems() != null && poolAnalyticsList.get(i).getSubItems().size() > 0) {
                            Highlight highlight2 = new Highlight(i, 0f, 0);
                            pieChart.highlightValue(highlight2, true);
                            break;
                        }
                    }
                }
            }


        } catch (Exception ignored) {

            // Exceptions that have a message go to the Crashlytics log; others are only printed.
            if (ignored.getMessage() != null) {
                FirebaseCrashlytics.getInstance().log(ignored.getMessage());
            } else {
                ignored.printStackTrace();
            }

        }
    }


    /**
     * The name lookups cross over: pool-mode bars are coin symbols and coin-mode bars are pool
     * short names.
     */
    private void setBarChartLegend(String coinPoolName, int pos) {
        view.findViewById(R.id.bar_chart_legend_layout).setVisibility(View.VISIBLE);

        TextView legend_tv = (TextView) view.findViewById(R.id.bar_chart_legend_tv);

        if (type.equals("0")) {
            legend_tv.setText(getCoinNameBySymbol(coinPoolName));
        } else if (type.equals("1")) {
            legend_tv.setText(getPoolNameByShortName(coinPoolName));
        }


        Global.setFadeAnimation(legend_tv);


        ImageView legend_iv = (ImageView) view.findViewById(R.id.bar_chart_legend_iv);

        if (MY_COLORS.length > pos) {
            legend_iv.setBackgroundColor(MY_COLORS[pos]);
        } else {
            // Wraps the position into the palette. Example: pos 7 with 5 colors gives 7 − (7/5·5)
            // = 7 − 5 = 2.
            legend_iv.setBackgroundColor(MY_COLORS[pos - (pos / MY_COLORS.length * MY_COLORS.length)]);
        }


        Global.setFadeAnimation(legend_iv);
    }

    /**
     * Attaches the click handler first, then removes it and hides the arrow when there is no
     * destination: a null id, the "1000" bucket, or a pool without a web URL.
     */
    private void setPieChartLegend(String coinPoolName) {

        LinearLayout legendLayout = (LinearLayout) view.findViewById(R.id.legend_layout);
        legendLayout.setVisibility(View.VISIBLE);
        legendLayout.setOnClickListener(this::onPieLegendClick);


        String id = null;
        if (type.equals("1")) {
            if (coinAnalyticsList.size() > AnalyticsActivity.selectedCoinItemIndex) {
                id = coinAnalyticsList.get(AnalyticsActivity.selectedCoinItemIndex).getId();
            }
        } else {
            if (poolAnalyticsList.size() > AnalyticsActivity.selectedPoolItemIndex) {
                id = poolAnalyticsList.get(AnalyticsActivity.selectedPoolItemIndex).getId();
            }
        }

        // Only pools can link out, so the URL is looked up only in pool mode.
        String webUrl = type.equals("1") ? null : getPoolWebURL(id);

        if (id == null || id.equals("1000") || (!type.equals("1") && webUrl == null)) {
            legendArrow.setVisibility(GONE);
            legendLayout.setOnClickListener(null);
        } else {
            if (type.equals("1")) {
                legendArrow.setImageResource(R.drawable.ic_arrow_forward_black_24dp);
                legendArrow.setVisibility(View.VISIBLE);

            } else {
                legendArrow.setVisibility(View.VISIBLE);
                legendArrow.setImageResource(R.drawable.ic_external_link);
            }
        }

        TextView legend_tv = (TextView) view.findViewById(R.id.legend_tv);
        if (type.equals("1")) {
            legend_tv.setText(getCoinNameBySymbol(coinPoolName));
        } else if (type.equals("0")) {
            legend_tv.setText(getPoolNameByShortName(coinPoolName));
        }
        Global.setFadeAnimation(legend_tv);


        ImageView legend_iv = (ImageView) view.findViewById(R.id.legend_iv);
        if (type.equals("1")) {
            if (MY_COLORS.length > AnalyticsActivity.selectedCoinItemIndex) {
                legend_iv.setBackgroundColor(MY_COLORS[AnalyticsActivity.selectedCoinItemIndex]);
            } else {
                // Wrapping by the palette length maps, for example, index 7 of 5 colors to 2.
                legend_iv.setBackgroundColor(MY_COLORS[AnalyticsActivity.selectedCoinItemIndex % MY_COLORS.length]);
            }
        } else if (type.equals("0")) {
            if (MY_COLORS.length > AnalyticsActivity.selectedPoolItemIndex) {
                legend_iv.setBackgroundColor(MY_COLORS[AnalyticsActivity.selectedPoolItemIndex]);
            } else {
                legend_iv.setBackgroundColor(MY_COLORS[AnalyticsActivity.selectedPoolItemIndex % MY_COLORS.length]);
            }
        }
        Global.setFadeAnimation(legend_iv);
    }

    /**
     * Shows the type header only while drawing, so it appears in the image and not on screen. The
     * PNG goes to cache/images/image.png, overwriting the previous one, and is shared through the
     * FileProvider authority. That authority must match a provider whose paths cover this folder,
     * or getUriForFile throws and the catch swallows it.
     */
    private void share() {

        TextView typeTextView = view.findViewById(R.id.type_tv);

        if (type.equals("1")) {
            typeTextView.setText(context.getString(R.string.coin));
        } else {
            typeTextView.setText(context.getString(R.string.nav_bar_pool));
        }

        View additional_layout = view.findViewById(R.id.additional_layout);
        additional_layout.setVisibility(VISIBLE);

        NestedScrollView scrollView = view.findViewById(R.id.scrollView);
        // Sizing by the scroll view's child lets the bitmap hold the whole content, including the
        // part scrolled off screen.
        Bitmap bitmap = getBitmapFromView(scrollView, scrollView.getChildAt(0).getHeight(), scrollView.getChildAt(0).getWidth());

        // Drawing is synchronous, so hiding the header right after leaves the screen unchanged.
        // INVISIBLE keeps its space in the layout.
        additional_layout.setVisibility(View.INVISIBLE);

        if (bitmap == null) {
            return;
        }


        try {
            File cachePath = new File(context.getCacheDir(), "images");
            cachePath.mkdirs();
            FileOutputStream stream = new FileOutputStream(cachePath + "/image.png");
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }


        File imagePath = new File(context.getCacheDir(), "images");
        File newFile = new File(imagePath, "image.png");

        try {
            Uri contentUri = FileProvider.getUriForFile(context, "com.almevex.minerbox_android.provider", newFile);

            if (contentUri != null) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.setDataAndType(contentUri, context.getContentResolver().getType(contentUri));
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                shareIntent.setType("image/png");
                startActivity(Intent.createChooser(shareIntent, "Choose an app"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The bitmap can be freed because the PNG on disk is what gets shared.
        bitmap.recycle();
    }

    /**
     * Shows a hint arrow only when the content is taller than the viewport and the view is at the
     * top. Any scroll hides it; a tap jumps to the end. The listener is reinstalled on every call.
     */
    private void showArrowIv() {
        NestedScrollView scrollView = view.findViewById(R.id.scrollView);

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {


                if (arrow.getAnimation() != null) {
                    arrow.getAnimation().cancel();
                }

                arrow.setAlpha(0f);
                arrow.setVisibility(GONE);
            }
        });

        int childViewHeight = view.findViewById(R.id.scrollContent).getHeight();
        int parentViewHeight = scrollView.getHeight();

        // Example: a viewport of 800 with content of 900 and padding of 16 + 16 gives 932 > 800,
        // so the view can scroll.
        boolean canScroll = (parentViewHeight < (childViewHeight + scrollView.getPaddingTop() + scrollView.getPaddingBottom()));


        if (canScroll) {

            final AlphaAnimation anim = new AlphaAnimation(0.2f, 1.0f);
            anim.setDuration(1000);
            // A repeat count of 2 runs the one-second fade three times, each after a one-second
            // start offset.
            anim.setRepeatCount(2);
            anim.setStartOffset(1000);


            if (scrollView.getScrollY() == 0) {
                arrow.setVisibility(View.VISIBLE);


                arrow.setAlpha(1.0f);
                arrow.startAnimation(anim);

                arrow.setOnClickListener(view -> {
                    scrollView.setScrollY(childViewHeight + scrollView.getPaddingTop() + scrollView.getPaddingBottom());

                    anim.cancel();
                    arrow.setAlpha(0f);
                    arrow.setVisibility(GONE);
                });

            }
        }


    }

    private void startCoinDetailsActivity(String id) {

        // The broadcast is sent for every id, including null and "1000". Only real ids open the
        // detail screen.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("fromAnalytics").putExtra("coinId", id));


        if (id != null && !id.equals("1000")) {
            Intent intent = new Intent(context, CoinDetailsActivity.class);
            intent.putExtra("coinId", id);
            startActivity(intent);

        }

    }


    /**
     * Maps a pool id to its short name, or its full name when there is none. Null means unknown,
     * which initBarChart treats as a reason to hide the chart.
     */
    private String getSubItemNameById(String id) {

        for (Pool pool : Global.getAllPoolTypeList(context)) {
            if (String.valueOf(pool.getPoolId()).equals(id)) {
                if (pool.getShortName() != null) {
                    return pool.getShortName();
                } else {
                    return pool.getPoolName();
                }
            }
        }

        return null;
    }


    /**
     * Finds the first pool whose short name or full name equals the pie label, then searches only
     * that pool's sub-items by id. The break stops the scan there, so a later pool with the same
     * name is never searched. An empty or non-matching sub-item list gives null.
     */
    private String getSubItemNameById(String poolName, String id) {

        for (Pool pool : Global.getAllPoolTypeList(context)) {

            // Pools with neither name cannot match any label and are skipped.
            if (pool.getShortName() == null && pool.getPoolName() == null) {
                continue;
            }

            if (pool.getShortName() != null && pool.getShortName().equals(poolName)) {
                if (pool.getSubItems().isEmpty()) {
                    return null;
                }
                for (SubItem subItem : pool.getSubItems()) {
                    if (String.valueOf(subItem.getId()).equals(id)) {
                        if (subItem.getShortName() != null) {
                            return subItem.getShortName();
                        } else {
                            return subItem.getName();
                        }
                    }
                }
                break;
            } else if (pool.getPoolName().equals(poolName)) {
                if (pool.getSubItems().isEmpty()) {
                    return null;
                }

                for (SubItem subItem : pool.getSubItems()) {
                    if (String.valueOf(subItem.getId()).equals(id)) {
                        if (subItem.getShortName() != null) {
                            return subItem.getShortName();
                        } else {
                            return subItem.getName();
                        }
                    }
                }
                break;
            }
        }

        return null;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Kept for resource, lookup and intent calls throughout, so they all require the fragment
        // to be attached.
        this.context = context;

    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_share, menu);

        // The shared share menu also carries bookmark and resize items, which this screen does not
        // use.
        menu.findItem(R.id.item_bookmark).setVisible(false);
        menu.findItem(R.id.resizy_button).setVisible(false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_analytics, container, false);

        pieChart = (PieChart) view.findViewById(R.id.pie_chart);
        barChart = (HorizontalBarChart) view.findViewById(R.id.bar_chart);
        barChartLayout = (LinearLayout) view.findViewById(R.id.bar_chart_layout);
        pieChartLayout = (LinearLayout) view.findViewById(R.id.pieChart_layout);
        legendArrow = (ImageView) view.findViewById(R.id.legend_arrow);
        arrow = (ImageView) view.findViewById(R.id.arrow);


        // Clearing both flags forces onResume to rebuild the pie for this new view.
        isVisiblePoolPieChart = false;
        isVisibleCoinPieChart = false;

        if (getArguments() != null) {
            type = getArguments().getString("type");
        }

        // init runs before the view is attached, so the charts get data before their first layout.
        init();

        return view;
    }

    /**
     * Deselecting a slice clears everything tied to it: the pie legend, the scroll hint and the
     * bar chart.
     */
    @Override
    public void onNothingSelected() {

        View v = view.findViewById(R.id.legend_layout);
        v.setVisibility(View.INVISIBLE);

        if (arrow.getAnimation() != null) {
            arrow.getAnimation().cancel();
        }

        arrow.setVisibility(View.GONE);

        barChartInvisible();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menu_share) {
            share();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!coinAnalyticsList.isEmpty() || !poolAnalyticsList.isEmpty()) {
            // Each instance sets only its own type's flag, so this holds, and the pie is rebuilt,
            // unless both a pool and a coin pie have been built since the last onCreateView.
            if (!isVisiblePoolPieChart || !isVisibleCoinPieChart) {
                initPieChart();
            }

            selectDefaultItem();
        }

        // The menu is requested on every resume.
        setHasOptionsMenu(true);
    }

    /**
     * Stores the slice index in AnalyticsActivity's static fields, shared by every fragment of the
     * same type, then refreshes the legend and the bar chart.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {

        if (arrow.getAnimation() != null) {
            arrow.getAnimation().cancel();
        }

        arrow.setVisibility(View.GONE);


        Analytics analytics = null;
        PieEntry pieEntry = (PieEntry) e;

        if (type.equals("1")) {
            AnalyticsActivity.selectedCoinItemIndex = (int) h.getX();
            if (coinAnalyticsList.size() > AnalyticsActivity.selectedCoinItemIndex) {
                analytics = coinAnalyticsList.get(AnalyticsActivity.selectedCoinItemIndex);
            }
        }

        if (type.equals("0")) {
            AnalyticsActivity.selectedPoolItemIndex = (int) h.getX();
            if (poolAnalyticsList.size() > AnalyticsActivity.selectedPoolItemIndex) {
                analytics = poolAnalyticsList.get(AnalyticsActivity.selectedPoolItemIndex);
            }
        }


        setPieChartLegend(pieEntry.getLabel());


        // Items with sub-items always get a bar chart. For items without them, subscribers still
        // reach initBarChart, which hides the chart, while others are sent to the subscription
        // screen.
        if (analytics != null && analytics.getSubItems() != null && analytics.getSubItems().size() > 0) {
            initBarChart(analytics, pieEntry.getLabel());

        } else {

            if (Global.getSubscription(context, "minerbox_standard") || Global.getSubscription(context, "minerbox_premium")){
                initBarChart(analytics, pieEntry.getLabel());

            }else {
                Intent manageSubscriptionIntent = new Intent(context, ManageSubscriptionActivity.class);
                startActivity(manageSubscriptionIntent);
            }


        }


    }


    /**
     * Float.compare orders NaN, from a missing value, after every number, so such bars sort to the
     * last positions.
     */
    private static int compareByY(BarEntry emp1, BarEntry emp2) {
        return Float.compare(emp1.getY(), emp2.getY());
    }
}
