/*
 * Collects the details of one wallet of a chosen type, namely its description, its extra
 * credential fields and, for the "coin" type, a selected coin, and sends them to the server as a
 * new or an edited wallet. State lives in a WalletInfoViewModel scoped to the host AddWalletType
 * activity, through which the chosen coin and the camera permission result arrive. Saving runs
 * validateFields, which puts credentials and coin data into params, then saveWalletData adds
 * description and type and calls addWallet or editWallet. Both broadcast the outcome locally under
 * "wallet_info_action" and ask the host to open the wallet list. Scan controls in the field list
 * start ScanActivity, whose results return as a "SCAN_COMPLETE" broadcast.
 */
package com.almevex.minerbox_android.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.activities.AddWalletType;
import com.almevex.minerbox_android.activities.ScanActivity;
import com.almevex.minerbox_android.adapters.ExtraFieldsAdapter;
import com.almevex.minerbox_android.api.ApiRequestSecure;
import com.almevex.minerbox_android.interfaces.OnClickQRCodeListener;
import com.almevex.minerbox_android.interfaces.OnTaskCompleted;
import com.almevex.minerbox_android.models.CoinPrice;
import com.almevex.minerbox_android.models.ExtraField;
import com.almevex.minerbox_android.models.Wallet;
import com.almevex.minerbox_android.viewmodel.WalletInfoViewModel;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import util.UrlBuilder;

/**
 * Implements the adapter's CopyClickListener so each extra field row can get its copy listener
 * from this fragment through copyClickListener.
 */
public class WalletInfoFragment extends Fragment implements ExtraFieldsAdapter.CopyClickListener {

    //UI
    private EditText description_et;
    private ImageView walletTypeIcon_iv, coinIcon_iv;
    private TextView walletTypeIcon_tv, coinName_tv, coinSymbol_tv;
    private RelativeLayout coin_rl;

    /**
     * Static, so it outlives a single fragment instance; it holds the grant array last acted on,
     * and handlePermissionResult compares against it by reference so the same LiveData value
     * delivered again does not repeat the scan click.
     */
    private static int[] lastGrantResults;

    //data
    private View view;
    private Context mContext;
    private RecyclerView recyclerViewExtra;
    /**
     * Row position of the extra field whose scan waited for camera permission; set in
     * onScanClicked and read in handlePermissionResult.
     */
    private int qrId;
    /**
     * Request body filled in two steps: validateFields puts credentials, coinId and currency, then
     * saveWalletData puts description and type. It lives as long as the fragment, so each save
     * overwrites the keys of the one before.
     */
    private final JSONObject params = new JSONObject();

    //viewModel
    private WalletInfoViewModel walletInfoViewModel;

    //adapters
    private ExtraFieldsAdapter extraAdapter;

    /**
     * Selected coin; only coin-type wallets take it at creation, and updateCoinPrice replaces it
     * when the view model delivers a different coin.
     */
    private CoinPrice coin;

    /**
     * Set in onAttach from the host activity; used to leave for the wallet list after a save and
     * to open the coin search.
     */
    public NavigationInterface navigationInterface;

    public interface NavigationInterface {
        public void openWalletListActivity();
        public void openSearchFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        mContext = context;
        // The host must be an AddWalletType, otherwise this cast throws ClassCastException when
        // the fragment attaches.
        navigationInterface = (AddWalletType) context;
    }

    public WalletInfoFragment() {
    }

    /**
     * The bundle stays empty because every input comes from the activity-scoped view model, not
     * from arguments.
     */
    public static WalletInfoFragment newInstance() {
        Bundle bundle = new Bundle();
        WalletInfoFragment fragment = new WalletInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_wallet_info, container, false);

        // Scoped to the host activity, so walletType, coin, isNewWallet and grantResults are the
        // same objects the activity and its other fragments see. mContext is already set here
        // because onAttach runs before this.
        walletInfoViewModel = new ViewModelProvider((AddWalletType) mContext).get(WalletInfoViewModel.class);

        // A null type counts as not coin, so coin stays null for it.
        if (walletInfoViewModel.getWalletType().getType() != null && walletInfoViewModel.getWalletType().getType().equals("coin")) {
            coin = walletInfoViewModel.getCoin().getValue();
        }

        // Without this call the save menu from onCreateOptionsMenu would not be added.
        setHasOptionsMenu(true);
        initViews();

        return view;
    }

    private void initViews() {

        walletTypeIcon_iv = view.findViewById(R.id.wallet_item_iv);
        walletTypeIcon_tv = view.findViewById(R.id.wallet_item_tv);
        coin_rl = view.findViewById(R.id.coin_rl);
        coinIcon_iv = view.findViewById(R.id.coin_iv);
        coinName_tv = view.findViewById(R.id.coin_name);
        coinSymbol_tv = view.findViewById(R.id.coin_symbol_tv);
        description_et = view.findViewById(R.id.description_et);
        // Prefills from the view model's wallet type, which the watcher below keeps in step with
        // the field.
        description_et.setText(walletInfoViewModel.walletType.getDescription());
        description_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Written back on every change, so editWallet's broadcast carries the latest
                // description held in the view model.
                walletInfoViewModel.getWalletType().setDescription(editable.toString());
            }
        });

        recyclerViewExtra = view.findViewById(R.id.extra_fields_rv);

        // The adapter gets the wallet type's own field list, the same list onEvent writes scan
        // results into before asking the adapter to redraw.
        extraAdapter = new ExtraFieldsAdapter(walletInfoViewModel.walletType.getFields(), qrCodeListener, null);
        extraAdapter.clickListener = this;
        recyclerViewExtra.setAdapter(extraAdapter);
        recyclerViewExtra.setHasFixedSize(true);
        recyclerViewExtra.setLayoutManager(new LinearLayoutManager(mContext));

        // Runs after the adapter exists, so the notify inside setWalletData reaches it.
        setWalletData();
    }

    @SuppressLint({"UseCompatLoadingForDrawables", "NotifyDataSetChanged"})
    private void setWalletData() {

        walletTypeIcon_tv.setText(walletInfoViewModel.walletType.getName());

        // Only types that are set and not coin load their icon from the server; coin and null
        // types start with the gray placeholder, which setCoin replaces once a coin is known. The
        // signature keys the cache to the day of the month: an icon loaded on the 5th is reused
        // that day, and the 6th brings a fresh load.
        if (walletInfoViewModel.walletType.getType() != null && !walletInfoViewModel.walletType.getType().equals("coin")) {
            Glide.with(mContext)
                    .load("http://203.0.113.10:3000/" + walletInfoViewModel.walletType.getWalletIcon())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .signature(new ObjectKey(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)))
                    .into(walletTypeIcon_iv);
        } else {
            Glide.with(mContext)
                    .load(getResources().getDrawable(R.drawable.ic_coin_empty_gray))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .signature(new ObjectKey(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)))
                    .into(walletTypeIcon_iv);
        }

        if (extraAdapter != null) {
            extraAdapter.notifyDataSetChanged();
        }

        // The coin row stays visible for coin and null types only.
        if (walletInfoViewModel.walletType.getType() != null && !walletInfoViewModel.walletType.getType().equals("coin")) {
            coin_rl.setVisibility(View.GONE);
        }

        // A coin is chosen on the search screen; the pick comes back through the view model's coin
        // LiveData observed in onResume.
        coin_rl.setOnClickListener(v -> openSearch(v));

        // On the main thread runOnUiThread runs setCoin at once, so the header already shows the
        // coin when the view is returned.
        requireActivity().runOnUiThread(() -> setCoin());
    }

    /**
     * Does nothing while coin is null. Otherwise it fills the coin row and also overrides the
     * header icon and title set by setWalletData; a coin with symbol "ABC" and name "Abc Coin"
     * shows "(Abc Coin)" in the row and "ABC (Abc Coin)" as the header.
     */
    public void setCoin() {
        if (coin != null) {
            Glide.with(mContext)
                    .load("http://203.0.113.10:3000/images/coins/" + coin.getIcon())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .signature(new ObjectKey(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)))
                    .into(coinIcon_iv);

            coinSymbol_tv.setText(coin.getSymbol());
            coinName_tv.setText("(".concat(coin.getName()).concat(")"));

            Glide.with(mContext)
                    .load("http://203.0.113.10:3000/images/coins/" + coin.getIcon())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .signature(new ObjectKey(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)))
                    .into(walletTypeIcon_iv);

            walletTypeIcon_tv.setText(coin.getSymbol().concat(" (").concat(coin.getName()).concat(")"));
        }
    }

    private void openSearch(View view) {
        navigationInterface.openSearchFragment();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.menu_save, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem menuItem) {
        int id = menuItem.getItemId();

        if (id == R.id.save) {
            saveWalletData();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private void saveWalletData() {
        Global.hideKeyboard(requireActivity());

        // validateFields must run first because it puts the credentials and coin keys; nothing is
        // sent if it fails.
        if (validateFields()) {

            String description = description_et.getText().toString().trim();
            // A blank description, spaces included since the text is trimmed, gets a default name
            // from the stored counter: with walletNum at 3 it becomes "Wallet 4". The counter
            // itself only grows after an add completes.
            if (description.length() < 1) {
                description = "Wallet ".concat(String.valueOf(Global.loadIntegerSharedPref(mContext, "walletNum") + 1));
            }

            try {
                params.put("description", description);
                params.put("type", walletInfoViewModel.walletType.getType());

                // isNewWallet in the view model picks between creating and updating.
                if (!walletInfoViewModel.isNewWallet) {
                    editWallet();
                } else {
                    addWallet();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(mContext, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends params with 1 as the request kind to the user's addresses URL. Completion shows any
     * error text, yet still broadcasts the raw result under "add_wallet" with the coin as JSON
     * under "coin_price" and opens the wallet list.
     */
    private void addWallet() {
        Global.showProgressAnim(mContext);
        String userToken = Global.getUserAuthPreferences(mContext);
        String userId = Global.getUserIdPreferences(mContext);

        new ApiRequestSecure(mContext, 25000).requestWithAuth(mContext,
                1,
                UrlBuilder.buildUrl("https://203.0.113.10:3043/api/addresses/", userId),
                params,
                userToken,
                new OnTaskCompleted() {
                    @Override
                    public void onTaskCompleted(String result, String error) {
                        if (error != null) {
                            Toast.makeText(mContext, Global.localization(mContext, error), Toast.LENGTH_SHORT).show();
                        }
                        Global.hideProgressAnim();

                        // The local name shadows the field, so the field is read through
                        // WalletInfoFragment.this.
                        String coin = new Gson().toJson(WalletInfoFragment.this.coin, CoinPrice.class);

                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("wallet_info_action")
                                .putExtra("add_wallet", result)
                                .putExtra("coin_price", coin));

                        navigationInterface.openWalletListActivity();

                        // Raised after each completed add, so the next default name moves on by
                        // one.
                        int walletNum = Global.loadIntegerSharedPref(mContext, "walletNum") + 1;
                        Global.saveIntegerSharedPref(mContext, "walletNum", walletNum);
                    }

                    @Override
                    public void onTaskFailed(String error) {
                        Global.hideProgressAnim();
                        // A null or empty error closes the progress without a message.
                        if (error != null && !error.isEmpty()) {
                            Toast.makeText(mContext, Global.localization(mContext, error), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Sends params with 2 as the request kind to the addresses URL extended by "/" and the wallet
     * id. On completion the broadcast wallet is rebuilt from view model state, not parsed from the
     * server result, and sent as JSON under "edit_wallet".
     */
    private void editWallet() {
        Global.showProgressAnim(mContext);
        String userToken = Global.getUserAuthPreferences(mContext);
        String userId = Global.getUserIdPreferences(mContext);

        new ApiRequestSecure(mContext, 25000).requestWithAuth(mContext,
                2,
                UrlBuilder.buildUrlWithPath("https://203.0.113.10:3043/api/addresses/", userId, "/").append(walletInfoViewModel.get_walletId()).toString(),
                params,
                userToken,
                new OnTaskCompleted() {
                    @Override
                    public void onTaskCompleted(String result, String error) {
                        if (error != null) {
                            Toast.makeText(mContext, Global.localization(mContext, error), Toast.LENGTH_LONG).show();
                        }
                        Global.hideProgressAnim();

                        Wallet newWallet = new Wallet(walletInfoViewModel.getWalletType().getType());
                        newWallet.setPoolName(walletInfoViewModel.getWalletType().getName());
                        // An exchange wallet has no coin, so no currency or coin id.
                        newWallet.setCoinPrice(coin);
                        newWallet.setCurrency(coin == null ? null : coin.getSymbol());
                        newWallet.setCredentials(walletInfoViewModel.getWalletType().getCredentials());
                        newWallet.setId(walletInfoViewModel.get_walletId());
                        newWallet.setDescription(walletInfoViewModel.getWalletType().getDescription());
                        newWallet.setCoinId(coin == null ? null : coin.getCoinId());

                        // Other types than coin show the wallet type's icon, coin wallets the coin's.
                        if (!newWallet.getType().equals("coin")) {
                            newWallet.setPoolIcon("http://203.0.113.10:3000/" + walletInfoViewModel.getWalletType().getWalletIcon());
                        } else {
                            newWallet.setPoolIcon("http://203.0.113.10:3000/images/coins/" + coin.getIcon());
                        }

                        String wallet = new Gson().toJson(newWallet, Wallet.class);

                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("wallet_info_action").putExtra("edit_wallet", wallet));

                        navigationInterface.openWalletListActivity();
                    }

                    @Override
                    public void onTaskFailed(String error) {
                        Global.hideProgressAnim();
                        Toast.makeText(mContext, Global.localization(mContext, error), Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Returns false if a coin-type wallet has no coin or any checked field fails
     * isAllowedCharacters. Fields and on-screen rows are paired by index, so row i must show field
     * i; a row getChildAt does not return is skipped, and its field is neither checked nor sent.
     * The loop goes on after a failure so every bad field is marked at once.
     */
    private boolean validateFields() {
        boolean isValid = true;

        if (walletInfoViewModel.walletType.getType() != null && walletInfoViewModel.walletType.getType().equals("coin")) {
            if (coin == null) {
                Toast.makeText(mContext, getString(R.string.select_coin), Toast.LENGTH_SHORT).show();
                isValid = false;
            }
        }

        // Keyed by field id with the trimmed text; a repeated id keeps the later value.
        Map<String, String> extraList = new HashMap<>();
        if (extraAdapter.getExtraFields() != null) {
            for (int i = 0; i < extraAdapter.getExtraFields().size(); i++) {
                ExtraField currentExtraField = extraAdapter.getExtraFields().get(i);

                if (recyclerViewExtra.getChildAt(i) != null) {
                    EditText editText = recyclerViewExtra.getChildAt(i).findViewById(R.id.extra_et);
                    ImageView imageView = recyclerViewExtra.getChildAt(i).findViewById(R.id.extra_copy_iv);

                    // isAllowedCharacters also shakes, sets errors and toggles the copy icon, so
                    // this call is what marks each row.
                    if (editText != null && isAllowedCharacters(editText, currentExtraField.getAcceptChars(), imageView)) {
                        extraList.put(currentExtraField.getId(), editText.getText().toString().trim());
                    } else {
                        if (editText != null) {
                            Global.shakeEditText(editText);
                        }
                        isValid = false;
                    }
                }
            }
        }
        // Built even when a check failed, but only put into params when all passed.
        JSONObject credentials = new JSONObject(extraList);

        if (isValid) {
            try {
                params.put("credentials", credentials);

                // coinId and currency are only sent when a coin is set, which only coin-type
                // wallets do.
                if (coin != null) {
                    params.put("coinId", coin.getCoinId());
                    params.put("currency", coin.getSymbol());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return isValid;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The coin LiveData is watched only for coin-type wallets; the permission result is
        // watched for every type.
        if (walletInfoViewModel.walletType.getType() != null && walletInfoViewModel.walletType.getType().equals("coin")) {
            walletInfoViewModel.getCoin().observe(getViewLifecycleOwner(), this::updateCoinPrice);
        }

        walletInfoViewModel.grantResults.observe(getViewLifecycleOwner(), this::handlePermissionResult);
    }

    /**
     * Null is ignored and an equal coin leaves everything as is, so a repeated delivery does not
     * reload the images. The first non-null coin, or any different one, replaces the field and
     * redraws through setCoin.
     */
    private void updateCoinPrice(CoinPrice coinPrice) {
        if (coinPrice != null) {
            if (coin == null) {
                coin = coinPrice;
                requireActivity().runOnUiThread(() -> setCoin());
            } else if (!coin.equals(coinPrice)) {
                coin = coinPrice;
                requireActivity().runOnUiThread(() -> setCoin());
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter eventFilter = new IntentFilter("SCAN_COMPLETE");
        // Registered again on every onStart and unregistered at destroy. Scan results arrive from
        // ScanActivity, while it covers this page, as extras keyed by field id.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(onEvent);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(onEvent, eventFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(onEvent);
    }

    /**
     * The adapter calls this with an action string per field and gets back the click listener for
     * that field's scan control.
     */
    private final OnClickQRCodeListener qrCodeListener = this::buildScanListener;

    private View.OnClickListener buildScanListener(String action) {
        return v -> onScanClicked(action, v);
    }

    /**
     * Gives code outside the fragment the same scan listener the adapter gets.
     */
    public static View.OnClickListener createQrCodeScannerListener(WalletInfoFragment fragment, String action) {
        return fragment.buildScanListener(action);
    }

    // once the camera permission is granted, repeat the pending scan click
    private void handlePermissionResult(int[] grantResults) {
            // Acts only on a new array whose first entry is granted; only that entry is checked
            // because onScanClicked requests the camera alone. If row qrId is on screen, its scan
            // control is clicked again, which re-enters onScanClicked with permission and starts
            // ScanActivity.
            if (lastGrantResults != grantResults) {
                if (grantResults != null && grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        lastGrantResults = grantResults;
                        if (recyclerViewExtra.getChildAt(qrId) != null) {
                            walletInfoViewModel.grantResults.removeObservers(this);
                            recyclerViewExtra.getChildAt(qrId).findViewById(R.id.qr_code_scanner_ll).performClick();
                        }
                    }
                }
            }
    }

    /**
     * An action such as "scan 2" carries the row position after its last space. Without camera
     * permission it requests it and stores 2 in qrId for handlePermissionResult; with permission
     * it strips the suffix and starts ScanActivity with "scan" as the action extra, and an action
     * without a space is passed on whole.
     */
    private void onScanClicked(String action, View v) {

    // the field's position follows the last space of the action
    int coinIndex = action.lastIndexOf(" ");
    String newAction;
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

        ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.CAMERA}, 1);
        qrId = Integer.parseInt(action.substring(coinIndex + 1));

    } else {
        if (coinIndex != -1) {
            newAction = action.substring(0, coinIndex);
        } else {
            newAction = action;
        }

        Intent scanActivity = new Intent(mContext, ScanActivity.class);
        scanActivity.putExtra("action", newAction);
        startActivity(scanActivity);
    }
}

    /**
     * Handles SCAN_COMPLETE: the first field whose id is an extra key of the intent takes that
     * extra's value and the loop stops, so one broadcast fills at most one field. The list is the
     * one the adapter shows, so a full redraw displays the new value.
     */
    private final BroadcastReceiver onEvent = new BroadcastReceiver() {
        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void onReceive(Context context, Intent intent) {
            if (walletInfoViewModel != null && walletInfoViewModel.walletType != null && walletInfoViewModel.walletType.getFields() != null) {
                List<ExtraField> fields = walletInfoViewModel.walletType.getFields();

                for (ExtraField field : fields) {
                    String id = field.getId();
                    if (id != null && intent.getStringExtra(id) != null) {
                        field.setValue(intent.getStringExtra(id));

                        if (extraAdapter != null) {
                            extraAdapter.notifyDataSetChanged();
                        }
                        break;
                    }
                }
            }
        }
    };

    /**
     * Called by the adapter for each row; the returned listener keeps the value and field it was
     * built with.
     */
    @Override
    public View.OnClickListener copyClickListener(String copyValue, EditText editText) {
        return v -> onCopyClicked(editText, copyValue, v);
    }

    /**
     * An empty field gets a shake and the clicked view is hidden. Otherwise the view is shown and
     * the value captured when the listener was built, not the current text, goes to the clipboard
     * under the label "Source Text", followed by the done dialog; a failure is logged to
     * Crashlytics instead of shown.
     */
    private void onCopyClicked(EditText editText, String value, View view) {
        String text = editText.getEditableText().toString();
        if (text.isEmpty()) {
            Global.shakeEditText(editText);
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);

            ClipboardManager clipboard = (ClipboardManager) requireActivity().getSystemService(Context.CLIPBOARD_SERVICE);

            ClipData clip;
            try {
                clip = ClipData.newPlainText("Source Text", value);
                clipboard.setPrimaryClip(clip);

                Global.showDoneDialog(mContext);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
            }
        }
    }

    /**
     * Blank text after trimming fails with a shake. A null or empty pattern accepts anything;
     * otherwise the untrimmed text must match the whole pattern, as String.matches demands. With
     * "[0-9a-f]+", "ab12" passes and shows the copy icon, while "ab 12" fails, hides it and sets
     * the error text.
     */
    private boolean isAllowedCharacters(final EditText editText, String acceptChars, ImageView imageView) {

        if (editText.getText().toString().trim().length() < 1) {
            Global.shakeEditText(editText);
            return false;
        }

        if (acceptChars == null) {
            return true;
        }

        if (acceptChars.isEmpty()) {
            return true;
        }

        if (editText.getText().toString().matches(acceptChars)) {
            imageView.setVisibility(View.VISIBLE);
            return true;
        } else {
            imageView.setVisibility(View.INVISIBLE);
            editText.setError(getString(R.string.symbols_not_allowed));
            return false;
        }
    }
}
