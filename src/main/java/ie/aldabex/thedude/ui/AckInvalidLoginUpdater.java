/*
 * UI-thread callback for a rejected login while acknowledging an outage. It shows an invalid-login
 * message in the confirm screen's status label and re-enables the OK and Cancel buttons.
 */
package ie.aldabex.thedude.ui;

import android.widget.TextView;

import ie.aldabex.thedude.R;

class AckInvalidLoginUpdater implements Runnable {
    final AckOutageTask parent;

    AckInvalidLoginUpdater(AckOutageTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        TextView txtConOut = (TextView) parent.listener.activity.findViewById(R.id.confirmack_txt7);
        txtConOut.setText(parent.listener.activity.statusMessage);
        txtConOut.setText("Invalid log in details");

        // The click handler left both buttons disabled, so this lets the user correct settings and
        // retry, or cancel.
        parent.listener.okButton.setEnabled(true);
        parent.listener.cancelButton.setEnabled(true);
    }
}
