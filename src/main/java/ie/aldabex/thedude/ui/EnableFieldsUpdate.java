/*
 * Turns the server settings form back on: host, user, password and port fields, both protocol
 * radio buttons and the SSL checkbox. SaveServerSettingsTask posts it after a successful login.
 */
package ie.aldabex.thedude.ui;

class EnableFieldsUpdate implements Runnable {
    final SaveServerSettingsTask task;
    EnableFieldsUpdate(SaveServerSettingsTask t){
        task = t;
        
    }
    @Override
    public void run() {
        task.activity.hostnameField.setEnabled(true);
        task.activity.usernameField.setEnabled(true);
        task.activity.passwordField.setEnabled(true);
        task.activity.portField.setEnabled(true);
        task.activity.httpRadio.setEnabled(true);
        task.activity.httpsRadio.setEnabled(true);
        task.activity.validateSslCheckBox.setEnabled(true);
    }

};
