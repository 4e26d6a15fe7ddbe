/*
 * Start/stop toggle for background outage monitoring on the app settings screen. Starting requires
 * valid server settings and then valid alert settings; if either is missing, a popup explains why
 * and nothing else changes. A successful start marks alerts as running, flips the button and
 * status label, and schedules a repeating broadcast alarm. It also records two settings flags and
 * posts a persistent status notification. Stopping clears the running flag, resets the label,
 * cancels the alarm and notification, and sets the background flag to false.
 */
package ie.aldabex.thedude.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.RemoteViews;
import android.widget.TextView;

import ie.aldabex.thedude.R;
import ie.aldabex.thedude.global.AlarmReciever;
import ie.aldabex.thedude.global.Main;

import java.text.SimpleDateFormat;
import java.util.Date;

class ToggleMonitorClickListener implements View.OnClickListener {
    final appSettingsActivity settingsActivity;
    final Main main;
    final Button button;
    final TextView statusView;
    final Activity activity;

    ToggleMonitorClickListener(
        appSettingsActivity settingsActivity,
        Main main,
        Button button,
        TextView statusView,
        Activity activity
    ) {
        this.settingsActivity = settingsActivity;
        this.main = main;
        this.button = button;
        this.statusView = statusView;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The branch is chosen from Main's running flag, not from the button text, so the button
        // and flag stay in step only through this handler.
        if (!main.getOutageAlertsRunning()) {
            if (!main.getWebServer().valid) {
                MessageDialogFragment msg = new MessageDialogFragment();
                msg.message = "No Valid Web Server Settings\n" + "Cannot start.";
                msg.show(settingsActivity.getFragmentManager(), "PopupMsgFragment");
            } else if (!main.getValidAlertSettings()) {
                MessageDialogFragment msg = new MessageDialogFragment();
                msg.message = "No Valid Alert Settings\n" +
                    "Cannot start.\n\n" +
                    "If it's your first run check the settings and if your happy " +
                    "with them press save. Then try again.";
                msg.show(settingsActivity.getFragmentManager(), "PopupMsgFragment");
            } else {
                main.setOutageAlertsRunning(true);

                button.setText("STOP");
                statusView.setTextColor(Color.GREEN);
                statusView.setText("Running");

                // Schedule the repeating outage check alarm
                int alarmIntervalMilli = main.getCheckInterval() * 60 * 1000;
                Intent intent = new Intent(activity, AlarmReciever.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The receiver class and request code 0 identify this alarm. The stop branch
                // rebuilds the same pair when it cancels.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                AlarmManager alarmManager = (AlarmManager) settingsActivity.getSystemService(Context.ALARM_SERVICE);

                // Set First run flag
                main.getSettingsStore().putSetting("VAR_FIRSTRUN", "true");

                // RTC_WAKEUP with the current time as the trigger makes the first check due at
                // once, waking the device if needed. Later checks repeat every interval.
                alarmManager.setRepeating(
                    AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis(),
                    alarmIntervalMilli,
                    pendingIntent
                );

                // Add notification
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // The next-check time uses the same interval added to now. For example, a start at
                // 10:00:00 with a 5-minute interval shows 10:05:00 on that date.
                String nowPlusInterval = simpleDateFormat.format(new Date(System.currentTimeMillis() + (main.getCheckInterval() * 1000 * 60)));
                RemoteViews remoteViews = new RemoteViews(settingsActivity.getPackageName(), R.layout.notification);
                Notification notification = new Notification();
                notification.contentView = remoteViews;
                // The same custom layout serves as both the normal and the expanded notification
                // view.
                notification.bigContentView = remoteViews;
                notification.largeIcon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.dude_icon);
                notification.icon = R.drawable.dude_icon;
                // FLAG_NO_CLEAR keeps clear-all from dismissing the notification while monitoring
                // runs. Only the cancel in the stop branch removes it.
                notification.flags |= Notification.FLAG_NO_CLEAR;
                Intent settingsIntent = new Intent(activity, appSettingsActivity.class);
                // Tapping the notification opens the app settings screen, where this toggle can
                // stop monitoring.
                notification.contentIntent = PendingIntent.getActivity(activity, 0, settingsIntent, 0);
                // These are the starting rows: no check has run yet and no action has been taken.
                remoteViews.setTextViewText(R.id.notification_lastcheckedtime, "NEVER");
                remoteViews.setTextViewText(R.id.notification_nextchecktime, nowPlusInterval);
                remoteViews.setTextViewText(R.id.notification_previousaction, "NONE");
                remoteViews.setTextViewText(R.id.notification_nextaction, "Check For Outage(s)");
                NotificationManager notificationmanager = (NotificationManager) settingsActivity.getSystemService(Context.NOTIFICATION_SERVICE);
                // The notification id must equal the one cancelled in the stop branch, or stopping
                // would leave this notification in place.
                notificationmanager.notify(13379, notification);

                main.getSettingsStore().putSetting("IN_BACKROUND", "true");
            }


        } else {
            // Stop monitoring
            main.setOutageAlertsRunning(false);

            button.setText("START");
            statusView.setTextColor(Color.RED);
            statusView.setText("Stopped");

            // Remove the alarm
            Intent intent = new Intent(activity, AlarmReciever.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager alarmManager = (AlarmManager) settingsActivity.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);

            // Remove the notification
            NotificationManager notificationmanager = (NotificationManager) settingsActivity.getSystemService(Context.NOTIFICATION_SERVICE);
            // This uses the same id that the start branch passed to notify.
            notificationmanager.cancel(13379);

            // Mark as no longer running in the background
            main.getSettingsStore().putSetting("IN_BACKROUND", "false");
        }

    }
}
