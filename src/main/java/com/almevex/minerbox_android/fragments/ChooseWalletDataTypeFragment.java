/*
 * Shows a swipe-to-refresh list of wallet types and hands the one picked to the host activity.
 * onAttach stores the context and host; onCreateView builds the views and an adapter bound to
 * walletTypeList. onResume and swipe refresh both call getList, which uses either today's cached
 * JSON or a network request. Both paths end in createArrayList, which parses the array, keeps
 * enabled types and notifies the adapter. When a row is chosen, setWallet stores the type in the
 * activity-scoped view model and then calls the host's addWallet.
 */
package com.almevex.minerbox_android.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.activities.AddWalletType;
import com.almevex.minerbox_android.adapters.WalletTypeListAdapter;
import com.almevex.minerbox_android.api.ApiRequest;
import com.almevex.minerbox_android.interfaces.OnTaskCompleted;
import com.almevex.minerbox_android.models.ExtraField;
import com.almevex.minerbox_android.models.Pool;
import com.almevex.minerbox_android.models.WalletType;
import com.almevex.minerbox_android.viewmodel.WalletInfoViewModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseWalletDataTypeFragment extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener,
        WalletTypeListAdapter.SetWalletData {

    public AddWallet addWallet;
    private WalletInfoViewModel walletInfoViewModel;
    private View view;
    private Context context;
    private RecyclerView recyclerView;
    private WalletTypeListAdapter typeAdapter;

    private SwipeRefreshLayout swipeLayout;
    private TextView emptyString;
    private static boolean firstLoad;

    private List<WalletType> walletTypeList;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_choose_wallet_type, container, false);
        // Scoped to the activity, so the type stored in setWallet outlives this fragment's view.
        walletInfoViewModel = new ViewModelProvider(requireActivity()).get(WalletInfoViewModel.class);
        initViews();

        return view;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        // firstLoad is static and so shared by every instance; it is reset on each view creation.
        firstLoad = false;
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.colorPrimary);

        recyclerView = (RecyclerView) view.findViewById(R.id.wallet_types_list);
        recyclerView.scheduleLayoutAnimation();
        // The handler hides the keyboard and returns false, so the touch is not consumed and the
        // list still scrolls.
        recyclerView.setOnTouchListener((v, event) -> handleTouch(v, event));

        // context is set in onAttach, which runs before onCreateView, so it is non-null here.
        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(context, R.anim.recyclerview_animation);
        recyclerView.setLayoutAnimation(animation);

        emptyString = view.findViewById(R.id.empty_string);
        walletTypeList = new ArrayList<>();
        poolList = Global.getPoolTypeList(context);

        initAdapter();
    }

    /**
     * Static entry point that lets code outside the fragment route a touch to this fragment's
     * handler.
     */
    public static boolean onViewTouch(ChooseWalletDataTypeFragment fragment, View v, MotionEvent event) {
        return fragment.handleTouch(v, event);
    }

    private boolean handleTouch(View v, MotionEvent event) {
        Global.hideKeyboard(getActivity());
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        getList();
    }

    private void getList() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mLayoutManager.computeVerticalScrollRange(new RecyclerView.State());
        recyclerView.setLayoutManager(mLayoutManager);

        // Also resets AddWalletType.walletTypeCount to zero before the list is refilled.
        clearList();

        // Global.isBackPressed is set true right after this load, so the spinner branch runs only
        // while that shared flag is false.
        if (!Global.isBackPressed) {
            swipeLayout.setRefreshing(true);
            Global.isBackPressed = true;
            // The "wallet_types" key decides whether the cached string is from today; if it is, no
            // network call is made.
            if(Global.isSameDay(context, "wallet_types")) {
                String walletsTypeList = Global.getAddressesTypeList(context);
                createArrayList(walletsTypeList);
            } else {
                doApiCall();
            }
        }
        if (!firstLoad) {
            if(Global.isSameDay(context, "wallet_types")) {
                String walletsTypeList = Global.getAddressesTypeList(context);
                createArrayList(walletsTypeList);
            } else {
                doApiCall();
            }
            firstLoad = false;
        }
    }

    private void clearList() {
        walletTypeList.clear();
        AddWalletType.walletTypeCount = 0;
    }

    private void disableButtons() {
    }

    private void enableButtons() {
    }

    private void doApiCall() {
        HashMap<String, String> params = new HashMap<>();
        new JSONObject(params);
        disableButtons();
        // The raw response is cached before parsing, so same-day calls to getList can reuse it.
        new ApiRequest().request(context,
                0,
                "http://203.0.113.25:3000/api/addresses/types",
                null,
                new OnTaskCompleted() {
                    @Override
                    public void onTaskCompleted(String response, String path) {
                        Global.setAddressesTypeList(context, response);

                        createArrayList(response);

                        enableButtons();
                    }

                    @Override
                    public void onTaskFailed(String error) {
                        // The list was cleared in getList, so after a failure it stays empty; a
                        // null error shows no toast.
                        swipeLayout.setRefreshing(false);
                        if(error != null) {
                            Toast.makeText(context, Global.localization(context, error), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    @SuppressLint("NotifyDataSetChanged")
    private void createArrayList(String response) {
        walletTypeList.clear();
        swipeLayout.setRefreshing(false);
        try {
            //transform String to JSONArry
            JSONArray jsonArray = new JSONArray(response);
            Type extraFieldListType = new ExtraFieldListType().getType();
            Gson gson = new Gson();

            for (int i = 0; i < jsonArray.length(); i++) {
                //get JSONOjbect.
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                WalletType walletType = gson.fromJson(jsonObject.toString(), WalletType.class);
                // The generic list needs the ExtraFieldListType token, since a plain class cannot
                // carry the element type.
                List<ExtraField> extraFields = gson.fromJson(jsonObject.get("fields").toString(), extraFieldListType);
                // Example: name "foo" gives "images/pools/foo.png"; a "coin" type then has its
                // icon cleared to null.
                String path = "images/pools/"
                        + walletType.getName()
                        + ".png";
                walletType.setWalletIcon(path);
                if(walletType.getType().equals("coin")){
                    walletType.setWalletIcon(null);
                }
                walletType.setFields(extraFields);
                // Disabled types are parsed but never shown.
                if(walletType.isEnabled()) walletTypeList.add(walletType);
            }
            // The adapter holds this same list instance, so in-place edits plus this notify
            // refresh the rows.
            typeAdapter.notifyDataSetChanged();
            recyclerView.scheduleLayoutAnimation();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaced in initViews by Global.getPoolTypeList; the initializer only covers the time before
     * that.
     */
    private List<Pool> poolList = new ArrayList<>();

    private void initAdapter() {
        typeAdapter = new WalletTypeListAdapter(context, walletTypeList);
        // The adapter calls setWallet on this fragment through this field.
        typeAdapter.setWalletData = this;
        recyclerView.setAdapter(typeAdapter);
    }

    @Override
    public void onRefresh() {
        getList();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        // The host activity must be an AddWalletType, or this cast throws ClassCastException.
        addWallet = (AddWalletType) context;
    }

    @Override
    public void setWallet(WalletType walletType) {
        // The type is stored first, so the host can read it when addWallet runs.
        walletInfoViewModel.setWalletType(walletType);
        addWallet.addWallet();
    }

    public interface AddWallet {
        void addWallet();
    }
}
