/*
 * Shows the no-valid-settings message in the maps activity's existing notConnectedText view and
 * hides the task's progress bar.
 */
package ie.aldabex.thedude.ui;

import android.view.View;

class NoServerSettingsRunnable implements Runnable{

	final LoadMapsTask task;
	
	NoServerSettingsRunnable(LoadMapsTask task){
		this.task = task;
	}
	
	@Override
	public void run() {
		task.activity.notConnectedText.setText("No Valid Web Server Settings");
		task.progressBar.setVisibility(View.INVISIBLE);
	}

}
