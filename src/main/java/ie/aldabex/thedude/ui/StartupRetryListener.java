/*
 * Handles the retry button shown after the Play Store setup check fails: it hides the full status
 * text and the button, then starts the startup license check again.
 */
package ie.aldabex.thedude.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

class StartupRetryListener implements View.OnClickListener {
    final StartupStoreCheckCallback owner;
    final TextView statusView;
    final Button button;
    
    StartupRetryListener(StartupStoreCheckCallback owner, TextView statusView, Button button) {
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
