/*
 * Runs on the UI thread when OutageLoadTask finds the server settings invalid. It hides the
 * spinner and says so.
 */
package ie.aldabex.thedude.ui;

import android.view.View;

class NoValidSettingsUpdate implements Runnable {
    final OutageLoadTask task;
    NoValidSettingsUpdate(OutageLoadTask a){
        task = a;
        
    }
    @Override
    public void run() {
        task.progressBar.setVisibility(View.INVISIBLE); // hide the progress wheel spinner
        task.statusView.setText("No Valid Web Server Settings");
        
    }
}
