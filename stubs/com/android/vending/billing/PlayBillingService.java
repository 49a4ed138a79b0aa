// Stand-in for Google Play's billing service, which Checkout binds to (action
// com.android.vending.billing.InAppBillingService.BIND, package com.android.vending) and which is
// not here. It says billing is supported, gives details for the skus asked, answers getBuyIntent
// with a PendingIntent, and answers unpaid (no purchases) unless a test's own call adds one. The
// host registers it for that intent (Robolectric, in the tests); the app itself does not.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class PlayBillingService extends IInAppBillingService.Stub {

    private static final int OK = 0;
    private static final int BILLING_UNAVAILABLE = 3;
    private final Context context;
    private final ArrayList<String> purchases = new ArrayList<>();
    private final ArrayList<String> signatures = new ArrayList<>();

    public PlayBillingService(Context context) {
        this.context = context;
    }

    /** For a test's own call only: the store now holds this in-app purchase. */
    public void addPurchase(String purchaseJson, String signature) {
        purchases.add(purchaseJson);
        signatures.add(signature);
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Reports support for every version, package and type, whereas the real billing service
        // can answer with a failing code.
        return OK;
    }

    @Override
    public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) {
        return isBillingSupported(apiVersion, packageName, type);
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        try {
            for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
                // Every sku gets the same fixed price, with its own id as title and description,
                // whatever the store lists for it.
                details.add(new JSONObject().put("productId", sku).put("type", type)
                        .put("price", "$0.99").put("price_amount_micros", 990000L)
                        .put("price_currency_code", "USD").put("title", sku)
                        .put("description", sku).toString());
            }
        } catch (JSONException e) {
            return response(BILLING_UNAVAILABLE);
        }
        Bundle bundle = response(OK);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Intent intent = new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku);
        Bundle bundle = response(OK);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }

    @Override
    public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String developerPayload, Bundle extraParams) {
        return getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        boolean inApp = "inapp".equals(type);
        Bundle bundle = response(OK);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", inApp ? new ArrayList<>(purchases) : new ArrayList<>());
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", inApp ? new ArrayList<>(signatures) : new ArrayList<>());
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        // Always refuses to consume, so a purchase added with addPurchase stays owned. The real
        // service consumes an owned item and returns 0.
        return BILLING_UNAVAILABLE;
    }

    @Override
    public int stub(int apiVersion, String packageName, String type) {
        return BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku, String type, String developerPayload) {
        return response(BILLING_UNAVAILABLE);
    }

    @Override
    public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken, Bundle extraParams) {
        return response(BILLING_UNAVAILABLE);
    }
}
