/*
 * Shows a list of mining workers in a RecyclerView, with a search filter over worker name and
 * algorithm. The full list stays fixed while a second reference holds what is displayed. The
 * filter builds a new list on a background thread, and publishResults swaps it in, clears recycled
 * views and sets a layout animation. Each bind first turns the worker's raw share counts and
 * percentages into display strings on the Worker object, then gives the worker, hashrate unit and
 * context to the data-binding layout. Copy and QR buttons act on the worker's referral string.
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

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.activities.DetailsActivity;
import com.almevex.minerbox_android.databinding.ItemWorkersListBinding;
import com.almevex.minerbox_android.models.Worker;

import java.util.ArrayList;
import java.util.List;

/*
 * WorkersAdapter
 * RecyclerView Adapter created to show list of workers
 * */
public class WorkersAdapter extends RecyclerView.Adapter<WorkersAdapter.ViewHolder> implements Filterable {

    /**
     * Complete, unfiltered list; every filter pass reads from it, so a query is never searched
     * within a previous result.
     */
    @NonNull
    private final List<Worker> workerList;
    /**
     * List currently displayed and counted by getItemCount; it is replaced by each published
     * filter result.
     */
    @NonNull
    private List<Worker> workerListFiltered;
    /**
     * Captured in onCreateViewHolder, which RecyclerView calls before any bind. It is reused for
     * the hashrate unit, clipboard access, QR generation and the filter animation.
     */
    private Context context;
    /**
     * Set when the adapter is attached; publishResults needs it to clear the recycled pool and set
     * the layout animation.
     */
    private RecyclerView mRecyclerView;

    /**
     * RecyclerView Adapter
     *
     * @param workerList List of Workers
     */
    public WorkersAdapter(@NonNull List<Worker> workerList) {
        // The caller's list is stored without copying, and both fields point to the same object
        // until a filter result replaces the displayed one.
        this.workerList = workerList;
        this.workerListFiltered = workerList;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    /**
     * Inflates a layout and use RecyclerView Adapter
     *
     * @param parent   Parent View
     * @param viewType View Type of list item
     * @return A ViewHolder with Data Binding
     */
    @Override
    @NonNull
    public WorkersAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflate View by binding in Data Binding way
        ItemWorkersListBinding itemBinding =
                DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                        R.layout.item_workers_list, parent, false);
        context = parent.getContext();
        return new ViewHolder(itemBinding);
    }

    /**
     * A method to bind view with value
     *
     * @param holder   A holder for item view
     * @param position A position of item in the list
     */
    @Override
    public void onBindViewHolder
            (@NonNull ViewHolder holder, int position) {

        // Reads from the filtered list, so position indexes the rows shown, not the full list.
        Worker worker = workerListFiltered.get(position);
        // Setting Worker object by formatting received data
        Double validShares = worker.getValidShares();
        Double validSharesPer = worker.getValidSharesPer();
        Double invalidShares = worker.getInvalidShares();
        Double invalidSharesPer = worker.getInvalidSharesPer();
        Double pendingShares = worker.getPendingShares();
        Double pendingSharesPer = worker.getPendingSharesPer();
        Double staleShares = worker.getStaleShares();
        Double staleSharesPer = worker.getStaleSharesPer();
        Double roundShares = worker.getRoundShares();
        Double roundSharesPer = worker.getRoundSharesPer();
        // Valid Shares
        if (validShares != null && validSharesPer != null) {
            // With both present the text is formatDouble(count) + " (" + formatDouble(percent) +
            // "%)". If formatDouble gave "120" and "4.5", the row reads "120 (4.5%)".
            worker.setValidSharesStr(DetailsActivity.formatDouble(validShares)
                    .concat(" (")
                    .concat(DetailsActivity.formatDouble(validSharesPer)
                            .concat("%)")));
        } else if (validShares != null) {
            worker.setValidSharesStr(DetailsActivity.formatDouble(validShares));
        } else if (validSharesPer != null) {
            // A lone percentage is turned into text with String.valueOf rather than formatDouble,
            // so 4.5 shows as "4.5%" and 4.0 as "4.0%".
            worker.setValidSharesStr(String.valueOf(validSharesPer)
                    .concat("%"));
        }
        // Invalid Shares
        if (invalidShares != null && invalidSharesPer != null) {
            worker.setInvalidSharesStr(DetailsActivity.formatDouble(invalidShares)
                    .concat(" (")
                    .concat(DetailsActivity.formatDouble(invalidSharesPer)
                            .concat("%)")));
        } else if (invalidShares != null) {
            worker.setInvalidSharesStr(DetailsActivity.formatDouble(invalidShares));

        } else if (invalidSharesPer != null) {
            worker.setInvalidSharesStr(String.valueOf(invalidSharesPer)
                    .concat("%"));
        }
        // Stale Shares
        if (staleShares != null && staleSharesPer != null) {
            worker.setStaleSharesStr(DetailsActivity.formatDouble(staleShares)
                    .concat(" (")
                    .concat(DetailsActivity.formatDouble(staleSharesPer)
                            .concat("%)")));
        } else if (staleShares != null) {
            worker.setStaleSharesStr(DetailsActivity.formatDouble(staleShares));
        } else if (staleSharesPer != null) {
            worker.setStaleSharesPerStr(String.valueOf(staleSharesPer)
                    .concat("%"));
        }
        // Pending Shares
        if (pendingShares != null && pendingSharesPer != null) {
            // Pending and round shares put a space before the percent sign, giving "120 (4.5 %)",
            // and a lone percentage here goes through formatDouble.
            worker.setPendingSharesStr(DetailsActivity.formatDouble(pendingShares)
                    .concat(" (")
                    .concat(DetailsActivity.formatDouble(pendingSharesPer)
                            .concat(" %)")));
        } else if (pendingShares != null) {
            worker.setPendingSharesStr(DetailsActivity.formatDouble(pendingShares));
        } else if (pendingSharesPer != null) {
            worker.setPendingSharesStr(DetailsActivity.formatDouble(pendingSharesPer)
                    .concat(" %"));
        }
        // Round Shares
        if (roundShares != null && roundSharesPer != null) {
            worker.setRoundSharesStr(DetailsActivity.formatDouble(roundShares)
                    .concat(" (")
                    .concat(DetailsActivity.formatDouble(roundSharesPer)
                            .concat(" %)")));
        } else if (roundShares != null) {
            worker.setRoundSharesStr(DetailsActivity.formatDouble(roundShares));
        } else if (roundSharesPer != null) {
            worker.setRoundSharesStr(DetailsActivity.formatDouble(roundSharesPer)
                    .concat(" %"));
        }

        // Bound only after the strings are set, so the layout reads the freshly formatted values.
        holder.binding.setWorker(worker);
        String hsUnit = Global.getHsUnit(context);
        holder.binding.setHsUnit(hsUnit);
        holder.binding.setContext(context);
        // Listener for Copy Button
        // Get a referral
        String referral = worker.getReferral();
        // Both buttons get listeners only when the worker has a referral. Each listener captures
        // the referral string as it was at bind time.
        if (referral != null) {
            holder.binding.copyIv
                    .setOnClickListener(
                            onClickCopyIvListener(referral));
            holder.binding.qrCodeIv
                    .setOnClickListener(
                            onClickQRCodeListener(referral));
        }
    }

    @SuppressLint("NonConstantResourceId")
    private View.OnClickListener onClickCopyIvListener(String referral) {
        // A new lambda is made on each bind and closes over this referral, so a click acts on the
        // value captured when the listener was set.
        return view -> copyToClipboard(referral, view);
    }

    @SuppressLint("NonConstantResourceId")
    private View.OnClickListener onClickQRCodeListener(String referral) {
        return view -> showQrCode(referral, view);
    }

    /**
     * A method to copy passed value to clipboard
     *
     * @param stringToCopy     A string to copy to clipboard
     * @param view A view which called this method
     */
    private void copyToClipboard(String stringToCopy, View view) {
        // The clipboard service is fetched from the adapter's context on each copy, and the clip
        // is labelled "Source Text".
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Any exception from building or setting the clip, or from the done dialog, is caught
        // here. The done dialog is shown only after setPrimaryClip returns.
        try {
            ClipData clip = ClipData.newPlainText("Source Text", stringToCopy);
            clipboard.setPrimaryClip(clip);
            // Show popup message of successful copying
            Global.showDoneDialog(context);

        } catch (Exception e) {
            // Crashlytics is given the message only when it is non-null; the stack trace is
            // printed in either case.
            if (e.getMessage() != null) {
                // Log
                FirebaseCrashlytics.getInstance().log(e.getMessage());
            }
            e.printStackTrace();
        }
    }

    private void showQrCode(String stringToCopy, View view) {
        Global.generateQR(context, stringToCopy);
    }

    /**
     * Static entry points that reach the private QR and copy methods through an explicit adapter
     * argument.
     */
    static void onQRCodeClick(WorkersAdapter adapter, String text, View view) { adapter.showQrCode(text, view); }

    static void onCopyClick(WorkersAdapter adapter, String text, View view) { adapter.copyToClipboard(text, view); }

    /**
     * Implements search functionality in the current list
     *
     * @return Filter of workers by worker name and algorithm
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public Filter getFilter() {
        // A new Filter is created on each call. It reads workerList and writes workerListFiltered
        // on this adapter.
        return new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                List<Worker> filteredResultsList = new ArrayList<>();
                String searchValue = constraint.toString();
                if (searchValue.isEmpty()) {
                    // Empty search hands on the whole list through the results, which
                    // publishResults sets on the UI thread.
                    filterResults.values = workerList;
                    filterResults.count = workerList.size();
                    return filterResults;
                } else

                    for (Worker worker : workerList) {
                        // Within the loop, workerList is the worker's name string and shadows the
                        // field of the same name. Matching is a case-insensitive substring test on
                        // the name, or on the algorithm when that is not null. For example, "eth"
                        // matches a worker named "ETH-rig1" or one with algorithm "Ethash".
                        String workerList = worker.getWorker();
                        String algorithm = worker.getAlgorithm();
                        // Search Input by worker name and algorithm
                        if (workerList.toLowerCase().contains(searchValue.toLowerCase())
                                || (algorithm != null && algorithm.toLowerCase().contains(searchValue.toLowerCase()))) {
                            filteredResultsList.add(worker);
                        }
                    }
                // A query with no matches yields an empty list, so no rows are shown rather than
                // the full list.
                filterResults.values = filteredResultsList;
                filterResults.count = filteredResultsList.size();
                return filterResults;
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results != null) {
                    workerListFiltered = (List<Worker>) results.values;
                    // Clear recycled views and set search animation
                    mRecyclerView.getRecycledViewPool().clear();
                    LayoutAnimationController animation =
                            AnimationUtils.loadLayoutAnimation(context,
                                    R.anim.recyclerview_animation);
                    mRecyclerView.setLayoutAnimation(animation);
                    // The whole data set is reported changed, because the new list can differ from
                    // the old one at any position.
                    notifyDataSetChanged();
                }
            }
        };
    }

    /**
     * Returns a size of worker list
     *
     * @return A size of worker list
     */
    @Override
    public int getItemCount() {
        // After a filter this is the number of matches; an empty query brings it back to the size
        // of the full list.
        return workerListFiltered.size();
    }

    /**
     * Holds the data-binding object for one worker row, so binds set layout variables on it
     * instead of looking up views.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final ItemWorkersListBinding binding;

        /**
         * Constructor of ViewHolder class with data binding
         *
         * @param itemBinding Data Binding Object of Item View
         */
        public ViewHolder
        (@NonNull ItemWorkersListBinding itemBinding) {
            super(itemBinding.getRoot());
            this.binding = itemBinding;
        }
    }
}
