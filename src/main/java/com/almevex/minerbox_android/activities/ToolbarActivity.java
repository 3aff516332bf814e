/*
 * Lets the user turn each of five tools on or off, and saves every choice twice through Global: as
 * a per-tool flag and as an ordered tool list. onCreate loads the saved list first. init then
 * makes sure each enabled tool is in the list and checks its switch, and only afterwards attaches
 * the listeners. Each toggle reaches checkedChange through the static on...Checked methods.
 * checkedChange edits the list, saves both forms and calls setupToolbox.
 */
package com.almevex.minerbox_android.activities;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.models.Tool;

import java.util.List;

public class ToolbarActivity extends DefaultActivity {
    /**
     * Holds tools in the order they were enabled. Each name appears at most once, because
     * checkedChange always removes before it adds.
     */
    private List<Tool> toolList;

    /**
     * Enabling removes any existing entry and then appends, so re-enabling moves a tool to the end
     * without duplicating it. Disabling only removes it. Both the flag and the whole list are
     * saved on every call.
     */
    private void checkedChange(Tool tool, boolean b) {
        if (b) {
            remove(tool.getName());
            toolList.add(tool);
        } else {
            remove(tool.getName());
        }
        Global.setToolbar(this, tool.getName(), b);
        Global.setToolsList(this, toolList);

        setupToolbox();
    }

    /**
     * Covers a flag that is on while its tool is missing from the list: the tool is added and
     * saved through checkedChange. If the tool is already listed, nothing happens.
     */
    private void checkListed(Tool tool) {
        for (Tool listed : toolList) {
            if (listed.getName().equals(tool.getName())) {
                return;
            }
        }
        checkedChange(tool, true);
    }

    private void init() {
        LinearLayout contentLayout = findViewById(R.id.content_layout);
        contentLayout.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(this, R.anim.recyclerview_animation));

        // the switches
        Switch analyticsSwitch = findViewById(R.id.analytics_switch);
        Switch converterSwitch = findViewById(R.id.converter_switch);
        Switch balanceSwitch = findViewById(R.id.balance_switch);
        Switch walletSwitch = findViewById(R.id.wallet_switch);
        Switch newsSwitch = findViewById(R.id.news_switch);

        // check the values
        if (Global.getToolbar(this, "analytics")) {
            checkListed(new Tool("analytics", "ic_analytics"));
            analyticsSwitch.setChecked(true);
        }
        if (Global.getToolbar(this, "converter")) {
            checkListed(new Tool("converter", "converter"));
            converterSwitch.setChecked(true);
        }
        if (Global.getToolbar(this, "balance")) {
            checkListed(new Tool("balance", "ic_credits"));
            balanceSwitch.setChecked(true);
        }
        if (Global.getToolbar(this, "wallets")) {
            checkListed(new Tool("wallets", "ic_wallet"));
            walletSwitch.setChecked(true);
        }
        if (Global.getToolbar(this, "news")) {
            checkListed(new Tool("news", "ic_news_toolbar"));
            newsSwitch.setChecked(true);
        }

        // listeners
        analyticsSwitch.setOnCheckedChangeListener(new ToolbarCheckListener(this, 0));
        // The setChecked calls above run before any listener is attached, so restoring saved state
        // never triggers checkedChange. The indexes 0 to 4 follow the order of these five calls.
        converterSwitch.setOnCheckedChangeListener(new ToolbarCheckListener(this, 1));
        balanceSwitch.setOnCheckedChangeListener(new ToolbarCheckListener(this, 2));
        walletSwitch.setOnCheckedChangeListener(new ToolbarCheckListener(this, 3));
        newsSwitch.setOnCheckedChangeListener(new ToolbarCheckListener(this, 4));
    }

    /**
     * Removes only the first tool whose name matches; with no match the list is unchanged. The
     * break right after remove is required, because continuing the for-each after changing the
     * list would throw ConcurrentModificationException.
     */
    private void remove(String name) {
        for (Tool tool : toolList) {
            if (tool.getName().equals(name)) {
                toolList.remove(tool);
                break;
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar);

        // The list must be loaded before init, because checkListed and remove read it.
        toolList = Global.getToolsList(this);

        init();
        Global.setActionBarTitle(this, getString(R.string.toolbar));
    }

    @Override
    public final void onResume() {
        super.onResume();
        tintNavItem(4);
    }

    /**
     * Each handler builds a Tool with the same name and icon that init uses, so name matching in
     * remove and checkListed lines up. buttonView is ignored.
     */
    public static void onAnalyticsChecked(ToolbarActivity ctx, CompoundButton buttonView, boolean isChecked) {
        ctx.checkedChange(new Tool("analytics", "ic_analytics"), isChecked);
    }

    public static void onConverterChecked(ToolbarActivity ctx, CompoundButton buttonView, boolean isChecked) {
        ctx.checkedChange(new Tool("converter", "converter"), isChecked);
    }

    public static void onNewsChecked(ToolbarActivity ctx, CompoundButton buttonView, boolean isChecked) {
        ctx.checkedChange(new Tool("news", "ic_news_toolbar"), isChecked);
    }

    public static void onWalletChecked(ToolbarActivity ctx, CompoundButton buttonView, boolean isChecked) {
        ctx.checkedChange(new Tool("wallets", "ic_wallet"), isChecked);
    }

    public static void onBalanceChecked(ToolbarActivity ctx, CompoundButton buttonView, boolean isChecked) {
        ctx.checkedChange(new Tool("balance", "ic_credits"), isChecked);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
