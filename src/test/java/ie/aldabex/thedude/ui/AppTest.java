/*
 * Base for the screen tests. Each test gets the Robolectric application and a new in-process
 * billing service with no purchases, registered for the billing bind intent, and any monitor web
 * server that was started is stopped afterwards. licensedStart starts the app licensed, and
 * licensedStartWithServer does the same after saving server settings, so it must follow
 * startMonitor, whose port it saves. waitFor idles the main looper and polls a condition while the
 * app's threads talk to the local server.
 */
package ie.aldabex.thedude.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.vending.billing.StoreBillingService;

import ie.aldabex.thedude.R;
import ie.aldabex.thedude.global.Main;
import ie.aldabex.thedude.global.SettingsStore;

import monitor.MonitorWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.function.BooleanSupplier;

/**
 * Runs the app in Robolectric with the store stand-in registered for the billing bind intent.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    Main app;
    /**
     * New for each test, so a purchase recorded in one test is not seen in the next.
     */
    StoreBillingService store;
    MonitorWebServer monitor;

    @Before
    public void registerStore() {
        app = (Main) RuntimeEnvironment.getApplication();
        store = new StoreBillingService(app);
        bindStore(store);
    }

    @After
    public void stopMonitor() {
        if (monitor != null) {
            monitor.stop();
        }
    }

    /** Starts the monitor's web server stand-in for user admin, password secret. */
    MonitorWebServer startMonitor() throws Exception {
        // Port 0 lets the system choose a free port, which is read back through getPort.
        monitor = new MonitorWebServer(0, "admin", "secret");
        return monitor;
    }

    /** Saves the stand-in as valid server settings, as a Connect did, then starts the app licensed. */
    StartupActivity licensedStartWithServer() {
        SettingsStore settings = new SettingsStore();
        // Writes to the database before any screen starts; monitor must already be set, or getPort
        // below throws NullPointerException.
        settings.database = app.openOrCreateDatabase("TheDudeForAndroid", 0, null);
        String[] values = {"SERVER_HOSTNAME", "127.0.0.1", "SERVER_USERNAME", "admin", "SERVER_PASSWORD", "secret",
                "SERVER_PORT", Integer.toString(monitor.getPort()), "SERVER_SECURE", "false", "VALIDATESSL", "false",
                "VALID_SERVER", "true"};
        for (int i = 0; i < values.length; i += 2) {
            settings.putSetting(values[i], values[i + 1]);
        }
        return licensedStart();
    }

    /** The alert settings screen's check interval, outage persist, retry, start and end time. */
    static final int[] ALERT_FIELDS = {R.id.app_settings_edittext_checkinterval, R.id.app_settings_edittext_repeat,
            R.id.app_settings_edittext_retryconnection, R.id.app_settings_textview_startTime,
            R.id.app_settings_textview_endTime};

    /** Fills the alert settings screen and presses Save; returns the screen. */
    static appSettingsActivity saveAlertSettings(String interval, String persist, String retry, String start,
            String end, boolean alertOnLost) {
        appSettingsActivity screen = Robolectric.buildActivity(appSettingsActivity.class).setup().get();
        String[] values = {interval, persist, retry, start, end};
        for (int i = 0; i < ALERT_FIELDS.length; i++) {
            ((TextView) screen.findViewById(ALERT_FIELDS[i])).setText(values[i]);
        }
        ((CheckBox) screen.findViewById(R.id.app_settings_checkBox_alertonlost)).setChecked(alertOnLost);
        screen.findViewById(R.id.app_settings_savebutton).performClick();
        return screen;
    }

    ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    void bindStore(StoreBillingService service) {
        // Any bindService with this action and package is answered with service as the binder;
        // null is allowed and gives the app no billing interface.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(StoreBillingService.BIND_ACTION).setPackage(StoreBillingService.PACKAGE),
                new ComponentName(StoreBillingService.PACKAGE, "StoreBillingService"), service);
    }

    /** Starts the app as a user who bought the license; it goes on to the server settings. */
    StartupActivity licensedStart() {
        // Purchase state 0 means bought; it must be recorded before the screen is built, since the
        // result is checked right after setup.
        store.recordPurchase("dude_year_sub", 0);
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        assertStarted(startup, serverSettingsActivity.class);
        return startup;
    }

    static Intent assertStarted(Activity from, Class<?> screen) {
        // Robolectric removes the intent it returns from its queue; when nothing was started it
        // returns null, which fails here with NullPointerException rather than an assertion
        // message.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    /** Runs the main looper until done holds, while the app's own threads work. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 500 passes with a 20 ms sleep allow about ten seconds; idling first runs what background
        // threads posted to the main thread, so done can see it.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    static void waitForMessage(String message) throws InterruptedException {
        // The null check comes first because lastMessage throws when there is no dialog; comparing
        // the text also waits past an older dialog that still counts as the latest.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && message.equals(lastMessage()));
    }

    static String lastMessage() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
