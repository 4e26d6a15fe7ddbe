/*
 * Covers the startup screen's license check against the in-process billing service: no purchase,
 * no service, a failed purchase query, a bought license, and cancelled, refunded or expired ones,
 * each seen in the status text and the action button. After clicks the tests idle the main looper
 * before asserting. A finished purchase is replayed through onActivityResult with request code
 * 1001.
 */
package ie.aldabex.thedude.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.android.vending.billing.StoreBillingService;

import ie.aldabex.thedude.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartupActivityTest extends AppTest {

    static String shown(Activity startup, int id) {
        return ((TextView) startup.findViewById(id)).getText().toString();
    }

    /** Also the README's start: prints what the first screen shows. */
    @Test
    public void unpaidStartAsksForLicense() {
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        // The printed text only informs; the assertions below decide the test.
        System.out.println("Startup screen:\n" + shown(startup, R.id.startup_textview_status) + "\n\n"
                + shown(startup, R.id.startup_textview_fullstatus) + "\n\n[" + shown(startup, R.id.startup_button_action) + "]");
        assertEquals("New License Required", shown(startup, R.id.startup_textview_status));
        assertEquals("Begin license purchase", shown(startup, R.id.startup_button_action));
    }

    @Test
    public void noBillingServiceShowsInvalidStoreAndRetryChecksAgain() {
        // With null as the bound service the app gets no billing interface.
        bindStore(null);
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        assertEquals("Invalid Play Store Settings", shown(startup, R.id.startup_textview_status));
        assertEquals("Retry", shown(startup, R.id.startup_button_action));

        // Registering the service again before Retry lets the second check succeed and find no
        // purchase.
        bindStore(store);
        startup.findViewById(R.id.startup_button_action).performClick();
        shadowOf(startup.getMainLooper()).idle();
        assertEquals("New License Required", shown(startup, R.id.startup_textview_status));
    }

    @Test
    public void failedPurchaseQueryShowsFailedToConnect() {
        bindStore(new StoreBillingService(app) {
            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
                Bundle answer = new Bundle();
                // Response code 6 is the billing API's general error, which the screen reports as
                // Failed to connect.
                answer.putInt("RESPONSE_CODE", 6);
                return answer;
            }
        });
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        assertEquals("Failed to connect", shown(startup, R.id.startup_textview_status));
        assertEquals("Retry", shown(startup, R.id.startup_button_action));
    }

    @Test
    public void boughtLicenseOpensServerSettings() {
        licensedStart();
        // A licensed start leaves IN_BACKROUND set to false in the settings store.
        assertEquals("false", app.getSettingsStore().getSetting("IN_BACKROUND"));
    }

    @Test
    public void cancelledRefundedAndExpiredLicensesShowTheirScreen() {
        String[] statuses = {"Canceled License", "Previous license refunded", "Previous license expired"};
        // States 1 to 3 index statuses at state - 1; each pass overwrites the single dude_year_sub
        // record, so only the latest state is reported.
        for (int state = 1; state <= 3; state++) {
            store.recordPurchase("dude_year_sub", state);
            StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
            assertEquals(statuses[state - 1], shown(startup, R.id.startup_textview_status));
            Button buy = (Button) startup.findViewById(R.id.startup_button_action);
            assertEquals("Begin license purchase", buy.getText().toString());
            buy.performClick();
            shadowOf(startup.getMainLooper()).idle();
            // Each of these states still offers the purchase, launched with request code 1001.
            assertEquals(1001, shadowOf(startup).getLastIntentSenderRequest().requestCode);
        }
    }

    @Test
    public void purchaseStartsBuyIntentAndChecksAgainOnSuccess() {
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        startup.findViewById(R.id.startup_button_action).performClick();
        shadowOf(startup.getMainLooper()).idle();

        assertEquals(1001, shadowOf(startup).getLastIntentSenderRequest().requestCode);
        // The intent sender launches the PendingIntent from getBuyIntent, so the app's queue holds
        // the purchase intent with its sku extra.
        Intent buy = shadowOf(app).getNextStartedActivity();
        assertEquals("dude_year_sub", buy.getStringExtra("sku"));

        store.recordPurchase("dude_year_sub", 0);
        // onActivityResult is called directly because no store screen runs; the purchase recorded
        // just before lets the check that follows find the license.
        startup.onActivityResult(1001, Activity.RESULT_OK, new Intent());
        assertEquals("License Purchased Successfully", lastMessage());
        assertStarted(startup, serverSettingsActivity.class);
    }
}
