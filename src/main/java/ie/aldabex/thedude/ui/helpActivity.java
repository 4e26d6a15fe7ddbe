/*
 * Help screen that loads an HTML page from a raw resource into a WebView. It uses the same
 * action-bar navigation as the other screens, and each switch finishes this activity.
 */
package ie.aldabex.thedude.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import ie.aldabex.thedude.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class helpActivity extends AppCompatActivity {

    /**
     * Copies the raw resource into memory one byte at a time and decodes it with the platform
     * default charset. On an IOException it prints the trace and returns whatever was read so far.
     */
    private String readRawResource(int res) {
        // read text from raw folder
        InputStream fIn = getResources().openRawResource(res);
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        try {
            
            int content;
                do {
                    content = fIn.read();
                    // read returns -1 at end of stream, so only real byte values from 0 to 255 are
                    // stored.
                    if(content != -1) bs.write(content);
                } while(content != -1);
            fIn.close();
        }
        catch(IOException e) {
            // handle an exception
            e.printStackTrace();
        }
        return bs.toString();
    }
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// hides that append ontop of the action bar
	    this.getSupportActionBar().setTitle("");
		// set view
		setContentView(R.layout.help);
	}
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
        // set active icon image
        MenuItem item = menu.getItem(4);
        // Index 4 is the help entry of the shared menu, so its icon shows as the active one here.
        item.setIcon(getResources().getDrawable(R.drawable.help_icon_selected));
		// load help page into the web view
        WebView helpView = (WebView) findViewById(R.id.help_webView);
        // The page is loaded when the menu is created, which happens after onCreate has set the
        // layout that holds the WebView.
        helpView.loadData(readRawResource(R.raw.help), "text/html", "utf-8");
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
            case R.id.actionbar_outages:
            {
                // Unlike the outage confirmation screen, help treats Outages as a separate section
                // and opens the outage list.
                Intent i = new Intent(this, outagesActivity.class);
                startActivity(i);
                finish();
                break;
            }
            // Picking Help on the help screen does nothing.
            case R.id.actionbar_help:
            {
                // do nothing, this is the current activity..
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
