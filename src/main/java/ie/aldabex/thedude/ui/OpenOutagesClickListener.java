/*
 * Click handler on the outage confirm screen. It opens the outages list and finishes the confirm
 * screen without calling the server, so the outage is not acknowledged.
 */
package ie.aldabex.thedude.ui;

import android.content.Intent;
import android.view.View;

class OpenOutagesClickListener implements View.OnClickListener {
    final confirmOutageActivity activity;

    OpenOutagesClickListener(confirmOutageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, outagesActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
