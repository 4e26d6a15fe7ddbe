/*
 * Background loader for the maps screen. When the server settings are marked valid, it logs in if
 * needed, fetches the map list and wraps it in a StatusAdapter for the simplerow layout. It then
 * hands the adapter to a UI-thread updater. Every outcome ends by posting one runnable to the UI
 * thread: adapter installed, connection failed, invalid login, general failure, or settings not
 * valid. The updaters read this task's activity and progress bar fields, which is why the task
 * itself is passed to them.
 */
package ie.aldabex.thedude.ui;

import android.content.Context;
import android.widget.ProgressBar;

import ie.aldabex.thedude.R;
import ie.aldabex.thedude.exceptions.ServerConnectException;
import ie.aldabex.thedude.exceptions.ServerLoginException;
import ie.aldabex.thedude.global.LabeledCount;
import ie.aldabex.thedude.global.webServer;

class LoadMapsTask implements Runnable {
    final mapsActivity activity;
    final webServer server;
    final ProgressBar progressBar;
    final Context context;

    LoadMapsTask(
        mapsActivity activity,
        webServer server,
        ProgressBar progressBar,
        Context context
    ) {
        this.activity = activity;
        this.server = server;
        this.progressBar = progressBar;
        this.context = context;
    }

    @Override
    public void run() {
        // When the settings are not marked valid, no network call is attempted and the
        // not-connected runnable is posted instead.
        if (server.valid) {
            try {
                // Login happens only when no session exists. A connect or login error shows a
                // popup, posts its matching updater and returns, so getMaps is not reached without
                // a session.
                if (!server.isLoggedIn()) {
                    try {
                        server.login();
                    } catch (ServerConnectException e) {
                        MessageDialogFragment msg = new MessageDialogFragment();
                        msg.message =
                            "Could not connect to The Dude web server\n\n" +
                            "Ensure that your server is running and you have the " +
                            "correct port and hostname.";
                        msg.show(activity.getFragmentManager(), "PopupMsgFragment");

                        activity.runOnUiThread(new MapsConnectionFailedUpdater(this));
                        return;
                    } catch (ServerLoginException e) {
                        MessageDialogFragment msg = new MessageDialogFragment();
                        msg.message =
                            "Could not log to the Dude web server\n\n" +
                            "Check your log in details.";
                        msg.show(activity.getFragmentManager(), "PopupMsgFragment");

                        activity.runOnUiThread(new MapsInvalidLoginUpdater(this));
                        return;
                    }

                }

                // Any exception from fetching the maps or building the adapter falls through to
                // the broad catch below.
                LabeledCount[] maps = server.getMaps();

                final StatusAdapter adapter = new StatusAdapter(
                    context, R.layout.simplerow, maps
                );

                // The adapter is built on this background thread but attached on the UI thread,
                // since the list view has to be changed there.
                activity.runOnUiThread(new MapsAdapterUpdater(this, adapter));
            } catch (Exception e) {
                e.printStackTrace();

                // All errors other than the two login failures share this one fallback runnable.
                // The printed stack trace is the only record of the cause.
                activity.runOnUiThread(new NoServerSettingsRunnable(this));
            }
        } else {

            // Server settings are not valid
            activity.runOnUiThread(new NotConnectedRunnable(this));
        }
    }
}
