/*
 * Fills a spinner from a fixed String array, drawing each entry with the item_dropdown_spinner
 * layout and clearing the padding of the parent view.
 */
package com.almevex.minerbox_android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.almevex.minerbox_android.R;

public class NoPaddingArrayAdapter extends ArrayAdapter<String> {

    private int id;
    private Context context;
    private String[] list;

    public NoPaddingArrayAdapter(@NonNull Context context, int resource, @NonNull String[] objects) {
        super(context, resource, objects);
        this.context = context;
        id = resource;
        list = objects;
    }

    /**
     * Inflates a new view on every call and ignores convertView. It also resets the parent's
     * padding to zero each time. The layout is fixed, so the resource id given to the constructor
     * has no effect on these rows.
     */
    private View row(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        parent.setPadding(0, 0, 0, 0);

        convertView = inflater.inflate(R.layout.item_dropdown_spinner, parent, false);

        TextView drop = convertView.findViewById(R.id.drop_item);

        drop.setText(list[position]);

        return convertView;

    }

    /**
     * Only the closed spinner view is overridden here; the dropdown rows still come from
     * ArrayAdapter's own getDropDownView.
     */
    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return row(position, convertView, parent);
    }

}
