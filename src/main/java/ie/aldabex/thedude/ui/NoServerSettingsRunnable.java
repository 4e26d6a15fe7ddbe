package ie.aldabex.thedude.ui;

import android.view.View;

class NoServerSettingsRunnable implements Runnable{

	final LoadMapsTask screen;
	
	NoServerSettingsRunnable(LoadMapsTask screen){
		this.screen = screen;
	}
	
	@Override
	public void run() {
		screen.activity.notConnectedText.setText("No Valid Web Server Settings");
		screen.progressBar.setVisibility(View.INVISIBLE);
	}

}
