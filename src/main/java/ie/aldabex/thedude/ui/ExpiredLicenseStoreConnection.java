/*
 * Handles the billing service binding started by ExpiredLicenseClickListener. On connect it wraps
 * the binder as an IInAppBillingService, stores it on the activity reached through the listener's
 * owner and starts the yearly subscription purchase. On disconnect it clears that reference and
 * shows a popup.
 */
package ie.aldabex.thedude.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

class ExpiredLicenseStoreConnection implements ServiceConnection {
    final ExpiredLicenseClickListener owner;
    
    ExpiredLicenseStoreConnection(ExpiredLicenseClickListener owner) {
        this.owner = owner;
    }

    /**
     * The interface is stored before buyYearSub is called, so the activity already holds it when
     * the purchase starts.
     */
    public void onServiceConnected(ComponentName arg0, IBinder arg1) {
        // when our service is constructed, we'll obtain an interface to it
        owner.owner.activity.billingService = IInAppBillingService.Stub.asInterface(arg1);
        // then go on and start the purchase
        owner.owner.activity.buyYearSub();
        
    }

    public void onServiceDisconnected(ComponentName name) {
        // Nulling the field leaves the activity with no service reference until a later connect
        // sets it again.
        owner.owner.activity.billingService = null;
        // give notice
        MessageDialogFragment newPopup = new MessageDialogFragment();
        newPopup.message = "Unable to connect to google play store";
        newPopup.show(owner.owner.activity.getFragmentManager(), "PopupMsgFragment");
    }
}
