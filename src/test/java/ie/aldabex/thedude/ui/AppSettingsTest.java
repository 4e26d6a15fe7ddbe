/*
 * Robolectric tests of appSettingsActivity. They check that the defaults are shown, that a save
 * writes each ALERT_SETTING_* key and that a new screen shows the saved values. They also check
 * the validation messages, the time pickers and the START button, which toggles the alarm,
 * notification 13379 and IN_BACKROUND. Finally they cover refusal to start without valid settings
 * and the start-on-startup option.
 */
package ie.aldabex.thedude.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.TextView;

import ie.aldabex.thedude.R;
import ie.aldabex.thedude.global.AlarmReciever;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

public class AppSettingsTest extends AppTest {

    static String text(appSettingsActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void saveStoresTheAlertSettingsAndTheScreenShowsThem() {
        licensedStart();
        appSettingsActivity defaults = Robolectric.buildActivity(appSettingsActivity.class).setup().get();
        // Values before any save, matched to ALERT_FIELDS by index: interval 5, persist 2, retry
        // 3, start 00:00, end 23:59.
        String[] shown = {"5", "2", "3", "00:00", "23:59"};
        for (int i = 0; i < ALERT_FIELDS.length; i++) {
            assertEquals(shown[i], text(defaults, ALERT_FIELDS[i]));
        }

        // The lost-connection box is saved as true and start-on-startup as false.
        saveAlertSettings("10", "4", "7", "08:00", "18:30", true);
        assertEquals("Alert settings saved.", lastMessage());
        // Flattened pairs: even index is the key, the next index its expected value.
        String[] saved = {"ALERT_SETTING_CHECK_INTERVAL", "10", "ALERT_SETTING_OUTAGE_PERSIST", "4",
                "ALERT_SETTING_ON_LOST_CONNECTION_RETRY", "7", "ALERT_SETTING_START_TIME", "08:00",
                "ALERT_SETTING_END_TIME", "18:30", "ALERT_SETTING_LOST_CONNECTION_ALERT", "true",
                "ALERT_SETTING_ON_STARTUP", "false", "ALERT_SETTING_VALID", "true"};
        // Also proves ALERT_SETTING_VALID is written, which later starts depend on.
        for (int i = 0; i < saved.length; i += 2) {
            assertEquals(saved[i + 1], app.getSettingsStore().getSetting(saved[i]));
        }

        // A fresh screen must read the values back from the store, not keep them from the screen
        // that saved them.
        appSettingsActivity again = Robolectric.buildActivity(appSettingsActivity.class).setup().get();
        for (int i = 0; i < ALERT_FIELDS.length; i++) {
            // Index 2*i+1 takes the value of pair i: i=0 gives "10" for the interval, i=4 gives
            // "18:30" for the end time.
            assertEquals(saved[2 * i + 1], text(again, ALERT_FIELDS[i]));
        }
        assertTrue(((CheckBox) again.findViewById(R.id.app_settings_checkBox_alertonlost)).isChecked());
    }

    @Test
    public void invalidValuesShowTheirMessageAndSaveNothing() {
        licensedStart();
        // Each call breaks one field of an otherwise valid set, so each message belongs to that
        // field alone.
        saveAlertSettings("often", "2", "3", "00:00", "23:59", false);
        assertEquals("Check interval must be an integer value.", lastMessage());
        // Shows 120 is the largest interval allowed and 121 the first rejected.
        saveAlertSettings("121", "2", "3", "00:00", "23:59", false);
        assertEquals("Check interval must not be greater than 120", lastMessage());
        saveAlertSettings("5", "0", "3", "00:00", "23:59", false);
        assertEquals("Outage persist must be 1 or greater", lastMessage());
        // Shows 101 is rejected for the retry count.
        saveAlertSettings("5", "2", "101", "00:00", "23:59", false);
        assertEquals("On connection lost retry must be less than 100", lastMessage());
        // An end before its start is rejected, so the check hours cannot cross midnight.
        saveAlertSettings("5", "2", "3", "09:00", "08:30", false);
        assertEquals("End time cannot be before start time.", lastMessage());
        // None of the rejected saves marked the alert settings valid.
        assertNull(app.getSettingsStore().getSetting("ALERT_SETTING_VALID"));
    }

    static void pickTime(appSettingsActivity screen, int button, int hour, int minute) {
        screen.findViewById(button).performClick();
        // Idling the main looper lets the click's picker dialog actually show before it is looked
        // up.
        shadowOf(screen.getMainLooper()).idle();
        setOpenPicker(hour, minute);
    }

    static void setOpenPicker(int hour, int minute) {
        // The latest alert dialog is taken to be the picker that the click opened.
        TimePickerDialog picker = (TimePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void timeButtonsWriteThePickedTimeButNoEndAtMidnight() {
        licensedStart();
        appSettingsActivity screen = Robolectric.buildActivity(appSettingsActivity.class).setup().get();
        // Hour 7 and minute 5 are shown zero-padded as "07:05".
        pickTime(screen, R.id.app_settings_changeStartTimeButton, 7, 5);
        assertEquals("07:05", text(screen, R.id.app_settings_textview_startTime));
        // Midnight is refused as an end time with a message, and the end field shows 23:59
        // afterwards.
        pickTime(screen, R.id.app_settings_changeEndTimeButton, 0, 0);
        assertEquals("End time cannot be 00:00\nMaximum value for end time is 23:59", lastMessage());
        assertEquals("23:59", text(screen, R.id.app_settings_textview_endTime));

        // The screen is recreated, e.g. on rotation, while the picker is open.
        ActivityController<appSettingsActivity> controller = Robolectric.buildActivity(appSettingsActivity.class).setup();
        controller.get().findViewById(R.id.app_settings_changeEndTimeButton).performClick();
        shadowOf(controller.get().getMainLooper()).idle();
        // The picker was opened on the old screen; choosing a time after recreation must still
        // reach the recreated screen's field.
        appSettingsActivity recreated = controller.recreate().get();
        setOpenPicker(18, 30);
        assertEquals("18:30", text(recreated, R.id.app_settings_textview_endTime));
    }

    @Test
    public void startSetsTheAlarmAndNotificationAndStopCancelsThem() throws Exception {
        // The monitor must be running so the alarm's first checks have a server to reach.
        startMonitor();
        licensedStartWithServer();
        appSettingsActivity screen = saveAlertSettings("5", "2", "3", "00:00", "23:59", false);
        screen.findViewById(R.id.app_settings_startAlertsbutton).performClick();

        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        // Interval "5" minutes gives a 300000 ms repeat.
        assertEquals(5 * 60 * 1000, alarm.interval);
        assertEquals(AlarmReciever.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // START posts the ongoing notification at once, before any alarm fires.
        assertNotNull(notifications().getNotification(13379));
        assertEquals("true", app.getSettingsStore().getSetting("IN_BACKROUND"));
        assertEquals("Running", text(screen, R.id.app_settings_textview_status));

        // The same button stops: the alarm, notification 13379 and IN_BACKROUND are all undone.
        screen.findViewById(R.id.app_settings_startAlertsbutton).performClick();
        assertNull(alarms().peekNextScheduledAlarm());
        assertNull(notifications().getNotification(13379));
        assertEquals("false", app.getSettingsStore().getSetting("IN_BACKROUND"));
        assertEquals("Stopped", text(screen, R.id.app_settings_textview_status));
    }

    @Test
    public void startWithoutValidSettingsStartsNothing() throws Exception {
        licensedStart();
        appSettingsActivity screen = Robolectric.buildActivity(appSettingsActivity.class).setup().get();
        screen.findViewById(R.id.app_settings_startAlertsbutton).performClick();
        // The web server is checked before the alert settings.
        assertEquals("No Valid Web Server Settings\nCannot start.", lastMessage());

        // Marking the server valid passes the first check, so the second message can be seen.
        app.getWebServer().valid = true;
        screen.findViewById(R.id.app_settings_startAlertsbutton).performClick();
        // startsWith because the message goes on after its first two lines.
        assertTrue(lastMessage().startsWith("No Valid Alert Settings\nCannot start."));
        // Neither refusal scheduled an alarm or changed the status.
        assertNull(alarms().peekNextScheduledAlarm());
        assertEquals("Stopped", text(screen, R.id.app_settings_textview_status));
    }

    @Test
    public void startOnStartupStartsTheAlarmWithTheLicensedStart() throws Exception {
        startMonitor();
        licensedStartWithServer();
        appSettingsActivity screen = saveAlertSettings("5", "2", "3", "00:00", "23:59", false);
        ((CheckBox) screen.findViewById(R.id.app_settings_checkBox_start_on_startup)).setChecked(true);
        // Saving again with the box checked stores the start-on-startup setting.
        screen.findViewById(R.id.app_settings_savebutton).performClick();

        // A second licensed start reads that setting and starts the alarm without START being
        // pressed.
        licensedStart();
        assertEquals(5 * 60 * 1000, alarms().peekNextScheduledAlarm().interval);
        assertEquals("true", app.getSettingsStore().getSetting("IN_BACKROUND"));
    }
}
