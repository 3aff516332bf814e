// Stand-in for the androidx data-binding runtime's ViewDataBinding (androidx.databinding:databinding-runtime,
// not served). Written from the app's generated binding classes in com.almevex.minerbox_android.databinding:
// it finds a layout's views by their "binding_N"/"layout/..._0" tags and by id, keeps the binding on the
// root view, schedules a binding pass on the main thread and runs it on executePendingBindings().
// The one-letter members are the names those classes call: g = bind, l = inflate, m = map views,
// j = colour of a resource, o = request a rebind, h = the binding pass, n = a per-pass hook.
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class ViewDataBinding implements Observable {

    private static Handler sMainHandler;

    private final View mRoot;
    private final DataBindingComponent mBindingComponent;
    private final List<Observable.OnPropertyChangedCallback> mCallbacks = new ArrayList<>();
    private boolean mRebindScheduled;
    private boolean mIsExecutingPendingBindings;
    private final Runnable mRebindRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (ViewDataBinding.this) {
                mRebindScheduled = false;
            }
            executePendingBindings();
        }
    };

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        mBindingComponent = (DataBindingComponent) bindingComponent;
        mRoot = root;
    }

    protected ViewDataBinding(View root, Object bindingComponent) {
        this(bindingComponent, root, 0);
    }

    /** The outermost view of the bound layout. */
    public View getRoot() {
        return mRoot;
    }

    public DataBindingComponent getBindingComponent() {
        return mBindingComponent;
    }

    public abstract boolean setVariable(int variableId, Object value);

    public abstract boolean hasPendingBindings();

    public abstract void invalidateAll();

    /** Writes the variables into the views; the generated classes override this or {@link #h()}. */
    protected void executeBindings() {
        h();
    }

    /** The binding pass under the name some generated classes override. */
    protected void h() {
    }

    /** Called at the start of every binding pass; the generated classes leave it empty. */
    protected void n() {
    }

    /** A watched field of a variable changed; the layouts here watch none. */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /** Runs the binding pass now if a variable changed since the last one. */
    public void executePendingBindings() {
        if (mIsExecutingPendingBindings) {
            requestRebind();
            return;
        }
        if (!hasPendingBindings()) {
            return;
        }
        mIsExecutingPendingBindings = true;
        try {
            n();
            executeBindings();
        } finally {
            mIsExecutingPendingBindings = false;
        }
    }

    /** Schedules one binding pass on the main thread (several changes share one pass). */
    protected void requestRebind() {
        synchronized (this) {
            if (mRebindScheduled) {
                return;
            }
            mRebindScheduled = true;
        }
        synchronized (ViewDataBinding.class) {
            if (sMainHandler == null) {
                sMainHandler = new Handler(Looper.getMainLooper());
            }
        }
        // This stub always posts to the main looper at once; the library, on current API levels,
        // waits for the next frame through Choreographer.
        sMainHandler.post(mRebindRunnable);
    }

    protected void o() {
        requestRebind();
    }

    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        synchronized (mCallbacks) {
            mCallbacks.add(callback);
        }
    }

    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        synchronized (mCallbacks) {
            mCallbacks.remove(callback);
        }
    }

    /** Tells the registered callbacks that the variable with this BR id changed. */
    public void notifyPropertyChanged(int fieldId) {
        List<Observable.OnPropertyChangedCallback> callbacks;
        synchronized (mCallbacks) {
            callbacks = new ArrayList<>(mCallbacks);
        }
        for (Observable.OnPropertyChangedCallback callback : callbacks) {
            callback.onPropertyChanged(this, fieldId);
        }
    }

    public static boolean safeUnbox(Boolean value) {
        return value != null && value;
    }

    public static double safeUnbox(Double value) {
        return value == null ? 0.0 : value;
    }

    /** The colour of a colour resource, resolved with the view's context. */
    protected static int getColorFromResource(View view, int resourceId) {
        return view.getContext().getColor(resourceId);
    }

    protected static int j(int resourceId, View view) {
        return getColorFromResource(view, resourceId);
    }

    /** Inflates a layout and creates its binding through the app's mapper. */
    protected static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToParent, Object bindingComponent) {
        return DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent,
                (DataBindingComponent) bindingComponent);
    }

    protected static <T extends ViewDataBinding> T l(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToParent, Object bindingComponent) {
        return inflateInternal(inflater, layoutId, parent, attachToParent, bindingComponent);
    }

    /** The binding of an inflated layout: the one kept on the root, or a new one. */
    protected static ViewDataBinding bind(Object bindingComponent, View root, int layoutId) {
        return DataBindingUtil.bind(root, layoutId, (DataBindingComponent) bindingComponent);
    }

    protected static ViewDataBinding g(View root, int layoutId, Object bindingComponent) {
        return bind(bindingComponent, root, layoutId);
    }

    /**
     * Collects the views of a layout into slots: a view whose id is in viewsWithIds gets that
     * slot; otherwise the root's "layout/name_0" tag is slot 0 and a "binding_N" tag is slot N.
     * A view that carries another binding (an included layout) keeps its own views.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds) {
        // Here includes and bindingComponent are ignored; the library's mapBindings also binds
        // included layouts into their slots.
        Object[] bindings = new Object[numBindings];
        mapBindings(root, bindings, viewsWithIds, true);
        return bindings;
    }

    protected static Object[] m(DataBindingComponent bindingComponent, View root, int numBindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds) {
        return mapBindings(bindingComponent, root, numBindings, includes, viewsWithIds);
    }

    private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds, boolean isRoot) {
        if (!isRoot && view.getTag(androidx.databinding.library.R.id.dataBinding) instanceof ViewDataBinding) {
            return;
        }
        int index = -1;
        if (viewsWithIds != null && view.getId() != View.NO_ID) {
            index = viewsWithIds.get(view.getId(), -1);
        }
        Object tag = view.getTag();
        if (index < 0 && tag instanceof String) {
            String text = (String) tag;
            if (isRoot && text.startsWith("layout")) {
                index = parseIndex(text, text.lastIndexOf('_') + 1);
            } else if (text.startsWith("binding_")) {
                index = parseIndex(text, "binding_".length());
            }
        }
        if (index >= 0 && index < bindings.length && bindings[index] == null) {
            bindings[index] = view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapBindings(group.getChildAt(i), bindings, viewsWithIds, false);
            }
        }
    }

    private static int parseIndex(String text, int start) {
        try {
            return Integer.parseInt(text.substring(start));
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            return -1;
        }
    }

    /** Layouts included in a bound layout; the layouts here include none. */
    protected static class IncludedLayouts {
    }
}
