/*
 * Runs a subscription popup with a self-scrolling feature carousel, a standard and a premium tab
 * each offering a monthly and a yearly plan, prices and trial lengths read from Google Play
 * Billing ProductDetails, and the user's current plan read from a server. onCreate builds the
 * carousel, binds the views and opens the premium tab, and onStart creates or reuses a
 * BillingManager and calls sub(). getProductDetailsList fills the price, savings and trial data,
 * then asks the server for subscription data through checkSubscription or getInfo, whose callbacks
 * call initUI to show account counts and hide the progress layout. A first tap on a plan selects
 * it, while a second tap or a subscribe button calls makePurchase, which reads the productId,
 * purchaseToken, trialState and selectedProductId left by the earlier steps.
 */
package com.almevex.minerbox_android.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.android.billingclient.api.ProductDetails;
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;
import com.almevex.minerbox_android.Constants;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.adapters.PopupSubscriptionPagerAdapter;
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

/**
 * Acts as the click listener for the plan layouts, subscribe buttons and restore link wired in
 * initViews; the base class sees each click first through super.onClick.
 */
public class ManageSubscriptionPopupActivity extends DefaultActivity {
    /**
     * Created lazily by billingManager() or restoreSubscription(), reused afterwards, and
     * destroyed in onDestroy.
     */
    private BillingManager mBillingManager;
    /**
     * Replaced as a whole on each getProductDetailsList call. makePurchase reads fixed positions 0
     * to 3, so onClick ignores taps until four entries are present. Which product sits at each
     * position depends on the order in which the list arrives.
     */
    private final List<ProductDetails> productDetailsList = new ArrayList<>();
    /**
     * Slot 0 is null so that slots 1 to 4 line up with the server's subscriptionType, and
     * checkSubscription sets current to buttonList[subType]. Loops over the array skip the null
     * slot.
     */
    private CustomConstraintLayout[] buttonList = {};
    /**
     * Product type of the user's existing subscription, taken from
     * Constants.productTypeList[subType], and null when the server reports none. Both request
     * methods reset it to null before asking the server.
     */
    private String productId = null;
    // id of the selected product
    private String selectedProductId = "";
    /**
     * Token of the existing purchase from the server reply, passed with productId to
     * launchBillingFlow and reset together with productId.
     */
    private String purchaseToken = null;
    /**
     * Account limits for each plan from the server, written into the plan texts by initUI and
     * getInfo.
     */
    private int standardCount, premiumCount;

    private TextView
            standardPlanTv, premiumPlanTv;

    /**
     * Plan layout that matches the user's existing subscription, set only for server states 1, 2
     * and 7 and null otherwise; selectProduct returns at once when handed a null layout.
     */
    private CustomConstraintLayout
            current,
            standardMonthlyLayout,
            standardYearlyLayout,
            premiumMonthlyLayout,
            premiumYearlyLayout;

    /**
     * progressLayout covers the popup while product or subscription data loads, and initUI hides
     * it.
     */
    private LinearLayout

            standardPlanTabLayout,
            standardPlanContentLayout,
            premiumPlanTabLayout,
            premiumPlanContentLayout,
            progressLayout
            ;

    private ConstraintLayout premium_subscribe_layout,
            standard_subscribe_layout,
            popupContentLayout;

    private TextView
            standardMonthlyPriceTv,
            standardYearlyPriceTv,
            premiumMonthlyPriceTv,
            premiumYearlyPriceTv,
            premiumSubscribeBtnTv,
            standardSubscribeBtnTv,
            premiumYearlyOffer,
            standardYearlyOffer,
            standardSaveText,
            premiumSaveText
            ;

    private ImageView
            premiumMonthlyRadBtnIv,
            premiumYearlyRadBtnIv,
            standardMonthlyRadBtnIv,
            standardYearlyRadBtnIv,
            closeBtn;

    /**
     * Savings labels built in getSubMessageString and copied into the offer views by the update
     * methods on the UI thread.
     */
    private String
            offerPremiumMessage = "",
            offerStandardMessage = "";

    /**
     * Recomputed for every product in getProductDetailsList, so it holds the value from the last
     * product the loop handles. It is 0 only for a monthly product with two phases whose first
     * phase costs nothing, and makePurchase reads it for the premium monthly plan.
     */
    private int trialState = 0;
    /**
     * Trial lengths as strings of whole days from getTheNumberOfFreeTrialDays, or empty when the
     * billing period is not given in days or weeks.
     */
    private String
            standardFreeTrialPeriod = "",
            premiumFreeTrialPeriod = "";

    /**
     * initUI proceeds once either flag is true, and each flag is reset before its data is fetched
     * again.
     */
    private boolean gotProductDetails = false, gotSubscriptionDetails = false;
    /**
     * Maps a product id to the lower-cased formatted price of its first pricing phase; onClick
     * passes these values to selectProduct, which compares them with "free".
     */
    private final HashMap<String, String> mapPriceType = new HashMap<>();
    /**
     * Maps a product id to its trial day count, and also keeps two tier keys holding the value
     * from the last product processed. changeTab passes these values to selectProduct.
     */
    private final HashMap<String, String> mapFreeDays = new HashMap<>();
    private ViewPager2 viewPager;
    private PopupSubscriptionPagerAdapter adapter;
    /**
     * Posts runnable on the main looper every 2000 ms to move the carousel, and onDestroy removes
     * it.
     */
    private Handler handler;
    private Runnable runnable;
    private WormDotsIndicator dotsIndicator;
    /**
     * store and trialStateTest are stored from the subscription reply, and subType indexes
     * productTypeList and buttonList there.
     */
    private String store;
    private int subType;
    private int trialStateTest;

    /**
     * With no network only the check-connection dialog is shown. Otherwise the manager is built on
     * the first call, with progressLayout handed to it, and sub() is called on the new or existing
     * manager, so every onStart triggers sub() again.
     */
    private void billingManager() {

        if (!Global.isNetworkAvailable(this)) {
            Global.showCheckInetDialog(this);
        } else {
            if (mBillingManager == null) {
                mBillingManager = new BillingManager(ManageSubscriptionPopupActivity.this, progressLayout);
                Log.d("lifecycle_billing()", "isNetworkAvailable: Yes, billingManager=null");
                if (mBillingManager != null) {
                    mBillingManager.sub();
                    
                    Log.d("lifecycle_billing()", "isNetworkAvailable: Yes, billingManager=null");
                }
            } else {
                mBillingManager.sub();
                Log.d("lifecycle_billing()", "isNetworkAvailable: Yes, billingManager= !!! null");
            }

        }
       Log.d("lifecycle_", "billing manager");
    }

    /**
     * Marks theSelectedTabLayout as selected and picks a plan inside it. The branches are tried in
     * order: when current belongs to the tab being opened, selectProduct gets current, and
     * otherwise it still gets current, which when null makes it return at once. Each branch then
     * sets the radio images and selected flags itself, so those override what selectProduct set.
     * Tracing from onCreate (premium tab, current null): the fourth branch runs, the premium
     * yearly radio is checked and the premium monthly layout is flagged selected, and onResume
     * later flips the flags to yearly.
     */
    private void changeTab(LinearLayout theSelectedTabLayout,
                           LinearLayout theNotSelectedTabLayout,
                           LinearLayout showOnSelectedTabLayout,
                           LinearLayout hideOnNotSelectedTabLayout,
                           boolean clickOnStandard,
                           boolean clickTab) {
        
        theSelectedTabLayout.setSelected(true);
        // The selected tab and the content being hidden stop taking taps until the transition
        // ends, and every ending path below restores them.
        theSelectedTabLayout.setClickable(false);
        theNotSelectedTabLayout.setSelected(false);
        hideOnNotSelectedTabLayout.setClickable(false);

        if (clickOnStandard
                && current != null
                && (current == standardMonthlyLayout
                || current == standardYearlyLayout)) {

            // Trial days are looked up by a fixed product id, not by the plan that current holds.
            selectProduct(current, mapFreeDays.get("minerbox_standard_monthly2"));
            setRadioButtons(standardMonthlyLayout);
            standardMonthlyLayout.setSelected(true);
            standardYearlyLayout.setSelected(false);

        } else if (!clickOnStandard
                && current != null
                && (current == premiumMonthlyLayout
                || current == premiumYearlyLayout)) {

            selectProduct(current, mapFreeDays.get("minerbox_premium_monthly2"));
            setRadioButtons(premiumYearlyLayout);
            premiumYearlyLayout.setSelected(true);
            premiumMonthlyLayout.setSelected(false);

        } else if (clickOnStandard) {

            selectProduct(current, mapFreeDays.get("minerbox_standard_yearly"));
            setRadioButtons(standardYearlyLayout);
            standardMonthlyLayout.setSelected(false);
            standardYearlyLayout.setSelected(true);
        } else if (!clickOnStandard) {

            selectProduct(current, mapFreeDays.get("minerbox_premium_yearly"));
            setRadioButtons(premiumYearlyLayout);
            premiumYearlyLayout.setSelected(false);
            premiumMonthlyLayout.setSelected(true);
        }

        // The callers pass clickTab false, which runs a cross-fade: the outgoing content fades to
        // alpha 0 in 200 ms, then the incoming content fades from 0 to 1 in 300 ms. With clickTab
        // true the swap is immediate.
        if (!clickTab)
            hideOnNotSelectedTabLayout
                    .animate()
                    .alpha(0)
                    .setDuration(200)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            // A cancelled or paused fade never reaches onAnimationEnd, so
                            // clickability is restored here to keep the tabs from staying dead.
                            super.onAnimationCancel(animation);

                            theSelectedTabLayout.setClickable(true);
                            hideOnNotSelectedTabLayout.setClickable(true);
                        }

                        @Override
                        public void onAnimationPause(Animator animation) {
                            super.onAnimationPause(animation);

                            theSelectedTabLayout.setClickable(true);
                            hideOnNotSelectedTabLayout.setClickable(true);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);

                            // Закрытие лейаута
                            hideOnNotSelectedTabLayout.setVisibility(View.INVISIBLE);
                            // замена лейаутов
                            showOnSelectedTabLayout.setAlpha(0);
                            // Alpha is zeroed before the posted visibility change, so the incoming
                            // layout appears transparent and then fades in instead of showing at
                            // full opacity first.
                            showOnSelectedTabLayout.post(() -> showOnSelectedTabLayout.setVisibility(View.VISIBLE));
                            // Открытие лейаута
                            showOnSelectedTabLayout
                                    .animate()
                                    .alpha(1)
                                    .setDuration(300)
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);

                                            // Final state of the transition: incoming content
                                            // shown, outgoing content hidden, and taps re-enabled.
                                            showOnSelectedTabLayout.setVisibility(View.VISIBLE);
                                            hideOnNotSelectedTabLayout.setVisibility(View.INVISIBLE);
                                            theSelectedTabLayout.setClickable(true);
                                            hideOnNotSelectedTabLayout.setClickable(true);
                                        }
                                    });
                        }
                    })
                    .start();
        else {
            // Immediate swap with no animation, and clickability is restored at once.
            showOnSelectedTabLayout.setVisibility(View.VISIBLE);
            hideOnNotSelectedTabLayout.setVisibility(View.INVISIBLE);
            theSelectedTabLayout.setClickable(true);
            hideOnNotSelectedTabLayout.setClickable(true);
        }

    }

    /**
     * Keeps the close button hidden and transparent for 3000 ms, then fades it in, and a tap on it
     * opens AccountsActivity.
     */
    private void closeBtnFunctionalle() {


        closeBtn.setVisibility(View.INVISIBLE);
        closeBtn.setAlpha(0f);
        // This Handler uses the calling thread's looper, here the main thread from onCreate, and
        // it is separate from the carousel handler cleared in onDestroy.
        new Handler().postDelayed(this::animateCloseButtonIn, 3000);
        closeBtn.setOnClickListener(this::openAccounts);
    }

    /**
     * Formats with the default locale's separators, grouping digits and keeping at most two
     * decimals. Rounding is CEILING, so fractions round up: under a locale with comma grouping and
     * dot decimals, 8.3325 gives "8.34" and 1234.5 gives "1,234.5".
     */
    private String formatDouble(double d) {
        Locale currentLocale = Locale.getDefault();
        DecimalFormatSymbols currentSymbols = new DecimalFormatSymbols(currentLocale);
        DecimalFormat currentFormat = new DecimalFormat("#,###,###.##", currentSymbols);

        currentFormat.setRoundingMode(RoundingMode.CEILING);

        return currentFormat.format(d);
    }

    /**
     * Yearly micros divided by 12,000,000 give the yearly plan's cost per month, monthly micros
     * divided by 1,000,000 give the monthly price, and their ratio gives the percent saved. For
     * example, yearly 59,990,000 and monthly 9,990,000 give 4.99917 per month, shown as "5" after
     * ceiling rounding; the ratio is 0.5004, times 100 is 50.04, which casts to 50, so 50 % is
     * saved. The offer message for the chosen tier is stored and posted to its view, and the
     * return value is the per-month price with the symbol in front.
     */
    private String getSubMessageString(long priceAmountMicrosYr,
                                       long priceAmountMicrosMR,
                                       char symbol,
                                       boolean standard) {

        double priceAmountYear, priceAmountMonthlyAVG;
        priceAmountYear = priceAmountMicrosYr / 12_000_000.0;
        String priceAmountYearStr = formatDouble(priceAmountYear);

        // Holds the monthly price in currency units. When both amounts are 0, as when neither
        // product was in the list, 0/0 is NaN, which casts to 0, so the percent reads 100.
        double priceAmountYearCOST = priceAmountMicrosMR / 1_000_000.0;
        priceAmountMonthlyAVG = priceAmountYear / priceAmountYearCOST;
        int percent = 100 - (int) (priceAmountMonthlyAVG * 100);

        if (standard) {
            offerStandardMessage = String.format(getString(R.string.offer_message), percent + "%");
            standardYearlyOffer.post(this::updateStandardOfferText);
        } else {
            offerPremiumMessage = String.format(getString(R.string.offer_message), percent + "%");
            premiumYearlyOffer.post(this::updatePremiumOfferText);
        }

        return String.format(getString(R.string.message), symbol + priceAmountYearStr);
    }

    /**
     * Turns an ISO 8601 billing period into a day count after dropping the leading P. Days alone
     * give their number ("P3D" gives "3"), and weeks alone are multiplied by 7 ("P2W" gives "14").
     * Weeks with days are added: for "P1W3D", splitting on W gives 1, so 7, then with D removed
     * "1W3" splits into 1 and 3, giving 10. Null, empty, or periods with neither W nor D such as
     * "P1M" give "". A week form that also holds months or years, such as "P1M2W", makes parseInt
     * throw NumberFormatException, which is not caught here.
     */
    private String getTheNumberOfFreeTrialDays(String freePeriod) {

        int num = 0;
        String message = "";
        if (freePeriod != null && !freePeriod.isEmpty()) {
            freePeriod = freePeriod.replace("P", "");
            if (freePeriod.contains("D") && !freePeriod.contains("W")) {
                message = freePeriod.replace("D", "");
            } else if (freePeriod.contains("W") && !freePeriod.contains("D")) {
                num += Integer.parseInt(freePeriod.replace("W", ""));
                message = String.valueOf(num * 7);
            } else if (freePeriod.contains("W") && freePeriod.contains("D")) {
                String[] freePeriodArr = freePeriod.split("W");
                num += Integer.parseInt(freePeriodArr[0]) * 7;
                freePeriod = freePeriod.replace("D", "");
                String[] freePeriodArr2 = freePeriod.split("W");
                num += Integer.parseInt(freePeriodArr2[1]);

                message = String.valueOf(num);
            }
        }
        return message;
    }

    /**
     * Returns only when neither data set has arrived, so it runs once either flag is true and may
     * run several times per load. It writes both account counts into the plan texts, makes the
     * four plan layouts clickable only for users who are not logged in, and hides the progress
     * layout on the next frame.
     */
    private void initUI() {

        if (!gotProductDetails && !gotSubscriptionDetails)
            return;
        standardPlanTv.setText(String.format(getString(R.string.add_up_to_10_accounts), standardCount));
        premiumPlanTv.setText(String.format(getString(R.string.add_up_to_10_accounts), premiumCount));
        Log.d("biling_", "standardCount: " + standardCount);
        Log.d("biling_", "premiumCount: " + premiumCount);

        if (!Global.getLogin(this))
            enableSubscriptionClickListeners();

        progressLayout.post(this::hideSubscriptionProgress);
    }

    /**
     * Records that the popup was shown, shows the progress layout, hides the toolbar, toolbox and
     * navigation views, binds every view field and wires the clicks. It must run after
     * setContentView and before changeTab, which uses the layouts bound here.
     */
    private void initViews() {

        Global.setSharedPrefString(this, "subscription_popup_shown", "true");

        // Logs the stored flag, printing null when the preference reads as empty.
        Log.d("popup_popup_", "subscription_popup_shown:" +
                ("".equals(Global.getSharedPrefString(this, "subscription_popup_shown")) ?
                        null : Global.getSharedPrefString(this, "subscription_popup_shown")));

        findViewById(R.id.miner_id_layout).setVisibility(View.GONE);
        progressLayout = findViewById(R.id.popup_progress_ll);
        // The progress layout is shown and its animation started only when it is not already
        // visible.
        if (progressLayout.getVisibility() != View.VISIBLE) {
            progressLayout.post(() -> progressLayout.setVisibility(View.VISIBLE));
            Global.animateProgressView(findViewById(R.id.popup_page_progress));
        }

        findViewById(R.id.toolbar).setVisibility(View.GONE);
        findViewById(R.id.toolbox).setVisibility(View.GONE);
        findViewById(R.id.nav_dot).setVisibility(View.GONE);
        findViewById(R.id.toolbox_rv).setVisibility(View.GONE);
        findViewById(R.id.base_navigation).setVisibility(View.INVISIBLE);

        standardMonthlyPriceTv = findViewById(R.id.popup_standard_monthly_price_tv);
        standardYearlyPriceTv = findViewById(R.id.popup_standard_yearly_price_tv);
        standardSaveText = findViewById(R.id.popup_standard_save_text);
        premiumSaveText = findViewById(R.id.popup_premium_save_text);
        standardMonthlyLayout = findViewById(R.id.popup_standard_monthly_layout);
        standardYearlyLayout = findViewById(R.id.popup_standard_yearly_layout);
        // After each layout pass of the standard monthly plan, the standard offer label is
        // measured again on the next frame, and the premium monthly plan does the same below.
        standardMonthlyLayout.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                standardMonthlyLayout.post(this::locateStandardSpecialOfferView));
        standardPlanTabLayout = findViewById(R.id.popup_standard_plan_tab_layout);
        standardPlanContentLayout = findViewById(R.id.popup_standard_plan_content_layout);

        standard_subscribe_layout = findViewById(R.id.popup_standard_subscribe_layout);
        standardSubscribeBtnTv = findViewById(R.id.popup_standard_subscribe_tv);
        popupContentLayout = findViewById(R.id.popup_content_cl);

        premiumMonthlyLayout = findViewById(R.id.popup_premium_monthly_layout);
        premiumYearlyLayout = findViewById(R.id.popup_premium_yearly_layout);
        premiumMonthlyLayout.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                premiumMonthlyLayout.post(this::locatePremiumSpecialOfferView));
        premiumMonthlyPriceTv = findViewById(R.id.popup_premium_monthly_price_tv);
        premiumYearlyPriceTv = findViewById(R.id.popup_premium_yearly_price_tv);

        premium_subscribe_layout = findViewById(R.id.popup_premium_subscribe_layout);
        premiumPlanTabLayout = findViewById(R.id.popup_premium_plan_tab_layout);
        premiumPlanTabLayout.setSelected(true);
        premiumPlanContentLayout = findViewById(R.id.popup_premium_plan_content_layout);
        premiumSubscribeBtnTv = findViewById(R.id.popup_premium_subscribe_tv);
        premiumYearlyOffer = findViewById(R.id.popup_premium_yearly_offer_save);
        standardYearlyOffer = findViewById(R.id.popup_standard_yearly_offer);
        closeBtn = findViewById(R.id.close_subpopup_btn);

        premiumMonthlyRadBtnIv = findViewById(R.id.popup_premium_monthly_radiobtn_iv);
        premiumYearlyRadBtnIv = findViewById(R.id.popup_premium_yearly_radiobtn_iv);
        standardMonthlyRadBtnIv = findViewById(R.id.popup_standard_monthly_radiobtn_iv);
        standardYearlyRadBtnIv = findViewById(R.id.popup_standard_yearly_radiobtn_iv);

        Global.autoSmallTextSize(this, premiumYearlyOffer);
        Global.autoSmallTextSize(this, standardYearlyOffer);

        // The order must stay null, standard monthly, standard yearly, premium monthly, premium
        // yearly, because server subscriptionType values 1 to 4 index this array.
        buttonList = new CustomConstraintLayout[]{null,
                standardMonthlyLayout,
                standardYearlyLayout,
                premiumMonthlyLayout,
                premiumYearlyLayout};

        TextView premiumMoreAboutPlan = findViewById(R.id.popup_premium_more);
        TextView restoreSubscriptionButton = findViewById(R.id.popup_restore);

        //  Политика конфиденциальности
        TextView privacyPolicy = findViewById(R.id.popup_privacy_policy);
        // Условия эксплуатации
        TextView termsOfUse = findViewById(R.id.popup_terms_of_use);

        standardPlanTv = findViewById(R.id.popup_standard_text_num_accounts);
        premiumPlanTv = findViewById(R.id.popup_premium_text_num_accounts);

        // These clicks go to onClick, which ignores them for users who are not logged in.
        standardMonthlyLayout.setOnClickListener(this);
        standardYearlyLayout.setOnClickListener(this);
        premiumMonthlyLayout.setOnClickListener(this);
        premiumYearlyLayout.setOnClickListener(this);
        premium_subscribe_layout.setOnClickListener(this);
        standard_subscribe_layout.setOnClickListener(this);
        restoreSubscriptionButton.setOnClickListener(this);
        String subscriptionsHelpUrl = "https://www.vendor.example/help/subscriptions_help/";
        // The help, privacy and terms links open through Global.openLink and bypass onClick's
        // checks.
        premiumMoreAboutPlan.setOnClickListener(v -> Global.openLink(this, subscriptionsHelpUrl));
        privacyPolicy.setOnClickListener(v -> Global.openLink(this, getString(R.string.privacy_policy_url)));
        termsOfUse.setOnClickListener(v -> Global.openLink(this, getString(R.string.terms_of_use_url)));

        // Stays after the lookup of closeBtn above, which it needs.
        closeBtnFunctionalle();
    }

    /**
     * Posts the price text and the button label to the UI thread. The last argument reaches
     * initPlanLabel as its productDetails parameter, and the callers pass the lower-cased
     * formatted price, so the trial label appears only when that price reads "free".
     */
    private void initializePlansUI(TextView planPriceTv,
                                   String formattedPrice,
                                   TextView subscribeBtnTv,
                                   String theNumberOfFreeTrialDays,
                                   String standardMonthlyKey) {

        planPriceTv.post(() -> planPriceTv.setText(formattedPrice));
        subscribeBtnTv.post(() -> initPlanLabel(standardMonthlyKey, subscribeBtnTv, theNumberOfFreeTrialDays));
    }

    /**
     * Alpha starts at 0, so making the button visible right after start causes no flash, and the
     * fade lasts 1000 ms.
     */
    private void animateCloseButtonIn() {
        ObjectAnimator animation = ObjectAnimator.ofFloat(closeBtn, "alpha", 0f, 1f);
        animation.setDuration(1000); // Длительность анимации в миллисекундах

        animation.start();
        closeBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Opens AccountsActivity with the slide_down enter animation and no exit animation, and this
     * activity is not finished here.
     */
    private void openAccounts(View v){
        startActivity(new Intent(this, AccountsActivity.class));
        overridePendingTransition(R.anim.slide_down, 0);
    }

    /**
     * Savings text for the standard tier; getSubMessageString also posts the standard offer
     * message as a side effect.
     */
    private void setStandardSaveText(long priceAmountMicrosYearMin,
                                     long priceAmountMicrosMonth,
                                     char symbol) {
        standardSaveText.setText(getSubMessageString(priceAmountMicrosYearMin, priceAmountMicrosMonth, symbol, true));
    }

    /**
     * Savings text for the premium tier; getSubMessageString also posts the premium offer message.
     */
    private void setPremiumSaveText(long priceAmountMicrosYearMin,
                                    long priceAmountMicrosMonth,
                                    char symbol) {
        premiumSaveText.setText(getSubMessageString(priceAmountMicrosYearMin, priceAmountMicrosMonth, symbol, false));
    }

    /**
     * measure(0, 0) passes unspecified specs, so getMeasuredWidth reflects the new text right
     * away.
     */
    private void updateStandardOfferText() {
        standardYearlyOffer.setText(offerStandardMessage);
        standardYearlyOffer.measure(0, 0);
    }

    /**
     * Same as the standard version, for the premium yearly offer label.
     */
    private void updatePremiumOfferText() {
        premiumYearlyOffer.setText(offerPremiumMessage);
        premiumYearlyOffer.measure(0, 0);
    }



    /**
     * A productDetails of exactly "free" shows the trial label, and anything else shows the plain
     * subscribe label. The trial pattern is upper-cased before the day count is inserted.
     */
    private void initPlanLabel(String productDetails,
                               TextView subscribeBtnTv,
                               String freeTrialPeriodDays) {
        if (productDetails.equals("free"))
            subscribeBtnTv.post(() -> subscribeBtnTv.setText(
                    String.format(getString(R.string.trial_period).toUpperCase(), freeTrialPeriodDays)));
        else
            subscribeBtnTv.post(() -> subscribeBtnTv.setText(getString(R.string.subscribe)));
    }

    /**
     * With five pages the order is 0, 1, 2, 3, 4, then a jump back to 0 without animation. Each
     * run posts itself again after 2000 ms, so the loop continues until onDestroy removes the
     * runnable.
     */
    private void advancePager() {
        int currentItem = viewPager.getCurrentItem();
        if (currentItem == adapter.getItemCount() - 1) {
            // Вернуться к началу
            viewPager.setCurrentItem(0, false);
        } else {
            // Переход на следующую страницу
            viewPager.setCurrentItem(currentItem + 1, true);
        }
        // Повторить через указанное время
        handler.postDelayed(runnable, 2000);
    }

    /**
     * Chooses the product entry by a fixed list position and the last launchBillingFlow argument
     * from the selected plan and the existing productId. The positions used are premium monthly 0,
     * premium yearly 1, standard monthly 2 and standard yearly 3. An empty or unknown
     * selectedProductId buys nothing and only resets the other plan layouts through
     * updateClickListeners. checkSubscription maps productTypeList entries 1 and 2 to the standard
     * tier and entries 3 and 4 to premium.
     */
    private void makePurchase() {
        switch (selectedProductId) {
            case "minerbox_standard_monthly2":
                mBillingManager.launchBillingFlow(productDetailsList.get(2), productId , purchaseToken,  1);
                break;
            case "minerbox_premium_monthly2":
                if (productId != null && productId.equals(Constants.productTypeList[4]))
                    mBillingManager.launchBillingFlow(productDetailsList.get(0) , productId , purchaseToken ,  1);
                else if (productId != null && (productId.equals(Constants.productTypeList[1]) || productId.equals(Constants.productTypeList[2]))) {
                    // Holders of productTypeList[1] or [2] get 3 when the last computed trialState
                    // is 0 and 1 otherwise. With no existing subscription, the id and token are
                    // sent as null with 2.
                    if (trialState == 0)
                        mBillingManager.launchBillingFlow(productDetailsList.get(0) , productId, purchaseToken,  3);
                    else
                        mBillingManager.launchBillingFlow(productDetailsList.get(0) , productId , purchaseToken,  1);
                } else if (productId == null)
                    mBillingManager.launchBillingFlow(productDetailsList.get(0) , null , null, 2);
                else {
                    mBillingManager.launchBillingFlow(productDetailsList.get(0) , productId , purchaseToken,  2);
                }

                break;
            case "minerbox_premium_yearly":
                mBillingManager.launchBillingFlow(productDetailsList.get(1) , productId , purchaseToken,  2);
                break;
            case "minerbox_standard_yearly":
                // An existing productTypeList[3] or [4] gets 1, no subscription sends nulls with
                // 2, and any other existing product gets 2.
                if (productId != null && (productId.equals(Constants.productTypeList[3]) || productId.equals(Constants.productTypeList[4])))
                    mBillingManager.launchBillingFlow(productDetailsList.get(3) , productId , purchaseToken,  1);
                else if (productId == null)
                    mBillingManager.launchBillingFlow(productDetailsList.get(3) , null, null, 2);
                else
                    mBillingManager.launchBillingFlow(productDetailsList.get(3) , productId, purchaseToken, 2);
                break;
            default:
                updateClickListeners();
        }
    }

    /**
     * Builds a manager if onStart did not, as happens when there was no network then, and asks it
     * to check purchases for restore.
     */
    private void restoreSubscription(Context context) {
        if (mBillingManager == null) {
            mBillingManager = new BillingManager(this, progressLayout);
            Log.i("billing_", "restoreSubscription_mBillingManager: " + mBillingManager);
        }
        mBillingManager.checkSubscriptionForRestore(context);
    }


    /**
     * A null button, or one whose id yields an empty product id, ends the call with nothing
     * changed. Because setRadioButtons runs for every layout in the loop, each tier ends with its
     * yearly radio checked, so the callers call setRadioButtons for the chosen layout afterwards.
     * theNumberOfFreeTrialDays must not be null whenever the else branch below runs, since equals
     * is called on it.
     */
    private void selectProduct(CustomConstraintLayout button, String theNumberOfFreeTrialDays) {
        Log.i("lol_selectProduct", "_______________________________________");
        if (button == null) {
            Log.i("billing_", "selectProduct: null");
            return;
        }

        // The call also stores the id in selectedProductId, which makePurchase reads.
        if (setSelectedProductId(button.getId()).equals("")) {
            Log.i("billing_", "selectProduct: getId() empty");
            return;
        }

        for (CustomConstraintLayout btn : buttonList) {
            if (btn == null)
                continue;
            btn.setSelected(button == btn);
            setRadioButtons(btn);
            // In the "activeBut" state, and for the tapped layout only: choosing the same plan as
            // current shows that tier's re-subscribe text in place of its subscribe text, and
            // choosing the other period of the same tier shows both subscribe texts. Other
            // combinations leave the labels as they are.
            if (btn == button && Global.getSubscriptionState(this).equals("activeBut")) {
                if ((selectedProductId.equals("minerbox_premium_yearly") && current == premiumYearlyLayout) ||
                        (selectedProductId.equals("minerbox_premium_monthly2") && current ==  premiumMonthlyLayout)) {
                    findViewById(R.id.popup_premium_re_subscribe_tv).setVisibility(View.VISIBLE);
                    findViewById(R.id.popup_standard_re_subscribe_tv).setVisibility(View.INVISIBLE);
                    premiumSubscribeBtnTv.setVisibility(View.INVISIBLE);
                    standardSubscribeBtnTv.setVisibility(View.VISIBLE);

                } else if ((selectedProductId.equals("minerbox_standard_yearly") && current == standardYearlyLayout)
                        || (selectedProductId.equals("minerbox_standard_monthly2") && current == standardMonthlyLayout)) {
                    findViewById(R.id.popup_premium_re_subscribe_tv).setVisibility(View.INVISIBLE);
                    findViewById(R.id.popup_standard_re_subscribe_tv).setVisibility(View.VISIBLE);
                    premiumSubscribeBtnTv.setVisibility(View.VISIBLE);
                    standardSubscribeBtnTv.setVisibility(View.INVISIBLE);
                } else if ((current == premiumYearlyLayout && selectedProductId.equals("minerbox_premium_monthly2")) ||
                        (selectedProductId.equals("minerbox_premium_yearly") && current ==  premiumMonthlyLayout) ||
                        (selectedProductId.equals("minerbox_standard_monthly2") && current ==  standardYearlyLayout) ||
                        (selectedProductId.equals("minerbox_standard_yearly") && current ==  standardMonthlyLayout)
                ) {
                    findViewById(R.id.popup_premium_re_subscribe_tv).setVisibility(View.INVISIBLE);
                    findViewById(R.id.popup_standard_re_subscribe_tv).setVisibility(View.INVISIBLE);
                    premiumSubscribeBtnTv.setVisibility(View.VISIBLE);
                    standardSubscribeBtnTv.setVisibility(View.VISIBLE);
                }
            } else {
                // Runs for each layout that is not the tapped one, and for every layout outside
                // "activeBut". selectedProductId is the same each time, so the repeated runs set
                // the same label. onClick passes lower-cased prices and changeTab passes day
                // counts or empty strings, so calls from changeTab always fall to the plain
                // subscribe labels.
                Log.i("lol_selectProduct", "case: else");
                if (selectedProductId.equals("minerbox_premium_monthly2") && theNumberOfFreeTrialDays.equals("free")) {
                    premiumSubscribeBtnTv.post(() -> premiumSubscribeBtnTv.setText(
                            String.format(getString(R.string.trial_period).toUpperCase(), premiumFreeTrialPeriod)));
                }
                else if (selectedProductId.equals("minerbox_standard_monthly2") && theNumberOfFreeTrialDays.equals("free")) {
                    standardSubscribeBtnTv.post(() -> standardSubscribeBtnTv.setText(
                            String.format(getString(R.string.trial_period).toUpperCase(), standardFreeTrialPeriod)));
                } else if (selectedProductId.equals("minerbox_premium_yearly") && theNumberOfFreeTrialDays.equals("free")) {
                    premiumSubscribeBtnTv.post(() -> premiumSubscribeBtnTv.setText(
                            String.format(getString(R.string.trial_period).toUpperCase(), premiumFreeTrialPeriod)));
                }
                else if (selectedProductId.equals("minerbox_standard_yearly") && theNumberOfFreeTrialDays.equals("free")) {
                    standardSubscribeBtnTv.post(() -> standardSubscribeBtnTv.setText(
                            String.format(getString(R.string.trial_period).toUpperCase(), standardFreeTrialPeriod)));
                } else {
                    standardSubscribeBtnTv.post(() -> standardSubscribeBtnTv.setText(R.string.subscribe));
                    premiumSubscribeBtnTv.post(() -> premiumSubscribeBtnTv.setText(R.string.subscribe));
                }
            }
        }
    }

    /**
     * Checks the radio image of the given plan and unchecks the other period of the same tier. The
     * other tier is left alone, and an unknown id changes nothing.
     */
    private void setRadioButtons(CustomConstraintLayout button) {
        int id = button.getId();

        if (id == R.id.popup_standard_monthly_layout) {

            standardMonthlyRadBtnIv.setImageResource(R.drawable.baseline_radio_button_checked_24);
            standardMonthlyRadBtnIv.setSelected(true);
            standardYearlyRadBtnIv.setImageResource(R.drawable.baseline_radio_button_unchecked_24);
            standardYearlyRadBtnIv.setSelected(false);
        } else if (id == R.id.popup_standard_yearly_layout) {

            standardMonthlyRadBtnIv.setImageResource(R.drawable.baseline_radio_button_unchecked_24);
            standardMonthlyRadBtnIv.setSelected(false);
            standardYearlyRadBtnIv.setImageResource(R.drawable.baseline_radio_button_checked_24);
            standardYearlyRadBtnIv.setSelected(true);
        } else if (id == R.id.popup_premium_monthly_layout) {
            premiumMonthlyRadBtnIv.setImageResource(R.drawable.baseline_radio_button_checked_24);
            premiumMonthlyRadBtnIv.setSelected(true);
            premiumYearlyRadBtnIv.setImageResource(R.drawable.baseline_radio_button_unchecked_24);
            premiumYearlyRadBtnIv.setSelected(false);
        } else if (id == R.id.popup_premium_yearly_layout) {
            premiumMonthlyRadBtnIv.setSelected(false);
            premiumMonthlyRadBtnIv.setImageResource(R.drawable.baseline_radio_button_unchecked_24);
            premiumYearlyRadBtnIv.setSelected(true);
            premiumYearlyRadBtnIv.setImageResource(R.drawable.baseline_radio_button_checked_24);
        }

    }

    /**
     * @param buttonId It depends on it what will be selected
     * @return the selected product id; "" for id -1, unchanged for other unsupported ids.
     */
    private String setSelectedProductId(int buttonId) {

        // -1 is View.NO_ID, the id of a view that has none, and it clears the selection, which
        // makes selectProduct stop. Any other unknown id keeps the previous selection.
        int batNegativeId = -1;
        if (buttonId == batNegativeId)
            selectedProductId = "";

        if (buttonId == R.id.popup_standard_monthly_layout) {
            selectedProductId = "minerbox_standard_monthly2";
        } else if (buttonId == R.id.popup_standard_yearly_layout) {
            selectedProductId = "minerbox_standard_yearly";
        } else if (buttonId == R.id.popup_premium_monthly_layout) {
            selectedProductId = "minerbox_premium_monthly2";
        } else if (buttonId == R.id.popup_premium_yearly_layout) {
            selectedProductId = "minerbox_premium_yearly";
        }
        return selectedProductId;
    }


    /**
     * Fetches the logged-in user's subscription from the server and rewrites every local
     * subscription flag from the reply. productId, purchaseToken and gotSubscriptionDetails are
     * cleared first so no stale values are used while the request runs, and the progress layout is
     * shown.
     */
    public void checkSubscription() {

        gotSubscriptionDetails = false;

        productId = null;
        purchaseToken = null;

        if (progressLayout.getVisibility() != View.VISIBLE) {
            progressLayout.post(() -> progressLayout.setVisibility(View.VISIBLE));
            Global.animateProgressView(findViewById(R.id.popup_page_progress));
        }

        String refreshToken = Global.getUserAuthPreferences(this);
        String userId = Global.getUserIdPreferences(this);
        // The user id goes into the path, and refreshToken is passed to requestWithAuth below.
        String url = "https://203.0.113.10:3043/api/subscription/" + userId + "/get";

        OnTaskCompleted onTaskCompleted = new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response, String type) {
                ManageSubscriptionPopupActivity activity = ManageSubscriptionPopupActivity.this;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getInt throws JSONException when a key is missing, which skips the rest of
                    // the parsing but still reaches initUI below.
                    Global.setMaxAccountCount(activity, jsonObject.getInt("maxAccountCount"));

                    // optInt yields 0 when the key is absent.
                    try {
                        Global.setIntegerPreferences(activity,
                                "maxConvertCoinCount",
                                jsonObject.optInt("maxConvertCoinCount"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    standardCount = jsonObject.getInt("standardAccountCount");
                    premiumCount = jsonObject.getInt("premiumAccountCount");

                    store = jsonObject.getString("store");
                    subType = jsonObject.getInt("subscriptionType");
                    trialStateTest = jsonObject.getInt("trialState");


                    int subscriptionState = jsonObject.getInt("subscriptionState");


                    // сброс состояния подписки со всех продуктов
                    for (String b : Constants.productTypeList)
                        Global.setSubscription(activity, b, false);
                    // Together with the loop above, every product flag, both tier flags and the
                    // state are cleared before the new state is applied, so a plan that ended on
                    // the server does not stay marked here.
                    Global.setSubscription(activity, "minerbox_standard", false);
                    Global.setSubscription(activity, "minerbox_premium", false);
                    Global.setSubscriptionState(activity, "");

                    if (subscriptionState == 1) {// "subscribed"
                        Global.setSubscriptionState(activity, "subscribed");
                        Global.setSharedPreferences(activity, "infoMsg", String.valueOf(false));

                        // buttonList has five slots, so a subType of 5 or more throws
                        // ArrayIndexOutOfBoundsException by buttonList at the latest, and the
                        // JSONException handler does not catch it. subType 0 leaves current null
                        // and sets no tier flag.
                        Global.setSubscription(activity,
                                Constants.productTypeList[subType], true);
                        if (subType == 1 || subType == 2) {
                            Global.setSubscription(activity, "minerbox_standard", true);
                        } else if (subType == 3 || subType == 4) {
                            Global.setSubscription(activity, "minerbox_premium", true);
                        }

                        // optString returns "" when the token is absent.
                        purchaseToken = jsonObject.optString("purchaseToken");
                        productId = Constants.productTypeList[subType];
                        current = buttonList[subType];
                    }

                    if (subscriptionState == 3) // "canceled"
                        Global.setSubscriptionState(activity, "canceled");

                    // Same as state 1 apart from the state name, and infoMsg is left untouched.
                    if (subscriptionState == 2) { // "active but no paid"
                        Global.setSubscriptionState(activity, "activeBut");

                        Global.setSubscription(activity,
                                Constants.productTypeList[subType], true);

                        purchaseToken = jsonObject.optString("purchaseToken");
                        productId = Constants.productTypeList[subType];
                        current = buttonList[subType];

                        if (subType == 1 || subType == 2) {
                            Global.setSubscription(activity, "minerbox_standard", true);
                        } else if (subType == 3 || subType == 4) {
                            Global.setSubscription(activity, "minerbox_premium", true);
                        }
                    }

                    if (subscriptionState == 5) // "pause"
                        Global.setSubscriptionState(activity, "pause");
                    if (subscriptionState == 6) // "onHold"
                        Global.setSubscriptionState(activity, "onHold");

                    // Grace keeps the plan marked active, as states 1 and 2 do.
                    if (subscriptionState == 7) { // "grace"
                        Global.setSubscription(activity,
                                Constants.productTypeList[subType], true);
                        Global.setSubscriptionState(activity, "grace");

                        purchaseToken = jsonObject.optString("purchaseToken");
                        productId = Constants.productTypeList[subType];
                        current = buttonList[subType];
                        if (subType == 1 || subType == 2) {
                            Global.setSubscription(activity, "minerbox_standard", true);
                        } else if (subType == 3 || subType == 4) {
                            Global.setSubscription(activity, "minerbox_premium", true);
                        }
                    }

                    // Read back from the preferences just written, so they reflect this reply.
                    boolean subStandard = Global.getSubscription(activity, "minerbox_standard"),
                            subPremium = Global.getSubscription(activity, "minerbox_premium");

                    // Without an active tier both per-user flags are set false, and if
                    // notifications are not yet kept on the device, that flag is set and all
                    // server notifications are deleted. With an active tier and device-held
                    // notifications, they are saved to the server and the flag is cleared, so each
                    // switch happens once per change of tier.
                    if (!subStandard && !subPremium) {
                        // NONE
                        Global.setSharedPrefBoolean(activity, Global.getUserIdPreferences(activity) + "remove_ads", false);
                        Global.setSharedPrefBoolean(activity, Global.getUserIdPreferences(activity) + "infoMsg", false);

                        if (!Global.isNotificationSaveInDevice(activity)) {
                            Global.setNotificationSaveInDevice(activity, true);
                            deleteAllNotificationsFromServer();
                        }
                    } else if (Global.isNotificationSaveInDevice(activity)) {
                        new NotificationRequest().saveNotification(activity,
                                Global.getUserAuthPreferences(activity),
                                Global.getUserIdPreferences(activity));
                        Global.setNotificationSaveInDevice(activity, false);
                    }

                    // The widgets get whether either tier is active.
                    Global.updateWidgets(activity, subStandard || subPremium, 0);


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Set on success and on parse failure alike, so the progress layout is hidden in
                // either case.
                gotSubscriptionDetails = true;
                initUI();
            }

            @Override
            public void onTaskFailed(String message) {
                // A failed request also marks the details as received so initUI can still hide the
                // progress layout, and the toast shows the message localized when one is given.
                ManageSubscriptionPopupActivity activity = ManageSubscriptionPopupActivity.this;
                if (message != null)
                    Toast.makeText(activity, Global.localization(activity, message), Toast.LENGTH_SHORT).show();

                gotSubscriptionDetails = true;
                initUI();
            }
        };

        new ApiRequestSecure(this, 25000).requestWithAuth(this, 0, url, null, refreshToken, onTaskCompleted);

    }


    /**
     * Asks the server to delete notifications of type "all". Both callbacks are empty, so the
     * outcome is ignored.
     */
    private void deleteAllNotificationsFromServer() {
        OnTaskCompleted onTaskCompleted = new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response, String type) {
            }

            @Override
            public void onTaskFailed(String message) {
            }
        };

        NotificationRequest notificationRequest = new NotificationRequest();
        notificationRequest.deleteNotificationByType(this,
                Global.getUserAuthPreferences(this),
                Global.getUserIdPreferences(this),
                "all",
                onTaskCompleted);
    }

    /**
     * Posted from initUI, so it runs on the UI thread.
     */
    private void hideSubscriptionProgress() {
        progressLayout.setVisibility(View.GONE);  // Скрываем прогресс-бар
    }


    /**
     * Public toggles for the four plan layouts only; the subscribe buttons and tabs are not
     * affected.
     */
    public void disableSubscriptionClickListeners() {

        standardMonthlyLayout.setClickable(false);
        standardYearlyLayout.setClickable(false);
        premiumMonthlyLayout.setClickable(false);
        premiumYearlyLayout.setClickable(false);
        Log.d("billing_", "disableSubscriptionClickListeners");
    }

    public void enableSubscriptionClickListeners() {
        standardMonthlyLayout.setClickable(true);
        standardYearlyLayout.setClickable(true);
        premiumMonthlyLayout.setClickable(true);
        premiumYearlyLayout.setClickable(true);
        Log.d("billing_", "enableSubscriptionClickListeners");
    }


    /**
     * Used for users who are not logged in. It requests the account limits without a user id or
     * refresh token and writes them into the plan texts.
     */
    public void getInfo() {

        String url = "https://203.0.113.10:3043/api/subscription/get";
        gotSubscriptionDetails = false;
        productId = null;
        purchaseToken = null;

        if (progressLayout.getVisibility() != View.VISIBLE) {
            progressLayout.post(() -> progressLayout.setVisibility(View.VISIBLE));
            Global.animateProgressView(findViewById(R.id.popup_page_progress));
        }

        OnTaskCompleted onTaskCompleted = new OnTaskCompleted() {

            @Override
            public void onTaskCompleted(String response, String msg) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.d("billing_json_getInfo()", "onTaskCompleted:_" + jsonObject);

                    standardCount = jsonObject.getInt("standardAccountCount");
                    premiumCount = jsonObject.getInt("premiumAccountCount");

                    // Local lookups of the same view ids that the fields hold.
                    TextView standardPlanTv, premiumPlanTv;

                    standardPlanTv = findViewById(R.id.popup_standard_text_num_accounts);
                    premiumPlanTv = findViewById(R.id.popup_premium_text_num_accounts);

                    standardPlanTv.setText(String.format(getString(R.string.add_up_to_10_accounts), standardCount));
                    premiumPlanTv.setText(String.format(getString(R.string.add_up_to_10_accounts), premiumCount));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only the success path sets the flag; the failure path below leaves it false and
                // makes the progress layout visible.
                gotSubscriptionDetails = true;
                initUI();
            }


            @Override
            public void onTaskFailed(String message) {
                ManageSubscriptionPopupActivity activity = ManageSubscriptionPopupActivity.this;
                progressLayout.post(() -> {
                    progressLayout.setVisibility(View.VISIBLE);
                });
                if (message != null)
                    Toast.makeText(activity, Global.localization(activity, message), Toast.LENGTH_SHORT).show();
            }
        };

        ApiRequestSecure apiRequest;
        apiRequest = new ApiRequestSecure(this, 25000);
        apiRequest.requestWithAuth(this, 0, url, null, null, onTaskCompleted);

    }

    /**
     * Takes the product list, fills the price, trial and savings views, then requests subscription
     * data. Each product must have at least one offer with a pricing phase, because the first
     * offer's first phase is read before the guard below checks for null or empty.
     */
    @SuppressLint("SetTextI18n")
    public void getProductDetailsList(List<ProductDetails> productDetails) {
        gotProductDetails = false;
        productDetailsList.clear();
        productDetailsList.addAll(productDetails);


        long priceAmountMicrosYearMinim = 0, priceAmountMicrosMonthAVG = 0;
        long priceAmountMicrosYearMinim2 = 0, priceAmountMicrosMonthAVG2 = 0
                ;
        long priceAmountMicros = 0;
        char symbol = '$';
        for (int i = 0; i < productDetailsList.size(); i++) {

            ProductDetails productDetails1 = productDetailsList.get(i);
            String formattedPriceTmp = productDetails1
                    .getSubscriptionOfferDetails()
                    .get(0)
                    .getPricingPhases()
                    .getPricingPhaseList()
                    .get(0)
                    .getFormattedPrice();
            formattedPriceTmp = formattedPriceTmp.toLowerCase();
            // Number of phases in the first offer, or 0 when there are no offers.
            int pricingPhaseListSise = productDetails1.getSubscriptionOfferDetails() != null ? productDetails1.getSubscriptionOfferDetails().get(0)
                    .getPricingPhases().getPricingPhaseList().size() : 0;
            if (productDetails1.getSubscriptionOfferDetails() == null
                    || productDetails1.getSubscriptionOfferDetails().isEmpty()
                    || pricingPhaseListSise == 0)
                continue;

            // trialState becomes 0 only for a monthly product with two phases whose first phase
            // costs 0 micros, and every other case sets 1.
            if (pricingPhaseListSise == 2) {
                if (!productDetails1.getProductId().equals("minerbox_premium_monthly2")
                        && !productDetails1.getProductId().equals("minerbox_standard_monthly2"))
                    trialState = 1;
                else {
                    long priceAmountMicrosTmp =
                            productDetails1.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros();
                    trialState = 0;
                    if (priceAmountMicrosTmp == 0)
                        trialState = 0;
                    else
                        trialState = 1;
                }
            } else
                trialState = 1;


            // index = 1 если у продукта два SubscriptionOfferDetails
            int useIndex = productDetailsList.get(i).getSubscriptionOfferDetails().size() == 2 ? 1 : 0;
            // With two offers, the amount comes from phase 1 of the first offer while the
            // displayed price comes from phase 0 of the second; with one offer, both come from
            // phase 0 of the first.
            ProductDetails.PricingPhase pricingPhase = productDetails1
                    .getSubscriptionOfferDetails()
                    .get(0)
                    .getPricingPhases()
                    .getPricingPhaseList()
                    .get(useIndex);
            String price = productDetailsList.get(i).getSubscriptionOfferDetails()
                    .get(useIndex)
                    .getPricingPhases()
                    .getPricingPhaseList()
                    .get(0)
                    .getFormattedPrice();

            // The symbol is the first character of the formatted price, for example '$' from
            // "$9.99", and the last product's symbol is used for both savings texts.
            symbol = price.charAt(0);

            priceAmountMicros = pricingPhase.getPriceAmountMicros();
            // Both trial fields first take the current product's value, then the switch sets the
            // field for that product's tier again. The tier keys in mapFreeDays keep the last
            // product's value.
            standardFreeTrialPeriod = getTheNumberOfFreeTrialDays(productDetails1
                    .getSubscriptionOfferDetails()
                    .get(0)
                    .getPricingPhases()
                    .getPricingPhaseList()
                    .get(0)
                    .getBillingPeriod());
            premiumFreeTrialPeriod = getTheNumberOfFreeTrialDays(productDetails1
                    .getSubscriptionOfferDetails()
                    .get(0)
                    .getPricingPhases()
                    .getPricingPhaseList()
                    .get(0)
                    .getBillingPeriod());


            Log.i("lol_getProductDetailsList", "standard days: " +standardFreeTrialPeriod+", premium days: " + premiumFreeTrialPeriod);

            mapFreeDays.put("minerbox_standard", standardFreeTrialPeriod);
            mapFreeDays.put("minerbox_premium", premiumFreeTrialPeriod);

            // Each known product stores its price key and trial days, posts its price and label,
            // and records the micros used for the savings text, while unknown product ids are
            // skipped.
            switch (productDetails1.getProductId()) {
                case "minerbox_premium_yearly":
                    String premiumYearlyKey = formattedPriceTmp;
                    mapPriceType.put("minerbox_premium_yearly", premiumYearlyKey);
                    premiumFreeTrialPeriod = getTheNumberOfFreeTrialDays(productDetails1
                            .getSubscriptionOfferDetails()
                            .get(0)
                            .getPricingPhases()
                            .getPricingPhaseList()
                            .get(0)
                            .getBillingPeriod());

                    mapFreeDays.put("minerbox_premium_yearly", premiumFreeTrialPeriod);
                    initializePlansUI(premiumYearlyPriceTv,
                            price,
                            premiumSubscribeBtnTv,
                            premiumFreeTrialPeriod,
                            premiumYearlyKey);
                    priceAmountMicrosYearMinim = priceAmountMicros;
                    break;
                case "minerbox_premium_monthly2":
                    String premiumMonthlyKey = formattedPriceTmp;
                    mapPriceType.put("minerbox_premium_monthly2", premiumMonthlyKey);
                    premiumFreeTrialPeriod = getTheNumberOfFreeTrialDays(productDetails1
                            .getSubscriptionOfferDetails()
                            .get(0)
                            .getPricingPhases()
                            .getPricingPhaseList()
                            .get(0)
                            .getBillingPeriod());
                    mapFreeDays.put("minerbox_premium_monthly2", premiumFreeTrialPeriod);
                    initializePlansUI(premiumMonthlyPriceTv,
                            price,
                            premiumSubscribeBtnTv,
                            premiumFreeTrialPeriod,
                            premiumMonthlyKey);
                    priceAmountMicrosMonthAVG = priceAmountMicros;
                    break;
                case "minerbox_standard_yearly":
                    standardFreeTrialPeriod = getTheNumberOfFreeTrialDays(productDetails1
                            .getSubscriptionOfferDetails()
                            .get(0)
                            .getPricingPhases()
                            .getPricingPhaseList()
                            .get(0)
                            .getBillingPeriod());
                    String standardYearlyKey = formattedPriceTmp;
                    mapPriceType.put("minerbox_standard_yearly", standardYearlyKey);
                    mapFreeDays.put("minerbox_standard_yearly", standardFreeTrialPeriod);

                    initializePlansUI(standardYearlyPriceTv,
                            price,
                            standardSubscribeBtnTv,
                            standardFreeTrialPeriod,
                            standardYearlyKey);
                    priceAmountMicrosYearMinim2 = priceAmountMicros;

                    break;
                case "minerbox_standard_monthly2":
                    String standardMonthlyKey = formattedPriceTmp;
                    mapPriceType.put("minerbox_standard_monthly2", standardMonthlyKey);
                    standardFreeTrialPeriod = getTheNumberOfFreeTrialDays(productDetails1
                            .getSubscriptionOfferDetails()
                            .get(0)
                            .getPricingPhases()
                            .getPricingPhaseList()
                            .get(0)
                            .getBillingPeriod());
                    mapFreeDays.put("minerbox_standard_monthly2", standardFreeTrialPeriod);
                    initializePlansUI(standardMonthlyPriceTv,
                            price,
                            standardSubscribeBtnTv,
                            standardFreeTrialPeriod,
                            standardMonthlyKey);
                    priceAmountMicrosMonthAVG2 = priceAmountMicros;
                    break;
                default:
            }


        }

        // Lambdas need effectively final values, so the loop's results are copied here, and a
        // product missing from the list leaves its micros at 0.
        final long standardYearMicros = priceAmountMicrosYearMinim2, standardMonthMicros = priceAmountMicrosMonthAVG2;
        final long premiumYearMicros = priceAmountMicrosYearMinim, premiumMonthMicros = priceAmountMicrosMonthAVG;
        final char finalSymbol = symbol;
        standardSaveText.post(() -> setStandardSaveText(standardYearMicros, standardMonthMicros, finalSymbol));
        premiumSaveText.post(() -> setPremiumSaveText(premiumYearMicros, premiumMonthMicros, finalSymbol));

        // Because initUI is also posted below, with this flag true it runs and hides the progress
        // layout without waiting for the server reply, then runs again from the request callback.
        gotProductDetails = true;
        // Logged-in users get their full subscription state, and others get only the account
        // limits.
        if (Global.getLogin(this)) {
            checkSubscription();
        } else {
            getInfo();
        }
        popupContentLayout.post(this::initUI);
        Log.i("lol_map", "map" + mapPriceType);
    }

    /**
     * Measures the premium yearly offer label with unspecified specs and reads its width, running
     * after each layout change of the premium monthly plan.
     */
    public void locatePremiumSpecialOfferView() {
        premiumYearlyOffer.measure(0, 0);
        int offerMessageViewW = premiumYearlyOffer.getMeasuredWidth();
        double sqrt2 = Math.sqrt(2) - 1;

        if (Global.isTablet(this)) {

        } else {

        }


    }

    /**
     * Measures the standard yearly offer label and reads its width, the yearly plan's width and
     * the label's height, running after each layout change of the standard monthly plan.
     */
    public void locateStandardSpecialOfferView() {

        standardYearlyOffer.measure(0, 0);

        int offerMessageViewW = standardYearlyOffer.getMeasuredWidth();
        double sqrt2 = Math.sqrt(2) - 1;

        if (Global.isTablet(this)) {


        } else {


       }

        int planButtonW = standardYearlyLayout.getWidth();
        int offerMessageViewH = standardYearlyOffer.getHeight();
    }

    // Нажатие на кнопку Subscribe
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // super.onClick runs before the checks, so the base class sees every click. Users who are
        // not logged in, or a product list with fewer than four entries, get nothing further,
        // because makePurchase reads positions 0 to 3.
        int id = view.getId();
        Log.i("lol_", "onClick");


        super.onClick(view);
        if (!Global.getLogin(this))
            return;

        if (productDetailsList.isEmpty() || productDetailsList.size() < 4)
            return;


        // Both subscribe buttons buy whatever plan selectedProductId names, whichever tier the
        // button sits in.
        switch (id) {
            case R.id.popup_premium_subscribe_layout:
            case R.id.popup_standard_subscribe_layout:
                makePurchase();
                break;

            case R.id.popup_restore:
                restoreSubscription(this);
                break;

            // The first tap on an unselected plan selects it and checks its radio, and a tap on
            // the already selected plan buys it. After onResume both yearly layouts are flagged
            // selected, so one tap on either yearly plan goes straight to makePurchase.
            case R.id.popup_standard_monthly_layout:
                selectedProductId = "minerbox_standard_monthly2";
                if (!standardMonthlyLayout.isSelected()) {
                    selectProduct(standardMonthlyLayout,
                            mapPriceType.get("minerbox_standard_monthly2"));
                    setRadioButtons(standardMonthlyLayout);
                } else {
                    makePurchase();
                }
                break;

            case R.id.popup_standard_yearly_layout:
                selectedProductId = "minerbox_standard_yearly";
                if (!standardYearlyLayout.isSelected()) {
                    selectProduct(standardYearlyLayout,
                            mapPriceType.get("minerbox_standard_yearly"));
                    setRadioButtons(standardYearlyLayout);
                } else {
                    makePurchase();
                }
                break;

            case R.id.popup_premium_monthly_layout:
                selectedProductId = "minerbox_premium_monthly2";
                if (!premiumMonthlyLayout.isSelected()) {
                    selectProduct(premiumMonthlyLayout,
                            mapPriceType.get("minerbox_premium_monthly2"));
                    setRadioButtons(premiumMonthlyLayout);
                } else {
                    makePurchase();
                }
                break;

            case R.id.popup_premium_yearly_layout:
                selectedProductId = "minerbox_premium_yearly";
                if (!premiumYearlyLayout.isSelected()) {
                    selectProduct(premiumYearlyLayout,
                            mapPriceType.get("minerbox_premium_yearly"));
                    setRadioButtons(premiumYearlyLayout);
                } else {
                    makePurchase();
                }
                break;
        }
    }

    /**
     * Order matters here: setViewPager and initViews bind the views that changeTab uses, and
     * selectedProductId starts on the premium yearly plan before the premium tab opens with the
     * cross-fade.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_manage_subsription_popup);
        setViewPager();

        initViews();

        selectedProductId = "minerbox_premium_yearly";
        changeTab(premiumPlanTabLayout, standardPlanTabLayout, premiumPlanContentLayout, standardPlanContentLayout, false , false);
        Log.d("lifecycle_","onCreate");
    }



    /**
     * Stops the carousel loop before teardown and releases the billing manager when one was made.
     */
    @Override
    public final void onDestroy() {
        handler.removeCallbacks(runnable);
        if (mBillingManager != null) mBillingManager.destroy();
        super.onDestroy();
        Log.d("lifecycle_","onDestroy");
    }

    /**
     * Each resume flags both yearly plans as selected and both monthly plans as not, so a plan
     * picked before leaving is reset. It also binds the tab clicks to changeTab calls that
     * cross-fade.
     */
    @Override
    public final void onResume() {
        super.onResume();
        Log.i("lol_", "onResume");

        premiumYearlyLayout.setSelected(true);
        premiumMonthlyLayout.setSelected(false);
        standardYearlyLayout.setSelected(true);
        standardMonthlyLayout.setSelected(false);

        premiumPlanTabLayout.setOnClickListener(v -> changeTab(premiumPlanTabLayout, standardPlanTabLayout,
                premiumPlanContentLayout, standardPlanContentLayout, false, false));
        standardPlanTabLayout.setOnClickListener(v -> changeTab(standardPlanTabLayout, premiumPlanTabLayout,
                standardPlanContentLayout, premiumPlanContentLayout, true, false));
        // Only logs when a monthly price text is still empty.
        if (premiumMonthlyPriceTv.getText().equals("") || standardMonthlyPriceTv.getText().equals("")) {
           Log.d("lifecycle_", "empty price");
        }
    }

    /**
     * Runs billingManager() on every start, so sub() is called again each time the popup becomes
     * visible.
     */
    @Override
    public final void onStart() {
        super.onStart();
        billingManager();
        Log.d("lifecycle_", "onStart_billingManager");
    }

    // Настройки моего ViewPager
    public void setViewPager(){

        // texts and drawableResources are parallel arrays, and the adapter pairs entry i of each,
        // so they must keep the same length and order.
        viewPager = findViewById(R.id.sub_popup_viewpager);

        // Массив строк
        String[] texts = {
                getResources().getString(R.string.add_hashrate_alerts),
                getResources().getString(R.string.add_worker_alerts),
                getResources().getString(R.string.add_payout_alerts),
                getResources().getString(R.string.add_widgets),
                getResources().getString(R.string.remove_ads)
        };

        // Массив ссылок на ресурсы drawable
        int[] drawableResources = {
                R.drawable.pager_ic_hashrate,
                R.drawable.pager_ic_workers,
                R.drawable.pager_ic_payouts,
                R.drawable.pager_ic_widgets,
                R.drawable.pager_ic_ads
        };

        // Создание адаптера
        adapter = new PopupSubscriptionPagerAdapter(this, texts, drawableResources);
        viewPager.setAdapter(adapter);

        // Инициализация dotsIndicator
        dotsIndicator = findViewById(R.id.dotsIndicator);
        // The dots follow the pager's page changes.
        dotsIndicator.setViewPager2(viewPager);

        // Инициализация handler и runnable для autoScroll
        handler = new Handler(Looper.getMainLooper());
        // The first advance comes 2000 ms after setup, and advancePager then keeps reposting
        // itself.
        runnable = this::advancePager;

        // Запуск autoScroll
        handler.postDelayed(runnable, 2000);
    }

    /**
     * Resets every plan layout except current, which keeps its look, to unselected, clickable and
     * neither subscribed nor pending, and hides its subscribed icon.
     */
    public void updateClickListeners() {
        for (CustomConstraintLayout btn : buttonList) {
            if (btn != null && btn != current) {
                btn.setSelected(false);
                btn.setClickable(true);
                btn.setSubscribed(false);
                btn.setPendingSubscription(false);
                btn.findViewById(R.id.subscribed_iv).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Forwards to Global.openLink; the view argument is not used.
     */
    public static void openHelpLink(ManageSubscriptionPopupActivity manageSubscriptionPopupActivity, String link, View view) {
        Global.openLink(manageSubscriptionPopupActivity, link);
    }

    /**
     * Sets the plain subscribe label directly, so the caller must be on the UI thread.
     */
    public static void setSubscribeText(ManageSubscriptionPopupActivity manageSubscriptionPopupActivity, TextView subscribeBtnTv) {
        subscribeBtnTv.setText(manageSubscriptionPopupActivity.getString(R.string.subscribe));
    }

    /**
     * Forwards to the instance initPlanLabel, which posts its own label change.
     */
    public static void initPlanLabel(ManageSubscriptionPopupActivity manageSubscriptionPopupActivity, String productDetails, TextView subscribeBtnTv, String freeTrialPeriodDays) {
        manageSubscriptionPopupActivity.initPlanLabel(productDetails, subscribeBtnTv, freeTrialPeriodDays);
    }

    /**
     * Sets the text directly, so the caller must be on the UI thread.
     */
    public static void showPopupOfferText(TextView planPriceTv, String formattedPrice) {
        planPriceTv.setText(formattedPrice);
    }

    /**
     * Posts the same offer measurement as the layout listeners in initViews, and the layout
     * arguments are not used.
     */
    public static void onPopupStandardOfferLayoutChange(ManageSubscriptionPopupActivity manageSubscriptionPopupActivity, View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        manageSubscriptionPopupActivity.standardMonthlyLayout.post(manageSubscriptionPopupActivity::locateStandardSpecialOfferView);
    }

    public static void onPopupPremiumOfferLayoutChange(ManageSubscriptionPopupActivity manageSubscriptionPopupActivity, View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        manageSubscriptionPopupActivity.premiumMonthlyLayout.post(manageSubscriptionPopupActivity::locatePremiumSpecialOfferView);
    }

    /**
     * Sets the standard savings text through setStandardSaveText with the given micros and symbol.
     */
    public static void updatePopupStandardCountdown(ManageSubscriptionPopupActivity manageSubscriptionPopupActivity, long yearMicros, long monthMicros, char symbol) {
        manageSubscriptionPopupActivity.setStandardSaveText(yearMicros, monthMicros, symbol);
    }

    /**
     * Sets the premium savings text through setPremiumSaveText with the given micros and symbol.
     */
    public static void updatePopupPremiumCountdown(ManageSubscriptionPopupActivity manageSubscriptionPopupActivity, long yearMicros, long monthMicros, char symbol) {
        manageSubscriptionPopupActivity.setPremiumSaveText(yearMicros, monthMicros, symbol);
    }

    /**
     * Shows the progress layout directly rather than through a post, so it must be called on the
     * UI thread.
     */
    public static void showProgressAfterFailure(ManageSubscriptionPopupActivity manageSubscriptionPopupActivity) {
        manageSubscriptionPopupActivity.progressLayout.setVisibility(View.VISIBLE);
    }
}
