package ie.aldabex.thedude.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * On click, binds to the Play billing service. The purchase continues in StartupStoreConnection
 * once the service is connected.
 */
class BeginPurchaseClickListener implements View.OnClickListener {
    final StartupLicenseListener listener;

    BeginPurchaseClickListener(StartupLicenseListener listener) {
        this.listener = listener;
    }

    public void onClick(View arg0) {
        // Each click makes a new connection and stores it on the activity before binding,
        // replacing the one stored before.
        listener.activity.serviceConnection = new StartupStoreConnection(this);
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // bindService needs an explicit package on newer Android versions.
        serviceIntent.setPackage("com.android.vending");
        listener.activity.bindService(serviceIntent, listener.activity.serviceConnection, Context.BIND_AUTO_CREATE);
    }
}
