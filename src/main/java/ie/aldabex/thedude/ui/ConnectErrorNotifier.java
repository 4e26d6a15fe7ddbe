/*
 * Reports a failed connection to the web server while server settings are being saved. It shows a
 * popup, re-enables every input field and the save button of the settings activity, and marks the
 * server object as not valid.
 */
package ie.aldabex.thedude.ui;

class ConnectErrorNotifier implements Runnable {
    final SaveServerSettingsTask owner;
    
    ConnectErrorNotifier(SaveServerSettingsTask owner) {
        this.owner = owner;
    }

    /**
     * This touches views and shows a dialog, so it has to run on the UI thread.
     */
    public void run() {
        // show the popup error msg
        MessageDialogFragment newPopup = new MessageDialogFragment();
        newPopup.message = "Could not connect to The Dude web server\n\nEnsure that your server is running and you have the correct port and hostname.";
        newPopup.show(owner.activity.getFragmentManager(), "PopupMsgFragment");
        // enable all fields
        owner.activity.hostnameField.setEnabled(true);
        owner.activity.usernameField.setEnabled(true);
        owner.activity.passwordField.setEnabled(true);
        owner.activity.portField.setEnabled(true);
        owner.activity.httpRadio.setEnabled(true);
        owner.activity.httpsRadio.setEnabled(true);
        owner.activity.validateSslCheckBox.setEnabled(true);
        // The server is flagged invalid before the save button is enabled again, so a new save
        // starts from an unconfirmed state.
        owner.activity.server.valid = false;
        // enable save button
        owner.activity.saveButton.setEnabled(true);
    }
}
