/*
 * MapLoadTask posts this to the UI thread when login fails; it hides the progress bar and writes a
 * login notice to the status view.
 */
package ie.aldabex.thedude.ui;

import android.view.View;

class LoginRejectedUpdater implements Runnable {
    final MapLoadTask owner;
    
    LoginRejectedUpdater(MapLoadTask owner) {
        this.owner = owner;
    }

    public void run() {
     // hide progress bar
        owner.progressBar.setVisibility(View.INVISIBLE);
     // send notice to textview
        owner.statusView.setText("Invalid log in details");
    }
}
