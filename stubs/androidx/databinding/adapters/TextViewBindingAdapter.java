// Stand-in for androidx.databinding.adapters.TextViewBindingAdapter (data-binding adapters, not served):
// the android:text adapter that the generated bindings call.
package androidx.databinding.adapters;

import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {

    private TextViewBindingAdapter() {
    }

    /** Sets the text unless the view already shows the same characters. */
    public static void setText(TextView view, CharSequence text) {
        CharSequence current = view.getText();
        if (text == current || (text == null && current.length() == 0)) {
            return;
        }
        // A Spanned with the same characters but other spans is skipped here; the library sets it
        // again.
        if (text != null && TextUtils.equals(text, current)) {
            return;
        }
        view.setText(text);
    }
}
