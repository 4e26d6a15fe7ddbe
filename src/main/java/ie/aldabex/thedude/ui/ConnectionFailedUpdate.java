/*
 * Runs on the UI thread for OutageLoadTask when the server connection fails. It hides the spinner
 * and shows a failure message.
 */
package ie.aldabex.thedude.ui;

import android.view.View;

class ConnectionFailedUpdate implements Runnable {
    final OutageLoadTask task;
    ConnectionFailedUpdate(OutageLoadTask a){
        task = a;
        
    }
    @Override
    public void run() {
        task.progressBar.setVisibility(View.INVISIBLE); // hide the progress wheel spinner
        task.statusView.setText("Connection to server failed");
        
    }
}
