/*
 * Shows a list of strings, passed in as a JSON array, in a titleless dialog with an animated
 * RecyclerView. newInstance stores the JSON under "dialog_list", onCreate parses it with Gson into
 * typeList, and onCreateView builds the list and its adapter. Tapping an item dismisses the dialog
 * and passes the item to openCoinDetails; the close icon only calls closeDialog. Callbacks come
 * from the constructor or, when absent, from the host activity.
 */
package com.almevex.minerbox_android.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.adapters.SimpleListAdapter;

import java.util.List;

public class TypeListDialog extends DialogFragment implements SimpleListAdapter.AdapterClickCallbacks {
    private RecyclerView recyclerView;
    private ImageView close_iv;
    private View view;

    private Context context;

    private List<String> typeList;
    private SimpleListAdapter adapter;

    private DialogClickCallbacks callbacks;

    public interface DialogClickCallbacks {
        void closeDialog();
        void openCoinDetails(String symbol);
    }

    /**
     * Callbacks and context live only in fields, not in arguments. A dialog that the system
     * rebuilds through the no-argument constructor takes them from its activity in onAttach.
     */
    public TypeListDialog(DialogClickCallbacks callbacks, Context context) {
        this.callbacks = callbacks;
        this.context = context;
    }

    public TypeListDialog() {
    }

    /**
     * Only when no callbacks were passed in does the host activity become the callbacks; a host
     * that does not implement DialogClickCallbacks fails this cast with ClassCastException.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (callbacks == null) {
            callbacks = (DialogClickCallbacks) context;
            this.context = context;
        }
    }

    private void getList(String type) {
        Gson json = new Gson();
        // The token subclass keeps the List<String> type at runtime for Gson; ["BTC","ETH"]
        // becomes a two-item list, and a null string gives a null list.
        typeList = json.fromJson(type, new StringListTypeToken().getType());
    }

    @SuppressLint("NotifyDataSetChanged")
    private void initAdapter() {
        adapter = new SimpleListAdapter(typeList, this);
        recyclerView.setAdapter(adapter);
        recyclerView.scheduleLayoutAnimation();
        // The adapter is built after typeList has been parsed in onCreate, and rescheduling the
        // animation lets the items animate in on first layout.
        adapter.notifyDataSetChanged();
    }

    /**
     * The JSON goes into the arguments so it survives the fragment being recreated; the callbacks
     * and context do not, which is why onAttach has a fallback.
     */
    public static TypeListDialog newInstance(String type, DialogClickCallbacks callbacks, Context context) {
        TypeListDialog fragment = new TypeListDialog(callbacks, context);
        Bundle args = new Bundle();
        args.putString("dialog_list", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing key gives a null string, which leaves typeList null.
            getList(getArguments().getString("dialog_list"));
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_type_list_dialog, container, false);
        close_iv = view.findViewById(R.id.close_iv);

        recyclerView = view.findViewById(R.id.types_rv);
        recyclerView.scheduleLayoutAnimation();
        // The controller decides how each row enters; it runs when the layout animation scheduled
        // in initAdapter fires.
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(requireContext(), R.anim.recyclerview_animation);
        recyclerView.setLayoutAnimation(controller);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        close_iv.setOnClickListener(this::onCloseClicked);
        initAdapter();

        return view;
    }

    private void onCloseClicked(View close_tv) {
        callbacks.closeDialog();
    }

    @Override
    public void openClickedType(String symbol) {
        // Dismisses first, then resets the adapter's isClicked flag, and only then hands the
        // symbol to the callbacks.
        dismiss();
        adapter.isClicked = false;
        callbacks.openCoinDetails(symbol);
    }
}
