package com.almevex.minerbox_android.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.billingclient.api.ProductDetails;
import com.almevex.minerbox_android.Constants;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.api.ApiRequestSecure;
import com.almevex.minerbox_android.api.NotificationRequest;
import com.almevex.minerbox_android.billing.BillingManager;
import com.almevex.minerbox_android.interfaces.OnTaskCompleted;
import com.almevex.minerbox_android.viewAttributes.CustomConstraintLayout;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ManageSubscriptionActivity extends DefaultActivity {

    /**
     * An empty selection makes makePurchase only reset the plan buttons.
     */
    private String productId, selectedProductId = "", purchaseToken;
    private LinearLayout progress_layout, premium_plan_tab_layout, standard_plan_tab_layout, premium_plan_content_layout, standard_plan_content_layout;
    private TextView premium_subscribe_tv, premium_monthly, premium_yearly, promo_tv,
            standard_subscribe_tv, standard_monthly, standard_yearly, standard_save_text, premium_save_text,
            premium_yearly_offer, message_tv, standard_yearly_offer;

    private BillingManager mBillingManager;
    /**
     * trialState is 0 or 1 and is set in getProductDetailsList.
     */
    private int subType, standardCount, premiumCount, promo, trialState = 0;
    private CustomConstraintLayout standardMonthlyLayout, premiumYearlyLayout, premiumMonthlyLayout, standardYearlyLayout,
            current;
    private String store, offerStandardMessage = "", offerPremiumMessage = "";
    private CustomConstraintLayout[] buttonList = new CustomConstraintLayout[0];
    private FrameLayout message_layout;
    private String standardFreeTrialPeriod = "", premiumFreeTrialPeriod = "";
    private boolean gotSubscriptionDetails = false;
    private boolean gotProductDetails = false;

    /**
     * The four subscription products, in the order makePurchase indexes them.
     */
    private final List<ProductDetails> productDetailsList = new ArrayList<>();
    /**
     * Product id to its lower-cased first-phase formatted price.
     */
    private final HashMap<String, String> mapPriceType = new HashMap<>();
    /**
     * Product id to its free-trial length in days as text, "" when there is none.
     */
    private final HashMap<String, String> mapFreeDays = new HashMap<>();


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_subsription);
        Global.setActionBarTitle(this, getString(R.string.manage_subs));
        initViews();
        // Premium yearly is the default selection. isFirstLaunch is false, so even the first tab
        // display fades.
        selectedProductId = "minerbox_premium_yearly";
        changeTab(premium_plan_tab_layout, standard_plan_tab_layout, premium_plan_content_layout, standard_plan_content_layout, false, false);
    }

    private void initViews() {
        findViewById(R.id.miner_id_layout).setVisibility(View.GONE);
        message_layout = findViewById(R.id.message_layout);

        progress_layout = findViewById(R.id.progress_ll);
        if (progress_layout.getVisibility() != View.VISIBLE) {
            progress_layout.post(this::showPageProgressBar);
            Global.animateProgressView(findViewById(R.id.page_progress));
        }

        standard_monthly = findViewById(R.id.standard_monthly);
        standard_yearly = findViewById(R.id.standard_yearly);
        standard_save_text = findViewById(R.id.standard_save_text);
        premium_save_text = findViewById(R.id.premium_save_text);
        standardMonthlyLayout = findViewById(R.id.standard_monthly_layout);
        standardYearlyLayout = findViewById(R.id.standard_yearly_layout);
        // Posted so the badge is placed after the layout pass that fired the listener has
        // finished.
        standardMonthlyLayout.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // Only a new size moves the badge; placing it lays the card out again, unchanged.
            if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                standardMonthlyLayout.post(this::locateStandardSpecialOfferView);
            }
        });
        standard_plan_tab_layout = findViewById(R.id.standard_plan_tab_layout);
        standard_plan_content_layout = findViewById(R.id.standard_plan_content_layout);
        ConstraintLayout standard_subscribe_layout;
        standard_subscribe_layout = findViewById(R.id.standard_subscribe_layout);
        standard_subscribe_tv = findViewById(R.id.standard_subscribe_tv);
        message_tv = findViewById(R.id.message_tv);

        premiumMonthlyLayout = findViewById(R.id.premium_monthly_layout);
        premiumYearlyLayout = findViewById(R.id.premium_yearly_layout);
        premiumMonthlyLayout.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // Only a new size moves the badge; placing it lays the card out again, unchanged.
            if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                premiumMonthlyLayout.post(this::locatePremiumSpecialOfferView);
            }
        });

        premium_monthly = findViewById(R.id.premium_monthly);
        premium_yearly = findViewById(R.id.premium_yearly);
        ConstraintLayout premium_subscribe_layout;
        premium_subscribe_layout = findViewById(R.id.premium_subscribe_layout);
        premium_plan_tab_layout = findViewById(R.id.premium_plan_tab_layout);
        premium_plan_tab_layout.setSelected(true);
        premium_plan_content_layout = findViewById(R.id.premium_plan_content_layout);
        premium_subscribe_tv = findViewById(R.id.premium_subscribe_tv);
        premium_yearly_offer = findViewById(R.id.premium_yearly_offer);
        standard_yearly_offer = findViewById(R.id.standard_yearly_offer);

        Global.autoSmallTextSize(this, premium_yearly_offer);
        Global.autoSmallTextSize(this, standard_yearly_offer);
        promo_tv = findViewById(R.id.promo_tv);
        // Slot 0 stays null so the server's subscriptionType values 1 to 4 index this array
        // directly: 1 standard monthly, 2 standard yearly, 3 premium monthly, 4 premium yearly.
        // Every loop over it skips the null slot.
        buttonList = new CustomConstraintLayout[]{null, standardMonthlyLayout, standardYearlyLayout, premiumMonthlyLayout, premiumYearlyLayout};
        standardMonthlyLayout.setOnClickListener(this);
        standardYearlyLayout.setOnClickListener(this);
        premiumMonthlyLayout.setOnClickListener(this);
        premiumYearlyLayout.setOnClickListener(this);
        premium_subscribe_layout.setOnClickListener(this);
        standard_subscribe_layout.setOnClickListener(this);

        TextView standard_more_tv = findViewById(R.id.standard_more);
        standard_more_tv.setOnClickListener(view -> openLinkOf(Constants.standardInfoLink, view));
        TextView premium_more_tv = findViewById(R.id.premium_more);
        premium_more_tv.setOnClickListener(view -> openSecondLinkOf(Constants.premiumInfoLink, view));
        TextView restore = findViewById(R.id.restore);
        restore.setOnClickListener(this);
        TextView privacyPolicyTextView = findViewById(R.id.privacy_policy);
        TextView termsOfUserTextView = findViewById(R.id.terms_of_use);
        privacyPolicyTextView.setOnClickListener(this::openPrivacyPolicyLink);
        termsOfUserTextView.setOnClickListener(this::openTermsOfUseLink);

    }

    @Override
    public final void onStart() {
        super.onStart();
        billingManager();
    }

    /**
     * Queries subscriptions on every start and reuses one BillingManager. Without network no query
     * is made, so productDetailsList stays empty and plan clicks are ignored.
     */
    private void billingManager() {
        if (Global.isNetworkAvailable(this)) {
            if (mBillingManager == null) {
                mBillingManager = new BillingManager(this, progress_layout);
                mBillingManager.sub();
            } else
                mBillingManager.sub();
        } else
            Global.showCheckInetDialog(this);
    }

    @Override
    public void onDestroy() {
        // restoreSubscription may have created the manager even when no start query ran.
        if (mBillingManager != null) mBillingManager.destroy();
        super.onDestroy();
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        super.onClick(v);
        // While logged out, any click only opens login or sign-up, chosen by
        // Global.isRegistration.
        if (!Global.getLogin(this)) {
            startActivity(Global.isRegistration(this) ? new Intent(this, LoginActivity.class) : new Intent(this, SignUpActivity.class));
            return;
        }
        // makePurchase reads positions 0 to 3 of productDetailsList, so every click, including
        // restore, is ignored until all four products have loaded.
        if (productDetailsList.isEmpty() || productDetailsList.size() < 4) {
            return;
        }

        switch (v.getId()) {
            // A first tap on a plan only selects it and updates the labels. A tap on the plan that
            // is already selected starts the purchase.
            case R.id.premium_monthly_layout:
                selectedProductId = "minerbox_premium_monthly2";
                if (!premiumMonthlyLayout.isSelected())
                    selectProduct(premiumMonthlyLayout, mapPriceType.get("minerbox_premium_monthly2"));
                else
                    makePurchase();
                break;
            case R.id.standard_monthly_layout:
                selectedProductId = "minerbox_standard_monthly2";
                if (!standardMonthlyLayout.isSelected())
                    selectProduct(standardMonthlyLayout, mapPriceType.get("minerbox_standard_monthly2"));
                else
                    makePurchase();
                break;
            case R.id.premium_yearly_layout:
                selectedProductId = "minerbox_premium_yearly";
                if (!premiumYearlyLayout.isSelected())
                    selectProduct(premiumYearlyLayout, mapPriceType.get("minerbox_premium_yearly"));
                else
                    makePurchase();
                break;
            case R.id.standard_yearly_layout:
                selectedProductId = "minerbox_standard_yearly";
                if (!standardYearlyLayout.isSelected())
                    selectProduct(standardYearlyLayout, mapPriceType.get("minerbox_standard_yearly"));
                else
                    makePurchase();
                break;
            case R.id.premium_subscribe_layout:
            case R.id.standard_subscribe_layout:
                makePurchase();
                break;
            case R.id.update:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions")));
                break;
            case R.id.restore:
                restoreSubscription(this);
                break;
        }
    }

    /**
     * Creates the manager here when onStart had no network.
     */
    private void restoreSubscription(final Context context) {
        if (mBillingManager == null) {
            mBillingManager = new BillingManager(this, progress_layout);
        }

        mBillingManager.checkSubscriptionForRestore(context);
    }


    /**
     * Resets both tiers to their yearly plan on every resume and attaches the tab listeners.
     */
    @Override
    public final void onResume() {
        super.onResume();
        premiumYearlyLayout.setSelected(true);
        premiumMonthlyLayout.setSelected(false);
        standardYearlyLayout.setSelected(true);
        standardMonthlyLayout.setSelected(false);
        premium_plan_tab_layout.setOnClickListener(this::onPremiumTabClick);
        standard_plan_tab_layout.setOnClickListener(this::onStandardTabClick);
        tintNavItem(4);
    }

    private void onPremiumTabClick(View view) {
        changeTab(premium_plan_tab_layout, standard_plan_tab_layout, premium_plan_content_layout, standard_plan_content_layout, false, false);
    }

    private void onStandardTabClick(View view) {
        changeTab(standard_plan_tab_layout, premium_plan_tab_layout, standard_plan_content_layout, premium_plan_content_layout, true, false);
    }


    /**
     * Shows one plan tab and hides the other. The active tab stays unclickable until the fade
     * ends, is canceled or is paused, so repeated taps cannot start overlapping fades. isStandard
     * picks which plan keys are read, and isFirstLaunch skips the fades.
     */
    private void changeTab(LinearLayout active_tab_layout,
                           LinearLayout disable_tab_laout,
                           LinearLayout active_content_layout,
                           LinearLayout disable_plan_content_layout,
                           boolean isStandard, boolean isFirstLaunch) {

        active_tab_layout.setSelected(true);
        active_tab_layout.setClickable(false);

        disable_tab_laout.setSelected(false);
        disable_plan_content_layout.setClickable(false);

        // current is null until checkSubscription assigns it. selectProduct then returns at once
        // and only the flags below apply. Those flags override the selection selectProduct made.
        if (isStandard && current != null &&
                (current == standardMonthlyLayout || current == standardYearlyLayout)) {
            String state = mapFreeDays.get("minerbox_standard_monthly2");
            selectProduct(current, state);

            standardMonthlyLayout.setSelected(true);
            standardYearlyLayout.setSelected(false);
        } else if (!isStandard && current != null &&
                (current == premiumMonthlyLayout || current == premiumYearlyLayout)) {

            String state = mapFreeDays.get("minerbox_premium_monthly2");
            selectProduct(current, state);
            premiumYearlyLayout.setSelected(true);
            premiumMonthlyLayout.setSelected(false);
        } else
            if (isStandard && current != null) {
                String state = mapFreeDays.get("minerbox_standard_yearly");
                selectProduct(current, state);
                standardMonthlyLayout.setSelected(false);
                standardYearlyLayout.setSelected(true);
            } else {
                String state = mapFreeDays.get("minerbox_premium_yearly");
                selectProduct(current, state);

                premiumYearlyLayout.setSelected(false);
                premiumMonthlyLayout.setSelected(true);
            }

        // Fades out over 200 ms, then the new content fades in from alpha 0 over 300 ms.
        if (!isFirstLaunch) {
            disable_plan_content_layout.animate().alpha(0).setDuration(200)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            disable_plan_content_layout.setVisibility(View.INVISIBLE);
                            active_content_layout.setAlpha(0);
                            active_content_layout.post(() -> showLayout(active_content_layout));
                            active_content_layout.animate().alpha(1).setDuration(300)
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);
                                            active_content_layout.setVisibility(View.VISIBLE);
                                            disable_plan_content_layout.setVisibility(View.INVISIBLE);
                                            active_tab_layout.setClickable(true);
                                            disable_plan_content_layout.setClickable(true);
                                        }
                                    });
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            super.onAnimationCancel(animation);
                            active_tab_layout.setClickable(true);
                            disable_plan_content_layout.setClickable(true);
                        }

                        @Override
                        public void onAnimationPause(Animator animation) {
                            super.onAnimationPause(animation);
                            active_tab_layout.setClickable(true);
                            disable_plan_content_layout.setClickable(true);
                        }
                    })
                    .start();
        } else {
            active_content_layout.setVisibility(View.VISIBLE);
            disable_plan_content_layout.setVisibility(View.INVISIBLE);
            active_tab_layout.setClickable(true);
            disable_plan_content_layout.setClickable(true);
        }

    }

    static void showLayout(LinearLayout active_content_layout) {
        active_content_layout.setVisibility(View.VISIBLE);
    }

    @SuppressLint("SetTextI18n")
    public void getProductDetailsList(final List<ProductDetails> productDetails) {
        Log.i("lol_", "_______________________");
        gotProductDetails = false;
        productDetailsList.clear();
        productDetailsList.addAll(productDetails);

        long pPremiumMonthly = 0, pPremiumYearly = 0, pStandardMonthly = 0, pStandardYearly = 0;
        char mCurrencySign = '$';
        for (int i = 0; i < productDetailsList.size(); i++) {
            ProductDetails task = productDetailsList.get(i);
            if (task.getSubscriptionOfferDetails() != null
                    && !task.getSubscriptionOfferDetails().isEmpty()) {

                // Only the first offer of each product is read for trial and price type. Products
                // without offers or pricing phases are skipped and keep a price of 0 below.
                ProductDetails.SubscriptionOfferDetails offerDetails = task.getSubscriptionOfferDetails().get(0);
                int phaseCount = offerDetails.getPricingPhases().getPricingPhaseList().size();
                if (phaseCount != 0) {
                    // trialState is rewritten for every product with phases, so after the loop it
                    // holds the value of the last such product. For the two monthly products with
                    // two phases, 0 means the first phase costs nothing; every other case gives 1.
                    if (phaseCount == 2) {
                        ProductDetails.PricingPhase basePhase = offerDetails.getPricingPhases().getPricingPhaseList().get(0);
                        if ((!task.getProductId().equals("minerbox_premium_monthly2") && !task.getProductId().equals("minerbox_standard_monthly2")) || basePhase.getPriceAmountMicros() != 0)
                            trialState = 1;
                        else trialState = 0;
                    } else {
                        trialState = 1;
                    }
                    // With exactly two offers, index 1 takes the displayed price from the second
                    // offer's first phase and the micros from the first offer's second phase.
                    // Otherwise both come from index 0.
                    int takenPlanIndex = (productDetailsList.get(i).getSubscriptionOfferDetails().size() == 2) ? 1 : 0;
                    ProductDetails.PricingPhase basePhase = offerDetails.getPricingPhases().getPricingPhaseList().get(takenPlanIndex);
                    String price = productDetailsList.get(i).getSubscriptionOfferDetails().get(takenPlanIndex).
                            getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                    // Lower-cased first-phase price. It is stored in mapPriceType and compared
                    // with "free" to choose between the trial label and the subscribe label.
                    String s = offerDetails.getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice().toLowerCase();
                    String f = i + ":priceType:" + s + "| price: " + price;
                    Log.d("lol_", f);

                    mapFreeDays.put("minerbox_standard", standardFreeTrialPeriod);
                    mapFreeDays.put("minerbox_premium", premiumFreeTrialPeriod);

                    // Only the first character of the formatted price is kept as the sign, e.g.
                    // "$4.99" gives '$'.
                    mCurrencySign = price.charAt(0);
                    long p = basePhase.getPriceAmountMicros();
                    switch (task.getProductId()) {
                        case "minerbox_premium_monthly2":
                            // The period fields are shared by the monthly and yearly product of a
                            // tier. The trial labels posted from selectProduct read whichever
                            // value was parsed last.
                            premiumFreeTrialPeriod = getTheNumberOfFreeTrialDays(offerDetails.getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod());
                            mapPriceType.put("minerbox_premium_monthly2", s);
                            mapFreeDays.put("minerbox_premium_monthly2", premiumFreeTrialPeriod);
                            initializePlansUI(premium_monthly, price, premium_subscribe_tv, premiumFreeTrialPeriod, s);
                            pPremiumMonthly = p;
                            break;
                        case "minerbox_premium_yearly":
                            mapPriceType.put("minerbox_premium_yearly", s);
                            premiumFreeTrialPeriod = getTheNumberOfFreeTrialDays(offerDetails.getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod());
                            mapFreeDays.put("minerbox_premium_yearly", premiumFreeTrialPeriod);
                            initializePlansUI(premium_yearly, price, premium_subscribe_tv, premiumFreeTrialPeriod, s);
                            pPremiumYearly = p;
                            break;
                        case "minerbox_standard_monthly2":
                            standardFreeTrialPeriod = getTheNumberOfFreeTrialDays(offerDetails.getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod());
                            mapPriceType.put("minerbox_standard_monthly2", s);
                            mapFreeDays.put("minerbox_standard_monthly2", standardFreeTrialPeriod);
                            initializePlansUI(standard_monthly, price, standard_subscribe_tv, standardFreeTrialPeriod, s);
                            pStandardMonthly = p;
                            break;
                        case "minerbox_standard_yearly":
                            standardFreeTrialPeriod = getTheNumberOfFreeTrialDays(offerDetails.getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod());
                            mapFreeDays.put("minerbox_standard_monthly2", standardFreeTrialPeriod);
                            mapPriceType.put("minerbox_standard_yearly", s);
                            initializePlansUI(standard_yearly, price, standard_subscribe_tv, standardFreeTrialPeriod, s);
                            pStandardYearly = p;
                            break;
                    }
                    String s1 = offerDetails.getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod();
                    Log.i("subs_trial_string", s1);

                    Log.i("lol_map", "getDet: " + mapPriceType);
                }
            }

        }

        // final copies for the posted lambdas
        final long standardYearlyPrice = pStandardYearly, standardMonthlyPrice = pStandardMonthly;
        final long premiumYearlyPrice = pPremiumYearly, premiumMonthlyPrice = pPremiumMonthly;
        final char currencySign = mCurrencySign;
        standard_save_text.post(() -> applyStandardSaveText(standardYearlyPrice, standardMonthlyPrice, currencySign));
        premium_save_text.post(() -> applyPremiumSaveText(premiumYearlyPrice, premiumMonthlyPrice, currencySign));
        gotProductDetails = true;

        // Subscription data needs the user's auth, so logged-out users only get the per-plan
        // account counts from getInfo.
        if (Global.getLogin(this)) {
            checkSubscription();
        } else
            getInfo();
    }

    private void initializePlansUI(TextView plan_price_tv,
                                   String plan_price_val, TextView subscribeTv,
                                   String free_trial, String price_type) {
        setTextValue(plan_price_tv, plan_price_val);
        subscribeTv.post(() -> applyPlanLabel(price_type, subscribeTv, free_trial));
    }


    /**
     * "free" shows the trial days; any other value shows subscribe. price_type must be non-null.
     */
    private void applyPlanLabel(String price_type, TextView subscribeTv, String free_trial) {
        if (price_type.equals("free")) {
            setTrialPeriodText(subscribeTv, free_trial);
        } else
            setSubscribeLabel(subscribeTv);


    }

    /**
     * Turns an ISO 8601 billing period into a day count string: "P3D" gives "3", "P2W" gives "14",
     * "P1W3D" gives 7 + 3 = "10". Null, empty, and periods without weeks or days, such as "P1M",
     * give "". Integer.parseInt throws if the week or day part is not numeric.
     */
    private String getTheNumberOfFreeTrialDays(String billingPeriod) {
        String result = "";
        if (billingPeriod != null && !billingPeriod.isEmpty()) {
            billingPeriod = billingPeriod.replace("P", "");
            if (billingPeriod.contains("D") && !billingPeriod.contains("W"))
                result = billingPeriod.replace("D", "");
            else if (billingPeriod.contains("W") && !billingPeriod.contains("D")) {
                result = String.valueOf(Integer.parseInt(billingPeriod.replace("W", "")) * 7);
            } else if (billingPeriod.contains("W") && billingPeriod.contains("D")) {
                // "1W3D" yields "1" before the W and, once the D is dropped, "3" after it.
                result = String.valueOf(Integer.parseInt(billingPeriod.split("W")[0]) * 7 + Integer.parseInt(billingPeriod.replace("D", "").split("W")[1]));
            }
        }
        return result;
    }


    /**
     * Marks view as the only selected plan and updates the subscribe labels. A null view, or one
     * whose id maps to no product, changes nothing.
     */
    private void selectProduct(CustomConstraintLayout view, String state) {
        if (view == null) return;

        String s = setSelectedProductId(view.getId());

        if (s.equals("")) {

            return;
        }
        if (selectedProductId == null) {
            return;
        }
        for (CustomConstraintLayout button : buttonList) {
            if (button != null) {
                button.setSelected(view == button);
                // In "activeBut", the re-subscribe label shows only on the tier whose selected
                // plan is current. Choosing the other period of that tier shows both subscribe
                // labels.
                if ((button == view && Global.getSubscriptionState(this).equals("activeBut"))) {
                    Log.i("lol_selectProd", "layout change");
                    if (selectedProductId.equals("minerbox_premium_yearly") && current == premiumYearlyLayout
                            || selectedProductId.equals("minerbox_premium_monthly2") && current == premiumMonthlyLayout) {
                        findViewById(R.id.premium_re_subscribe_tv).setVisibility(View.VISIBLE);
                        findViewById(R.id.standard_re_subscribe_tv).setVisibility(View.INVISIBLE);
                        premium_subscribe_tv.setVisibility(View.INVISIBLE);
                        standard_subscribe_tv.setVisibility(View.VISIBLE);
                    } else if (selectedProductId.equals("minerbox_standard_yearly") && current == standardYearlyLayout
                            || selectedProductId.equals("minerbox_standard_monthly2") && current == standardMonthlyLayout) {
                        findViewById(R.id.premium_re_subscribe_tv).setVisibility(View.INVISIBLE);
                        findViewById(R.id.standard_re_subscribe_tv).setVisibility(View.VISIBLE);
                        premium_subscribe_tv.setVisibility(View.VISIBLE);
                        standard_subscribe_tv.setVisibility(View.INVISIBLE);
                    } else if ((current == premiumYearlyLayout && selectedProductId.equals("minerbox_premium_monthly2")
                            || (selectedProductId.equals("minerbox_premium_yearly") && current == premiumMonthlyLayout)
                            || (selectedProductId.equals("minerbox_standard_monthly2") && current == standardYearlyLayout))
                            || (selectedProductId.equals("minerbox_standard_yearly") && current == standardMonthlyLayout)) {

                        findViewById(R.id.premium_re_subscribe_tv).setVisibility(View.INVISIBLE);
                        findViewById(R.id.standard_re_subscribe_tv).setVisibility(View.INVISIBLE);
                        premium_subscribe_tv.setVisibility(View.VISIBLE);
                        standard_subscribe_tv.setVisibility(View.VISIBLE);
                    }

                } else if (selectedProductId.equals("minerbox_premium_monthly2") && state.equals("free")) {
                    premium_subscribe_tv.post(this::setPremiumTrialPeriod);
                    Log.i("lol_selectProd", "premiumFreeTrialPeriod:" + premiumFreeTrialPeriod);
                } else if (selectedProductId.equals("minerbox_premium_yearly") && state.equals("free")) {
                    premium_subscribe_tv.post(this::setRegularPremiumTrialPeriod);
                    Log.i("lol_selectProd", "premiumFreeTrialPeriod:" + premiumFreeTrialPeriod);
                } else if (selectedProductId.equals("minerbox_standard_monthly2") && state.equals("free")) {
                    standard_subscribe_tv.post(this::setStandardTrialPeriod);
                    Log.i("lol_selectProd", "standardFreeTrialPeriod:" + standardFreeTrialPeriod);
                } else if (selectedProductId.equals("minerbox_standard_yearly") && state.equals("free")) {
                    standard_subscribe_tv.post(this::setRegularStandardTrialPeriod);
                    Log.i("lol_selectProd", "standardFreeTrialPeriod:" + standardFreeTrialPeriod);
                } else {
                    standard_subscribe_tv.post(this::setStandardSubscribeLabel);
                    premium_subscribe_tv.post(this::setPremiumSubscribeLabel);
                }
            }
        }


    }

    /**
     * Maps a plan layout id to its product id, stores it in selectedProductId and returns it.
     * View.NO_ID clears the selection; any other unknown id leaves the previous one.
     */
    private String setSelectedProductId(int id) {
        if (id == -1) {
            selectedProductId = "";
        }
        if (id == R.id.standard_monthly_layout) {
            selectedProductId = "minerbox_standard_monthly2";
        } else if (id == R.id.standard_yearly_layout) {
            selectedProductId = "minerbox_standard_yearly";
        } else if (id == R.id.premium_monthly_layout) {
            selectedProductId = "minerbox_premium_monthly2";
        } else if (id == R.id.premium_yearly_layout) {
            selectedProductId = "minerbox_premium_yearly";
        }
        return selectedProductId;
    }

    /**
     * Loads the account's subscription and rebuilds the stored flags, state, token and current
     * plan from it, then calls initUI. productId and purchaseToken are cleared first so no stale
     * value reaches makePurchase when the response does not set them.
     */
    public void checkSubscription() {
        gotSubscriptionDetails = false;
        productId = null;
        purchaseToken = null;

        if (progress_layout.getVisibility() != View.VISIBLE) {
            progress_layout.post(this::showSubscriptionProgressBar);
            Global.animateProgressView(findViewById(R.id.page_progress));
        }

        String auth = Global.getUserAuthPreferences(this);
        String id = Global.getUserIdPreferences(this);
        ApiRequestSecure apiRequestSecure = new ApiRequestSecure(this, 25000);
        apiRequestSecure.requestWithAuth(this,
                0,
                "https://203.0.113.10:3043/api/subscription/" + id + "/get", null,
                auth, new OnTaskCompleted() {
                    @Override
                    public void onTaskCompleted(String response, String tag) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Global.setMaxAccountCount(ManageSubscriptionActivity.this, jsonObject.getInt("maxAccountCount"));
                            try {
                                Global.setIntegerPreferences(ManageSubscriptionActivity.this, "maxConvertCoinCount", jsonObject.optInt("maxConvertCoinCount"));
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                            setStandardCount(ManageSubscriptionActivity.this, jsonObject.getInt("standardAccountCount"));
                            setPremiumCount(ManageSubscriptionActivity.this, jsonObject.getInt("premiumAccountCount"));
                            setStore(ManageSubscriptionActivity.this, jsonObject.getString("store"));
                            setSubType(ManageSubscriptionActivity.this, jsonObject.getInt("subscriptionType"));
                            int state = jsonObject.getInt("subscriptionState");

                            setPromo(ManageSubscriptionActivity.this, jsonObject.getInt("promoType"));

                            // All flags are cleared before the response is applied, so a plan that
                            // lapsed on the server loses its flag here.
                            for (String type : Constants.productTypeList) {
                                Global.setSubscription(ManageSubscriptionActivity.this, type, false);
                            }
                            Global.setSubscription(ManageSubscriptionActivity.this, "minerbox_standard", false);
                            Global.setSubscription(ManageSubscriptionActivity.this, "minerbox_premium", false);
                            Global.setSubscriptionState(ManageSubscriptionActivity.this, "");

                            boolean remove_ads = false;

                            //promo
                            if (getPromo(ManageSubscriptionActivity.this) == 1) {
                                Global.setSubscription(ManageSubscriptionActivity.this, "minerbox_standard", true);
                                remove_ads = true;
                            } else if (getPromo(ManageSubscriptionActivity.this) == 2) {
                                Global.setSubscription(ManageSubscriptionActivity.this, "minerbox_premium", true);
                                remove_ads = true;
                            }

                            // States 1, 2 and 7 keep the plan's flag, token, productId and
                            // current. subscriptionType then indexes productTypeList and
                            // buttonList and must be 1 to 4. A state not handled below leaves the
                            // state "" with only the promo flags.
                            if (state == 1) {
                                //subscribed
                                Global.setSubscriptionState(ManageSubscriptionActivity.this, "subscribed");
                                remove_ads = true;
                                Global.setSubscription(ManageSubscriptionActivity.this, Constants.productTypeList[getSubType(ManageSubscriptionActivity.this)], true);
                                if (getSubType(ManageSubscriptionActivity.this) == 1 || getSubType(ManageSubscriptionActivity.this) == 2) {
                                    Global.setSubscription(ManageSubscriptionActivity.this, "minerbox_standard", true);
                                } else if (getSubType(ManageSubscriptionActivity.this) == 3 || getSubType(ManageSubscriptionActivity.this) == 4) {
                                    Global.setSubscription(ManageSubscriptionActivity.this, "minerbox_premium", true);
                                }
                                setPurchaseToken(ManageSubscriptionActivity.this, jsonObject.optString("purchaseToken"));
                                String type = Constants.productTypeList[getSubType(ManageSubscriptionActivity.this)];
                                setProductId(ManageSubscriptionActivity.this, type);
                                setCurrent(ManageSubscriptionActivity.this, getButtonList(ManageSubscriptionActivity.this)[getSubType(ManageSubscriptionActivity.this)]);
                            }
                            //cancelled
                            if (state == 3) {
                                Global.setSubscriptionState(ManageSubscriptionActivity.this, "canceled");
                            }
                            //active but
                            if (state == 2) {
                                Global.setSubscriptionState(ManageSubscriptionActivity.this, "activeBut");
                                remove_ads = true;
                                Global.setSubscription(ManageSubscriptionActivity.this, Constants.productTypeList[getSubType(ManageSubscriptionActivity.this)], true);
                                setPurchaseToken(ManageSubscriptionActivity.this, jsonObject.optString("purchaseToken"));
                                String type = Constants.productTypeList[getSubType(ManageSubscriptionActivity.this)];
                                setProductId(ManageSubscriptionActivity.this, type);
                                setCurrent(ManageSubscriptionActivity.this, getButtonList(ManageSubscriptionActivity.this)[getSubType(ManageSubscriptionActivity.this)]);
                                if (getSubType(ManageSubscriptionActivity.this) == 1 || getSubType(ManageSubscriptionActivity.this) == 2) {
                                    Global.setSubscription(ManageSubscriptionActivity.this, "minerbox_standard", true);
                                } else if (getSubType(ManageSubscriptionActivity.this) == 3 || getSubType(ManageSubscriptionActivity.this) == 4) {
                                    Global.setSubscription(ManageSubscriptionActivity.this, "minerbox_premium", true);
                                }
                            }
                            //paused
                            if (state == 5) {
                                Global.setSubscriptionState(ManageSubscriptionActivity.this, "pause");
                            }
                            //on hold
                            if (state == 6) {
                                Global.setSubscriptionState(ManageSubscriptionActivity.this, "onHold");
                            }
                            //in grace period
                            if (state == 7) {
                                Global.setSubscription(ManageSubscriptionActivity.this, Constants.productTypeList[getSubType(ManageSubscriptionActivity.this)], true);
                                Global.setSubscriptionState(ManageSubscriptionActivity.this, "grace");
                                setPurchaseToken(ManageSubscriptionActivity.this, jsonObject.optString("purchaseToken"));
                                String type = Constants.productTypeList[getSubType(ManageSubscriptionActivity.this)];
                                setProductId(ManageSubscriptionActivity.this, type);
                                setCurrent(ManageSubscriptionActivity.this, getButtonList(ManageSubscriptionActivity.this)[getSubType(ManageSubscriptionActivity.this)]);
                                remove_ads = true;
                                if (getSubType(ManageSubscriptionActivity.this) == 1 || getSubType(ManageSubscriptionActivity.this) == 2) {
                                    Global.setSubscription(ManageSubscriptionActivity.this, "minerbox_standard", true);
                                } else if (getSubType(ManageSubscriptionActivity.this) == 3 || getSubType(ManageSubscriptionActivity.this) == 4) {
                                    Global.setSubscription(ManageSubscriptionActivity.this, "minerbox_premium", true);
                                }
                            }

                            // No tier flag means no paid or promo access. Ads come back and the
                            // per-user info message flag resets.
                            if (!Global.getSubscription(ManageSubscriptionActivity.this, "minerbox_standard") &&
                                    !Global.getSubscription(ManageSubscriptionActivity.this, "minerbox_premium")) {
                                remove_ads = false;

                                Global.setSharedPrefBoolean(ManageSubscriptionActivity.this, Global.getUserIdPreferences(ManageSubscriptionActivity.this) + "remove_ads", false);
                                Global.setSharedPrefBoolean(ManageSubscriptionActivity.this, Global.getUserIdPreferences(ManageSubscriptionActivity.this) + "infoMsg", false);

                                // no active subscription: delete the notifications stored on the server
                                if (!Global.isNotificationSaveInDevice(ManageSubscriptionActivity.this)) {
                                    // The flag is set before the delete request and its callbacks
                                    // are empty, so the delete runs once per change and this
                                    // screen does not repeat it.
                                    Global.setNotificationSaveInDevice(ManageSubscriptionActivity.this, true);
                                    deleteAllNotificationsFromServer();
                                }
                            } else {
                                // With a tier active and notifications still kept on the device,
                                // they are sent to the server and the flag flips, so the upload
                                // happens once per change.
                                if (Global.isNotificationSaveInDevice(ManageSubscriptionActivity.this)) {
                                    NotificationRequest notificationRequest = new NotificationRequest();
                                    notificationRequest.saveNotification(ManageSubscriptionActivity.this, Global.getUserAuthPreferences(ManageSubscriptionActivity.this), Global.getUserIdPreferences(ManageSubscriptionActivity.this));
                                    Global.setNotificationSaveInDevice(ManageSubscriptionActivity.this, false);
                                }
                            }
                            Global.updateWidgets(ManageSubscriptionActivity.this, remove_ads, 0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Also reached after a JSONException, so initUI always runs and hides the
                        // progress bar.
                        gotSubscriptionDetails = true;
                        initUI();
                    }

                    @Override
                    public void onTaskFailed(String errorMessage) {
                        if (errorMessage != null) {
                            Toast.makeText(ManageSubscriptionActivity.this, Global.localization(ManageSubscriptionActivity.this, errorMessage), Toast.LENGTH_SHORT).show();
                        }
                        // Failure still runs initUI, with productId and purchaseToken left
                        // cleared.
                        gotSubscriptionDetails = true;
                        initUI();
                    }
                }
        );
    }

    /**
     * Request without auth for the per-plan account counts only.
     */
    public void getInfo() {
        gotSubscriptionDetails = false;
        productId = null;
        purchaseToken = null;
        if (progress_layout.getVisibility() != View.VISIBLE) {
            progress_layout.post(this::showInfoProgressBar);
            Global.animateProgressView(findViewById(R.id.page_progress));
        }

        ApiRequestSecure apiRequestSecure = new ApiRequestSecure(this, 25000);
        apiRequestSecure.requestWithAuth(this,
                0,
                "https://203.0.113.10:3043/api/subscription/get", null, null
                , new OnTaskCompleted() {
                    @Override
                    public void onTaskCompleted(String response, String tag) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            setStandardCount(ManageSubscriptionActivity.this, jsonObject.getInt("standardAccountCount"));
                            setPremiumCount(ManageSubscriptionActivity.this, jsonObject.getInt("premiumAccountCount"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        gotSubscriptionDetails = true;
                        initUI();

                    }

                    @Override
                    public void onTaskFailed(String errorMessage) {
                        // initUI is not called on failure, so the progress bar is hidden here.
                        progress_layout.post(() -> progress_layout.setVisibility(View.GONE));
                        if (errorMessage != null) {
                            Toast.makeText(ManageSubscriptionActivity.this, Global.localization(ManageSubscriptionActivity.this, errorMessage), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    /**
     * Launches the billing flow for selectedProductId. Product details are taken by fixed position
     * (0 premium monthly, 1 premium yearly, 2 standard monthly, 3 standard yearly), so the list
     * from the billing callback must keep that order. The last argument depends on the held
     * productId and, for premium monthly, on trialState. With no held subscription, productId and
     * token go as null. An empty or unknown selection only resets the plan buttons.
     */
    private void makePurchase() {
        switch (selectedProductId) {
            case "minerbox_premium_monthly2":
                if (productId != null) {
                    if (productId.equals(Constants.productTypeList[4])) {
                        mBillingManager.launchBillingFlow(productDetailsList.get(0), productId, purchaseToken, 1);
                    } else if (productId.equals(Constants.productTypeList[1]) || productId.equals(Constants.productTypeList[2])) {
                        if (trialState == 0) {
                            mBillingManager.launchBillingFlow(productDetailsList.get(0), productId, purchaseToken, 3);
                        } else {
                            mBillingManager.launchBillingFlow(productDetailsList.get(0), productId, purchaseToken, 1);
                        }

                    } else {
                        mBillingManager.launchBillingFlow(productDetailsList.get(0), productId, purchaseToken, 2);
                    }
                } else {
                    mBillingManager.launchBillingFlow(productDetailsList.get(0), null, null, 2);
                }
                break;
            case "minerbox_premium_yearly":
                mBillingManager.launchBillingFlow(productDetailsList.get(1), productId, purchaseToken, 2);
                break;
            case "minerbox_standard_monthly2":
                mBillingManager.launchBillingFlow(productDetailsList.get(2), productId, purchaseToken, 1);
                break;
            case "minerbox_standard_yearly":
                if (productId != null) {
                    if (productId.equals(Constants.productTypeList[3]) || productId.equals(Constants.productTypeList[4]))
                        mBillingManager.launchBillingFlow(productDetailsList.get(3), productId, purchaseToken, 1);
                    else
                        mBillingManager.launchBillingFlow(productDetailsList.get(3), productId, purchaseToken, 2);
                } else
                    mBillingManager.launchBillingFlow(productDetailsList.get(3), null, null, 2);
                break;
            default:
                updateClickListeners();
                break;
        }
    }


    private void openLinkOf(String link, final View v) {
        Global.openLink(this, link);
    }

    private void openSecondLinkOf(String link, final View v) {
        Global.openLink(this, link);
    }

    private void openPrivacyPolicyLink(final View v) {
        Global.openLink(this, ManageSubscriptionActivity.this.getString(R.string.privacy_policy_url));
    }

    private void openTermsOfUseLink(final View v) {
        Global.openLink(this, getString(R.string.terms_of_use_url));
    }

    public void disableSubscriptionClickListeners() {
        standardMonthlyLayout.setClickable(false);
        standardYearlyLayout.setClickable(false);
        premiumMonthlyLayout.setClickable(false);
        premiumYearlyLayout.setClickable(false);
    }

    public void enableSubscriptionClickListeners() {
        standardMonthlyLayout.setClickable(true);
        standardYearlyLayout.setClickable(true);
        premiumMonthlyLayout.setClickable(true);
        premiumYearlyLayout.setClickable(true);
    }

    private void setStandardTrialPeriod() {
        standard_subscribe_tv.setText(String.format(getString(R.string.trial_period).toUpperCase(), standardFreeTrialPeriod));
    }

    private void setPremiumTrialPeriod() {
        premium_subscribe_tv.setText(String.format(getString(R.string.trial_period).toUpperCase(), premiumFreeTrialPeriod));
    }

    private void setRegularStandardTrialPeriod() {
        standard_subscribe_tv.setText(String.format(getString(R.string.trial_period).toUpperCase(), standardFreeTrialPeriod));
    }

    private void setRegularPremiumTrialPeriod() {
        premium_subscribe_tv.setText(String.format(getString(R.string.trial_period).toUpperCase(), premiumFreeTrialPeriod));
    }

    private void setStandardSubscribeLabel() {
        standard_subscribe_tv.setText(R.string.subscribe);
    }

    private void setPremiumSubscribeLabel() {
        premium_subscribe_tv.setText(R.string.subscribe);
    }

    private void setSubscribeLabel(TextView subscribe_tv) {
        subscribe_tv.post(() -> subscribe_tv.setText(getString(R.string.subscribe)));

    }

    private void setTrialPeriodText(TextView subscribeTv, String freeTrialPeriod) {
        subscribeTv.post(() -> subscribeTv.setText(String.format(getString(R.string.trial_period).toUpperCase(), freeTrialPeriod)));

    }

    private void setTextValue(TextView textView, String value) {
        textView.post(() -> textView.setText(value));
    }

    /**
     * The lambda reads current when it runs, not when it is posted.
     */
    private void markCurrentSubscribed() {
        current.post(() -> current.setSubscribed(true));

    }

    /**
     * Fills the counts and the state-specific messages and marks. Every state case except
     * "canceled" uses current, so it must have been assigned by checkSubscription.
     */
    private void initUI() {
        if (gotProductDetails || gotSubscriptionDetails) {
            TextView standard_count_tv = findViewById(R.id.text10);
            TextView premium_count_tv = findViewById(R.id.text1);

            standard_count_tv.setText(String.format(getString(R.string.add_up_to_10_accounts), standardCount));
            premium_count_tv.setText(String.format(getString(R.string.add_up_to_10_accounts), premiumCount));
            // Logged-out users get all plans clickable; onClick sends them to login.
            if (!Global.getLogin(this))
                enableSubscriptionClickListeners();
            else {


                findViewById(R.id.grace_layout).setVisibility(View.GONE);
                message_layout.setVisibility(View.GONE);
                message_tv.setText("");

                // Only users without a promo get the plan buttons enabled here.
                if (promo == 0) {

                    findViewById(R.id.promo_layout).setVisibility(View.GONE);
                    enableSubscriptionClickListeners();
                } else if (promo == 1) {
                    findViewById(R.id.promo_layout).setVisibility(View.VISIBLE);
                    promo_tv.setText(getString(R.string.standard_promo_user));

                } else if (promo == 2) {
                    findViewById(R.id.promo_layout).setVisibility(View.VISIBLE);
                    promo_tv.setText(getString(R.string.premium_promo_user));

                }
                // A null store shows no notice. Any store other than "Google", in any case, shows
                // the other-store message.
                if (store != null && !store.equalsIgnoreCase("Google")) {


                    message_layout.setVisibility(View.VISIBLE);
                    message_tv.setText(getString(R.string.subscribed_from_app_store));
                }

                // Shadows the field message_tv; both are the same view id.
                TextView message_tv = findViewById(R.id.message_tv);
                TextView payment_problem_tv = findViewById(R.id.payment_problem_tv);
                switch (Global.getSubscriptionState(this)) {
                    case "canceled":
                        enableSubscriptionClickListeners();
                        productId = null;
                        purchaseToken = null;
                        break;
                    case "grace":

                        findViewById(R.id.grace_layout).setVisibility(View.VISIBLE);
                        payment_problem_tv.setText(getString(R.string.payment_problem));

                        current.setSubscribed(false);
                        current.setPendingSubscription(true);

                        current.findViewById(R.id.subscribed_iv).setVisibility(View.VISIBLE);
                        updateClickListeners();
                        break;

                    case "subscribed":

                        markCurrentSubscribed();
                        Global.setSharedPreferences(ManageSubscriptionActivity.this, "infoMsg", String.valueOf(false));
                        current.findViewById(R.id.subscribed_iv).setVisibility(View.VISIBLE);
                        updateClickListeners();
                        break;
                    case "onHold":
                        findViewById(R.id.grace_layout).setVisibility(View.VISIBLE);
                        payment_problem_tv.setText(getString(R.string.hold_on));

                        current.setSubscribed(false);
                        current.setPendingSubscription(true);
                        break;
                    case "pause":
                        message_layout.setVisibility(View.VISIBLE);
                        message_tv.setText(getString(R.string.paused));

                        current.setSubscribed(false);
                        current.setPendingSubscription(true);

                        break;

                    case "activeBut":

                        message_layout.setVisibility(View.VISIBLE);
                        message_tv.setText(getString(R.string.resubscribe));
                        current.setSubscribed(false);
                        current.setPendingSubscription(true);
                        enableSubscriptionClickListeners();
                        // Cleared so the next purchase starts without the old product and token.
                        productId = null;
                        purchaseToken = null;
                        break;
                }

            }
            progress_layout.post(() -> hideProgressBar());
        }
    }

    /**
     * Resets every plan except current to unselected, clickable and unmarked. current keeps its
     * marks.
     */
    public void updateClickListeners() {
        for (CustomConstraintLayout view : buttonList)
            if (view != null && view != current) {
                view.setSelected(false);
                view.setClickable(true);
                view.setSubscribed(false);
                view.setPendingSubscription(false);
                view.findViewById(R.id.subscribed_iv).setVisibility(View.INVISIBLE);
            }
    }

    private static void setPremiumCount(ManageSubscriptionActivity manageSubscriptionActivity, int premiumCount) {
        manageSubscriptionActivity.premiumCount = premiumCount;
    }

    private static void setStandardCount(ManageSubscriptionActivity manageSubscriptionActivity, int standardCount) {
        manageSubscriptionActivity.standardCount = standardCount;
    }

    private static void setStore(ManageSubscriptionActivity manageSubscriptionActivity, String store) {
        manageSubscriptionActivity.store = store;
    }

    private static void setSubType(ManageSubscriptionActivity manageSubscriptionActivity, int subType) {
        manageSubscriptionActivity.subType = subType;
    }

    private static int getSubType(ManageSubscriptionActivity manageSubscriptionActivity) {
        return manageSubscriptionActivity.subType;
    }

    private static int getPromo(ManageSubscriptionActivity manageSubscriptionActivity) {
        return manageSubscriptionActivity.promo;
    }

    private static void setPromo(ManageSubscriptionActivity manageSubscriptionActivity, int promo) {
        manageSubscriptionActivity.promo = promo;
    }

    private static void setPurchaseToken(ManageSubscriptionActivity manageSubscriptionActivity, String purchaseToken) {
        manageSubscriptionActivity.purchaseToken = purchaseToken;
    }

    private static void setProductId(ManageSubscriptionActivity manageSubscriptionActivity, String type) {
        manageSubscriptionActivity.productId = type;
    }

    private static void setCurrent(ManageSubscriptionActivity manageSubscriptionActivity, CustomConstraintLayout customConstraintLayout) {
        manageSubscriptionActivity.current = customConstraintLayout;
    }

    private static CustomConstraintLayout[] getButtonList(ManageSubscriptionActivity manageSubscriptionActivity) {
        return manageSubscriptionActivity.buttonList;
    }

    public static void openHelpPage(ManageSubscriptionActivity manageSubscriptionActivity, String link, View view) {
        manageSubscriptionActivity.openLinkOf(link, view);
    }

    public static void openSubscriptionHelp(ManageSubscriptionActivity manageSubscriptionActivity, String link, View view) {
        manageSubscriptionActivity.openSecondLinkOf(link, view);
    }

    public static void onStandardOfferLayoutChange(ManageSubscriptionActivity manageSubscriptionActivity, View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        manageSubscriptionActivity.standardMonthlyLayout.post(manageSubscriptionActivity::locateStandardSpecialOfferView);
    }

    public static void onPremiumOfferLayoutChange(ManageSubscriptionActivity manageSubscriptionActivity, View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        manageSubscriptionActivity.premiumMonthlyLayout.post(manageSubscriptionActivity::locatePremiumSpecialOfferView);
    }

    public static void updateStandardCountdown(ManageSubscriptionActivity manageSubscriptionActivity, long yearlyPrice, long monthlyPrice, char currencySign) {
        manageSubscriptionActivity.applyStandardSaveText(yearlyPrice, monthlyPrice, currencySign);
    }

    public static void updatePremiumCountdown(ManageSubscriptionActivity manageSubscriptionActivity, long yearlyPrice, long monthlyPrice, char currencySign) {
        manageSubscriptionActivity.applyPremiumSaveText(yearlyPrice, monthlyPrice, currencySign);
    }

    public static void showOfferText(TextView textView, String value) {
        textView.setText(value);
    }

    public static void updatePlanLabel(ManageSubscriptionActivity manageSubscriptionActivity, String price_type, TextView subscribeTv, String free_trial) {
        manageSubscriptionActivity.applyPlanLabel(price_type, subscribeTv, free_trial);
    }

    public static void setSubscribeLabel(ManageSubscriptionActivity manageSubscriptionActivity, TextView subscribe_tv) {
        subscribe_tv.setText(manageSubscriptionActivity.getString(R.string.subscribe));
    }

    private void showPageProgressBar() {
        progress_layout.setVisibility(View.VISIBLE);
    }

    private void showSubscriptionProgressBar() {
        progress_layout.setVisibility(View.VISIBLE);
    }

    private void showInfoProgressBar() {
        progress_layout.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        progress_layout.setVisibility(View.GONE);
    }

    private void deleteAllNotificationsFromServer (){
        NotificationRequest notificationRequest = new NotificationRequest();
        notificationRequest.deleteNotificationByType(this, Global.getUserAuthPreferences(this),Global.getUserIdPreferences(this),
                "all", new OnTaskCompleted() {
                    @Override
                    public void onTaskCompleted(String response, String tag) {

                    }

                    @Override
                    public void onTaskFailed(String errorMessage) {

                    }
                });
    }

    private void applyStandardSaveText(long p1, long p2, char mCurrencySign) {
        standard_save_text.setText(getSubMessageString(p1, p2, mCurrencySign, true));
    }

    private void applyPremiumSaveText(long p1, long p2, char mCurrencySign) {
        premium_save_text.setText(getSubMessageString(p1, p2, mCurrencySign, false));
    }

    /**
     * Returns the per-month text for the yearly plan. As a side effect it sets the tier's offer
     * message and posts it to the badge. p1 is the yearly and p2 the monthly price in micros.
     * Example: 47,990,000 and 4,990,000 give 3.9992 a month, shown as "4", and 100 - (int) 80.14 =
     * 20%.
     */
    private String getSubMessageString(long p1, long p2, char mCurrencySign, boolean isStandard) {

        String message;
        double price = (double) p1 / (1000000 * 12);
        double price2 = (double) p2 / (1000000);
        String price_str = formatDouble(price);
        // The cast truncates the ratio, so the saving percent is rounded up. If the monthly price
        // stayed 0 the ratio is NaN or infinite, and the cast gives 0 or Integer.MAX_VALUE.
        int percent = (100 - (int) (price / price2 * 100));

        if (isStandard) {
            offerStandardMessage = String.format(getString(R.string.offer_message), percent + "%");
            standard_yearly_offer.post(this::applyStandardOffer);
        } else {
            offerPremiumMessage = String.format(getString(R.string.offer_message), percent + "%");
            premium_yearly_offer.post(this::applyPremiumOffer);
        }

        message = String.format(getString(R.string.message), mCurrencySign + price_str);
        return message;
    }

    /**
     * Uses the default locale's separators and at most two decimals. CEILING keeps the shown
     * monthly equivalent from falling below its value: 3.99916 gives "4", and 1234.561 gives
     * "1,234.57" in an English locale.
     */
    private String formatDouble(double price) {
        Locale currentLocale = Locale.getDefault();
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(currentLocale);
        DecimalFormat df = new DecimalFormat("#,###,###.##", decimalFormatSymbols);
        df.setRoundingMode(RoundingMode.CEILING);
        return df.format(price);
    }

    /**
     * Positions the offer badge on the premium yearly card from the badge's natural width.
     * RECTANGLE_SIZE is width / (2√2); a 200 px badge gives about 70.7. Both price labels get a
     * top margin of ratio × that size. Runs after each layout of the monthly card and after the
     * offer text changes.
     */
    public void locatePremiumSpecialOfferView() {
        // measure(0, 0) passes UNSPECIFIED specs, so the width is the text's natural width, not
        // the laid-out one.
        premium_yearly_offer.measure(0, 0);
        double measureWidth = premium_yearly_offer.getMeasuredWidth();
        final double RECTANGLE_SIZE = (measureWidth / (Math.sqrt(2) * 2d));
        float landscape_ratio = 1.3333334f;
        float portrait_ratio = 1.1428572f;
        float ratio = Global.isTablet(this) ? portrait_ratio : landscape_ratio;
        // Half the card width, minus twice RECTANGLE_SIZE, plus the badge's last laid-out height.
        double x = premiumYearlyLayout.getWidth() / 2f - 2 * RECTANGLE_SIZE + premium_yearly_offer.getHeight();
       ConstraintLayout.LayoutParams yearlyLayoutParams  =
                (ConstraintLayout.LayoutParams) findViewById(R.id.premium_yearly_tv).getLayoutParams();
        yearlyLayoutParams.setMargins(0, (int) (ratio * RECTANGLE_SIZE), 0,0);

        ConstraintLayout.LayoutParams monthlyLayoutParams =
                (ConstraintLayout.LayoutParams) findViewById(R.id.premium_monthly_tv).getLayoutParams();
        monthlyLayoutParams.setMargins(0, (int) (ratio * RECTANGLE_SIZE), 0,0);
        findViewById(R.id.premium_yearly_tv).setLayoutParams(yearlyLayoutParams);
        findViewById(R.id.premium_monthly_tv).setLayoutParams(monthlyLayoutParams);
        premium_yearly_offer.setTranslationY((float) RECTANGLE_SIZE);
        premium_yearly_offer.setTranslationX((float) x);
    }


    /**
     * Same placement as locatePremiumSpecialOfferView, for the standard yearly card.
     */
    public void locateStandardSpecialOfferView() {
        standard_yearly_offer.measure(0, 0);
        float measureWidth = standard_yearly_offer.getMeasuredWidth();
        float landscape_ratio = 1.3333334f;
        float portrait_ratio = 1.1428572f;
        float ratio = Global.isTablet(this) ? portrait_ratio : landscape_ratio;
        double RECTANGLE_SIZE = (measureWidth / (Math.sqrt(2) * 2));

        double x = standardYearlyLayout.getWidth() / 2f - 2 * RECTANGLE_SIZE + standard_yearly_offer.getHeight();
        ConstraintLayout.LayoutParams yearlyLayoutParams =
                (ConstraintLayout.LayoutParams) findViewById(R.id.standard_yearly_tv).getLayoutParams();
        yearlyLayoutParams.setMargins(0, (int) (ratio * RECTANGLE_SIZE), 0,0);

        ConstraintLayout.LayoutParams monthlyLayoutParams =
                (ConstraintLayout.LayoutParams) findViewById(R.id.standard_monthly_tv).getLayoutParams();
        monthlyLayoutParams.setMargins(0, (int) (ratio * RECTANGLE_SIZE), 0,0);
        findViewById(R.id.standard_yearly_tv).setLayoutParams(yearlyLayoutParams);
        findViewById(R.id.standard_monthly_tv).setLayoutParams(monthlyLayoutParams);
        standard_yearly_offer.setTranslationY((float) RECTANGLE_SIZE);
        standard_yearly_offer.setTranslationX((float) x);
    }

    /**
     * Measures again after the text change so the badge is placed for its new width.
     */
    private void applyStandardOffer() {
        standard_yearly_offer.setText(offerStandardMessage);
        standard_yearly_offer.measure(0, 0);
        locateStandardSpecialOfferView();
    }

    private void applyPremiumOffer() {
        premium_yearly_offer.setText(offerPremiumMessage);
        premium_yearly_offer.measure(0, 0);
        locatePremiumSpecialOfferView();
    }
}
