/*
 * Turns the outcome of the license check into the startup screen's next state. A failed store
 * connection, or a missing, cancelled, refunded or expired subscription, hides the progress bar,
 * sets both status texts and rewires the single action button with a click listener specific to
 * that case. Only a license in state 0 lets startup continue: settings are loaded, background
 * alerts are reset and the server settings screen opens. Any other state is only printed.
 */
package ie.aldabex.thedude.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import ie.aldabex.thedude.R;
import ie.aldabex.thedude.global.Main;
import ie.aldabex.thedude.licensing.LicenseListener;
import ie.aldabex.thedude.licensing.LicenseResponse;
import ie.aldabex.thedude.licensing.LicenseStore;

class StartupLicenseListener implements LicenseListener{

	final StartupActivity activity;
	final Main app;

	StartupLicenseListener(StartupActivity activity, Main app){
		this.activity = activity;
		this.app = app;
	}

	/**
	 * The response code is checked first, so the store is read only when the check itself
	 * succeeded; getLicense is looked up again in each branch.
	 */
	@Override
	public void onLicenseResult(LicenseResponse response, LicenseStore store) {
		if(response.getResponseCode() != 0){
			//License Check Failed
			System.out.println("Failed:"+response.getMessage());
			ProgressBar bar = (ProgressBar) activity.findViewById(R.id.startup_progressbar);
			bar.setVisibility(View.INVISIBLE);
			TextView fullStatus = (TextView) activity.findViewById(R.id.startup_textview_status);
			fullStatus.setText("Failed to connect");
			fullStatus = (TextView) activity.findViewById(R.id.startup_textview_fullstatus);
			fullStatus.setText("Failed to connect to the Google Play store.\n\n" +
					"Ensure your network connections are running\n\n" +
					"Unable to start without obtaining license from play store.\n\n" +
					"Check you have Internet and retry by clicking below.");
			fullStatus.setVisibility(View.VISIBLE);
			Button actionButton = (Button) activity.findViewById(R.id.startup_button_action);
			// RetryLicenseClickListener is given this listener together with the text view and the
			// button.
			actionButton.setOnClickListener(new RetryLicenseClickListener(this,fullStatus,actionButton));
			actionButton.setText("Retry");
			actionButton.setVisibility(View.VISIBLE);
		}else if (store.getLicense(activity.yearSubSku) == null){
			//Sub not purchased
			System.out.println("Year Sub Not purchased");
			ProgressBar bar = (ProgressBar) activity.findViewById(R.id.startup_progressbar);
			bar.setVisibility(View.INVISIBLE);
			TextView status = (TextView) activity.findViewById(R.id.startup_textview_status);
			status.setText("New License Required");
			TextView fullStatus = (TextView) activity.findViewById(R.id.startup_textview_fullstatus);
			fullStatus.setText("Welcome to The Dude NMS Client For Android\n\n" +
					"For this app to run it requires a valid license from the google play store\n\n" +
					"To allow you to try this app without been charged the yearly license comes with a 10 day free trial\n\n" +
					"If you decide this app is not for you, then simply cancel the subscription under your google play account before the 10 days are up\n\n" +
					"Click Below to begin the license purchase procedure");
			fullStatus.setVisibility(View.VISIBLE);
			Button actionButton = (Button) activity.findViewById(R.id.startup_button_action);
			// BeginPurchaseClickListener is given only this listener, through which the activity
			// is reachable.
			actionButton.setOnClickListener(new BeginPurchaseClickListener(this));
			actionButton.setText("Begin license purchase");
			actionButton.setVisibility(View.VISIBLE);
		}else if (store.getLicense(activity.yearSubSku).getState() == 0){
			//Sub is purchased
			System.out.println("PURCHASED");
			// Settings are loaded before the alert service is touched, because startAlertService
			// reads alert validity and the check interval from Main.
			activity.loadSettings();
			app.setSettingsNotLoaded(false);
			// Stopping first clears any alarm and notification left from an earlier run. With the
			// startup option off nothing keeps running; with it on, the alarm is scheduled once
			// afresh.
			activity.stopAlertService();
			if(app.getBeginCheckingForOutagesOnStartup()){
				activity.startAlertService();
			}
			// The startup activity is not finished here, so it stays in the back stack behind
			// server settings.
			Intent i = new Intent(activity, serverSettingsActivity.class);
			activity.startActivity(i);
		}else if (store.getLicense(activity.yearSubSku).getState() == 1 ){
			//Sub was purchased and cancelled
			System.out.println("CANCLED");
			ProgressBar bar = (ProgressBar) activity.findViewById(R.id.startup_progressbar);
			bar.setVisibility(View.INVISIBLE);
			TextView status = (TextView) activity.findViewById(R.id.startup_textview_status);
			status.setText("Canceled License");
			TextView fullStatus = (TextView) activity.findViewById(R.id.startup_textview_fullstatus);
			fullStatus.setText("Welcome to The Dude NMS Client For Android\n\n" +
					"For this app to run it requires a valid license from the google play store\n\n" +
					"It seems you have canceled your previous license\n\n" +
					"Click Below to begin the license purchase procedure");
			fullStatus.setVisibility(View.VISIBLE);
			Button actionButton = (Button) activity.findViewById(R.id.startup_button_action);
			// The cancelled, refunded and expired cases each use their own listener class, though
			// the button text is the same.
			actionButton.setOnClickListener(new CanceledLicenseClickListener(this,fullStatus,actionButton));
			actionButton.setText("Begin license purchase");
			actionButton.setVisibility(View.VISIBLE);
		}else if (store.getLicense(activity.yearSubSku).getState() == 2 ){
			//Sub was refunded
			ProgressBar bar = (ProgressBar) activity.findViewById(R.id.startup_progressbar);
			bar.setVisibility(View.INVISIBLE);
			TextView status = (TextView) activity.findViewById(R.id.startup_textview_status);
			status.setText("Previous license refunded");
			TextView fullStatus = (TextView) activity.findViewById(R.id.startup_textview_fullstatus);
			fullStatus.setText("Welcome to The Dude NMS Client For Android\n\n" +
					"For this app to run it requires a valid license from the google play store\n\n" +
					"It seems you have been refunded money from a previous license\n\n" +
					"\n\n" +
					"This means you don't have a valid license\n\n" +
					"Click Below to begin the license purchase procedure");
			fullStatus.setVisibility(View.VISIBLE);
			Button actionButton = (Button) activity.findViewById(R.id.startup_button_action);
			actionButton.setOnClickListener(new RefundedLicenseClickListener(this,fullStatus,actionButton));
			actionButton.setText("Begin license purchase");
			actionButton.setVisibility(View.VISIBLE);
		}else if (store.getLicense(activity.yearSubSku).getState() == 3 ){
			//Sub had expired
			System.out.println("EXPIRED");
			ProgressBar bar = (ProgressBar) activity.findViewById(R.id.startup_progressbar);
			bar.setVisibility(View.INVISIBLE);
			TextView status = (TextView) activity.findViewById(R.id.startup_textview_status);
			status.setText("Previous license expired");
			TextView fullStatus = (TextView) activity.findViewById(R.id.startup_textview_fullstatus);
			fullStatus.setText("Welcome to The Dude NMS Client For Android\n\n" +
					"For this app to run it requires a valid license from the google play store\n\n" +
					"It seems you have let your previous license expire\n\n" +
					"Click Below to re-new your license");
			fullStatus.setVisibility(View.VISIBLE);
			Button actionButton = (Button) activity.findViewById(R.id.startup_button_action);
			actionButton.setOnClickListener(new ExpiredLicenseClickListener(this,fullStatus,actionButton));
			actionButton.setText("Begin license purchase");
			actionButton.setVisibility(View.VISIBLE);
		}else{
			// An unexpected state changes nothing on screen, so the progress bar stays as
			// startLicenseCheck left it.
			System.out.println("ERROR:"+store.getLicense(activity.yearSubSku));
		}
	}

}
