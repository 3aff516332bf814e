// Stand-in for androidx.databinding.library.R (the resource class of the data-binding runtime, not served).
// id.dataBinding is the tag key under which a layout's root view keeps its binding. View.setTag(int, Object)
// takes only keys whose top byte is 2 or more; 0x0f is a package id that aapt gives no resource here
// (the framework is 0x01 and the app 0x7f), so the key can't clash with an aapt id.
package androidx.databinding.library;

public final class R {

    private R() {
    }

    public static final class id {
        public static final int dataBinding = 0x0f0a0001;

        private id() {
        }
    }
}
