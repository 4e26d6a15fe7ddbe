package ie.aldabex.thedude.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * On click, binds to the Play billing service. The purchase continues in
 * RefundedLicenseStoreConnection once the service is connected.
 */
class RefundedLicenseClickListener implements View.OnClickListener {
    final StartupLicenseListener owner;
    final TextView statusView;
    final Button button;
    
    RefundedLicenseClickListener(StartupLicenseListener owner, TextView statusView, Button button) {
        this.owner = owner;
        this.statusView = statusView;
        this.button = button;
    }
    
    public void onClick(View arg0) {
     // hide views
        statusView.setVisibility(View.INVISIBLE);
        button.setVisibility(View.INVISIBLE);
     // get a service intent to buy a license
        owner.activity.serviceConnection = new RefundedLicenseStoreConnection(this);
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // setPackage makes the intent explicit for the Play Store app, which Android requires when
        // binding to a service.
        serviceIntent.setPackage("com.android.vending");
        owner.activity.bindService(serviceIntent, owner.activity.serviceConnection, Context.BIND_AUTO_CREATE);
    }
}
