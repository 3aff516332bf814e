/*
 * Lists strings in coin_spinner_item rows and reports a tapped string to the Callbacks given at
 * construction. The inflater is built once from the constructor's context and reused for every
 * row.
 */
package com.almevex.minerbox_android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.almevex.minerbox_android.R;

import java.util.List;

public class SpinnerAdapter extends RecyclerView.Adapter<SpinnerAdapter.SpinnerViewHolder> {

    private final List<String> stringList;

    private final Context context;

    private final Callbacks callbacks;

    private final LayoutInflater inflater;

    public SpinnerAdapter(List<String> stringList, Context context, Callbacks callbacks) {
        this.stringList = stringList;
        this.context = context;
        this.callbacks = callbacks;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public SpinnerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.coin_spinner_item, parent, false);
        return new SpinnerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SpinnerViewHolder holder, final int position) {
        holder.onBind(stringList.get(position));
        // Only the text view takes taps, not the whole row. The bound position is captured so that
        // the tap looks up that entry again in stringList.
        holder.textView.setOnClickListener(v -> onItemClick(position, v));
    }

    /**
     * Reads the list at tap time, so whatever string sits at that position then is what gets
     * reported.
     */
    void onItemClick(int position, View v) {
        callbacks.clickedItem(stringList.get(position));
    }

    @Override
    public int getItemCount() {
        return stringList.size();
    }

    public static class SpinnerViewHolder extends RecyclerView.ViewHolder {
        public final TextView textView;

        public SpinnerViewHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.text1);
        }

        private void onBind(String s) {
            textView.setText(s);
        }
    }

    /**
     * Receives the tapped string, for example the entry at position 2 when the third row is
     * tapped.
     */
    public interface Callbacks {
        void clickedItem(String s);
    }
}
