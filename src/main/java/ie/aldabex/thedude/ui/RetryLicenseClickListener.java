/*
 * Handles the retry button of the startup license check: it hides the status text and the button,
 * then asks the startup activity to run the license check again.
 */
package ie.aldabex.thedude.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

class RetryLicenseClickListener implements View.OnClickListener {
    final StartupLicenseListener owner;
    final TextView statusView;
    final Button button;
    
    RetryLicenseClickListener(StartupLicenseListener owner, TextView statusView, Button button) {
        this.owner = owner;
        this.statusView = statusView;
        this.button = button;
    }

    /**
     * Both views are hidden first, so the button cannot be pressed again while the new check runs.
     */
    public void onClick(View arg0) {
     // hide views
        statusView.setVisibility(View.INVISIBLE);
        button.setVisibility(View.INVISIBLE);
     // start another check
        owner.activity.startLicenseCheck();
    }
}
