/*
 * MapLoadTask posts this to the UI thread after a failed connection; it hides the progress bar and
 * writes a failure notice to the status view.
 */
package ie.aldabex.thedude.ui;

import android.view.View;

class ConnectErrorUpdater implements Runnable {
    final MapLoadTask owner;
    
    ConnectErrorUpdater(MapLoadTask owner) {
        this.owner = owner;
    }

    public void run() {
        // hide progress bar
        owner.progressBar.setVisibility(View.INVISIBLE);
        // send error notice to textview
        owner.statusView.setText("Connection to server failed");
    }
}
