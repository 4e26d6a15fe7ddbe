package ie.aldabex.thedude.licensing;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONObject;

import java.util.List;

/**
 * Asks the app store's billing service (in-app billing API 3) which licenses the app has.
 * startSetup binds the service; queryPurchases then reads the purchases.
 */
public class LicenseChecker implements ServiceConnection {
    final Context context;
    IInAppBillingService service;
    PlayStoreCallback setupCallback;

    /**
     * publicKey is the store's key for purchase signatures; nothing in the app reads signatures,
     * so none are checked.
     */
    public LicenseChecker(Context context, String publicKey) {
        this.context = context;
    }

    /**
     * Binds the billing service and answers callback whether it supports in-app billing; a refused
     * bind or a missing service is a failure answer.
     */
    public void startSetup(PlayStoreCallback callback) {
        setupCallback = callback;
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // When bindService returns false no connection will follow, so the callback is answered
        // here. Otherwise onServiceConnected answers it.
        if (!context.bindService(serviceIntent, this, Context.BIND_AUTO_CREATE)) {
            callback.onPlayStoreStatus(new LicenseResponse(3, "Billing service unavailable on device."));
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // asInterface gives null for a null binder.
        service = IInAppBillingService.Stub.asInterface(binder);
        if (service == null) {
            setupCallback.onPlayStoreStatus(new LicenseResponse(3, "No billing service on device."));
            return;
        }
        try {
            // This runs on the main thread. The 3 is the billing API version, the same as in
            // getPurchases.
            int code = service.isBillingSupported(3, context.getPackageName(), "inapp");
            setupCallback.onPlayStoreStatus(new LicenseResponse(code, "Billing setup answered " + code));
        } catch (Exception e) {
            // Negative codes come from this class: -1001 for a failed setup and -1002 for a failed
            // purchase query.
            setupCallback.onPlayStoreStatus(new LicenseResponse(-1001, "Billing setup failed: " + e));
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
    }

    /**
     * Hands listener a store of every SKU that the app bought, with its purchase state, or a
     * non-zero response and no store when the query fails. querySkuDetails and skus ask for the
     * store's details of those SKUs, which no screen shows, so none are read.
     */
    public void queryPurchases(boolean querySkuDetails, List<String> skus, LicenseListener listener) {
        LicenseStore store = new LicenseStore();
        try {
            // startSetup must have connected first. With service null this throws, and the failure
            // is reported as -1002.
            Bundle owned = service.getPurchases(3, context.getPackageName(), "inapp", null);
            int code = owned.getInt("RESPONSE_CODE");
            if (code != 0) {
                listener.onLicenseResult(new LicenseResponse(code, "Purchase query answered " + code), null);
                return;
            }
            // One license is kept per productId; a later entry with the same id replaces the
            // earlier one. A missing list throws and is reported as -1002.
            for (String data : owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST")) {
                JSONObject purchase = new JSONObject(data);
                store.licenses.put(purchase.getString("productId"), new License(purchase.getInt("purchaseState")));
            }
        } catch (Exception e) {
            listener.onLicenseResult(new LicenseResponse(-1002, "Purchase query failed: " + e), null);
            return;
        }
        listener.onLicenseResult(new LicenseResponse(0, "Purchases read."), store);
    }
}
