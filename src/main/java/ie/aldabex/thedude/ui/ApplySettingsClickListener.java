/*
 * Click handler for the apply button on the app settings screen. Each press asks that activity to
 * save its alert settings.
 */
package ie.aldabex.thedude.ui;

import android.view.View;

class ApplySettingsClickListener implements View.OnClickListener {
    final appSettingsActivity activity;

    ApplySettingsClickListener(appSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.saveAlertSettings();
    }
}
