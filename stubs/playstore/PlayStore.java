// Stand-in for the Play store's in-app billing service: the service of the package
// com.android.vending that answers the action com.android.vending.billing.InAppBillingService.BIND
// with the interface com.android.vending.billing.IInAppBillingService, which the served Play
// Billing 5.1.0 binds. It answers only the calls that the app's use of the library makes, with the
// transaction codes and Bundle keys of the library's own proxy: isBillingSupported (1),
// getSkuDetailsExtraParams (901), getPurchasesExtraParams (11) and getBuyIntentExtraParams (8).
// Its products are in catalogue.json beside it, in the order it lists them (by product id). It
// holds no purchase for the phone's account, and its purchase sheet (PurchaseSheet) comes back
// unpaid.
package playstore;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

public class PlayStore extends Binder {
    public static final String PACKAGE = "com.android.vending";
    public static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";
    private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
    /** The newest billing API version it speaks; the library asks from 17 down. */
    private static final int API_VERSION = 17;

    private final Context context;
    private final JSONArray catalogue;

    public PlayStore(Context context) {
        this.context = context;
        try {
            catalogue = new JSONArray(Files.readString(Path.of("stubs/playstore/catalogue.json")));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // The store answers further calls, such as consuming a purchase; here Binder's default
        // returns false for them.
        if (code != 1 && code != 8 && code != 11 && code != 901) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        int apiVersion = data.readInt();
        data.readString(); // the app's package
        reply.writeNoException();
        if (code == 1) {
            // isBillingSupported(apiVersion, package, type): 0 OK, 3 billing unavailable
            String type = data.readString();
            reply.writeInt(apiVersion <= API_VERSION && ("subs".equals(type) || "inapp".equals(type)) ? 0 : 3);
            return true;
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        try {
            if (code == 901) {
                // getSkuDetailsExtraParams(apiVersion, package, type, {ITEM_ID_LIST}, extraParams)
                String type = data.readString();
                data.readInt(); // a Bundle follows
                Bundle query = Bundle.CREATOR.createFromParcel(data);
                answer.putStringArrayList("DETAILS_LIST", details(type, query.getStringArrayList("ITEM_ID_LIST")));
            } else if (code == 11) {
                // getPurchasesExtraParams(apiVersion, package, type, continuationToken, extraParams)
                answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>());
                answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>());
                answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>());
            } else {
                // getBuyIntentExtraParams(apiVersion, package, productId, type, payload, extraParams)
                JSONObject product = product(data.readString(), data.readString());
                if (product == null) {
                    answer.putInt("RESPONSE_CODE", 4); // item unavailable
                } else {
                    answer.putParcelable("BUY_INTENT", sheet(product));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        reply.writeInt(1);
        answer.writeToParcel(reply, 0);
        return true;
    }

    /** The catalogue's product of that id and type, or null. */
    private JSONObject product(String productId, String type) throws JSONException {
        for (int i = 0; i < catalogue.length(); i++) {
            JSONObject p = catalogue.getJSONObject(i);
            if (p.getString("productId").equals(productId) && p.getString("type").equals(type)) {
                return p;
            }
        }
        return null;
    }

    /** The details, as the library reads them, of the asked products of the type, in catalogue order. */
    private ArrayList<String> details(String type, List<String> ids) throws JSONException {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < catalogue.length(); i++) {
            JSONObject p = catalogue.getJSONObject(i);
            if (p.getString("type").equals(type) && ids.contains(p.getString("productId"))) {
                // one base plan, renewing at the price each billing period
                JSONObject phase = new JSONObject()
                        .put("formattedPrice", formattedPrice(p))
                        .put("priceAmountMicros", new BigDecimal(p.getString("price")).movePointRight(6).longValueExact())
                        .put("priceCurrencyCode", p.getString("currency"))
                        .put("billingPeriod", p.getString("billingPeriod"))
                        .put("recurrenceMode", 1)
                        .put("billingCycleCount", 0);
                JSONObject offer = new JSONObject()
                        .put("basePlanId", "base")
                        .put("offerIdToken", p.getString("productId") + ":base")
                        .put("pricingPhases", new JSONArray().put(phase))
                        .put("offerTags", new JSONArray());
                list.add(new JSONObject()
                        .put("productId", p.getString("productId"))
                        .put("type", type)
                        .put("title", p.getString("name"))
                        .put("name", p.getString("name"))
                        .put("description", "")
                        .put("subscriptionOfferDetails", new JSONArray().put(offer))
                        .toString());
            }
        }
        return list;
    }

    private static String formattedPrice(JSONObject p) throws JSONException {
        // The store formats prices for the buyer's locale; here US formatting is fixed, so EUR
        // 4.99 shows as €4.99.
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
        format.setCurrency(Currency.getInstance(p.getString("currency")));
        return format.format(new BigDecimal(p.getString("price")));
    }

    /** The buy intent: the store's purchase sheet for the product. */
    private PendingIntent sheet(JSONObject product) throws JSONException {
        Intent intent = new Intent().setClassName(PACKAGE, PurchaseSheet.class.getName())
                .putExtra(PurchaseSheet.PRODUCT, product.getString("name") + ", " + formattedPrice(product));
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
