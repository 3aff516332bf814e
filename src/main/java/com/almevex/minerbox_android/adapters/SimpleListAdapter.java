/*
 * Shows a list of strings as selectable rows of simple_list_item and reports the chosen string
 * through AdapterClickCallbacks. A tap toggles the row's radio button and sets the shared
 * isClicked flag, so further taps are ignored. 300 ms later it passes the row's string to
 * openClickedType.
 */
package com.almevex.minerbox_android.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.almevex.minerbox_android.R;

import java.util.List;

public class SimpleListAdapter extends RecyclerSwipeAdapter<SimpleListAdapter.ViewHolder> {

    private Context context;

    /**
     * A gate shared by all rows. Once a tap is accepted it stays true, and nothing in this class
     * sets it back, so a caller must reset it to false before another tap is accepted.
     */
    public boolean isClicked = false;

    private final AdapterClickCallbacks adapterClickCallbacks;

    private final List<String> stringList;

    public SimpleListAdapter(List<String> stringList, AdapterClickCallbacks adapterClickCallbacks) {
        this.adapterClickCallbacks = adapterClickCallbacks;
        this.stringList = stringList;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        context = recyclerView.getContext();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final String type = stringList.get(position);
        holder.onBind(type);

        View.OnClickListener clickListener = v -> onItemClick(holder, type, v);
        holder.itemLayout.setOnClickListener(clickListener);
    }

    void onItemClick(final ViewHolder holder, final String type, View v) {
        // With a null callbacks object every tap does nothing, including the radio toggle.
        if (adapterClickCallbacks != null && !isClicked) {
            isClicked = true;
            holder.checkBox.toggle();
            // The handler posts to the looper of the thread handling the click. The callback
            // therefore runs 300 ms later on that thread, after the toggled button has had time to
            // be drawn.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapterClickCallbacks.openClickedType(type);
                }
            }, 300);
        }
    }

    @Override
    public int getItemCount() {
        return stringList.size();
    }

    /**
     * Non-static, so each holder keeps a reference to its adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public final LinearLayout itemLayout;

        public final TextView textView;

        public final RadioButton checkBox;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_layout);
            textView = itemView.findViewById(R.id.text_tv);
            checkBox = itemView.findViewById(R.id.item_check);
        }

        public void onBind(String type) {
            textView.setText(type);
        }
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return 0;
    }

    /**
     * Implemented by the owner of the list to act on the string the user picked.
     */
    public interface AdapterClickCallbacks {
        void openClickedType(String type);
    }
}
