/*
 * Loads the selected map for the map display screen. It logs in to the web server if there is no
 * session, downloads the map image to a fixed file in the app's files directory, and then uses
 * runOnUiThread to post MapImageUpdater to show it. A connection or login failure ends the job
 * early and posts ConnectErrorUpdater or LoginRejectedUpdater instead, so exactly one updater runs
 * per call.
 */
package ie.aldabex.thedude.ui;

import android.widget.ProgressBar;
import android.widget.TextView;

import ie.aldabex.thedude.exceptions.ServerConnectException;
import ie.aldabex.thedude.exceptions.ServerLoginException;

class MapLoadTask implements Runnable {
    final showMapActivity activity;
    final ProgressBar progressBar;
    final TextView statusView;
    
    MapLoadTask(showMapActivity activity, ProgressBar progressBar, TextView statusView) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.statusView = statusView;
    }

    public void run() {
     // if we are not logged in, log in
        if(!activity.server.isLoggedIn()) {
            try {
                activity.server.login();
            } 
            catch(ServerConnectException e) {
                MessageDialogFragment newPopup = new MessageDialogFragment();
                newPopup.message = "Could not connect to The Dude web server\n\nEnsure that your server is running and you have the correct port and hostname.";
                newPopup.show(activity.getFragmentManager(), "PopupMsgFragment");
                
                // The updater hides the progress bar and sets the status text on the UI thread;
                // the return stops the job before any download.
                activity.runOnUiThread(new ConnectErrorUpdater(this));
                return;
                
            }
            catch(ServerLoginException e) {
                MessageDialogFragment newPopup = new MessageDialogFragment();
                newPopup.message = "Could not log to the Dude web server\n\nCheck your log in details.";
                newPopup.show(activity.getFragmentManager(), "PopupMsgFragment");
                
                // A rejected login posts the login notice instead of the connection notice, and
                // the job ends without downloading.
                activity.runOnUiThread(new LoginRejectedUpdater(this));
                return;
            }    
        }
     // get image to disk
        String directory = activity.getFilesDir().toString();
        // Every map is written to this same path, so each load targets the file left by the
        // previous one.
        String filename = directory + "/tempMap.png";
        try {
            activity.server.getImageToDisk(activity.mapName, activity.mapId, filename);
        } catch(ServerConnectException e) {
            // A connection failure during the download ends the job without posting
            // MapImageUpdater, so the image view keeps whatever it showed before.
            activity.runOnUiThread(new ConnectErrorUpdater(this));
            return;
        }
     // set the image to be displayed..
        activity.runOnUiThread(new MapImageUpdater(this, filename));
    }
}
