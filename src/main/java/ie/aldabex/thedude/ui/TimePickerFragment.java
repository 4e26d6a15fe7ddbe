package ie.aldabex.thedude.ui;

import android.app.Dialog;
import android.app.FragmentManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.view.ContextThemeWrapper;
import android.widget.TextView;
import android.widget.TimePicker;

import ie.aldabex.thedude.R;

/**
 * Time picker tied to a TextView. It opens at the view's current "HH:mm" time and writes the
 * chosen time back to that view.
 */
public class TimePickerFragment extends DialogFragment
                            implements TimePickerDialog.OnTimeSetListener {

    public TextView timeView;
    public String time = new String();
    public boolean isEndTime = false;
    public FragmentManager fragmentManager;
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            // Recreated by the system, e.g. on rotation: the fields set by the click listener are gone
            time = savedInstanceState.getString("time");
            isEndTime = savedInstanceState.getBoolean("isEndTime");
            timeView = (TextView) getActivity().findViewById(savedInstanceState.getInt("timeViewId"));
            fragmentManager = getActivity().getFragmentManager();
        }
        // Use the time from the text field as the default values for the picker
        String hour = time.substring(0,time.indexOf(":"));
        String minute = time.substring(time.indexOf(":")+1,time.length());
        
        // theme for timepicker
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AlertDialogCustom);
        // Create a new instance of TimePickerDialog and return it
        return new TimePickerDialog(contextThemeWrapper, this, Integer.parseInt(hour), Integer.parseInt(minute),
                DateFormat.is24HourFormat(getActivity()));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("time", time);
        outState.putBoolean("isEndTime", isEndTime);
        outState.putInt("timeViewId", timeView.getId());
    }

    public void onTimeSet(TimePicker view, int hour, int minute) {
        // works out the minutes correctly with an "0" if <10
        String minutes = "";
        // Both parts are padded to two digits. For example hour 7 and minute 5 give "07:05".
        if(minute<10) {
            minutes = "0" + Integer.toString(minute);
        } else {
            minutes = Integer.toString(minute);
        }
        // works out the hours correctly with an "0" if <10
        String hours = "";
        if(hour<10) {
            hours = "0" + Integer.toString(hour);
        } else {
            hours = Integer.toString(hour);
        }
        // parse time string
        String chosenTime = hours + ":" + minutes;
        // send result to the textfield
        if(isEndTime && chosenTime.endsWith("00:00")) {
            // send warning
            MessageDialogFragment newPopup = new MessageDialogFragment();
            newPopup.message = "End time cannot be 00:00\nMaximum value for end time is 23:59";
            newPopup.show(fragmentManager, "PopupMsgFragment");
        } else {
            timeView.setText(chosenTime);
        }
    }
}
