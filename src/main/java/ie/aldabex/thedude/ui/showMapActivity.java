/*
 * Screen that shows one map chosen elsewhere. onCreate loads settings if needed, takes the
 * webServer from Main, and reads the map name, URL and id from the launching intent's extras. The
 * map label, loading text, progress bar, map button listener and a background MapLoadTask are all
 * set up in onCreateOptionsMenu, after the layout is in place. The options menu moves to the other
 * top-level screens and finishes this one.
 */
package ie.aldabex.thedude.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import ie.aldabex.thedude.R;
import ie.aldabex.thedude.global.Main;
import ie.aldabex.thedude.global.webServer;

public class showMapActivity extends android.support.v7.app.AppCompatActivity {
    webServer server;
    /**
     * These hold empty strings until onCreate copies the intent extras. An extra that is absent
     * leaves null instead.
     */
    String mapName = new String();
    private String mapUrl = new String();
    String mapId = new String();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Check if settings load needed
        Main main = (Main) getApplicationContext();

        if (main.isSettingsNotLoaded()) {
            main.loadSettings();
        }

        server = main.getWebServer();

        // Get intent
        final Bundle bundle = getIntent().getExtras();
        // The extras bundle must be present, so a caller launching this screen has to supply
        // mapName, mapURL and mapID.
        mapName = bundle.getString("mapName");
        mapUrl = bundle.getString("mapURL");
        mapId = bundle.getString("mapID");

        getSupportActionBar().setTitle("");
        this.setContentView(R.layout.showmap);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem m;

        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Highlight Current context icon
        m = menu.getItem(2);
        // Index 2 of menu_main gets the selected map icon, marking the maps section as current.
        m.setIcon(getResources().getDrawable(R.drawable.map_icon_selected));

        // Fill out the text view1
        TextView txtName = (TextView) findViewById(R.id.showmap_textview1);
        txtName.setText(mapName);

        TextView txtLoad = (TextView) findViewById(R.id.showmap_textviewload);
        // The label starts with a loading message and is handed to the loader thread below.
        txtLoad.setText("Loading map...");

        final ProgressBar p = (ProgressBar) findViewById(R.id.showmap_progressBar);
        // The progress bar is made visible before the loader starts and is passed to it along with
        // the loading label.
        p.setVisibility(View.VISIBLE);

        // Set Map Button Listener
        final Button getMap = (Button) findViewById(R.id.showmap_button);
        getMap.setOnClickListener(new MapButtonClickListener(this));
        // Loading starts each time the options menu is created, and only after the views above
        // have been found in the layout set in onCreate.
        new Thread(new MapLoadTask(this ,p, txtLoad)).start();

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
        // Other sections start their own activity and finish this one, so going back does not
        // return to this map.
        case R.id.action_bar_server_settings:
            startActivity(new Intent(this, serverSettingsActivity.class));
            finish();
            return true;
        case R.id.actionbar_app_settings:
            startActivity(new Intent(this, appSettingsActivity.class));
            finish();
            return true;
        case R.id.actionbar_maps:
            // Already in the maps section
            return true;
        case R.id.actionbar_outages:
            startActivity(new Intent(this, outagesActivity.class));
            finish();
            return true;
        case R.id.actionbar_help:
            startActivity(new Intent(this, helpActivity.class));
            finish();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

}
