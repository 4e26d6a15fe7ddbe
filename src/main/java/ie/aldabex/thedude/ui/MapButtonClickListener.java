/*
 * Leaves the map view for the map list: it starts mapsActivity and finishes the current activity
 * so that activity is not kept on the back stack.
 */
package ie.aldabex.thedude.ui;

import android.content.Intent;
import android.view.View;

class MapButtonClickListener implements View.OnClickListener {
    final showMapActivity activity;
    
    MapButtonClickListener(showMapActivity activity) {
        this.activity = activity;
    }

    public void onClick(View arg0) {
        // start the maps activity
        Intent i = new Intent(activity, mapsActivity.class);
        activity.startActivity(i);
        activity.finish();
    }
}
