/*
 * Hides the task's progress bar, then looks up the not-connected text view, stores it in the
 * activity's notConnectedText field and shows the same no-valid-settings message as
 * NoServerSettingsRunnable.
 */
package ie.aldabex.thedude.ui;

import android.view.View;
import android.widget.TextView;

import ie.aldabex.thedude.R;

class NotConnectedRunnable implements Runnable{
	
	final LoadMapsTask task;
	
	NotConnectedRunnable(LoadMapsTask task){
		this.task = task;
	}
	
	@Override
	public void run() {
		task.progressBar.setVisibility(View.INVISIBLE);
		task.activity.notConnectedText = (TextView) task.activity.findViewById(R.id.maps_text_notconnected);
		task.activity.notConnectedText.setText("No Valid Web Server Settings");
	}

}
