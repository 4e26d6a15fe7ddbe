/*
 * Tests the Connect button on the server settings screen. connect fills the screen's fields, picks
 * the HTTP or HTTPS radio and presses Connect, and each test then reads the dialog that reports
 * the outcome. A good login against the local monitor saves seven settings, and a new screen reads
 * them back; bad input, or a refused or unreachable server, leaves VALID_SERVER unset.
 */
package ie.aldabex.thedude.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ie.aldabex.thedude.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.ServerSocket;

public class ServerSettingsTest extends AppTest {

    static serverSettingsActivity connect(String host, String user, String password, String port, boolean https,
            boolean validateSsl) {
        serverSettingsActivity screen = Robolectric.buildActivity(serverSettingsActivity.class).setup().get();
        screen.hostnameField.setText(host);
        screen.usernameField.setText(user);
        screen.passwordField.setText(password);
        screen.portField.setText(port);
        (https ? screen.httpsRadio : screen.httpRadio).setChecked(true);
        screen.validateSslCheckBox.setChecked(validateSsl);
        screen.findViewById(R.id.serversettings_button_Connect).performClick();
        return screen;
    }

    @Test
    public void connectLogsInAndSavesTheSettings() throws Exception {
        String port = Integer.toString(startMonitor().getPort());
        licensedStart();
        serverSettingsActivity screen = connect("127.0.0.1", "admin", "secret", port, false, false);
        waitForMessage("Web server settings saved.");
        assertTrue(screen.hostnameField.isEnabled() && screen.validateSslCheckBox.isEnabled());
        String[] saved = {"SERVER_HOSTNAME", "127.0.0.1", "SERVER_USERNAME", "admin", "SERVER_PASSWORD", "secret",
                "SERVER_PORT", port, "SERVER_SECURE", "false", "VALIDATESSL", "false", "VALID_SERVER", "true"};
        // saved holds a name then its value, read two at a time, matching what
        // licensedStartWithServer writes directly.
        for (int i = 0; i < saved.length; i += 2) {
            assertEquals(saved[i + 1], app.getSettingsStore().getSetting(saved[i]));
        }

        // A second screen shows the saved host, port and HTTP choice, so the screen loads the
        // settings when it starts.
        serverSettingsActivity again = Robolectric.buildActivity(serverSettingsActivity.class).setup().get();
        assertEquals("127.0.0.1", again.hostnameField.getText().toString());
        assertEquals(port, again.portField.getText().toString());
        assertTrue(again.httpRadio.isChecked());
    }

    @Test
    public void invalidFieldsShowTheirMessageAndSaveNothing() {
        licensedStart();
        // These checks are answered without a server, so the message is read straight after the
        // click, with no waitFor.
        connect("", "admin", "secret", "80", false, false);
        assertEquals("Host name cannot be blank.", lastMessage());
        connect("127.0.0.1", "admin", "secret", "eighty", false, false);
        assertEquals("Port must be an Integer value", lastMessage());
        // 65536 is one past the highest TCP port, so the number parses but fails the range check.
        connect("127.0.0.1", "admin", "secret", "65536", false, false);
        assertEquals("Port number must be between 1 and 65535", lastMessage());
        // Port 443 is valid here; the failure is HTTP chosen together with certificate validation.
        connect("127.0.0.1", "admin", "secret", "443", false, true);
        assertTrue(lastMessage().startsWith("You cannnot select both 'HTTP' and 'Validate Server SSL cert'"));
        assertNull(app.getSettingsStore().getSetting("VALID_SERVER"));
    }

    @Test
    public void refusedOrUnreachableServerSavesNothing() throws Exception {
        String port = Integer.toString(startMonitor().getPort());
        licensedStart();
        serverSettingsActivity screen = connect("127.0.0.1", "admin", "wrong", port, false, false);
        // With the wrong password the server replies with its wrong user name or password page and
        // no session cookie.
        waitForMessage("Invalid log in details\n\nThe Dude web server has rejected your log in details.");
        assertTrue(screen.passwordField.isEnabled() && screen.saveButton.isEnabled());

        // Binding port 0 and closing it gives a port that was just free, so nothing is likely
        // listening on it when Connect runs.
        ServerSocket free = new ServerSocket(0);
        free.close();
        connect("127.0.0.1", "admin", "secret", Integer.toString(free.getLocalPort()), false, false);
        waitForMessage("Could not connect to The Dude web server\n\n"
                + "Ensure that your server is running and you have the correct port and hostname.");
        assertNull(app.getSettingsStore().getSetting("VALID_SERVER"));
    }

    @Test
    public void openingTheAlertSettingsKeepsTheCertificateCheck() throws Exception {
        startMonitor();
        licensedStartWithServer();
        // As a Connect over HTTPS with the box checked saves them.
        app.getSettingsStore().putSetting("SERVER_SECURE", "true");
        app.getSettingsStore().putSetting("VALIDATESSL", "true");
        // Building the alert settings screen must leave SERVER_SECURE and VALIDATESSL as they are,
        // since the next screen reads them back.
        Robolectric.buildActivity(appSettingsActivity.class).setup();
        serverSettingsActivity screen = Robolectric.buildActivity(serverSettingsActivity.class).setup().get();
        assertTrue(screen.httpsRadio.isChecked() && screen.validateSslCheckBox.isChecked());
    }
}
