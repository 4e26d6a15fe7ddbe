/*
 * Background work behind the acknowledge button. It logs in to the server if no session exists,
 * acknowledges the outage named by the confirm screen's identifier, then opens the outages screen
 * and closes the confirm screen. A login failure shows a popup, and every failure posts a
 * UI-thread updater that restores the buttons. Each failure path returns early, so navigation
 * happens only after a successful acknowledgement.
 */
package ie.aldabex.thedude.ui;

import android.content.Intent;

import ie.aldabex.thedude.exceptions.ServerConnectException;
import ie.aldabex.thedude.exceptions.ServerLoginException;

class AckOutageTask implements Runnable {
    final AckOutageClickListener listener;

    AckOutageTask(AckOutageClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Login is skipped when the server object already reports a session, so repeated
        // acknowledgements do not log in again.
        if (!listener.activity.server.isLoggedIn()) {
            try {
                listener.activity.server.login();
            } catch (ServerConnectException e) {
                MessageDialogFragment msg = new MessageDialogFragment();
                msg.message =
                    "Could not connect to The Dude web server\n\n" +
                    "Ensure that your server is running and you have the " +
                    "correct port and hostname.";
                msg.show(listener.activity.getFragmentManager(), "PopupMsgFragment");

                // The popup alone does not unlock the screen. The label and buttons must be
                // changed on the UI thread, so the updater goes through runOnUiThread.
                listener.activity.runOnUiThread(new AckConnectionFailedUpdater(this));
                return;
            } catch (ServerLoginException e) {
                MessageDialogFragment msg = new MessageDialogFragment();
                msg.message =
                    "Could not log to the Dude web server\n\n" +
                    "Check your log in details.";
                msg.show(listener.activity.getFragmentManager(), "PopupMsgFragment");

                listener.activity.runOnUiThread(new AckInvalidLoginUpdater(this));
                return;
            }
        }

        // A failed acknowledgement stays on this screen, as a failed connect does.
        try {
            // Only a connection failure is caught here. When the call returns normally, control
            // falls through to navigation.
            listener.activity.server.ackOutage(listener.activity.identifier);
        } catch (ServerConnectException e) {
            listener.activity.runOnUiThread(new AckConnectionFailedUpdater(this));
            return;
        }

        // Start outages activity
        Intent intent = new Intent(listener.activity, outagesActivity.class);
        listener.activity.startActivity(intent);
        // Finishing removes the confirm screen, so going back from the outages list does not
        // return to the outage just acknowledged.
        listener.activity.finish();
    }
}
