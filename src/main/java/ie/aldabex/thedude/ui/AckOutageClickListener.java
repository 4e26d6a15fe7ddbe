/*
 * Handles the OK press on the outage confirm screen. It disables OK and Cancel, then starts a
 * background thread running the acknowledge task, which reports back through UI-thread updaters.
 */
package ie.aldabex.thedude.ui;

import android.view.View;
import android.widget.Button;

class AckOutageClickListener implements View.OnClickListener {
    final confirmOutageActivity activity;
    final Button okButton;
    final Button cancelButton;

    AckOutageClickListener(confirmOutageActivity activity, Button okButton, Button cancelButton) {
        this.activity = activity;
        this.okButton = okButton;
        this.cancelButton = cancelButton;
    }

    @Override
    public void onClick(View view) {
        // The buttons are disabled before the thread starts so that a second press cannot launch a
        // parallel acknowledgement. The failure updaters turn them back on, and success closes the
        // screen.
        okButton.setEnabled(false);
        cancelButton.setEnabled(false);

        new Thread(new AckOutageTask(this)).start();
    }
}
