/*
 * Checks server settings by logging in with the activity's server object. Only if that login
 * succeeds does it store the settings and confirm with a dialog. A connect failure or a login
 * failure is passed to a notifier runnable on the UI thread, and nothing is stored. On success the
 * form is re-enabled through EnableFieldsUpdate. The keys written here are the ones
 * appSettingsActivity.restoreSettings reads back.
 */
package ie.aldabex.thedude.ui;

import ie.aldabex.thedude.exceptions.ServerConnectException;
import ie.aldabex.thedude.exceptions.ServerLoginException;
import ie.aldabex.thedude.global.Main;

class SaveServerSettingsTask implements Runnable {
    final serverSettingsActivity activity;
    final Main main;

    final String hostname;
    final String username;
    final String password;
    final String port;
    final boolean secure;
    SaveServerSettingsTask(serverSettingsActivity a,Main m,String host,String un,String pw,String p,boolean s){
        activity = a;
        main = m;
        
        hostname = host;
        username = un;
        password = pw;
        port = p;
        secure = s;
        
    }
    @Override
    public void run() {
        try {
            // Login uses activity.server, while the stored host, user, password and port come from
            // this task's own fields, so both must describe the same server.
            activity.server.login();
            activity.runOnUiThread(new EnableFieldsUpdate(this));
            
            main.getSettingsStore().putSetting("SERVER_HOSTNAME", hostname);
            main.getSettingsStore().putSetting("SERVER_USERNAME", username);
            main.getSettingsStore().putSetting("SERVER_PASSWORD", password);
            main.getSettingsStore().putSetting("SERVER_PORT", port);
            
            // Booleans are stored as the text "true" or "false", the form restoreSettings compares
            // against.
            if(secure){
                main.getSettingsStore().putSetting("SERVER_SECURE", "true");
            } else {
                main.getSettingsStore().putSetting("SERVER_SECURE", "false");
            }
            
            // VALID_SERVER set to "true" is what makes restoreSettings rebuild the server from
            // these keys.
            main.getSettingsStore().putSetting("VALID_SERVER", "true");
            
            // The SSL flag comes from the server object, not from a constructor argument.
            if(activity.server.validateSSLCert){
                main.getSettingsStore().putSetting("VALIDATESSL", "true");
            } else {
                main.getSettingsStore().putSetting("VALIDATESSL", "false");
            }
            MessageDialogFragment md = new MessageDialogFragment();
            md.message = "Web server settings saved.";
            md.show(activity.getFragmentManager(), "PopupMsgFragment");
            
            
        } catch (ServerConnectException e) {
            // Only the connect failure prints its stack trace; the login failure goes straight to
            // its notifier.
            e.printStackTrace();
            
            activity.runOnUiThread(new ConnectErrorNotifier(this));
        } catch (ServerLoginException ex) {
            
            activity.runOnUiThread(new LoginRejectedNotifier(this));
        }
    }

    
}
