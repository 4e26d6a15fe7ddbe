/*
 * Opens a time picker seeded with the given view's text and flagged as an end-time picker, so a
 * chosen 00:00 is rejected with a warning instead of being written back.
 */
package ie.aldabex.thedude.ui;

import android.view.View;
import android.widget.TextView;

class EndTimeClickListener implements View.OnClickListener {
    final appSettingsActivity owner;
    final TextView timeView;
    
    EndTimeClickListener(appSettingsActivity owner, TextView timeView) {
        this.owner = owner;
        this.timeView = timeView;
    }

    public void onClick(View arg0) {
        TimePickerFragment newFragment = new TimePickerFragment();
        newFragment.time = timeView.getText().toString();
        newFragment.timeView = timeView;
        newFragment.isEndTime = true;
        // The framework fragment manager is passed on because the picker shows its 00:00 warning
        // popup through it, while the picker itself is shown with the support manager.
        newFragment.fragmentManager = owner.getFragmentManager();
        newFragment.show(owner.getSupportFragmentManager(), "timePicker");
    }
}
