package androidx.work.impl.utils;

import android.widget.EditText;

import java.util.Calendar;

/**
 * The app's own small helpers (not part of WorkManager): the Glide signature key that its image
 * loads use, and the trimmed text of an input field.
 */
public final class c_2 {

    private c_2() {
    }

    /**
     * The current value of a Calendar field. With Calendar.DAY_OF_MONTH (5) as the Glide
     * signature, cached images are fetched again once a day, as ListProvider does with the same
     * key.
     */
    public static int g(int calendarField) {
        return Calendar.getInstance().get(calendarField);
    }

    /**
     * The field's text without leading and trailing spaces.
     */
    public static String q(EditText editText) {
        return editText.getText().toString().trim();
    }
}
