/*
 * Screen that asks the user to confirm acknowledging an outage. onCreate reads the device name,
 * service name and identifier from the launching intent's extras, loads the app settings if needed
 * and takes the shared web server object. onCreateOptionsMenu then fills in the service name and
 * wires the buttons: OK goes to AckOutageClickListener and Cancel to OpenOutagesClickListener. The
 * action-bar menu switches between the app's top-level screens and finishes this one each time.
 */
package ie.aldabex.thedude.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import ie.aldabex.thedude.R;
import ie.aldabex.thedude.global.Main;
import ie.aldabex.thedude.global.webServer;

public class confirmOutageActivity extends AppCompatActivity {

    private String deviceName;
    String serviceName;
    String identifier;
    String statusMessage;
    webServer server;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// hides that append ontop of the action bar
	    this.getSupportActionBar().setTitle("");
		// get bundle data passed
		Bundle b = getIntent().getExtras();
	    // getExtras returns null when the intent carries no extras, so this screen must be
	    // launched with the deviceName, serviceName and ident keys set.
	    deviceName = b.getString("deviceName");
	    serviceName = b.getString("serviceName");
	    identifier = b.getString("ident");
        // check settings are loaded
        Main global = (Main) getApplicationContext();
        // Settings are loaded on first need, so this screen may be the one that loads them; that
        // has to happen before getWebServer is called.
        if(global.isSettingsNotLoaded())
        {
            global.loadSettings();
        }
        // get webserver object
        server = global.getWebServer();
		// set view
		setContentView(R.layout.confirmackoutage);
	}
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
        // set active icon image
        MenuItem item = menu.getItem(3);
        // Index 3 is the outages entry of the shared menu, the same one outagesActivity
        // highlights, so this screen shows as part of the outages section.
        item.setIcon(getResources().getDrawable(R.drawable.alert_icon_selected));
        // set text fields
        TextView serviceNameText = (TextView) findViewById(R.id.confirmack_txt2);
        // setContentView runs in onCreate, before the options menu is created, so these lookups
        // find the layout's views.
        serviceNameText.setText(serviceName);
        // set action listener
        Button cancelButton = (Button) findViewById(R.id.confirmack_cancel);
        cancelButton.setOnClickListener(new OpenOutagesClickListener(this));
        Button okButton = (Button) findViewById(R.id.confirmack_ok);
        okButton.setOnClickListener(new AckOutageClickListener(this, okButton, cancelButton));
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
                // Finishing after each switch keeps only one top-level screen alive, so back does
                // not step through earlier sections.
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
            // This screen belongs to the outages section, so picking Outages here does nothing.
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
                // Items not in this menu fall back to the default handling, and its return value
                // is passed on.
                result = super.onOptionsItemSelected(item);
            }
        }
        return result;
    }
}
