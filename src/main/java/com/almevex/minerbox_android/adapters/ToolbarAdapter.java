/*
 * Draws the app's tool icons in a row and moves between the tool screens when one is tapped.
 * onCreateViewHolder records the hosting activity's context and reads the notFromAffinity intent
 * extra. On API 23 and above it also reads the activity's manifest task affinity. onBindViewHolder
 * falls back to an affinity guessed from the activity's class when none was read, gives the
 * current screen's icon a highlighted background and loads each icon by drawable name. onToolClick
 * compares the tapped tool with that affinity, starts the matching activity and may finish the
 * current task, and because the context is cast to Activity throughout, the adapter must be hosted
 * inside an activity.
 */
package com.almevex.minerbox_android.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.activities.AnalyticsActivity;
import com.almevex.minerbox_android.activities.CoinConverterActivity;
import com.almevex.minerbox_android.activities.IncomeActivity;
import com.almevex.minerbox_android.activities.NewsActivity;
import com.almevex.minerbox_android.activities.WalletListActivity;
import com.almevex.minerbox_android.models.Tool;

import java.util.List;

public class ToolbarAdapter extends RecyclerView.Adapter<ToolbarAdapter.ViewHolder> {

    /**
     * The hosting activity, taken from the parent in onCreateViewHolder; later code casts it to
     * Activity.
     */
    private Context context;

    /**
     * Cleared when the host activity was started with notFromAffinity set to true. While it is
     * false, no icon is highlighted.
     */
    private boolean fromAffinity = true;

    /**
     * Task affinity of the host screen, such as wallet.task. It is read from the manifest in
     * onCreateViewHolder or guessed in onBindViewHolder, and onToolClick compares it to skip taps
     * on the current screen. The guess is empty when the host is none of the five tool activities,
     * which matches no tool.
     */
    private String affinity;

    private final List<Tool> toolsList;

    public ToolbarAdapter(List<Tool> toolsList) {
        this.toolsList = toolsList;
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Tool tool = toolsList.get(position);
        // Resolves the icon by name at run time; getIdentifier returns 0 when the package has no
        // drawable of that name.
        int drawableId = context.getResources().getIdentifier("@drawable/" + new StringBuilder().append(tool.getDrawableName()).toString(), "drawable", context.getPackageName());

        // Used only when onCreateViewHolder left affinity null, as below API 23 or when the lookup
        // throws. The first bind then fixes the value.
        if (affinity == null) {
            if (context instanceof WalletListActivity) {
                affinity = "wallet.task";
            } else if (context instanceof CoinConverterActivity) {
                affinity = "converter.task";
            } else if (context instanceof NewsActivity) {
                affinity = "news.task";
            } else if (context instanceof AnalyticsActivity) {
                affinity = "analytics.task";
            } else if (context instanceof IncomeActivity) {
                affinity = "income.task";
            } else {
                affinity = "";
            }
        }

        // Highlights the icon whose tool name matches the current affinity; for example, inside
        // income.task that is the balance icon.
        if (fromAffinity && ((affinity.equals("income.task") && tool.getName().equals("balance"))
                || (affinity.equals("converter.task") && tool.getName().equals("converter"))
                || (affinity.equals("news.task") && tool.getName().equals("news"))
                || (affinity.equals("wallet.task") && tool.getName().equals("wallets"))
                || (affinity.equals("analytics.task") && tool.getName().equals("analytics")))) {
            holder.imageView.setBackgroundDrawable(context.getDrawable(R.drawable.img_background_color_primary));
        }

        holder.imageView.setImageResource(drawableId);

        // A fresh listener on each bind ties the tap to the tool now shown in this holder.
        View.OnClickListener clickListener = v -> onToolClick(tool, v);
        holder.layout.setOnClickListener(clickListener);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();

        // A launch with notFromAffinity set to true turns highlighting off for this adapter, and
        // nothing turns it back on.
        if (((Activity) context).getIntent() != null) {
            if (((Activity) context).getIntent().getBooleanExtra("notFromAffinity", false))
                fromAffinity = false;
        }

        View view = LayoutInflater.from(context).inflate(R.layout.item_toolbar, parent, false);

        try {
            // The manifest lookup needs API 23 here. When it succeeds it overrides any earlier
            // value, so the class-based guess in onBindViewHolder is skipped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PackageManager pm = context.getPackageManager();
                ComponentName componentName = ((Activity) context).getComponentName();
                ActivityInfo activityInfo = pm.getActivityInfo(componentName, 131072);
                affinity = activityInfo.taskAffinity;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Each holder created here receives the affinity read just above.
        return new ViewHolder(view, context, affinity);
    }

    // After opening another tool, the current task is finished when it belongs to one of the toolbar tools
    void onToolClick(Tool tool, View view) {
        // Each case does nothing when the host already is that tool's screen, for example tapping
        // wallets inside wallet.task. Otherwise it starts the tool's activity first and then
        // re-reads the host's affinity from the manifest instead of using the field. Unknown tool
        // names do nothing.
        switch (tool.getName()) {
            case "wallets":
                if (affinity.equals("wallet.task"))
                    return;
                Intent walletLt = new Intent(context, WalletListActivity.class);
                context.startActivity(walletLt);
                // finishAffinity runs after startActivity, so the new screen is already requested
                // when this activity and the ones below it with the same affinity close. A host
                // outside the five tool tasks is not finished.
                try {
                    PackageManager pm = context.getPackageManager();
                    ComponentName componentName = ((Activity) context).getComponentName();
                    ActivityInfo activityInfo = pm.getActivityInfo(componentName, 131072);
                    if (activityInfo.taskAffinity.equals("news.task")
                            || activityInfo.taskAffinity.equals("wallet.task")
                            || activityInfo.taskAffinity.equals("income.task")
                            || activityInfo.taskAffinity.equals("converter.task")
                            || activityInfo.taskAffinity.equals("analytics.task"))
                        ((Activity) context).finishAffinity();
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case "balance":
                if (affinity.equals("income.task"))
                    return;
                Intent balanceIt = new Intent(context, IncomeActivity.class);
                // The income screen is opened with state 4, the same value the converter case
                // sends.
                balanceIt.putExtra("state", 4);
                context.startActivity(balanceIt);
                try {
                    PackageManager pm = context.getPackageManager();
                    ComponentName componentName = ((Activity) context).getComponentName();
                    ActivityInfo activityInfo = pm.getActivityInfo(componentName, 131072);
                    if (activityInfo.taskAffinity.equals("news.task")
                            || activityInfo.taskAffinity.equals("wallet.task")
                            || activityInfo.taskAffinity.equals("income.task")
                            || activityInfo.taskAffinity.equals("converter.task")
                            || activityInfo.taskAffinity.equals("analytics.task"))
                        ((Activity) context).finishAffinity();
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case "analytics":
                if (affinity.equals("analytics.task"))
                    return;
                Intent analyticsIt = new Intent(context, AnalyticsActivity.class);
                context.startActivity(analyticsIt);
                try {
                    PackageManager pm = context.getPackageManager();
                    ComponentName componentName = ((Activity) context).getComponentName();
                    ActivityInfo activityInfo = pm.getActivityInfo(componentName, 131072);
                    if (activityInfo.taskAffinity.equals("news.task")
                            || activityInfo.taskAffinity.equals("wallet.task")
                            || activityInfo.taskAffinity.equals("income.task")
                            || activityInfo.taskAffinity.equals("converter.task")
                            || activityInfo.taskAffinity.equals("analytics.task"))
                        ((Activity) context).finishAffinity();
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case "converter":
                if (affinity.equals("converter.task"))
                    return;
                Intent convIt = new Intent(context, CoinConverterActivity.class);
                convIt.putExtra("state", 4);
                context.startActivity(convIt);
                try {
                    PackageManager pm = context.getPackageManager();
                    ComponentName componentName = ((Activity) context).getComponentName();
                    ActivityInfo activityInfo = pm.getActivityInfo(componentName, 131072);
                    if (activityInfo.taskAffinity.equals("news.task")
                            || activityInfo.taskAffinity.equals("wallet.task")
                            || activityInfo.taskAffinity.equals("income.task")
                            || activityInfo.taskAffinity.equals("converter.task")
                            || activityInfo.taskAffinity.equals("analytics.task"))
                        ((Activity) context).finishAffinity();
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case "news":
                if (affinity.equals("news.task"))
                    return;
                Intent newsIt = new Intent(context, NewsActivity.class);
                context.startActivity(newsIt);
                try {
                    PackageManager pm = context.getPackageManager();
                    ComponentName componentName = ((Activity) context).getComponentName();
                    ActivityInfo activityInfo = pm.getActivityInfo(componentName, 131072);
                    if (activityInfo.taskAffinity.equals("news.task")
                            || activityInfo.taskAffinity.equals("wallet.task")
                            || activityInfo.taskAffinity.equals("income.task")
                            || activityInfo.taskAffinity.equals("converter.task")
                            || activityInfo.taskAffinity.equals("analytics.task"))
                        ((Activity) context).finishAffinity();
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        return toolsList.size();
    }

    /**
     * Holds the icon and its tappable frame. On tablets it also widens the frame by adding
     * standard_margin_size on both sides.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final ImageView imageView;

        public final FrameLayout layout;

        public ViewHolder(@NonNull View itemView, Context context, String affinity) {
            super(itemView);
            imageView = itemView.findViewById(R.id.toolbar_item_image);
            layout = itemView.findViewById(R.id.toolbar_item_layout);

            if (Global.isTablet(context)) {
                // The cast needs the frame to be the row's root view, since only a direct
                // RecyclerView child carries RecyclerView.LayoutParams.
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) layout.getLayoutParams();
                params.setMarginEnd((int) context.getResources().getDimension(R.dimen.standard_margin_size));
                params.setMarginStart((int) context.getResources().getDimension(R.dimen.standard_margin_size));
                layout.setLayoutParams(params);
            }
        }
    }

}
