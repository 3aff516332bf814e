/*
 * Shows worker groups as an expandable list, with one parent row per WorkerGroups summary and one
 * child row per Worker bound through data binding. Before a child is bound, its share counts and
 * percentages are turned into display strings and stored on the Worker itself. The text filter
 * from getFilter and filter(boolean) both regroup workerList through Global.initGroupsData and
 * keep only the matching workers. Neither updates this adapter; each builds a new GroupsAdapter
 * and sets it on the attached RecyclerView. The flag field decides whether the new adapter's
 * groups stay as built or have each parent clicked once.
 */
package com.almevex.minerbox_android.adapters;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentObject;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.activities.DetailsActivity;
import com.almevex.minerbox_android.databinding.ItemWorkersListBinding;
import com.almevex.minerbox_android.models.Worker;
import com.almevex.minerbox_android.models.WorkerGroups;

import java.util.ArrayList;
import java.util.List;

public class GroupsAdapter extends ExpandableRecyclerAdapter<GroupsAdapter.ParentViewHolder, GroupsAdapter.ChildViewHolder> implements Filterable {

    private final LayoutInflater inflater;
    public static final int DEFAULT_INDEX = 0;
    /**
     * Set only in onAttachedToRecyclerView, and both filtering paths call setAdapter on it, so the
     * adapter must be attached before any filtering.
     */
    private RecyclerView mRecyclerView;
    private final Context context;
    /**
     * Full, unfiltered worker list; every filter pass regroups from it, so a new query does not
     * narrow the result of the last one.
     */
    private final List<Worker> workerList;
    /**
     * When true, the next replacement adapter skips the per-parent click loop and the flag is
     * cleared. It is set to true by an empty text query and is passed on to each new adapter.
     */
    private Boolean flag;

    public GroupsAdapter(Context context, List<ParentObject> parentItemList, List<Worker> workerList, Boolean flag) {
        super(context, parentItemList);
        this.context = context;
        this.workerList = workerList;
        this.flag = flag;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ParentViewHolder onCreateParentViewHolder(ViewGroup parentViewGroup) {
        View groupView = inflater.inflate(R.layout.item_groups_worker_list, parentViewGroup, false);
        return new ParentViewHolder(groupView);
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup childViewGroup) {
            // Child rows use data binding, so the layout reads the worker, unit and context
            // variables set in onBindChildViewHolder.
            ItemWorkersListBinding binding = DataBindingUtil.inflate(LayoutInflater
                    .from(childViewGroup.getContext()), R.layout.item_workers_list, childViewGroup, false);
            return new ChildViewHolder(binding);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindParentViewHolder(@NonNull ParentViewHolder parentViewHolder, int position, Object parentObject) {
        WorkerGroups workerGroups = (WorkerGroups) parentObject;
        parentViewHolder.groupName.setText(workerGroups.getGroupName());
        String hsUnit = Global.getHsUnit(context);
        // The hashrate and stale percentage are written only when present; a null value leaves
        // that text view unchanged.
        if (workerGroups.getCurrentHashrate() != null) {
            String hashrate = DetailsActivity.formatHashrate(workerGroups.getCurrentHashrate(), hsUnit);
            parentViewHolder.hashrate.setText(hashrate);
        }
        // Active over total, e.g. 3 active of 5 workers gives "3/5".
        String activeWorkers = workerGroups.getActiveWorkers() + "/" + workerGroups.getAllWorkers();
        parentViewHolder.activeWorkers.setText(activeWorkers);
        if (workerGroups.getStaleSharesPer() != null) {
            String staleSharesPer = workerGroups.getStaleSharesPer() + " %";
            parentViewHolder.stalePercent.setText(staleSharesPer);
        }
        // A group with workers shows the arrow and passes a tap anywhere on the row to the arrow,
        // so the whole row expands it. An empty group hides the arrow and gets no click handler.
        if (!workerGroups.getChildObjectList().isEmpty()) {
            parentViewHolder.itemLayout.setVisibility(View.VISIBLE);
            parentViewHolder.expandArrow.setVisibility(View.VISIBLE);
            parentViewHolder.itemLayout.setActivated(true);
            parentViewHolder.itemLayout.setOnClickListener(view -> parentViewHolder.expandArrow.performClick());
        } else {
            parentViewHolder.itemLayout.setVisibility(View.VISIBLE);
            parentViewHolder.expandArrow.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindChildViewHolder(@NonNull ChildViewHolder childViewHolder, int position, Object childObject) {
        Worker worker = (Worker) childObject;
        // sum adds only the non-null valid, invalid and stale counts; a null count counts as 0 in
        // the sum and in the percentages.
        double sum = 0;
        double validShares;
        double invalidShares;
        double staleShares;
        double validSharesPer;
        double invalidSharesPer;
        double staleSharesPer;
        if (worker.getValidShares() != null) {
            validShares = worker.getValidShares();
            sum = sum + validShares;
        } else {
            validShares = 0;
        }
        if (worker.getInvalidShares() != null) {
            invalidShares = worker.getInvalidShares();
            sum = sum + invalidShares;
        } else {
            invalidShares = 0;
        }
        if (worker.getStaleShares() != null) {
            staleShares = worker.getStaleShares();
            sum = sum + staleShares;
        } else {
            staleShares = 0;
        }
        // These values are used as the worker supplies them and are not normalised against sum.
        Double staleSharesPerVal = worker.getStaleSharesPer();
        Double roundShares = worker.getRoundShares();
        Double expiredShares = worker.getExpiredShares();
        Double roundSharesPer = worker.getRoundSharesPer();
        Double expiredSharesPer = worker.getExpiredSharesPer();
        // Percentages are derived only when there is something to divide by. With sum 0 (all three
        // null or zero) the counts are shown without percentages.
        if (sum > 0) {
            if (worker.getValidShares() != null) {
                validSharesPer = ((100 * validShares) / sum);
            } else {
                validSharesPer = 0;
            }
            if (worker.getInvalidShares() != null) {
                invalidSharesPer = ((100 * invalidShares) / sum);
            } else {
                invalidSharesPer = 0;
            }
            if (worker.getStaleShares() != null) {
                staleSharesPer = ((100 * staleShares) / sum);
            } else {
                staleSharesPer = 0;
            }
            // A nonzero count whose computed percentage is exactly 0 is raised to 1, so it never
            // reads as 0%.
            if (invalidSharesPer == 0) {
                if (worker.getInvalidShares() != null) {
                    if (worker.getInvalidShares() != 0) {
                        invalidSharesPer = invalidSharesPer + 1;
                    }
                }
            }
            if (staleSharesPer == 0) {
                if (worker.getStaleShares() != null) {
                    if (worker.getStaleShares() != 0) {
                        staleSharesPer = staleSharesPer + 1;
                    }
                }
            }
            // The valid percentage is normally the remainder, so the three add up to 100. For
            // example, valid 3, invalid 1 and stale 0 give sum 4, invalid 25, stale 0 and valid
            // 100 - 25 - 0 = 75. Only a nonzero valid count whose own percentage is 0 gets 1
            // instead.
            if (validSharesPer == 0) {
                if (worker.getValidShares() != null) {
                    if (worker.getValidShares() != 0) {
                        validSharesPer = validSharesPer + 1;
                    } else {
                        validSharesPer = 100 - invalidSharesPer - staleSharesPer;
                    }
                } else {
                    validSharesPer = 100 - invalidSharesPer - staleSharesPer;
                }
            } else {
                validSharesPer = 100 - invalidSharesPer - staleSharesPer;
            }
            // Each string is the formatted count followed by the percentage in parentheses with a
            // % sign. A null count gets no string.
            if (worker.getValidShares() != null) {
                worker.setValidSharesStr(DetailsActivity.formatDouble(validShares).concat(" (")
                        .concat(DetailsActivity.formatDouble(validSharesPer).concat("%)")));
            }
            if (worker.getInvalidShares() != null) {
                worker.setInvalidSharesStr(DetailsActivity.formatDouble(invalidShares).concat(" (")
                        .concat(DetailsActivity.formatDouble(invalidSharesPer).concat("%)")));
            }
            if (worker.getStaleShares() != null) {
                worker.setStaleSharesStr(DetailsActivity.formatDouble(staleShares).concat(" (")
                        .concat(DetailsActivity.formatDouble(staleSharesPer).concat("%)")));
            }
        } else {
            if (worker.getValidShares() != null) {
                worker.setValidSharesStr(DetailsActivity.formatDouble(validShares));
            }
            if (worker.getInvalidShares() != null) {
                worker.setInvalidSharesStr(DetailsActivity.formatDouble(invalidShares));
            }
            if (worker.getStaleShares() != null) {
                worker.setStaleSharesStr(DetailsActivity.formatDouble(staleShares));
            }
        }
        // The worker's own stale percentage is printed with String.valueOf rather than
        // formatDouble, then followed by "%".
        if (staleSharesPerVal != null) {
            worker.setStaleSharesPerStr(String.valueOf(staleSharesPerVal).concat("%"));
        }
        // With both round values present this gives "count (pct %)"; with only one present, that
        // value alone, with " %" after a percentage. If both are null, nothing is set. The expired
        // values below follow the same pattern.
        if (roundShares != null && roundSharesPer != null) {
            worker.setRoundSharesStr(DetailsActivity.formatDouble(roundShares).concat(" (")
                    .concat(DetailsActivity.formatDouble(roundSharesPer).concat(" %)")));
        } else if (roundShares != null) {
            worker.setRoundSharesStr(DetailsActivity.formatDouble(roundShares));
        } else if (roundSharesPer != null) {
            worker.setRoundSharesStr(DetailsActivity.formatDouble(roundSharesPer).concat(" %"));
        }
        if (expiredShares != null && expiredSharesPer != null) {
            worker.setExpiredSharesStr(DetailsActivity.formatDouble(expiredShares).concat(" (")
                    .concat(DetailsActivity.formatDouble(expiredSharesPer).concat(" %)")));
        } else if (expiredShares != null) {
            worker.setExpiredSharesStr(DetailsActivity.formatDouble(expiredShares));
        } else if (expiredSharesPer != null) {
            worker.setExpiredSharesStr(DetailsActivity.formatDouble(expiredSharesPer).concat(" %"));
        }
        // The derived strings live on the Worker, so they must be set before this call for the
        // binding to see them.
        childViewHolder.binding.setWorker(worker);
        String hsUnit = Global.getHsUnit(context);
        childViewHolder.binding.setHsUnit(hsUnit);
        childViewHolder.binding.setContext(context);
        String referralCode = worker.getReferral();
        // The copy and QR actions are wired only when the worker has a referral code.
        if (referralCode != null) {
            childViewHolder.binding.copyIv.setOnClickListener(onClickCopyIvListener(referralCode));
            childViewHolder.binding.qrCodeIv.setOnClickListener(onClickQRCodeListener(referralCode));
        }
    }

    @SuppressLint("NonConstantResourceId")
    private View.OnClickListener onClickQRCodeListener(String referralCode) {
        // The listener passes the code to Global.generateQR with this adapter's context.
        return view -> onQrCodeClick(referralCode, view);
    }

    @SuppressLint("NonConstantResourceId")
    private View.OnClickListener onClickCopyIvListener(String referralCode) {
        return view -> onCopyClick(referralCode, view);
    }

    private void onQrCodeClick(String code, View view) {
        Global.generateQR(context, code);
    }

    static void onQrCodeClick(GroupsAdapter adapter, String code, View view) { adapter.onQrCodeClick(code, view); }

    static void onCopyClick(GroupsAdapter adapter, String code, View view) { adapter.onCopyClick(code, view); }

    static void onExpandClick(ParentViewHolder parentViewHolder, View view) { parentViewHolder.expandArrow.performClick(); }

    /**
     * Puts the code on the clipboard as plain text and then shows Global's done dialog. If an
     * exception is thrown, the dialog is skipped, the message (when there is one) is logged to
     * Crashlytics, and the stack trace is printed.
     */
    private void onCopyClick(String code, View view) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        try {
            clipboard.setPrimaryClip(ClipData.newPlainText("Source Text",
                    code));
            Global.showDoneDialog(context);
        } catch (Exception e) {
            if (!(e.getMessage() == null)) {
                FirebaseCrashlytics.getInstance().log(e.getMessage());
            }
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public Filter getFilter() {
        // Android runs performFiltering on a worker thread and publishResults on the main thread,
        // so only publishResults touches views.
        return new Filter() {

            @NonNull
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults results = new FilterResults();
                // Every call regroups from workerList. A null query keeps the full grouping. An
                // empty query also keeps it and sets flag, so the groups in the next adapter are
                // not clicked through.
                mParentItemList = Global.initGroupsData(context, workerList);
                if (charSequence != null) {
                    String value = charSequence.toString();
                    if (value.isEmpty()) {
                        flag = true;
                    } else {
                        List<ParentObject> krwl = new ArrayList<>();
                        for (ParentObject parentObject : mParentItemList) {
                            // Empty groups are dropped. Other groups keep only the workers whose
                            // name or algorithm contains the query, ignoring case, and a group
                            // with no match is dropped too. For example, the query "eth" keeps a
                            // worker named "rig-ETH1".
                            if (parentObject.getChildObjectList() != null && !parentObject.getChildObjectList().isEmpty()) {
                                List<Object> childList = new ArrayList<>();
                                for (Object childWorker : parentObject.getChildObjectList()) {
                                    Worker worker = (Worker) childWorker;
                                    if (worker.getWorker().toLowerCase().contains(value.toLowerCase()) ||
                                            (worker.getAlgorithm() != null && worker.getAlgorithm().toLowerCase().contains(value.toLowerCase()))) {
                                        childList.add(worker);
                                    }
                                }
                                if (!childList.isEmpty()) {
                                    // The group's child list is replaced in place by the matching
                                    // workers before the group is kept.
                                    parentObject.setChildObjectList(childList);
                                    krwl.add(parentObject);
                                }
                            }
                        }
                        mParentItemList = krwl;
                    }
                }
                results.values = mParentItemList;
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, @NonNull FilterResults filterResults) {
                mParentItemList = (List<ParentObject>) filterResults.values;
                if (mParentItemList != null) {
                    // A new adapter replaces this one rather than being notified of changes. It
                    // gets the filtered groups, the full workerList and the current flag.
                    ExpandableRecyclerAdapter adapter = new GroupsAdapter(context, mParentItemList, workerList, flag);
                    adapter.setCustomParentAnimationViewId(R.id.expendArrow);
                    // If flag is true, it is cleared and the new adapter's groups are left as
                    // built. Otherwise each position goes to the library's parent click handler,
                    // the same as a tap on that row.
                    if (flag) {
                        flag = false;
                    } else {
                        for (int i = 0; i < adapter.getItemCount(); i++) {
                            adapter.onParentItemClickListener(i);
                        }
                    }
                    // The layout animation is set before setAdapter so it plays for the new rows.
                    LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.recyclerview_animation);
                    mRecyclerView.setLayoutAnimation(controller);
                    adapter.setParentClickableViewAnimationDefaultDuration();
                    adapter.setParentAndIconExpandOnClick(false);
                    mRecyclerView.setAdapter(adapter);
                }
            }
        };
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    /**
     * Number of groups in the current list, or 0 when no list is set.
     */
    public int getFilteredListSize() {
        if (mParentItemList == null) {
            return 0;
        } else {
            return mParentItemList.size();
        }
    }

    // Keeps only the workers whose active state matches the given one
    @SuppressLint("NotifyDataSetChanged")
    public void filter(boolean active) {
        // Uses the same regrouping as the text filter, but keeps the workers whose getActive()
        // equals active. Groups left with no workers are dropped.
        mParentItemList = Global.initGroupsData(context, workerList);
        List<ParentObject> krwl = new ArrayList<>();
        for (ParentObject parentObject : mParentItemList) {
            if (parentObject.getChildObjectList() != null && !parentObject.getChildObjectList().isEmpty()) {
                List<Object> childList = new ArrayList<>();
                for (Object childWorker : parentObject.getChildObjectList()) {
                    Worker worker = (Worker) childWorker;
                    if (worker.getActive() == active) {
                        childList.add(worker);
                    }
                }
                if (!childList.isEmpty()) {
                    parentObject.setChildObjectList(childList);
                    krwl.add(parentObject);
                }
            }
        }
        mParentItemList = krwl;
        // Installs a replacement adapter with the same flag handling and settings as
        // publishResults, but without the layout animation.
        ExpandableRecyclerAdapter adapter = new GroupsAdapter(context, mParentItemList, workerList, flag);
        adapter.setCustomParentAnimationViewId(R.id.expendArrow);
        if (flag) {
            flag = false;
        } else {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                adapter.onParentItemClickListener(i);
            }
        }
        adapter.setParentClickableViewAnimationDefaultDuration();
        adapter.setParentAndIconExpandOnClick(false);

        mRecyclerView.setAdapter(adapter);
        notifyDataSetChanged();

    }

    /**
     * Holds the parent row views; expendArrow is the view both filter paths register as the custom
     * animation view and the one row taps are passed to.
     */
    public static class ParentViewHolder extends com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder {

        public final LinearLayout itemLayout;
        public final ImageView expandArrow;
        public final TextView groupName, hashrate, activeWorkers, stalePercent;

        public ParentViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.itemLayout);
            expandArrow = itemView.findViewById(R.id.expendArrow);
            groupName = itemView.findViewById(R.id.group_name_tv);
            hashrate = itemView.findViewById(R.id.hashrate_tv);
            activeWorkers = itemView.findViewById(R.id.all_active_woirkers_tv);
            stalePercent = itemView.findViewById(R.id.stale_shares_per_tv);
        }
    }

    /**
     * Keeps the binding so onBindChildViewHolder can set its variables and reach copyIv and
     * qrCodeIv.
     */
    public static class ChildViewHolder extends com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder {

        public final ItemWorkersListBinding binding;

        public ChildViewHolder(ItemWorkersListBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

    }

}
