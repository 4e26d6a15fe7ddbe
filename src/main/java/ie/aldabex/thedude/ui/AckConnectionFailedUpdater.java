/*
 * UI-thread callback for a failed server connection while acknowledging an outage. It puts a
 * failure message in the confirm screen's status label and re-enables the OK and Cancel buttons.
 */
package ie.aldabex.thedude.ui;

import android.widget.TextView;

import ie.aldabex.thedude.R;

class AckConnectionFailedUpdater implements Runnable {
    final AckOutageTask parent;

    AckConnectionFailedUpdater(AckOutageTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        TextView txtConOut = (TextView) parent.listener.activity.findViewById(R.id.confirmack_txt7);
        txtConOut.setText(parent.listener.activity.statusMessage);
        // This text replaces the status message set just above, so the label ends up showing the
        // connection failure.
        txtConOut.setText("Connection to server failed");

        // Turning the buttons back on undoes the disabling done by the click handler, so the user
        // can retry or cancel.
        parent.listener.okButton.setEnabled(true);
        parent.listener.cancelButton.setEnabled(true);
    }
}
