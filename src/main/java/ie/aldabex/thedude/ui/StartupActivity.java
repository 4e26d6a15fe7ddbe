/*
 * Startup screen that gates the app on a Play Store subscription. onCreate shows the startup
 * layout and begins a license check; StartupLicenseListener handles the result by showing purchase
 * or retry controls, or by loading settings and opening the server settings screen. The activity
 * also launches the in-app purchase flow and, when a purchase returns OK, runs the check again.
 * startAlertService and stopAlertService schedule or remove a repeating broadcast alarm and an
 * ongoing notification for background outage checks, recording the state in the settings store.
 */
package ie.aldabex.thedude.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;

import ie.aldabex.thedude.R;
import ie.aldabex.thedude.global.AlarmReciever;
import ie.aldabex.thedude.global.Main;
import ie.aldabex.thedude.licensing.LicenseChecker;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StartupActivity extends Activity{
	
	LicenseChecker licenseChecker;
	
	com.android.vending.billing.IInAppBillingService billingService;
	
	ServiceConnection serviceConnection;

	/**
	 * Product id requested in buyYearSub and looked up in the license store by
	 * StartupLicenseListener.
	 */
	String yearSubSku = "dude_year_sub";
	
	private boolean isRestart = false;
	
	/**
	 * This section contains all calls accessible from the UI
	 */

	final void buyYearSub(){
		// Requests a buy intent for yearSubSku with billing API version 3 and launches it with
		// request code 1001, which onActivityResult matches; any exception is only printed and no
		// purchase screen appears.
		try {
			Bundle buyIntentBundle = billingService.getBuyIntent(3, this.getPackageName(),
					yearSubSku, "inapp", "");
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(),
					0, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resets both status texts and shows the progress bar before checking, so a check started
	 * after a purchase begins from the checking state.
	 */
	final void startLicenseCheck(){
		TextView fullStatus = (TextView) findViewById(R.id.startup_textview_status);
		fullStatus.setText("Checking License...");
		fullStatus = (TextView) findViewById(R.id.startup_textview_fullstatus);
		fullStatus.setText("");
		ProgressBar bar = (ProgressBar) findViewById(R.id.startup_progressbar);
		bar.setVisibility(View.VISIBLE);
		checkLicense();
	}

	/**
	 * The license result goes to StartupLicenseListener, which is handed to the setup callback
	 * together with this activity.
	 */
	private void checkLicense(){
		Main app = (Main) getApplicationContext();
		StartupLicenseListener licenseListener = new StartupLicenseListener(StartupActivity.this, app);
		System.out.println("Check license");
		licenseChecker = new LicenseChecker(StartupActivity.this, Main.getPublicKey());
		licenseChecker.startSetup(new StartupStoreCheckCallback(StartupActivity.this, licenseListener));
	}

	/**
	 * Shows a dialog and does nothing else unless the web server login is valid and the alert
	 * settings are valid. Otherwise it marks alerts running, schedules the repeating alarm
	 * starting now and posts a notification that cannot be swiped away.
	 */
	final void startAlertService() {
		Main app = (Main) getApplicationContext();
		if(!app.getWebServer().valid){
			MessageDialogFragment dialog = new MessageDialogFragment();
			dialog.message = "No Valid Web Server Settings\n"+"Cannot start alerts in backround";
			dialog.show(getFragmentManager(), "PopupMsgFragment");
		}else if (!app.getValidAlertSettings()){
			MessageDialogFragment dialog = new MessageDialogFragment();
			dialog.message = "No Valid Alert Settings\n"+"Cannot start alerts in backround.";
			dialog.show(getFragmentManager(), "PopupMsgFragment");
		}else{
			app.setOutageAlertsRunning(true);
			// The check interval is in minutes: 5 gives 5*60*1000 = 300000 ms between alarms.
			int run_every_milliseconds = app.getCheckInterval()*60*1000;
			//Create Alarm
			Intent intent = new Intent(StartupActivity.this, AlarmReciever.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// FLAG_CANCEL_CURRENT drops any earlier pending intent for this broadcast;
			// stopAlertService rebuilds an equal intent so its cancel matches this alarm.
			PendingIntent pIntent = PendingIntent.getBroadcast(StartupActivity.this, 0, intent,
					PendingIntent.FLAG_CANCEL_CURRENT);
			AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

			app.getSettingsStore().putSetting("VAR_FIRSTRUN", "true");

			//Start repeated alarmg
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), run_every_milliseconds, pIntent);

			//Create Notification

			//Get next run time and make have a pendingIntent to launch an activity which lists settings
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// The first alarm fires at once, so the displayed next check is now plus one interval.
			String nextChecktime = sdf.format(new Date(System.currentTimeMillis()+(app.getCheckInterval()*1000*60)));
			//Get Notification Layout
			RemoteViews view = new RemoteViews(getPackageName(), R.layout.notification);
			Notification notification =new Notification();
			notification.contentView = view;
			notification.bigContentView = view;
			notification.largeIcon = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.dude_icon);
			notification.icon = R.drawable.dude_icon;
			// FLAG_NO_CLEAR keeps the notification while alerts run; stopAlertService removes it
			// by the same id.
			notification.flags |= Notification.FLAG_NO_CLEAR;
			//Build notification
			notification.contentIntent = PendingIntent.getActivity(this, 0, new Intent(this,appSettingsActivity.class), 0);
			//Update the Notification
			view.setTextViewText(R.id.notification_lastcheckedtime, "NEVER");
			view.setTextViewText(R.id.notification_nextchecktime, nextChecktime);
			view.setTextViewText(R.id.notification_previousaction, "NONE");
			view.setTextViewText(R.id.notification_nextaction, "Check For Outage(s)");
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.notify(13379,notification);
			app.getSettingsStore().putSetting("IN_BACKROUND", "true");
		}
	}

	/**
	 * Cancels the alarm and the notification whether or not they were started, and records
	 * IN_BACKROUND as false.
	 */
	final void stopAlertService(){
		Main app = (Main) getApplicationContext();
		//Delete Alarm
		Intent intent = new Intent(StartupActivity.this, AlarmReciever.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pIntent = PendingIntent.getBroadcast(StartupActivity.this, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		//Stop repeated alarmg
		alarmManager.cancel(pIntent);
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(13379);
		app.getSettingsStore().putSetting("IN_BACKROUND", "false");
	}

	/**
	 * On Startup this code is called to load all the settings from the database
	 */

	//Load Settings from db (or assing defaults if first run)
	final void loadSettings(){
		((Main) getApplicationContext()).loadSettings();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1001 is the request code buyYearSub uses; the purchase extras are read but not used, and
		// only RESULT_OK leads to a message and a fresh license check.
		if(requestCode == 1001){
			//Purchase result
			if (data != null) {
				@SuppressWarnings("unused")
				int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
				@SuppressWarnings("unused")
				String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
				@SuppressWarnings("unused")
				String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			}
			if (resultCode == RESULT_OK) {
				try {
					MessageDialogFragment dialog = new MessageDialogFragment();
					dialog.message = "License Purchased Successfully";
					dialog.show(getFragmentManager(), "PopupMsgFragment");
					startLicenseCheck();
				}catch (Exception e) {
					System.out.println("Failed to parse purchase data.");
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When this activity is not the root of its task, it closes at once instead of running the
		// startup flow again.
		if (!isTaskRoot()) {
			finish();
		}else{
			// permitAll lifts StrictMode's thread checks, so blocking network calls such as the
			// Jsoup requests in webServer can run on this thread.
			android.os.StrictMode.ThreadPolicy ConnectionPolicy = new
					android.os.StrictMode.ThreadPolicy.Builder()
					.permitAll()
					.build();
			android.os.StrictMode.setThreadPolicy(ConnectionPolicy);
			// Registers an uncaught-exception reporter that sends crash traces to the given
			// address.
			com.nullwire.trace.ExceptionHandler.register(this, "http://crashreports.example/stacktrace/server.php");
			// This branch repeats what StartupLicenseListener does for an active license, without
			// running a license check.
			if(isRestart){
				this.loadSettings();
				Main app = (Main) getApplicationContext();
				app.setSettingsNotLoaded(false);
				this.stopAlertService();
				if(app.getBeginCheckingForOutagesOnStartup()){
					this.startAlertService();
				}
				Intent i = new Intent(StartupActivity.this, serverSettingsActivity.class);
				startActivity(i);
			}else{
				setContentView(R.layout.startup);
				this.startLicenseCheck();
			}
		}
	}
}
