/*
 * Lists the user's wallets, fetched from the server on every resume. A swipe on a row offers edit
 * and delete, and a tap opens details or explorer links. When the screen is started with a
 * "poolType" extra, the adapter's pick mode broadcasts the chosen wallet's credentials back and
 * closes the screen. walletList is shared with WalletListAdapter, so each change here is followed
 * by notifyDataSetChanged and an update of the empty label. The ad card is hidden on resume and
 * refreshed through GlobalAd. getAd gets this activity as the receiver of the ad, and initAD
 * decides from subscription, the remove-ads flag and the stored hide-until time whether showAD
 * runs.
 */
package com.almevex.minerbox_android.activities;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.GlobalAd;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.adapters.WalletListAdapter;
import com.almevex.minerbox_android.api.ApiRequestSecure;
import com.almevex.minerbox_android.fragments.ExplorersAlertDialog;
import com.almevex.minerbox_android.interfaces.AdvertisementLoaded;
import com.almevex.minerbox_android.interfaces.OnTaskCompleted;
import com.almevex.minerbox_android.models.Advertisement;
import com.almevex.minerbox_android.models.Wallet;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's wallets (exchange accounts and coin addresses): swipe a row to edit or delete it,
 * add one through AddWalletType, open one in WalletActivity. Opened from EditAccountActivity with
 * a "poolType" extra, a row's check box hands that wallet's credentials back to the account form.
 * Shows the "Wallets_1" ad card.
 */
public class WalletListActivity extends DefaultActivity implements WalletListAdapter.ClickCallbacks, AdvertisementLoaded, ExplorersAlertDialog.Callbacks {

    /**
     * Base of the addresses endpoint. The user id is appended to list wallets, and the user id, a
     * slash and the wallet id to delete one.
     */
    private static final String ADDRESSES_URL = "https://203.0.113.10:3043/api/addresses/";
    /**
     * Ad zone used both to refresh the stored ad and to fetch it for this screen.
     */
    private static final String AD_ZONE = "Wallets_1";
    /**
     * Passed by reference to the adapter, so the rows it draws are exactly this list.
     */
    private final List<Wallet> walletList = new ArrayList<>();
    private WalletListAdapter walletListAdapter;
    private TextView emptyString;
    private View adLayout;
    private Advertisement advertisement;
    /**
     * Kept so dismissDialog can close the dialog that openExplorers opened last.
     */
    private ExplorersAlertDialog explorersDialog;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_list);
        Global.setActionBarTitle(this, getString(R.string.wallets));

        emptyString = findViewById(R.id.empty_string);
        adLayout = findViewById(R.id.ad_layout);
        RecyclerView recyclerView = findViewById(R.id.wallets_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The third argument switches the adapter into pick mode when the screen was opened for a
        // pool account.
        walletListAdapter = new WalletListAdapter(this, walletList, getIntent().hasExtra("poolType"));
        recyclerView.setAdapter(walletListAdapter);
        recyclerView.setOnTouchListener(new BaseTouchListener(this, 7));

        findViewById(R.id.content_layout).setOnClickListener(setTouchEventListener());
        findViewById(R.id.add_wallet_fab).setOnClickListener(new WalletListClickListener(this, 1));
        findViewById(R.id.cta_button).setOnClickListener(new WalletListClickListener(this, 2));
        findViewById(R.id.close_ad).setOnClickListener(new WalletListClickListener(this, 3));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The list is fetched again on every resume, so changes made in AddWalletType show when
        // the user comes back.
        getWallets();
        // The card is hidden first and stays hidden unless a freshly loaded ad passes initAD's
        // checks.
        hideAD();
        GlobalAd.updateAdvert(this, AD_ZONE, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response, String reason) {
                // The ad is fetched only after its refresh succeeded. If the refresh fails, the
                // card stays hidden.
                GlobalAd.getAd(WalletListActivity.this, AD_ZONE, WalletListActivity.this);
            }

            @Override
            public void onTaskFailed(String error) {
            }
        });
    }

    private void getWallets() {
        // A logged-out user gets no request, and the empty label shows for whatever the list
        // holds.
        if (!Global.getLogin(this)) {
            showOrHideEmptyString();
            return;
        }
        showProgressBar();
        new ApiRequestSecure(this, 25000).requestWithAuth(this, 0,
                ADDRESSES_URL + Global.getUserIdPreferences(this), null,
                Global.getUserAuthPreferences(this), new OnTaskCompleted() {
                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void onTaskCompleted(String response, String message) {
                        hideProgressBar();
                        // Gson gives null for an empty body. The null check below turns that into
                        // an empty list instead of an exception.
                        List<Wallet> wallets = new Gson().fromJson(response, new TypeToken<List<Wallet>>() {
                        }.getType());
                        walletList.clear();
                        if (wallets != null) walletList.addAll(wallets);
                        walletListAdapter.notifyDataSetChanged();
                        showOrHideEmptyString();
                    }

                    @Override
                    public void onTaskFailed(String error) {
                        hideProgressBar();
                        showOrHideEmptyString();
                        if (error != null) {
                            Toast.makeText(WalletListActivity.this, Global.localization(WalletListActivity.this, error), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void showOrHideEmptyString() {
        emptyString.setVisibility(walletList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Takes a wallet out of the list once the server has deleted it.
     */
    @SuppressLint("NotifyDataSetChanged")
    public static void removeWalletItem(WalletListActivity activity, Wallet wallet) {
        // Open swipe rows are closed before the list shrinks, so no row stays open at a shifted
        // position.
        activity.walletListAdapter.mItemManger.closeAllItems();
        // Removes the first entry equal to the given wallet.
        activity.walletList.remove(wallet);
        activity.walletListAdapter.notifyDataSetChanged();
        activity.showOrHideEmptyString();
    }

    @Override
    public void deleteItem(Wallet wallet) {
        new ApiRequestSecure(this, 25000).requestWithAuth(this, 3,
                ADDRESSES_URL + Global.getUserIdPreferences(this) + "/" + wallet.getId(), null,
                Global.getUserAuthPreferences(this), new OnTaskCompleted() {
                    @Override
                    public void onTaskCompleted(String response, String message) {
                        // The list change is posted to the UI thread because the reply callback is
                        // not known to run there.
                        runOnUiThread(new ActivityUpdateRunnable(WalletListActivity.this, wallet, 0));
                    }

                    @Override
                    public void onTaskFailed(String error) {
                        // A failure with no message gives no toast, and the wallet stays in the
                        // list.
                        if (error != null) {
                            Toast.makeText(WalletListActivity.this, Global.localization(WalletListActivity.this, error), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void editWallet(Wallet wallet) {
        walletListAdapter.mItemManger.closeAllItems();
        // Passing the wallet as JSON opens the form for editing. onAddWalletClick starts the same
        // screen without the extra.
        startActivity(new Intent(this, AddWalletType.class).putExtra("wallet", new Gson().toJson(wallet, Wallet.class)));
    }

    @Override
    public void openDetails(Wallet wallet) {
        startActivity(new Intent(this, WalletActivity.class)
                .putExtra("walletId", wallet.getId())
                .putExtra("exchange", wallet.getType()));
    }

    /**
     * A coin wallet lists its coin's explorer links; an exchange wallet its stored fields.
     */
    @Override
    public void openExplorers(Wallet wallet) {
        // Explorer links need a coin wallet whose coin carries links. Any other wallet shows its
        // credentials as details instead.
        if ("coin".equals(wallet.getType()) && wallet.getCoinPrice() != null && wallet.getCoinPrice().getExplorerLinks() != null) {
            explorersDialog = ExplorersAlertDialog.newInstance(new Gson().toJson(wallet.getCoinPrice().getExplorerLinks()),
                    wallet.getCredentials() == null ? null : wallet.getCredentials().get("address"), "explorers");
        } else {
            explorersDialog = ExplorersAlertDialog.newInstance(new Gson().toJson(wallet.getCredentials()), null, "details");
        }
        explorersDialog.show(getSupportFragmentManager(), "explorers");
    }

    @Override
    public void dismissDialog() {
        if (explorersDialog != null) explorersDialog.dismiss();
    }

    /**
     * Hands the wallet's credentials to EditAccountActivity, which fills the account id and the
     * extra fields from them, as it does for a scan.
     */
    @Override
    public void setWalletForPool(Wallet wallet) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("SCAN_COMPLETE")
                .putExtra("wallet_credentials", new Gson().toJson(wallet.getCredentials())));
        finish();
    }

    @Override
    public View.OnClickListener setTouchEventListener() {
        // Tapping outside the list closes any open swipe rows.
        return new WalletListClickListener(this, 0);
    }

    public static void closeOpenItems(WalletListActivity activity, View view) {
        activity.walletListAdapter.mItemManger.closeAllItems();
    }

    public static boolean handleListTouch(WalletListActivity activity, View view, MotionEvent event) {
        Global.hideKeyboard(activity);
        return false;
    }

    public static void onAddWalletClick(WalletListActivity activity, View view) {
        activity.startActivity(new Intent(activity, AddWalletType.class));
    }

    public static void openAdLink(WalletListActivity activity, View view) {
        // Nothing happens until an ad has been loaded.
        if (activity.advertisement == null) return;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.advertisement.getUrl())));
            // A click is reported only for tracked ads and only after the link opened. If no app
            // can open it, the exception skips the report.
            if (activity.advertisement.isTrack()) {
                GlobalAd.updateAddsState(activity, activity.advertisement.getProvider_id(), "click", activity.advertisement.getZone());
            }
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(activity, activity.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Subscribers hide the ad for its hide duration; others are sent to the subscription screen.
     */
    public static void onAdCloseClick(WalletListActivity activity, View view) {
        if (Global.getSubscription(activity, "minerbox_standard") || Global.getSubscription(activity, "minerbox_premium")) {
            activity.hideAD();
            if (activity.advertisement != null) {
                // The hide time is stored in ms since the epoch, per user. A hide duration of 3600
                // s gives now + 3,600,000 ms.
                long newTime = System.currentTimeMillis() + activity.advertisement.getHideDuration() * 1000L;
                Global.setSharedPrefLong(activity, Global.getUserIdPreferences(activity) + "adHideDur", newTime);
            }
        } else {
            activity.startActivity(new Intent(activity, ManageSubscriptionActivity.class));
        }
    }

    @Override
    public void initAD(Advertisement adData) {
        if (adData == null) return;
        advertisement = adData;
        if (Global.getSubscription(this, "minerbox_standard") || Global.getSubscription(this, "minerbox_premium")) {
            long adHideDuration = Global.getSharedPrefLong(this, Global.getUserIdPreferences(this) + "adHideDur");
            boolean removeAds = Global.getSharedPrefBoolean(this, Global.getUserIdPreferences(this) + "remove_ads");
            // For subscribers, the card stays hidden while the remove-ads flag is set or the
            // stored hide-until time has not passed yet.
            if (removeAds || System.currentTimeMillis() <= adHideDuration) {
                hideAD();
                return;
            }
        }
        // Non-subscribers always reach showAD once an ad has arrived.
        showAD();
    }

    @Override
    public void showAD() {
        if (advertisement == null) return;
        adLayout.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.ad_title)).setText(advertisement.getTitle());
        String description = advertisement.getDescriptionShort();
        ((TextView) findViewById(R.id.description_short)).setText(description == null || description.isEmpty() ? advertisement.getDescription() : description);
        ((TextView) findViewById(R.id.cta_button)).setText(advertisement.getCtaButton());
        ImageView thumbnail = findViewById(R.id.thumbnail);
        String image = advertisement.getThumbnail();
        if (image == null || image.isEmpty()) {
            thumbnail.setVisibility(View.GONE);
        } else {
            thumbnail.setVisibility(View.VISIBLE);
            Glide.with(getApplicationContext())
                    .load(image.startsWith("http") ? image : "http://203.0.113.25:3000/images/ads/" + image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(thumbnail);
        }
        // An impression is requested each time the card is filled and shown, including on every
        // resume.
        GlobalAd.requestImpression(this, advertisement);
    }

    @Override
    public void hideAD() {
        if (adLayout != null) adLayout.setVisibility(View.GONE);
    }
}
