package ie.aldabex.thedude.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

/**
 * Connection for a purchase started through BeginPurchaseClickListener.
 */
class StartupStoreConnection implements ServiceConnection {
    final BeginPurchaseClickListener owner;
    
    StartupStoreConnection(BeginPurchaseClickListener owner) {
        this.owner = owner;
    }

    /**
     * Called on the main thread once bound. billingService must be set before buyYearSub, which
     * uses it.
     */
    public void onServiceConnected(ComponentName arg0, IBinder arg1) {
        // when our service is constructed, we'll obtain an interface to it
        owner.listener.activity.billingService = IInAppBillingService.Stub.asInterface(arg1);
        // then go on and start the purchase
        owner.listener.activity.buyYearSub();
        
    }

    /**
     * Called if the store service goes away. billingService is cleared so it is not used while
     * disconnected.
     */
    public void onServiceDisconnected(ComponentName name) {
        owner.listener.activity.billingService = null;
        // give notice
        MessageDialogFragment newPopup = new MessageDialogFragment();
        newPopup.message = "Unable to connect to google play store";
        newPopup.show(owner.listener.activity.getFragmentManager(), "PopupMsgFragment");
    }
}
