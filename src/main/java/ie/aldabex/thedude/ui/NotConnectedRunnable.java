package ie.aldabex.thedude.ui;

import android.view.View;
import android.widget.TextView;

import ie.aldabex.thedude.R;

class NotConnectedRunnable implements Runnable{
	
	final LoadMapsTask screen;
	
	NotConnectedRunnable(LoadMapsTask c){
		screen = c;
	}
	
	@Override
	public void run() {
		screen.progressBar.setVisibility(View.INVISIBLE);
		screen.activity.notConnectedText = (TextView) screen.activity.findViewById(R.id.maps_text_notconnected);
		screen.activity.notConnectedText.setText("No Valid Web Server Settings");
	}

}
