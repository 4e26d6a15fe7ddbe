/*
 * Opens a time picker seeded with the given view's text. It leaves isEndTime false, so any chosen
 * time, 00:00 included, is written back to the view.
 */
package ie.aldabex.thedude.ui;

import android.view.View;
import android.widget.TextView;

class StartTimeClickListener implements View.OnClickListener {
    final appSettingsActivity owner;
    final TextView timeView;
    
    StartTimeClickListener(appSettingsActivity owner, TextView timeView) {
        this.owner = owner;
        this.timeView = timeView;
    }

    public void onClick(View arg0) {
        TimePickerFragment newFragment = new TimePickerFragment();
        newFragment.time = timeView.getText().toString();
        newFragment.timeView = timeView;
        // No framework fragment manager is set; the picker needs one only for the end-time warning
        // popup, which this listener never triggers.
        newFragment.show(owner.getSupportFragmentManager(), "timePicker");
    }
}
