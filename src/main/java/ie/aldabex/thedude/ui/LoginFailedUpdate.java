/*
 * Runs on the UI thread for OutageLoadTask when the server rejects the login. It hides the spinner
 * and shows the message.
 */
package ie.aldabex.thedude.ui;

import android.view.View;

class LoginFailedUpdate implements Runnable {
    final OutageLoadTask task;
    LoginFailedUpdate(OutageLoadTask a){
        task = a;
        
    }
    @Override
    public void run() {
        task.progressBar.setVisibility(View.INVISIBLE); // hide the progress wheel spinner
        task.statusView.setText("Could not log in to server");
        
    }
}
