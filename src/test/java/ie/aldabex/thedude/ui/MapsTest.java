/*
 * Runs the maps list and map picture screens against the local monitor web server. Each map is
 * added with a state that picks its row colour, settings are saved by licensedStartWithServer, and
 * each test waits for the app's network work to fill the list or the status text. The picture test
 * follows the list tap into showMapActivity with the started intent and checks the downloaded
 * file, then reuses that intent with another map name to see the failure text.
 */
package ie.aldabex.thedude.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;
import android.widget.TextView;

import ie.aldabex.thedude.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import javax.imageio.ImageIO;

public class MapsTest extends AppTest {

    static void assertRow(ListView list, int position, String name, String colour) {
        // Asks the adapter for a fresh row with no recycled view; the row must be a TextView whose
        // background is a ColorDrawable, or the casts throw.
        TextView row = (TextView) list.getAdapter().getView(position, null, list);
        assertEquals(name, row.getText().toString());
        assertEquals(Color.parseColor(colour), ((ColorDrawable) row.getBackground()).getColor());
    }

    @Test
    public void listsTheServersMapsColouredByState() throws Exception {
        startMonitor().addMap("11", "Core", 1);
        monitor.addMap("12", "Edge", 0);
        licensedStartWithServer();
        mapsActivity maps = Robolectric.buildActivity(mapsActivity.class).setup().get();
        ListView list = (ListView) maps.findViewById(R.id.maps_listView);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // State 1 gives #c0ffc0 and state 0 gives #ffc0c0, from the server's STATE_COLOURS, so the
        // app carries the page's background colour into the row; rows keep the server's order.
        assertRow(list, 0, "Core", "#c0ffc0");
        assertRow(list, 1, "Edge", "#ffc0c0");
    }

    @Test
    public void withoutServerSettingsSaysSo() throws Exception {
        licensedStart();
        mapsActivity maps = Robolectric.buildActivity(mapsActivity.class).setup().get();
        TextView status = (TextView) maps.findViewById(R.id.maps_text_notconnected);
        waitFor(() -> status.getText().toString().equals("No Valid Web Server Settings"));
    }

    @Test
    public void tappingAMapDownloadsAndShowsItsPicture() throws Exception {
        startMonitor().addMap("11", "Core", 1);
        licensedStartWithServer();
        mapsActivity maps = Robolectric.buildActivity(mapsActivity.class).setup().get();
        ListView list = (ListView) maps.findViewById(R.id.maps_listView);
        waitFor(() -> list.getAdapter() != null);
        shadowOf(list).performItemClick(0);
        Intent open = assertStarted(maps, showMapActivity.class);

        showMapActivity map = Robolectric.buildActivity(showMapActivity.class, open).setup().get();
        TextView status = (TextView) map.findViewById(R.id.showmap_textviewload);
        waitFor(() -> status.getText().toString().equals("Map Loaded OK."));
        assertEquals("Core", ((TextView) map.findViewById(R.id.showmap_textview1)).getText().toString());
        // The server draws each picture 40 + 10 × name length pixels wide, so Core gives 80;
        // reading tempMap.png shows the app saved that exact download.
        assertEquals(40 + 10 * "Core".length(), ImageIO.read(new File(map.getFilesDir(), "tempMap.png")).getWidth());

        map.findViewById(R.id.showmap_button).performClick();
        assertStarted(map, mapsActivity.class);
        assertTrue(map.isFinishing());

        // A map gone from the server since the list was loaded: no picture, so no "Loaded OK".
        showMapActivity gone = Robolectric.buildActivity(showMapActivity.class, open.putExtra("mapName", "Gone"))
                .setup().get();
        TextView goneStatus = (TextView) gone.findViewById(R.id.showmap_textviewload);
        waitFor(() -> goneStatus.getText().toString().equals("Connection to server failed"));
    }
}
