/*
 * Robolectric tests that drive the background check from end to end. Each test starts with the
 * settings screen, saves alert settings and presses START. It then fires the scheduled alarm's
 * PendingIntent and reads the rebuilt ongoing notification and any alerts. The tests cover the
 * persist threshold, the lost-connection alert with it on and off, and the check hours.
 */
package ie.aldabex.thedude.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import ie.aldabex.thedude.R;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The background check, through START, the alarm it sets and the receiver that the alarm reaches. */
public class AlarmRecieverTest extends AppTest {

    /**
     * Interval 5, persist 2 and retry 2, so both outage and lost-connection alerts fall on the
     * second alarm.
     */
    void startMonitoring(String start, String end, boolean alertOnLost) throws Exception {
        licensedStartWithServer();
        appSettingsActivity screen = saveAlertSettings("5", "2", "2", start, end, alertOnLost);
        screen.findViewById(R.id.app_settings_startAlertsbutton).performClick();
    }

    /** Fires the repeating alarm once and waits for its check to update notification 13379. */
    View alarm() throws Exception {
        Notification before = notifications().getNotification(13379);
        // The check runs on the receiver's own thread, so the test polls until notification 13379
        // is a different object from before.
        alarms().peekNextScheduledAlarm().operation.send();
        waitFor(() -> notifications().getNotification(13379) != before);
        // Inflating contentView into a throwaway FrameLayout lets the test read the texts that run
        // wrote.
        return notifications().getNotification(13379).contentView.apply(app, new FrameLayout(app));
    }

    static String text(View notification, int id) {
        return ((TextView) notification.findViewById(id)).getText().toString();
    }

    /**
     * First alarm: count 1 of persist 2, so no alert yet, and VAR_FIRSTRUN is turned to "false".
     * Second alarm: count 2, which posts the alert under "k1".hashCode().
     */
    @Test
    public void outageSeenAsManyAlarmsAsThePersistSettingAlerts() throws Exception {
        startMonitor().addOutage("k1", "router", "ping");
        startMonitoring("00:00", "23:59", false);
        View first = alarm();
        assertEquals("1 Outage(s) found", text(first, R.id.notification_previousaction));
        assertEquals("Check For Outage(s)", text(first, R.id.notification_nextaction));
        // The last-checked field must hold the alarm's time rather than "NEVER".
        assertNotEquals("NEVER", text(first, R.id.notification_lastcheckedtime));
        assertNull(notifications().getNotification("k1".hashCode()));
        assertEquals("false", app.getSettingsStore().getSetting("VAR_FIRSTRUN"));

        alarm();
        Notification alert = notifications().getNotification("k1".hashCode());
        assertEquals("Outage on router", alert.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(alert.extras.getString(Notification.EXTRA_TEXT).contains("ping"));
        assertEquals(outagesActivity.class.getName(),
                shadowOf(alert.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void lostConnectionAlertsAfterTheRetrySettingWhenSet() throws Exception {
        startMonitor();
        startMonitoring("00:00", "23:59", true);
        // Stopping the monitor makes every login or query fail from here on.
        monitor.stop();
        assertEquals("Connection to server failed", text(alarm(), R.id.notification_previousaction));
        // One failure of retry 2: the ongoing notification reports it but no 13378 alert is posted
        // yet.
        assertNull(notifications().getNotification(13378));
        alarm();
        assertEquals("Connection to server lost",
                notifications().getNotification(13378).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void lostConnectionDoesNotAlertWhenNotSet() throws Exception {
        startMonitor();
        startMonitoring("00:00", "23:59", false);
        monitor.stop();
        // Two failures reach retry 2, yet no alert comes because the lost-connection setting is
        // false.
        alarm();
        alarm();
        assertNull(notifications().getNotification(13378));
    }

    @Test
    public void outsideTheHoursNothingIsChecked() throws Exception {
        startMonitor().addOutage("k1", "router", "ping");
        // Twelve hours ahead lands on a different hour on the 24-hour clock. A start and end both
        // at that minute therefore exclude the present time.
        String later = new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis() + 12 * 3600 * 1000));
        startMonitoring(later, later, false);
        assertEquals("Outside check hours", text(alarm(), R.id.notification_previousaction));
    }
}
