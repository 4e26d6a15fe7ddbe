package ie.aldabex.thedude.ui;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

class EndTimeClickListener implements View.OnClickListener {
    final appSettingsActivity owner;
    final TextView timeView;
    
    EndTimeClickListener(appSettingsActivity owner, TextView timeView) {
        this.owner = owner;
        this.timeView = timeView;
    }

    /**
     * Same as the start time, but marked as an end time so 00:00 is refused.
     */
    public void onClick(View arg0) {
        DialogFragment newFragment = new TimePickerFragment();
        ((TimePickerFragment)newFragment).time = new String(timeView.getText().toString());
        ((TimePickerFragment)newFragment).timeView = timeView;
        ((TimePickerFragment)newFragment).isEndTime = true;
        ((TimePickerFragment)newFragment).fragmentManager = owner.getFragmentManager();
        newFragment.show(owner.getSupportFragmentManager(), "timePicker");
    }
}
