package ie.aldabex.thedude.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.StoreBillingService;

import ie.aldabex.thedude.global.Main;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

/**
 * Runs the app in Robolectric with the store stand-in registered for the billing bind intent.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    Main app;
    StoreBillingService store;

    @Before
    public void registerStore() {
        app = (Main) RuntimeEnvironment.getApplication();
        store = new StoreBillingService(app);
        bindStore(store);
    }

    void bindStore(StoreBillingService service) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(StoreBillingService.BIND_ACTION).setPackage(StoreBillingService.PACKAGE),
                new ComponentName(StoreBillingService.PACKAGE, "StoreBillingService"), service);
    }

    /** Starts the app as a user who bought the license; it goes on to the server settings. */
    StartupActivity licensedStart() {
        store.recordPurchase("dude_year_sub", 0);
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        assertStarted(startup, serverSettingsActivity.class);
        return startup;
    }

    static Intent assertStarted(Activity from, Class<?> screen) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    /** Runs the main looper until done holds, while the app's own threads work. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    static String lastMessage() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
