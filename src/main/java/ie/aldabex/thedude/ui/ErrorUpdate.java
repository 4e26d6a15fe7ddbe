/*
 * Runs on the UI thread for OutageLoadTask after an unexpected error. It hides the spinner and
 * shows Error.
 */
package ie.aldabex.thedude.ui;

import android.view.View;

class ErrorUpdate implements Runnable {
    final OutageLoadTask task;
    
    ErrorUpdate(OutageLoadTask a){
        task = a;
    }

    @Override
    public void run() {
        task.progressBar.setVisibility(View.INVISIBLE); // hide the progress wheel spinner
        task.statusView.setText("Error");
    }
}
