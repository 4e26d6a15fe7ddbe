/*
 * Drives the outage list and the acknowledge confirmation screen against the local monitor web
 * server. The list test acknowledges one outage through the app's own web server client before
 * opening the list. The other tests tap the first row, build confirmOutageActivity from the
 * started intent and press OK or Cancel.
 */
package ie.aldabex.thedude.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ie.aldabex.thedude.R;
import ie.aldabex.thedude.exceptions.ServerConnectException;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OutagesTest extends AppTest {

    static ListView loadedList(outagesActivity outages) throws InterruptedException {
        ListView list = (ListView) outages.findViewById(R.id.outages_listView);
        // Waiting for the hidden progress bar as well as the adapter means the rows and status
        // text are read after loading ends.
        waitFor(() -> list.getAdapter() != null
                && outages.findViewById(R.id.outages_progressBar).getVisibility() == View.INVISIBLE);
        return list;
    }

    static void assertRow(ListView list, int position, String device, String service, int flag) {
        View row = list.getAdapter().getView(position, null, list);
        assertEquals(device, ((TextView) row.findViewById(R.id.outagerow_devicename)).getText().toString());
        assertEquals(service, ((TextView) row.findViewById(R.id.outagerow_service)).getText().toString());
        ImageView image = (ImageView) row.findViewById(R.id.outagerow_imageView);
        // getCreatedFromResId names the drawable resource the flag came from, so flags are
        // compared as resource ids.
        assertEquals(flag, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    outagesActivity openOutages() {
        return Robolectric.buildActivity(outagesActivity.class).setup().get();
    }

    @Test
    public void listsOutagesNotAcknowledgedThenAcknowledged() throws Exception {
        startMonitor().addOutage("k1", "router", "ping");
        monitor.addOutage("k2", "switch", "http");
        licensedStartWithServer();
        // ackOutage is sent after login because the server acts on an Ack only for a known session
        // cookie.
        app.getWebServer().login();
        app.getWebServer().ackOutage("k1");

        outagesActivity outages = openOutages();
        ListView list = loadedList(outages);
        assertEquals(2, list.getAdapter().getCount());
        // Unacknowledged outages come first with a red flag, then acknowledged ones with a blue
        // flag, so k2 heads the list though it was added second.
        assertRow(list, 0, "switch", "http", R.drawable.red_flag_small);
        assertRow(list, 1, "router", "ping", R.drawable.blue_flag_small);

        // Row 1 is the acknowledged outage, so tapping it gives a dialog instead of the confirm
        // screen.
        shadowOf(list).performItemClick(1);
        assertEquals("You cannot un-acknowleged outages through this interface!!!", lastMessage());
    }

    @Test
    public void noOutagesSaysSo() throws Exception {
        startMonitor();
        licensedStartWithServer();
        outagesActivity outages = openOutages();
        loadedList(outages);
        assertEquals("No Outages", ((TextView) outages.findViewById(R.id.outages_text_status)).getText().toString());
    }

    confirmOutageActivity confirmFirstOutage() throws Exception {
        startMonitor().addOutage("k1", "router", "ping");
        licensedStartWithServer();
        outagesActivity outages = openOutages();
        shadowOf(loadedList(outages)).performItemClick(0);
        Intent confirm = assertStarted(outages, confirmOutageActivity.class);
        confirmOutageActivity screen = Robolectric.buildActivity(confirmOutageActivity.class, confirm).setup().get();
        // Shows the service of the tapped row, so the intent carried that row's data.
        assertEquals("ping", ((TextView) screen.findViewById(R.id.confirmack_txt2)).getText().toString());
        return screen;
    }

    @Test
    public void okAcknowledgesTheOutageOnTheServer() throws Exception {
        confirmOutageActivity screen = confirmFirstOutage();
        screen.findViewById(R.id.confirmack_ok).performClick();
        // Waiting until the screen finishes gives the background acknowledgement time to reach the
        // server before it is checked.
        waitFor(screen::isFinishing);
        assertTrue(monitor.isAcknowledged("k1"));
        assertStarted(screen, outagesActivity.class);
        // A new list now shows k1 with the blue flag, so the app reads it back as an acknowledged
        // outage.
        assertRow(loadedList(openOutages()), 0, "router", "ping", R.drawable.blue_flag_small);
    }

    @Test
    public void cancelReturnsWithoutAcknowledging() throws Exception {
        confirmOutageActivity screen = confirmFirstOutage();
        screen.findViewById(R.id.confirmack_cancel).performClick();
        assertStarted(screen, outagesActivity.class);
        assertTrue(screen.isFinishing());
        assertFalse(monitor.isAcknowledged("k1"));
    }

    @Test
    public void okWithTheServerGoneSaysSoAndEnablesTheButtons() throws Exception {
        confirmOutageActivity screen = confirmFirstOutage();
        // The server stops only after the confirm screen is built, so only the OK request meets
        // the closed port.
        monitor.stop();
        screen.findViewById(R.id.confirmack_ok).performClick();
        TextView status = (TextView) screen.findViewById(R.id.confirmack_txt7);
        waitFor(() -> status.getText().toString().equals("Connection to server failed"));
        // After the failure both buttons are enabled again, so the user can try again or leave.
        assertTrue(screen.findViewById(R.id.confirmack_ok).isEnabled());
        assertTrue(screen.findViewById(R.id.confirmack_cancel).isEnabled());
        // With a session that was checked before the server went away, the acknowledgement fails.
        assertThrows(ServerConnectException.class, () -> screen.server.ackOutage("k1"));
    }
}
