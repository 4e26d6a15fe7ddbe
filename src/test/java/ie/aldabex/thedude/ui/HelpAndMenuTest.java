/*
 * Checks, after a licensed start, that the help screen loads its page into the web view and that
 * picking the maps menu item starts the maps screen and finishes help.
 */
package ie.aldabex.thedude.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import ie.aldabex.thedude.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HelpAndMenuTest extends AppTest {

    @Test
    public void helpShowsTheHelpPage() {
        licensedStart();
        helpActivity help = Robolectric.buildActivity(helpActivity.class).setup().get();
        WebView page = (WebView) help.findViewById(R.id.help_webView);
        // getLastLoadData holds what was passed to loadData, not a page loaded from a URL.
        assertTrue(shadowOf(page).getLastLoadData().data.contains("<b>Outages</b>"));
    }

    @Test
    public void menuOpensTheChosenScreen() {
        licensedStart();
        helpActivity help = Robolectric.buildActivity(helpActivity.class).setup().get();
        assertTrue(shadowOf(help).clickMenuItem(R.id.actionbar_maps));
        assertStarted(help, mapsActivity.class);
        assertTrue(help.isFinishing());
    }
}
