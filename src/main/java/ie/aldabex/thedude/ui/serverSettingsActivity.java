/*
 * Screen for editing the web server connection settings. onCreate loads settings into Main if
 * needed and fills the form from the webServer object that Main returns. The Connect button goes
 * through buttonClickServerSettings to validateAndSave, which checks each field in turn and stops
 * at the first failure with a popup. On success it writes the values into that webServer, marks it
 * valid, locks the input fields and starts a background SaveServerSettingsTask to store them. The
 * options menu moves between the app's top-level screens, finishing this one.
 */
package ie.aldabex.thedude.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import ie.aldabex.thedude.R;
import ie.aldabex.thedude.global.Main;
import ie.aldabex.thedude.global.webServer;

public class serverSettingsActivity extends android.support.v7.app.AppCompatActivity {
    EditText hostnameField;
    EditText usernameField;
    EditText passwordField;
    EditText portField;
    RadioButton httpRadio;
    RadioButton httpsRadio;
    CheckBox validateSslCheckBox;
    Button saveButton;
    webServer server;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Request not to pop up the keyboard
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        getSupportActionBar().setTitle("");
        this.setContentView(R.layout.server_settings);

        // Check if settings load needed
        Main main = (Main) getApplicationContext();

        // Settings are loaded only when Main reports them missing, so the form shows stored values
        // even when this is the first screen opened.
        if (main.isSettingsNotLoaded()) {
            main.loadSettings();
        }

        // validateAndSave later writes the new values into this same object.
        server = main.getWebServer();

        hostnameField = (EditText) findViewById(R.id.serversettings_editText_hostname);
        usernameField = (EditText) findViewById(R.id.serversettings_editText_UserName);
        passwordField = (EditText) findViewById(R.id.serversettings_editText_Password);
        portField = (EditText) findViewById(R.id.serversettings_editText_Port);
        httpRadio = (RadioButton) findViewById(R.id.serversettings_radio_HTTP);
        httpsRadio = (RadioButton) findViewById(R.id.serversettings_radio_HTTPS);
        validateSslCheckBox = (CheckBox) findViewById(R.id.serversettings_validateSSL);
        saveButton = (Button) findViewById(R.id.serversettings_button_Connect);

        // A field is filled only when a value is stored, so a first run shows empty inputs.
        if (server.hostname != null) {
            hostnameField.setText(server.hostname);
        }

        if (server.username != null) {
            usernameField.setText(server.username);
        }

        if (server.username != null) {
            passwordField.setText(server.password);
        }

        if (server.port != null) {
            portField.setText(server.port);
        }

        // Exactly one protocol radio starts checked, so an unchanged form already passes the
        // protocol check in validateAndSave.
        if (server.secure) {
            httpsRadio.setChecked(true);
        } else {
            httpRadio.setChecked(true);
        }

        if (server.validateSSLCert) {
            validateSslCheckBox.setChecked(true);
        } else {
            validateSslCheckBox.setChecked(false);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Highlight Current context icon
        MenuItem m = menu.getItem(0);
        m.setIcon(getResources().getDrawable(R.drawable.webserver_icon_selected));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        final Intent intent;

        switch (item.getItemId()) {
            case R.id.action_bar_server_settings:
                // Already on this screen
                return true;
            // Each target screen is started and this activity finished, so moving between sections
            // does not build up a back stack.
            case R.id.actionbar_app_settings:
                intent = new Intent(this, appSettingsActivity.class);
                startActivity(intent);
                finish();
                return true;
            case R.id.actionbar_maps:
                intent = new Intent(this, mapsActivity.class);
                startActivity(intent);
                finish();
                return true;
            case R.id.actionbar_outages:
                intent = new Intent(this, outagesActivity.class);
                startActivity(intent);
                finish();
                return true;
            case R.id.actionbar_help:
                intent = new Intent(this, helpActivity.class);
                startActivity(intent);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void buttonClickServerSettings(View v) {
        // Only the Connect button triggers validation; any other view passed here is ignored.
        if (v.getId() == R.id.serversettings_button_Connect) {
            validateAndSave();
        }
    }

    /**
     * Checks run in a fixed order: host, username, password, port, then protocol. The first
     * failure shows one popup and returns, and nothing is written to the server object before
     * every check passes.
     */
    private void validateAndSave() {
        // Validate the fields
        String host = hostnameField.getText().toString();
        if (host == null | host.equals("")) {
            MessageDialogFragment msg = new MessageDialogFragment();
            msg.message = "Host name cannot be blank.";
            msg.show(getFragmentManager(), "PopupMsgFragment");
            return;
        }

        String username = usernameField.getText().toString();
        if (username == null | username.equals("")) {
            MessageDialogFragment msg = new MessageDialogFragment();
            msg.message = "Username cannot be blank.";
            msg.show(getFragmentManager(), "PopupMsgFragment");
            return;
        }

        String password = passwordField.getText().toString();
        if (password == null | password.equals("")) {
            MessageDialogFragment msg = new MessageDialogFragment();
            msg.message = "Password cannot be blank.";
            msg.show(getFragmentManager(), "PopupMsgFragment");
            return;
        }

        // The port is kept as the typed string, and parsing only validates it. For example, 8080
        // passes, 80a fails the parse, and 0 or 70000 fail the range check.
        String port = portField.getText().toString();
        if (port == null | port.equals("")) {
            MessageDialogFragment msg = new MessageDialogFragment();
            msg.message = "Port cannot be blank.";
            msg.show(getFragmentManager(), "PopupMsgFragment");
            return;
        } else {
            int portValue;

            try {
                portValue = Integer.parseInt(port);
            } catch (Exception e) {
                MessageDialogFragment msg = new MessageDialogFragment();
                msg.message = "Port must be an Integer value";
                msg.show(getFragmentManager(), "PopupMsgFragment");
                return;
            }

            // 1 to 65535 is the range of valid TCP port numbers.
            if (portValue < 1 | portValue > 65535) {
                MessageDialogFragment msg = new MessageDialogFragment();
                msg.message = "Port number must be between 1 and 65535";
                msg.show(getFragmentManager(), "PopupMsgFragment");
                return;
            }

        }

        boolean secure;
        boolean isHttp = httpRadio.isChecked();
        boolean isHttps = httpsRadio.isChecked();

        // Having neither radio checked is rejected. HTTP combined with certificate validation is
        // also rejected, because validation needs HTTPS.
        if (!isHttp & !isHttps) {
            MessageDialogFragment msg = new MessageDialogFragment();
            msg.message = "Select either HTTP or HTTPS";
            msg.show(getFragmentManager(), "PopupMsgFragment");
            return;
        } else if (isHttp && validateSslCheckBox.isChecked()) {
            MessageDialogFragment msg = new MessageDialogFragment();
            msg.message = "You cannnot select both 'HTTP' and 'Validate Server SSL cert'" +
                " If you want to perform SSL cert validation you must" +
                " select HTTPS";
            msg.show(getFragmentManager(), "PopupMsgFragment");
            return;
        } else {
            // With both invalid combinations ruled out above, secure is true exactly when HTTPS is
            // checked.
            if (isHttps) {
                secure = true;
            } else {
                secure = false;
            }
        }

        server.hostname = host;
        server.username = username;
        server.password = password;
        server.port = port;
        server.secure = secure;
        // Setting valid is what lets background work, such as the maps loader, contact the server
        // instead of showing the not-connected state.
        server.valid = true;

        // Because HTTP with this box checked was rejected above, a true value here always goes
        // with a secure connection.
        if (validateSslCheckBox.isChecked()) {
            server.validateSSLCert = true;
        } else {
            server.validateSSLCert = false;
        }

        // DISABLE ALL FIELDS
        hostnameField.setEnabled(false);
        usernameField.setEnabled(false);
        portField.setEnabled(false);
        httpRadio.setEnabled(false);
        httpsRadio.setEnabled(false);
        passwordField.setEnabled(false);

        // Locking the inputs keeps the form fixed while the save thread works with the values read
        // above.
        validateSslCheckBox.setEnabled(false);

        // Save settings
        Main main = (Main) getApplicationContext();

        // The save runs off the UI thread and receives the validated values directly rather than
        // reading them back from the fields.
        new Thread(
            new SaveServerSettingsTask(this, main, host, username, password, port, secure)
        ).start();

    }

}
