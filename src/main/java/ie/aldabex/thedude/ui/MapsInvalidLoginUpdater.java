/*
 * UI-thread step for rejected login details while loading maps. It hides the progress bar and
 * shows an invalid-login message in the maps screen's not-connected label.
 */
package ie.aldabex.thedude.ui;

import android.widget.ProgressBar;
import android.widget.TextView;

import ie.aldabex.thedude.R;

class MapsInvalidLoginUpdater implements Runnable {
    final LoadMapsTask parent;

    MapsInvalidLoginUpdater(LoadMapsTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.progressBar.setVisibility(ProgressBar.INVISIBLE);

        // The label reference is stored back on the activity, where other updaters read it.
        parent.activity.notConnectedText = (TextView) parent.activity.findViewById(R.id.maps_text_notconnected);
        parent.activity.notConnectedText.setText("Invalid log in details");
    }
}
