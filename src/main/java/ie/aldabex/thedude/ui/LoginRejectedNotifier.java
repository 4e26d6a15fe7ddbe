/*
 * Reports that the web server rejected the login details while server settings were being saved.
 * It shows a popup, re-enables every input field and the save button of the settings activity, and
 * marks the server object as not valid.
 */
package ie.aldabex.thedude.ui;

class LoginRejectedNotifier implements Runnable {
    final SaveServerSettingsTask owner;
    
    LoginRejectedNotifier(SaveServerSettingsTask owner) {
        this.owner = owner;
    }

    /**
     * This touches views and shows a dialog, so it has to run on the UI thread.
     */
    public void run() {
     // show the popup error msg
        MessageDialogFragment newPopup = new MessageDialogFragment();
        newPopup.message = "Invalid log in details\n\nThe Dude web server has rejected your log in details.";
        newPopup.show(owner.activity.getFragmentManager(), "PopupMsgFragment");
     // enable all fields
        owner.activity.hostnameField.setEnabled(true);
        owner.activity.usernameField.setEnabled(true);
        owner.activity.passwordField.setEnabled(true);
        owner.activity.portField.setEnabled(true);
        owner.activity.httpRadio.setEnabled(true);
        owner.activity.httpsRadio.setEnabled(true);
        owner.activity.validateSslCheckBox.setEnabled(true);
        // The server is flagged invalid so the rejected details are not kept as a working setup.
        owner.activity.server.valid = false;
     // enable save button
        owner.activity.saveButton.setEnabled(true);
    }
}
