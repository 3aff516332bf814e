// Stand-in for androidx.databinding.adapters.CompoundButtonBindingAdapter (data-binding adapters, not
// served): the android:checked adapter that the generated bindings call.
package androidx.databinding.adapters;

import android.widget.CompoundButton;

public class CompoundButtonBindingAdapter {

    private CompoundButtonBindingAdapter() {
    }

    /** Checks or unchecks the button, leaving it alone (and its listener silent) when unchanged. */
    public static void setChecked(CompoundButton view, boolean checked) {
        if (view.isChecked() != checked) {
            view.setChecked(checked);
        }
    }
}
