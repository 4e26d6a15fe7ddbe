package ie.aldabex.thedude.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ie.aldabex.thedude.R;
import ie.aldabex.thedude.global.Main;
import ie.aldabex.thedude.global.webServer;

/**
 * Lists the server's maps. Loading runs on a new background thread each time the options menu is
 * created.
 */
public class mapsActivity extends AppCompatActivity {

    ListView mapListView;
    TextView notConnectedText;
    
    private void loadMaps() {
        // check if settings are loaded and get a web server object
        Main global = (Main) getApplicationContext();
        // Settings are loaded if needed before getWebServer is read.
        if(global.isSettingsNotLoaded())
        {
            global.loadSettings();
        }
        webServer server = global.getWebServer();
        // show loading notice and load the maps in a background thread
        mapListView = (ListView) findViewById(R.id.maps_listView);
        notConnectedText = (TextView) findViewById(R.id.maps_text_notconnected);
        // The loading notice and spinner are shown before the thread starts, and the task replaces
        // them when done.
        notConnectedText.setText("Loading...");
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.maps_progressBar);
        progressBar.setVisibility(View.VISIBLE);
        // Network work stays off the UI thread. This activity is passed to the task for posting
        // results back.
        Thread checker = new Thread(new LoadMapsTask(this, server, progressBar, this));
        checker.start();
    }
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// hides that append ontop of the action bar
	    this.getSupportActionBar().setTitle("");
		// set view
		setContentView(R.layout.maps);
	}
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
        // set active icon image
        MenuItem item = menu.getItem(2);
        item.setIcon(getResources().getDrawable(R.drawable.map_icon_selected));
        // connect to server to load maps..
        loadMaps();
		return true;
	}
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // Other sections start their activity and finish this one. The maps item does nothing.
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
                // do nothing, this is the current activity..
                break;
            }
            case R.id.actionbar_outages:
            {
                Intent i = new Intent(this, outagesActivity.class);
                startActivity(i);
                finish();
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
}
