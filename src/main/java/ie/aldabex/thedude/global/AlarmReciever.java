/*
 * Runs one background outage check each time the repeating alarm fires. onReceive keeps the
 * context and hands the work to a new thread. run loads the settings if needed and resets the
 * counts on the first alarm after a start. It checks only inside the start and end times, then
 * rebuilds ongoing notification 13379 with the result and the last and next check times.
 * checkOutages logs in when needed and reads the outages. It feeds failures and outages to the
 * Main app's shared backroundOutages, whose counts decide when alerts 13378 and per-outage alerts
 * are posted.
 */
package ie.aldabex.thedude.global;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.widget.RemoteViews;

import ie.aldabex.thedude.R;
import ie.aldabex.thedude.ui.appSettingsActivity;
import ie.aldabex.thedude.ui.outagesActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The repeating alarm set by START: checks the web server for outages off the main thread, alerts
 * on outages that persist and on a lost connection, and updates the ongoing notification 13379.
 */
public class AlarmReciever extends BroadcastReceiver implements Runnable {
    /**
     * Set by onReceive before the thread starts; run, alert and notificationManager all read it
     * from that thread.
     */
    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // Login and the outage query run on this thread, not on the thread that delivered the
        // broadcast.
        new Thread(this).start();
    }

    @Override
    public void run() {
        Main app = (Main) context.getApplicationContext();
        // Loading fills the start and end times, the interval and the thresholds that run reads
        // below, and creates the webServer and backroundOutages.
        if (app.isSettingsNotLoaded()) {
            app.loadSettings();
        }
        // The first alarm after a start forgets what earlier runs counted.
        if ("true".equals(app.getSettingsStore().getSetting("VAR_FIRSTRUN"))) {
            app.setBackroundOutages(new backroundOutages());
            app.getSettingsStore().putSetting("VAR_FIRSTRUN", "false");
        }
        // One timestamp feeds the hours check and both times shown, so they agree with each other.
        long now = System.currentTimeMillis();
        // "HH:mm" texts compare in time order.
        String time = new SimpleDateFormat("HH:mm").format(new Date(now));
        String previousAction;
        // Both bounds are inclusive: with 08:00 to 18:30, 08:00 and 18:30 are checked but 07:59
        // and 18:31 are not. A start after the end, such as 22:00 to 06:00, leaves no time inside.
        if (time.compareTo(app.getStartTime()) < 0 || time.compareTo(app.getEndTime()) > 0) {
            previousAction = "Outside check hours";
        } else {
            previousAction = checkOutages(app);
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.notification);
        Notification notification = new Notification();
        notification.contentView = view;
        // The same RemoteViews serves the normal and the expanded layout.
        notification.bigContentView = view;
        notification.largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.dude_icon);
        notification.icon = R.drawable.dude_icon;
        // FLAG_NO_CLEAR keeps the ongoing notification from being removed with the user's
        // clear-all.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notification.contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, appSettingsActivity.class), 0);
        view.setTextViewText(R.id.notification_lastcheckedtime, sdf.format(new Date(now)));
        // The int product is added to the long; interval 5 gives now + 300000 ms, and the settings
        // screen rejects intervals above 120 (7200000 ms).
        view.setTextViewText(R.id.notification_nextchecktime, sdf.format(new Date(now + app.getCheckInterval() * 60 * 1000)));
        view.setTextViewText(R.id.notification_previousaction, previousAction);
        view.setTextViewText(R.id.notification_nextaction, "Check For Outage(s)");
        // Reusing id 13379 replaces the previous ongoing notification instead of adding another.
        notificationManager().notify(13379, notification);
    }

    /**
     * Logs in if needed and reads the outages not acknowledged.
     * @return what the check did or found, for the ongoing notification
     */
    private String checkOutages(Main app) {
        webServer server = app.getWebServer();
        backroundOutages counts = app.getBackroundOutages();
        Outage[] outages = null;
        // Any exception from login or the query leaves outages null, and a null result counts the
        // same as a failure.
        try {
            if (!server.isLoggedIn()) {
                server.login();
            }
            outages = server.getActiveOutages();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (outages == null) {
            // Counting comes first in the &&, so failures are counted even with the alert off.
            // With retry 2, the first failure counts 1 and the second counts 2 and alerts. A third
            // stays silent because it only equals retry once, until a good check resets the count.
            if (counts.countFailedConnection(app.getMaxWebServerRetyCount()) && app.getOnLostConnectionAlert()) {
                alert(13378, "Connection to server lost", "The web server could not be reached or refused the log in.");
            }
            // countOutages is not called here, so the outage counts survive a failed check.
            return "Connection to server failed";
        }
        // With persist 2, an outage alerts on its second check in a row and never again while it
        // stays listed. The id is the key's hash, so the same key replaces its own alert.
        for (Outage outage : counts.countOutages(outages, app.getMinOutageCount())) {
            alert(outage.key.hashCode(), "Outage on " + outage.deviceName, outage.serviceName + " is down on " + outage.deviceName);
        }
        // The count includes every outage listed, also those not yet alerting.
        return outages.length + " Outage(s) found";
    }

    private void alert(int id, String title, String text) {
        // Tapping an alert opens the outages screen, and setAutoCancel removes the alert on that
        // tap.
        PendingIntent openOutages = PendingIntent.getActivity(context, 0, new Intent(context, outagesActivity.class), 0);
        notificationManager().notify(id, new Notification.Builder(context).setSmallIcon(R.drawable.dude_icon)
                .setContentTitle(title).setContentText(text).setContentIntent(openOutages).setAutoCancel(true).build());
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
