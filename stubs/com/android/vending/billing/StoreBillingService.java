// Stand-in for the app store's billing service, living in this process. The start and the tests
// register it for the billing bind intent with Robolectric's
// ShadowApplication.setComponentNameAndServiceForBindServiceForIntent. It says billing is
// supported and that nothing is bought: only a test's own call to recordPurchase records one.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class StoreBillingService extends IInAppBillingService.Stub {
    public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String PACKAGE = "com.android.vending";

    final Context context;
    final Map<String, Integer> purchaseStates = new LinkedHashMap<String, Integer>();

    public StoreBillingService(Context context) {
        this.context = context;
    }

    /** For tests only: records sku as bought, in the store's purchase state (0 bought, 1 cancelled, 2 refunded, 3 expired). */
    public void recordPurchase(String sku, int purchaseState) {
        purchaseStates.put(sku, purchaseState);
    }

    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion == 3 && "inapp".equals(type) ? 0 : 3;
    }

    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) {
        Intent buy = new Intent("com.android.vending.billing.PURCHASE").setPackage(PACKAGE)
                .putExtra("packageName", packageName).putExtra("sku", sku).putExtra("type", type);
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, buy, PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }

    /**
     * Ignores type and continuation token and lists every recorded sku; no
     * INAPP_DATA_SIGNATURE_LIST is returned, which the store's answer carries.
     */
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        try {
            for (Map.Entry<String, Integer> purchase : purchaseStates.entrySet()) {
                skus.add(purchase.getKey());
                data.add(new JSONObject().put("packageName", packageName).put("productId", purchase.getKey())
                        .put("purchaseState", purchase.getValue()).toString());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        return answer;
    }
}
