package androidx.recyclerview;

public final class R {
    public static final class attr {
        public static final int fastScrollEnabled = 2130969095;
        public static final int fastScrollHorizontalThumbDrawable = 2130969096;
        public static final int fastScrollHorizontalTrackDrawable = 2130969097;
        public static final int fastScrollVerticalThumbDrawable = 2130969107;
        public static final int fastScrollVerticalTrackDrawable = 2130969108;
        public static final int layoutManager = 2130969273;
        public static final int reverseLayout = 2130969594;
        public static final int recyclerViewStyle = 2130969588;
        public static final int spanCount = 2130969679;
        public static final int stackFromEnd = 2130969690;

        private attr() {
        }
    }

    public static final class dimen {
        public static final int fastscroll_default_thickness = 2131165356;
        public static final int fastscroll_margin = 2131165357;
        public static final int fastscroll_minimum_range = 2131165358;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165368;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131165369;
        public static final int item_touch_helper_swipe_escape_velocity = 2131165370;

        private dimen() {
        }
    }

    public static final class id {
        public static final int item_touch_helper_previous_elevation = 2131296987;

        private id() {
        }
    }

    public static final class styleable {
        public static final int[] RecyclerView = {16842948, 16842987, 16842993, 2130969095, 2130969096, 2130969097, 2130969107, 2130969108, 2130969273, 2130969594, 2130969679, 2130969690};
        public static final int RecyclerView_android_clipToPadding = 0x00000001;
        public static final int RecyclerView_android_descendantFocusability = 0x00000002;
        public static final int RecyclerView_android_orientation = 0x00000000;
        public static final int RecyclerView_fastScrollEnabled = 0x00000003;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 0x00000004;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 0x00000005;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 0x00000006;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 0x00000007;
        public static final int RecyclerView_layoutManager = 0x00000008;
        public static final int RecyclerView_reverseLayout = 0x00000009;
        public static final int RecyclerView_spanCount = 0x0000000a;
        public static final int RecyclerView_stackFromEnd = 0x0000000b;

        private styleable() {
        }
    }

    private R() {
    }
}
