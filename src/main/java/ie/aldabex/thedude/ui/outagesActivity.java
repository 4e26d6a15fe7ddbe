/*
 * Outage list screen. It fetches outages on a new thread through OutageLoadTask and shows a
 * loading notice and progress bar while the fetch runs. loadOutages is called from onCreate and
 * again from every onResume, and Android calls onResume right after onCreate too, so a fresh start
 * runs it twice. The action-bar menu switches sections and finishes this activity each time.
 */
package ie.aldabex.thedude.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ProgressBar;
import android.widget.TextView;

import ie.aldabex.thedude.R;
import ie.aldabex.thedude.global.Main;
import ie.aldabex.thedude.global.webServer;

public class outagesActivity extends AppCompatActivity {

    webServer server;
    
    /**
     * Loads the settings if needed and takes the server reference again before every fetch.
     */
    private void loadOutages() {
        // check if settings are loaded and get a web server object
        Main global = (Main) getApplicationContext();
        if(global.isSettingsNotLoaded())
        {
            global.loadSettings();
        }
        server = global.getWebServer();
        
        // display notice..
        TextView statusView = (TextView) findViewById(R.id.outages_text_status);
        statusView.setTextColor(Color.WHITE);
        statusView.setText("Loading Outage(s)...");
     // launch a request for the outages
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.outages_progressBar);
        // The fetch runs on its own thread, and the progress bar and status view are handed to the
        // task so it can report its result.
        Thread checker = new Thread(new OutageLoadTask(this, progressBar, statusView, this));
        checker.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // hides that append ontop of the action bar
        this.getSupportActionBar().setTitle("");
        // set view
        setContentView(R.layout.outages);
        // connect to server to load outages..
        loadOutages();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // set active icon image
        MenuItem item = menu.getItem(3);
        // Index 3 is the outages entry of the shared menu, so its icon shows as the active one
        // here.
        item.setIcon(getResources().getDrawable(R.drawable.alert_icon_selected));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_bar_server_settings:
            {
                Intent i = new Intent(this, serverSettingsActivity.class);
                startActivity(i);
                finish();
                break;
            }
            case R.id.actionbar_app_settings:
            {
                Intent i = new Intent(this, appSettingsActivity.class);
                startActivity(i);
                finish();
                break;
            }
            case R.id.actionbar_maps:
            {
                Intent i = new Intent(this, mapsActivity.class);
                startActivity(i);
                finish();
                break;
            }
            // Picking Outages here does nothing, so it does not trigger a reload.
            case R.id.actionbar_outages:
            {
                // do nothing, this is the current activity..
                break;
            }
            case R.id.actionbar_help:
            {
                Intent i = new Intent(this, helpActivity.class);
                startActivity(i);
                finish();
                break;
            }
            default:
            {
                result = super.onOptionsItemSelected(item);
            }
        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the screen returns to the foreground, for example after another
        // activity closes.
        loadOutages();
    }
}
