/*
 * Shows a downloaded map image in the zoomable image view and reports success in the status view.
 * Any exception hides the progress bar and shows a generic error. It then posts the stack trace,
 * the app's version name and a package-name tag marked non-fatal to a crash-report endpoint.
 */
package ie.aldabex.thedude.ui;

import android.view.View;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import ie.aldabex.thedude.R;
import ie.aldabex.thedude.global.webServer;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * MapLoadTask posts this to the UI thread once the map image has been saved to imagePath.
 */
class MapImageUpdater implements Runnable {
    final MapLoadTask owner;
    final String imagePath;
    
    MapImageUpdater(MapLoadTask owner, String imagePath) { 
        this.owner = owner;
        this.imagePath = imagePath;
    }

    public void run() {
        try {
            // get custom image view from xml
            SubsamplingScaleImageView imageView = (SubsamplingScaleImageView) owner.activity.findViewById(R.id.showmap_imageView);
            // load image to view..
            imageView.setImage(ImageSource.uri(imagePath));
         // hide progress bar
            owner.progressBar.setVisibility(View.INVISIBLE);
         // send notice to textview
            owner.statusView.setText("Map Loaded OK.");
        }
        catch(Exception e) {
            // hide progress bar
               owner.progressBar.setVisibility(View.INVISIBLE);
            // send notice to textview
               owner.statusView.setText("An Error has occured.");
               
            // post error to server
            e.printStackTrace();
            StringWriter errors = new StringWriter();
            e.printStackTrace(new PrintWriter(errors));
            String exceptionAsStackTrace = errors.toString();
            // This fallback is kept if the package lookup below throws, so the report is still
            // sent with a placeholder version.
            String versionName = "unknown_version";
            try {
                versionName = owner.activity.getPackageManager().getPackageInfo(owner.activity.getPackageName(), 0).versionName;
            }
            catch(Exception e2) { // do nothing
            }
            // The tag is the package name with _NON_FATAL appended, which marks these reports as
            // caught errors rather than crashes.
            webServer.postStackTrace(exceptionAsStackTrace, versionName, owner.activity.getApplicationContext().getPackageName() + "_NON_FATAL", "http://crash-reports.example/stacktrace/server.php");
        }
    }
}
