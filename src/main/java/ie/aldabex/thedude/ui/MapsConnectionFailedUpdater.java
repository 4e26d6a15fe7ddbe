/*
 * UI-thread step for a failed server connection while loading maps. It hides the progress bar and
 * shows a failure message in the maps screen's not-connected label.
 */
package ie.aldabex.thedude.ui;

import android.widget.ProgressBar;
import android.widget.TextView;

import ie.aldabex.thedude.R;

class MapsConnectionFailedUpdater implements Runnable {
    final LoadMapsTask parent;

    MapsConnectionFailedUpdater(LoadMapsTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.progressBar.setVisibility(ProgressBar.INVISIBLE);

        // The label is looked up again and stored back on the activity, so the adapter updater,
        // which reads the same field, uses this reference.
        parent.activity.notConnectedText = (TextView) parent.activity.findViewById(R.id.maps_text_notconnected);
        parent.activity.notConnectedText.setText("Connection to server failed");
    }
}
