/*
 * Displays a list of Feature entries, each with an expandable description, a status label and its
 * rating shown as text. Status 0 shows as "New" in yellow and any other value as "In Progress".
 * The rating bar only logs its value and recolors the rating text; it writes nothing back to the
 * Feature. Tapping the description toggles it between expanded and collapsed with an overshoot
 * animation.
 */
package com.almevex.minerbox_android.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import at.blogc.android.views.ExpandableTextView;

import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.models.Feature;

import java.util.List;

public class FeatureAdapter extends RecyclerView.Adapter<FeatureAdapter.ViewHolder> {

    private final List<Feature> list;
    /**
     * Taken from the parent in onCreateViewHolder; binding and the rating listener read it later.
     */
    private Context context;

    public FeatureAdapter(List<Feature> list) {
        this.list = list;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Feature feature = list.get(position);
        holder.descriptionView.setText(feature.getDescription());
        if (feature.getStatus() == 0) {
            holder.statusView.setText("New");
            holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.yellow));
        } else {
            holder.statusView.setText("In Progress");
            holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.background));
        }


        String strD = String.valueOf(feature.getRating());
        holder.ratingView.setText(strD);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feature_list, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The list given to the constructor must be non-null, because its size is read directly.
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView statusView;
        public final TextView ratingView;
        public final ExpandableTextView descriptionView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            statusView = itemView.findViewById(R.id.status_tv);
            ratingView = itemView.findViewById(R.id.rating_tv);

            RatingBar checkBox = itemView.findViewById(R.id.rating_bar);
            // Fires on every rating change; it only recolors the label and leaves the Feature and
            // the displayed rating value unchanged.
            checkBox.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
                Log.d("Tag", "Rating = " + rating);
                int color = ContextCompat.getColor(context, R.color.colorPrimary);
                ratingView.setTextColor(color);
            });

            descriptionView = itemView.findViewById(R.id.expandableTextView);
            // 750 ms overshoot animation, used for both expanding and collapsing.
            descriptionView.setAnimationDuration(750L);
            descriptionView.setInterpolator(new OvershootInterpolator());
            descriptionView.setExpandInterpolator(new OvershootInterpolator());
            descriptionView.setCollapseInterpolator(new OvershootInterpolator());
            descriptionView.setOnClickListener((view -> toggleExpansion(this, view)));
        }

        /**
         * Picks collapse or expand from the view's current isExpanded() state, so each call flips
         * it.
         */
        private void toggleExpansion(ViewHolder viewHolder, View view) {
            ExpandableTextView expandableTextView = viewHolder.descriptionView;
            if (expandableTextView.isExpanded()) {
                expandableTextView.collapse();
            } else {
                expandableTextView.expand();
            }
        }

        /**
         * Same toggle as a tap on the description, for callers that hold the holder.
         */
        void onFeatureClick(View view) { toggleExpansion(this, view); }
    }
}
