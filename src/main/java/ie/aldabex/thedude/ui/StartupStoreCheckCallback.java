/*
 * Handles the result of the Play Store setup step of the startup license check. On failure it
 * hides the startup progress bar, shows a short and a full explanation, and turns the action
 * button into a Retry button wired to StartupRetryListener. On success it queries purchases for
 * the single yearly subscription SKU and passes on the listener it was built with to receive that
 * result.
 */
package ie.aldabex.thedude.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import ie.aldabex.thedude.R;
import ie.aldabex.thedude.licensing.LicenseListener;
import ie.aldabex.thedude.licensing.LicenseResponse;
import ie.aldabex.thedude.licensing.PlayStoreCallback;

import java.util.ArrayList;
import java.util.List;

class StartupStoreCheckCallback implements PlayStoreCallback {
    final StartupActivity activity;
    final LicenseListener checker;
    
    StartupStoreCheckCallback(StartupActivity activity, LicenseListener checker) {
        this.activity = activity;
        this.checker = checker;
    }

    public void onPlayStoreStatus(LicenseResponse response) {
        // The response message is printed to standard output whatever the outcome.
        System.out.println(response.getMessage());
        if(!response.isSuccess()) {
            ProgressBar bar = (ProgressBar) activity.findViewById(R.id.startup_progressbar);
            bar.setVisibility(android.view.View.INVISIBLE);
            
            TextView status = (TextView) activity.findViewById(R.id.startup_textview_status);
            status.setText("Invalid Play Store Settings");
            
            // send full info text
            TextView statusFull = (TextView) activity.findViewById(R.id.startup_textview_fullstatus);
            statusFull.setText("Invalid Play Store Settings\n\nEither Google Play Store is not installed on this device or there is no valid account set up.\n\nPlease set up a valid google play store account and try again.");
            statusFull.setVisibility(View.VISIBLE);
            // link button action
            Button retryButton = (Button) activity.findViewById(R.id.startup_button_action);
            // The retry listener gets the full status view and the button, so it can hide both
            // again when Retry is pressed.
            retryButton.setOnClickListener(new StartupRetryListener(this, statusFull, retryButton));
            retryButton.setText("Retry");
            retryButton.setVisibility(View.VISIBLE);
        } else {
            System.out.println("Success setup play store services");
            // The list holds only the yearly subscription SKU, so only that purchase is looked up.
            List<String> skus = new ArrayList<String>();
            skus.add(activity.yearSubSku);
            activity.licenseChecker.queryPurchases(true, skus, checker);
        }
    }
}
