/*
 * Lists languages by English and native name and shows a check on the entry whose locale string
 * equals the one given at construction. Tapping a row stores the choice through Global and applies
 * a new Locale to the context's resources. It then restarts MoreActivity in a new, cleared task,
 * so the screens are recreated with that locale.
 */
package com.almevex.minerbox_android.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.activities.MoreActivity;
import com.almevex.minerbox_android.models.Language;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

public class LanguageAdapter extends ArrayAdapter<Language> {

	private final Context context;
	/**
	 * Code of the current language, compared with String.equals to each entry's getLocale(), so
	 * the codes must match exactly.
	 */
	private final String locale;

	public LanguageAdapter(Context context, ArrayList<Language> languages, String locale) {
		super(context, R.layout.item_language_list, languages);
		this.locale = locale;
		this.context = context;
	}

	@NonNull
	@Override
	public View getView(int position, View convertView, @NonNull ViewGroup parent) {

		ViewHolder viewHolder = null;
		final Language select = getItem(position);
		// Views are looked up and cached in a ViewHolder tag only for newly inflated rows;
		// recycled rows reuse the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(getContext());
			convertView = inflater.inflate(R.layout.item_language_list, parent, false);
			viewHolder.englishText = convertView.findViewById(R.id.lang_eng);
			viewHolder.languageText = convertView.findViewById(R.id.lang);
			viewHolder.checkIcon = convertView.findViewById(R.id.check);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Throws NullPointerException if there is no item at this position.
		Objects.requireNonNull(select);
		viewHolder.englishText.setText(select.getLanguageEng());
		viewHolder.languageText.setText(select.getLanguage());
		if (select.getLocale().equals(locale)) {
			viewHolder.checkIcon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.checkIcon.setVisibility(View.GONE);
		}
		// The listener is set again on every bind, so a recycled row acts for the language it now
		// shows.
		convertView.setOnClickListener(v -> onItemClick(select, v));

		return convertView;
	}

	public static class ViewHolder {
		public TextView englishText;
		public TextView languageText;
		public ImageView checkIcon;
	}

	void onItemClick(Language language, View v) {
		setLocale(language.getLocale());
	}

	private void setLocale(String lang) {
		Global.setLanguage(context, lang);
		Locale myLocale = new Locale(lang);
		Resources res = context.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = myLocale;
		res.updateConfiguration(conf, dm);
		Global.setLocale(context, lang);
		Intent refresh = new Intent(context, MoreActivity.class);
		// NEW_TASK lets the start work from any context, and CLEAR_TASK finishes the activities
		// already in the task.
		refresh.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(refresh);
	}

}
