/*
 * An ArrayAdapter listing Fiat currencies by name and flag image, with a filter that narrows the
 * items by currency substring. ratesList always keeps the full list, while filteredData is what
 * getCount and getItem read. The filter's publishResults replaces filteredData and then tells the
 * list view to refresh.
 */
package com.almevex.minerbox_android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.models.Fiat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RateArrayAdapter extends ArrayAdapter<Fiat> {

    private final List<Fiat> ratesList;
    private final Context context;
    /**
     * Starts as the same list as ratesList; after the first filter it points to a new list or back
     * to ratesList.
     */
    private List<Fiat> filteredData;

    public RateArrayAdapter(Context context, int textViewResourceId, List<Fiat> ratesList) {
        super(context, textViewResourceId, ratesList);
        this.ratesList = ratesList;
        this.filteredData = ratesList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null filteredData falls back to the full list's size.
        return filteredData == null ? ratesList.size() : filteredData.size();
    }

    @Override
    public Fiat getItem(int position) {
        return filteredData.get(position);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder viewHolder;
        Fiat rate = getItem(position);
        // A row is inflated only when no recycled view is offered; its holder is stored in the
        // view's tag, so later calls reuse the looked-up views.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_rate_array, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.currencyText = convertView.findViewById(R.id.currency);
            viewHolder.rateImage = convertView.findViewById(R.id.rate_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (rate != null) {
            viewHolder.currencyText.setText(rate.getCurrency());
            // The flag is loaded from getFlag with a day-of-month signature, so cached images get
            // a new key each day.
            Glide.with(getContext()).load(rate.getFlag())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .signature(new ObjectKey(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)))
                    .into(viewHolder.rateImage);
        }

        return convertView;
    }

    public static class ViewHolder {
        public TextView currencyText;
        public ImageView rateImage;

        private ViewHolder() {}
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return new ItemFilter();
    }

    public class ItemFilter extends Filter {

        private ItemFilter() {}

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults filterResults = new FilterResults();
            ArrayList<Fiat> filteredArrayList = new ArrayList<>();
            // The query is lowercased once and compared with each lowercased currency. For
            // example, "us" keeps "USD" but drops "EUR".
            String filterPattern = charSequence.toString().toLowerCase();

            if (filterPattern.isEmpty()) {
                // An empty query restores the full list.
                filterResults.values = ratesList;
                filterResults.count = ratesList.size();
            } else {
                for (Fiat rate : ratesList) {
                    // Each currency must be non-null, since it is lowercased without a check.
                    if (rate.getCurrency().toLowerCase().contains(filterPattern)) {
                        filteredArrayList.add(rate);
                    }
                }
                filterResults.values = filteredArrayList;
                filterResults.count = filteredArrayList.size();
            }
            return filterResults;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Replaces the list that getCount and getItem read, then notifies so visible rows
            // rebind.
            filteredData = (List<Fiat>) filterResults.values;
            notifyDataSetChanged();
        }
    }
}
